/*
 * Runs the TOHE import step through SchedulerTask against the EPIPE database and checks the rows
 * it leaves. Each test switches every existing schedule off, wires a one-step pipeline whose step
 * names TOHEOrderProcessor with statuses 1, 2 and 3, and adds an active schedule for it. It then
 * seeds item lines, runs the scheduler twice and waits each time for the run's thread group to go
 * idle. The assertions read the results back through column and require exactly one order per line
 * after both runs, with each line holding the id of its own order.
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
 * An order import step (OrderHandler.insertOrder) run by SchedulerTask: each TOHE line not yet
 * imported becomes an epipe order of the pipeline, own or gift, and the line keeps its order id so
 * that the next run skips it.
 */
public class TOHEOrderProcessorTest
{
	/**
	 * Returns the first column of every row as a string, in the query's row order; a COUNT(*)
	 * query therefore gives a one-element list such as ["0"].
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
	public void linesBecomeOrdersOnce() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// With every schedule off first, the run only picks up the schedule inserted below with
		// active 'y'.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (475, 475)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (475, 'com.zalvedex.commerce.order.processor.TOHEOrderProcessor')");
		// Sequence 1 with no next sequence is the only step, so orders start at status 1, sit at 2
		// while processing and end at 3, the status the first assertion expects.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (475, 1, NULL, 475, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (475, 1, 'y')");
		// The second line is the gift case, with price type G, is_a_gift 1 and quantity 2, while
		// the first leaves is_a_gift NULL; each must still become exactly one order.
		st.executeUpdate("INSERT INTO TOHE_item_detail (packslip_number, part_number, price_type, promo_key, price, quantity_to_ship, is_a_gift,"
			+ " ship_to_name, ship_to_address_1, ship_to_city, ship_to_state, ship_to_zip, ship_to_country) VALUES"
			+ " ('PS475', '475', 'R', 'PK475', 24.98, 1, NULL, 'Ann Reader', '1 Main St', 'Pleasantville', 'NY', '10570', 'US'),"
			+ " ('PS476', '476', 'G', 'PK476', 19.98, 2, 1, 'Bob Reader', '2 Main St', 'Pleasantville', 'NY', '10570', 'US')");

		// The second run is what proves the skip: if a line kept no order id it would be imported
		// again, and the first assertion would see four rows instead of two.
		for (int run = 0; run < 2; run++) {
			// Each run puts the schedule back to status 1, as at insert, so the scheduler takes it
			// up again.
			st.executeUpdate("UPDATE TDB_Schedule SET schedulestatus_id = 1 WHERE schedule_id = 475");
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			// Polls every 100 ms for at most 300 rounds, about 30 seconds, until the group has no
			// active threads; on timeout the loop just ends and the assertions decide.
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
		}

		// Each expected string joins source order id, pipeline, status, ship-to first and last
		// name, promo key, submitted price and quantity; for example the gift line PS476 must read
		// pipeline 475, status 3, price 19.98 and quantity 2 taken from quantity_to_ship.
		assertEquals(List.of("PS475 475 3 Ann Reader PK475 24.98 1", "PS476 475 3 Bob Reader PK476 19.98 2"),
			column(st, "SELECT o.source_order_id || ' ' || o.fulfillment_pipeline_id || ' ' || o.order_status || ' ' || s.first_name || ' ' || s.last_name"
				+ " || ' ' || i.promo_key || ' ' || i.submitted_price || ' ' || i.quantity FROM TDB_Order o JOIN TDB_OrderItemGroup g ON g.order_id = o.order_id"
				+ " JOIN TDB_Profile s ON s.profile_id = g.ship_profile_id JOIN TDB_OrderItems i ON i.order_id = o.order_id"
				+ " WHERE o.source_order_id IN ('PS475', 'PS476') ORDER BY o.source_order_id"));
		// Counts lines whose epipe_order_id does not match an order with the same packslip number,
		// with the numeric order_id cast to compare against the text column; zero means both lines
		// point at their own orders.
		assertEquals(List.of("0"), column(st, "SELECT COUNT(*) FROM TOHE_item_detail d WHERE packslip_number IN ('PS475', 'PS476')"
			+ " AND NOT EXISTS (SELECT 1 FROM TDB_Order o WHERE CAST(o.order_id AS VARCHAR) = d.epipe_order_id AND o.source_order_id = d.packslip_number)"));
		database.dbClose();
	}

	@Test
	public void lineLockedAtItsUpdateBecomesOneOrder() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (5402, 5402)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (5402, 'com.zalvedex.commerce.order.processor.TOHEOrderProcessor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (5402, 1, NULL, 5402, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (5402, 1, 'y')");
		st.executeUpdate("INSERT INTO TOHE_item_detail (packslip_number, part_number, price_type, promo_key, price, quantity_to_ship, ship_to_name)"
			+ " VALUES ('PS5402', '5402', 'R', 'PK5402', 24.98, 1, 'Ann Reader')");
		// another session holds the line while the first run would mark it
		Database other = new Database();
		other.dbInit(Database.EPIPE);
		// With autocommit off the other session's update stays open, so it keeps holding the
		// line's row lock; setting price to the value it already has changes no data.
		other.getConnection().setAutoCommit(false);
		other.getConnection().createStatement().executeUpdate("UPDATE TOHE_item_detail SET price = 24.98 WHERE packslip_number = 'PS5402'");
		for (int run = 0; run < 2; run++) {
			st.executeUpdate("UPDATE TDB_Schedule SET schedulestatus_id = 1 WHERE schedule_id = 5402");
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
			// Rolling back after each run releases the lock, so the second run finds the line
			// free; after the second run there is nothing left to roll back.
			other.getConnection().rollback();
		}
		other.dbClose();

		// Whatever the locked first run left behind, the line must end as exactly one order, and
		// the join below requires the line to store that order's id.
		assertEquals(List.of("1"), column(st, "SELECT COUNT(*) FROM TDB_Order WHERE source_order_id = 'PS5402'"));
		assertEquals(List.of("1"), column(st, "SELECT COUNT(*) FROM TDB_Order o JOIN TOHE_item_detail d ON CAST(o.order_id AS VARCHAR) = d.epipe_order_id"
			+ " WHERE o.source_order_id = 'PS5402'"));
		database.dbClose();
	}
}
