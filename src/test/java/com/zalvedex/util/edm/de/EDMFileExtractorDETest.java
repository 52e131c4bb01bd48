/*
 * Runs the German extractor end to end. It seeds a profile with a reference, a payment, and one
 * order at status 700 with one item and its E20 row. It then configures an OrderRecordDE transform
 * with six parameters over vw_order_e20_extract, runs pipeline 280, and compares the single
 * fixed-width line read back in Cp852. The second test checks an empty run's footer.
 */
package com.zalvedex.util.edm.de;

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
 * The German EDM extract as a pipeline step: one Cp852 line an order item, its product, campaign
 * and the buyer's reference with their check digits.
 */
public class EDMFileExtractorDETest
{
	@Test
	public void writesTheOrderLine() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, email) VALUES (280, 'hans@example.org')");
		runner.st.executeUpdate("INSERT INTO tdb_profile_addrdetail (profile_id, xref_txt) VALUES (280, '1234567')");
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (280, 280, 10)");
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, create_date)"
			+ " VALUES (280, 280, 280, 700, '2010-11-17 09:08:07')");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (280, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (280, 1, 1, 1)");
		// Changing the promo key or the product id changes the expected line, which carries the
		// product id verbatim and campaign values taken from the key.
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id)"
			+ " VALUES (280, 1, 1, 'DEMK10XX123456', '654321')");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (280, '/extract/de/', 'de', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (280, 280, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 280, 1, 'order', 'com.zalvedex.util.edm.de.OrderRecordDE', 3, 6)");
		// Parameter 0, optStatus, is marked 'l' rather than 'n', like the list and counter
		// parameters of the other extract tests here; the other five read view columns, and the
		// six rows match parameter_count 6.
		runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, datatype, is_static)"
			+ " VALUES (280, 1, 0, 'optStatus', 'Integer', 'l'), (280, 1, 1, 'marketing_key', 'String', 'n'), (280, 1, 2, 'product_code', 'String', 'n'),"
			+ " (280, 1, 3, 'bill_xref_txt', 'String', 'n'), (280, 1, 4, 'order_create_date', 'Date', 'n'), (280, 1, 5, 'order_id', 'Integer', 'n')");
		runner.pipeline(280, 280, EDMFileExtractorDE.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(280);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 280");
		// Read back with Cp852, the same charset the Hungarian test uses for its extract.
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp852"));
		// week 46, day 3 (Wednesday); major/minor 456 with check digit 0; reference 1234567 with 4;
		// fiscal year 10, campaign 123, day of year 321
		assertEquals(List.of("B         E        422        2463E450001" + " ".repeat(59) + "6" + " ".repeat(13)
			+ "4560           12345674 I         654321" + " ".repeat(25) + "10123       321EDM  "), lines);
		runner.close();
	}

	@Test
	public void footerIsTheExtractFormats() throws Exception
	{
		// Same footer check as the other extractors, with its own id 1280 and the OrderRecordDE
		// transform.
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1280, EDMFileExtractorDE.class.getName(), "com.zalvedex.util.edm.de.OrderRecordDE"));
	}
}
