package com.zalvedex.util.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.logging.LogRecord;
import java.util.logging.SimpleFormatter;

/**
 * Is used to manage how the data is to be output and allows overriding
 * the default sequence.
 */
public class LoggerFormatter extends SimpleFormatter  {

    /**
	 * Formats the data into a string.
	 *
     * @param record    Record or entry being logged.
     * @return the formatted entry
     */
    public synchronized String format( LogRecord record )
    {
        StringBuffer output = new StringBuffer();

        // getMillis is the creation time in milliseconds since the epoch; Date.toString renders it
        // in the default time zone.
        Date logDate = new Date( record.getMillis() );

        // log the data
        output.append( "#################################################\n" );
        output.append( "LEVEL:         " + record.getLevel().toString() + "\n" );
        output.append( "SOURCE CLASS:  " + record.getSourceClassName() + "\n" );
        output.append( "SOURCE METHOD: " + record.getSourceMethodName() + "\n" );
        output.append( "DATE:          " + logDate.toString() + "\n" );

        // A record carrying a throwable prints only its stack trace; its message text is not
        // written.
        if ( record.getThrown() != null )
        {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter( sw );
            // The stack trace already ends with a line separator, so the appended newline leaves a
            // blank line before the closing rule.
            record.getThrown().printStackTrace( pw );
            pw.close();
            output.append( "STACK TRACE:   " + sw.toString() + "\n" );
        }
        else
        {
            output.append( "MESSAGE:       " + record.getMessage() + "\n" );
        }

        output.append( "#################################################\n" );

        return output.toString();
    }
}
