/*
 * Runs the ICCC SCS extract step end to end. The payments helper inserts a country, a billing
 * profile, two orders with their payment and item rows, the output file name and format, and an
 * eleven-parameter transform that turns each order into an ICCCSCSPaymentOrderRecord line.
 * runner.pipeline then adds a one-step pipeline, and run executes it. The first test reads the
 * single file and compares it whole. The second writes one file an order under a German default
 * locale and compares only the footers. Each test's id serves as pipeline, channel, format,
 * country and profile id at once.
 */
package com.zalvedex.util.iccc_scs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/**
 * The ICCC SCS payment extract as a pipeline step: a header with the file's country, one payment
 * line an order (with the card reference for France), a footer with the order count and total,
 * and each order recorded with the file.
 */
public class ICCCSCSFileExtractBuilderTest
{
	@Test
	public void writesThePaymentsWithHeaderAndTotals() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// With an offset of 220, orders 233 and 234 get amounts 13.5 and 14.5. These appear as
		// 1350 and 1450 in the payment lines.
		payments(runner, 233, "FR", "4711", 233, 220, "iccc");
		// a batch larger than the orders: all of them go into the one file
		runner.pipeline(233, 233, ICCCSCSFileExtractBuilder.class.getName(), 700, 750, 800, "vw_order_e20_extract", "ordersPerBatch", "5");
		List<String> log = runner.run(233);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		assertEquals(List.of("233", "234"), runner.column("SELECT order_id FROM TDB_ExtractFileContents WHERE order_id IN (233, 234) ORDER BY order_id"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 233");
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath());
		// The header is ICCC, today's date as yyyyMMdd and the country FR. Each payment line
		// carries the account 4711, the amount in cents, the date 20101117, pan type P, expiry
		// 1228 and the order id zero-padded. The footer is the order count 2, then the total 13.5
		// + 14.5 = 28.00 written as 2800.
		assertEquals(List.of("ICCC" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "FR",
			"00000004711010200300001350" + "20101117P" + "0".repeat(19) + "1228" + "00000000000000000233",
			"00000004711010200300001450" + "20101117P" + "0".repeat(19) + "1228" + "00000000000000000234",
			"0000020000002800"), lines);
		runner.close();
	}

	@Test
	public void eachFileOfABatchedRunTotalsItsOwnOrders() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// An offset of 2320 gives orders 2331 and 2332 the amounts 11.5 and 12.5, with account
		// 4712 and country DE.
		payments(runner, 2330, "DE", "4712", 2331, 2320, "icccb");
		// one order a file, on a server whose locale writes a decimal comma
		runner.pipeline(2330, 2330, ICCCSCSFileExtractBuilder.class.getName(), 700, 750, 800, "vw_order_e20_extract", "ordersPerBatch", "1");
		Locale locale = Locale.getDefault();
		// The German locale formats 11.5 as "11,5". The digit-only expected footers therefore
		// check that the totals do not depend on the default locale.
		Locale.setDefault(Locale.GERMANY);
		List<String> log;
		try
		{
			log = runner.run(2330);
		}
		finally
		{
			// The old locale is restored in finally, so a failed run does not leave the German
			// locale to later tests in the same JVM.
			Locale.setDefault(locale);
		}

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> footers = new ArrayList<String>();
		// ORDER BY 1 sorts the file paths, so the footers are collected in path order, and the
		// expected list puts 2331's file first.
		for (String file : runner.column("SELECT DISTINCT file_path || file_name FROM TDB_ExtractFile f JOIN TDB_ExtractFileContents c"
				+ " ON c.file_id = f.file_id WHERE c.order_id IN (2331, 2332) ORDER BY 1"))
		{
			List<String> lines = Files.readAllLines(new File(file).toPath());
			footers.add(lines.get(lines.size() - 1));
		}
		// 1150 is 11.50 for order 2331 and 1250 is 12.50 for order 2332, each after a count of 1.
		assertEquals(List.of("0000010000001150", "0000010000001250"), footers);
		runner.close();
	}

	/**
	 * Channel and format ID of ICCCSCSPaymentOrderRecord lines, into /extract/iccc/PREFIX files,
	 * and two orders from FIRSTORDER, each of ORDER - AMOUNTOFFSET + 0.5, by a buyer of COUNTRY.
	 */
	private static void payments(PipelineRun runner, int id, String country, String account, int firstOrder, int amountOffset, String prefix)
		throws Exception
	{
		runner.st.executeUpdate("INSERT INTO TDB_Country (country_id, country_cd) VALUES (" + id + ", '" + country + "')");
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, country_id, account_number) VALUES (" + id + ", " + id + ", '" + account + "')");
		// Each payment is linked to the profile inserted above through bill_profile_id. The
		// expected lines carry that profile's account number and the country's code.
		for (int order = firstOrder; order <= firstOrder + 1; order++)
		{
			runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (" + order + ", " + id + ", 10)");
			// order_amount is ORDER minus the offset with ".5" appended as SQL text, so 233 - 220
			// gives 13.5.
			runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, order_amount, create_date)"
				+ " VALUES (" + order + ", " + order + ", " + id + ", 700, " + (order - amountOffset) + ".5, '2010-11-17')");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (" + order + ", 1)");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (" + order + ", 1, 1, 1)");
		}
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (" + id + ", '/extract/iccc/', '" + prefix + "', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (" + id + ", " + id + ", 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, " + id + ", 1, 'payment', 'com.zalvedex.util.iccc_scs.ICCCSCSPaymentOrderRecord', 3, 11)");
		runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static)"
			+ " VALUES (" + id + ", 1, 0, 'bill_account_number', NULL, 'String', 'n'), (" + id + ", 1, 1, 'segment', '1', 'String', 'y'),"
			+ " (" + id + ", 1, 2, 'productLine', '2', 'String', 'y'), (" + id + ", 1, 3, 'productTitle', '3', 'String', 'y'),"
			+ " (" + id + ", 1, 4, 'order_amount', NULL, 'Double', 'n'), (" + id + ", 1, 5, 'order_create_date', NULL, 'Date', 'n'),"
			+ " (" + id + ", 1, 6, 'country_code', NULL, 'String', 'n'), (" + id + ", 1, 7, 'panType', 'P', 'String', 'y'),"
			+ " (" + id + ", 1, 8, 'source_order_id', NULL, 'String', 'n'), (" + id + ", 1, 9, 'expiry', '1228', 'String', 'y'),"
			+ " (" + id + ", 1, 10, 'order_id', NULL, 'String', 'n')");
	}
}
