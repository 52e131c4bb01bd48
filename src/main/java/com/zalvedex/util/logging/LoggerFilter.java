package com.zalvedex.util.logging;

import java.util.ResourceBundle;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Is used to determine if something is to be logged or not.  It is currently using the
 * "debug" property in the record's resource bundle for controlling debug logging.
 */
public class LoggerFilter implements Filter
{
    // for debug messages
    public static final String DEBUG_PROPERTY = "debug";

    /**
     * Used as a filter to determine whether something is to be logged or not.
     * Checks to see if Debug is enabled or not.
     * @param record the record being logged
     * @return the value of the debug property if it is set, true otherwise
     */
    public boolean isLoggable( LogRecord record )
    {
        // A record logged without a resource bundle is always let through.
        ResourceBundle rb = record.getResourceBundle();
        if ( rb != null )
        {
            // A bundle with no "debug" key falls back to true.
            String property = rb.containsKey( DEBUG_PROPERTY ) ? rb.getString( DEBUG_PROPERTY ) : null;
            if ( ( property != null ) && ( property.length() > 0 ) ) {
                // Any value other than "true" in any letter case, such as "yes" or "1", parses to
                // false and suppresses the record.
                return ( new Boolean( property ) ).booleanValue();
            }
        }

        return true;
    }
}
