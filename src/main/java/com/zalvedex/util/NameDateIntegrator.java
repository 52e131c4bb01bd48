package com.zalvedex.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * This utility class has been designed to get/handle date integration with
 * names for data export files going to Fulfillment Houses, Bulk Mailers, etc.
 * Text enclosed in curly braces in the name pattern is treated as a
 * java.text.SimpleDateFormat pattern and replaced by the current date
 * formatted with it; all other characters are copied unchanged.
 */
public class NameDateIntegrator {

	/**
	 * @param pattern name pattern with date patterns enclosed in curly braces
	 * @return the name with the date patterns replaced by the current date
	 */
	public String getName(String pattern) {
		StringBuffer temp = new StringBuffer();
		StringBuffer patternBuf = null ;
		StringBuffer dateBuf = null;
		boolean inDatePattern = false;
		SimpleDateFormat sdf = null;
		Date date = null;
		String dateText = null;

		if (pattern == null) {
			return temp.toString();
		}
		// One Date is taken up front so every braced pattern in the name shows the same moment.
		date = new Date();
		patternBuf = new StringBuffer(pattern);
		dateBuf = new StringBuffer();
		inDatePattern = false;

		/* begin transition from constant character data to dynamic date pattern
		 * The parsing loop will place characters ... temp will be our out string in the end
		 */

		for (int i = 0; i < patternBuf.length(); i++) {
			if (!inDatePattern) {
				/* not looking at date string that will be converted into date pattern characters
				 * so transition to dynamic date pattern handling
				 * placing constant character data directly into temp i.e returned buffer string pointer
				 */
				if (patternBuf.charAt(i) == '{') {
					inDatePattern = true;
				} else {
					temp.append(patternBuf.charAt(i));
				}
			} else {
				/* We are in the dateString to be formattted and setting those characters
				 * into the Java DateFormat class' String literal specifier i.e.
				 * DateFormat sdf = new SimpleDateFormat("EEE, MMM d, ''yy");
				 * Java doc API as follows: Field     Presentation      Examples
				 *---------------------------------------
				 * Day in year (Number)      003
				 * Day of month (Number)     10
				 * Day of week in month (Number) 2
				 * Day of week (Text)        Tuesday; Tue
				 * Era designator (Text)     AD
				 * Escape for Text       '
				 * Escape for ' character        ''
				 * General time zone (Time zone)   Pacific
				 * Standard Time; PST;
				 * GMT-08:00
				 * Hour in day (0-23) (Number)      0
				 * Hour in day (1-24) (Number)      24
				 * Hour in am/pm (0-11) (Number)    0
				 * Hour in am/pm (1-12) (Number)    12
				 * Minute in hour (Number)      30
				 * Month in year (Text & Number)    July; Jul; 07
				 * RFC 822 time zone (Time zone)    -0800
				 * Second in minute (Number)      55
				 * Time zone (Time zone)      Pacific
				 *	Standard Time; PST; GMT-08:00
				 * Week in month (Number)     2
				 * Week in year (Number)      27
				 * Year (Number)        2002
				 *
				 */
				if (patternBuf.charAt(i) == '}') {
					// The text collected since the opening brace is used as the date pattern, so
					// "ORD{yyyyMMdd}.txt" gives "ORD20240131.txt" for that date.
					inDatePattern = false;
					sdf = new SimpleDateFormat(dateBuf.toString());
					dateText = sdf.format(date);
					temp.append(dateText);
					dateBuf = new StringBuffer();
					inDatePattern = false;
				} else {
					dateBuf.append(patternBuf.charAt(i));
				}
			}
		}
		return (temp.toString());
	}

	/**
	 * @param args
	 */
	public static void main(String[] args) {
		NameDateIntegrator ndf = new NameDateIntegrator();
		System.out.println(ndf.getName(args[0]));
	}
}
