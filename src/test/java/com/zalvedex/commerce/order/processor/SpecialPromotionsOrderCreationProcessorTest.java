/*
 * Checks the special-promotion order import. A one-step pipeline 450 is built, and two entries are
 * seeded with opt-in transactions, default tracking ids, tracking-to-promo rows and offer prices.
 * SchedulerTask then runs twice. Each entry must yield exactly one order in end status 3 with
 * payment type 1, carrying the promo key, offer id and cost of the tracking id used. Both entries
 * must then appear in the processing table.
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
 * The special promotion order import run by SchedulerTask: each entry not yet processed becomes a
 * bill-me order of the pipeline, priced by the promotion key of its opt-in's tracking id (or the
 * entry's default tracking id), and is marked processed.
 */
public class SpecialPromotionsOrderCreationProcessorTest
{
	/**
	 * Returns column 1 of every row as strings, in query order.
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
	public void entriesBecomeOrdersOnce() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Turning off every schedule first leaves only schedule 450 to run.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (450, 450)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (450, 'com.zalvedex.commerce.order.processor.SpecialPromotionsOrderCreationProcessor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (450, 1, NULL, 450, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (450, 1, 'y')");
		// Entry 450's opt-in has tracking id TRK450, which maps to PK450. Entry 451's tracking id
		// is the literal string 'null', and its order ends up with the default DEF451, which maps
		// to PK451.
		st.executeUpdate("INSERT INTO registration.opt_status_transaction (opt_status_transaction_id, tracking_id) VALUES (450, 'TRK450'), (451, 'null')");
		st.executeUpdate("INSERT INTO SpecialPromotionsEntry (promotion_entry_id, email, first_name, last_name, address1, city, state, zip, country,"
			+ " opt_status_transaction_id) VALUES (450, 'sp450@example.com', 'Ann', 'Reader', '1 Main St', 'Springfield', 'IL', '62701', 'US', 450),"
			+ " (451, 'sp451@example.com', 'Bob', 'Reader', '2 Oak St', 'Springfield', 'IL', '62702', 'US', 451)");
		st.executeUpdate("INSERT INTO SpecialPromotionsOrders (promotion_entry_id, default_tracking_id) VALUES (450, 'DEF450'), (451, 'DEF451')");
		// DEF450 maps to PK452, which has no offer row. Entry 450 has a real tracking id, so its
		// default is not used and its order shows PK450 at 19.5.
		st.executeUpdate("INSERT INTO atg.RDM_TrackingToPromo (tracking_id, promo_key, payment_type_id) VALUES ('TRK450', 'PK450', 1), ('DEF450', 'PK452', 1),"
			+ " ('DEF451', 'PK451', 1)");
		st.executeUpdate("INSERT INTO atg.RDM_OfferDetail (promo_key, oracle_id, cost) VALUES ('PK450', 'ORA-450', 19.5), ('PK451', 'ORA-451', 24.5)");

		// Running the scheduler twice checks that processed entries are not imported again. A
		// second order for an entry would add a row to the first assertion.
		for (int run = 0; run < 2; run++) {
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
		}

		// Prices are the offer costs, e.g. 19.5 for PK450. Rows are ordered by e-mail, so entry
		// 450 comes first.
		assertEquals(List.of("sp450@example.com TRK450 3 PK450 ORA-450 19.5 1", "sp451@example.com DEF451 3 PK451 ORA-451 24.5 1"),
			column(st, "SELECT p.email || ' ' || o.tracking_id || ' ' || o.order_status || ' ' || i.promo_key || ' ' || i.oracle_id || ' '"
				+ " || i.submitted_price || ' ' || pi.payment_type_id FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id"
				+ " JOIN TDB_PaymentInfo pi ON pi.payment_id = o.payment_id JOIN TDB_Profile p ON p.profile_id = pi.bill_profile_id"
				+ " WHERE o.fulfillment_pipeline_id = 450 ORDER BY p.email"));
		assertEquals(List.of("450", "451"),
			column(st, "SELECT promotion_entry_id FROM SpecialPromotionsProcessing WHERE promotion_entry_id IN (450, 451) ORDER BY 1"));
		database.dbClose();
	}
}
