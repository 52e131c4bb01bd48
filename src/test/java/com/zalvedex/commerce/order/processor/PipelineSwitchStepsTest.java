/*
 * Checks steps that either set an order aside with an error or move it to another fulfillment
 * pipeline. Five pipelines are built through a helper. Orders are seeded with a postal code and
 * promo key, along with one change-of-address transaction. SchedulerTask then runs once and the
 * test waits for its thread group. The assertions pair each order with its final pipeline, status
 * and last error: a bad zip is flagged, orders are split by promo key through TDB_PipelineSplit or
 * moved to 202200, and the IVR switcher remaps 1300 to 90 and the transaction's 203600 to 2100.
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
 * The steps that set orders aside or send them to another pipeline, run by SchedulerTask:
 * CancelBadZipScoreOrders then RDStorePromokeyPipeSplitter, TOHEPromokeyPipeSplitter,
 * RDStoreFulfillmentPipelineUpdater (to the MSR extract pipeline), IVRPipelineSwitcher (its fixed
 * map, for orders and for change-of-address transactions). An order sent on waits in the
 * processing status of the step that sent it.
 */
public class PipelineSwitchStepsTest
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

	/**
	 * Inserts a pipeline whose mark procedures carry markSuffix and whose base view, id field and
	 * status field point at the change-of-address view. It then adds one step per processor: step
	 * ids count up from stepId and sequence numbers from 1. statuses[i] holds the start,
	 * processing and end status of step i.
	 */
	private static void pipeline(Statement st, int id, int stepId, String markSuffix, String[] processors, int[][] statuses) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (" + id + ", " + id + ", '{? call sp_mark_for_processing" + markSuffix
			+ " (?, ?, ?, ?) }', '{? call sp_complete_processing" + markSuffix + " (?, ?, ?, ?) }', 'vw_change_of_address', 'transaction_id',"
			+ " 'transaction_status')");
		for (int i = 0; i < processors.length; i++) {
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + (stepId + i)
				+ ", 'com.zalvedex.commerce.order.processor." + processors[i] + "')");
			// Each step links to the next sequence number and the last one to NULL. With two
			// processors this writes 1→2 and 2→NULL.
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
				+ " processing_status_id, end_status_id) VALUES (" + id + ", " + (i + 1) + ", " + (i + 1 < processors.length ? "" + (i + 2) : "NULL")
				+ ", " + (stepId + i) + ", " + statuses[i][0] + ", " + statuses[i][1] + ", " + statuses[i][2] + ")");
		}
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
	}

	/**
	 * Each order gets its own profile (bill and ship share it), a payment of type 1, one item
	 * group and one item of quantity 1, all keyed by the order id.
	 */
	private static void order(Statement st, int id, int pipelineId, int status, String postalCode, String promoKey) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, postal_code) VALUES ("
			+ id + ", 'Ann', 'Reader', '1 Main St', '" + postalCode + "')");
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id) VALUES (" + id + ", 1, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES ("
			+ id + ", " + id + ", " + pipelineId + ", " + status + ")");
		st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (" + id + ", 1, " + id + ")");
		st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, quantity) VALUES ("
			+ id + ", 1, 1, '" + promoKey + "', 1)");
	}

	@Test
	public void ordersAreSetAsideOrSwitchedToTheirPipeline() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// Pipeline 442 chains the zip check (statuses 1→2→3) into the splitter (3→4→5), so the
		// splitter only sees orders whose zip check ended in status 3.
		pipeline(st, 442, 442, "", new String[] {"CancelBadZipScoreOrders", "RDStorePromokeyPipeSplitter"}, new int[][] {{1, 2, 3}, {3, 4, 5}});
		pipeline(st, 444, 444, "", new String[] {"TOHEPromokeyPipeSplitter"}, new int[][] {{1, 2, 3}});
		pipeline(st, 446, 446, "", new String[] {"RDStoreFulfillmentPipelineUpdater"}, new int[][] {{1, 2, 3}});
		// The IVR pipelines use statuses 441/442/443. Here the pipeline id and step id differ:
		// pipeline 1300 uses step 447.
		pipeline(st, 1300, 447, "", new String[] {"IVRPipelineSwitcher"}, new int[][] {{441, 442, 443}});
		pipeline(st, 203600, 448, "_chad", new String[] {"IVRPipelineSwitcher"}, new int[][] {{441, 442, 443}});
		// Promo PK440 in pipeline 442 goes to 443, and PK442 in pipeline 444 goes to 445. Any
		// other key stays in its pipeline.
		st.executeUpdate("INSERT INTO TDB_PipelineSplit (source_pipeline_id, promo_key, target_pipeline_id) VALUES (442, 'PK440', 443), (444, 'PK442', 445)");
		// Order 440's postal code contains a letter and ends as 'badzip' in status 2. Orders 441
		// and 442 (PK440) move to 443 and wait in status 4. Order 443 and the ZIP+4 order 444
		// (PK441) stay in 442 and finish at 5.
		order(st, 440, 442, 1, "1000A", "PK440");
		order(st, 441, 442, 1, "10001", "PK440");
		order(st, 442, 442, 1, "10001", "PK440");
		order(st, 443, 442, 1, "10001", "PK441");
		order(st, 444, 442, 1, "10001-1234", "PK441");
		order(st, 445, 444, 1, "10001", "PK442");
		order(st, 446, 444, 1, "10001", "PK443");
		order(st, 447, 446, 1, "10001", "PK444");
		// This order starts in the IVR start status 441 on pipeline 1300.
		order(st, 448, 1300, 441, "10001", "PK448");
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, postal_code) VALUES (468, 'Ann', 'Reader', '1 Main St', '10001'),"
			+ " (469, 'Ann', 'Reader', '2 Oak St', '10002')");
		// The change-of-address transaction sits on the suffixed pipeline 203600 and uses the old
		// and new profiles inserted just above.
		st.executeUpdate("INSERT INTO TDB_AddressTransaction (transaction_id, transaction_status, fulfillment_pipeline_id, old_profile_id, new_profile_id,"
			+ " tracking_id, product_type_id) VALUES (449, 441, 203600, 468, 469, 'IVR449', 1)");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Order 445 is switched to 445 and holds status 2, while the unsplit 446 ends at 3. Order
		// 447 is moved to 202200 in status 2. Order 448 is moved to 90 and left at 443.
		assertEquals(List.of("440 442 2 badzip", "441 443 4 null", "442 443 4 null", "443 442 5 null", "444 442 5 null", "445 445 2 null",
			"446 444 3 null", "447 202200 2 null", "448 90 443 null"),
			column(st, "SELECT order_id || ' ' || fulfillment_pipeline_id || ' ' || order_status || ' ' || COALESCE(last_error_cd, 'null')"
				+ " FROM TDB_Order WHERE order_id BETWEEN 440 AND 448 ORDER BY order_id"));
		assertEquals(List.of("449 2100 443"),
			column(st, "SELECT transaction_id || ' ' || fulfillment_pipeline_id || ' ' || transaction_status FROM TDB_AddressTransaction"
				+ " WHERE transaction_id = 449"));
		database.dbClose();
	}
}
