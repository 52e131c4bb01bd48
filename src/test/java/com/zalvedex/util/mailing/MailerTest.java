/*
 * Runs Mailer against a local GreenMail SMTP server on a free port. One test sends an HTML body
 * and a text attachment and reads back the received multipart message, then checks that a Mailer
 * with only a subject throws MissingArgumentMailerException. The other points the session at a
 * port with no listener and expects MailerException. Both tests pass their own javax.mail Session,
 * whose mail.smtp properties carry the host and port.
 */
package com.zalvedex.util.mailing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.messageservice.bean.BodyPart;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.Test;

/** Mailer sends its bodies and attachments to the SMTP server; an incomplete message is refused. */
public class MailerTest
{
	@Test
	public void sendsBodiesAndAttachments() throws Exception
	{
		// Port 0 lets GreenMail take a free port, which is read back through getSmtp().getPort().
		GreenMail greenMail = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		greenMail.start();
		try
		{
			Properties props = new Properties();
			props.put("mail.smtp.host", "127.0.0.1");
			props.put("mail.smtp.port", Integer.toString(greenMail.getSmtp().getPort()));
			Mailer mailer = new Mailer();
			mailer.setServer("127.0.0.1");
			mailer.setFrom("billing@example.com");
			mailer.addTo("partner@example.org");
			mailer.setSubject("Invoice 201");
			BodyPart html = new BodyPart();
			html.setBody("<p>Your invoice</p>");
			html.setBodyPartType(Mailer.HTML);
			mailer.addBody(html);
			AttachmentFromString attachment = new AttachmentFromString(Mailer.TEXT);
			attachment.setText("line 1\nline 2");
			attachment.setFileName("invoice201.txt");
			mailer.addAttachment(attachment);
			mailer.send(Session.getInstance(props));

			MimeMessage[] received = greenMail.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Invoice 201", received[0].getSubject());
			// The body and the attachment arrive as two parts of one multipart, in the order they
			// were added.
			MimeMultipart parts = (MimeMultipart) received[0].getContent();
			assertEquals(2, parts.getCount());
			assertTrue(GreenMailUtil.getBody(parts.getBodyPart(0)).contains("<p>Your invoice</p>"));
			assertEquals("invoice201.txt", parts.getBodyPart(1).getFileName());

			Mailer incomplete = new Mailer();
			incomplete.setSubject("no sender");
			try
			{
				incomplete.send(Session.getInstance(props));
				// This line is reached only if send returns normally; the empty catch below is the
				// passing path.
				fail("a message without sender and recipient was sent");
			}
			catch (MissingArgumentMailerException expected)
			{
			}
		}
		finally
		{
			greenMail.stop();
		}
	}

	@Test(expected = MailerException.class)
	public void aDeliveryThatFailsThroughAGivenSessionIsThrown() throws Exception
	{
		int closedPort;
		// Opening and closing a ServerSocket on port 0 yields a port that was free a moment ago
		// and now has no listener, so the connection is refused.
		try (java.net.ServerSocket free = new java.net.ServerSocket(0))
		{
			closedPort = free.getLocalPort();
		}
		Properties props = new Properties();
		props.put("mail.smtp.host", "127.0.0.1");
		props.put("mail.smtp.port", Integer.toString(closedPort));
		Mailer mailer = new Mailer();
		mailer.setServer("127.0.0.1");
		mailer.setFrom("billing@example.com");
		mailer.addTo("partner@example.org");
		mailer.setSubject("Invoice 202");
		mailer.setBody("Your invoice");
		// This call must throw MailerException, as the test's annotation expects.
		mailer.send(Session.getInstance(props));
	}
}
