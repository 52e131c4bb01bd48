/*
 * Sets up one scheduled pipeline in the EPIPE database and two panels in the email automation
 * database, each through its own Database, then runs SchedulerTask once and counts each panel's
 * rows in panel_definition_email. Both connections stay open through the run and are closed in
 * finally, automation first.
 */
package com.zalvedex.commerce.order.processor.email;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * PanelDefinitionEmailPopulator by SchedulerTask: a panel whose schedule has started is filled by
 * the procedure its query names, with the panel id and the send date; a panel whose schedule has
 * not started is left alone.
 */
public class PanelDefinitionEmailPopulatorTest
{
	@Test
	public void startedPanelIsFilledByItsQuery() throws Exception
	{
		Database epipe = new Database();
		epipe.dbInit(Database.EPIPE);
		Statement st = epipe.getConnection().createStatement();
		Database automation = new Database();
		automation.dbInit(Database.EMAIL_AUTOMATION);
		Statement ea = automation.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (600010, 600010)");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (600010, 'com.zalvedex.commerce.order.processor.email.PanelDefinitionEmailPopulator')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (600010, 1, NULL, 600010)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (600010, 1, 'y')");

			// the panel's own filling procedure: one e-mail to a member, carrying the send date
			ea.execute("CREATE ALIAS fill_test_panel AS $$ int fill(java.sql.Connection c, Integer panel, String runDate) throws java.sql.SQLException {"
				+ " java.sql.PreparedStatement p = c.prepareStatement(\"INSERT INTO email_automation.panel_definition_email"
				+ " (panel_definition_id, email_template_id, name, email) VALUES (?, 1012, ?, 'panel-definition@example.com')\");"
				+ " p.setInt(1, panel); p.setString(2, runDate); p.executeUpdate(); return 0; } $$");
			// Both panels name the same procedure in query, so only their schedules differ.
			ea.executeUpdate("INSERT INTO panel_definition (panel_definition_id, email_template_id, panel_definition_name, query) VALUES"
				+ " (600010, 1012, 'started', 'fill_test_panel'), (600011, 1012, 'not yet', 'fill_test_panel')");
			// Panel 600010 began sending in the past, while 600011 starts 30 days from now.
			ea.executeUpdate("INSERT INTO template_schedule (email_template_id, panel_definition_id, sending_start_date) VALUES"
				+ " (1012, 600010, '2020-01-02 03:04:05'), (1012, 600011, DATEADD('DAY', 30, CURRENT_TIMESTAMP))");

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			ResultSet rs = ea.executeQuery("SELECT COUNT(*), MAX(name) FROM panel_definition_email WHERE panel_definition_id = 600010");
			rs.next();
			assertEquals(1, rs.getInt(1));
			// The stored name begins with the panel's sending_start_date, not with the day of the
			// run.
			assertEquals("2020-01-02", rs.getString(2).substring(0, 10));
			rs = ea.executeQuery("SELECT COUNT(*) FROM panel_definition_email WHERE panel_definition_id = 600011");
			rs.next();
			// The panel whose schedule has not started gets no row.
			assertEquals(0, rs.getInt(1));
		}
		finally
		{
			automation.dbClose();
			epipe.dbClose();
		}
	}
}
