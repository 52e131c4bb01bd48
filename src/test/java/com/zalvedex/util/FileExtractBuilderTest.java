/*
 * Gives other test classes two shared helpers and tests the file-extract step. column collects a
 * query's first column as strings. runPipeline starts a ChannelPipeline in a fresh thread group
 * and polls until the group has no live threads. extractPipeline inserts the rows that make up a
 * single-step extract pipeline. Each test opens the EPIPE database, adds rows under its own ids,
 * runs its pipeline, then reads back the written file, the order rows and the logs. Together they
 * cover mapped columns with transforms, static header and footer lines, an order whose transform
 * fails, and Integer, Date and encrypted String parameters.
 */
package com.zalvedex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The extract job: a pipeline's FileExtractBuilder step writes the due orders of its base view
 * into the file that sp_get_file_name names, laid out by the channel's format, its transforms and
 * its static lines; an order whose transform fails gets an order error and stays out of the file.
 */
public class FileExtractBuilderTest
{
	/**
	 * Reads each row's first column with getString, so numeric columns come back as text, e.g.
	 * order_status 3 as "3". A query with no rows gives an empty list. The statement stays open
	 * for the caller's next query.
	 */
	static List<String> column(Statement st, String sql) throws Exception
	{
		List<String> values = new ArrayList<String>();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next())
			values.add(rs.getString(1));
		rs.close();
		return values;
	}

	static void runPipeline(int pipelineId) throws Exception
	{
		// A fresh group means activeCount covers only threads created in this group and its
		// subgroups.
		ThreadGroup group = new ThreadGroup("test");
		new ChannelPipeline(pipelineId, group);
		// Polls every 100 ms for at most 300 rounds, about 30 seconds. After that it returns even
		// if threads are still alive. If the group has no live threads at the first check, it
		// returns at once.
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);
	}

	/**
	 * Pipeline ID: one FileExtractBuilder step (statuses 1, 2, 3) writing the "|"-delimited
	 * format FORMAT of channel ID into /extract/FOLDER/PREFIX files.
	 */
	static void extractPipeline(Statement st, int id, int format, String folder, String prefix) throws Exception
	{
		// Step, channel, pipeline and schedule all use the one id. vw_order is the base view,
		// order_id and order_status are the id and status fields, and the two stored-procedure
		// calls mark orders for processing and complete them.
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.util.FileExtractBuilder')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, base_view_name, mark_for_processing_sp,"
			+ " mark_completed_sp, id_field_name, status_field_name) VALUES (" + id + ", " + id + ", 'vw_order', '{? = call sp_mark_for_processing (?, ?, ?, ?)}',"
			+ " '{? = call sp_complete_processing (?, ?, ?, ?)}', 'order_id', 'order_status')");
		// Orders are picked up at status 1, held at 2 while processed and left at 3. The first
		// test's status checks rely on these values.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (" + id + ", 'n')");
		// The file-name row is keyed by the channel id. The first test expects the written path to
		// start with "d:" and to be this folder and prefix, then today's date, then "_1" and the
		// extension.
		st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (" + id + ", '/extract/" + folder + "/', '" + prefix + "', '.txt')");
		// The format row belongs to the channel, but its own id is the format argument. Map items
		// and static lines refer to that id, which can differ from the pipeline id.
		st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id, delimiter) VALUES (" + format + ", " + id + ", 2, '|')");
	}

	@Test
	public void dueOrdersAreWrittenIntoTheChannelsFile() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		extractPipeline(st, 100, 100, "orders-extract", "orders");
		// Four columns in sequence order: the static "D", the order_id column, a
		// StringConcatenator with two parameters and a StringCutter with three. Item 4's static
		// 'none' is what order 100102, whose comments are NULL, shows in that column.
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, source_column, display_name,"
			+ " transform, static_value, extract_property_map_type_id, parameter_count) VALUES"
			+ " (1, 100, 1, NULL, 'record type', NULL, 'D', 1, 0),"
			+ " (2, 100, 2, 'order_id', 'order id', NULL, NULL, 2, 0),"
			+ " (3, 100, 3, NULL, 'tracking', 'com.zalvedex.util.StringConcatenator', NULL, 3, 2),"
			+ " (4, 100, 4, 'comments', 'comments', 'com.zalvedex.util.StringCutter', 'none', 4, 3)");
		// The cutter gets comments and the static Integers 0 and 5, so 100101's "gift wrap"
		// appears as its first five characters, "gift ". Order 100103, the only one at status 1
		// with no tracking_id, is the one expected to fail with 'conv'.
		st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
			+ " static_value, datatype, is_static) VALUES (100, 3, 1, NULL, '-', 'String', 'y'), (100, 3, 2, 'tracking_id', NULL, 'String', 'n'),"
			+ " (100, 4, 1, 'comments', NULL, 'String', 'n'), (100, 4, 2, NULL, '0', 'Integer', 'y'), (100, 4, 3, NULL, '5', 'Integer', 'y')");
		// A start line with a date token and an end line with a record-count token. With two
		// written orders the footer is "T002".
		st.executeUpdate("INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, line) VALUES"
			+ " (100, 'S', 1, 'H{$DATEyyyyMMdd}'), (100, 'E', 1, 'T{$RECORD_COUNT000}')");
		// Order 100104 is at status 5, not the start status 1, so it is not picked up and keeps 5.
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, tracking_id, comments) VALUES"
			+ " (100101, 100, 1, 'T1', 'gift wrap'), (100102, 100, 1, 'T2', NULL), (100103, 100, 1, NULL, 'x'), (100104, 100, 5, 'T4', NULL)");

		runPipeline(100);

		// Highest file_id first, so get(0) is the most recently recorded file.
		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile ORDER BY file_id DESC");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("d:/extract/orders-extract/orders" + today + "_1.txt", name.get(0));
		// Header, the two written orders in order, then the footer; 100103 has no line.
		assertEquals(List.of("H" + today, "D|100101|T1|gift ", "D|100102|T2|none", "T002"),
			Files.readAllLines(new File(name.get(0)).toPath()));
		// The contents table links each written order to the file, so the failed order is absent
		// here too.
		assertEquals(List.of("100101", "100102"), column(st, "SELECT order_id FROM TDB_ExtractFileContents c JOIN TDB_ExtractFile f"
			+ " ON f.file_id = c.file_id WHERE f.file_name = 'orders" + today + "_1.txt' ORDER BY order_id"));
		// written orders end in the end status; the failed one keeps its error; others are untouched
		assertEquals(List.of("3", "3", "2", "5"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id IN (100101, 100102, 100103, 100104) ORDER BY order_id"));
		// The error code is recorded both as an order-error row and in the order's last_error_cd.
		assertEquals(List.of("conv"), column(st, "SELECT error_cd FROM TDB_OrderError WHERE order_id = 100103"));
		assertEquals(List.of("conv"), column(st, "SELECT last_error_cd FROM TDB_Order WHERE order_id = 100103"));
		// the next step finds the file in the property set
		String properties = column(st, "SELECT keypair_xmlstream FROM TDB_PropertySet WHERE pipeline_id = 100 AND active = 'y'").get(0);
		assertTrue(properties, properties.contains("<localfilename>orders" + today + "_1.txt</localfilename>"));
		// linesInFile counts the two order lines, not the static header and footer.
		assertTrue(properties, properties.contains("<linesInFile>2</linesInFile>"));
		assertTrue(column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 100").contains("Pipeline Complete"));
		database.dbClose();
	}

	@Test
	public void footerLinesAreThoseOfTheExtractFormat() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// the channel's format id differs from its pipeline id
		extractPipeline(st, 2601, 2602, "a1-footer", "footer");
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, source_column, display_name,"
			+ " transform, static_value, extract_property_map_type_id, parameter_count) VALUES (2601, 2602, 1, 'order_id', 'order id', NULL, NULL, 2, 0)");
		// The static lines are stored under format 2602, not pipeline 2601, so "H" and "T" appear
		// only if the step finds them through the channel's format.
		st.executeUpdate("INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, line) VALUES (2602, 'S', 1, 'H'), (2602, 'E', 1, 'T')");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (260101, 2601, 1)");

		runPipeline(2601);

		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_path LIKE '%a1-footer%'");
		// Lines without tokens are written as they are.
		assertEquals(List.of("H", "260101", "T"), Files.readAllLines(new File(name.get(0)).toPath()));
		database.dbClose();
	}

	@Test
	public void roOrderIdsCountUpFromTheFirstOrderOfTheDay() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		extractPipeline(st, 2603, 2603, "a1-ro", "ro");
		// RoOrderIdFormatter gets fulfillment_pipeline_id and order_id, both as Integers, and no
		// source column of its own.
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, source_column, display_name,"
			+ " transform, static_value, extract_property_map_type_id, parameter_count) VALUES (2603, 2603, 1, NULL, 'id', 'com.zalvedex.util.RoOrderIdFormatter', NULL, 3, 2)");
		st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static)"
			+ " VALUES (2603, 2603, 1, 'fulfillment_pipeline_id', NULL, 'Integer', 'n'), (2603, 2603, 2, 'order_id', NULL, 'Integer', 'n')");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (260301, 2603, 1), (260302, 2603, 1)");

		runPipeline(2603);

		// The result is read from TDB_Order.comments, not from the file. Each expected id is
		// today's yyMMdd followed by a three-digit counter: 000 for the first order and 001 for
		// the second.
		String today = new SimpleDateFormat("yyMMdd").format(new Date());
		assertEquals(List.of(today + "000", today + "001"), column(st, "SELECT comments FROM TDB_Order WHERE order_id IN (260301, 260302) ORDER BY order_id"));
		database.dbClose();
	}

	@Test
	public void staticDateParameterReachesItsTransformAsADate() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		extractPipeline(st, 5101, 5101, "a1-date", "date");
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, source_column, display_name,"
			+ " transform, static_value, extract_property_map_type_id, parameter_count) VALUES (5101, 5101, 1, NULL, 'date', 'com.zalvedex.util.DateFormatter', NULL, 3, 2)");
		// The Date parameter is stored as text, and the format string comes as a static String.
		// The expected line is that date's year, month and day, so the text must reach
		// DateFormatter as a parsed date.
		st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static)"
			+ " VALUES (5101, 5101, 1, NULL, '2010-11-17 09:08:07', 'Date', 'y'), (5101, 5101, 2, NULL, 'yyyyMMdd', 'String', 'y')");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (510101, 5101, 1)");

		runPipeline(5101);

		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_path LIKE '%a1-date%'");
		assertEquals(List.of("20101117"), Files.readAllLines(new File(name.get(0)).toPath()));
		database.dbClose();
	}

	@Test
	public void hungaryCardNumberWithoutKeyIndexIsDecrypted() throws Exception
	{
		// The crypt service is started before the database and the pipeline are set up.
		com.zalvedex.commerce.order.OrderHandlerTest.startCryptService();
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		extractPipeline(st, 2604, 2604, "a1-hu", "hu");
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, source_column, display_name,"
			+ " transform, static_value, extract_property_map_type_id, parameter_count) VALUES (2604, 2604, 1, NULL, 'card', 'com.zalvedex.util.HungaryCreditCardDecrypter', NULL, 3, 1)");
		// The single parameter feeds the comments column to the decrypter.
		st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static)"
			+ " VALUES (2604, 2604, 1, 'comments', NULL, 'String', 'n')");
		// The comments column holds the encrypted form; the file is expected to hold the plain
		// text again.
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, comments) VALUES (260401, 2604, 1, '"
			+ CreditCardCrypt.encryptText("4111111111111111") + "')");

		runPipeline(2604);

		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_path LIKE '%a1-hu%'");
		assertEquals(List.of("4111111111111111"), Files.readAllLines(new File(name.get(0)).toPath()));
		database.dbClose();
	}
}
