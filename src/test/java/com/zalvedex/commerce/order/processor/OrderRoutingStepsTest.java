/*
 * Runs an eight-step pipeline, 410, once through SchedulerTask, with its mark and complete
 * procedures named on the pipeline row. It checks the pipeline, status, error code, division and
 * opt-in flag each of six orders ends with. Each seeded order starts with its profile opted out.
 * GuidOrderMap rows with a confirm_date mark a buyer's confirmation. Pipeline properties give the
 * status window for the child order and the query that holds back recent orders.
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
 * The steps that move orders on, opt buyers in, advance child orders and confirmed EBT orders, send
 * orders to the pipeline of their product type, expire old ones and give today's IVR orders the
 * division of their promotion key, and hold back the orders of the last hour, as the steps of one pipeline
 * that SchedulerTask starts; the pipeline names its own mark and complete procedures.
 */
public class OrderRoutingStepsTest
{
	private static final String[] STEPS = {"PipelineConnector", "ThirdPartySourceUserPrefProcessor", "ChildOrderStatusUpdater",
		"EBTConfirmAdvancer", "SubmittedProductTypeIdPipeSplitter", "OrderExpirer", "DivisionCodeUpdater", "OrderDelayer"};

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
	 * The created value is inserted as raw SQL, so callers pass expressions such as
	 * CURRENT_TIMESTAMP or a DATEADD. Each order uses promo key PK410, and a null sourceOrderId is
	 * stored as SQL NULL.
	 */
	private static void order(Statement st, int id, int paymentType, int productType, int status, String sourceOrderId, String created)
		throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, opt_status) VALUES (" + id + ", 'Ann', 'Reader', 'N')");
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id) VALUES (" + id + ", " + paymentType + ", " + id + ")");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date) VALUES ("
			+ id + ", " + id + ", 410, " + status + ", " + (sourceOrderId == null ? "NULL" : "'" + sourceOrderId + "'") + ", " + created + ")");
		st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (" + id + ", 1, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, submitted_product_type_id) VALUES ("
			+ id + ", 1, 1, 'PK410', " + productType + ")");
	}

	@Test
	public void ordersAreMovedOnSplitAndExpired() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// Both procedure strings use JDBC call escape syntax with a return value and four
		// parameters.
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name, mark_for_processing_sp,"
			+ " mark_completed_sp) VALUES (410, 410, 'order routing', '{? = call sp_mark_for_processing (?, ?, ?, ?) }',"
			+ " '{? = call sp_complete_processing (?, ?, ?, ?) }')");
		for (int i = 0; i < STEPS.length; i++) {
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + (410 + i)
				+ ", 'com.zalvedex.commerce.order.processor." + STEPS[i] + "')");
			// Step i runs 2i+1, 2i+2, 2i+3, so EBTConfirmAdvancer spans 7 to 9,
			// SubmittedProductTypeIdPipeSplitter 9 to 11, OrderExpirer 11 to 13 and OrderDelayer
			// 15 to 17.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
				+ " processing_status_id, end_status_id) VALUES (410, " + (i + 1) + ", " + (i + 1 < STEPS.length ? "" + (i + 2) : "NULL")
				+ ", " + (410 + i) + ", " + (2 * i + 1) + ", " + (2 * i + 2) + ", " + (2 * i + 3) + ")");
		}
		// The child order 412 starts at 50 in pipeline 499 and is expected to end at 51, outside
		// this pipeline's own statuses.
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (410, 'startOrderStatus', '50')");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (410, 'endOrderStatus', '51')");
		st.executeUpdate("INSERT INTO TDB_PipelineSplit (source_pipeline_id, product_type_id, target_pipeline_id) VALUES (410, 2, 411)");
		// 410: an EBT order its buyer confirmed; 411: an unconfirmed one, left behind by EBTConfirmAdvancer
		order(st, 410, 3, 1, 1, null, "CURRENT_TIMESTAMP");
		order(st, 411, 3, 1, 1, null, "CURRENT_TIMESTAMP");
		st.executeUpdate("INSERT INTO TDB_GuidOrderMap (order_map_id, order_id, confirm_date) VALUES ('g410', 410, CURRENT_TIMESTAMP)");
		st.executeUpdate("INSERT INTO TDB_GuidOrderMap (order_map_id, order_id) VALUES ('g411', 411)");
		// 412: a child of 410 waiting in another pipeline; 413: a product of type 2; 414: two months old
		order(st, 412, 1, 1, 50, "410", "CURRENT_TIMESTAMP");
		st.executeUpdate("UPDATE TDB_Order SET fulfillment_pipeline_id = 499 WHERE order_id = 412");
		order(st, 413, 3, 2, 1, null, "CURRENT_TIMESTAMP");
		st.executeUpdate("INSERT INTO TDB_GuidOrderMap (order_map_id, order_id, confirm_date) VALUES ('g413', 413, CURRENT_TIMESTAMP)");
		order(st, 414, 3, 1, 1, null, "DATEADD(DAY, -60, CURRENT_TIMESTAMP)");
		st.executeUpdate("INSERT INTO TDB_GuidOrderMap (order_map_id, order_id, confirm_date) VALUES ('g414', 414, CURRENT_TIMESTAMP)");
		// 415: made two hours ago, so OrderDelayer lets it through
		order(st, 415, 3, 1, 1, null, "DATEADD(HOUR, -2, CURRENT_TIMESTAMP)");
		st.executeUpdate("INSERT INTO TDB_GuidOrderMap (order_map_id, order_id, confirm_date) VALUES ('g415', 415, CURRENT_TIMESTAMP)");
		// The query text changes only orders made within the last hour. Order 410, made now, is
		// expected to stop at 15, OrderDelayer's start, while 415, two hours old, reaches 17.
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (410, 'sqlDelayingQuery',"
			+ " 'UPDATE TDB_Order SET order_status = ? WHERE fulfillment_pipeline_id = ? AND order_status = ?"
			+ " AND create_date > DATEADD(HOUR, -1, CURRENT_TIMESTAMP)')");
		// Only order 410 has a tracking id. It is expected to get PK410's division 7, while 411
		// keeps a null division.
		st.executeUpdate("UPDATE TDB_Order SET tracking_id = 'IVR-410' WHERE order_id = 410");
		st.executeUpdate("INSERT INTO TDB_PromoKey (promo_key, division_id) VALUES ('PK410', 7)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (410, 1, 'y')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Order 411 has no confirm date and stops at 7, EBTConfirmAdvancer's start. Order 413,
		// type 2, is split to 411 at 10. Order 414, 60 days old, is expired at 12, OrderExpirer's
		// processing status.
		assertEquals(List.of("410 410 15 null", "411 410 7 null", "412 499 51 null", "413 411 10 null", "414 410 12 expired", "415 410 17 null"),
			column(st, "SELECT order_id || ' ' || fulfillment_pipeline_id || ' ' || order_status || ' ' || COALESCE(last_error_cd, 'null')"
				+ " FROM TDB_Order WHERE order_id BETWEEN 410 AND 415 ORDER BY order_id"));
		assertEquals(List.of("410 7", "411 null"),
			column(st, "SELECT order_id || ' ' || COALESCE(CAST(division_id AS VARCHAR), 'null') FROM TDB_Order WHERE order_id IN (410, 411) ORDER BY order_id"));
		// All profiles are expected opted in except 412's, whose order sits in pipeline 499.
		assertEquals(List.of("410 Y", "411 Y", "412 N", "413 Y", "414 Y", "415 Y"),
			column(st, "SELECT profile_id || ' ' || opt_status FROM TDB_Profile WHERE profile_id BETWEEN 410 AND 415 ORDER BY profile_id"));
		assertEquals(List.of("Pipeline Complete"),
			column(st, "SELECT TOP 1 status FROM TDB_SchedulerLog WHERE pipeline_id = 410 ORDER BY log_id DESC"));
		database.dbClose();
	}
}
