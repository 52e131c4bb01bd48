/*
 * profaneNamesAreSetAside builds pipeline 490 over orders and pipeline 491 over address
 * transactions, plus four orders that each have a billing and a shipping profile. It runs one
 * SchedulerTask pass and checks order statuses, error rows and transaction statuses through
 * column(). runClosesItsConnections runs ProfanityCheckerProcessor on its own with a hand-built
 * PropertySet and checks that both of its connections are closed afterwards.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.SchedulerTask;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * The profanity steps run by SchedulerTask: OrderProfanityCheckerProcessor gives an order whose
 * billing or shipping name holds a word of TDB_ProfaneWordList an 'fnsht' error, and it stays
 * behind while clean orders move on; ProfanityCheckerProcessor records the error of a change of
 * address whose new name is profane.
 */
public class OrderProfanityCheckerProcessorTest
{
	/**
	 * Gives the first column of each row as a string, in result order; callers add ORDER BY so the
	 * list comparisons are stable.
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
	public void profaneNamesAreSetAside() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Only the schedules inserted below stay active for the pass.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp)"
			+ " VALUES (490, 490, '{? call sp_mark_for_processing (?, ?, ?, ?) }', '{? call sp_complete_processing (?, ?, ?, ?) }')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (490, 'com.zalvedex.commerce.order.processor.OrderProfanityCheckerProcessor')");
		// Each step moves rows from status 1 through 2 to 3; a row that stays at 2 is one the step
		// stopped on.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (490, 1, NULL, 490, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (490, 1, 'y')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp)"
			+ " VALUES (491, 491, '{? call sp_mark_for_processing_chad (?, ?, ?, ?) }', '{? call sp_complete_processing_chad (?, ?, ?, ?) }')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (491, 'com.zalvedex.commerce.order.processor.ProfanityCheckerProcessor')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id,"
			+ " end_status_id) VALUES (491, 1, NULL, 491, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (491, 1, 'y')");
		// Profile 481's first name 'Heck' is capitalised while the word list holds 'heck', yet
		// transaction 496 is expected to fail, so the match ignores case.
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name) VALUES (480, 'Ann', 'Reader'), (481, 'Heck', 'Reader')");
		// Transaction 495 keeps profile 480, while 496 moves to the profane profile 481.
		st.executeUpdate("INSERT INTO TDB_AddressTransaction (transaction_id, transaction_status, fulfillment_pipeline_id, old_profile_id, new_profile_id)"
			+ " VALUES (495, 1, 491, 480, 480), (496, 1, 491, 480, 481)");
		st.executeUpdate("INSERT INTO TDB_ProfaneWordList (profane_text) VALUES ('darn'), ('heck')");
		// Each row is billing first and last name, then shipping first and last name. Order 491
		// has a profane billing first name and 492 a profane shipping last name. Order 493's
		// 'Darnell' only contains 'darn' and is expected to pass, so a word matches only as a
		// whole name.
		String[][] names = {{"Ann", "Reader", "Bob", "Reader"}, {"Darn", "Reader", "Bob", "Reader"}, {"Ann", "Reader", "Bob", "heck"},
			{"Ann", "Darnell", "Bob", "Reader"}};
		for (int i = 0; i < names.length; i++) {
			// The order, payment and billing profile share the id, and the shipping profile is id
			// + 5; order 491, for example, bills profile 491 and ships to profile 496.
			int id = 490 + i;
			st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name) VALUES (" + (id) + ", '" + names[i][0] + "', '" + names[i][1] + "'),"
				+ " (" + (id + 5) + ", '" + names[i][2] + "', '" + names[i][3] + "')");
			st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id) VALUES (" + id + ", 1, " + id + ")");
			st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (" + id + ", " + id + ", 490, 1)");
			st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (" + id + ", 1, " + (id + 5) + ")");
		}

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Orders 491 and 492 stay at processing status 2 with code 'fnsht', while 490 and 493
		// reach end status 3 with no error code.
		assertEquals(List.of("490 3 null", "491 2 fnsht", "492 2 fnsht", "493 3 null"),
			column(st, "SELECT order_id || ' ' || order_status || ' ' || COALESCE(last_error_cd, 'null') FROM TDB_Order WHERE order_id BETWEEN 490 AND 493 ORDER BY order_id"));
		// error_desc holds the offending profile's name fields, with an unset field rendered as
		// null between the first and last names.
		assertEquals(List.of("491 Darn null Reader", "492 Bob null heck"),
			column(st, "SELECT order_id || ' ' || error_desc FROM TDB_OrderError WHERE order_id BETWEEN 490 AND 493 ORDER BY order_id"));
		// Both address transactions reach status 3, the profane one included, so the step records
		// the error without holding the transaction back.
		assertEquals(List.of("495 3", "496 3"),
			column(st, "SELECT transaction_id || ' ' || transaction_status FROM TDB_AddressTransaction WHERE transaction_id IN (495, 496) ORDER BY transaction_id"));
		// Only 496 gets an error row, keyed by the transaction id in order_id and naming profile
		// 481.
		assertEquals(List.of("496 fnsht Heck null Reader"),
			column(st, "SELECT order_id || ' ' || error_cd || ' ' || error_desc FROM TDB_OrderError WHERE order_id IN (495, 496)"));
		database.dbClose();
	}

	@Test
	public void runClosesItsConnections() throws Exception
	{
		ProfanityCheckerProcessor step = new ProfanityCheckerProcessor();
		PropertySet ps = new PropertySet(-2);
		// The keys stand in for the pipeline row that SchedulerTask would otherwise load; the
		// procedures and base view match pipeline 491's.
		String[][] values = {{"pipelineID", "5300"}, {"startStatusID", "5301"}, {"processingStatusID", "5302"}, {"endStatusID", "5303"},
			{"fulfillmentChannelID", "5300"}, {"stepID", "5300"}, {"markForProcessingSP", "{? call sp_mark_for_processing_chad (?, ?, ?, ?) }"},
			{"markCompletedSP", "{? call sp_complete_processing_chad (?, ?, ?, ?) }"}, {"baseViewName", "vw_change_of_address"}};
		for (String[] value : values)
			ps.setValue(value[0], value[1]);
		// Stand-alone mode with a test property set lets run() be called directly, without a
		// scheduler pass.
		step.setRunStandAlone(true);
		step.setTestPropertySet(ps);
		step.run();
		// Both the data and the error connection must be closed once run returns.
		assertTrue(step.getDataConn().isClosed() && step.getErrorConn().isClosed());
	}
}
