package com.zalvedex.emailservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.messageservice.client.EmailSenderClient;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * EJB mail: EmailSenderClient hands an attribute map to the EmailBroadcaster bean in the embedded
 * container, which queues it on jms/queue/emailbroadcaster; the EmailSenderMessage bean fills a
 * message from it and the EmailSender bean merges template 702 and mails it through the fallback
 * SMTP host (mailrelay-a.example, this machine by the hosts file, port 25).
 */
public class EmailBroadcasterTest
{
	@Test
	public void queuedMessageIsMailed() throws Exception
	{
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=email_automation");
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)"
			+ " VALUES (702, 'Order summary', 'UTF-8', 'orders@example.com', 'help@example.com', 'summary mail', 'en', 'US')");
		st.executeUpdate("INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (702, 1, 1, 'com/zalvedex/emailservice/702.vm')");
		st.executeUpdate("INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (702, 'count', 'orders', NULL)");
		conn.close();

		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try
		{
			HashMap attributes = new HashMap();
			ArrayList recipients = new ArrayList();
			recipients.add("ops702@example.org");
			HashMap parameters = new HashMap();
			parameters.put("count", "12");
			attributes.put("recipients", recipients);
			attributes.put("templateId", new Integer(702));
			attributes.put("parameters", parameters);

			EmailSenderClient client = new EmailSenderClient();
			client.init();
			client.sendMessage(attributes);
			client.destroy();

			assertTrue(mail.waitForIncomingEmail(30000, 1));
			MimeMessage message = mail.getReceivedMessages()[0];
			assertEquals("ops702@example.org", message.getAllRecipients()[0].toString());
			assertEquals("Order summary", message.getSubject());
			assertEquals("orders@example.com", message.getFrom()[0].toString());
			String body = GreenMailUtil.getBody(message);
			assertTrue(body, body.contains("12 orders today"));
		}
		finally
		{
			// the sender still closes its connection after the mail arrives; a failed close would
			// roll the message back and send it again
			Thread.sleep(1000);
			mail.stop();
		}
	}

	@Test
	public void messageThatFailsToSendIsDeliveredAgain() throws Exception
	{
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=email_automation");
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)"
			+ " VALUES (5540, 'Order summary', 'UTF-8', 'orders@example.com', 'help@example.com', 'summary mail', 'en', 'US')");
		st.executeUpdate("INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (5540, 1, 1, 'com/zalvedex/emailservice/702.vm')");
		st.executeUpdate("INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (5540, 'count', 'orders', NULL)");
		st.executeUpdate("INSERT INTO panel_definition_email (panel_definition_email_id, panel_definition_id, email_template_id, name, email)"
			+ " VALUES (5541, 5542, 5540, 'Ops', 'ops5540@example.org')");

		HashMap attributes = new HashMap();
		ArrayList recipients = new ArrayList();
		recipients.add("ops5540@example.org");
		HashMap parameters = new HashMap();
		parameters.put("count", "3");
		attributes.put("recipients", recipients);
		attributes.put("templateId", new Integer(5540));
		attributes.put("parameters", parameters);
		attributes.put("emailId", "5541");

		// no SMTP server yet: the first send fails and marks the panel e-mail failed (300)
		EmailSenderClient client = new EmailSenderClient();
		client.init();
		client.sendMessage(attributes);
		client.destroy();
		boolean failed = false;
		for (int i = 0; i < 300 && !failed; i++)
		{
			Thread.sleep(100);
			failed = st.executeQuery("SELECT 1 FROM panel_definition_email WHERE panel_definition_email_id = 5541 AND send_status_id = 300").next();
		}
		assertTrue(failed);

		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try
		{
			assertTrue(mail.waitForIncomingEmail(30000, 1));
			assertEquals("ops5540@example.org", mail.getReceivedMessages()[0].getAllRecipients()[0].toString());
		}
		finally
		{
			// the sender still closes its connection after the mail arrives; a failed close would
			// roll the message back and send it again
			Thread.sleep(1000);
			mail.stop();
			conn.close();
		}
	}
}
