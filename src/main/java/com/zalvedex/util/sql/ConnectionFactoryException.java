package com.zalvedex.util.sql;

/**
 *  This Exception is used by an instance of the ConnectionFactory in the event
 *  of an error. <br>
 */

public class ConnectionFactoryException extends Exception {

    /**
     *  Constructor for the ConnectionFactoryException object <br>
     */
    public ConnectionFactoryException() {
        // Callers can attach a cause with initCause, since no cause-taking constructor exists.
        super();
    }

    /**
     *  Constructor for the ConnectionFactoryException object <br>
     *
     * @param  message  The exception message <br>
     */
    public ConnectionFactoryException(String message) {
        super(message);
    }
}
