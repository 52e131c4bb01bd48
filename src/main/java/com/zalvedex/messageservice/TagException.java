package com.zalvedex.messageservice;

/**
 * getMessage() returns the string given to the constructor.
 */
public class TagException  extends Exception
{
	private String message = null;
	
	public TagException(String message)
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
