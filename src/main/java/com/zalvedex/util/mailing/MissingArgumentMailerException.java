package com.zalvedex.util.mailing;

import java.util.ArrayList;

public class MissingArgumentMailerException 
	extends java.lang.Exception
{

	/**
	 * These constants are the values expected by addMissingArgument, letting callers map them to
	 * their own labels.
	 */
	public static final String FROM = "from";
	public static final String SUBJECT = "subject";
	public static final String RECIPIENTS_LIST = "recipientsList";
	public static final String BODY = "body";
	public static final String MAILHOST = "mailHost";
	public static final String TYPE="type";
	public static final String FILENAME="fileName";	
	
	
	/**
	 * Note: the name of each missing argument is
	 * added to this list.  The name is defined as a constant
	 * above in order to be ui-neutral.
	 */
	
	private String message;
	/**
	 * Names are kept in the order added and duplicates are not removed; a new exception starts
	 * with an empty list.
	 */
	private ArrayList missingArguments = new ArrayList();

	public MissingArgumentMailerException(String msg) {
		super(msg);
		this.message = msg;
	}
	
	/**
	 * Returns the message given to the constructor, which may be null.
	 */
	public String getMessage() {
		return this.message;
	}
	
	/*
	 * Add a "missing" argument to the list.  The name is defined 
	 * in the constants in this file (above).
	 */
	public void addMissingArgument( String argumentName ) { 
		missingArguments.add( argumentName );
	}
	
	/**
	 * Returns a new array each call, empty when no argument was added, so callers cannot change
	 * the internal list through it.
	 */
	public String[] getMissingArgumentList() {
		// Return the list of method arguments as a String array.
		return (String[])missingArguments.toArray(new String[0]);
	}
	
	/*
	 *  Convenience method to check if there are any
	 *  missing arguments.
	 */
	public boolean isMissingArgument() {
		// Simple test to see if the missing arguments list
		// contains any items.
		if( missingArguments.size() > 0 ) {
			return true;
		} else { 
			return false;
		}
	}

}
