/*
 * Runs the TOPS extractor end to end. The first test loads its orders from a SQL script, runs
 * pipeline 240, and checks the single line and that the order ends at status 800. The second test
 * uses two one-item orders and an ordersPerBatch of 2 to check that the batch boundary splits them
 * over two files. The footer test checks that an empty run writes only END.
 */
package com.zalvedex.util.edm.tops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.FileExtractBuilderVariantsTest;
import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The TOPS extract as a pipeline step: one line an order, whose product codes (from the column
 * that the productCodeCol property names), quantities, prices and shipping prices are gathered
 * from its item rows into lists.
 */
public class FileExtractBuilderTOPSTest
{
	@Test
	public void writesOneLinePerOrderWithItsItemLists() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// Every row for order 240, including its extract configuration, has to come from this
		// script, since nothing else is inserted before the pipeline call.
		runner.script("/com/zalvedex/util/edm/tops-extract.sql");
		runner.pipeline(240, 240, FileExtractBuilderTOPS.class.getName(), 700, 750, 800, "vw_order", "productCodeCol", "oracle_id");
		List<String> log = runner.run(240);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 240");
		// Worked case: two items give space-joined lists, each a '|' field after the order id:
		// codes A1 B2, quantities 2 1, prices 9.50 3.00 and shipping 1.00 0.00.
		assertEquals(List.of("240|A1 B2|2 1|9.50 3.00|1.00 0.00"), Files.readAllLines(new File(files.get(0)).toPath()));
		assertEquals(List.of("800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id = 240"));
		runner.close();
	}

	@Test
	public void theOrderThatEndsABatchStartsTheNextFile() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// Both orders share this one payment row.
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, amount) VALUES (2400, 22)");
		for (int order = 2401; order <= 2402; order++)
		{
			runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (" + order + ", 2400, 2400, 700)");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (" + order + ", 1)");
			// Each order gets one item with code A1.
			runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, oracle_id, quantity, submitted_price,"
				+ " submitted_shipping_price) VALUES (" + order + ", 1, 1, 'A1', 1, 9.5, 1)");
		}
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (2400, '/extract/tops/', 'topsb', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (2400, 2400, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 2400, 1, 'order', 'com.zalvedex.util.StringConcatenator', 3, 3)");
		// Three parameters: a static '|' separator, the order id, and the product code list marked
		// 'l'.
		runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
			+ " static_value, datatype, is_static) VALUES (2400, 1, 0, 'separator', '|', 'String', 'y'), (2400, 1, 1, 'order_id', NULL, 'String', 'n'),"
			+ " (2400, 1, 2, 'productCodeList', NULL, 'String', 'l')");
		// the sequence starts at 1, so two a batch ends the first file after order 2401, on the row of 2402
		runner.pipeline(2400, 2400, FileExtractBuilderTOPS.class.getName(), 700, 750, 800, "vw_order", "productCodeCol", "oracle_id", "ordersPerBatch", "2");
		List<String> log = runner.run(2400);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// Both orders are written, each with its own contents row.
		assertEquals(List.of("2401", "2402"), runner.column("SELECT order_id FROM TDB_ExtractFileContents WHERE order_id IN (2401, 2402) ORDER BY order_id"));
		// Two distinct file ids show the second order went to a new file.
		assertEquals(2, runner.column("SELECT DISTINCT file_id FROM TDB_ExtractFileContents WHERE order_id IN (2401, 2402)").size());
		runner.close();
	}

	@Test
	public void footerIsTheExtractFormats() throws Exception
	{
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1240, FileExtractBuilderTOPS.class.getName(), "com.zalvedex.util.StringConcatenator"));
	}
}
