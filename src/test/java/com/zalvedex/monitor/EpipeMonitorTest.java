package com.zalvedex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.util.Database;

/**
 * The scheduler-log monitor: a failed step of pipeline 375 in the last three hours is mailed to
 * the operators and the site admin, and the billing notice goes out. The status is matched without
 * case, as SQL Server does: ChannelPipeline's "ClassNotFoundException" of pipeline 377 is mailed too.
 * Then pipeline 376, still marked running, is mailed as not completed (and the billing notice goes
 * out again).
 */
public class EpipeMonitorTest
{
	@Test
	public void recentPipelineErrorsAreMailed() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// Clears every older error-like row so that only the two rows inserted next are reported.
		st.executeUpdate("DELETE FROM TDB_SchedulerLog WHERE status LIKE '%failed%' OR status LIKE '%error%' OR status LIKE '%exception%' OR status LIKE '%illegal%'");
		st.executeUpdate("INSERT INTO TDB_SchedulerLog (create_date, class_name, processor, method_name, pipeline_id, sequence_no, status) VALUES"
			+ " (CURRENT_TIMESTAMP, 'com.zalvedex.util.PipelineStepProcessor', 'com.zalvedex.util.FTPClientProcessor', 'pipelineStepFailure', 375, 1, 'Processor failed'),"
			+ " (CURRENT_TIMESTAMP, 'com.zalvedex.util.ChannelPipeline', 'com.example.Missing', 'runSequence', 377, 1, 'ClassNotFoundException: com.example.Missing')");
		// Moves every other schedule off status 2, so 376 is the only one that stays running.
		st.executeUpdate("UPDATE TDB_Schedule SET schedulestatus_id = 1 WHERE schedulestatus_id = 2");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id) VALUES (376, 2)");
		database.dbClose();

		// Authentication is disabled so the monitor can send without logging in.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		MimeMessage[] messages;
		try
		{
			EpipeMonitor.main(new String[0]);
			// Messages are read before stop(), because the finally block shuts the server down.
			messages = mail.getReceivedMessages();
		}
		finally
		{
			mail.stop();
		}
		// 13 = 4 error mails + 3 not-completed mails + 6 billing notices, as counted below.
		assertEquals(13, messages.length);
		int errors = 0, notCompleted = 0, billing = 0;
		for (MimeMessage message : messages)
		{
			String body = GreenMailUtil.getBody(message).trim();
			if (body.startsWith("Epipe errors in pipelines: ["))
			{
				assertTrue(body, body.contains("375") && body.contains("377"));
				errors++;
			}
			else if (body.equals("Epipe pipeline did not comlpete: [376]"))
				notCompleted++;
			else if (message.getSubject().equals("Attached Bill Order Transmission Error"))
				billing++;
		}
		assertEquals(4, errors);
		assertEquals(3, notCompleted);
		assertEquals(6, billing);
	}
}
