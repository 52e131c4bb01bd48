/*
 * Runs the XML order injectors end to end through SchedulerTask. runInjector prepares the in, good
 * and bad folders and writes one order file in the given charset. It then registers a one-step
 * pipeline with its default properties and an active schedule in epipe. Finally it waits for the
 * scheduler's threads and checks that the file moved to good. orderXml builds that file from a
 * header start chosen by the caller plus HEADER_END, and each test queries the order views for the
 * parsed fields.
 */
package com.zalvedex.commerce.order.english20.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

/**
 * The XML order injectors as SchedulerTask runs them from their pipeline rows: each file in
 * ftpLocation, in the pipeline's charset, becomes orders in epipe and is moved to the good folder.
 */
public class OrderTransactionParserTest
{
	/**
	 * The part of every order header that the tests share: address, order date and time, and
	 * marketing data, then the closing header tag.
	 */
	static final String HEADER_END = "<address1>Main 1</address1><city>Praha</city><postalCode>11000</postalCode><country>US</country>"
		+ "<orderDate>03/01/2026</orderDate><orderTime>10:15:00</orderTime><marketingData>MD</marketingData></header>";

	/** One order whose header starts with the given elements, with one item of the promotion key. */
	public static String orderXml(String encoding, String headerStart, String promoKey)
	{
		// The declared encoding must match the charset used to write the bytes, or the parser
		// would misread non-ASCII names.
		return "<?xml version=\"1.0\" encoding=\"" + encoding + "\"?><transactions><order><header>" + headerStart + HEADER_END
			+ "<details><detail><promokey>" + promoKey + "</promokey><quantity>1</quantity><itemPrice>19.90</itemPrice>"
			+ "<productCode>330</productCode><shippingPrice>0</shippingPrice><productTitle>Digest</productTitle>"
			+ "<amountCharged>19.90</amountCharged><productType>MAG</productType></detail></details></order></transactions>";
	}

