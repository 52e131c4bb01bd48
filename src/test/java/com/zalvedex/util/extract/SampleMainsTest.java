package com.zalvedex.util.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.WCC.WCCTransaction;
import com.zalvedex.util.extract.tvguide.FullNameBuilder;
import com.zalvedex.util.paymenttech.PaymentTechAddressZipOnlyRecord;
import com.zalvedex.util.regexp.TextMerger;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The sample mains of the record and text converters, run with the README's arguments: the
 * comma-joined name, the Paymentech zip-only address record (a US zip+4 gets its hyphen), the
 * $key merge and the WCC quoting of a name for a query inside OPENQUERY.
 */
public class SampleMainsTest
{
	private static String run(Runnable main) throws Exception
	{
		// System.out is kept so the finally block can restore it.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// UTF-8 is used for both writing and reading back, so non-ASCII text round-trips.
		// Autoflush is on so nothing is left in the buffer.
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try
		{
			main.run();
		}
		finally
		{
			// System.out is restored even when the main throws, so later output is not captured.
			System.setOut(out);
		}
		return printed.toString("UTF-8");
	}

	@Test
	public void mainsPrintTheirConvertedSamples() throws Exception
	{
		assertEquals(",John,Smith", run(() -> FullNameBuilder.main(new String[] {"0", "20", "John", "Smith"})).trim());
		// The zip 100011234 becomes 10001-1234, padded to 30 characters.
		assertEquals("AB" + String.format("%-30s", "10001-1234") + " " + " ".repeat(14) + "US" + " ".repeat(47),
			run(() -> PaymentTechAddressZipOnlyRecord.main(new String[] {"100011234", "US"})).replaceAll("[\r\n]", ""));
		String merged = run(() -> TextMerger.main(new String[0]));
		assertTrue(merged, merged.contains("blah value2di blah lbah") && merged.contains("fs;flkvalue1asdfk;asf"));
		String quoted = run(() -> WCCTransaction.main(new String[0]));
		// System.lineSeparator is used because the main prints each value on its own line.
		assertTrue(quoted, quoted.contains("--- [0] ---" + System.lineSeparator() + "O'NEILL" + System.lineSeparator() + "O''''NEILL"));
	}
}
