/*
 * Builds one pipeline, 436, whose first step is PromoFusionTransactionParser and whose second is
 * PromoFusionOnGuardTransactionParser. It drops XML order files into each step's FTP folder, runs
 * one SchedulerTask pass, then checks the imported orders, the OnGuard details and where each file
 * ended up. The second test gives an order a tracking id too long to insert and expects no order
 * row, a failed step in the scheduler log and the file still moved to good_files.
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
 * PromoFusionTransactionParser and PromoFusionOnGuardTransactionParser, steps of one pipeline run
 * by SchedulerTask: an order of an XML file in each one's FTP drop folder goes to the channel of
 * its fulfillment code at that pipeline's first start status, the OnGuard one with its security
 * answer, and the files move to good_files.
 */
public class PromoFusionTransactionParserTest
{
	/**
	 * First-column reader, as in the other tests; callers sort with ORDER BY.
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
	 * One order, with a billing profile that doubles as shipping, and a single item of fulfillment
	 * code PF436: quantity 2 at 10.00 plus 1.50 shipping. extra is placed right after the order
	 * start tag, which is how callers add OnGuard fields or a tracking id.
	 */
	private static String order(String sourceOrderId, String extra)
	{
		return "<orders><order orderType=\"own\" sourceOrderId=\"" + sourceOrderId + "\">" + extra
			+ "<paymentInfo paymentTypeId=\"1\"><billingProfile billingIsShipping=\"true\"><firstName>Ann</firstName><lastName>Reader</lastName>"
			+ "<address1>1 Main St</address1><postalCode>10001</postalCode></billingProfile></paymentInfo>"
			+ "<orderItemGroups><orderItemGroup><orderItems><orderItem fulfillmentCode=\"PF436\" itemListNumber=\"1\" productTypeId=\"1\">"
			+ "<promoKey>PK436</promoKey><quantity>2</quantity><itemPrice>10.00</itemPrice><shippingPrice>1.50</shippingPrice></orderItem>"
			+ "</orderItems></orderItemGroup></orderItemGroups></order></orders>";
	}

