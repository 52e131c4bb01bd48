/*
 * Runs the Hungarian extractor end to end on one order at status 700. The order has two items
 * under the same promo key with different product ids, plus marketing data holding a barcode and
 * ship type. An OrderRecordHU transform with thirty parameters turns it into one Cp852 record. The
 * checks look at the record's leading block, its contact and static fields, and the source order
 * id. The second test checks an empty run's footer.
 */
package com.zalvedex.util.edm.hu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.FileExtractBuilderVariantsTest;
import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Hungarian EDM extract as a pipeline step: the product codes of an order's items are
 * gathered into one Cp852 record, numbered with the run's batch and sequence.
 */
public class FileExtractBuilderHUTest
{
	@Test
	public void writesOneRecordPerOrderWithItsProducts() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, address2, address3, address4, city,"
			+ " postal_code, email, date_of_birth) VALUES (237, 'Éva', 'Nagy', 'Kossuth tér', '3', 'Pest', 'Kft', 'Budapest', '1055',"
			+ " 'eva@example.org', '1970-03-04')");
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (237, 237, 5000)");
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)"
			+ " VALUES (237, 237, 237, 700, 'EDM237', '2010-11-17 09:08:07')");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (237, 1, 237)");
		// Two item rows for one order; the single record asserted later must list both product
		// ids, P111 then P222.
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (237, 1, 1, 1), (237, 1, 2, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id)"
			+ " VALUES (237, 1, 1, 'HUMK1', 'P111'), (237, 1, 2, 'HUMK1', 'P222')");
		runner.st.executeUpdate("INSERT INTO tdb_order_marketing_data (order_id, ship_type, idbarcode) VALUES (237, 2, 'BC237')");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (237, '/extract/edmhu/', 'hu', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (237, 237, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 237, 1, 'order', 'com.zalvedex.util.edm.hu.OrderRecordHU', 3, 30)");
		// Each row is source column, datatype, is_static and static value. 'y' rows with a null
		// value are the unusedN placeholders, 'l' marks optStatus, batchNum, seqNum and
		// productCodeList, and 'n' rows read view columns.
		String[][] parameters = {{"source_order_id", "String", "n", null}, {"unused1", "String", "y", null},
			{"partner", "String", "y", "EDM"}, {"bill_address1", "String", "n", null}, {"unused4", "String", "y", null},
			{"unused5", "String", "y", null}, {"bill_address3", "String", "n", null}, {"bill_address4", "String", "n", null},
			{"bill_address2", "String", "n", null}, {"bill_city", "String", "n", null}, {"bill_postal_code", "String", "n", null},
			{"country", "String", "y", "HU"}, {"bill_email", "String", "n", null}, {"order_create_date", "Date", "n", null},
			{"unused14", "String", "y", null}, {"optStatus", "Integer", "l", null}, {"unused16", "String", "y", null},
			{"bill_date_of_birth", "Date", "n", null}, {"unused18", "String", "y", null}, {"unused19", "String", "y", null},
			{"batchNum", "Integer", "l", null}, {"seqNum", "Integer", "l", null}, {"productCodeList", "String", "l", null},
			{"unused23", "String", "y", null}, {"channel", "String", "y", "WEB"}, {"panel", "String", "y", "HUP"},
			{"idbarcode", "String", "n", null}, {"ship_type", "Integer", "n", null}, {"bill_profile_id", "Integer", "n", null},
			{"ship_profile_id", "Integer", "n", null}};
		// parameter_no is the array index, so the record's field order follows the array. A
		// missing static value becomes SQL NULL and any other is quoted; the thirty rows match
		// parameter_count 30.
		for (int i = 0; i < parameters.length; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " static_value, datatype, is_static) VALUES (237, 1, " + i + ", '" + parameters[i][0] + "', "
				+ (parameters[i][3] == null ? "NULL" : "'" + parameters[i][3] + "'") + ", '" + parameters[i][1] + "', '" + parameters[i][2] + "')");
		runner.pipeline(237, 237, FileExtractBuilderHU.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(237);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 237");
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp852"));
		// Two item rows still give one line, so items are gathered per order rather than written
		// one line per item.
		assertEquals(1, lines.size());
		String line = lines.get(0);
		// the barcode, both products of the order, the order date with batch 1 and sequence 1
		assertTrue(line, line.startsWith("BCDEDB BC237      P111P222" + " ".repeat(36) + "20101117001I001 1"));
		// The email, 15 characters long, is followed by 25 spaces to fill a 40-character field
		// before the static HU. The static partner EDM and channel WEB come after it.
		assertTrue(line, line.contains("eva@example.org" + " ".repeat(25) + "HU04          EDM       WEB"));
		// The static panel HUP, padded with spaces, is followed by a six-digit zero-padded number.
		assertTrue(line, line.contains("HUP        000002"));
		// The source order id stands as its own space-delimited field.
		assertTrue(line, line.contains(" EDM237 "));
		runner.close();
	}

	@Test
	public void footerIsTheExtractFormats() throws Exception
	{
		// Same footer check with its own id 1237 and the OrderRecordHU transform.
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1237, FileExtractBuilderHU.class.getName(), "com.zalvedex.util.edm.hu.OrderRecordHU"));
	}
}
