package com.zalvedex.emailacknowledgment.common;

/**
 * Thrown when a string is not an attribute name of the form domain:key=value[,key=value...].
 */
public class MalformedAttributeNameException extends Exception {

    /**
     * Carries only the text of the underlying parse error, no cause.
     */
    public MalformedAttributeNameException(String message) {
        super(message);
    }
}
