/*
 * Starts one SchedulerTask with a fresh thread group after deactivating every schedule and adding
 * three. Pipeline 10 runs AdminPipelineStepProcessor twice, pipeline 11's step names a class that
 * does not exist, and schedule 12 has run_minute -1. The test waits for the group's threads to
 * end. It then checks the log order of 10, its schedule status and saved properties, the
 * class-not-found failure of 11 and the absence of any row for 12. Finally it constructs a
 * ChannelPipeline for 11 again.
 */
package com.zalvedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The scheduler's job: a due pipeline is started by SchedulerTask and its steps run in a
 * ChannelPipeline; a step naming a missing class ends the pipeline in its failure path.
 */
public class SchedulerTaskTest
{
	/**
	 * Returns the first column of each row as a String; getString gives null for an SQL NULL.
	 */
	private static List<String> column(Statement st, String sql) throws Exception
	{
		List<String> values = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	@Test
	public void duePipelinesRunTheirStepsAndAreLogged() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Keeps schedules already in the database from starting during the test.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (10, 'com.zalvedex.util.AdminPipelineStepProcessor')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (11, 'com.zalvedex.util.NoSuchProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (10, 10)");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (11, 11)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (10, 1, 2, 10)");
		// Step 10 runs twice: sequence 1 leads to 2, and the NULL next_sequence_no ends the
		// pipeline.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (10, 2, NULL, 10)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (11, 1, NULL, 11)");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (10, 'greeting', 'hello')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (10, 1, 'y')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (11, 1, 'y')");
		// not due: another minute of the hour
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active, run_minute) VALUES (12, 1, 'y', -1)");

		// A dedicated group lets the wait below count only the threads the task starts.
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		// Polls every 100 ms for at most 300 rounds, about 30 seconds, and stops as soon as
		// activeCount reports no live thread.
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// each step logs the thread count of the group, then its completion
		assertEquals(List.of("Starting Pipeline", "Loading properties for sequence number", "Starting processor",
			"Active Threads", "Processor completed successfully", "Loading properties for sequence number",
			"Starting processor", "Active Threads", "Processor completed successfully",
			"Loading properties for sequence number", "Pipeline Complete"),
			column(st, "SELECT CASE WHEN status LIKE 'Active Threads: %' THEN 'Active Threads' ELSE status END"
				+ " FROM TDB_SchedulerLog WHERE pipeline_id = 10 ORDER BY log_id"));
		// Schedule 10 is back at status 1 after its run.
		assertEquals(List.of("1"), column(st, "SELECT schedulestatus_id FROM TDB_Schedule WHERE schedule_id = 10"));
		// The single default property greeting=hello is saved as the active property set's XML.
		assertEquals(List.of("<?xml version=\"1.0\"?><PropertySet><greeting>hello</greeting></PropertySet>"),
			column(st, "SELECT keypair_xmlstream FROM TDB_PropertySet WHERE pipeline_id = 10 AND active = 'y'"));

		List<String> failed = column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 11 ORDER BY log_id");
		// The failure status names the exception and the missing class.
		assertTrue(failed.toString(), failed.contains("ClassNotFoundException: com.zalvedex.util.NoSuchProcessor"));
		// The schedule that is not due leaves no log row.
		assertTrue(column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 12").isEmpty());

		// A pipeline whose schedule is still running is not started again.
		new ChannelPipeline(11, group);
		// The DESC order puts the row just written first.
		assertEquals("Process Already Running",
			column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 11 ORDER BY log_id DESC").get(0));
		database.dbClose();
	}
}
