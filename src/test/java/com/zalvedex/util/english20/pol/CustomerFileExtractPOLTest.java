/*
 * Runs CustomerFileExtractPOL on data from pol-customer.sql with dataType Y and transactionSource
 * EM. It then checks the FTP file name stored in the pipeline's properties, the one local file
 * recorded for order 225, and that file's single fixed-width Cp852 line.
 */
package com.zalvedex.util.english20.pol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The Polish customer extract as a pipeline step: one Cp852 line a customer, in a file named for
 * the customer file type (NA), and the FTP name of the day in the property set.
 */
public class CustomerFileExtractPOLTest
{
	@Test
	public void writesOneLinePerCustomer() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.script("/com/zalvedex/util/english20/pol-customer.sql");
		runner.pipeline(225, 225, CustomerFileExtractPOL.class.getName(), 700, 750, 800, "vw_order_e20",
			"dataType", "Y", "transactionSource", "EM");
		List<String> log = runner.run(225);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		Date today = new Date();
		// Built from today's date: on 17 Nov 2010 it would be NA + 1117 + EM + 10 + Y1.txt, that
		// is NA1117EM10Y1.txt.
		String ftpName = "NA" + new SimpleDateFormat("MMdd").format(today) + "EM" + new SimpleDateFormat("yy").format(today) + "Y1.txt";
		assertTrue(runner.properties(225), runner.properties(225).contains("<FTPfilename>" + ftpName + "</FTPfilename>"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 225");
		assertEquals(1, files.size());
		// The local name is the plNA prefix, the full date and an underscore; anything after that
		// is not checked.
		assertTrue(files.get(0), files.get(0).startsWith("d:/extract/pol/plNA" + new SimpleDateFormat("yyyyMMdd").format(today) + "_"));
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp852"));
		// The whole line is compared; "EM0000225" is the transaction source followed by order 225
		// padded to seven digits.
		assertEquals(List.of("PL225" + " ".repeat(9) + "Józef               Wiśniewski          ul. Długa           7      3  "
			+ "Kraków             małopolskie        31147jw@example.org" + " ".repeat(26) + "TELDOM124445566      EM0000225"
			+ " ".repeat(63) + "19750403TELKOM601222333      KAMP01EM" + " ".repeat(18)), lines);
		runner.close();
	}
}
