/*
 * Runs FileExtractBuilderRO over ro-extract.sql and checks the Cp1250 file recorded for order 260:
 * one pipe-separated line per item, and order 260 moved to status 800.
 */
package com.zalvedex.util.english20.ro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Romanian extract as a pipeline step: one Cp1250 line an order item, each with the buyer's
 * opt status for the E20 preference read from the registration database.
 */
public class FileExtractBuilderROTest
{
	@Test
	public void writesEachItemWithTheBuyersOptStatus() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/ro-extract.sql");
		runner.pipeline(260, 260, FileExtractBuilderRO.class.getName(), 700, 750, 800, "vw_order_e20");
		List<String> log = runner.run(260);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 260");
		// Cp1250 holds the Romanian letters such as "Ş" and "ă" that the first line expects.
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp1250"));
		assertEquals(2, lines.size());
		// The line opens with SC260, the three names, the street, city, BV and postal code, each
		// followed by a pipe.
		assertTrue(lines.get(0), lines.get(0).startsWith("SC260|Ştefan|Popescu|Ion|Str. Lungă 5|Braşov|BV|500001|"));
		assertTrue(lines.get(0), lines.get(0).contains("|Y|X|2010.11.17|09:08:07|"));
		// Amounts print with two decimals; the second item shows 7.00 and 0.00.
		assertTrue(lines.get(0), lines.get(0).contains("|12.50|3.00|"));
		assertTrue(lines.get(1), lines.get(1).contains("|7.00|0.00|"));
		assertEquals(List.of("800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id = 260"));
		runner.close();
	}
}
