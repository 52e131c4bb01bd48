/*
 * Runs a two-step pipeline twice through SchedulerTask and checks that a paid order is accrued
 * only once while each run logs the refused partner file. The test resets the schedule between
 * runs, then reads back the accrual and scheduler log rows.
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
 * Steps that run one procedure, by SchedulerTask: ChangeOneIncomeAccrual accrues the paid orders
 * once; InternetPartnerFileSummaryMonitor logs the partner files refused in the last day.
 */
public class OneProcedureStepsTest
{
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
	public void paidOrdersAreAccruedAndRefusedFilesLogged() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (485, 485)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (485, 'com.zalvedex.commerce.order.processor.ChangeOneIncomeAccrual'),"
			+ " (486, 'com.zalvedex.commerce.order.processor.InternetPartnerFileSummaryMonitor')");
		// Step 1 has all statuses 0 and points to sequence 2; step 2 takes orders from 1 through 2
		// to 3 and ends the pipeline.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (485, 1, 2, 485, 0, 0, 0), (485, 2, NULL, 486, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (485, 1, 'y')");
		// Payment 485 has pay status 1 and 486 pay status 6. Only order 485, at 19.95, is expected
		// in TDB_IncomeAccrual, although both orders sit in pipeline 499, not 485.
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, pay_status_id, amount) VALUES (485, 2, 1, 19.95), (486, 2, 6, 9.95)");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (485, 485, 499, 1), (486, 486, 499, 1)");
		// Only the file with good_file 'N' is expected in the log.
		st.executeUpdate("INSERT INTO tdb_internetpartner_file_summary (guid, internet_partner_id, file_name, good_file) VALUES"
			+ " ('partner-485', 485, 'partner485.txt', 'N'), ('partner-486', 486, 'partner486.txt', 'Y')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);
		// a second run accrues nothing again
		st.executeUpdate("UPDATE TDB_Schedule SET schedulestatus_id = 1 WHERE schedule_id = 485");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		assertEquals(List.of("485 19.95"), column(st, "SELECT order_id || ' ' || amount FROM TDB_IncomeAccrual WHERE order_id IN (485, 486)"));
		// Two identical rows, one from each run, in log_id order.
		assertEquals(List.of("Error - file: partner485.txt, InternetPartner: 485", "Error - file: partner485.txt, InternetPartner: 485"),
			column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 485 AND status LIKE 'Error - file: partner48%' ORDER BY log_id"));
		assertEquals(List.of(), column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 485 AND status = 'Processor failed'"));
		database.dbClose();
	}
}
