/*
 * Checks that RDStoreOrderProcessor fills in a sale line's missing bill postal id. One pipeline
 * with one step and an active schedule is built. A postal-id row for the bill e-mail and a sale
 * line with a NULL bill_postal_id are inserted. SchedulerTask runs once, and the line must then
 * carry that row's id, household and individual values.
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
 * RDStoreOrderProcessor, run by SchedulerTask, on a sale line without postal ids: the bill side
 * gets the postal record ids of its e-mail address (sp_get_postal_id_by_email_address).
 */
public class RDStoreMSRDataTest
{
	/**
	 * Returns column 1 of every row as strings, in query order, for comparison with List.of.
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
	public void saleWithoutPostalIdGetsTheEmailsIds() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Turning off every schedule first means only schedule 439 runs.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (439, 439)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (439, 'com.zalvedex.commerce.order.processor.RDStoreOrderProcessor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (439, 1, NULL, 439, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (439, 1, 'y')");
		// The postal-id row is keyed by the same address as the sale line's bill e-mail. Its three
		// ids are exactly the values expected afterwards.
		st.executeUpdate("INSERT INTO tdb_email_postal_id (email, crap_id, household_id, individual_id) VALUES ('rds439@example.com', 4390, 'H439', 'I439')");
		// The ship side already has postal id 1 while the bill side has NULL, so only the bill
		// side should be filled from the e-mail lookup.
		st.executeUpdate("INSERT INTO RDStore_sale_detail (order_id, order_status, is_a_gift, product_code, promo_key, quantity, selling_price, shipping,"
			+ " opt_in, bill_firstname, bill_lastname, bill_street_1, bill_city, bill_state_code, bill_zipcode, bill_email, bill_postal_id,"
			+ " ship_to_first_name, ship_to_last_name, ship_to_street_1, ship_to_city, ship_to_state_code, ship_to_zipcode, ship_postal_id)"
			+ " VALUES ('RDS439', 'Funds Captured', 0, '439', 'PK439', 1, 19.99, 5, '1', 'Ann', 'Reader', '1 Main St', 'Springfield', 'IL', '62701',"
			+ " 'rds439@example.com', NULL, 'Ann', 'Reader', '1 Main St', 'Springfield', 'IL', '62701', 1)");

		// Waits up to 30 s (300 × 100 ms) for the scheduler's threads to finish before the line is
		// read back.
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		assertEquals(List.of("4390 H439 I439"), column(st, "SELECT bill_postal_id || ' ' || bill_msr_household_id || ' ' || bill_msr_individual_id"
			+ " FROM RDStore_sale_detail WHERE order_id = 'RDS439'"));
		database.dbClose();
	}
}
