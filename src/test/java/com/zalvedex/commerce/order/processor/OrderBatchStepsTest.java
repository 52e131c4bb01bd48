/*
 * Builds one eight-step pipeline, 400, seeds six orders that each trip at most one step, runs
 * SchedulerTask once and checks where each order stopped. The order helper writes the profile,
 * payment, order, item group and item rows for one order. The promo keys, the split row and an
 * extra gift profile decide which step sets an order aside. Results are read back from TDB_Order,
 * TDB_OrderItems, TDB_LinkShareReport and the scheduler log.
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
 * The steps that mark a batch of orders, run one procedure on it and mark it complete, run by
 * SchedulerTask as the steps of one pipeline: each order set aside by a step stays behind with its
 * error, the others reach the last step, which sends them on to the pipeline of their promotion key.
 */
public class OrderBatchStepsTest
{
	/**
	 * The index here sets the step's place in the chain built below. Order 401, set aside by the
	 * first step, is not expected to get the later steps' oracle id.
	 */
	private static final String[] STEPS = {"CancelBadZipOrders", "GiftToOwnOrderConverter", "OracleIDInterpralator",
		"OrderDuplicationFinder", "MarkAsRequiringConfirmation", "PromokeyPriceVerifier", "UpdateLinkShareStatus",
		"PromokeyPipeSplitter"};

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
	 * Each order gets its own profile for billing and shipping, payment type 1, and one item of
	 * quantity 1 at the given price. It starts in pipeline 400 at status 1, the first step's start
	 * status. A null trackingId is stored as SQL NULL.
	 */
	private static void order(Statement st, int id, String postalCode, String email, String promoKey, double price, String trackingId)
		throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, postal_code, email) VALUES ("
			+ id + ", 'Ann', 'Reader', '1 Main St', '" + postalCode + "', '" + email + "')");
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id, amount) VALUES (" + id + ", 1, " + id + ", " + price + ")");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, tracking_id) VALUES ("
			+ id + ", " + id + ", 400, 1, " + (trackingId == null ? "NULL" : "'" + trackingId + "'") + ")");
		st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (" + id + ", 1, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, submitted_price, quantity) VALUES ("
			+ id + ", 1, 1, '" + promoKey + "', " + price + ", 1)");
	}

	@Test
	public void batchStepsSetOrdersAsideAndPassTheRestOn() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name) VALUES (400, 400, 'order batch')");
		for (int i = 0; i < STEPS.length; i++) {
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + (400 + i)
				+ ", 'com.zalvedex.commerce.order.processor." + STEPS[i] + "')");
			// Step i runs from status 2i+1 through 2i+2 to 2i+3, so its end status is the next
			// step's start. For example, i = 0 gives 1, 2, 3, and the last step, i = 7, gives 15,
			// 16, 17 with no next sequence.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
				+ " processing_status_id, end_status_id) VALUES (400, " + (i + 1) + ", " + (i + 1 < STEPS.length ? "" + (i + 2) : "NULL")
				+ ", " + (400 + i) + ", " + (2 * i + 1) + ", " + (2 * i + 2) + ", " + (2 * i + 3) + ")");
		}
		// PK400 costs 10 and PK401 costs 500, both with confirm threshold 100. Only PK400 has a
		// split, to pipeline 401.
		st.executeUpdate("INSERT INTO TDB_PromoKey (promo_key, price, confirm_threshold, oracle_id) VALUES ('PK400', 10, 100, 'ORA-400')");
		st.executeUpdate("INSERT INTO TDB_PromoKey (promo_key, price, confirm_threshold, oracle_id) VALUES ('PK401', 500, 100, 'ORA-401')");
		st.executeUpdate("INSERT INTO TDB_PipelineSplit (source_pipeline_id, promo_key, target_pipeline_id) VALUES (400, 'PK400', 401)");
		order(st, 400, "10001", "ann@example.com", "PK400", 10, "LS-400");
		// Order 401's postal code holds a letter and 402's is ZIP+4. Order 403's email differs
		// from 400's only by case, 404 costs 500 against a threshold of 100, and 405 pays 9
		// against a promo price of 10.
		order(st, 401, "1000A", "bad@example.com", "PK400", 10, null);
		order(st, 402, "10001-1234", "gift@example.com", "PK400", 10, null);
		order(st, 403, "10001", "ANN@example.com", "PK400", 10, null);
		order(st, 404, "10001", "big@example.com", "PK401", 500, null);
		order(st, 405, "10001", "cheap@example.com", "PK400", 9, null);
		// order 402 is a gift whose recipient is the buyer under another profile
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, postal_code) VALUES (450, 'ANN', 'reader', '1 main st', '10001-1234')");
		st.executeUpdate("UPDATE TDB_OrderItemGroup SET ship_profile_id = 450 WHERE order_id = 402");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (400, 1, 'y')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// A set-aside order stays at the processing status of the step that stopped it: 401 at 2
		// (i = 0), 403 at 8 (i = 3), 404 at 10 (i = 4), 405 at 12 (i = 5). Orders 400 and 402
		// reach 16 and are moved to pipeline 401 by the split.
		assertEquals(List.of("400 401 16 null", "401 400 2 badzip", "402 401 16 null", "403 400 8 dup", "404 400 10 confirm", "405 400 12 price"),
			column(st, "SELECT order_id || ' ' || fulfillment_pipeline_id || ' ' || order_status || ' ' || COALESCE(last_error_cd, 'null')"
				+ " FROM TDB_Order WHERE order_id BETWEEN 400 AND 405 ORDER BY order_id"));
		// The gift's ship profile is expected to point back at the order's own profile, 402,
		// instead of 450.
		assertEquals(List.of("402"), column(st, "SELECT ship_profile_id FROM TDB_OrderItemGroup WHERE order_id = 402"));
		assertEquals(List.of("400 ORA-400", "402 ORA-400", "403 ORA-400", "404 ORA-401", "405 ORA-400"),
			column(st, "SELECT order_id || ' ' || oracle_id FROM TDB_OrderItems WHERE order_id BETWEEN 400 AND 405 AND oracle_id IS NOT NULL ORDER BY order_id"));
		// Only order 400 has a tracking id, so only it is expected in the LinkShare report.
		assertEquals(List.of("400 LS-400"), column(st, "SELECT order_id || ' ' || tracking_id FROM TDB_LinkShareReport WHERE order_id BETWEEN 400 AND 405"));
		assertEquals(List.of("Pipeline Complete"),
			column(st, "SELECT TOP 1 status FROM TDB_SchedulerLog WHERE pipeline_id = 400 ORDER BY log_id DESC"));
		database.dbClose();
	}
}
