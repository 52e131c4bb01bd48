/*
 * Seeds a single-step pipeline that runs AtgToEpipeTransfer, together with the lookup rows that
 * step joins on and two site orders, then runs SchedulerTask once and waits for its worker
 * threads. The shared Statement is reused for seeding and for reading back. The checks read the
 * split orders joined to their items, then the transferred flag on each site order. Every existing
 * schedule is switched off first, so schedule 424 is the only active one when the scheduler runs.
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
 * AtgToEpipeTransfer, run by SchedulerTask: a site order shipped to another person splits into a
 * product order (Oracle id from the sku table) and a magazine order (Oracle id from the offer), both
 * with the promotion key of the tracking id (payment type pd), and the site order is marked transferred.
 */
public class AtgToEpipeTransferTest
{
	/**
	 * Collects the first column of every row as a string, in result order. The assertions compare
	 * whole lists, so the query's ORDER BY decides whether they match. The ResultSet is closed
	 * here, but the Statement stays open for the caller to reuse.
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
	public void siteOrderIsSplitIntoEpipeOrders() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Without this, other schedules left active in the shared database would run in the same
		// scheduler pass.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (424, 424, '{? call sp_mark_for_processing (?, ?, ?, ?) }',"
			+ " '{? call sp_complete_processing (?, ?, ?, ?) }', 'vw_order', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (424, 'com.zalvedex.commerce.order.processor.AtgToEpipeTransfer')");
		// The step has no next sequence, so it is the whole pipeline. Its start, processing and
		// end statuses are 424, 425 and 426.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (424, 1, NULL, 424, 424, 425, 426)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (424, 1, 'y')");
		st.executeUpdate("INSERT INTO atg.RDM_PaymentType (payment_type_id, code) VALUES (424, 'pd')");
		// The order's RD_TrkID leads here. The expected rows carry PK424M on both split orders,
		// even though the sku row has a promo key of its own.
		st.executeUpdate("INSERT INTO atg.RDM_TrackingToPromo (tracking_id, promo_key, payment_type_id) VALUES ('TRK424', 'PK424M', 424)");
		st.executeUpdate("INSERT INTO atg.RDM_OfferDetail (promo_key, oracle_id) VALUES ('PK424M', 'OR424M')");
		st.executeUpdate("INSERT INTO cstrans.tdb_oracle_sku_xref_tbl (sku, promo_key, oracle_id) VALUES ('SKU424', 'PK424P', 'OR424P')");
		st.executeUpdate("INSERT INTO atg.dcspp_order (order_id, bill_name_first, bill_name_last, bill_addr1, bill_postal_code, bill_country,"
			+ " credit_card_type, expiration_month, expiration_year, RD_TrkID) VALUES ('ATG424', 'Ann', 'Reader', '1 Main St', '10001', 'US',"
			+ " 'Visa', 12, 2030, 'TRK424')");
		// The type 1 line (SKU424, quantity 2) is expected as the pipeline 100 order, with oracle
		// id OR424P from the sku row. The type 2 line (MAG424, quantity 1) is expected as the
		// pipeline 300 order, with OR424M from the offer row.
		st.executeUpdate("INSERT INTO atg.dcspp_item (order_id, sku_id, quantity, RD_product_type, ship_name_first, ship_name_last, ship_addr1,"
			+ " ship_postal_code, ship_country) VALUES ('ATG424', 'SKU424', 2, 1, 'Bob', 'Friend', '2 Oak St', '10002', 'US'),"
			+ " ('ATG424', 'MAG424', 1, 2, 'Bob', 'Friend', '2 Oak St', '10002', 'US')");
		// an order without a card type is transferred too
		st.executeUpdate("INSERT INTO atg.dcspp_order (order_id, bill_name_first, bill_name_last, RD_TrkID) VALUES ('ATG425', 'Cy', 'Reader', 'TRK424')");
		st.executeUpdate("INSERT INTO atg.dcspp_item (order_id, sku_id, quantity, RD_product_type, ship_name_first) VALUES ('ATG425', 'MAG424', 1, 2, 'Cy')");

		// SchedulerTask starts its workers in this group. The loop polls at most 300 times at 100
		// ms, about 30 seconds, and the asserts run whether or not the group has emptied by then.
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Each string holds pipeline, order type, status, promo key, oracle id and quantity.
		// Ordering by pipeline id puts 100 before 300.
		assertEquals(List.of("100 2 1110 PK424M OR424P 2", "300 2 1110 PK424M OR424M 1"),
			column(st, "SELECT o.fulfillment_pipeline_id || ' ' || o.order_type_id || ' ' || o.order_status || ' ' || i.promo_key || ' ' || i.oracle_id"
				+ " || ' ' || i.quantity FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id WHERE o.source_order_id = 'ATG424'"
				+ " ORDER BY o.fulfillment_pipeline_id"));
		assertEquals(List.of("1"), column(st, "SELECT RD_TpdProcessed_TF FROM atg.dcspp_order WHERE order_id = 'ATG424'"));
		assertEquals(List.of("1"), column(st, "SELECT RD_TpdProcessed_TF FROM atg.dcspp_order WHERE order_id = 'ATG425'"));
		database.dbClose();
	}
}
