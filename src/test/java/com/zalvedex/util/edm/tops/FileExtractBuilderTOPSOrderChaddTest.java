/*
 * Runs the TOPS order and change-of-address extractor over two orders of pipeline 242, only the
 * first marked ORD_CHD. It uses two StringConcatenator items, each joined with '|': a chadd item
 * joining a static CHADD tag with the order id, and an order item joining the order id with its
 * product code, quantity, price and shipping lists. The test reads the file of order 242 and
 * expects both orders' lines there. The second test checks an empty run's footer.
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
 * The TOPS order and change-of-address extract as a pipeline step: an order whose event is ORD_CHD
 * gets its change-of-address line before its order line; other orders only the order line.
 */
public class FileExtractBuilderTOPSOrderChaddTest
{
	@Test
	public void writesTheChaddLineBeforeItsOrder() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		for (int order = 242; order <= 243; order++)
		{
			runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (" + order + ", 242, 700)");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (" + order + ", 1)");
			// Each order gets one item with code T plus the order id, quantity 1, price 5 and
			// shipping 0, which the file shows as 5.00 and 0.00.
			runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, oracle_id, quantity, submitted_price,"
				+ " submitted_shipping_price) VALUES (" + order + ", 1, 1, 'T" + order + "', 1, 5, 0)");
		}
		runner.st.executeUpdate("INSERT INTO tdb_order_marketing_data (order_id, event_id) VALUES (242, 'ORD_CHD'), (243, 'ORD')");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (242, '/extract/topschadd/', 'tops', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (242, 242, 3)");
		// The chadd item has sequence_no 1 and the order item 2, matching the CHADD line written
		// before the order line of the same order.
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 242, 1, 'chadd', 'com.zalvedex.util.StringConcatenator', 3, 3),"
			+ " (2, 242, 2, 'order', 'com.zalvedex.util.StringConcatenator', 3, 6)");
		runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static)"
			+ " VALUES (242, 1, 0, 'separator', '|', 'String', 'y'), (242, 1, 1, 'record', 'CHADD', 'String', 'y'), (242, 1, 2, 'order_id', NULL, 'String', 'n'),"
			+ " (242, 2, 0, 'separator', '|', 'String', 'y'), (242, 2, 1, 'order_id', NULL, 'String', 'n'),"
			+ " (242, 2, 2, 'productCodeList', NULL, 'String', 'l'), (242, 2, 3, 'quantityList', NULL, 'String', 'l'),"
			+ " (242, 2, 4, 'submittedPriceList', NULL, 'String', 'l'), (242, 2, 5, 'submittedShippingList', NULL, 'String', 'l')");
		// The productCodeCol property names oracle_id as the column the product code list is taken
		// from.
		runner.pipeline(242, 242, FileExtractBuilderTOPSOrderChadd.class.getName(), 700, 750, 800, "vw_order_e20", "productCodeCol", "oracle_id");
		List<String> log = runner.run(242);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// DISTINCT keeps a single path when order 242 has more than one contents row.
		List<String> files = runner.column("SELECT DISTINCT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 242");
		// Order 243, with event ORD, gets no CHADD line, and both orders share the one file.
		assertEquals(List.of("CHADD|242", "242|T242|1|5.00|0.00", "243|T243|1|5.00|0.00"), Files.readAllLines(new File(files.get(0)).toPath()));
		runner.close();
	}

	@Test
	public void footerIsTheExtractFormats() throws Exception
	{
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1242, FileExtractBuilderTOPSOrderChadd.class.getName(), "com.zalvedex.util.StringConcatenator",
			"com.zalvedex.util.StringConcatenator"));
	}
}
