package com.zalvedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

/**
 * The monitor: the counts of sp_scheduler_monitor_report and yesterday's and today's log rows of
 * failed pipelines are mailed to each operator through the code's SMTP host (smtp.corp.example,
 * this machine by the hosts file).
 */
public class ScheduledProcessesMonitorTest
{
	@Test
	public void failedPipelinesAreMailed() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// CURRENT_TIMESTAMP places both rows in today's log, inside the report's
		// yesterday-and-today range.
		st.executeUpdate("INSERT INTO TDB_SchedulerLog (create_date, class_name, processor, method_name, pipeline_id, sequence_no, status) VALUES"
			+ " (CURRENT_TIMESTAMP, 'com.zalvedex.util.ChannelPipeline', NULL, 'run', 102, 1, 'Starting Pipeline'),"
			+ " (CURRENT_TIMESTAMP, 'com.zalvedex.util.PipelineStepProcessor', 'com.zalvedex.util.FTPClientProcessor', 'pipelineStepFailure', 102, 1, 'Processor failed')");
		database.dbClose();

		// GreenMail listens on the standard SMTP port 25, with authentication off so it accepts
		// mail without credentials.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		MimeMessage[] messages;
		try
		{
			// Messages are read before the finally block stops the server; the server is stopped
			// even if main throws.
			ScheduledProcessesMonitor.main(new String[0]);
			messages = mail.getReceivedMessages();
		}
		finally
		{
			mail.stop();
		}
		assertEquals(3, messages.length);
		assertEquals("ops-one@corp.example", messages[0].getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(messages[0]);
		// The report row is matched with its exact spacing: 102, 1, 0, 1 and then the processor
		// class.
		assertTrue(body, body.contains("102            1            0            1            com.zalvedex.util.FTPClientProcessor"));
		assertTrue(body, body.contains("\t102\t1\tcom.zalvedex.util.PipelineStepProcessor\tpipelineStepFailure\tcom.zalvedex.util.FTPClientProcessor\tProcessor failed"));
	}
}
