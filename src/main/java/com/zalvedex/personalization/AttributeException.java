package com.zalvedex.personalization;

/****************************************************************************************
 *<p>Title: AttributeException</p>
 *
 *<p>Description: This exception is thrown when user attributes cannot be retrieved</p>
 *
 ****************************************************************************************/
public class AttributeException extends Exception {

    /**
     * Kept separately so getMessage returns exactly the text passed in, even null.
     */
    private String message = null;
    /**
     * Constructor to set the error message
     * @param message , message
     */
    public AttributeException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * getMessage Method:- Function to retreive an error message on an
     * exception that has occured.
     * @return message String
     */
    public String getMessage() {
        return message;
    }
}
