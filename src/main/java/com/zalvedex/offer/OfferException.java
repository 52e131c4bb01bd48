package com.zalvedex.offer;

/**
 * The OfferException is thrown when an exception occurs while manipulating an Offer.
 *
 */
public class OfferException extends java.lang.Exception {

	/**
	 * Kept alongside the superclass message so getMessage returns exactly the constructor value.
	 */
	private String message = null;
	
	/**
	 * Creates an OfferException object with the specified message
	 *
	 *@param pMessage the message reporting the details of the exception
	 */
	public OfferException( String pMessage ) {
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
