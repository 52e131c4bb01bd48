package com.zalvedex.specialpromotion;

/**
 * Thrown when trying to add/create a special promotion entry that already exists (based on user and source_id)
 *
 */
public class DuplicateSpecialPromotionEntryException extends Exception {
    /**
     * The exception is serializable through Exception, so the version id is fixed to keep the
     * serialized form stable.
     */
    private static final long serialVersionUID = 1L;

    /**
    * Constructs an DuplicateSpecialPromotionEntryException with no detail message.
    */
    public DuplicateSpecialPromotionEntryException() {
    }

    /**
     * Constructs an DuplicateSpecialPromotionEntryException with the specified detail message.
     * @param message the detail message
     */
    public DuplicateSpecialPromotionEntryException(String message) {
        // Only the message is kept; callers in this package throw the no-argument form, so the
        // type alone signals the duplicate.
        super(message);
    }

    /**
     * Constructs an DuplicateSpecialPromotionEntryException with the specified detail message and the cause of this exception.
     * @param message the detail message
     * @param cause the root cause
     */
    public DuplicateSpecialPromotionEntryException(String message, Throwable cause) {
        super(message,cause);
    }

    /**
     * Constructs a DuplicateSpecialPromotionEntryException with the given root cause.
     * @param cause the root cause
     */
    public DuplicateSpecialPromotionEntryException(Throwable cause) {
        super(cause);
    }


}
