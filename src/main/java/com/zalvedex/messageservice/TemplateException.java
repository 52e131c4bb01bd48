package com.zalvedex.messageservice;

/**
 * getMessage() returns the string given to the constructor.
 */
public class TemplateException  extends Exception
{
	private String message = null;
	
	public TemplateException(String message)
	{
		super(message);
		this.message = message;
	}

	/**
	 * Returns the detailed message of this throwable.  Overrides Throwable.getMessage()
	 * 
	 * @return the cause plus any other details provided by the object 
	 */
	public String getMessage()
	{
		return this.message;
	}	
}
