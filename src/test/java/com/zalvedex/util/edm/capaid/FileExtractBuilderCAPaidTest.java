/*
 * Runs FileExtractBuilderCAPaid through PipelineRun. Each order test seeds orders at status 700
 * with an item group and items, a file name, a type-3 format and one map item. It then registers
 * the step with statuses 700, 750 and 800, base view vw_order_e20_extract and charset ISO-8859-1.
 * After the run it checks the success log, finds the file through TDB_ExtractFileContents and
 * reads its lines. The footer test reuses FileExtractBuilderVariantsTest.footerOfEmptyRun.
 */
package com.zalvedex.util.edm.capaid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.FileExtractBuilderVariantsTest;
import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Canadian paid extract as a pipeline step: one line an order, from the order's first item
 * row, in the charset that the pipeline's charset property names.
 */
public class FileExtractBuilderCAPaidTest
{
	@Test
	public void writesOneLinePerOrder() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		for (int order = 245; order <= 246; order++)
		{
			runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (" + order + ", 245, 700)");
			runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (" + order + ", 1)");
			// Each order has two items, C245A and C245B for order 245, but only the first item's
			// oracle_id is expected in the file.
			runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, oracle_id, quantity, submitted_price,"
				+ " submitted_shipping_price) VALUES (" + order + ", 1, 1, 'C" + order + "A', 1, 5, 0), (" + order + ", 1, 2, 'C" + order + "B', 1, 6, 0)");
		}
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (245, '/extract/capaid/', 'ca', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (245, 245, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 245, 1, 'order', 'com.zalvedex.util.StringConcatenator', 3, 3)");
		// Parameter 0 is the static separator '|'; 1 and 2 read order_id and oracle_id, giving
		// 245|C245A. Numbering starts at 0 here.
		runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static)"
			+ " VALUES (245, 1, 0, 'separator', '|', 'String', 'y'), (245, 1, 1, 'order_id', NULL, 'String', 'n'), (245, 1, 2, 'oracle_id', NULL, 'String', 'n')");
		// The last status, 800, is the end status the orders are checked for below.
		runner.pipeline(245, 245, FileExtractBuilderCAPaid.class.getName(), 700, 750, 800, "vw_order_e20_extract", "charset", "ISO-8859-1");
		List<String> log = runner.run(245);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// DISTINCT over the contents join must leave one file, so both orders share it.
		List<String> files = runner.column("SELECT DISTINCT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id IN (245, 246)");
		assertEquals(1, files.size());
		assertEquals(List.of("245|C245A", "246|C246A"), Files.readAllLines(new File(files.get(0)).toPath()));
		// Both orders reached the step's end status.
		assertEquals(List.of("800", "800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id IN (245, 246)"));
		runner.close();
	}

	@Test
	public void footerIsTheExtractFormats() throws Exception
	{
		// The CAPaid builder must also write only the format's END line for a run with no orders.
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1245, FileExtractBuilderCAPaid.class.getName(), "com.zalvedex.util.StringConcatenator"));
	}

	@Test
	public void writesAnOrderWithoutCard() throws Exception
	{
		// OrderRecordCAPaid's 44 values: the order id, a static order date, all others null (no card)
		PipelineRun runner = new PipelineRun();
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (247, 247, 700)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (247, 1)");
		// An item with no oracle id or prices.
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (247, 1, 1, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (247, '/extract/capaid/', 'canocard', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (247, 247, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 247, 1, 'order', 'com.zalvedex.util.edm.capaid.OrderRecordCAPaid', 3, 44)");
		// Parameters 0 to 43: 0 reads order_id, 1 is the static date string, and every other one
		// is a static NULL.
		for (int i = 0; i < 44; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static)"
				+ " VALUES (247, 1, " + i + (i == 0 ? ", 'order_id', NULL, 'String', 'n')" : i == 1 ? ", 'date', '2010-11-17 09:08:07', 'String', 'y')" : ", 'none', NULL, 'String', 'y')"));
		runner.pipeline(247, 247, FileExtractBuilderCAPaid.class.getName(), 700, 750, 800, "vw_order_e20_extract", "charset", "ISO-8859-1");
		List<String> log = runner.run(247);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 247");
		assertEquals(1, files.size());
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath());
		// one line of the usual 41 fields, the card number and its expiry blank
		assertEquals(1, lines.size());
		// Splitting with limit -1 keeps trailing empty fields, so blank fields at the end still
		// count toward the 41.
		assertEquals(lines.get(0), 41, lines.get(0).split(";", -1).length);
		runner.close();
	}
}
