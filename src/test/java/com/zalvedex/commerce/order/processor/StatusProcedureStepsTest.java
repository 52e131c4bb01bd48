/*
 * Checks four single-procedure steps chained in pipeline 478 (sequence 1→2→3→4, no status columns)
 * and run once by SchedulerTask. Default properties supply the new status, user preference,
 * sequence number and pipeline id. Rows in the suspension, message-history and panel e-mail tables
 * give each step two cases. Afterwards only the future suspension remains and one opt status
 * transaction exists for the user preference. Both panel e-mails carry their message's status (7
 * and 2), but only the one at 7 is flagged. curSeqNo rises by one and no failure is logged.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Steps that run one procedure each, by SchedulerTask in one pipeline: MoveTimeSideways ends the
 * suspensions that are due (ChangeOne), EmailExtractTransactionCreator records an opt status
 * transaction from its properties (epipe), email.SendStatusUpdater carries the message service's
 * status onto the panel e-mails (email_automation), IncrementHungarySeqNoStep counts the pipeline's
 * curSeqNo property up.
 */
public class StatusProcedureStepsTest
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
	public void dueSuspensionsEndTransactionIsRecordedAndSendStatusCarried() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			// The channel id differs from the pipeline id, and the recorded transaction must carry
			// the channel, 479.
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (478, 479)");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (478, 'com.zalvedex.commerce.order.processor.MoveTimeSideways')");
			// step 479 and 488 are shared with ChangeOneStepsTest, 482 with ReportMailStepsTest (tests run one
			// after another)
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (479, 'com.zalvedex.commerce.order.processor.EmailExtractTransactionCreator'),"
				+ " (482, 'com.zalvedex.commerce.order.processor.email.SendStatusUpdater'), (488, 'com.zalvedex.commerce.order.processor.IncrementHungarySeqNoStep')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES"
				+ " (478, 1, 2, 478), (478, 2, 3, 479), (478, 3, 4, 482), (478, 4, NULL, 488)");
			// newStatus 3 and userPreference 478 are the values the transaction must show.
			// curSeqNo starts at 41 and must read 42 after one run.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (478, 'newStatus', '3'),"
				+ " (478, 'userPreference', '478'), (478, 'curSeqNo', '41'), (478, 'pipelineId', '478')");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (478, 1, 'y')");

			// Two users with home addresses. The first suspension ended a day ago and the second
			// ends tomorrow, so only the first is due.
			st.executeUpdate("INSERT INTO changeone.dps_user_address (id, home_addr_id) VALUES ('status-478', 'status-478-home'), ('status-479', 'status-479-home')");
			st.executeUpdate("INSERT INTO changeone.dps_contact_info (id, user_id, susp_end_date) VALUES"
				+ " ('status-478-home', 'status-478', DATEADD(day, -1, GETDATE())), ('status-479-home', 'status-479', DATEADD(day, 1, GETDATE()))");

			// Message history and client message rows link each panel e-mail's JMS message id to a
			// server message with status 7 or 2.
			st.executeUpdate("INSERT INTO email_automation.message_history (email_template_id, message_id, status_id) VALUES"
				+ " (1012, 'status-server-478', 7), (1012, 'status-server-479', 2)");
			st.executeUpdate("INSERT INTO email_automation.client_message (client_message_id, server_message_id) VALUES"
				+ " ('status-jms-478', 'status-server-478'), ('status-jms-479', 'status-server-479')");
			st.executeUpdate("INSERT INTO email_automation.panel_definition_email (panel_definition_email_id, panel_definition_id, email_template_id,"
				+ " email, send_status_id) VALUES (478, 478, 1012, 'status-478@example.com', 180), (479, 478, 1012, 'status-479@example.com', 180)");
			st.executeUpdate("INSERT INTO email_automation.panel_definition_email_to_jms_message (panel_definition_email_id, messageid, status_transfer_flag)"
				+ " VALUES (478, 'status-jms-478', 0), (479, 'status-jms-479', 0)");

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// A due suspension loses its end date, and only the future one keeps it.
			assertEquals(List.of("status-479-home"), column(st, "SELECT id FROM changeone.dps_contact_info"
				+ " WHERE id LIKE 'status-47%' AND susp_end_date IS NOT NULL"));
			assertEquals(List.of("479 3"), column(st, "SELECT fulfillment_channel_id || ' ' || opt_status_id FROM tdb_opt_status_transaction"
				+ " WHERE user_preference_id = 478"));
			assertEquals(List.of("478 7 1", "479 2 0"), column(st, "SELECT e.panel_definition_email_id || ' ' || e.message_status_id || ' ' || j.status_transfer_flag"
				+ " FROM email_automation.panel_definition_email e JOIN email_automation.panel_definition_email_to_jms_message j"
				+ " ON j.panel_definition_email_id = e.panel_definition_email_id WHERE e.panel_definition_id = 478 ORDER BY 1"));
			assertEquals(List.of("42"), column(st, "SELECT value FROM TDB_PipelineDefaultProperty WHERE pipeline_id = 478 AND property_name = 'curSeqNo'"));
			// Any step failure or exception text logged for this pipeline fails the test.
			assertEquals(List.of(), column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 478 AND (status = 'Processor failed' OR status LIKE '%Exception%')"));
		}
		finally
		{
			// The database is closed even when an assertion fails.
			database.dbClose();
		}
	}
}
