/*
 * Each test runs IpsProcessor through a one-step ChannelPipeline and then checks the results. It
 * builds partner folders under target/ips-test and registers the partners, the step, the pipeline
 * and its schedule with the Database connection. It starts the pipeline in its own ThreadGroup and
 * polls until that group has no live threads, for at most 300 × 100 ms = 30 s. Only then does it
 * check which folder each input file landed in and which summary and record rows were written.
 */
package com.zalvedex.ips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.ChannelPipeline;
import com.zalvedex.util.Database;

/**
 * IpsProcessor as a pipeline step: a delimited partner file becomes an order record with its card
 * encrypted and goes to the good folder; a file that is not XML for an XML partner goes to the bad one;
 * a partner whose folders cannot be made is skipped.
 */
public class IpsProcessorTest {

	@Test
	public void importsThePartnersFilesAndSortsThem() throws Exception {
		// The path is relative, so it resolves against the working directory; the partner rows
		// below store the absolute form.
		File root = new File("target/ips-test");
		// Partner 799 gets no folders here, on purpose; see the plain file written below.
		String[] dirs = {"800/in", "800/good", "800/bad", "801/in", "801/good", "801/bad"};
		for (String dir : dirs)
			new File(root, dir).mkdirs();
		Files.copy(Paths.get("src/test/resources/com/zalvedex/ips/partner-800.txt"), new File(root, "800/in/orders-800.txt").toPath());
		Files.write(new File(root, "801/in/orders-801.txt").toPath(), "not xml".getBytes());
		// A plain file named 799 sits where partner 799's folder would be. Creating 799/in,
		// 799/good or 799/bad fails because a path component is a file, not a directory. This is
		// the partner whose folders cannot be made.
		Files.write(new File(root, "799").toPath(), "a file, not a folder".getBytes());

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Absolute paths in the partner rows keep the stored folders independent of the directory
		// the pipeline thread runs in.
		String base = root.getAbsolutePath();
		st.executeUpdate("INSERT INTO tdb_internetpartner (id, name, source_file_directory, good_file_directory, bad_file_directory, file_type, file_field_delimiter, active)"
			+ " VALUES (799, 'Blocked Partner', '" + base + "/799/in', '" + base + "/799/good', '" + base + "/799/bad', 'Delimited', '|', 'Y')");
		st.executeUpdate("INSERT INTO tdb_internetpartner (id, name, source_file_directory, good_file_directory, bad_file_directory, file_type, file_field_delimiter, active)"
			+ " VALUES (800, 'Example Partner', '" + base + "/800/in', '" + base + "/800/good', '" + base + "/800/bad', 'Delimited', '|', 'Y')");
		// The XML partner has an empty delimiter, and its only input is the text written above,
		// which is not XML.
		st.executeUpdate("INSERT INTO tdb_internetpartner (id, name, source_file_directory, good_file_directory, bad_file_directory, file_type, file_field_delimiter, active)"
			+ " VALUES (801, 'Xml Partner', '" + base + "/801/in', '" + base + "/801/good', '" + base + "/801/bad', 'XML', '', 'Y')");
		// The step row maps step 800 to the processor class, and the pipeline and channel-step
		// rows reuse id 800. A NULL next_sequence_no makes sequence 1 the last step. All three
		// status ids are 0.
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (800, 'com.zalvedex.ips.IpsProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (800, 800)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id) VALUES (800, 1, NULL, 800, 0, 0, 0)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (800, 1, 'n')");

		// Threads started for the pipeline join this group, so activeCount() tells the loop when
		// they are done. If no thread is alive, the loop exits at once.
		ThreadGroup group = new ThreadGroup("ips");
		new ChannelPipeline(800, group);
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		assertTrue(new File(root, "800/good/orders-800.txt").exists());
		assertTrue(new File(root, "801/bad/orders-801.txt").exists());
		// The join on file_processing_guid ties each record to the summary row of the file it came
		// from. Filtering on partner 800 keeps out rows from the other partners.
		ResultSet rs = st.executeQuery("SELECT r.bill_last_name, r.promotion_key, r.item_price, r.quantity, r.cc_number, r.key_index, s.file_name"
			+ " FROM tdb_internetpartner_records r JOIN tdb_internetpartner_file_summary s ON s.guid = r.file_processing_guid WHERE s.internet_partner_id = 800");
		assertTrue(rs.next());
		assertEquals("Doe", rs.getString(1));
		assertEquals("PK800", rs.getString(2));
		// The price is read back as a string, so the stored form must be exactly 24.95.
		assertEquals("24.95", rs.getString(3));
		assertEquals(2, rs.getInt(4));
		// The card column must not hold the plain number. Decrypting it with the row's own
		// key_index must give the number back.
		assertNotEquals("4111111111111111", rs.getString(5));
		assertEquals("4111111111111111", PCICryptWrapper.getInstance().decryptText(rs.getString(5), rs.getString(6)));
		assertEquals("orders-800.txt", rs.getString(7));
		database.dbClose();
	}

	@Test
	public void aFixedWidthFileThatFailsToParseIsSummedUpAsBad() throws Exception {
		File root = new File("target/ips-test");
		for (String dir : new String[] {"802/in", "802/good", "802/bad"})
			new File(root, dir).mkdirs();
		// the detail line ends after the name, short of the address columns
		Files.write(new File(root, "802/in/orders-802.txt").toPath(), "H                PK802\nDJane Doe\n".getBytes());

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		// The Statement comes from the same connection that dbClose releases at the end.
		Statement st = database.getConnection().createStatement();
		String base = root.getAbsolutePath();
		st.executeUpdate("INSERT INTO tdb_internetpartner (id, name, source_file_directory, good_file_directory, bad_file_directory, file_type, file_field_delimiter, active)"
			+ " VALUES (802, 'Fixed Partner', '" + base + "/802/in', '" + base + "/802/good', '" + base + "/802/bad', 'FixedWidthType1', '', 'Y')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (802, 'com.zalvedex.ips.IpsProcessor')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (802, 802)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id) VALUES (802, 1, NULL, 802, 0, 0, 0)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (802, 1, 'n')");

		ThreadGroup group = new ThreadGroup("ips-fixed");
		new ChannelPipeline(802, group);
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		assertTrue(new File(root, "802/bad/orders-802.txt").exists());
		ResultSet rs = st.executeQuery("SELECT good_file FROM tdb_internetpartner_file_summary WHERE internet_partner_id = 802");
		assertTrue(rs.next());
		assertEquals("N", rs.getString(1));
		database.dbClose();
	}
}
