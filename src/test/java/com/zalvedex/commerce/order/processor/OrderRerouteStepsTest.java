/*
 * Seeds two pipelines that share the same two step rows, runs SchedulerTask once and checks the
 * pipeline and status each order ends in. The first step reroutes orders in its start status by
 * promo key or product type. The second moves orders that match the origin properties to the
 * destination. Pipeline 435 has no order for the first step, and its order is still expected to be
 * moved by the second.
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
 * The steps that send orders to another pipeline, run by SchedulerTask: FulfillmentPipelineUpdater
 * by the pipeline of the order's promotion key, else of its product type, or 800 for an order without
 * items;
 * ChangeOrderPipelineProcessorId moves what is left by its properties.
 */
public class OrderRerouteStepsTest
{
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
	public void ordersGoToThePipelineOfTheirPromotionKeyOrProductType() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (430, 430)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (430, 'com.zalvedex.commerce.order.processor.FulfillmentPipelineUpdater')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (431, 'com.zalvedex.commerce.order.processor.ChangeOrderPipelineProcessorId')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (430, 1, 2, 430, 1, 2, 3), (430, 2, NULL, 431, 0, 0, 0)");
		// Step 2's properties select pipeline 430 orders in status 5 and give destination 439,
		// status 1 and step 431, which order 434 is expected to carry afterwards.
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (430, 'originFulfillmentId', '430'),"
			+ " (430, 'originStatusId', '5'), (430, 'destinationFulfillmentId', '439'), (430, 'destinationStatusId', '1'), (430, 'pipelineStepId', '431')");
		// Product type 431 maps to fulfillment system 432, while 433 maps to itself. PK431 and
		// PK433 name these product types.
		st.executeUpdate("INSERT INTO atg.RDM_ProductType (product_type_id, fulfillment_system_id) VALUES (431, 432), (433, 433)");
		st.executeUpdate("INSERT INTO atg.RDM_Promo (promo_key, product_type_id) VALUES ('PK431', 431), ('PK433', 433)");
		// These are parallel arrays by index: order id with start status, promo key or null for no
		// item row, and submitted product type.
		int[][] orders = {{431, 1}, {432, 1}, {433, 1}, {434, 5}};
		String[] keys = {"PK431", "NOPE", null, "PK431"};
		int[] types = {0, 433, 0, 0};
		// Order 431 has known key PK431 and is expected in 432. Order 432 has unknown key NOPE
		// with type 433 and is expected in 433. Order 433 has no item and is expected in 800.
		// Order 434 is at status 5, outside step 1's start status.
		for (int i = 0; i < orders.length; i++) {
			st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (" + orders[i][0] + ", 430, " + orders[i][1] + ")");
			if (keys[i] != null)
				st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, submitted_product_type_id) VALUES ("
				+ orders[i][0] + ", 1, 1, '" + keys[i] + "', " + types[i] + ")");
		}
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (430, 1, 'y')");
		// pipeline 435: no order to route, so the step completes and the next step still moves order 435
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (435, 435)");
		// Pipeline 435 reuses step rows 430 and 431 with its own property rows, so the same
		// processors run with origin 435.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (435, 1, 2, 430, 1, 2, 3), (435, 2, NULL, 431, 0, 0, 0)");
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (435, 'originFulfillmentId', '435'),"
			+ " (435, 'originStatusId', '5'), (435, 'destinationFulfillmentId', '439'), (435, 'destinationStatusId', '1'), (435, 'pipelineStepId', '431')");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (435, 435, 5)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (435, 1, 'y')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Rerouted orders sit at status 2, step 1's processing status, in their new pipeline.
		// Orders 434 and 435 reach 439 at status 1 from the destination properties.
		assertEquals(List.of("431 432 2", "432 433 2", "433 800 2", "434 439 1", "435 439 1"),
			column(st, "SELECT order_id || ' ' || fulfillment_pipeline_id || ' ' || order_status FROM TDB_Order WHERE order_id BETWEEN 431 AND 435 ORDER BY order_id"));
		assertEquals(List.of("431"), column(st, "SELECT pipeline_step_id FROM TDB_Order WHERE order_id = 434"));
		database.dbClose();
	}
}
