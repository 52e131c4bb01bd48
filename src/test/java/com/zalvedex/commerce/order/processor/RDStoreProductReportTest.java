package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

/**
 * RDStoreProductReport by SchedulerTask: the channel's summary recipients get each product's
 * sales of yesterday and to date, 0 for a product never sold.
 */
public class RDStoreProductReportTest
{
	@Test
	public void dailyProductCountsAreMailed() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		// The outer finally closes the database and the inner one stops the mail server, so a
		// failing setup or run still releases both. The assertions only run after both are closed.
		Statement st = database.getConnection().createStatement();
		MimeMessage[] messages;
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (600020, 600020)");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (600020, 'com.zalvedex.commerce.order.processor.RDStoreProductReport')");
			// This step row sets no start, processing or end status, so the report runs without
			// moving any orders.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (600020, 1, NULL, 600020)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (600020, 1, 'y')");
			st.executeUpdate("INSERT INTO TDB_EmailSummary (fulfillment_channel_id, recipients, sender, subject) VALUES"
				+ " (600020, 'store@corp.example', 'epipe@corp.example', 'RDStore products')");
			st.executeUpdate("INSERT INTO rdstore_products (product_code, product_name) VALUES ('75005', 'Cookbook'), ('75006', 'Atlas'), ('75001', 'Globe')");
			// Cookbook sells 2 at noon yesterday and 3 forty days ago, so it expects 2 yesterday
			// and 5 to date. Atlas sells 1 forty days ago, giving 0 and 1. Globe has no sale at
			// all.
			st.executeUpdate("INSERT INTO RDStore_sale_detail (order_id, completion_date, product_code, quantity) VALUES"
				+ " ('rdstore600020', DATEADD('HOUR', 12, DATEADD('DAY', -1, CAST(CURRENT_DATE AS TIMESTAMP))), '75005', 2),"
				+ " ('rdstore600021', DATEADD('DAY', -40, CURRENT_TIMESTAMP), '75005', 3),"
				+ " ('rdstore600022', DATEADD('DAY', -40, CURRENT_TIMESTAMP), '75006', 1)");

			// Authentication is disabled so mail can be delivered without credentials.
			GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
			mail.start();
			try
			{
				ThreadGroup group = new ThreadGroup("test");
				new SchedulerTask(group).run();
				for (int i = 0; i < 300 && group.activeCount() > 0; i++)
					Thread.sleep(100);
				// Messages are collected inside the try, while the server is still running.
				messages = mail.getReceivedMessages();
			}
			finally
			{
				mail.stop();
			}
		}
		finally
		{
			database.dbClose();
		}
		assertEquals(1, messages.length);
		assertEquals("store@corp.example", messages[0].getAllRecipients()[0].toString());
		String body = GreenMailUtil.getBody(messages[0]);
		// The counts are matched as whitespace-separated columns. (?s) lets .* span the body's
		// line breaks.
		assertTrue(body, body.matches("(?s).*75005 +Cookbook +2 +5 .*"));
		assertTrue(body, body.matches("(?s).*75006 +Atlas +0 +1 .*"));
		// never sold: the query's LEFT JOIN gives it a NULL count to date
		assertTrue(body, body.matches("(?s).*75001 +Globe +0 +0 .*"));
	}
}
