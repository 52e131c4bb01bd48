/*
 * Seeds a single order 226 with two items (quantities 2 and 1) and an extract format of type 3
 * whose only map item feeds fifteen positional parameters to OrderRecordPOL. It then runs the
 * pipeline for channel 226, finds the file recorded for the order and compares every line read
 * back in Cp852. The expected lines repeat item 1 twice and item 2 once, so the record is written
 * per unit, not per item.
 */
package com.zalvedex.util.english20.pol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The Polish order extract as a pipeline step: each item is written once a unit, every line
 * carrying the order's total quantity as its three-digit subscription length, in a file named for
 * the order file type (IM).
 */
public class OrderFileExtractPOLTest
{
	@Test
	public void writesALinePerUnit() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, email) VALUES (226, 'ak@example.org')");
		runner.st.executeUpdate("INSERT INTO tdb_profile_addrdetail (profile_id, xref_txt) VALUES (226, '12345')");
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (226, 226, 99)");
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, client_ip_address, create_date)"
			+ " VALUES (226, 226, 226, 700, '10.1.2.3', '2010-11-17 09:08:07')");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (226, 1, 226)");
		// Quantities 2 and 1 give three output lines and a total of 3, which shows up as the "003"
		// after "PLB" in every expected line.
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (226, 1, 1, 2), (226, 1, 2, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id)"
			+ " VALUES (226, 1, 1, 'PLMKT1', 'PR000001'), (226, 1, 2, 'PLMKT1', 'PR000002')");
		runner.st.executeUpdate("INSERT INTO tdb_order_marketing_data (order_id, survey_response) VALUES (226, 'Y')");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (226, '/extract/pol/', 'pl', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (226, 226, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 226, 1, 'order', 'com.zalvedex.util.english20.pol.OrderRecordPOL', 3, 15)");
		// Each row holds the source column, its datatype, an is_static flag ("n" view column, "y"
		// static value, "l" run counter) and the static value, which is null unless the flag is
		// "y".
		String[][] parameters = {{"bill_xref_txt", "String", "n", null}, {"product_code", "String", "n", null},
			{"marketing_key", "String", "n", null}, {"country", "String", "y", "PL"}, {"multiplicity", "Integer", "l", null},
			{"order_create_date", "Date", "n", null}, {"optStatus", "Integer", "l", null}, {"authorization_code", "String", "n", null},
			{"installments", "Integer", "y", null}, {"source", "String", "y", "EM"}, {"fulfillment_pipeline_id", "Integer", "n", null},
			{"order_id", "String", "n", null}, {"quantity", "Integer", "n", null}, {"survey_response", "String", "n", null},
			{"client_ip_address", "String", "n", null}};
		// The parameter_no is the array index, so the order of the rows above is the argument
		// order the transform receives; a null static value is written as SQL NULL rather than a
		// quoted string.
		for (int i = 0; i < parameters.length; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " static_value, datatype, is_static) VALUES (226, 1, " + i + ", '" + parameters[i][0] + "', "
				+ (parameters[i][3] == null ? "NULL" : "'" + parameters[i][3] + "'") + ", '" + parameters[i][1] + "', '" + parameters[i][2] + "')");
		// The order was inserted at status 700, the first of the three status numbers given here,
		// so the run can pick it up.
		runner.pipeline(226, 226, OrderFileExtractPOL.class.getName(), 700, 750, 800, "vw_order_e20_extract", "dataType", "Y", "transactionSource", "EM");
		List<String> log = runner.run(226);

		// The whole log is the failure message, so a failed run shows why.
		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 226");
		// The expected name joins a "d:" root, the configured folder and prefix, the file type IM
		// and today's date, so the check runs on the clock of the machine running the test.
		assertTrue(files.get(0), files.get(0).startsWith("d:/extract/pol/plIM" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "_"));
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp852"));
		// The shared tail carries promo key PLMKT1, the create date 20101117, the static source
		// EM, the client address and "<SURVEY:YES>" from survey response 'Y', padded with 243
		// spaces.
		String tail = "PLMKT1PLB0032010111700 Y00000COD;        EM0000226       000000226001               10.1.2.3       <SURVEY:YES>"
			+ " ".repeat(243);
		// The cross-reference '12345' comes out zero-padded to nine characters, followed by each
		// line's product id.
		assertEquals(List.of("000012345PR000001" + tail, "000012345PR000001" + tail, "000012345PR000002" + tail), lines);
		runner.close();
	}
}
