/*
 * Runs the Czech sweepstakes extractor end to end through PipelineRun. The first test seeds a
 * profile, its address detail, an email opt-status chain and one registration at status 700. It
 * then configures the file name, the format and a SweepsRecord transform with seventeen
 * parameters, runs pipeline 251, and checks the quoted CSV line and the registration's final
 * status. The second test checks that an empty run's footer is only END. All configuration must
 * exist before run, and the procedure update must follow pipeline, whose row it changes.
 */
package com.zalvedex.util.edm.cz.sweeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.FileExtractBuilderVariantsTest;
import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The Czech EDM sweepstakes extract as a pipeline step over vw_edm_sweeps_registration: one quoted
 * line a registration, the registrant's E20 opt-in (Y) looked up in registration, the registration
 * then completed by sp_complete_processing_sweeps.
 */
public class EDMSweepsFileExtractorCZTest
{
	@Test
	public void writesEachRegistrationAndCompletesIt() throws Exception
	{
		PipelineRun runner = new PipelineRun();
		// Id 251 serves as profile, sweeps, pipeline, channel and format id alike, so the contents
		// row found later by order_id 251 belongs to this registrant.
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, prefix, first_name, last_name, address1, city, postal_code, country_id, email,"
			+ " account_number) VALUES (251, 'Pan', 'Jan', 'Novák', 'Dlouhá 5', 'Praha', '11000', 6, 'jn@example.org', '4711')");
		runner.st.executeUpdate("INSERT INTO tdb_profile_addrdetail (profile_id, salutation, xref_txt, match_type) VALUES (251, 'Vážený pane', '0042', 2)");
		runner.st.executeUpdate("INSERT INTO registration.email (email_id, email_address) VALUES (251, 'jn@example.org')");
		runner.st.executeUpdate("INSERT INTO registration.opt_status_transaction (opt_status_transaction_id, email_id) VALUES (251, 251)");
		// Links the email through its transaction to an opt-status row; the registrant's opt-in
		// comes out as "Y" in the written line.
		runner.st.executeUpdate("INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (251, 10043, 2)");
		runner.st.executeUpdate("INSERT INTO edm_sweeps_registration (sweeps_id, profile_id, fulfillment_pipeline_id, order_status, source,"
			+ " registration_date) VALUES (251, 251, 251, 700, 'CZSWP', '2010-11-17 09:08:07')");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (251, '/extract/czsweeps/', 'czs', '.csv')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (251, 251, 3)");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 251, 1, 'sweeps', 'com.zalvedex.util.edm.cz.sweeps.SweepsRecord', 3, 17)");
		String[][] parameters = {{"bill_first_name", "String"}, {"bill_last_name", "String"}, {"bill_address1", "String"},
			{"bill_address2", "String"}, {"bill_city", "String"}, {"bill_postal_code", "String"}, {"bill_country_cd", "String"},
			{"bill_email", "String"}, {"source", "String"}, {"bill_account_number", "Integer"}, {"bill_xref_txt", "String"},
			{"bill_match_type", "Integer"}, {"optStatus", "Integer"}, {"birth_date", "String"}, {"bill_prefix", "String"},
			{"bill_salutation", "String"}, {"registration_date", "Date"}};
		// parameter_no is the array index, so the array order is the order in which the transform
		// gets its values. Only indexes 12 and 13, optStatus and birth_date, are marked static
		// 'y'; the rest read their view column, and the seventeen rows match parameter_count 17.
		for (int i = 0; i < parameters.length; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " datatype, is_static) VALUES (251, 1, " + i + ", '" + parameters[i][0] + "', '" + parameters[i][1] + "', "
				+ (i == 12 || i == 13 ? "'y'" : "'n'") + ")");
		runner.pipeline(251, 251, EDMSweepsFileExtractorCZ.class.getName(), 700, 750, 800, "vw_edm_sweeps_registration");
		// Rewrites the row pipeline just created, sending marking and completion to the sweeps
		// procedures and keying the run by profile_id.
		runner.st.executeUpdate("UPDATE TDB_FulfillmentChannelPipeline SET mark_for_processing_sp = '{? = call sp_mark_for_processing_sweeps (?, ?, ?, ?)}',"
			+ " mark_completed_sp = '{? = call sp_complete_processing_sweeps (?, ?, ?, ?)}', id_field_name = 'profile_id' WHERE pipeline_id = 251");
		List<String> log = runner.run(251);

		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		List<String> files = runner.column("SELECT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = 251");
		// Worked case: the empty address2 gives "", country id 6 comes out as CZ, first and last
		// name are joined by "*", xref '0042' read as Integer becomes 42, and the registration
		// timestamp splits into a dotted date field and a time field.
		assertEquals(List.of("\"Pan\",\"Vážený pane\",\"Jan*Novák\",\"Dlouhá 5\",\"\",\"Praha\",\"11000\",\"CZ\",\"jn@example.org\",\"CZSWP\","
			+ "\"Y\",\"X\",\"2010.11.17\",\"09:08:07\",\"\",\"\",\"\",\"\",\"4711\",\"42\",\"2\",\"N\",\"\",\"N\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\",\"\""), Files.readAllLines(new File(files.get(0)).toPath()));
		// 800 is the last status passed to pipeline, so the completion procedure ran on the
		// registration.
		assertEquals(List.of("800"), runner.column("SELECT order_status FROM edm_sweeps_registration WHERE profile_id = 251"));
		runner.close();
	}

	@Test
	public void footerIsTheExtractFormats() throws Exception
	{
		// Uses its own id, 1251, with the same transform class; the footer is the single line END.
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1251, EDMSweepsFileExtractorCZ.class.getName(), "com.zalvedex.util.edm.cz.sweeps.SweepsRecord"));
	}
}