	@Test
	public void promoFusionOrdersAreImported() throws Exception
	{
		String[] folders = {"promofusion", "promofusion_onguard"};
		// On Linux these Windows-style paths are relative folders starting with "d:" in the
		// working folder; createDirectories does nothing for folders that already exist.
		Files.createDirectories(new File("d:/iftpsvc/kopl380652/users/ftp_promofusion/").toPath());
		Files.createDirectories(new File("d:/iftpsvc/kopl380652/users/ftp_promofusion_onguard/").toPath());
		for (String folder : folders)
		{
			Files.createDirectories(new File("d:/cstrans/ipbu/" + folder + "/good_files/").toPath());
			Files.createDirectories(new File("d:/cstrans/ipbu/" + folder + "/bad_files/").toPath());
		}
		// pf436 goes to the plain parser's folder and pf437, carrying security answer, order date
		// and language, to the OnGuard folder.
		Files.writeString(new File("d:/iftpsvc/kopl380652/users/ftp_promofusion/pf436.xml").toPath(), order("PF436", ""));
		Files.writeString(new File("d:/iftpsvc/kopl380652/users/ftp_promofusion_onguard/pf437.xml").toPath(),
			order("PF437", "<SecurityPassword>rose</SecurityPassword><orderDate>12/01/26</orderDate><language>en</language>"));
		// an item without a quantity sends its file to bad_files
		Files.writeString(new File("d:/iftpsvc/kopl380652/users/ftp_promofusion_onguard/pf438.xml").toPath(),
			order("PF438", "").replace("<quantity>2</quantity>", ""));
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// The base view, id field and status field name the view and columns the pipeline's steps
		// work on.
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (436, 436, '{? call sp_mark_for_processing (?, ?, ?, ?) }',"
			+ " '{? call sp_complete_processing (?, ?, ?, ?) }', 'vw_order', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (436, 'com.zalvedex.commerce.order.processor.PromoFusionTransactionParser'),"
			+ " (437, 'com.zalvedex.commerce.order.processor.PromoFusionOnGuardTransactionParser')");
		// Pipeline 436 runs step 436 from status 436 to 438, then step 437 from 438 to 436. The
		// row for pipeline 438 makes 439 that pipeline's first start status, and pipeline 438 gets
		// no schedule, so orders routed there wait at 439.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (436, 1, 2, 436, 436, 437, 438), (436, 2, NULL, 437, 438, 439, 436),"
			+ " (438, 1, NULL, 436, 439, 437, 438)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (436, 1, 'y')");
		// Code PF436 maps to channel 438, so an item coded PF436 sends its order to pipeline 438
		// at start status 439.
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannel (fulfillment_channel_id, fulfillment_channel_cd) VALUES (438, 'PF436')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// Both good orders land with pipeline 438, status 439, promo key PK436 and quantity 2,
		// while PF438 is absent.
		assertEquals(List.of("PF436 438 439 PK436 2", "PF437 438 439 PK436 2"),
			column(st, "SELECT o.source_order_id || ' ' || o.fulfillment_pipeline_id || ' ' || o.order_status || ' ' || i.promo_key || ' ' || i.quantity"
				+ " FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id WHERE o.source_order_id IN ('PF436', 'PF437') ORDER BY 1"));
		// Only the OnGuard order gets a tdb_onGaurdCustomareCare row, with the answer, language
		// and order date text taken from its XML.
		assertEquals(List.of("2 rose en 12/01/26"), column(st, "SELECT g.security_question || ' ' || g.security_answer || ' ' || g.language || ' '"
			+ " || g.order_date FROM tdb_onGaurdCustomareCare g JOIN TDB_Order o ON o.order_id = g.order_id WHERE o.source_order_id = 'PF437'"));
		// delete() returning true proves each file was moved to the expected folder and also
		// clears it for the next run.
		assertTrue(new File("d:/cstrans/ipbu/promofusion/good_files/pf436.xml").delete());
		assertTrue(new File("d:/cstrans/ipbu/promofusion_onguard/good_files/pf437.xml").delete());
		assertTrue(new File("d:/cstrans/ipbu/promofusion_onguard/bad_files/pf438.xml").delete());
		database.dbClose();
	}

	@Test
	public void orderThatFailsToInsertFailsTheStep() throws Exception
	{
		Files.createDirectories(new File("d:/iftpsvc/kopl380652/users/ftp_promofusion/").toPath());
		Files.createDirectories(new File("d:/cstrans/ipbu/promofusion/good_files/").toPath());
		// a tracking id longer than the order table's column: the order's insert fails
		Files.writeString(new File("d:/iftpsvc/kopl380652/users/ftp_promofusion/pf5403.xml").toPath(),
			order("PF5403", "<trackingId>" + "spring-email-campaign-".repeat(5) + "</trackingId>"));
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		// A pipeline of its own, 5403, keeps this failure apart from the first test's rows.
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp,"
			+ " base_view_name, id_field_name, status_field_name) VALUES (5403, 5403, '{? call sp_mark_for_processing (?, ?, ?, ?) }',"
			+ " '{? call sp_complete_processing (?, ?, ?, ?) }', 'vw_order', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (5403, 'com.zalvedex.commerce.order.processor.PromoFusionTransactionParser')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (5403, 1, NULL, 5403, 5403, 5404, 5405)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (5403, 1, 'y')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		// The failed insert leaves no order row behind.
		assertEquals(List.of("0"), column(st, "SELECT COUNT(*) FROM TDB_Order WHERE source_order_id = 'PF5403'"));
		// A single failing order marks the whole step run as failed in the scheduler log.
		assertTrue(column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 5403").contains("Processor failed"));
		// Despite the failure, the file is moved to good_files rather than bad_files.
		assertTrue(new File("d:/cstrans/ipbu/promofusion/good_files/pf5403.xml").delete());
		database.dbClose();
	}
}
