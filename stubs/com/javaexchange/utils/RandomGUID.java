/*
 * Stand-in for the javaexchange.com RandomGUID utility (com.javaexchange.utils.RandomGUID), which
 * no registry serves: a random GUID in the usual 8-4-4-4-12 upper-case hex form, from
 * java.util.UUID (whose source is already secure random, so the secure flag changes nothing).
 */
package com.javaexchange.utils;

import java.util.UUID;

public class RandomGUID {

	private final String value;

	/**
	 * The secure flag is ignored here, unlike the real class.
	 */
	public RandomGUID(boolean secure) {
		value = UUID.randomUUID().toString().toUpperCase();
	}

	public String toString() {
		return value;
	}
}
