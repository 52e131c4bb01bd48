/*
 * Runs XMLTransactionParser through SchedulerTask against the EPIPE database on an IVR file
 * written into the FTP drop folder. Each test creates the drop and good_files folders, writes a
 * file holding one changeAddress, then wires the parsing pipeline and a step row for the target
 * channel that gives a new transaction its start status. After the run it checks the stored change
 * of address, or its absence, and deletes the file from good_files, which also asserts that the
 * file was moved there.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * XMLTransactionParser, run by SchedulerTask: a change of address in an IVR file in the FTP drop
 * folder becomes a transaction of the channel of its fulfillment code, at that pipeline's first
 * start status, and the file moves to good_files. A change whose new address can't be stored is
 * not recorded.
 */
public class XMLTransactionParserTest
{
	/**
	 * Returns column one of every row as strings in query order; a query with no rows gives an
	 * empty list.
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
	public void ivrChangeOfAddressIsImported() throws Exception
	{
		File drop = new File("d:/iftpsvc/kopl380652/users/ftp_ivr/");
		File good = new File("d:/cstrans/ipbu/ivr/good_files/");
		// mkdirs creates any missing parent folders and does nothing when they already exist, so
		// the tests can run again and again.
		drop.mkdirs();
		good.mkdirs();
		// The fulfillmentCode attribute IVR432 ties the change to channel 434 through the
		// TDB_FulfillmentChannel row inserted below; productTypeId 1 and both address1 values come
		// back in the view.
		Files.writeString(new File(drop, "ivr432.xml").toPath(), "<transactions><changeAddress productTypeId=\"1\" fulfillmentCode=\"IVR432\">"
			+ "<oldAddress><firstName>Ann</firstName><lastName>Reader</lastName><address1>1 Main St</address1><postalCode>10001</postalCode></oldAddress>"
			+ "<newAddress><firstName>Ann</firstName><lastName>Reader</lastName><address1>2 Oak St</address1><postalCode>10002</postalCode></newAddress>"
			+ "</changeAddress></transactions>");
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// Besides the two marking procedures, the parser's pipeline names the view, id field and
		// status field it works on: vw_order, order_id and order_status.
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (432, 432, '{? call sp_mark_for_processing (?, ?, ?, ?) }',"
			+ " '{? call sp_complete_processing (?, ?, ?, ?) }', 'vw_order', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (432, 'com.zalvedex.commerce.order.processor.XMLTransactionParser')");
		// Pipeline 432 runs the parser at statuses 432 to 434, while the row for 434 reuses step
		// 432 only to supply 435 as the first start status of that channel; 434 has no schedule of
		// its own.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (432, 1, NULL, 432, 432, 433, 434), (434, 1, NULL, 432, 435, 436, 437)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (432, 1, 'y')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannel (fulfillment_channel_id, fulfillment_channel_cd) VALUES (434, 'IVR432')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// The expected row joins transaction status, product type, old address1 and new address1;
		// 435 is the start status of the row for 434, and the row is found by tracking_id IVR.
		assertEquals(List.of("435 1 1 Main St 2 Oak St"),
			column(st, "SELECT transaction_status || ' ' || product_type_id || ' ' || old_address1 || ' ' || new_address1 FROM vw_change_of_address"
				+ " WHERE fulfillment_pipeline_id = 434 AND tracking_id = 'IVR'"));
		File moved = new File(good, "ivr432.xml");
		// delete returns true only if the file is in good_files, so this checks the move and also
		// clears the folder for the next run.
		assertTrue(moved.delete());
		database.dbClose();
	}

	@Test
	public void changeWhoseNewAddressFailsIsNotRecorded() throws Exception
	{
		File drop = new File("d:/iftpsvc/kopl380652/users/ftp_ivr/");
		File good = new File("d:/cstrans/ipbu/ivr/good_files/");
		drop.mkdirs();
		good.mkdirs();
		// the new postal code is longer than the profile's postal_code column
		Files.writeString(new File(drop, "ivr4380.xml").toPath(), "<transactions><changeAddress productTypeId=\"1\" fulfillmentCode=\"IVR4380\">"
			+ "<oldAddress><firstName>Ann</firstName><lastName>Reader</lastName><address1>1 Main St</address1><postalCode>10001</postalCode></oldAddress>"
			+ "<newAddress><firstName>Ann</firstName><lastName>Reader</lastName><address1>2 Oak St</address1><postalCode>10002-1234 New York NY</postalCode></newAddress>"
			+ "</changeAddress></transactions>");
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (4380, 4380, '{? call sp_mark_for_processing (?, ?, ?, ?) }',"
			+ " '{? call sp_complete_processing (?, ?, ?, ?) }', 'vw_order', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (4380, 'com.zalvedex.commerce.order.processor.XMLTransactionParser')");
		// Same shape as the first test under other ids: parsing pipeline 4380, and channel 4382
		// with start status 4383.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (4380, 1, NULL, 4380, 4380, 4381, 4382), (4382, 1, NULL, 4380, 4383, 4384, 4385)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (4380, 1, 'y')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannel (fulfillment_channel_id, fulfillment_channel_cd) VALUES (4382, 'IVR4380')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// No transaction row may exist for 4382, so the failed new address leaves no partial
		// change behind.
		assertEquals(List.of(), column(st, "SELECT transaction_id FROM TDB_AddressTransaction WHERE fulfillment_pipeline_id = 4382"));
		// The file is still expected in good_files, even though its change was not recorded.
		assertTrue(new File(good, "ivr4380.xml").delete());
		database.dbClose();
	}
}
