/*
 * Runs the two TOPS sweepstakes extractors end to end over the sweeps view. registrant seeds the
 * profile, its reference, one registration row per product code, and the file name and format, all
 * under the same id. The caller then adds the property map and its parameters and hands the runner
 * to run. run switches the pipeline to the sweeps procedures, asserts success and completion, and
 * returns the file's lines. The tests check field positions of a plain registrant line, the CHADD
 * line written first for a SWE_CHD registrant, and the footers of empty runs.
 */
package com.zalvedex.util.edm.tops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.FileExtractBuilderVariantsTest;
import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

/**
 * The TOPS sweepstakes extracts as pipeline steps over vw_edm_sweeps_registration: one line a
 * registrant with the product codes of all its registrations; for SWE_CHD its change of address
 * line first.
 */
public class SweepsFileExtractBuilderTOPSTest
{
	/** The registrant 252, its registrations at pipeline/channel/format id, the file name and format. */
	private PipelineRun registrant(int id, String eventId, String... productCodes) throws Exception
	{
		PipelineRun runner = new PipelineRun();
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, email, phone, date_of_birth) VALUES ("
			+ id + ", 'Ann', 'Lee', 'al@example.org', '0612345', '1970-02-03')");
		runner.st.executeUpdate("INSERT INTO tdb_profile_addrdetail (profile_id, xref_txt) VALUES (" + id + ", '77')");
		// Every registration row shares the same sweeps_id, profile and pipeline id, so several
		// codes give several rows for one registrant.
		for (String productCode : productCodes)
			runner.st.executeUpdate("INSERT INTO edm_sweeps_registration (sweeps_id, profile_id, fulfillment_pipeline_id, order_status, marketing_key,"
				+ " product_code, registration_date, event_id) VALUES (" + id + ", " + id + ", " + id + ", 700, 'CMP1', '" + productCode
				+ "', '2010-11-17 10:00:00', '" + eventId + "')");
		runner.st.executeUpdate("INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (" + id
			+ ", '/extract/topssweeps/', 'swp', '.txt')");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES ("
			+ id + ", " + id + ", 3)");
		return runner;
	}

	/** The step's pipeline row over the sweeps view and procedures, run to its end; the file's lines. */
	private List<String> run(PipelineRun runner, int id, Class<?> processor) throws Exception
	{
		runner.pipeline(id, id, processor.getName(), 700, 750, 800, "vw_edm_sweeps_registration");
		// Must follow pipeline, whose row it rewrites: marking and completion go to the sweeps
		// procedures and the run is keyed by profile_id.
		runner.st.executeUpdate("UPDATE TDB_FulfillmentChannelPipeline SET mark_for_processing_sp = '{? = call sp_mark_for_processing_sweeps (?, ?, ?, ?)}',"
			+ " mark_completed_sp = '{? = call sp_complete_processing_sweeps (?, ?, ?, ?)}', id_field_name = 'profile_id' WHERE pipeline_id = " + id);
		List<String> log = runner.run(id);
		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		// DISTINCT returning only 800 means every registration row of the registrant was
		// completed.
		assertEquals(List.of("800"), runner.column("SELECT DISTINCT order_status FROM edm_sweeps_registration WHERE profile_id = " + id));
		List<String> files = runner.column("SELECT DISTINCT file_path || file_name FROM TDB_ExtractFile f"
			+ " JOIN TDB_ExtractFileContents c ON c.file_id = f.file_id WHERE c.order_id = " + id);
		return Files.readAllLines(new File(files.get(0)).toPath());
	}

	/**
	 * Each row is source column, datatype and static value; a null value means the parameter reads
	 * its view column.
	 */
	private static final String[][] SWEEPS_PARAMETERS = {{"channel", "Integer", "123"}, {"bill_xref_txt", "String", null},
		{"partner", "String", "TOPS"}, {"registration_date", "Date", null}, {"bill_email", "String", null},
		{"bill_mobile_phone", "String", null}, {"bill_phone", "String", null}, {"bill_date_of_birth", "Date", null},
		{"productCodeList", "String", null}, {"marketing_key", "String", null}, {"profile_id", "Integer", null}};

	/**
	 * Writes one TDB_TransformParameter row per entry, with parameter_no equal to its index. A
	 * static value gives is_static 'y'; otherwise it is 'n', except productCodeList, which is
	 * marked 'l'.
	 */
	private void parameters(PipelineRun runner, int id, int item, String[][] parameters) throws Exception
	{
		for (int i = 0; i < parameters.length; i++)
			runner.st.executeUpdate("INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column,"
				+ " static_value, datatype, is_static) VALUES (" + id + ", " + item + ", " + i + ", '" + parameters[i][0] + "', "
				+ (parameters[i][2] == null ? "NULL, '" + parameters[i][1] + "', '" + (parameters[i][0].equals("productCodeList") ? "l" : "n") + "'" : "'" + parameters[i][2] + "', '" + parameters[i][1] + "', 'y'") + ")");
	}

	@Test
	public void writesOneLineARegistrantWithAllItsProducts() throws Exception
	{
		PipelineRun runner = registrant(252, "SWE", "P1", "P2");
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 252, 1, 'sweeps', 'com.zalvedex.util.edm.tops.SweepsRecordTOPS', 3, 11)");
		parameters(runner, 252, 1, SWEEPS_PARAMETERS);
		List<String> lines = run(runner, 252, SweepsFileExtractBuilderTOPS.class);

		// Two registrations, P1 and P2, still give a single line for the registrant.
		assertEquals(1, lines.size());
		String line = lines.get(0);
		// Channel 123 is zero-padded to ten digits and reference 77 to eleven.
		assertEquals("000000012300000000077", line.substring(0, 21));
		assertEquals("6030TOPS      ", line.substring(51, 65));
		// The registration date is written as day, month and four-digit year, followed by II.
		assertEquals("17112010II", line.substring(75, 85));
		// The email field spans 100 characters from offset 1007 and is trimmed before comparing.
		assertEquals("al@example.org", line.substring(1007, 1107).trim());
		assertEquals("0612345", line.substring(1122, 1137).trim());
		// The birth date, in the same day-month-year order, comes before the space-joined product
		// codes and a closing E.
		assertEquals("03021970P1 P2E", line.substring(1137, 1151));
		runner.close();
	}

	@Test
	public void writesTheChangeOfAddressBeforeItsRegistrant() throws Exception
	{
		PipelineRun runner = registrant(253, "SWE_CHD", "P3");
		// Profile 254 holds the old address. The address transaction links it to the new profile
		// 253, and edm_sweeps_chadd ties the registrant to that transaction.
		runner.st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, city) VALUES (254, 'Ann', 'Lee', 'Old Road 1', 'Leeds')");
		runner.st.executeUpdate("INSERT INTO TDB_AddressTransaction (transaction_id, old_profile_id, new_profile_id) VALUES (253, 254, 253)");
		runner.st.executeUpdate("INSERT INTO edm_sweeps_chadd (sweeps_profile_id, chadd_transaction_id) VALUES (253, 253)");
		// The chadd item has sequence_no 1 and the sweeps item 2, matching the CHADD line coming
		// first.
		runner.st.executeUpdate("INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,"
			+ " extract_property_map_type_id, parameter_count) VALUES (1, 253, 1, 'chadd', 'com.zalvedex.util.StringConcatenator', 3, 4),"
			+ " (2, 253, 2, 'sweeps', 'com.zalvedex.util.edm.tops.SweepsRecordTOPS', 3, 11)");
		parameters(runner, 253, 1, new String[][] {{"separator", "String", "|"}, {"record", "String", "CHADD"},
			{"chadd_address1", "String", null}, {"chadd_city", "String", null}});
		parameters(runner, 253, 2, SWEEPS_PARAMETERS);
		List<String> lines = run(runner, 253, SweepsChaddFileExtractBuilderTOPS.class);

		assertEquals(2, lines.size());
		// The CHADD line carries the old profile's address and city, not the registrant's.
		assertEquals("CHADD|Old Road 1|Leeds", lines.get(0));
		// With one registration, the code list is just P3 before the E.
		assertEquals("03021970P3E", lines.get(1).substring(1137, 1148));
		runner.close();
	}

	@Test
	public void sweepsFooterIsTheExtractFormats() throws Exception
	{
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1252, SweepsFileExtractBuilderTOPS.class.getName(), "com.zalvedex.util.edm.tops.SweepsRecordTOPS"));
	}

	@Test
	public void sweepsChaddFooterIsTheExtractFormats() throws Exception
	{
		// Both transforms are passed in their sequence order.
		assertEquals(List.of("END"), FileExtractBuilderVariantsTest.footerOfEmptyRun(1253, SweepsChaddFileExtractBuilderTOPS.class.getName(), "com.zalvedex.util.StringConcatenator",
			"com.zalvedex.util.edm.tops.SweepsRecordTOPS"));
	}
}
