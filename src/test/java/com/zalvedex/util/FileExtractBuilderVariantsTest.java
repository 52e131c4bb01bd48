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
 * due order, its client, campaign and product codes defaulted when the map leaves them empty.
 */
public class FileExtractBuilderVariantsTest
{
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
		st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (180, '/extract/p1b-test/', 'inbound', '.txt')");
		st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (180, 180, 1)");
		st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 180, 1, 'inbound record', 'com.zalvedex.util.InBoundOnGaurdRecord', 3, 20)");
		String[] statics = { null, "", "", "", "", "", "", null, "Ann", "1 Main St", "", "Toronto", "ON", "M5V 1A1", "EN", "4165550100",
			"20261212", "1", "blue", "" };
		for (int i = 0; i < statics.length; i++)
			st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " static_value, datatype, is_static) VALUES (180, 1, " + (i + 1) + ", " + (i == 0 ? "'order_id'" : i == 7 ? "'comments'" : "NULL")
				+ ", " + (statics[i] == null ? "NULL" : "'" + statics[i] + "'") + ", 'String', '" + (statics[i] == null ? "n" : "y") + "')");
		st.executeUpdate("INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, comments) VALUES (180, 180, 1, 'Smith'), (181, 180, 1, 'Jones')");

		runPipeline(180);

		List<String> name = column(st, "SELECT file_path || file_name FROM TDB_ExtractFile WHERE file_name LIKE 'inbound%' ORDER BY file_id DESC");
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals("d:/extract/p1b-test/inbound" + today + "_1.txt", name.get(0));
		List<String> lines = Files.readAllLines(new File(name.get(0)).toPath());
		assertEquals(2, lines.size());
		assertTrue(lines.get(0), lines.get(0).startsWith(String.format("%-20s%-20s%-4s%-13s%-11s%-5s%-35s%-20s", "180", "", "", "INBOUND", "261281", "10", "Smith", "Ann")));
		assertTrue(lines.get(1), lines.get(1).startsWith(String.format("%-20s", "181")));
		assertEquals(List.of("3", "3"), column(st, "SELECT order_status FROM TDB_Order WHERE order_id IN (180, 181) ORDER BY order_id"));
		database.dbClose();
	}
}
