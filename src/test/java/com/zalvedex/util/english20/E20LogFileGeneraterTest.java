/*
 * Runs the log step alone in pipeline 202, with statuses 0 and an empty view name, and checks the
 * lines it appends to the named log file.
 */
package com.zalvedex.util.english20;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/** The log step appends one line a run about the file the pipeline made. */
public class E20LogFileGeneraterTest
{
	@Test
	public void appendsALineForTheFile() throws Exception
	{
		File dir = new File("target/e20log-test/");
		dir.mkdirs();
		// Deleting the old log first keeps lines from earlier runs out of the count, since the
		// step appends.
		new File(dir, "FTP_RU.log").delete();
		PipelineRun runner = new PipelineRun();
		runner.pipeline(202, 202, E20LogFileGenerater.class.getName(), 0, 0, 0, "", "linesInFile", "7",
			"remotefilename", "RussiaE20RU.20101117.txt", "logFilePath", dir.getPath() + "/", "logFileName", "FTP_RU.log");
		List<String> log = runner.run(202);
		runner.close();

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> lines = Files.readAllLines(new File(dir, "FTP_RU.log").toPath());
		// After one run the file has two lines; the first names the remote file and ends with the
		// count 7 taken from linesInFile.
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith("Fulfillment Order File: RussiaE20RU.20101117.txt\tCreated on: "));
		assertTrue(lines.get(0), lines.get(0).endsWith(" contains \t7 orders."));
	}
}
