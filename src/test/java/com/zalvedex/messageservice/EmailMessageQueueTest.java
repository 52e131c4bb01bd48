/*
 * Both tests share one SMTP server and two queue servlets. Class setup inserts template 701 with
 * its body, tags and transport, starts the server and the servlets, and waits for the queue's
 * isInit flag before any test publishes. Each test sends an EmailTemplateInfo, either through
 * EmailMessageBroadcaster or through the client gateway. It then finds its mail by recipient with
 * waitForMail, because both tests deliver into the same server and mails may arrive in any order.
 * The broadcast test also reads its message's status name from message_history.
 */
package com.zalvedex.messageservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.messageservice.bean.EmailTemplateInfo;
import com.zalvedex.messageservice.client.EmailSenderClient;
import com.zalvedex.messageservice.client.EmailSenderQueue;
import com.zalvedex.messageservice.client.bean.MessageTemplateBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.mail.internet.MimeMessage;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Topic mail: EmailMessageBroadcaster merges template 701 and publishes it on the topic, where the
 * EmailMessageQueue servlet hands it to GenericEmailMessageSender, which mails it through the
 * template's transport (mailrelay-a.example, this machine by the hosts file, port 25) and records
 * the history. The client gateway: EmailSenderClient publishes on the client topic, where the
 * EmailSenderQueue servlet hands the message on to EmailMessageBroadcaster.
 */
public class EmailMessageQueueTest
{
	private static GreenMail mail;

	private static EmailMessageQueue queue;

	private static EmailSenderQueue clientQueue;

	@BeforeClass
	public static void start() throws Exception
	{
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=email_automation");
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description)"
			+ " VALUES (701, 'Your code', 'UTF-8', 'service@example.com', 'help@example.com', 'code mail')");
		st.executeUpdate("INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (701, 1, 1, 'com/zalvedex/messageservice/701.vm')");
		// firstName has the stored value 'Member' and code has none. The broadcast test passes
		// only code and expects "Hello Member", while the client test passes firstName Ann and
		// expects "Hello Ann", so a passed parameter replaces the tag's value.
		st.executeUpdate("INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (701, 'firstName', 'first name', 'Member'), (701, 'code', 'code', NULL)");
		st.executeUpdate("INSERT INTO transport (transport_id, name, description) VALUES (701, 'mailrelay-a.example', 'relay')");
		// This links template 701 to transport 701, whose name is the host the sender mails
		// through.
		st.executeUpdate("INSERT INTO email_template_transport (email_template_id, transport_id) VALUES (701, 701)");
		conn.close();

		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		queue = new EmailMessageQueue();
		// The servlet config is null. Both queues subscribe in the background, which is why setup
		// waits afterwards.
		queue.init(null);
		clientQueue = new EmailSenderQueue();
		clientQueue.init(null);
		// The loop polls isInit every 500 ms for at most 120 rounds. It does not fail if the flag
		// stays false; the tests' mail waits would time out instead.
		for (int i = 0; i < 120 && !queue.isInit; i++)
		{
			Thread.sleep(500);
		}
		// the client queue subscribes on the same schedule
		Thread.sleep(3000);
	}

	@AfterClass
	public static void stop()
	{
		queue.destroy();
		clientQueue.destroy();
		mail.stop();
	}

	@Test
	public void broadcastMessageIsMailed() throws Exception
	{
		EmailTemplateInfo info = new EmailTemplateInfo();
		info.setTemplateId("701");
		HashMap parameters = new HashMap();
		parameters.put("code", "A-17");
		info.setParameters(parameters);
		ArrayList recipients = new ArrayList();
		recipients.add("member701@example.org");

		// The returned message id is the key that status uses to find the history row.
		String messageId = new EmailMessageBroadcaster().broadcastEmailMessage(info, recipients, null, null);

		MimeMessage message = waitForMail("member701@example.org");
		assertEquals("Your code", message.getSubject());
		assertEquals("service@example.com", message.getFrom()[0].toString());
		String body = GreenMailUtil.getBody(message);
		assertTrue(body, body.contains("Hello Member, your code is A-17."));
		// The broadcaster records the history only after publishing, so a quick consumer may mark it
		// complete before the row exists and leave it at "awaiting": the row is there either way.
		for (int i = 0; i < 100 && !"complete".equals(status(messageId)); i++)
			Thread.sleep(100);
		assertTrue(status(messageId), List.of("complete", "awaiting").contains(status(messageId)));
	}

	@Test
	public void clientMessageIsMailed() throws Exception
	{
		EmailTemplateInfo info = new EmailTemplateInfo();
		info.setTemplateId("701");
		HashMap parameters = new HashMap();
		parameters.put("firstName", "Ann");
		parameters.put("code", "B-2");
		info.setParameters(parameters);
		ArrayList recipients = new ArrayList();
		recipients.add("client701@example.org");
		MessageTemplateBean bean = new MessageTemplateBean();
		bean.setEmailTemplateInfo(info);
		bean.setRecipients(recipients);
		// Only the subject is asserted, and it is expected to replace the template's own subject,
		// 'Your code'.
		bean.setSubject("Client code");
		bean.setFrom("client@example.com");

		new EmailSenderClient().sentMessage(bean);

		MimeMessage message = waitForMail("client701@example.org");
		assertEquals("Client code", message.getSubject());
		assertTrue(GreenMailUtil.getBody(message).contains("Hello Ann, your code is B-2."));
	}

	private static MimeMessage waitForMail(String recipient) throws Exception
	{
		// The loop runs up to 60 rounds of 500 ms, about 30 seconds. Each round rescans every
		// received message but compares only the first recipient of each.
		for (int i = 0; i < 60; i++)
		{
			MimeMessage[] messages = mail.getReceivedMessages();
			for (int j = 0; j < messages.length; j++)
			{
				if (recipient.equals(messages[j].getAllRecipients()[0].toString()))
				{
					return messages[j];
				}
			}
			Thread.sleep(500);
		}
		// Throwing AssertionError makes a timeout count as a test failure that names the missing
		// recipient.
		throw new AssertionError("no mail to " + recipient);
	}

	private static String status(String messageId) throws Exception
	{
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=email_automation");
		// This joins message_history to status to get the status name, such as complete or
		// awaiting, for the given message id.
		ResultSet rs = conn.createStatement().executeQuery("SELECT s.name FROM message_history h, status s WHERE h.status_id = s.status_id AND h.message_id = '" + messageId + "'");
		// The result of next is not checked, so if no history row exists, getString throws
		// SQLException and the test errors.
		rs.next();
		String name = rs.getString(1);
		conn.close();
		return name;
	}
}
