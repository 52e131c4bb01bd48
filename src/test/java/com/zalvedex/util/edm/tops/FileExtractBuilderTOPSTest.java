package com.zalvedex.util.edm.tops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
		runner.script("/com/zalvedex/util/edm/tops-extract.sql");
		runner.pipeline(240, 240, FileExtractBuilderTOPS.class.getName(), 700, 750, 800, "vw_order", "productCodeCol", "oracle_id");
		List<String> log = runner.run(240);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 240");
		assertEquals(List.of("240|A1 B2|2 1|9.50 3.00|1.00 0.00"), Files.readAllLines(new File(files.get(0)).toPath()));
		assertEquals(List.of("800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id = 240"));
		runner.close();
	}
}
