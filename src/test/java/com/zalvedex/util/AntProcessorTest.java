/*
 * Registers pipeline 103 with one step run by AntProcessor, an inactive schedule and the build
 * file and target as default properties, runs it through FileExtractBuilderTest's runPipeline, and
 * reads both the file the target writes and the scheduler log.
 */
package com.zalvedex.util;

import static com.zalvedex.util.FileExtractBuilderTest.column;
import static com.zalvedex.util.FileExtractBuilderTest.runPipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * The Ant job: AntProcessor runs the target of the build file named by the pipeline's
 * properties, handing it the pipeline id, the sequence number and the environment.
 */
public class AntProcessorTest
{
	@Test
	public void buildFileTargetRunsAsAStep() throws Exception
	{
		// Deleted first so the check below cannot pass on a file left by an earlier run.
		File out = new File("target/ant-step.txt");
		out.delete();
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (103, 'com.zalvedex.util.AntProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (103, 103)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (103, 1, NULL, 103)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (103, 'n')");
		// The build file comes from test resources under target/test-classes; write is the target
		// to run.
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES"
			+ " (103, 'antBuildFile', 'target/test-classes/com/zalvedex/util/ant-step.xml'), (103, 'antDefaultTarget', 'write')");

		runPipeline(103);

		// The target writes what it was handed: pipeline id 103, sequence number 1 and the
		// environment DEV.
		assertEquals("pipeline 103 step 1 in DEV", new String(Files.readAllBytes(out.toPath())));
		// column returns one string per row, so the check passes if any log row of the pipeline
		// has that status.
		assertTrue(column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 103").contains("Processor completed successfully"));
		database.dbClose();
	}
}
