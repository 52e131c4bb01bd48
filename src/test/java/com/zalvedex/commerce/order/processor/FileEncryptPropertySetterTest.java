/*
 * Runs the encrypt property setter in pipelines 480 and 481 in one SchedulerTask pass, then checks
 * their stored property sets and what is left in the folder. Pipeline 480 points at a filled
 * extract file and has an encrypt-info row; 481 points at an empty file and has no such row.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The property setter run before an encrypt step, by SchedulerTask: the extract file gets a new
 * name and the pipeline's properties name it, the PGP key and program of the pipeline
 * (sp_get_file_encrypt_info); an empty file only marks the encrypt step to be ignored.
 */
public class FileEncryptPropertySetterTest
{
	private static String properties(Statement st, int pipelineId) throws Exception
	{
		ResultSet rs = st.executeQuery("SELECT keypair_xmlstream FROM TDB_PropertySet WHERE pipeline_id = " + pipelineId + " AND active = 'y'");
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void fileIsRenamedAndItsKeyNamed() throws Exception
	{
		File dir = new File("target/file-encrypt");
		dir.mkdirs();
		// The folder is cleared so the digit-name filter at the end can only match a file renamed
		// in this run.
		for (File f : dir.listFiles())
			f.delete();
		FileWriter out = new FileWriter(new File(dir, "extract480.txt"));
		out.write("a record\n");
		out.close();
		// A zero-length file is what sends pipeline 481 down the ignore path.
		new File(dir, "empty481.txt").createNewFile();

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
		String[] files = {"extract480.txt", "empty481.txt"};
		// The file is picked by id − 480: 480 gets extract480.txt and 481 gets empty481.txt. Both
		// pipelines read from the same folder.
		for (int id = 480; id <= 481; id++) {
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor.FileEncryptPropertySetter')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'localfilename', '" + files[id - 480] + "')");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'localpath', '" + dir.getPath() + "/')");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
		}
		// Only 480 gets key and program rows, so 481 has no key to report.
		st.executeUpdate("INSERT INTO TDB_FileEncryptInfo (fulfillment_pipeline_id, pgp_key_name, pgp_executable_path) VALUES (480, 'partner480', '/usr/bin/gpg')");

		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);

		String props = properties(st, 480);
		assertTrue(props, props.contains("<action>encrypt</action>") && props.contains("<pgpKeyName>partner480</pgpKeyName>")
			&& props.contains("<pgpExecutablePath>/usr/bin/gpg</pgpExecutablePath>"));
		assertFalse(new File(dir, "extract480.txt").exists());
		// The renamed file is named by one to eight digits plus ".txt", e.g. 1234567.txt, and
		// exactly one such file must exist.
		String[] renamed = dir.list((d, name) -> name.matches("[0-9]{1,8}\\.txt"));
		assertEquals(1, renamed.length);
		// After ".txt" is dropped, decryptedFileName must be base.txt and localfilename must be
		// base.pgp. So after the step, localfilename names the encrypted output rather than the
		// input.
		String base = renamed[0].substring(0, renamed[0].length() - 4);
		assertTrue(props, props.contains("<decryptedFileName>" + base + ".txt</decryptedFileName>")
			&& props.contains("<localfilename>" + base + ".pgp</localfilename>"));
		props = properties(st, 481);
		// For the empty file the action is ignore and the key name is blank.
		assertTrue(props, props.contains("<action>ignore</action>") && props.contains("<pgpKeyName></pgpKeyName>"));
		database.dbClose();
	}
}
