/*
 * Checked exception signalling an email address already in use. It carries no message and no
 * cause.
 */
package com.zalvedex.profile;

public class DuplicateEmailException extends Exception {

	public DuplicateEmailException() {
		super();
	}
}
