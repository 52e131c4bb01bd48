/*
 * Runs one end-to-end check of order acknowledgment. It loads fixture rows from an SQL script
 * resource into the email_automation database and builds a one-item order whose buyer is both the
 * billing and the shipping profile. It then starts an in-process SMTP server on port 25, sends the
 * order, and waits for the resulting mail before checking its recipient, subject and greeting.
 * Delivery happens after sendEmail returns, so the assertions depend on the wait and not on the
 * call returning.
 */
package com.zalvedex.emailacknowledgment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.emailacknowledgment.client.EmailAcknowledgmentSender;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Date;

import javax.mail.internet.MimeMessage;

import org.h2.tools.RunScript;
import org.junit.Test;

/**
 * Order acknowledgment: EmailAcknowledgmentSender hands an order's attributes to the
 * EmailConfirmSender bean, which queues them on jms/queue/emailconfirm; the
 * EmailConfirmationMessage bean asks the RuleEngine bean for the outcome of targeter 2 (template
 * 704), turns the attributes into a broadcast and passes it to the EmailBroadcaster bean, whose
 * queue ends in the EmailSender bean mailing the buyer through mailrelay-a.example (port 25).
 */
public class EmailAcknowledgmentSenderTest
{
	@Test
	public void orderIsAcknowledged() throws Exception
	{
		// Loading the driver class lets DriverManager resolve the jdbc:inetdae7 URL on the next
		// line.
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=email_automation");
		// H2's RunScript executes the script's statements over this connection, so the rows exist
		// before the order is sent.
		RunScript.execute(conn, new InputStreamReader(getClass().getResourceAsStream("acknowledgment.sql"), "UTF-8"));
		conn.close();

		Profile buyer = new Profile();
		buyer.setPrefix("Ms");
		buyer.setFirstName("Jo");
		buyer.setLastName("Reed");
		buyer.setAddress1("1 Elm St");
		buyer.setCity("Springfield");
		buyer.setState("IL");
		buyer.setPostalCode("62701");
		buyer.setEmail("buyer704@example.org");
		PaymentInfo payment = new PaymentInfo();
		// One Profile serves as both billing and shipping profile, so whichever of the two the
		// mail draws on, the name and address are the ones asserted below.
		payment.setBillingProfile(buyer);
		payment.setPaymentTypeId(2);
		OrderItem item = new OrderItem();
		item.setSubmittedProductTypeId(701);
		OrderItemGroup group = new OrderItemGroup();
		group.setOrderItems(new OrderItem[] {item});
		group.setShippingProfile(buyer);
		Order order = new Order();
		order.setOrderItemGroups(new OrderItemGroup[] {group});
		order.setPaymentInfo(payment);
		// The assertion below expects 12.5 to appear as $12.50 and payment type 2 to appear as
		// Credit Card.
		order.setOrderAmount(12.5);
		// The greeting is asserted only up to " on ", because the date that follows changes on
		// every run.
		order.setCreateDate(new java.sql.Date(new Date().getTime()));

		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try
		{
			new EmailAcknowledgmentSender().sendEmail(order);
			// waitForIncomingEmail blocks for up to 30000 ms until one message has arrived and
			// returns false on timeout, which fails here instead of indexing an empty array.
			assertTrue(mail.waitForIncomingEmail(30000, 1));
			MimeMessage message = mail.getReceivedMessages()[0];
			assertEquals("buyer704@example.org", message.getAllRecipients()[0].toString());
			assertEquals("Your order", message.getSubject());
			String body = GreenMailUtil.getBody(message);
			// Passing the body as the assertion message shows the full text when the greeting is
			// missing.
			assertTrue(body, body.contains("Dear Ms Jo Reed, thank you for your order of Garden Monthly ($12.50, Credit Card) on "));
		}
		finally
		{
			// Stopping the server in finally frees port 25 even when an assertion fails.
			mail.stop();
		}
	}
}
