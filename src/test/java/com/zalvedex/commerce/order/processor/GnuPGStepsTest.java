/*
 * Sets up five one-step pipelines, 9238 to 9242, one per encryption or decryption step class, and
 * seeds the files each step reads under target/gnupg-steps. It then runs one SchedulerTask pass,
 * waits for its threads and checks the command lines in the batch files the steps leave there. On
 * Linux a backslash is an ordinary file-name character, so a name like "good\a.txt" is one flat
 * file directly in DIR, and batch() finds a pipeline's files by such a prefix. The second test
 * calls StandaloneEncryptGnuPG.main directly and reads its batch files from the working folder
 * instead.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.Statement;

import org.junit.Test;

/**
 * The encrypt and decrypt steps, by SchedulerTask, each in a pipeline of its own: each writes the
 * Windows batch file of its pgp/gpg commands under its GnuPG folder and stops at running it, which
 * Linux can't (FileEncrypt and FileEncryptGnuPG from their pipeline's properties,
 * PCIFileEncryptGnuPG the .txt files of its good folder, PCIIvrDecryptGnuPG the .pgp files of its
 * FTP folder, PCIIpsEncryptGnuPG the files of the active internet partners' good folders). Their
 * Windows folders are written here as names that end in a backslash.
 */
public class GnuPGStepsTest
{
	/**
	 * Root shared by both tests; the first test clears its plain files on entry, while the second
	 * only adds to it.
	 */
	private static final File DIR = new File("target/gnupg-steps");

	/**
	 * A forward slash in the name splits it into a folder and a file, for example "good\/a.txt" is
	 * a.txt inside the folder "good\"; without one, the whole name stays a single file in DIR.
	 */
	private static void write(String name) throws Exception
	{
		Files.write(new File(DIR, name).toPath(), "a record\n".getBytes());
	}

