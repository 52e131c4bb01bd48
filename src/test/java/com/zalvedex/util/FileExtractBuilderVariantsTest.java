/*
 * Covers the InBoundOnGaurd, CDSServPF and PromoFusion extract builders and their footers.
 * pipeline and mapItem seed a one-step channel pipeline with its file name, format and type-3 map
 * items, whose parameters use a short string notation. footerOfEmptyRun builds a format with no
 * due orders and returns the written lines; FileExtractBuilderCAPaidTest also uses it. The order
 * tests insert orders at status 1, run the pipeline, read the newest matching file by file_id, and
 * check the record lines and that each order reached status 3.
 */
package com.zalvedex.util;

import static com.zalvedex.util.FileExtractBuilderTest.column;
import static com.zalvedex.util.FileExtractBuilderTest.runPipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;

/**
 * The extract variants: InBoundOnGaurdFileExtractBuilder writes one InBoundOnGaurdRecord line a
 * due order, its client, campaign and product codes defaulted when the map leaves them empty;
 * CDSServPFFileExtractBuilder and PromoFusionFileExtractBuilder write an owner record, a recipient
 * record for a gift order (its own sequence number in ServPF, the owner's in PromoFusion) and an
 * e-mail record that carries the owner's sequence number.
 */
public class FileExtractBuilderVariantsTest
{
	/** The step's pipeline 1xx with channel, format and file name of that id, written into d:/extract/extract-variants/. */
	static void pipeline(Statement st, int id, String processor, String prefix) throws Exception
	{
		// Step, pipeline, channel and format all share the one id. The step takes orders of
		// vw_order from status 1 through 2 to 3, keyed by order_id and tracked in order_status.
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", '" + processor + "')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, base_view_name, mark_for_processing_sp,"
			+ " mark_completed_sp, id_field_name, status_field_name) VALUES (" + id + ", " + id + ", 'vw_order', '{? = call sp_mark_for_processing (?, ?, ?, ?)}',"
			+ " '{? = call sp_complete_processing (?, ?, ?, ?)}', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (" + id + ", 1, NULL, " + id + ", 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (" + id + ", 'n')");
		// The prefix lets each test find its own file in TDB_ExtractFile with a LIKE on file_name.
		st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (" + id + ", '/extract/extract-variants/', '" + prefix + "', '.txt')");
		st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (" + id + ", " + id + ", 1)");
	}

	/**
	 * A map item of type 3 whose parameters are "col:Type" (a view column), "l:name" (a run counter)
	 * or a static String, "=n" a static Integer; a static one has an empty source column, as the
	 * e-mail map's search for its sequence number reads every parameter's source column.
	 */
	static void mapItem(Statement st, int format, int item, String transform, String... parameters) throws Exception
	{
		// The sequence number equals the item number, so items are written in the order the test
		// adds them.
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (" + item + ", " + format + ", " + item + ", 'record " + item + "', '" + transform
			+ "', 3, " + parameters.length + ")");
		for (int i = 0; i < parameters.length; i++)
		{
			// These defaults describe a static String with an empty source column and a NULL
			// value, used unless a pattern below matches.
			String p = parameters[i], column = "''", value = "NULL", type = "String", kind = "y";
			// Tested before the column pattern, because "l:orderSequenceNumber" would also match
			// word:word. It becomes source column orderSequenceNumber with is_static 'l'.
			if (p.startsWith("l:"))
			{
				column = "'" + p.substring(2) + "'";
				kind = "l";
			}
			else if (p.matches("\\w+:\\w+"))
			{
				// For example "order_amount:Double" gives source column order_amount, datatype
				// Double and is_static 'n'.
				column = "'" + p.split(":")[0] + "'";
				type = p.split(":")[1];
				kind = "n";
			}
			else if (p.startsWith("="))
			{
				// "=1" gives static value '1' typed Integer; kind stays 'y'.
				value = "'" + p.substring(1) + "'";
				type = "Integer";
			}
			else
				value = "'" + p + "'";
			// Anything else, including "" and "-", is stored as a static String. Parameter numbers
			// here start at 1.
			st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " static_value, datatype, is_static) VALUES (" + format + ", " + item + ", " + (i + 1) + ", " + column + ", " + value + ", '" + type + "', '" + kind + "')");
		}
	}

	/**
	 * Runs the step's pipeline over no due orders, its extract format id*10 (not the channel id)
	 * holding one map item a transform, each with one static parameter, and the end line END; the
	 * lines of the file written.
	 */
	public static List<String> footerOfEmptyRun(int id, String processor, String... transforms) throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		pipeline(st, id, processor, "footer" + id);
		// pipeline inserted the format as id; it is renumbered to id*10, for example 1180 to
		// 11800, while the channel stays 1180. Map items and the END line attach to 11800, so the
		// END line appears only if the builder finds its format through the channel.
		st.executeUpdate("UPDATE TDB_ExtractFileFormat SET extract_file_format_id = " + id * 10 + " WHERE fulfillment_channel_id = " + id);
		for (int i = 0; i < transforms.length; i++)
			mapItem(st, id * 10, i + 1, transforms[i], "-");
		// start_end 'E' with sequence 1 makes END the only end line.
		st.executeUpdate("INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, line) VALUES (" + id * 10 + ", 'E', 1, 'END')");

		// No TDB_Order rows exist for this pipeline, so no order is due.
		runPipeline(id);

		// The prefix "footer" plus the id, for example footer1180, picks this run's file; get(0)
		// takes the first match.
		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_name LIKE 'footer" + id + "%'");
		database.dbClose();
		// The path comes from the database row, so the file is read from
		// d:/extract/extract-variants/.
		return Files.readAllLines(new File(name.get(0)).toPath());
	}

	@Test
	public void inboundFooterIsTheExtractFormats() throws Exception
	{
		assertEquals(List.of("END"), footerOfEmptyRun(1180, "com.zalvedex.util.InBoundOnGaurdFileExtractBuilder", "com.zalvedex.util.InBoundOnGaurdRecord"));
	}

	@Test
	public void servPFOrdersAreOwnerRecipientAndEmailRecords() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		pipeline(st, 181, "com.zalvedex.util.CDSServPFFileExtractBuilder", "servpf");
		// a batch larger than the orders: all of them go into the one file, once
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (181, 'ordersPerBatch', '5')");
		// Shared by the owner and recipient items: static values, the order's amount and id, and
		// the run counters orderSequenceNumber and orderLinesWritten.
		String[] payment = { "=1", "PK1", "order_amount:Double", "N", "=0", "=0", "", "", "", "P100", "=1", "l:orderSequenceNumber",
			"order_amount:Double", "order_id:Integer", "l:orderLinesWritten", "", "=1", "=1", "order_amount:Double", "order_amount:Double", "" };
		// "Ann" plus the comments column gives the owner name checked below, for example ANN SMITH
		// for order 182.
		mapItem(st, 181, 1, "com.zalvedex.util.CDSServPFOwnerRecord", concat(new String[] { "order_type_id:Integer", "Ann", "", "comments:String",
			"1 Main St", "", "Toronto", "ON", "M5V1A1", "4165550100" }, payment, new String[] { "=2", "order_amount:Double" }));
		// The e-mail item reads the run counter orderSequenceNumber.
		mapItem(st, 181, 2, "com.zalvedex.util.CDSServPFEmailRecord", "Ann", "", "comments:String", "1 Main St", "", "Toronto", "ON", "M5V1A1",
			"4165550100", "l:orderSequenceNumber", "", "=1", "Y", "ann@example.org", "=2");
		// The static names "Bob" and "Gift" give BOB GIFT on the recipient line.
		mapItem(st, 181, 3, "com.zalvedex.util.CDSServPFRecipientRecord", concat(new String[] { "order_type_id:Integer", "Bob", "", "Gift",
			"2 Side St", "", "Ottawa", "ON", "K1A0B1", "6135550100" }, payment, new String[] { "=2" }));
		// Order 182 has type 1 and gets owner and e-mail lines; order 183 has type 2 and also gets
		// a recipient line, giving five lines.
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, order_type_id, order_amount, comments) VALUES"
			+ " (182, 181, 1, 1, 9.5, 'Smith'), (183, 181, 1, 2, 12.25, 'Jones')");

		runPipeline(181);

		// DESC puts the newest file first, so get(0) reads this run's output.
		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_name LIKE 'servpf%' ORDER BY file_id DESC");
		List<String> lines = Files.readAllLines(new File(name.get(0)).toPath());
		// owner 182 (sequence 1) and its e-mail; owner 183 (2), its gift's recipient (3) and its e-mail (2)
		assertEquals(5, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("ANN SMITH") && lines.get(0).contains("0000000000001IAB"));
		assertTrue(lines.get(1), lines.get(1).contains("0000000000001E") && lines.get(1).contains("ann@example.org"));
		assertTrue(lines.get(2), lines.get(2).contains("ANN JONES") && lines.get(2).contains("0000000000002IDB"));
		assertTrue(lines.get(3), lines.get(3).contains("BOB GIFT") && lines.get(3).contains("0000000000003ICB"));
		assertTrue(lines.get(4), lines.get(4).contains("0000000000002E"));
		// Both orders moved on to end status 3.
		assertEquals(List.of("3", "3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id IN (182, 183) ORDER BY order_id"));
		database.dbClose();
	}

	@Test
	public void servPFFooterIsTheExtractFormats() throws Exception
	{
		// All three ServPF transforms are listed, so none of their items may add lines to an empty
		// run.
		assertEquals(List.of("END"), footerOfEmptyRun(1181, "com.zalvedex.util.CDSServPFFileExtractBuilder", "com.zalvedex.util.CDSServPFOwnerRecord",
			"com.zalvedex.util.CDSServPFEmailRecord", "com.zalvedex.util.CDSServPFRecipientRecord"));
	}

	@Test
	public void promoFusionOrdersAreOwnerRecipientAndEmailRecords() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		pipeline(st, 184, "com.zalvedex.util.PromoFusionFileExtractBuilder", "promofusion");
		// a batch larger than the orders: all of them go into the one file, once
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (184, 'ordersPerBatch', '5')");
		promoFusionMaps(st, 184);
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, order_type_id, order_amount, comments) VALUES"
			+ " (185, 184, 1, 1, 9.5, 'Smith'), (186, 184, 1, 2, 12.25, 'Jones')");

		runPipeline(184);

		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_name LIKE 'promofusion%' ORDER BY file_id DESC");
		List<String> lines = Files.readAllLines(new File(name.get(0)).toPath());
		// owner 185 (sequence 1) and its e-mail; owner 186 (2), its gift's recipient sharing its number, and its e-mail
		assertEquals(5, lines.size());
		assertTrue(lines.get(0), lines.get(0).contains("ANN SMITH") && lines.get(0).contains("0000000000001IAB"));
		assertTrue(lines.get(1), lines.get(1).contains("0000000000001E") && lines.get(1).contains("ann@example.org"));
		assertTrue(lines.get(2), lines.get(2).contains("ANN JONES") && lines.get(2).contains("0000000000002IDB"));
		// Unlike ServPF's 3, the PromoFusion recipient keeps the owner's number 2.
		assertTrue(lines.get(3), lines.get(3).contains("BOB GIFT") && lines.get(3).contains("0000000000002ICB"));
		assertTrue(lines.get(4), lines.get(4).contains("0000000000002E"));
		// the postal codes keep their letters
		assertTrue(lines.get(0), lines.get(0).contains("ONM5V1A1"));
		assertTrue(lines.get(1), lines.get(1).contains("ONM5V1A1"));
		assertTrue(lines.get(3), lines.get(3).contains("ONK1A0B1"));
		assertEquals(List.of("3", "3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id IN (185, 183) ORDER BY order_id"));
		database.dbClose();
	}

	@Test
	public void promoFusionBatchesHoldTheirOrdersPerBatch() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		pipeline(st, 1290, "com.zalvedex.util.PromoFusionFileExtractBuilder", "pfbatch");
		// One order per batch over three orders must give three files.
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (1290, 'ordersPerBatch', '1')");
		promoFusionMaps(st, 1290);
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, order_type_id, order_amount, comments) VALUES"
			+ " (1291, 1290, 1, 1, 9.5, 'Smith'), (1292, 1290, 1, 1, 9.5, 'Jones'), (1293, 1290, 1, 1, 9.5, 'Brown')");

		runPipeline(1290);

		// one order a file: the third batch is not left to hold the second and third orders
		assertEquals(3, column(st, "SELECT DISTINCT file_id FROM TDB_ExtractFileContents WHERE order_id BETWEEN 1291 AND 1293").size());
		database.dbClose();
	}

	/** The owner, e-mail and recipient map items of PromoFusion format ID. */
	private static void promoFusionMaps(Statement st, int id) throws Exception
	{
		// The same payment parameters as the ServPF test.
		String[] payment = { "=1", "PK1", "order_amount:Double", "N", "=0", "=0", "", "", "", "P100", "=1", "l:orderSequenceNumber",
			"order_amount:Double", "order_id:Integer", "l:orderLinesWritten", "", "=1", "=1", "order_amount:Double", "order_amount:Double", "" };
		// Unlike the ServPF items, the owner and e-mail items have no trailing "=2" or amount
		// parameters.
		mapItem(st, id, 1, "com.zalvedex.util.PromoFusionOwnerRecord", concat(new String[] { "order_type_id:Integer", "Ann", "", "comments:String",
			"1 Main St", "", "Toronto", "ON", "M5V1A1", "4165550100" }, payment));
		mapItem(st, id, 2, "com.zalvedex.util.PromoFusionEmailRecord", "Ann", "", "comments:String", "1 Main St", "", "Toronto", "ON", "M5V1A1",
			"4165550100", "l:orderSequenceNumber", "", "=1", "Y", "ann@example.org");
		mapItem(st, id, 3, "com.zalvedex.util.PromoFusionRecipientRecord", concat(new String[] { "order_type_id:Integer", "Bob", "", "Gift",
			"2 Side St", "", "Ottawa", "ON", "K1A0B1", "6135550100" }, payment));
	}

	@Test
	public void promoFusionFooterIsTheExtractFormats() throws Exception
	{
		assertEquals(List.of("END"), footerOfEmptyRun(1184, "com.zalvedex.util.PromoFusionFileExtractBuilder", "com.zalvedex.util.PromoFusionOwnerRecord",
			"com.zalvedex.util.PromoFusionEmailRecord", "com.zalvedex.util.PromoFusionRecipientRecord"));
	}

	/**
	 * Keeps the parts in order. List.of rejects null elements, so no part may contain null.
	 */
	private static String[] concat(String[]... parts)
	{
		List<String> all = new java.util.ArrayList<String>();
		for (String[] part : parts)
			all.addAll(List.of(part));
		return all.toArray(new String[0]);
	}

	@Test
	public void inboundOrdersAreOneRecordEach() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (180, 'com.zalvedex.util.InBoundOnGaurdFileExtractBuilder')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, base_view_name, mark_for_processing_sp,"
			+ " mark_completed_sp, id_field_name, status_field_name) VALUES (180, 180, 'vw_order', '{? = call sp_mark_for_processing (?, ?, ?, ?)}',"
			+ " '{? = call sp_complete_processing (?, ?, ?, ?)}', 'order_id', 'order_status')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id,"
			+ " processing_status_id, end_status_id) VALUES (180, 1, NULL, 180, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (180, 'n')");
		st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (180, '/extract/extract-variants/', 'inbound', '.txt')");
		st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (180, 180, 1)");
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 180, 1, 'inbound record', 'com.zalvedex.util.InBoundOnGaurdRecord', 3, 20)");
		// Twenty parameters. The two null entries, positions 0 and 7, read the columns order_id
		// and comments with is_static 'n'; every other entry is a static String, even when empty.
		String[] statics = { null, "", "", "", "", "", "", null, "Ann", "1 Main St", "", "Toronto", "ON", "M5V 1A1", "EN", "4165550100",
			"20261212", "1", "blue", "" };
		for (int i = 0; i < statics.length; i++)
			st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " static_value, datatype, is_static) VALUES (180, 1, " + (i + 1) + ", " + (i == 0 ? "'order_id'" : i == 7 ? "'comments'" : "NULL")
				+ ", " + (statics[i] == null ? "NULL" : "'" + statics[i] + "'") + ", 'String', '" + (statics[i] == null ? "n" : "y") + "')");
		// Two orders with no order type or amount, both due at status 1.
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, comments) VALUES (180, 180, 1, 'Smith'), (181, 180, 1, 'Jones')");

		runPipeline(180);

		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_name LIKE 'inbound%' ORDER BY file_id DESC");
		// The expected name holds today's date, so it is computed at run time with the same
		// yyyyMMdd pattern and the suffix _1.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("d:/extract/extract-variants/inbound" + today + "_1.txt", name.get(0));
		List<String> lines = Files.readAllLines(new File(name.get(0)).toPath());
		assertEquals(2, lines.size());
		// Fixed-width fields: the order id padded to 20, blanks of 20 and 4, then INBOUND, two
		// fields of 11 and 5, comments 'Smith' in 35 and Ann in 20.
		assertTrue(lines.get(0), lines.get(0).startsWith(String.format("%-20s%-20s%-4s%-13s%-11s%-5s%-35s%-20s", "180", "", "", "INBOUND", "261281", "10", "Smith", "Ann")));
		// Only the padded order id is checked on the second line.
		assertTrue(lines.get(1), lines.get(1).startsWith(String.format("%-20s", "181")));
		assertEquals(List.of("3", "3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id IN (180, 181) ORDER BY order_id"));
		database.dbClose();
	}
}
