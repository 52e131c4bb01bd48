/*
 * Starts a BatchHost on a free port in its own thread and points the paymentech.host and
 * paymentech.port system properties at it. It writes a two-line batch file and runs the
 * PaymentTechTCPIPFileTransferer step with localpath and localfilename properties. The test checks
 * the response file written beside the input, each line with DECLINED appended, and that the
 * pipeline's active property set names that file. It then runs the pipeline again after the host
 * is closed and expects a failure.
 */
package com.zalvedex.util.paymenttech;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.paymentech.BatchHost;
import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Paymentech transfer step sends the extract file over TCP to the batch host (the stand-in on
 * this machine, named by the paymentech.host/paymentech.port settings) and keeps its answer.
 */
public class PaymentTechTCPIPFileTransfererTest
{
	@Test
	public void sendsTheFileAndKeepsTheResponse() throws Exception
	{
		BatchHost host = new BatchHost(0);
		new Thread(host).start();
		System.setProperty("paymentech.host", "127.0.0.1");
		System.setProperty("paymentech.port", Integer.toString(host.getPort()));
		File dir = new File("target/paymentech-test/");
		dir.mkdirs();
		Files.write(new File(dir, "batch201.txt").toPath(), "S order 201\nS order 202\n".getBytes());

		PipelineRun runner = new PipelineRun();
		runner.pipeline(201, 201, PaymentTechTCPIPFileTransferer.class.getName(), 0, 0, 0, "",
			"localpath", dir.getPath() + "/", "localfilename", "batch201.txt");
		List<String> log = runner.run(201);
		host.close();

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		assertEquals(List.of("S order 201 DECLINED", "S order 202 DECLINED"),
			Files.readAllLines(new File(dir, "batch201.txt_response").toPath()));
		assertTrue(runner.properties(201).contains("<responselocalfilename>batch201.txt_response</responselocalfilename>"));

		// No host listening: the step fails.
		System.setProperty("paymentech.port", Integer.toString(host.getPort()));
		// This resets the schedule rows' status to 1 and clears the pipeline's log. run can then
		// start the pipeline again, and its result holds only the second run's statuses.
		runner.st.executeUpdate("UPDATE TDB_Schedule SET schedulestatus_id = 1");
		runner.st.executeUpdate("DELETE FROM TDB_SchedulerLog WHERE pipeline_id = 201");
		assertTrue(runner.run(201).contains("Processor failed"));
		runner.close();
	}
}
