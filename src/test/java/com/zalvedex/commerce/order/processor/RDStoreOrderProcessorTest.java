/*
 * paidSalesBecomeOrders seeds RDStore_sale_detail lines, runs RDStoreOrderProcessor through one
 * SchedulerTask pass and compares each line with the order and item joined through the
 * epipe_order_id written back onto it. saleLineLockedAtItsUpdateBecomesOneOrder holds a row lock
 * on a sale line from a second session during a first pass and releases it before a second. It
 * expects exactly one order, so the blocked first attempt leaves no duplicate.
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
 * The online store import run by SchedulerTask: each paid sale line becomes a prepaid order
 * (shipping charged on the first line of a store order; a gift, another address or the buyer's
 * own) tracked by the landing URL's trkid, and the line keeps the order's id.
 */
public class RDStoreOrderProcessorTest
{
	/**
	 * First-column reader; callers sort with ORDER BY so the expected lists stay in a fixed order.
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
	public void paidSalesBecomeOrders() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// Pipeline 454 has no mark procedures; its single step moves orders from status 1 through
		// 2 to 3.
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (454, 454)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (454, 'com.zalvedex.commerce.order.processor.RDStoreOrderProcessor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (454, 1, NULL, 454, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (454, 1, 'y')");
		// Columns: store order id, sale status, gift flag, product code, shipping street, buyer
		// email, landing URL or null. RDS454 has two lines; only its first carries a landing URL
		// with trkid T454.
		String[][] lines = {
			{"RDS454", "Funds Captured", "0", "454", "1 Main St", "rds454@example.com", "http://store.example/?trkid=T454&x=1"},
			{"RDS454", "Funds Captured", "0", "455", "1 Main St", "rds454@example.com", null},
			{"RDS455", "Funds Authorized", "1", "454", "1 Main St", "rds455@example.com", null},
			{"RDS456", "Funds Authorized", "0", "454", "9 Far Rd", "rds456@example.com", null},
			{"RDS457", "Pending", "0", "454", "1 Main St", "rds457@example.com", null}};
		// Each line gets promo key PK plus the product code, quantity 1, price 19.99 and shipping
		// 5, with billing at 1 Main St; only the shipping street and gift flag vary.
		for (String[] l : lines)
			st.executeUpdate("INSERT INTO RDStore_sale_detail (order_id, order_status, is_a_gift, product_code, promo_key, quantity, selling_price, shipping,"
				+ " landing_url, opt_in, bill_firstname, bill_lastname, bill_street_1, bill_city, bill_state_code, bill_zipcode, bill_email, bill_postal_id,"
				+ " ship_to_first_name, ship_to_last_name, ship_to_street_1, ship_to_city, ship_to_state_code, ship_to_zipcode, ship_to_email, ship_postal_id)"
				+ " VALUES ('" + l[0] + "', '" + l[1] + "', " + l[2] + ", '" + l[3] + "', 'PK" + l[3] + "', 1, 19.99, 5, "
				+ (l[6] == null ? "NULL" : "'" + l[6] + "'") + ", '1', 'Ann', 'Reader', '1 Main St', 'Springfield', 'IL', '62701', '" + l[5] + "', 1,"
				+ " 'Bob', 'Reader', '" + l[4] + "', 'Springfield', 'IL', '62701', 'ship" + l[5] + "', 1)");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// The first line of RDS454 costs 19.99 + 5 = 24.99, while its second line is charged 19.99
		// with no shipping. order_type_id comes out 1 for the buyer's own address, 2 for the gift
		// line RDS455 and 5 for RDS456 shipping to another street. The tracking id T454 comes only
		// from the line with a landing URL, and the Pending line RDS457 gets no order, so the
		// COALESCE renders it as null.
		assertEquals(List.of("RDS454 454 454 3 1 24.99 T454 PK454", "RDS454 455 454 3 1 19.99 null PK455", "RDS455 454 454 3 2 24.99 null PK454",
			"RDS456 454 454 3 5 24.99 null PK454", "RDS457 454 null"),
			column(st, "SELECT d.order_id || ' ' || d.product_code || ' ' || COALESCE(o.fulfillment_pipeline_id || ' ' || o.order_status || ' ' || o.order_type_id"
				+ " || ' ' || o.order_amount || ' ' || COALESCE(o.tracking_id, 'null') || ' ' || i.promo_key, 'null') FROM RDStore_sale_detail d"
				+ " LEFT JOIN TDB_Order o ON CAST(o.order_id AS VARCHAR) = d.epipe_order_id AND o.source_order_id = d.order_id"
				+ " LEFT JOIN TDB_OrderItems i ON i.order_id = o.order_id WHERE d.order_id LIKE 'RDS45%' ORDER BY d.order_id, d.product_code"));
		database.dbClose();
	}

	@Test
	public void saleLineLockedAtItsUpdateBecomesOneOrder() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (5401, 5401)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (5401, 'com.zalvedex.commerce.order.processor.RDStoreOrderProcessor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (5401, 1, NULL, 5401, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (5401, 1, 'y')");
		st.executeUpdate("INSERT INTO RDStore_sale_detail (order_id, order_status, product_code, selling_price, shipping, bill_street_1, bill_city,"
			+ " bill_state_code, bill_postal_id, ship_to_street_1, ship_to_city, ship_to_state_code, ship_postal_id)"
			+ " VALUES ('RDS5401', 'Funds Captured', '5401', 19.99, 5, '1 Main St', 'Springfield', 'IL', 1, '1 Main St', 'Springfield', 'IL', 1)");
		// another session holds the sale line while the first run would mark it
		Database other = new Database();
		other.dbInit(Database.EPIPE);
		// With autocommit off, the update's row lock stays held until the rollback.
		other.getConnection().setAutoCommit(false);
		other.getConnection().createStatement().executeUpdate("UPDATE RDStore_sale_detail SET shipping = 5 WHERE order_id = 'RDS5401'");
		// Two passes: the first runs while the line is locked, the second after the lock is gone.
		for (int run = 0; run < 2; run++) {
			// Resetting the schedule to status 1 lets each pass start from the same schedule
			// state.
			st.executeUpdate("UPDATE TDB_Schedule SET schedulestatus_id = 1 WHERE schedule_id = 5401");
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
			// Rollback undoes the other session's update and frees the line, so the next pass can
			// update it.
			other.getConnection().rollback();
		}
		other.dbClose();

		// Exactly one order is linked from the sale line.
		assertEquals(List.of("1"), column(st, "SELECT COUNT(*) FROM TDB_Order o JOIN RDStore_sale_detail d ON CAST(o.order_id AS VARCHAR) = d.epipe_order_id"
			+ " WHERE o.source_order_id = 'RDS5401'"));
		// Exactly one order exists for RDS5401 overall, so the locked first pass left no extra
		// order.
		assertEquals(List.of("1"), column(st, "SELECT COUNT(*) FROM TDB_Order WHERE source_order_id = 'RDS5401'"));
		database.dbClose();
	}
}
