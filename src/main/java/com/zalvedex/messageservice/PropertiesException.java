package com.zalvedex.messageservice;

/**
 * Keeps its own copy of the message and returns it from getMessage(), so the value is exactly what
 * the constructor received.
 */
public class PropertiesException extends Exception
{
	private String message = null;
	
	public PropertiesException(String message)
	{
		super(message);
		this.message = message;
	}

	/**
	 * Returns the detailed message of this throwable.  Overrides Throwable.getMessage()
	 * 
	 * @return the cause plus any other details provided by the manager object 
	 */
	public String getMessage()
	{
		return this.message;
	}	
}
