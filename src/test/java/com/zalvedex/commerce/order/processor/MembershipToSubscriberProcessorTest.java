/*
 * Seeds payment type 'bo', the tracking-to-promo row for rdcom_mreg_issue_default, its offer, and
 * three users: u452 a member who is not a subscriber, u453 a member who is already one, and u454
 * not a member. It runs one SchedulerTask pass, then checks that only u452 gets an order and only
 * u452's subscriber flag changes.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The membership step run by SchedulerTask: each member not yet a subscriber gets a bill-me order
 * of the issue promotion key in pipeline 300 and is marked a subscriber.
 */
public class MembershipToSubscriberProcessorTest
{
	/**
	 * Returns the first column of every row as a string, in query order.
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

	@Test
	public void membersAreIssuedASubscription() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Every existing schedule is switched off, so only pipeline 452 runs.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (452, 452)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (452, 'com.zalvedex.commerce.order.processor.MembershipToSubscriberProcessor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (452, 1, NULL, 452)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (452, 1, 'y')");
		// Payment type 452 is tied to the promotion through RDM_TrackingToPromo on the next line.
		st.executeUpdate("INSERT INTO atg.RDM_PaymentType (payment_type_id, code) VALUES (452, 'bo')");
		st.executeUpdate("INSERT INTO atg.RDM_TrackingToPromo (tracking_id, promo_key, payment_type_id) VALUES ('rdcom_mreg_issue_default', 'PK452', 452)");
		st.executeUpdate("INSERT INTO atg.RDM_OfferDetail (promo_key, oracle_id, cost) VALUES ('PK452', 'ORA-452', 0)");
		// The flags are RD_Member_TF and RD_Subscriber_TF: u452 has 1 and 0, u453 has 1 and 1,
		// u454 has 0 and 0.
		st.executeUpdate("INSERT INTO atg.dps_user (user_id, first_name, last_name, email, address1, city, state, postal_code, country, email_opt_status,"
			+ " RD_Member_TF, RD_Subscriber_TF) VALUES ('u452', 'Ann', 'Reader', 'm452@example.com', '1 Main St', 'Springfield', 'IL', '62701', 'US', 1, 1, 0),"
			+ " ('u453', 'Bob', 'Reader', 'm453@example.com', '2 Oak St', 'Springfield', 'IL', '62702', 'US', 0, 1, 1),"
			+ " ('u454', 'Cy', 'Reader', 'm454@example.com', '3 Elm St', 'Springfield', 'IL', '62703', 'US', 0, 0, 0)");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Exactly one order is expected, in pipeline 300 at status 400, with the tracking id and
		// promo key of the mapping row.
		assertEquals(List.of("m452@example.com 300 400 rdcom_mreg_issue_default PK452"),
			column(st, "SELECT p.email || ' ' || o.fulfillment_pipeline_id || ' ' || o.order_status || ' ' || o.tracking_id || ' ' || i.promo_key"
				+ " FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id JOIN TDB_PaymentInfo pi ON pi.payment_id = o.payment_id"
				+ " JOIN TDB_Profile p ON p.profile_id = pi.bill_profile_id WHERE p.email IN ('m452@example.com', 'm453@example.com', 'm454@example.com')"));
		// The query has no filter, so any other dps_user row in the database would also appear in
		// this list.
		assertEquals(List.of("u452 1", "u453 1", "u454 0"), column(st, "SELECT user_id || ' ' || RD_Subscriber_TF FROM atg.dps_user ORDER BY user_id"));
		database.dbClose();
	}
}
