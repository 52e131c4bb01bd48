/*
 * Checks SQLTransactionSender against a two-line file written under target/sql-transactions. The
 * pipeline's localpath and localfilename properties point the step at that file. SchedulerTask
 * runs once. The scheduler log must then hold one failure line for the second query and a final
 * count of 2, with no processor-wide failure.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * SQLTransactionSender run by SchedulerTask: each line of the file is a query whose first column
 * is its status; a nonzero status is logged and the rest still run.
 */
public class SQLTransactionSenderTest
{
	/**
	 * Returns column 1 of every row as strings, in query order.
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
	public void eachLineRunsAndFailuresAreLogged() throws Exception
	{
		File dir = new File("target/sql-transactions");
		// mkdirs lets the file be written even on a clean checkout.
		dir.mkdirs();
		FileWriter out = new FileWriter(new File(dir, "transactions487.sql"));
		// Order 487 does not exist, so the first query returns 0. Schedule 487 is inserted below,
		// so the second query returns 1 and is the one logged as failed.
		out.write("SELECT COUNT(*) FROM TDB_Order WHERE order_id = 487\nSELECT COUNT(*) FROM TDB_Schedule WHERE schedule_id = 487\n");
		out.close();

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Turning off every schedule first leaves only schedule 487 to run.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (487, 487)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (487, 'com.zalvedex.commerce.order.processor.SQLTransactionSender')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (487, 1, NULL, 487)");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (487, 'localpath', '" + dir.getPath() + "/'),"
			+ " (487, 'localfilename', 'transactions487.sql')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (487, 1, 'y')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Logs are ordered by log_id, so the failure comes before the summary. "Wrote 2" counts
		// both lines, including the one that failed.
		assertEquals(List.of("Failed to process : SELECT COUNT(*) FROM TDB_Schedule WHERE schedule_id = 487", "Wrote 2 transactions"),
			column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 487 AND processor LIKE '%SQLTransactionSender' AND method_name = 'run' ORDER BY log_id"));
		// A failing line must not make the whole step fail.
		assertEquals(List.of(), column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 487 AND status = 'Processor failed'"));
		database.dbClose();
	}
}
