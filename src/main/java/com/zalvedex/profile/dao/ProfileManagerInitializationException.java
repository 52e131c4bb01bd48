/*
 * Checked exception for a failure while setting up profile management; its four constructors only
 * pass an optional message and cause on to Exception.
 */
package com.zalvedex.profile.dao;

public class ProfileManagerInitializationException extends Exception {

    public ProfileManagerInitializationException() {
        super();
    }

    /**
     * @param message
     */
    public ProfileManagerInitializationException(String message) {
        super(message);
    }

    /**
     * @param message
     * @param cause
     */
    public ProfileManagerInitializationException(String message,
            Throwable cause) {
        super(message, cause);
    }

    /**
     * @param cause
     */
    public ProfileManagerInitializationException(Throwable cause) {
        super(cause);
    }

}
