package com.zalvedex.offer;

/**
 * The AddressServiceException is thrown when the AddressService fails to complete a service request.
 *
 */
public class AddressServiceException extends java.lang.Exception {

	/**
	 * Kept alongside the superclass message so getMessage returns exactly the value given to the
	 * constructor.
	 */
	private String message = null;
	
	/**
	 * Creates an AddressServiceException object with the specified message
	 *
	 *@param pMessage the message reporting the details of the exception
	 */
	public AddressServiceException( String pMessage ) {
		super( pMessage );
		message = pMessage;
	}


	/**
	 * Returns the constructor message, which may be null.
	 */
	public String getMessage() {
		return message;
	}
	
}
