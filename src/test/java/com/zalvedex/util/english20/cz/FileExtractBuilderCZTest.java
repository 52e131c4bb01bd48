/*
 * Runs FileExtractBuilderCZ as a pipeline step over rows the tests insert through the runner's
 * statement, then checks the extract file and the TDB_ExtractFileContents rows it leaves. Each
 * test loads a bill profile, payment, order, item group and item, a file name, an extract format
 * and one property map whose transform is OrderRecordCZ with seventeen typed parameters. It then
 * registers the pipeline, runs it and requires the log to hold "Processor completed successfully"
 * before looking at output. The first test compares the one Cp852 line in full; the second sets
 * ordersPerBatch to split two orders over two files.
 */
package com.zalvedex.util.english20.cz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Czech E20 extract as a pipeline step: one quoted Cp852 line an order item; a buyer with no
 * E20 opt-in in registration gets "NE".
 */
public class FileExtractBuilderCZTest
{
	/**
	 * Checks the single line written for one order item, including the "NE" consent value, since
	 * no registration rows are inserted for the buyer's email.
	 */
	@Test
	public void writesEachItemWithTheBuyersConsent() throws Exception
	{
		// Each test builds its own runner; all setup rows go through its st statement before
		// pipeline() and run() are called.
		PipelineRun runner = new PipelineRun();
		// This profile is the bill profile of payment 235 below, so its phone, names, address and
		// email become the bill_* values of the line.
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, city, postal_code, email, phone)"
			+ " VALUES (235, 'Jiří', 'Dvořák', 'Náměstí 1', 'Brno', '60200', 'jd@example.org', '777111222')");
		// The amount 300 reappears as "300.00" in the expected line; the item's 249 price plus 51
		// shipping also make 300.
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (235, 235, 300)");
		// Status 700 equals the first status passed to pipeline(); create_date 2010-11-17 09:08:07
		// becomes the two fields "17-11-2010" and "09:08:07".
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)"
			+ " VALUES (235, 235, 235, 700, 'CZ235', '2010-11-17 09:08:07')");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (235, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, quantity, submitted_price,"
			+ " submitted_shipping_price) VALUES (235, 1, 1, 'CZOFFER1', 1, 249, 51)");
		// The test does not build the output path from these values; it reads the path back from
		// TDB_ExtractFile.
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (235, '/extract/cz/', 'cz', '.csv')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (235, 235, 3)");
		// parameter_count 17 equals the number of TransformParameter rows inserted below for map
		// item 1.
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 235, 1, 'order', 'com.zalvedex.util.english20.cz.OrderRecordCZ', 3, 17)");
		// Each pair is source column and datatype; the array index becomes parameter_no, so this
		// order is the parameter order, not the order of fields in the output line.
		String[][] parameters = {{"source_order_id", "String"}, {"bill_account_number", "String"}, {"bill_phone", "String"},
			{"bill_first_name", "String"}, {"bill_last_name", "String"}, {"bill_email", "String"}, {"bill_address1", "String"},
			{"bill_city", "String"}, {"bill_postal_code", "String"}, {"bill_address3", "String"}, {"bill_state_cd", "String"},
			{"bill_province", "String"}, {"order_create_date", "Date"}, {"submitted_price", "Double"}, {"optStatus", "Integer"},
			{"promo_key", "String"}, {"submitted_shipping_price", "Double"}};
		// Only index 14, optStatus, gets is_static 'l', the same flag the HU test gives its batch
		// and sequence values; every other parameter gets 'n'.
		for (int i = 0; i < parameters.length; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " datatype, is_static) VALUES (235, 1, " + i + ", '" + parameters[i][0] + "', '" + parameters[i][1] + "', "
				+ (i == 14 ? "'l'" : "'n'") + ")");
		// The view vw_order_e20 and the statuses 700, 750 and 800 go to the pipeline as given; 700
		// matches the order's status.
		runner.pipeline(235, 235, FileExtractBuilderCZ.class.getName(), 700, 750, 800, "vw_order_e20");
		List<String> log = runner.run(235);

		// Passing the log as the message prints what the step logged when the run fails.
		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// Joins the file record to its contents by file_id to find the file that holds order 235;
		// only the first path returned is read.
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 235");
		// Traced: the phone comes second, first and last name are joined by "*", the create date
		// splits into day-month-year and time, "NE" marks the missing opt-in, and CZOFFER1 and
		// CZ235 close the line. Decoding with Cp852 is what lets "ř" and "á" compare equal.
		assertEquals(List.of("\"\",\"777111222\",\"\",\"Jiří*Dvořák\",\"jd@example.org\",\"Náměstí 1\",\"Brno\",\"60200\",\"\",\"\",\"\","
			+ "\"NE\",\"17-11-2010\",\"09:08:07\",\"\",\"300.00\",\"CZOFFER1\",\"CZ235\""),
			Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp852")));
		runner.close();
	}

	/**
	 * Checks that ordersPerBatch 2 puts two consecutive orders into different extract files.
	 */
	@Test
	public void theOrderThatEndsABatchStartsTheNextFile() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// One profile and one payment are shared by both orders, so only the order rows differ.
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, email) VALUES (2350, 'Jan', 'Novák', 'jn@example.org')");
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (2350, 2350, 300)");
		// Orders 2351 and 2352 get the same item, promo key and create date; only order_id and
		// source_order_id change.
		for (int order = 2351; order <= 2352; order++)
		{
			runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)"
				+ " VALUES (" + order + ", 2350, 2350, 700, 'CZ" + order + "', '2010-11-17 09:08:07')");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (" + order + ", 1)");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, quantity, submitted_price,"
				+ " submitted_shipping_price) VALUES (" + order + ", 1, 1, 'CZOFFER1', 1, 249, 51)");
		}
		// The prefix czb differs from the first test's cz.
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (2350, '/extract/cz/', 'czb', '.csv')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (2350, 2350, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 2350, 1, 'order', 'com.zalvedex.util.english20.cz.OrderRecordCZ', 3, 17)");
		String[] columns = {"source_order_id", "bill_account_number", "bill_phone", "bill_first_name", "bill_last_name", "bill_email",
			"bill_address1", "bill_city", "bill_postal_code", "bill_address3", "bill_state_cd", "bill_province", "order_create_date",
			"submitted_price", "optStatus", "promo_key", "submitted_shipping_price"};
		// The nested choice yields the first test's datatypes: index 12 Date, 13 and 16 Double, 14
		// Integer, the rest String; again only 14 is flagged 'l'.
		for (int i = 0; i < columns.length; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " datatype, is_static) VALUES (2350, 1, " + i + ", '" + columns[i] + "', '"
				+ (i == 12 ? "Date" : i == 13 || i == 16 ? "Double" : i == 14 ? "Integer" : "String") + "', " + (i == 14 ? "'l'" : "'n'") + ")");
		// the sequence starts at 1, so two a batch ends the first file after order 2351, on the row of 2352
		runner.pipeline(2350, 2350, FileExtractBuilderCZ.class.getName(), 700, 750, 800, "vw_order_e20", "ordersPerBatch", "2");
		List<String> log = runner.run(2350);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// Both orders must be listed in the contents, so neither is dropped at the batch boundary.
		assertEquals(List.of("2351", "2352"), runner.column("SELECT order_id FROM TDB_ExtractFileContents WHERE order_id IN (2351, 2352) ORDER BY order_id"));
		// Two distinct file_id values show the two orders landed in separate files.
		assertEquals(2, runner.column("SELECT DISTINCT file_id FROM TDB_ExtractFileContents WHERE order_id IN (2351, 2352)").size());
		runner.close();
	}
}
