package com.zalvedex.util.rss;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the dates of the RSS 2.0 feeds as RFC 822 dates, e.g. "Sat, 07 Sep 2002 09:42:31 -0400".
 */
public class RssDateFormat
{
	private static final String RFC822_PATTERN = "EEE, dd MMM yyyy HH:mm:ss Z";

	public static String getDateAsRFC822String(Date date)
	{
		// Locale.US keeps the day and month names in English. A new formatter is made on each call
		// because SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(RFC822_PATTERN, Locale.US).format(date);
	}
}
