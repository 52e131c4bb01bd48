package com.zalvedex.commerce.order.english20.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

/**
 * The E20 order injector as SchedulerTask runs it from its pipeline rows: each XML file in
 * ftpLocation becomes orders in epipe and is moved to the good folder.
 */
public class OrderTransactionParserTest
{
	@Test
	public void xmlOrderFileBecomesAnOrderAndIsMovedToGood() throws Exception
	{
		File base = new File("target/e20-test");
		File in = new File(base, "in"), good = new File(base, "good"), bad = new File(base, "bad");
		for (File dir : new File[] {in, good, bad})
		{
			dir.mkdirs();
			for (File f : dir.listFiles())
				f.delete();
		}
		Files.copy(getClass().getResourceAsStream("e20-orders.xml"), new File(in, "e20-orders.xml").toPath(), StandardCopyOption.REPLACE_EXISTING);

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (330, '" + OrderTransactionParser.class.getName() + "')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (330, 330)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (330, 1, NULL, 330, 0, 0, 0)");
		String[][] properties = {{"ftpLocation", in.getPath() + "/"}, {"goodFilePath", good.getPath() + "/"}, {"badFilePath", bad.getPath() + "/"},
			{"charset", "UTF-8"}, {"fulfillmentChannelId", "331"}, {"orderStatus", "100"}, {"countryId", "1"}, {"optin1", "none"},
			{"upperCase", "true"}, {"uatOrder", "false"}, {"timeZone", "US/Eastern"}};
		for (String[] p : properties)
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (330, '" + p[0] + "', '" + p[1] + "')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (330, 1, 'y')");

		ThreadGroup group = new ThreadGroup("e20");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		assertTrue(new File(good, "e20-orders.xml").isFile());
		assertEquals(0, in.listFiles().length);
		ResultSet rs = st.executeQuery("SELECT order_status, bill_last_name, bill_city, promo_key, product_title, marketing_data"
			+ " FROM vw_order_e20 WHERE fulfillment_pipeline_id = 331 AND source_order_id = 'E20-330'");
		assertTrue(rs.next());
		assertEquals(100, rs.getInt(1));
		assertEquals("Nováková", rs.getString(2));
		assertEquals("PRAHA", rs.getString(3));
		assertEquals("01PK330", rs.getString(4));
		assertEquals("Digest", rs.getString(5));
		assertEquals("MD330", rs.getString(6));
		database.dbClose();
	}
}
