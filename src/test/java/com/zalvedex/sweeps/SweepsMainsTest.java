/*
 * Seeds, once for the class, prize 695 with a three-day run, its landing page and entry point, and
 * two opt-in transactions in the registration schema, then runs three sweeps programs through
 * their main methods and checks the rows or files they leave. Transaction 695 has preferences 300
 * and 600 with status 2, and transaction 696 has preference 300 with status 3; entries on 695 are
 * expected in the exports and the one on 696 is not. Every query goes through the one static
 * statement on the sweeps connection.
 */
package com.zalvedex.sweeps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.sweeps.dataexport.fordcontest.CreateFFSFile;
import com.zalvedex.sweeps.dataexport.texastourism.EntryExtract;
import com.zalvedex.sweeps.dataimport.ImportSweepsData;
import com.zalvedex.sweeps.util.InstantWinSweepsGenerator;
import com.zalvedex.util.Database;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The sweeps programs: the instant-win times of a prize's days, the import of an entries file,
 * and the contest exports of opted-in entries (the Texas one only sends entries it has not sent).
 */
public class SweepsMainsTest
{
	private static Statement st;

	/**
	 * First column of the first row as a string; each query passed here returns exactly one row.
	 */
	private static String value(String sql) throws Exception
	{
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		String value = rs.getString(1);
		rs.close();
		return value;
	}

	@BeforeClass
	public static void data() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.SWEEPS);
		st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO SweepsPrize (sp_id, name, start_date, end_date) VALUES (695, 'prize', '2026-06-01', '2026-06-03')");
		st.executeUpdate("INSERT INTO SweepsPrize_LandingPage (slp_id, sp_id) VALUES (695, 695)");
		st.executeUpdate("INSERT INTO SweepsEntryPoint (sep_id, slp_id) VALUES (695, 695)");
		st.executeUpdate("INSERT INTO registration.opt_status_transaction (opt_status_transaction_id, create_date, source_id) VALUES (695, '2026-06-01', 0)");
		st.executeUpdate("INSERT INTO registration.opt_status_transaction (opt_status_transaction_id, create_date, source_id) VALUES (696, '2026-06-01', 0)");
		st.executeUpdate("INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (695, 300, 2)");
		st.executeUpdate("INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (695, 600, 2)");
		st.executeUpdate("INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (696, 300, 3)");
	}

	@Test
	public void instantWinTimesForEachDayOfThePrize() throws Exception
	{
		// Arguments are the prize id and the winners per day: three days times 2 gives the 6 rows,
		// all not yet awarded and spread over 3 distinct dates.
		InstantWinSweepsGenerator.main(new String[] {"695", "2"});
		assertEquals("6", value("SELECT COUNT(*) FROM SweepsDailyWinners WHERE sep_id = 695"));
		assertEquals("3", value("SELECT COUNT(DISTINCT CAST(win_time AS DATE)) FROM SweepsDailyWinners WHERE sep_id = 695 AND awarded = 'N'"));
	}

	@Test
	public void importedEntriesOfOneAddressGetOneDayEach() throws Exception
	{
		// readSweepsEntryData takes no argument, so the file is written to this fixed path, and
		// the size check of 2 confirms it was read from there.
		File file = new File("D://sweeps//entries.csv");
		file.getParentFile().mkdirs();
		// Two identical lines for one address.
		Files.writeString(file.toPath(), "Ann,Lee,imp695@example.com\nAnn,Lee,imp695@example.com\n");
		try
		{
			ImportSweepsData importer = new ImportSweepsData();
			List entries = importer.readSweepsEntryData();
			assertEquals(2, entries.size());
			importer.insertSweepsEntries(entries);
		}
		finally
		{
			// Removes the file, then the sweeps folder and its parent; each folder delete only
			// succeeds when it is empty.
			file.delete();
			file.getParentFile().delete();
			file.getParentFile().getParentFile().delete();
		}
		// The two entries of the same address end up on two different create dates.
		assertEquals("2", value("SELECT COUNT(DISTINCT create_date) FROM SweepsEntry WHERE email = 'imp695@example.com'"));
	}

	@Test
	public void contestExportsWriteTheOptedInEntries() throws Exception
	{
		// Submission type 18 rows for CreateFFSFile; Di695's postal code has four digits and both
		// must still be written.
		st.executeUpdate("INSERT INTO rda_content.content_submission (submission_type_id, first_name, last_name, address1, city, subdivision_code, postal_code, email, opt_status_transaction_id) VALUES (18, 'Cy695', 'Ford', '3 Elm Rd', 'Detroit', 'MI', '48201', 'cy695@example.com', 695),"
			+ " (18, 'Di695', 'Ford', '4 Elm Rd', 'Detroit', 'MI', '4820', 'di695@example.com', 695)");
		// Entry point 51500 rows for EntryExtract; Bo695 has no zip and still has to appear.
		st.executeUpdate("INSERT INTO SweepsEntry (sep_id, first_name, last_name, address1, city, state, zip, email, opt_status_transaction_id) VALUES (51500, 'Ann695', 'Lee', '1 Main St', 'Austin', 'TX', '73301', 'a695@example.com', 695),"
			+ " (51500, 'Bo695', 'Lee', '5 Main St', 'Austin', 'TX', NULL, 'b695@example.com', 695)");
		// Out695 is on transaction 696, whose preference 300 has status 3, and must be left out.
		st.executeUpdate("INSERT INTO SweepsEntry (sep_id, first_name, last_name, address1, city, state, zip, email, opt_status_transaction_id) VALUES (51500, 'Out695', 'Ray', '2 Oak Ave', 'Dallas', 'TX', '75201', 'o695@example.com', 696)");
		File root = new File("target/exports-test/");
		// the Texas export goes on from the last entry id it kept there
		File texasDir = new File(root, "qly/sweeps/texastourism");
		// Clearing that folder makes the first extract start with nothing sent.
		for (File f : texasDir.exists() ? texasDir.listFiles() : new File[0])
			f.delete();
		// Both programs name their file by today's date as month, day and four-digit year.
		String day = new SimpleDateFormat("MMddyyyy").format(new Date());

		CreateFFSFile.main(new String[] {root.getPath() + "/"});
		String ford = Files.readString(new File(root, "fordcontest/Ford_Warriors" + day + ".txt").toPath());
		assertTrue(ford.contains("Cy695") && ford.contains("Di695"));

		EntryExtract.main(new String[] {root.getPath() + "/"});
		File rd = new File(root, "qly/sweeps/texastourism/RD" + day + ".txt");
		String texas = Files.readString(rd.toPath());
		assertTrue(texas.contains("Ann695") && texas.contains("Bo695"));
		assertTrue(!texas.contains("Out695"));
		// With the first file removed, the second run writes a new one for the same day, and it
		// holds no Ann695 because that entry was already sent.
		rd.delete();
		EntryExtract.main(new String[] {root.getPath() + "/"});
		assertTrue(!Files.readString(rd.toPath()).contains("Ann695"));
	}
}
