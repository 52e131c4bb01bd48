/*
 * Seeds one step that runs CHADDMultiplexor over the change-of-address view. It adds an old and a
 * new profile and a transaction that references both, then runs SchedulerTask and waits for its
 * threads. The checks then read the source transaction's status and the copies found by its
 * tracking id.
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
 * CHADDMultiplexor, run by SchedulerTask: a change-of-address transaction at the step's start
 * status is copied into pipelines 2000 (product 1) and 2100 (product 8) with status 2200, both
 * addresses included, and the source moves to the end status.
 */
public class CHADDMultiplexorTest
{
	/**
	 * Gathers the first column of each row as strings, in query order. The result set is closed
	 * here; the statement stays open for the next query.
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
	public void changeOfAddressIsCopiedIntoEachPipeline() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Turns off all other schedules so that only schedule 422 is picked up.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (422, 422, '{? call sp_mark_for_processing_chad (?, ?, ?, ?) }',"
			+ " '{? call sp_complete_processing_chad (?, ?, ?, ?) }', 'vw_change_of_address', 'transaction_id', 'transaction_status')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (422, 'com.zalvedex.commerce.order.processor.CHADDMultiplexor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (422, 1, NULL, 422, 421, 422, 423)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (422, 1, 'y')");
		// The distinct address4 values show which profile each copied field was taken from: Old
		// Wing for profile 422, New Wing for 423.
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, address4, postal_code) VALUES"
			+ " (422, 'Ann', 'Reader', '1 Main St', 'Old Wing', '10001'), (423, 'Ann', 'Reader', '2 Oak St', 'New Wing', '10002')");
		// Status 421 is the step's start status, so the step selects this transaction.
		st.executeUpdate("INSERT INTO TDB_AddressTransaction (transaction_id, transaction_status, fulfillment_pipeline_id, old_profile_id, new_profile_id,"
			+ " tracking_id, product_type_id) VALUES (422, 421, 422, 422, 423, 'CHAD422', 1)");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// The source stays in pipeline 422 and only moves to end status 423.
		assertEquals(List.of("422 423"), column(st, "SELECT fulfillment_pipeline_id || ' ' || transaction_status FROM TDB_AddressTransaction"
			+ " WHERE transaction_id = 422"));
		// Copies are found by tracking id, leaving out the source id. Each string is pipeline,
		// product type, status, old address4, new address1 and new address4. The copies carry
		// product types 1 and 8 even though the source has type 1.
		assertEquals(List.of("2000 1 2200 Old Wing 2 Oak St New Wing", "2100 8 2200 Old Wing 2 Oak St New Wing"),
			column(st, "SELECT fulfillment_pipeline_id || ' ' || product_type_id || ' ' || transaction_status || ' ' || old_address4 || ' '"
				+ " || new_address1 || ' ' || new_address4 FROM vw_change_of_address WHERE tracking_id = 'CHAD422' AND transaction_id <> 422"
				+ " ORDER BY fulfillment_pipeline_id"));
		database.dbClose();
	}
}
