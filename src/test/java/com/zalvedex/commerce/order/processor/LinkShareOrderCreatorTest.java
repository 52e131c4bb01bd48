/*
 * Sets up pipeline 8000 with step 451 (start 451, processing 452, end 453), two complete orders
 * 451 and 452, a report row only for order 451, and order 450 without a payment. It runs one
 * SchedulerTask pass, then checks the statuses of both orders, the single copy found by
 * source_order_id and the report's sent date.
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
 * The LinkShare order step run by SchedulerTask on its pipeline 8000: an order queued for the
 * LinkShare report is reported and copied to the LinkShare pipeline 8100 in status 2200; the
 * others only pass on.
 */
public class LinkShareOrderCreatorTest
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
	public void reportedOrdersAreCopiedToTheLinkSharePipeline() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp)"
			+ " VALUES (8000, 8000, '{? call sp_mark_for_processing (?, ?, ?, ?) }', '{? call sp_complete_processing (?, ?, ?, ?) }')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (451, 'com.zalvedex.commerce.order.processor.LinkShareOrderCreator')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (8000, 1, NULL, 451, 451, 452, 453)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (8000, 1, 'y')");
		// Each id serves as profile, payment and order id, and the tracking id is "LS-" plus the
		// id, e.g. LS-452.
		for (int id = 451; id <= 452; id++) {
			st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, postal_code, email) VALUES ("
				+ id + ", 'Ann', 'Reader', '1 Main St', '10001', 'ls" + id + "@example.com')");
			st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id, amount) VALUES (" + id + ", 1, " + id + ", 10)");
			st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, order_type_id, tracking_id) VALUES ("
				+ id + ", " + id + ", 8000, 451, 1, 'LS-" + id + "')");
			st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (" + id + ", 1, " + id + ")");
			st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, submitted_price, quantity) VALUES ("
				+ id + ", 1, 1, 'PK451', 10, 1)");
		}
		// Only order 451 is queued for the report, and it starts with no sent date.
		st.executeUpdate("INSERT INTO TDB_LinkShareReport (order_id, tracking_id) VALUES (451, 'LS-451')");
		// an order that fails to load (no payment) does not stop the later ones
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (450, 8000, 451)");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Both complete orders end at status 453 and stay in pipeline 8000.
		assertEquals(List.of("451 8000 453", "452 8000 453"),
			column(st, "SELECT order_id || ' ' || fulfillment_pipeline_id || ' ' || order_status FROM TDB_Order WHERE order_id IN (451, 452) ORDER BY order_id"));
		// The copy is found through source_order_id, which holds the old id as text. It carries
		// over the tracking id, the promo key and, through payment and profile, the bill email.
		assertEquals(List.of("8100 2200 LS-451 PK451 ls451@example.com"),
			column(st, "SELECT o.fulfillment_pipeline_id || ' ' || o.order_status || ' ' || o.tracking_id || ' ' || i.promo_key || ' ' || p.email"
				+ " FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id JOIN TDB_PaymentInfo pi ON pi.payment_id = o.payment_id"
				+ " JOIN TDB_Profile p ON p.profile_id = pi.bill_profile_id WHERE o.source_order_id IN ('451', '452')"));
		// Only the reported order 451 gets a sent date.
		assertEquals(List.of("451"), column(st, "SELECT order_id FROM TDB_LinkShareReport WHERE order_id IN (451, 452) AND sent_date IS NOT NULL"));
		database.dbClose();
	}
}
