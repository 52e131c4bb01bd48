/*
 * Builds two orders on channel 9101, runs the generic FileExtractBuilder step over them and checks
 * the written file line by line. The rows inserted before runner.pipeline form the chain the step
 * reads. The payments feed orders at start status 700. The file name and format rows name the
 * output and its delimiter. The property map writes each order's id as the body. The static-lines
 * rows set one header before the body and three trailers after it, in sequence order. The
 * assertions pin each static line to the combined totals of the two orders.
 */
package com.zalvedex.util.extract;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The header and trailer lines that TDB_ExtractFileStaticLines names by DataRecordCreator class
 * (clientlogic.BatchHeaderRecord, tvguide.CounterRecord1 and 2, PaymentTechBatchFileTrailer), each
 * written by an extract step from the payment totals (get_payment_totals) of the orders it is
 * extracting: a charge of 10.00 and a refund of 2.50.
 */
public class PaymentTotalsLinesTest
{
	@Test
	public void headerAndTrailersCarryTheExtractedOrdersTotals() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// Order 9101001 pays 10 and order 9101002 pays -2.5, which gives a sale of 10.00 and a
		// refund of 2.50. The expected lines carry these in cents, 1000 and 250, and 1250 for
		// their sum.
		for (int order = 9101001; order <= 9101002; order++)
		{
			runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, amount) VALUES (" + order + ", " + (order == 9101001 ? "10" : "-2.5") + ")");
			runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (" + order + ", " + order + ", 9101, 700)");
		}
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (9101, '/extract/totals/', 'totals', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id, delimiter) VALUES (9101, 9101, 2, '|')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, source_column, display_name,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 9101, 1, 'order_id', 'order id', 2, 0)");
		// The 'S' rows come before the order lines and the 'E' rows after them, each group by
		// sequence_number. The expected file is therefore 1 header, 2 orders and 3 trailers, 6
		// lines in all.
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, data_record_creator) VALUES"
			+ " (9101, 'S', 1, '" + com.zalvedex.util.extract.clientlogic.BatchHeaderRecord.class.getName() + "'),"
			+ " (9101, 'E', 1, '" + com.zalvedex.util.extract.tvguide.CounterRecord1.class.getName() + "'),"
			+ " (9101, 'E', 2, '" + com.zalvedex.util.extract.tvguide.CounterRecord2.class.getName() + "'),"
			+ " (9101, 'E', 3, '" + com.zalvedex.util.paymenttech.PaymentTechBatchFileTrailer.class.getName() + "')");
		// An ordersPerBatch of 50 exceeds the two orders, so both go into one file and one batch,
		// and the header shows batch 1 with both.
		runner.pipeline(9101, 9101, "com.zalvedex.util.FileExtractBuilder", 700, 750, 800, "vw_order", "ordersPerBatch", "50");
		List<String> log = runner.run(9101);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// The join on the first order finds the file that also holds the second order.
		List<String> files = runner.column("SELECT DISTINCT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 9101001");
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath());
		// The header carries today's date as MMddyyyy twice, so the expected text is built when
		// the test runs.
		String today = new java.text.SimpleDateFormat("MMddyyyy").format(new java.util.Date());
		// batch 1 of the client logic header holds both orders
		assertTrue(lines.get(0), lines.get(0).startsWith("BRDRDRDYF**   501   " + today + "WB" + today + "WB2   002 0000000000000000US "));
		assertEquals(List.of("9101001", "9101002"), lines.subList(1, 3));
		// Both counter lines end with the order count 2 and the sale total 1000, which is 10.00 in
		// cents, zero-padded to their widths.
		assertEquals("95931058A7052001000   00000002" + "001000" + "0000001000", lines.get(3));
		assertEquals("959" + " ".repeat(43) + "00000002" + "0000001000", lines.get(4));
		// RECS=5 matches the five lines above this trailer. $TOT is 1000 + 250 = 1250, split into
		// $SALE and $REFUND.
		assertEquals("B RECS=000000005 ORDS=000000002 $TOT=00000000001250 $SALE=00000000001000 $REFUND=00000000000250 ", lines.get(5));
		assertEquals(6, lines.size());
		runner.close();
	}
}
