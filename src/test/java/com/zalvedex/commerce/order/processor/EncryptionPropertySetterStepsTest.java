/*
 * Runs four encryption property setters, each alone in a single-step pipeline 9230 to 9233,
 * through one SchedulerTask pass and checks the active property set each one stores. Files are
 * seeded under target/encryption-setters first. The pipeline, step, link, schedule and
 * encrypt-info rows and the default properties all go in before the pass. It then waits for the
 * step threads and checks the stored XML of each pipeline with substring tests. The decrypt
 * setter's new file name is chosen by the step, so it is read back from its folder.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.io.FileWriter;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The property setters run before the GnuPG steps, by SchedulerTask, each in a pipeline of its
 * own with the key of sp_get_file_encrypt_info: PCIFileEncryptPropertySetter names the good and
 * bad folders; QSPFileEncryptPropertySetter names the response file to encrypt;
 * QSPFileDecryptPropertySetter gives the source file a new name to decrypt;
 * ArgentinaFilePropertySetter takes the first file of its folder and the FTP site of the pipeline.
 */
public class EncryptionPropertySetterStepsTest
{
	/**
	 * Gets the keypair XML of the pipeline's active property set. The result of rs.next() is not
	 * checked, so a pipeline without an active set makes getString throw instead of returning a
	 * value.
	 */
	private static String properties(Statement st, int pipelineId) throws Exception
	{
		ResultSet rs = st.executeQuery("SELECT keypair_xmlstream FROM TDB_PropertySet WHERE pipeline_id = " + pipelineId + " AND active = 'y'");
		rs.next();
		return rs.getString(1);
	}

	/**
	 * Adds one starting property for a pipeline. The value is put inline between single quotes.
	 */
	private static void property(Statement st, int pipelineId, String name, String value) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + pipelineId + ", '" + name + "', '" + value + "')");
	}

	@Test
	public void encryptionSettingsAreNamed() throws Exception
	{
		// Each input folder is emptied so no earlier file can become the first file taken from the
		// argentina folder or the single renamed file read back from qsp-in.
		File dir = new File("target/encryption-setters");
		for (String sub : new String[] {"qsp-out", "qsp-in", "argentina", "work"})
		{
			File d = new File(dir, sub);
			d.mkdirs();
			// listFiles returns null for a path that is not a directory; the mkdirs above makes
			// sure it is one.
			for (File f : d.listFiles())
				f.delete();
		}
		String path = dir.getPath() + "/";
		// One input file for each file-driven setter: the response file of 9231, the encrypted
		// source of 9232 and the .gpg file of 9233.
		for (String name : new String[] {"qsp-out/resp9231.txt", "qsp-in/source9232.pgp", "argentina/orders9233.txt.gpg"})
		{
			FileWriter out = new FileWriter(new File(dir, name));
			out.write("a record\n");
			out.close();
		}

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			// Every existing schedule is switched off, so the pass runs only the pipelines added
			// below.
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			String[] steps = {"PCIFileEncryptPropertySetter", "QSPFileEncryptPropertySetter", "QSPFileDecryptPropertySetter", "ArgentinaFilePropertySetter"};
			for (int i = 0; i < steps.length; i++)
			{
				// Step i gets id 9230 + i, and that id also serves as channel, step and schedule
				// id, e.g. QSPFileEncryptPropertySetter is 9231 throughout.
				int id = 9230 + i;
				st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
				// MERGE on step_id replaces a step row that is already there instead of failing on
				// it.
				st.executeUpdate("MERGE INTO TDB_PipelineStep (step_id, processor) KEY (step_id) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + steps[i] + "')");
				st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
				st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
				// The key name is "partner" plus the id, e.g. partner9232, which the asserts
				// expect back as pgpKeyName.
				st.executeUpdate("INSERT INTO TDB_FileEncryptInfo (fulfillment_pipeline_id, pgp_key_name, pgp_executable_path) VALUES (" + id + ", 'partner" + id
					+ "', '/usr/bin/gpg')");
			}
			// Only the good folder is given for 9230; the bad folder asserted later is not set
			// anywhere in this test.
			property(st, 9230, "goodfilepath", path + "good/");
			property(st, 9231, "localpath", path + "qsp-out/");
			property(st, 9231, "responselocalfilename", "resp9231.txt");
			property(st, 9231, "responsefilename", "R9231.TXT");
			property(st, 9231, "sourcepath", path + "ftp/");
			property(st, 9232, "sourcepath", path + "qsp-in/");
			property(st, 9232, "sourcefilename", "source9232.pgp");
			property(st, 9232, "workingpath", path + "work/");
			// Unlike the other paths, sourceFilePath has no trailing slash.
			property(st, 9233, "sourceFilePath", path + "argentina");
			property(st, 9233, "destinationFilePath", path + "work/");
			st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, host, username, password, remote_path) VALUES (9233, 'localhost', 'ftpdemo', 'ftpdemo', '/ar')");

			// run() is called on this thread, and the steps it starts run as threads of the group,
			// so activeCount tells when they have finished.
			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			// Waits at most 300 × 100 ms, about 30 seconds. If threads are still running at that
			// point, it goes on anyway and the asserts see whatever has been written.
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			String props = properties(st, 9230);
			assertTrue(props, props.contains("<goodfilepath>" + path + "good/</goodfilepath>") && props.contains("<action>encrypt</action>")
				&& props.contains("<badfilepath>D:\\cstrans\\ipbu\\ivr\\bad_files</badfilepath>") && props.contains("<pgpKeyName>partner9230</pgpKeyName>"));
			props = properties(st, 9231);
			// encryptedFileName is responsefilename plus ".pgp" (R9231.TXT becomes R9231.TXT.pgp),
			// and sourcepath comes back as destinationFilePath.
			assertTrue(props, props.contains("<decryptedFileName>resp9231.txt</decryptedFileName>") && props.contains("<encryptedFileName>R9231.TXT.pgp</encryptedFileName>")
				&& props.contains("<destinationFilePath>" + path + "ftp/</destinationFilePath>") && props.contains("<pgpKeyName>partner9231</pgpKeyName>"));
			props = properties(st, 9232);
			assertFalse(new File(dir, "qsp-in/source9232.pgp").exists());
			String[] renamed = new File(dir, "qsp-in").list();
			// Drops the four-character extension of the one file left, e.g. "12345.pgp" gives
			// "12345". The test then expects 12345.pgp as the encrypted name and 12345.txt as the
			// local name.
			String base = renamed[0].substring(0, renamed[0].length() - 4);
			assertTrue(props, props.contains("<action>decrypt</action>") && props.contains("<encryptedFileName>" + base + ".pgp</encryptedFileName>")
				&& props.contains("<localfilename>" + base + ".txt</localfilename>") && props.contains("<pgpKeyName>partner9232</pgpKeyName>"));
			props = properties(st, 9233);
			// The ".gpg" ending is dropped for the local name (orders9233.txt.gpg becomes
			// orders9233.txt), and destinationFilePath comes back as localpath.
			assertTrue(props, props.contains("<encryptedFileName>orders9233.txt.gpg</encryptedFileName>") && props.contains("<localfilename>orders9233.txt</localfilename>")
				&& props.contains("<remotehost>localhost</remotehost>") && props.contains("<localpath>" + path + "work/</localpath>")
				&& props.contains("<pgpKeyName>partner9233</pgpKeyName>"));
		}
		finally
		{
			// Closing in finally releases the connection even when an assert fails.
			database.dbClose();
		}
	}
}
