package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Formats a java.util.Date for display in a given time zone: DateFormatter with the zone as a
 * second parameter.
 */
public class TimeZoneDateFormatter implements TextConverter {
    /**
     * The first parameter is a java.util.Date, the second the time zone's id (such as
     * "US/Eastern"), the third the pattern. The date is formatted as the wall-clock time of that
     * zone.
     * @param params An array of Objects
     * @return String The formatted date
     * @exception java.lang.IllegalArgumentException  If the parameters are not a java.util.Date and two Strings
     */
    public String convert(Object[] params)
        throws IllegalArgumentException {

        if ((params == null) || (params.length != 3)) {
            throw new IllegalArgumentException(
                    "Incorrect Number of parameters passed");
        }
        if (!(params[0] instanceof java.util.Date)) {
            throw new IllegalArgumentException(
                    "Parameter one is not a java.util.Date: " + params[0]);
        }
        if (!(params[1] instanceof String)) {
            throw new IllegalArgumentException(
                    "Parameter two is not a String. Parameter two: " + params[1]);
        }
        if (!(params[2] instanceof String)) {
            throw new IllegalArgumentException(
                    "Parameter three is not a String. Parameter three: " + params[2]);
        }
        // A new SimpleDateFormat is built on each call, since that class is not thread-safe. An
        // invalid pattern throws IllegalArgumentException here.
        SimpleDateFormat sdf = new SimpleDateFormat((String) params[2]);
        // An unknown zone id falls back to GMT without an error, so a misspelt id silently gives
        // GMT times.
        sdf.setTimeZone(TimeZone.getTimeZone((String) params[1]));
        return sdf.format((java.util.Date) params[0]);
    }
}
