/*
 * Builds an NA Interactive catalog extract of format 9100 from three map items (owner, e-mail and
 * recipient records) through a helper that turns short parameter strings into TransformParameter
 * rows. The first test seeds a tracking id mapped to a bill-me key for payment type 1 and a paid
 * key for type 3, plus two orders of one customer with payment types 1 and 2. It runs the pipeline
 * and checks the file's four lines and the orders' final status. The second test calls
 * NaIntCatalogOwnerRecord.convert directly with positional values and checks the amount it writes.
 */
package com.zalvedex.util.na_int;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The NA Interactive catalog extract as a pipeline step: each order's owner record (a
 * NaIntCatalogOwnerRecord) carries the promotion key looked up from the order's tracking id, the
 * bill-me key for a bill-me order and the paid key for any other, in place of the item's own key;
 * an e-mail record with the owner's sequence number follows it.
 */
public class NaIntCatalogFileExtractBuilderTest
{
	/** A map item of type 3: "col:Type" a view column, "l:name" a run counter, "=n" a static Integer, else a static String. */
	private static void mapItem(PipelineRun runner, int item, String transform, String... parameters) throws Exception
	{
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (" + item + ", 9100, " + item + ", 'record " + item + "', '" + transform
			+ "', 3, " + parameters.length + ")");
		for (int i = 0; i < parameters.length; i++)
		{
			String p = parameters[i];
			// "l:name" also matches the word:word pattern, hence the !local test. Strings with
			// spaces or no colon, such as "1 Main St" or "M5V1A1", fall through to static values.
			boolean local = p.startsWith("l:"), column = p.matches("\\w+:\\w+") && !local;
			// Counters keep the name after "l:", columns the part before the colon, and statics an
			// empty source column. Only statics get a static_value, with any "=" removed, so "=0"
			// becomes Integer 0.
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " static_value, datatype, is_static) VALUES (9100, " + item + ", " + i + ", '" + (local ? p.substring(2) : column ? p.split(":")[0] : "")
				+ "', " + (local || column ? "NULL" : "'" + p.replace("=", "") + "'") + ", '" + (column ? p.split(":")[1] : p.startsWith("=") ? "Integer" : "String")
				+ "', '" + (local ? "l" : column ? "n" : "y") + "')");
		}
	}

	@Test
	public void ownerRecordsTakeThePromotionKeyOfTheTrackingId() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// Both rows share tracking id NA9100 and differ only by payment type (1 gives the bill
		// key, 3 the paid key).
		runner.st.executeUpdate("INSERT INTO atg.RDM_TrackingToPromo (tracking_id, promo_key, payment_type_id) VALUES"
			+ " ('NA9100', 'NABILL9100', 1), ('NA9100', 'NAPAID9100', 3)");
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, country_id, first_name, last_name, email) VALUES (9100000, 1, 'Ann', 'Smith', 'ann@example.org')");
		// Order 9100001 gets payment type 1 and order 9100002 payment type 2, from order minus
		// 9100000.
		for (int order = 9100001; order <= 9100002; order++)
		{
			runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id, amount) VALUES (" + order + ", "
				+ (order - 9100000) + ", 9100000, 19.99)");
			runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, order_type_id, tracking_id, order_amount)"
				+ " VALUES (" + order + ", " + order + ", 9100, 700, 1, 'NA9100', 19.99)");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (" + order + ", 1)");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, quantity, submitted_shipping_price)"
				+ " VALUES (" + order + ", 1, 1, 'ITEM9100', 1, 2.5)");
		}
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (9100, '/extract/naint/', 'naint', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (9100, 9100, 3)");
		// Thirty-three positional parameters; the owner record reads them by index, so inserting
		// or removing one shifts every later argument.
		String[] owner = { "order_type_id:Integer", "bill_first_name:String", "", "bill_last_name:String", "1 Main St", "", "Toronto", "ON", "M5V1A1",
			"4165550100", "payment_type_id:Integer", "promo_key:String", "submitted_shipping_price:Double", "N", "=0", "=0", "", "", "", "P9100",
			"quantity:Integer", "l:orderSequenceNumber", "order_amount:Double", "order_id:Integer", "l:orderLinesWritten", "", "=1", "=1",
			"order_amount:Double", "submitted_shipping_price:Double", "", "bill_country_id:Integer", "tracking_id:String" };
		mapItem(runner, 1, NaIntCatalogOwnerRecord.class.getName(), owner);
		mapItem(runner, 2, "com.zalvedex.util.CDSServPFEmailRecord", "bill_first_name:String", "", "bill_last_name:String", "1 Main St", "",
			"Toronto", "ON", "M5V1A1", "4165550100", "l:orderSequenceNumber", "", "=1", "Y", "bill_email:String", "=2");
		// The recipient record takes the first 32 owner parameters, which drops tracking_id, and
		// replaces index 31 (bill_country_id) with the static Integer 2.
		String[] recipient = List.of(owner).subList(0, 32).toArray(new String[32]);
		recipient[31] = "=2";
		mapItem(runner, 3, "com.zalvedex.util.CDSServPFRecipientRecord", recipient);
		runner.pipeline(9100, 9100, NaIntCatalogFileExtractBuilder.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(9100);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// DISTINCT keeps one path where the file has several content rows for the order.
		List<String> files = runner.column("SELECT DISTINCT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 9100001");
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath());
		// Two orders with an owner line and an e-mail line each make four lines; no recipient line
		// is expected.
		assertEquals(4, lines.size());
		// own order (A), bill-me (B) with the bill key; own order, charged (A) with the paid key
		assertTrue(lines.get(0), lines.get(0).startsWith("RDBBHE") && lines.get(0).contains("ANN SMITH")
			&& lines.get(0).contains("0000001IABNABILL9100"));
		assertTrue(lines.get(1), lines.get(1).contains("0000001E") && lines.get(1).contains("ann@example.org"));
		// The second order expects the paid key even though its payment type 2 has no tracking row
		// of its own, and it carries sequence number 0000002.
		assertTrue(lines.get(2), lines.get(2).contains("0000002IAANAPAID9100") && lines.get(2).contains("@0091000020000002"));
		assertTrue(lines.get(3), lines.get(3).contains("0000002E"));
		// Both orders end at 800, the last status number passed to the pipeline.
		assertEquals(List.of("800", "800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id IN (9100001, 9100002)"));
		runner.close();
	}

	@Test
	public void calculationMethodTwoTakesTheSubmittedPriceWhenThereIsNoCost() throws Exception
	{
		// an own, charged order of calculation method 2 with no cost and a submitted price of 19.99
		Object[] params = { 1, "Ann", "", "Smith", "1 Main St", "", "Toronto", "ON", "M5V1A1", "4165550100", 2, "NAPAID5237", 2.5, "N", 0, 0,
			"", "", "", "P5237", 1, 1, null, 5237, 1, "", 1, 2, 19.99, 2.5, "", 2, "NA5237" };
		// No database or pipeline is involved; convert works on the array alone. Index 27 holds
		// calculation method 2, index 22 the missing cost and index 28 the submitted price 19.99.
		String line = new NaIntCatalogOwnerRecord().convert(params);
		// The expected amount field ends in 1999, the 19.99 price in hundredths, placed thirteen
		// spaces after the static P5237.
		assertTrue(line, line.contains("P5237" + " ".repeat(13) + "000010001999"));
	}
}
