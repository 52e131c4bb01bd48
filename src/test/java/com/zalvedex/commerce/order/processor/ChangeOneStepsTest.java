/*
 * Two scheduler runs over seeded pipelines. The first chains three steps in pipeline 483, and the
 * last of them starts pipeline 8500, which has no schedule of its own. Its outcome is checked
 * through the billing-plan rows, the order statuses and the opt-status row written by 8500's step.
 * The second starts a local HTTPS server, then points the JVM-wide default socket factory and the
 * host property at it. It runs the cache flush step and checks both the request the server saw and
 * the scheduler log. The finally block restores that global state.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderHandlerTest;
import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

/**
 * The ChangeOne steps, by SchedulerTask in one pipeline: ChangeOneSubscriptionFulfiller advances the
 * billing plan of a member whose order was paid and marks the declined one, closing both open
 * orders; ChangeOneNewsletterEmailStarterPropertySetter names pipeline 8500 (fixed in the code) and
 * LinkedPipelineStarter starts it, here with an EmailExtractTransactionCreator step to show it ran;
 * ChangeOneCacheFlush requests the site's cache flush page over HTTPS (com.sun.net.ssl stand-in,
 * its host pointed here by the setting com.sun.net.ssl.hosts).
 */
public class ChangeOneStepsTest
{
	/**
	 * Returns the first column of every row as strings, in query order, and closes the result set.
	 */
	private static List<String> column(Statement st, String sql) throws Exception
	{
		List<String> values = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	/**
	 * Inserts an order through OrderHandler and moves it into pipeline 483 at status 1, the first
	 * step's start status. It sets the payment's pay status: the test passes 3 for paid and 6 for
	 * declined. It then writes the user id into the billing profile's dsp_profile_id, the same id
	 * used by the billing-plan row seeded for that member.
	 */
	private static int order(Statement st, String userId, int payStatus) throws Exception
	{
		Order order = OrderHandlerTest.newOrder(483, userId + "@example.com");
		assertTrue(new OrderHandler().insertOrder(order));
		int orderId = order.getOrderId().intValue();
		st.executeUpdate("UPDATE TDB_Order SET fulfillment_pipeline_id = 483, order_status = 1 WHERE order_id = " + orderId);
		st.executeUpdate("UPDATE TDB_PaymentInfo SET pay_status_id = " + payStatus + " WHERE payment_id = (SELECT payment_id FROM TDB_Order WHERE order_id = " + orderId + ")");
		st.executeUpdate("UPDATE TDB_Profile SET dsp_profile_id = '" + userId + "' WHERE profile_id = (SELECT p.bill_profile_id FROM TDB_Order o"
			+ " JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id WHERE o.order_id = " + orderId + ")");
		return orderId;
	}

	@Test
	public void paidPlanAdvancesDeclinedIsMarkedAndTheLinkedPipelineRuns() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			// Pipeline 8500 gets no schedule row below. Its step can only run because the
			// LinkedPipelineStarter step in 483 starts it.
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (483, 483), (8500, 8500)");
			// step rows 483 and 484 are shared with KeyRotationStepsTest, 488 with StatusProcedureStepsTest (tests
			// run one after another)
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (483, 'com.zalvedex.commerce.order.processor.ChangeOneSubscriptionFulfiller'),"
				+ " (484, 'com.zalvedex.commerce.order.processor.ChangeOneNewsletterEmailStarterPropertySetter'),"
				+ " (488, 'com.zalvedex.commerce.order.processor.LinkedPipelineStarter')");
			// step 479 is shared with StatusProcedureStepsTest
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (479, 'com.zalvedex.commerce.order.processor.EmailExtractTransactionCreator')");
			// Pipeline 483 links sequences 1, 2 and 3 through next_sequence_no. Only the first
			// step carries statuses (1, 2, 3); the other two have 0s. Pipeline 8500 holds just the
			// email extract step.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
				+ " end_status_id) VALUES (483, 1, 2, 483, 1, 2, 3), (483, 2, 3, 484, 0, 0, 0), (483, 3, NULL, 488, 0, 0, 0), (8500, 1, NULL, 479, 0, 0, 0)");
			// These defaults come back in the last assertion as opt_status_id 2 and
			// user_preference_id 8500.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (8500, 'newStatus', '2'),"
				+ " (8500, 'userPreference', '8500')");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (483, 1, 'y')");

			// Both members start at sequence 0 with user status 1 and order status 2.
			st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, current_plan_id, current_sequence_no, expires_on, user_status, order_status)"
				+ " VALUES ('changeone-483', 1, 0, TIMESTAMP '2030-01-01 00:00:00', 1, 2), ('changeone-484', 1, 0, TIMESTAMP '2030-01-01 00:00:00', 1, 2)");
			st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('changeone-483', 0, 'CHANGEONE483A'),"
				+ " ('changeone-483', 1, 'CHANGEONE483B'), ('changeone-484', 0, 'CHANGEONE483A'), ('changeone-484', 1, 'CHANGEONE483B')");
			// Segment 0's promo has a 30-day term at price 0, and segment 1's promo a 90-day term
			// at 19.95.
			st.executeUpdate("INSERT INTO changeone.RD_PromoTermPrice (promo_key, term, price) VALUES ('CHANGEONE483A', 30, 0), ('CHANGEONE483B', 90, 19.95)");
			int paid = order(st, "changeone-483", 3);
			int declined = order(st, "changeone-484", 6);

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// The paid member moves to sequence 1, and its expiry moves 90 days later, the term of
			// segment 1's promo. The declined member keeps its sequence and expiry and gets user
			// status 5. Both order_status values drop from 2 to 0.
			assertEquals(List.of("changeone-483 1 2030-04-01 1 0", "changeone-484 0 2030-01-01 5 0"), column(st, "SELECT user_id || ' ' || current_sequence_no || ' '"
				+ " || FORMATDATETIME(expires_on, 'yyyy-MM-dd') || ' ' || user_status || ' ' || order_status FROM changeone.RD_UserBillingPlan"
				+ " WHERE user_id LIKE 'changeone-48%' ORDER BY user_id"));
			// Both orders reach end status 3, paid or declined, so the lack of an ORDER BY does
			// not matter here.
			assertEquals(List.of("3", "3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id IN (" + paid + ", " + declined + ")"));
			assertEquals(List.of("8500 2"), column(st, "SELECT fulfillment_channel_id || ' ' || opt_status_id FROM tdb_opt_status_transaction"
				+ " WHERE user_preference_id = 8500"));
		}
		finally
		{
			// Closing in finally frees the connection even when an assertion fails.
			database.dbClose();
		}
	}

	/**
	 * Stands up an HTTPS server on localhost and lets the scheduler run ChangeOneCacheFlush
	 * against it. The test then compares the recorded request path with the line the step wrote to
	 * TDB_SchedulerLog.
	 */
	@Test
	public void cacheFlushRequestsTheSitesFlushPage() throws Exception
	{
		// the site's flush page: an HTTPS server here with a key made by keytool, trusted by the client
		File keyStore = new File("target/flush-site.p12");
		// The keystore is created once with the JDK's keytool and reused on later runs. A nonzero
		// keytool exit code fails the test here, before anything else starts.
		if (!keyStore.isFile())
			assertEquals(0, new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "site",
				"-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-storetype", "PKCS12", "-keystore", keyStore.getPath(),
				"-storepass", "changeit").inheritIO().start().waitFor());
		// The same PKCS12 store gives the server its key and the client its trust list. That is
		// how the client accepts the self-signed certificate for localhost.
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(keyStore))
		{
			store.load(in, "changeit".toCharArray());
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(store, "changeit".toCharArray());
		SSLContext serverSsl = SSLContext.getInstance("TLS");
		serverSsl.init(keys.getKeyManagers(), null, null);
		List<String> requests = new ArrayList<String>();
		// Port 0 lets the system choose a free port. The handler records every request URI and
		// answers 200 with the body that the step writes into its log line.
		HttpsServer site = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
		site.setHttpsConfigurator(new HttpsConfigurator(serverSsl));
		site.createContext("/", exchange -> {
			requests.add(exchange.getRequestURI().toString());
			byte[] body = "flushed".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		site.start();
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(store);
		SSLContext clientSsl = SSLContext.getInstance("TLS");
		clientSsl.init(null, trust.getTrustManagers(), null);
		// The default factory applies to the whole JVM, so the previous one is kept for finally to
		// restore.
		javax.net.ssl.SSLSocketFactory before = HttpsURLConnection.getDefaultSSLSocketFactory();
		HttpsURLConnection.setDefaultSSLSocketFactory(clientSsl.getSocketFactory());
		// Maps the host name the step requests onto this server's actual port.
		System.setProperty("com.sun.net.ssl.hosts", "test.weightsite.example=localhost:" + site.getAddress().getPort());

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (488, 488)");
			// step row 497 is shared with the mail step tests (tests run one after another)
			st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (497, 'com.zalvedex.commerce.order.processor.ChangeOneCacheFlush')");
			// This step row has no statuses; the assertions check only the request and the log.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (488, 1, NULL, 497)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (488, 1, 'y')");

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// Exactly one request is expected, with the path and the query type=all.
			assertEquals(List.of("/admin/cache/autoflush.jhtml?type=all"), requests);
			// The log line names the configured host, not localhost, followed by the body the
			// server returned.
			assertEquals(List.of("HTTPS request to [https://test.weightsite.example/admin/cache/autoflush.jhtml?type=all]  returned: [flushed]"),
				column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 488 AND status LIKE 'HTTPS request%'"));
		}
		finally
		{
			// Clears the property and restores the socket factory so later tests see the JVM as
			// before. stop(0) closes the server without waiting for open exchanges.
			System.clearProperty("com.sun.net.ssl.hosts");
			HttpsURLConnection.setDefaultSSLSocketFactory(before);
			site.stop(0);
			database.dbClose();
		}
	}
}
