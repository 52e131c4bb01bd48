/*
 * Runs SCSFileExtractBuilder over data loaded from scs-extract.sql with the charset property set
 * to Cp1252, then reads the file recorded for order 270. It checks four lines: a header and an
 * item line for each of two items, keyed E20F270_1 and E20F270_2.
 */
package com.zalvedex.util.english20.fr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The French SCS extract as a pipeline step: each item row gives an order header line and an item
 * line, in the charset that the pipeline's charset property names.
 */
public class SCSFileExtractBuilderTest
{
	@Test
	public void writesAHeaderAndAnItemLinePerItem() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/scs-extract.sql");
		runner.pipeline(270, 270, SCSFileExtractBuilder.class.getName(), 700, 750, 800, "vw_order", "charset", "Cp1252");
		List<String> log = runner.run(270);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT DISTINCT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 270");
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath());
		// Two items, each giving a header line and an item line, make four lines.
		assertEquals(4, lines.size());
		assertTrue(lines.get(0), lines.get(0).trim().startsWith("E20F270_1;000;"));
		assertTrue(lines.get(0), lines.get(0).contains(" F270;00;003150;0;000250;E;000000000;M.;Luc;Martin;;;3 rue des Lilas;;75011;Paris "));
		assertTrue(lines.get(1), lines.get(1).endsWith("E20F270_1;001;LIV0001;000012;01;001990"));
		assertTrue(lines.get(2), lines.get(2).trim().startsWith("E20F270_2;000;"));
		assertTrue(lines.get(3), lines.get(3).endsWith("E20F270_2;001;LIV0002;000034;02;000455"));
		runner.close();
	}
}
