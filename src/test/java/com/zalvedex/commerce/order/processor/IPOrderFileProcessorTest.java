/*
 * Builds pipeline 428 with one IPOrderFileProcessor step and three partner records, runs one
 * SchedulerTask pass and checks the orders created and the processed flag of each record. The step
 * runs between start status 428, processing 429 and end 430. Results are read back through
 * column(), as one concatenated string per row.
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
 * IPOrderFileProcessor, run by SchedulerTask: a new partner record without an error flag becomes
 * an order of the partner pipeline (500) at the step's processing status, a flagged one is left.
 */
public class IPOrderFileProcessorTest
{
	/**
	 * Returns the first column of every row as a string, in query order. The callers put all
	 * fields into that one column with ||.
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
	public void partnerRecordBecomesAnOrder() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// The pipeline row names the stored procedures used to mark and complete processing, and
		// the base view with its id and status fields.
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (428, 428, '{? call sp_mark_for_processing (?, ?, ?, ?) }',"
			+ " '{? call sp_complete_processing (?, ?, ?, ?) }', 'vw_order', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (428, 'com.zalvedex.commerce.order.processor.IPOrderFileProcessor')");
		// Start 428, processing 429, end 430. The new orders are expected at 429.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (428, 1, NULL, 428, 428, 429, 430)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (428, 1, 'y')");
		// IP428 is a plain record. IP429 has has_profanity 'Y', so it is the flagged one that must
		// not become an order.
		st.executeUpdate("INSERT INTO tdb_internetpartner_records (guid, bill_first_name, bill_last_name, bill_street1, bill_city, bill_state,"
			+ " bill_zip_code, bill_country, language, promotion_key, item_price, oracle_id, quantity, processed, has_profanity) VALUES"
			+ " ('IP428', 'Ann', 'Reader', '1 Main St', 'Albany', 'NY', '12201', 'US', 'en', 'PK428', '9.99', 'OR428', 1, 'N', NULL),"
			+ " ('IP429', 'Bob', 'Reader', '2 Oak St', 'Albany', 'NY', '12201', 'US', 'en', 'PK428', '9.99', 'OR428', 1, 'N', 'Y')");
		// a gift row: its ship profile is read too
		st.executeUpdate("INSERT INTO tdb_internetpartner_records (guid, bill_first_name, bill_last_name, bill_street1, bill_city, bill_state, bill_zip_code,"
			+ " bill_country, ship_first_name, ship_last_name, ship_street1, ship_city, ship_state, ship_zip_code, ship_country, language, promotion_key,"
			+ " item_price, oracle_id, quantity, processed, gift) VALUES ('IP430', 'Cy', 'Reader', '3 Elm St', 'Albany', 'NY', '12201', 'US',"
			+ " 'Di', 'Reader', '4 Ash St', 'Troy', 'NY', '12180', 'US', 'en', 'PK428', '9.99', 'OR428', 1, 'N', 'Y')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Each string is guid, pipeline, status, comments, oracle id and quantity. For example,
		// IP428 gives pipeline 500, not 428, status 429, and its language "en" in comments. IP429
		// has no row.
		assertEquals(List.of("IP428 500 429 en OR428 1", "IP430 500 429 en OR428 1"),
			column(st, "SELECT o.source_order_id || ' ' || o.fulfillment_pipeline_id || ' ' || o.order_status || ' ' || o.comments || ' ' || i.oracle_id"
				+ " || ' ' || i.quantity FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id WHERE o.source_order_id IN ('IP428', 'IP429', 'IP430') ORDER BY 1"));
		// Converted records go from N to P; the flagged IP429 stays N.
		assertEquals(List.of("IP428 P", "IP429 N", "IP430 P"), column(st, "SELECT guid || ' ' || processed FROM tdb_internetpartner_records"
			+ " WHERE guid IN ('IP428', 'IP429', 'IP430') ORDER BY guid"));
		database.dbClose();
	}
}
