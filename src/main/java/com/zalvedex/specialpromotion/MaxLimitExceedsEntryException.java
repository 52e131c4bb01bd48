package com.zalvedex.specialpromotion;

/**
 * Thrown when trying to add/create a special promotion entry that exceeds the max limit
 *
 */
public class MaxLimitExceedsEntryException extends Exception {
    /**
     * The exception is serializable through Exception, so the version id is fixed to keep the
     * serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    /**
    * Constructs an MaxLimitExceedsEntryException with no detail message.
    */
    public MaxLimitExceedsEntryException() {
    }

    /**
     * Constructs an MaxLimitExceedsEntryException with the specified detail message.
     * @param message the detail message
     */
    public MaxLimitExceedsEntryException(String message) {
        // Callers in this package throw the no-argument form when the stored procedure reports
        // status 1.
        super(message);
    }

    /**
     * Constructs an MaxLimitExceedsEntryException with the specified detail message and the cause of this exception.
     * @param message the detail message
     * @param cause the root cause
     */
    public MaxLimitExceedsEntryException(String message, Throwable cause) {
        super(message,cause);
    }

    /**
     * Constructs a MaxLimitExceedsEntryException with the given root cause.
     * @param cause the root cause
     */
    public MaxLimitExceedsEntryException(Throwable cause) {
        super(cause);
    }


}
