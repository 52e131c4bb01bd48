/*
 * Loads the EPIPE database through Database with a pipeline script, then runs pipeline 701 in its
 * own thread group against an in-process SMTP server. It waits until the group has no active
 * threads or about 60 seconds pass. It then turns every received mail into a "recipient: subject:
 * body" line and compares the sorted lines with the five expected ones. Finally it checks the
 * database effects: user 701's phase-mail flag is reset to N, and user 702 has a sent-newsletter
 * log row.
 */
package com.zalvedex.emailutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.util.ChannelPipeline;
import com.zalvedex.util.Database;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.h2.tools.RunScript;
import org.junit.Test;

/**
 * The e-mail steps in pipeline 701 (email-steps.sql): the phase mail of a ChangeOne member, who is
 * then marked as mailed; the third-day newsletter, logged in RD_Email_Sent; the NWPC reminder to
 * parents and teachers of attending students; the NWPC notification to the teacher. All go
 * through EmailSender to mailrelay-a.example (this machine by the hosts file, port 25).
 */
public class EmailStepsTest
{
	@Test
	public void stepsMailTheirRecipients() throws Exception
	{
		Database database = new Database();
		// dbInit must run before getConnection. The same connection is reused for the checks after
		// the pipeline, so it stays open until dbClose at the end.
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		RunScript.execute(conn, new InputStreamReader(getClass().getResourceAsStream("email-steps.sql"), "UTF-8"));

		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		List<String> mails = new ArrayList<String>();
		try
		{
			ThreadGroup group = new ThreadGroup("email-steps");
			// Only the thread group is kept, so its activeCount is the only sign that the pipeline
			// has finished.
			new ChannelPipeline(701, group);
			// The loop polls every 100 ms for at most 600 rounds. If no thread is active yet when
			// it first checks, activeCount is 0 and the loop ends at once.
			for (int i = 0; i < 600 && group.activeCount() > 0; i++)
				Thread.sleep(100);
			MimeMessage[] messages = mail.getReceivedMessages();
			for (int i = 0; i < messages.length; i++)
				mails.add(messages[i].getAllRecipients()[0] + ": " + messages[i].getSubject() + ": " + GreenMailUtil.getBody(messages[i]).trim());
		}
		finally
		{
			mail.stop();
		}
		// Sorting makes the comparison independent of the order in which the steps delivered their
		// mails.
		Collections.sort(mails);
		assertEquals(List.of(
			"new702@example.org: Your first newsletter: Hello Lee, welcome to the newsletter.",
			"parent701@example.org: Reminder: the event is coming: We look forward to seeing you at the event.",
			"phase701@example.org: Welcome to phase 18: Hi Pat, you reached phase 18.",
			"teacher702@example.org: A student of your school registered: Dear Ms Kay, Sam Lo has registered; please confirm Sam's attendance.",
			"teacher702@example.org: Reminder: the event is coming: We look forward to seeing you at the event."), mails);

		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery("SELECT send_phase_chg_email FROM changeone.dps_user WHERE id = '701'");
		assertTrue(rs.next());
		assertEquals("N", rs.getString(1));
		rs = st.executeQuery("SELECT email_address, template_id, email_status FROM changeone.RD_Email_Sent WHERE dps_user_id = '702'");
		assertTrue(rs.next());
		// The three columns are joined so that address, template id 128 and status 1 are checked
		// in one assertion.
		assertEquals("new702@example.org 128 1", rs.getString(1) + " " + rs.getInt(2) + " " + rs.getInt(3));
		database.dbClose();
	}
}