	/**
	 * The value is spliced into the SQL text between single quotes, so it must not contain a quote
	 * itself.
	 */
	private static void property(Statement st, int pipelineId, String name, String value) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + pipelineId + ", '" + name + "', '" + value + "')");
	}

	/** the commands of the pipeline's batch files */
	private static String batch(int pipelineId) throws Exception
	{
		// Joins every batch file of sequence 1 of the pipeline; listFiles gives no defined order,
		// so the callers only test with contains.
		StringBuilder text = new StringBuilder();
		for (File f : DIR.listFiles((d, name) -> name.startsWith("GnuPG\\temp\\pl" + pipelineId + "_seq1_")))
			text.append(new String(Files.readAllBytes(f.toPath())));
		return text.toString();
	}

	@Test
	public void batchFilesAreWritten() throws Exception
	{
		// Only plain files are removed, which includes the flat backslash-named batch files of an
		// earlier run, so batch() cannot read stale commands; folders survive.
		if (DIR.exists())
			for (File f : DIR.listFiles())
				if (f.isFile())
					f.delete();
		for (String sub : new String[] {"GnuPG\\", "dst\\", "good\\", "ivr", "ips", "ips-good", "ips-bad"})
			new File(DIR, sub).mkdirs();
		// The ivr folder is emptied so that call9241.pgp is the only file the decrypt step sees.
		for (File f : new File(DIR, "ivr").listFiles())
			f.delete();
		write("src\\plain9238.txt");
		write("src\\plain9239.txt");
		// Each good-folder file is written twice: inside the folder whose name ends in a
		// backslash, and as the flat name that joining that folder string with the file name
		// gives. The step then finds it whichever way it builds the path.
		write("good\\/a9240.txt");
		write("good\\a9240.txt");
		// b5300.txt and b5300.xml share a base name; the assertions expect the .txt output to keep
		// its extension, giving b5300.txt.pgp beside b5300.pgp, so the two outputs do not collide.
		for (String name : new String[] {"b5300.txt", "b5300.xml"})
		{
			write("good\\/" + name);
			write("good\\" + name);
		}
		write("ivr/call9241.pgp");
		write("ips-good/order9242.xml");
		// A trailing forward slash makes the backslash folder names appended below land inside
		// DIR.
		String path = DIR.getPath() + "/";

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			// With every existing schedule off, the five inserted below are the only ones
			// SchedulerTask runs.
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			String[] steps = {"FileEncrypt", "FileEncryptGnuPG", "PCIFileEncryptGnuPG", "PCIIvrDecryptGnuPG", "PCIIpsEncryptGnuPG"};
			for (int i = 0; i < steps.length; i++)
			{
				// One id serves as pipeline, channel, step and schedule: 9238 is FileEncrypt and
				// so on up to 9242, PCIIpsEncryptGnuPG.
				int id = 9238 + i;
				st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
				// MERGE keyed on step_id updates the step row if it already exists, where a plain
				// INSERT would fail.
				st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + steps[i] + "')");
				st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
				st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
				// The first three steps take their settings from pipeline properties; the last two
				// read TDB_FileEncryptInfo, whose executable path has no trailing backslash.
				if (i < 3)
				{
					property(st, id, "action", "encrypt");
					property(st, id, "pgpKeyName", "partner" + id);
					property(st, id, "pgpExecutablePath", path + "GnuPG\\");
					property(st, id, "removeFile", "true");
				}
				else
					st.executeUpdate("INSERT INTO TDB_FileEncryptInfo (fulfillment_pipeline_id, pgp_key_name, pgp_executable_path) VALUES (" + id + ", 'partner"
						+ id + "', '" + path + "GnuPG')");
			}
			// Only the FileEncrypt pair take explicit source and destination folders and file
			// names.
			for (int id = 9238; id <= 9239; id++)
			{
				property(st, id, "sourceFilePath", path + "src\\");
				property(st, id, "destinationFilePath", path + "dst\\");
				property(st, id, "decryptedFileName", "plain" + id + ".txt");
				property(st, id, "encryptedFileName", "plain" + id + ".pgp");
			}
			property(st, 9240, "goodfilepath", path + "good\\");
			property(st, 9241, "ftpLocation", path + "ivr");
			// The active partner row points PCIIpsEncryptGnuPG at ips-good, where order9242.xml
			// waits.
			st.executeUpdate("INSERT INTO tdb_internetpartner (id, name, source_file_directory, good_file_directory, bad_file_directory, file_type, active)"
				+ " VALUES (9242000, 'gnupg partner', '" + path + "ips', '" + path + "ips-good', '" + path + "ips-bad', 'XML', 'Y')");

			// The steps run on threads in this group, so activeCount reaching zero means they are
			// done; the wait gives up after 300 sleeps of 100 ms, about 30 seconds.
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);
		}
		finally
		{
			database.dbClose();
		}

		String bat = batch(9238);
		assertTrue(bat, bat.contains("copy " + path + "src\\plain9238.txt .") && bat.contains("pgp -e plain9238.txt \"partner9238\" -o plain9238.pgp"));
		bat = batch(9239);
		assertTrue(bat, bat.contains("gpg --yes -eq -r \"partner9239\" -o plain9239.pgp plain9239.txt") && bat.contains("move plain9239.pgp \"" + path + "dst\\\""));
		bat = batch(9240);
		assertTrue(bat, bat.contains("gpg --yes -eq -r \"partner9240\" -o \"a9240.pgp\" \"a9240.txt\""));
		// The twin files must each keep their own output name, as in the batch of pipeline 9240.
		assertTrue(bat, bat.contains("-o \"b5300.txt.pgp\" \"b5300.txt\"") && bat.contains("-o \"b5300.pgp\" \"b5300.xml\""));
		bat = batch(9241);
		assertTrue(bat, bat.contains("gpg --output \"call9241.xml\" --decrypt \"call9241.pgp\""));
		bat = batch(9242);
		assertTrue(bat, bat.contains("gpg --yes -eq -r \"partner9242\" -o \"order9242.pgp\" \"order9242.xml\""));
	}

	/** StandaloneEncryptGnuPG's batch file, under D:\PGPFolders\GnuPG in the working folder */
	@Test
	public void standaloneTwinFilesKeepTheirOwnOutput() throws Exception
	{
		// On Linux this Windows-style path is a single folder name with backslashes, created in
		// the working folder.
		new File("D:\\PGPFolders\\GnuPG\\").mkdirs();
		new File(DIR, "bad5300\\").mkdirs();
		for (String name : new String[] {"c5300.txt", "c5300.xml"})
		{
			write("bad5300\\/" + name);
			write("bad5300\\" + name);
		}
		// The first argument is left empty; the second points at the folder of twin files, whose
		// name ends in a backslash.
		StandaloneEncryptGnuPG.main(new String[] {"", DIR.getPath() + "/bad5300\\"});
		StringBuilder text = new StringBuilder();
		// Matching files are collected and deleted, so a later run cannot read their stale
		// commands.
		for (File f : new File(".").listFiles((d, name) -> name.startsWith("D:\\PGPFolders\\GnuPG\\temp\\pl1400_seq3_")))
		{
			text.append(new String(Files.readAllBytes(f.toPath())));
			f.delete();
		}
		String bat = text.toString();
		assertTrue(bat, bat.contains("-o \"c5300.txt.pgp\" \"c5300.txt\"") && bat.contains("-o \"c5300.pgp\" \"c5300.xml\""));
	}
}
