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
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp1251"));
		assertEquals(2, lines.size());
		String line = lines.get(0);
		assertTrue(line, line.startsWith("ENGLISH20 ENGLISH21 E20Web    000000021117.11.201009:08:07UKR300060 UKR012345Київська"));
		assertTrue(line, line.contains("12 3 45                       Тарас Шевченко Григорович"));
		assertTrue(line, line.contains("06.05.1970YUA10MK00000000000eCAT   Yдля Тараса"));
		assertEquals("TRAILER 1", lines.get(1));
		assertEquals(List.of("800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id = 211"));
		runner.close();
	}

	@Test
	public void theOrderThatEndsABatchStartsTheNextFile() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/ukr-batch.sql");
		// the sequence starts at 1, so two a batch ends the first file after order 2131, on the row of 2132
		runner.pipeline(2130, 2130, FileExtractBuilderUKR.class.getName(), 700, 750, 800, "vw_order_e20_extract", "ordersPerBatch", "2");
		List<String> log = runner.run(2130);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		assertEquals(List.of("2131", "2132"), runner.column("SELECT order_id FROM TDB_ExtractFileContents WHERE order_id IN (2131, 2132) ORDER BY order_id"));
		assertEquals(2, runner.column("SELECT DISTINCT file_id FROM TDB_ExtractFileContents WHERE order_id IN (2131, 2132)").size());
		runner.close();
	}
}
