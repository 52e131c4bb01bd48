package com.zalvedex.offer;

/**
 * Custom exception for promotion key threshold errors
 */
public class PromoKeyThresholdException extends Exception
{
	/**
	 * The message is kept in its own field, so getMessage returns exactly the string passed to the
	 * constructor.
	 */
	private String message = null;
	
	/**
	* constructor
	*@param 	message	- exception message
	*/
	public PromoKeyThresholdException(String message)
	{
		super(message);
		this.message = message;
	}
	
	/**
	* gets the exception message
	*@return	String	- exception message
	*/
	public String getMessage()
	{
		return message;
	}
}
