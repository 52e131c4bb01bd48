/*
 * Checked exception carrying a text message; the int constants index the messages array, and
 * getMessage(int) turns a constant into its text.
 */
package com.zalvedex.commerce.order.service;

public class OrderServiceValidationException extends Exception
{
	public static final int REQUEST_MISSING = 0;
	public static final int NO_DB_CONNECTION = 1;
	public static final int DB_ERROR = 2;
	public static final int PASSWORD_MISSING = 3;
	public static final int NO_ENCRYPTION_PRESENT = 4;
	
	public static final String[] messages={"Order Request Missing",
										   "No DB Connection available",
										   "Database error",
										   "No Password supplied",
										   "no Encryption specified"};
	

	public OrderServiceValidationException(String message)
	{
		super(message);
	}

	public static String getMessage(int messageId)
	{
		String message = new String();
		// Ids outside the array, such as -1 or 5, leave the message empty instead of throwing.
		if(messageId >= 0 && messageId < messages.length)
			message = messages[messageId];
		return(message);
	}
	
}
