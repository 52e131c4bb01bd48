package com.zalvedex.util.english20.ukr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Ukrainian extract as a pipeline step: one Cp1251 line an order and marketing key, the
 * footer, the orders moved to the end status.
 */
public class FileExtractBuilderUKRTest
{
	@Test
	public void writesTheOrderFile() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/ukr-extract.sql");
		runner.pipeline(211, 211, FileExtractBuilderUKR.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(211);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 211");
		// Cp1251 is needed to read the Cyrillic text as written.
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp1251"));
		assertEquals(2, lines.size());
		String line = lines.get(0);
		assertTrue(line, line.startsWith("ENGLISH20 ENGLISH21 E20Web    000000021117.11.201009:08:07UKR300060 UKR012345Київська"));
		assertTrue(line, line.contains("12 3 45                       Тарас Шевченко Григорович"));
		// The key UA10MK0000000000001 is cut to its 17-character field, as in the Russian file.
		assertTrue(line, line.contains("06.05.1970YUA10MK00000000000eCAT   Yдля Тараса"));
		// The footer line follows the single order line.
		assertEquals("TRAILER 1", lines.get(1));
		assertEquals(List.of("800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id = 211"));
		runner.close();
	}

	@Test
	public void theOrderThatEndsABatchStartsTheNextFile() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// the order above as order 2130, in a folder of its own, and a one-item order 2131 of the same buyer
		runner.script("/com/zalvedex/util/english20/ukr-extract.sql", "211", "2130", "/extract/ukr/", "/extract/ukr-batch/");
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)"
			+ " VALUES (2131, 2130, 2130, 700, 'C-2131', '2010-11-17 09:08:07')");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (2131, 1, 2130)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (2131, 1, 1, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id)"
			+ " VALUES (2131, 1, 1, 'UA10MK0000000000001', 'P100')");
		// the sequence starts at 1, so two a batch ends the first file after order 2130, on the row of 2131
		runner.pipeline(2130, 2130, FileExtractBuilderUKR.class.getName(), 700, 750, 800, "vw_order_e20_extract", "ordersPerBatch", "2");
		// With ordersPerBatch 2, each order should land in a file of its own.
		List<String> log = runner.run(2130);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		assertEquals(List.of("2130", "2131"), runner.column("SELECT order_id FROM TDB_ExtractFileContents WHERE order_id IN (2130, 2131) ORDER BY order_id"));
		// Two distinct file ids show that the batch limit split the orders across files.
		assertEquals(2, runner.column("SELECT DISTINCT file_id FROM TDB_ExtractFileContents WHERE order_id IN (2130, 2131)").size());
		runner.close();
	}
}
