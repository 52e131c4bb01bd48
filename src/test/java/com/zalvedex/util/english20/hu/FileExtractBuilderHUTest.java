/*
 * Loads a profile that serves as both bill and ship profile, an order with one item, and
 * registration rows linking the profile's email to an opt status, then runs FileExtractBuilderHU
 * with OrderRecordHU over twenty-two parameters. It reads the one Cp852 line and checks its fixed
 * prefix with batch and sequence numbers, the padded ship name and address fields, the opt-in
 * marker 4 and the email.
 */
package com.zalvedex.util.english20.hu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Hungarian E20 extract as a pipeline step: one Cp852 line an order item, numbered with the
 * run's batch and sequence, marked 4 when the recipient opted in to E20 mail in registration.
 */
public class FileExtractBuilderHUTest
{
	@Test
	public void writesEachItemWithBatchSequenceAndOptIn() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, address2, address3, city, postal_code,"
			+ " email, phone, date_of_birth) VALUES (236, 'Zoltán', 'Kovács', 'Fő utca 2', 'II/4', 'Pest', 'Budapest', '1011',"
			+ " 'zk@example.org', '3612345678', '1980-01-02')");
		runner.st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (236, 236, 5000)");
		runner.st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)"
			+ " VALUES (236, 236, 236, 700, 'HU236', '2010-11-17 09:08:07')");
		// ship_profile_id 236 points at the same profile, so the ship_* parameters read this
		// profile's details.
		runner.st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (236, 1, 236)");
		runner.st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key, oracle_id, quantity)"
			+ " VALUES (236, 1, 1, 'HU01', 'K1234', 1)");
		// The address matches the profile's email; the three registration rows chain email to
		// transaction to opt status.
		runner.st.executeUpdate("INSERT INTO registration.email (email_id, email_address) VALUES (236, 'zk@example.org')");
		runner.st.executeUpdate("INSERT INTO registration.opt_status_transaction (opt_status_transaction_id, email_id) VALUES (236, 236)");
		// With these rows present, the line is expected to carry 4 in the opt-in field.
		runner.st.executeUpdate("INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (236, 10043, 2)");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (236, '/extract/hu/', 'hu', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (236, 236, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 236, 1, 'order', 'com.zalvedex.util.english20.hu.OrderRecordHU', 3, 22)");
		// The third element is is_static: 'y' for the five unusedN slots, 'l' for optStatus,
		// currentBatch and orderSequenceNumber, and 'n' for the named source columns.
		String[][] parameters = {{"source_order_id", "String", "n"}, {"promo_key", "String", "n"}, {"ship_first_name", "String", "n"},
			{"ship_last_name", "String", "n"}, {"unused4", "String", "y"}, {"unused5", "String", "y"}, {"ship_address1", "String", "n"},
			{"ship_address2", "String", "n"}, {"ship_address3", "String", "n"}, {"ship_city", "String", "n"},
			{"ship_postal_code", "String", "n"}, {"ship_phone", "String", "n"}, {"ship_email", "String", "n"},
			{"order_create_date", "Date", "n"}, {"unused14", "String", "y"}, {"optStatus", "Integer", "l"}, {"unused16", "String", "y"},
			{"ship_date_of_birth", "Date", "n"}, {"oracle_id", "String", "n"}, {"unused19", "String", "y"},
			{"currentBatch", "Integer", "l"}, {"orderSequenceNumber", "Integer", "l"}};
		// The array index becomes parameter_no, 0 to 21, matching parameter_count 22.
		for (int i = 0; i < parameters.length; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " datatype, is_static) VALUES (236, 1, " + i + ", '" + parameters[i][0] + "', '" + parameters[i][1] + "', '" + parameters[i][2] + "')");
		runner.pipeline(236, 236, FileExtractBuilderHU.class.getName(), 700, 750, 800, "vw_order_e20");
		List<String> log = runner.run(236);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 236");
		List<String> lines = Files.readAllLines(new File(files.get(0)).toPath(), Charset.forName("Cp852"));
		assertEquals(1, lines.size());
		String line = lines.get(0);
		// Traced: promo key HU01 fills five fields, the create date prints as 2010.11.17, and the
		// first batch and sequence print as BATCHNUM001 and SEQNUM001.
		assertTrue(line, line.startsWith("FSI,E20, ,          , ,HU01,HU01,HU01,HU01,HU01,        ,        ,        ,2010.11.17  ,"
			+ "BATCHNUM001,I,SEQNUM001, ,1,"));
		// Fields are space-padded to fixed widths; first and last name share one field, and
		// date_of_birth 1980-01-02 prints as 1980.01.02.
		assertTrue(line, line.contains(",Zoltán Kovács                 ,1011 ,Budapest           ,Fő utca 2                  ,3612345678 ,1980.01.02 ,"));
		// The 4 from the registration opt status follows a blank padded field.
		assertTrue(line, line.contains(",           ,4,"));
		assertTrue(line, line.contains(",zk@example.org                          ,HU,04,"));
		runner.close();
	}
}
