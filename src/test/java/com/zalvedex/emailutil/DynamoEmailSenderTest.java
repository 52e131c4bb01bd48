/*
 * Inserts template rows into the global database, then sends mail two ways against an in-process
 * SMTP server: through DynamoEmailSender's service with request parameters, and through
 * EmailSender.sendEmail directly. It checks the delivered subject, sender and merged body, and the
 * codes sendEmail returns. Body rows are joined in sequence_no order. The "##"-separated tokens
 * fill placeholder occurrences one by one in the order they appear, not by name.
 */
package com.zalvedex.emailutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.DynamoHttpServletResponse;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * Direct-database mail: playing the ATG host, the test hands DynamoEmailSender a request with a
 * recipient, template 703 of the global database and "##" tokens; EmailSender fills the tokens
 * into the template's body and mails it through mailrelay-a.example (this machine by the hosts
 * file, port 25). Too few tokens for the body end in error 4 and no mail.
 */
public class DynamoEmailSenderTest
{
	@Test
	public void templateMailIsSent() throws Exception
	{
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=global");
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (703, 1, 'welcome@example.com', 'Welcome', 0, 'UTF-8')");
		// Two body rows, sequence 1 and 2, are expected to join in order: 'Dear ##name##, '
		// followed by 'your member number is ##number##.'.
		st.executeUpdate("INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (703, 1, 'Dear ##name##, '), (703, 2, 'your member number is ##number##.')");
		st.executeUpdate("INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (704, 1, 'welcome@example.com', 'Again', 0, 'UTF-8')");
		// Template 704 uses ##name## twice. Because each occurrence takes the next token, the
		// token string must list Ann twice: "Ann##7041##Ann##" yields "Ann, your number is 7041,
		// Ann.".
		st.executeUpdate("INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (704, 1, '##name##, your number is ##number##, ##name##.')");
		conn.close();

		// Authentication is disabled so the sender can deliver without credentials.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
		try
		{
			DynamoHttpServletRequest request = new DynamoHttpServletRequest();
			request.setParameter("to", "member703@example.org");
			request.setParameter("templateId", "703");
			request.setParameter("tokenString", "Ann##7031##");
			// The received mail is read right after service returns, with no wait, so the send is
			// expected to finish synchronously.
			new DynamoEmailSender().service(request, new DynamoHttpServletResponse());

			MimeMessage[] messages = mail.getReceivedMessages();
			assertEquals(1, messages.length);
			assertEquals("Welcome", messages[0].getSubject());
			assertEquals("welcome@example.com", messages[0].getFrom()[0].toString());
			assertEquals("Dear Ann, your member number is 7031.", GreenMailUtil.getBody(messages[0]).trim());

			// "Ann##" gives one token for two placeholders, so sendEmail returns 4 and the
			// received count stays at 1, meaning nothing was sent.
			assertEquals(4, new EmailSender().sendEmail("member703@example.org", 703, "Ann##"));
			assertEquals(1, mail.getReceivedMessages().length);

			assertEquals(0, new EmailSender().sendEmail("member704@example.org", 704, "Ann##7041##Ann##"));
			assertEquals("Ann, your number is 7041, Ann.", GreenMailUtil.getBody(mail.getReceivedMessages()[1]).trim());
		}
		finally
		{
			mail.stop();
		}
		// Run after the server has stopped, the same valid send that succeeds with a server is
		// expected to return 3 instead of 0.
		assertEquals(3, new EmailSender().sendEmail("member703@example.org", 703, "Ann##7031##"));
	}
}
