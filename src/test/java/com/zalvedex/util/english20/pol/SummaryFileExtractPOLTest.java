/*
 * Runs SummaryFileExtractPOL over pol-summary.sql with createDateColumn order_date, dataType Y and
 * transactionSource EM. It then opens the .dbf file with DBFReader to check its fields and
 * records, and checks that orders 220 to 222 end at status 800.
 */
package com.zalvedex.util.english20.pol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.linuxense.javadbf.DBFReader;
import com.zalvedex.util.file.PipelineRun;

import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The Polish summary step writes a .dbf file with one record a date, marketing key, product and
 * source, counting its orders, under the name RI<MMdd>EM<yy><dataType>1.dbf.
 */
public class SummaryFileExtractPOLTest
{
	@Test
	public void writesOneRecordPerGroup() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/pol-summary.sql");
		runner.pipeline(220, 220, SummaryFileExtractPOL.class.getName(), 700, 750, 800, "vw_order_e20_extract",
			"createDateColumn", "order_date", "dataType", "Y", "transactionSource", "EM");
		List<String> log = runner.run(220);
		assertTrue(log.toString(), log.contains("Processor completed successfully"));

		Date today = new Date();
		// On 17 Nov 2010 this gives RI1117EM10Y1.dbf, the same shape the FTP test uploads.
		String name = "RI" + new SimpleDateFormat("MMdd").format(today) + "EM" + new SimpleDateFormat("yy").format(today) + "Y1.dbf";
		assertTrue(runner.properties(220), runner.properties(220).contains("<FTPfilename>" + name + "</FTPfilename>"));
		assertEquals(List.of("d:/extract/pol/" + name), runner.column("SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_name = '" + name + "'"));
		// Try-with-resources closes the stream even when an assertion inside it fails.
		try (InputStream in = new FileInputStream("d:/extract/pol/" + name))
		{
			DBFReader reader = new DBFReader(in);
			assertEquals(11, reader.getFieldCount());
			// Two records for three orders: the first group counts 2 and the second counts 1.
			assertEquals(2, reader.getRecordCount());
			Object[] first = reader.nextRecord();
			// Fields are read by position, indexes 3 to 10; indexes 0 to 2 and 8 are not checked.
			assertEquals("CAMP01", first[3].toString().trim());
			assertEquals("MKT001", first[4].toString().trim());
			assertEquals("1234567", first[5].toString().trim());
			assertEquals("0", first[6].toString().trim());
			assertEquals("1", first[7].toString().trim());
			assertEquals("WWW", first[9].toString().trim());
			assertEquals(2.0, ((Number) first[10]).doubleValue(), 0);
			Object[] second = reader.nextRecord();
			assertEquals("7654321", second[5].toString().trim());
			assertEquals(1.0, ((Number) second[10]).doubleValue(), 0);
		}
		// All three orders move to 800, both orders of the first group included.
		assertEquals(List.of("800", "800", "800"), runner.column("SELECT order_status FROM TDB_Order WHERE order_id IN (220, 221, 222)"));
		runner.close();
	}
}