	/**
	 * Runs the step (a pipeline of its own, id pipelineId) on one file holding xml in the charset,
	 * and returns the statement to read epipe with; the file must have gone to the good folder.
	 */
	public static Statement runInjector(int pipelineId, Class step, String xml, String charset, String[][] properties) throws Exception
	{
		// Folders are named by pipeline id, so the tests never share files.
		File base = new File("target/injector-" + pipelineId);
		File in = new File(base, "in"), good = new File(base, "good"), bad = new File(base, "bad");
		for (File dir : new File[] {in, good, bad})
		{
			dir.mkdirs();
			// Files left from a previous run are deleted, so the good-folder and empty-in checks
			// see only this run.
			for (File f : dir.listFiles())
				f.delete();
		}
		Files.write(new File(in, "orders.xml").toPath(), xml.getBytes(charset));

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// Every schedule is deactivated first, so only the one inserted below runs and no earlier
		// pipeline is run again.
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + pipelineId + ", '" + step.getName() + "')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + pipelineId + ", " + pipelineId + ")");
		// A single step: a NULL next_sequence_no ends the pipeline after it, and its start,
		// processing and end statuses are all 0.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (" + pipelineId + ", 1, NULL, " + pipelineId + ", 0, 0, 0)");
		// Settings given to every injector here, each path ending in a slash. Per-test properties
		// such as fulfillmentChannelId and the status property go into the same table next.
		String[][] common = {{"ftpLocation", in.getPath() + "/"}, {"goodFilePath", good.getPath() + "/"}, {"badFilePath", bad.getPath() + "/"},
			{"charset", charset}, {"countryId", "1"}, {"optin1", "none"}, {"upperCase", "true"}, {"uatOrder", "false"}, {"timeZone", "US/Eastern"}};
		for (String[][] set : new String[][][] {common, properties})
			for (String[] p : set)
				st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + pipelineId
					+ ", '" + p[0] + "', '" + p[1] + "')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + pipelineId + ", 1, 'y')");

		ThreadGroup group = new ThreadGroup("injector");
		// The loop waits up to 300 × 100 ms, about 30 seconds, for the threads in the group to
		// finish before the file checks.
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		assertTrue(new File(good, "orders.xml").isFile());
		assertEquals(0, in.listFiles().length);
		return st;
	}

	@Test
	public void e20FileBecomesAnOrder() throws Exception
	{
		// Orders land in fulfillment channel 331, not in the pipeline id 330, so the view is
		// filtered on 331.
		Statement st = runInjector(330, OrderTransactionParser.class,
			orderXml("UTF-8", "<orderID>E20-330</orderID><firstName>Jana</firstName><lastName>Nováková</lastName><email>j330@example.com</email>", "01PK330"),
			"UTF-8", new String[][] {{"fulfillmentChannelId", "331"}, {"orderStatus", "100"}});
		ResultSet rs = st.executeQuery("SELECT order_status, bill_last_name, bill_city, promo_key, product_title, marketing_data"
			+ " FROM vw_order_e20 WHERE fulfillment_pipeline_id = 331 AND source_order_id = 'E20-330'");
		assertTrue(rs.next());
		assertEquals(100, rs.getInt(1));
		// The last name keeps its accents, so the file was read as UTF-8, and the city comes back
		// upper-cased.
		assertEquals("Nováková", rs.getString(2));
		assertEquals("PRAHA", rs.getString(3));
		assertEquals("01PK330", rs.getString(4));
		assertEquals("Digest", rs.getString(5));
		assertEquals("MD", rs.getString(6));
	}

	@Test
	public void hongKongBig5FileBecomesAnOrder() throws Exception
	{
		// The HK parser is given its status as fulfillmentChannelStatus instead of orderStatus.
		// The file is both declared and written as BIG5.
		Statement st = runInjector(332, OrderTransactionParserHK.class,
			orderXml("BIG5", "<orderID>HK-332</orderID><firstName>大文</firstName><lastName>陳</lastName><email>hk332@example.com</email>", "01PK332"),
			"BIG5", new String[][] {{"fulfillmentChannelId", "333"}, {"fulfillmentChannelStatus", "100"}});
		ResultSet rs = st.executeQuery("SELECT bill_first_name, bill_last_name, promo_key FROM vw_order WHERE fulfillment_pipeline_id = 333 AND source_order_id = 'HK-332'");
		assertTrue(rs.next());
		assertEquals("大文", rs.getString(1));
		assertEquals("陳", rs.getString(2));
		assertEquals("01PK332", rs.getString(3));
	}

	@Test
	public void impossibleBirthDateIsDroppedAndTheOrderKept() throws Exception
	{
		// February 30 is not a real date. Both the HK and the E20 parser must keep the order with
		// a null birth date, and the file must still reach the good folder that runInjector
		// checks.
		Statement st = runInjector(5404, OrderTransactionParserHK.class,
			orderXml("UTF-8", "<orderID>HK-5404</orderID><firstName>Mei</firstName><lastName>Chan</lastName><dateOfBirth>02/30/1990</dateOfBirth>", "01PK5404"),
			"UTF-8", new String[][] {{"fulfillmentChannelId", "5405"}, {"fulfillmentChannelStatus", "100"}});
		runInjector(5406, OrderTransactionParser.class,
			orderXml("UTF-8", "<orderID>E20-5406</orderID><firstName>Jana</firstName><lastName>Novak</lastName><dateOfBirth>02/30/1990</dateOfBirth>", "01PK5406"),
			"UTF-8", new String[][] {{"fulfillmentChannelId", "5407"}, {"orderStatus", "100"}});
		// Both runs write to the same epipe, so the first statement also sees the second run's
		// order and counts 2.
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM vw_order WHERE source_order_id IN ('HK-5404', 'E20-5406') AND bill_date_of_birth IS NULL");
		assertTrue(rs.next());
		assertEquals(2, rs.getInt(1));
	}

	@Test
	public void canadianPaidFileBecomesAnOrderWithItsTaxes() throws Exception
	{
		// Tax and product-type elements are spliced into the detail, so the Canadian parser fills
		// tdb_order_mkey_CApaid.
		Statement st = runInjector(336, CanadaPaidTransactionParser.class,
			orderXml("UTF-8", "<orderID>CA-336</orderID><orderType>paid</orderType><firstName>Anne</firstName><lastName>Roy</lastName><email>ca336@example.com</email>", "01PK336")
				.replace("</detail>", "<tax1>1.00</tax1><tax2>1.50</tax2><productTypeLiteral>MAG</productTypeLiteral></detail>"),
			"UTF-8", new String[][] {{"fulfillmentChannelId", "337"}, {"orderStatus", "100"}});
		ResultSet rs = st.executeQuery("SELECT v.bill_last_name, v.promo_key, m.tax2, m.order_type FROM vw_order v"
			+ " JOIN tdb_order_mkey_CApaid m ON m.order_id = v.order_id WHERE v.fulfillment_pipeline_id = 337");
		assertTrue(rs.next());
		assertEquals("Roy", rs.getString(1));
		assertEquals("01PK336", rs.getString(2));
		// tax2 is 1.50 in the file.
		assertEquals(1.5, rs.getDouble(3), 0.001);
		assertEquals("paid", rs.getString(4));
	}
}
