/*
 * Checked exception for history operations; getMessage returns the constructor's message.
 */
package com.zalvedex.messageservice;

public class HistoryException extends Exception {
	private String message = null;
	
	public HistoryException(String message) {
		super(message);
		this.message = message;
	}
	
	public String getMessage() {
		return message;
	}
}
