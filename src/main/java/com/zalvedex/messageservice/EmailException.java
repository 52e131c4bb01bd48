/*
 * Checked exception for email failures that carries only a message and has no cause constructor.
 */
package com.zalvedex.messageservice;

public class EmailException extends Exception {

	public EmailException(String message) {
		super(message);
	}
}
