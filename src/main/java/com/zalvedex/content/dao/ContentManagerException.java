/*
 * Checked exception for content data-access failures. Its three constructors take a message, a
 * cause, or both, and pass them straight to Exception.
 */
package com.zalvedex.content.dao;

public class ContentManagerException extends Exception {

	public ContentManagerException(String message) {
		super(message);
	}

	public ContentManagerException(Throwable cause) {
		super(cause);
	}

	public ContentManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
