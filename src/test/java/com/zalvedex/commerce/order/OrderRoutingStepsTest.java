/*
 * Routes orders through SchedulerTask instead of starting pipelines directly. Each test switches
 * off every existing schedule and registers its own pipelines as active one-step schedules with
 * statuses 100, 101, 102. It seeds rows at status 100, runs one scheduler pass and waits for its
 * threads, then reads the new pipeline ids. column gathers one column across rows, so several
 * orders can be checked in key order.
 */
package com.zalvedex.commerce.order;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

/**
 * The re-routing steps, run by SchedulerTask from their pipeline rows: CaIvrPipelineSplitter moves
 * its pipeline's orders to pipeline 205577 at status 700, EStorePipelineSplitter to 205583 at 2200;
 * EDMPLPipelineUpdater sends an order whose billing profile has an xref to 205371 and one without to
 * 205370; EDMPLSweepsPipelineUpdater sends sweepstakes registrations to 205373 and 205372 alike.
 */
public class OrderRoutingStepsTest
{
	/**
	 * Unlike BillingConvertersTest.row, this reads every row but only the first column, one list
	 * entry per row in query order.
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

	/**
	 * Writes the step, channel, pipeline-step, default-property and schedule rows under one id.
	 * The fulfillmentChannelID property equals the id, and the schedule is active ('y') so a
	 * SchedulerTask pass picks it up.
	 */
	private static void pipeline(Statement st, int id, String processor) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", '" + processor + "')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", 100, 101, 102)");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'fulfillmentChannelID', '" + id + "')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
	}

	/**
	 * Profile, payment and order share one id, and the order starts at status 100, the pipelines'
	 * start status. The profile's xref row is written only when xref is non-null, which lets one
	 * pipeline hold an order of each kind.
	 */
	private static void order(Statement st, int id, int pipelineId, String xref) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, email) VALUES (" + id + ", 'Router', 'r" + id + "@example.com')");
		if (xref != null)
			st.executeUpdate("INSERT INTO tdb_profile_addrdetail (profile_id, xref_txt) VALUES (" + id + ", '" + xref + "')");
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id) VALUES (" + id + ", 1, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (" + id + ", " + id + ", " + pipelineId + ", 100)");
	}

	/**
	 * Runs one SchedulerTask pass in a fresh group and waits up to 300 × 100 ms (30 seconds) for
	 * the group's threads to end. There is no log check here, so a lingering thread holds the wait
	 * until the limit.
	 */
	private static void runDuePipelines() throws Exception
	{
		ThreadGroup group = new ThreadGroup("routing");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);
	}

	@Test
	public void ordersAreMovedToTheirNextPipelines() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Switching off every existing schedule first means only the pipelines added below run in
		// this pass.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		pipeline(st, 310, "com.zalvedex.commerce.order.ca_ivr.processor.CaIvrPipelineSplitter");
		pipeline(st, 320, "com.zalvedex.commerce.order.edm.processor.EDMPLPipelineUpdater");
		pipeline(st, 9152, "com.zalvedex.commerce.order.na_int.processor.EStorePipelineSplitter");
		// Orders 320 (with xref) and 321 (without) share pipeline 320, so both branches of the
		// updater are exercised in one run.
		order(st, 310, 310, null);
		order(st, 320, 320, "X320");
		order(st, 321, 320, null);
		order(st, 9152000, 9152, null);

		runDuePipelines();

		// The || concatenation checks pipeline and status in one string, e.g. "205577 700".
		assertEquals(List.of("205577 700"), column(st, "SELECT fulfillment_pipeline_id || ' ' || order_status FROM TDB_Order WHERE order_id = 310"));
		// ORDER BY order_id puts 320, the order with an xref, first.
		assertEquals(List.of("205371", "205370"), column(st, "SELECT fulfillment_pipeline_id FROM TDB_Order WHERE order_id IN (320, 321) ORDER BY order_id"));
		assertEquals(List.of("205583 2200"), column(st, "SELECT fulfillment_pipeline_id || ' ' || order_status FROM TDB_Order WHERE order_id = 9152000"));
		database.dbClose();
	}

	@Test
	public void sweepsRegistrationsAreMovedByTheirXref() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		pipeline(st, 9150, "com.zalvedex.commerce.order.edm.processor.EDMPLSweepsPipelineUpdater");
		// The sweeps pipeline reads its own view and calls its own procedures, set here because
		// pipeline() leaves these columns empty.
		st.executeUpdate("UPDATE TDB_FulfillmentChannelPipeline SET base_view_name = 'vw_edm_sweeps_xref',"
			+ " mark_for_processing_sp = '{? = call sp_mark_for_processing_sweeps (?, ?, ?, ?) }',"
			+ " mark_completed_sp = '{? = call sp_complete_processing_sweeps (?, ?, ?, ?) }' WHERE pipeline_id = 9150");
		// Only 9150001 gets an xref; both registrations start in pipeline 9150 at status 100.
		st.executeUpdate("INSERT INTO tdb_profile_addrdetail (profile_id, xref_txt) VALUES (9150001, 'X9150001')");
		for (int profileId : new int[] {9150001, 9150002})
			st.executeUpdate("INSERT INTO edm_sweeps_registration (profile_id, fulfillment_pipeline_id, order_status) VALUES (" + profileId + ", 9150, 100)");

		runDuePipelines();

		// Expected routing: 9150001, with its xref, goes to 205373, and 9150002 goes to 205372.
		assertEquals(List.of("205373", "205372"), column(st, "SELECT fulfillment_pipeline_id FROM edm_sweeps_registration"
			+ " WHERE profile_id IN (9150001, 9150002) ORDER BY profile_id"));
		database.dbClose();
	}
}
