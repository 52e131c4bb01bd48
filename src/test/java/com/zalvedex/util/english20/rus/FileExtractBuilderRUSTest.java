package com.zalvedex.util.english20.rus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Russian extract as a pipeline step: one Cp1251 line an order and marketing key, each
 * product repeated by its quantity, the footer, the file and its orders recorded, the orders moved
 * to the end status. The Paymentech trailer adds the pipeline's payment totals.
 */
public class FileExtractBuilderRUSTest
{
	@Test
	public void writesTheOrderFile() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/rus-extract.sql");
		runner.pipeline(210, 210, FileExtractBuilderRUS.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(210);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 210");
		assertEquals(1, files.size());
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp1251"));
		assertEquals(3, lines.size());
		String line = lines.get(0);
		// The fields are fixed width with no delimiter, so a changed width breaks this prefix.
		assertTrue(line, line.startsWith("ENGLISH20 ENGLISH21 E20Web    000000021017.11.201009:08:07RUS300060 RUS123456Московская"));
		assertTrue(line, line.contains("Иван Смирнов Петрович"));
		assertTrue(line, line.contains("12 3 45 "));
		// The 19-character key RU10MK0000000000001 is cut to the 17 characters of its field. The
		// line ends padded with 86 spaces.
		assertTrue(line, line.endsWith("YRU10MK00000000000eCAT   Yвниманию Ивана" + " ".repeat(86)));
		// The footer is a line of its own after the orders.
		assertEquals("TRAILER 1", lines.get(1));
		// the Paymentech trailer: lines so far, orders and amounts (in cents) of get_payment_totals
		assertEquals("T RECS=000000002 ORDS=000000001 $TOT=00000000001990 $SALE=00000000001990 $REFUND=00000000000000 ", lines.get(2));
		assertEquals(List.of("800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id = 210"));
		runner.close();
	}

	@Test
	public void writesAMarketingKeyShorterThanItsField() throws Exception
	{
		// the order above as order 212, in a folder of its own, with a marketing key of 6 characters
		PipelineRun runner = new PipelineRun();
		// Each pair replaces every occurrence in the script text, in order. The last pair shortens
		// the key to 6 characters.
		runner.script("/com/zalvedex/util/english20/rus-extract.sql", "210", "212", "/extract/rus/", "/extract/rus-short/", "RU10MK0000000000001", "RU10MK");
		runner.pipeline(212, 212, FileExtractBuilderRUS.class.getName(), 700, 750, 800, "vw_order_e20_extract");
		List<String> log = runner.run(212);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 212");
		String line = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp1251")).get(0);
		// The 6-character key is padded with 11 spaces to the 17-character field.
		assertTrue(line, line.contains("YRU10MK           eCAT   Y"));
		runner.close();
	}

	@Test
	public void theOrderThatEndsABatchStartsTheNextFile() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// the order above as order 2120, in a folder of its own, and a one-item order 2121 of the same buyer
		runner.script("/com/zalvedex/util/english20/rus-extract.sql", "210", "2120", "/extract/rus/", "/extract/rus-batch/");
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)"
			+ " VALUES (2121, 2120, 2120, 700, 'C-2121', '2010-11-17 09:08:07')");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (2121, 1, 2120)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (2121, 1, 1, 1)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id)"
			+ " VALUES (2121, 1, 1, 'RU10MK0000000000001', 'P100')");
		// the sequence starts at 1, so two a batch ends the first file after order 2120, on the row of 2121
		runner.pipeline(2120, 2120, FileExtractBuilderRUS.class.getName(), 700, 750, 800, "vw_order_e20_extract", "ordersPerBatch", "2");
		List<String> log = runner.run(2120);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		assertEquals(List.of("2120", "2121"), runner.column("SELECT order_id FROM TDB_ExtractFileContents WHERE order_id IN (2120, 2121) ORDER BY order_id"));
		// Two distinct file ids show that the batch limit split the orders across files.
		assertEquals(2, runner.column("SELECT DISTINCT file_id FROM TDB_ExtractFileContents WHERE order_id IN (2120, 2121)").size());
		runner.close();
	}
}
