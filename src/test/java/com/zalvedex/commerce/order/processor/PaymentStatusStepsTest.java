/*
 * Checks two payment-status steps from end to end. The test turns off every existing schedule. It
 * then builds one single-step pipeline per processor, each with its own active schedule, and seeds
 * four orders for each pipeline. It runs SchedulerTask once and waits for its thread group to
 * empty. The expected rows show that only 'ccard' errors on pay status 6 or 8 are resolved: those
 * orders reach end status 3 and their last error is cleared. Pay status 1 orders and 'badzip'
 * errors stay open in start status 1.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The steps that resolve the open 'ccard' errors of orders whose payment was declined (pay status
 * 6 or 8) and send those orders on, run by SchedulerTask; other errors and payments stay.
 */
public class PaymentStatusStepsTest
{
	/**
	 * Collects the first column of every row as a string, in the query's order, so one
	 * assertEquals can compare a whole result set.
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
	 * Seeds one order whose payment, order and open error all share the given id. The payment type
	 * is 2 and the order starts in status 1, which is the start status of each pipeline built
	 * below.
	 */
	private static void order(Statement st, int id, int pipelineId, int payStatus, String errorCd) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, pay_status_id) VALUES (" + id + ", 2, " + payStatus + ")");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, last_error_cd) VALUES ("
			+ id + ", " + id + ", " + pipelineId + ", 1, '" + errorCd + "')");
		st.executeUpdate("INSERT INTO TDB_OrderError (order_id, error_cd, resolved) VALUES (" + id + ", '" + errorCd + "', 'N')");
	}

	@Test
	public void declinedCardErrorsAreResolved() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Deactivating every schedule first leaves only the schedules inserted here for
		// SchedulerTask to run.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		String[] steps = {"IVRPaymentStatusUpdater", "AtgToEpipeStatusUpdater"};
		for (int i = 0; i < steps.length; i++) {
			// Pipelines 440 and 441. Orders for step i get ids 460+10*i through 460+10*i+3, so the
			// second step's orders are 470 to 473.
			int id = 440 + i;
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + steps[i] + "')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
				+ " end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", 1, 2, 3)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
			order(st, 460 + 10 * i, id, 6, "ccard");
			order(st, 460 + 10 * i + 1, id, 8, "ccard");
			order(st, 460 + 10 * i + 2, id, 1, "ccard");
			order(st, 460 + 10 * i + 3, id, 6, "badzip");
		}

		// Waits at most 300 × 100 ms (30 s) for the group's threads to finish before reading
		// results.
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// The two steps leave different traces. The IVR step rewrites pay status 6 and 8 to 10 and
		// records IVR as resolver. The other step keeps the pay status and records its own class
		// name.
		assertEquals(List.of("460 3 null 10 Y IVR", "461 3 null 10 Y IVR", "462 1 ccard 1 N null", "463 1 badzip 6 N null",
				"470 3 null 6 Y AtgToEpipeStatusUpdater", "471 3 null 8 Y AtgToEpipeStatusUpdater", "472 1 ccard 1 N null", "473 1 badzip 6 N null"),
			column(st, "SELECT o.order_id || ' ' || o.order_status || ' ' || COALESCE(o.last_error_cd, 'null') || ' ' || p.pay_status_id || ' '"
				+ " || e.resolved || ' ' || COALESCE(e.resolved_by, 'null') FROM TDB_Order o JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id"
				+ " JOIN TDB_OrderError e ON e.order_id = o.order_id WHERE o.order_id BETWEEN 460 AND 473 ORDER BY o.order_id"));
		database.dbClose();
	}
}
