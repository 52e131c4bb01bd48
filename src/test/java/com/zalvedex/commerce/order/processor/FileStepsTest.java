/*
 * Each test builds its pipelines with pipeline(), runs one SchedulerTask pass with runScheduler(),
 * then checks files on disk and counts scheduler log rows with logged(). open() runs before each
 * test: it connects and switches every schedule off, so only that test's pipelines run. close()
 * releases the connection afterwards. The tests share one database and keep apart through distinct
 * ids 600100 to 600105.
 */
package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The file steps run by SchedulerTask on pipeline rows and files made here: the pick-up move, the
 * command line FTP script, the PaymentTech response file and the purge of old card files.
 */
public class FileStepsTest
{
	/**
	 * Both are set fresh by open() for each test and used by every helper.
	 */
	private Database database;
	private Statement st;

	@Before
	public void open() throws Exception
	{
		database = new Database();
		database.dbInit(Database.EPIPE);
		st = database.getConnection().createStatement();
		st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
	}

	@After
	public void close()
	{
		database.dbClose();
	}

	@Test
	public void pickupMovesTheFileToTheFtpInfoName() throws Exception
	{
		File in = emptyDir("target/file-pickup/in");
		File out = emptyDir("target/file-pickup/out");
		write(new File(in, "drop600100.txt"), "a record\n");
		// localpath and localfilename name the file to move. The FTPInfo row gives the target
		// folder and the new name.
		pipeline(600100, "FilePickupProcessor", "localpath", in.getPath() + "/", "localfilename", "drop600100.txt");
		st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, remote_path, remote_file_name) VALUES (600100, '" + out.getPath() + "/', 'picked600100.txt')");
		// a generator class that is missing fails the step and leaves the file
		write(new File(in, "drop600105.txt"), "a record\n");
		pipeline(600105, "FilePickupProcessor", "localpath", in.getPath() + "/", "localfilename", "drop600105.txt");
		st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, remote_path, remote_file_name, file_name_generator) VALUES (600105, '" + out.getPath()
			+ "/', 'picked600105.txt', 'com.zalvedex.NoSuchGenerator')");
		runScheduler();
		assertFalse(new File(in, "drop600100.txt").exists());
		assertEquals("a record\n", new String(Files.readAllBytes(new File(out, "picked600100.txt").toPath())));
		// The status is a LIKE pattern, so any text may follow "Processor completed".
		assertEquals(1, logged(600100, "Processor completed%"));
		assertTrue(new File(in, "drop600105.txt").exists());
		assertEquals(1, logged(600105, "Processor failed"));
	}

	@Test
	public void commandLineFtpWritesItsScriptThenFailsWithoutTheBatchRunner() throws Exception
	{
		File dir = emptyDir("target/cmdline-ftp");
		// The properties are name/value pairs, which pipeline() inserts two at a time.
		pipeline(600101, "CommandLineFTPProcessor", "localpath", dir.getPath() + "/", "localfilename", "orders.txt",
			"remotehost", "localhost", "username", "ftpuser", "password", "secret", "remotepath", "/in/", "remotefilename", "orders600101.txt");
		runScheduler();
		// The step's file names hold a literal backslash, so outside Windows "temp\pl600101_..."
		// is a single file name directly in dir. None may remain after the run.
		File[] scripts = dir.listFiles((d, name) -> name.startsWith("temp\\pl600101_") && name.endsWith(".txt"));
		assertEquals(0, scripts.length); // the script holds the password: it is deleted after the run
		// Takes the first batch file; if there is none, indexing the empty array throws. Its
		// content must point FTP -s: at the script path.
		String bat = new String(Files.readAllBytes(dir.listFiles((d, name) -> name.startsWith("bat\\pl600101_"))[0].toPath()));
		assertTrue(bat, bat.contains("FTP -s:" + dir.getPath() + "/temp\\pl600101_"));
		assertEquals(1, logged(600101, "Processor failed"));
	}

	@Test
	public void paymentTechResponsesAreLoggedAndAnIncompleteLineFails() throws Exception
	{
		File dir = emptyDir("target/paymenttech-response");
		// Pads with 43 spaces. Each record is "S000001" (7 chars), a 15-char order id and the pad,
		// so the response code starts at offset 65: "100" there is accepted and "205" is reported.
		String pad = String.format("%43s", "");
		write(new File(dir, "resp600102.txt"), "S000001ORDER0000600102" + pad + "100X\n"
			+ "S000002ORDER0000600112" + pad + "205X\n" + "EOF\n");
		// The second line, "S short", ends long before the response code and makes pipeline 600103
		// fail.
		write(new File(dir, "resp600103.txt"), "S000003ORDER0000600103" + pad + "100X\nS short\n");
		pipeline(600102, "PaymentTechResponseFileReader", "localpath", dir.getPath() + "/", "responselocalfilename", "resp600102.txt");
		pipeline(600103, "PaymentTechResponseFileReader", "localpath", dir.getPath() + "/", "responselocalfilename", "resp600103.txt");
		runScheduler();
		assertEquals(1, logged(600102, "%Order ORDER0000600112 has received and invalid response: 205"));
		// A record with code 100 logs no line naming its order.
		assertEquals(0, logged(600102, "%Order ORDER0000600102 %"));
		assertEquals(1, logged(600102, "Processor completed%"));
		assertEquals(1, logged(600103, "Processor failed"));
	}

	@Test
	public void cardFilesOlderThanThirtyDaysAreDeleted() throws Exception
	{
		// Forty days in milliseconds is 3,456,000,000, which is more than int holds; 40L keeps the
		// product in long.
		long old = System.currentTimeMillis() - 40L * 24 * 60 * 60 * 1000;
		// Reads the public static fields of CCFilesDeleter whose names contain "FilesPath" and
		// creates each folder they name.
		for (java.lang.reflect.Field path : CCFilesDeleter.class.getFields()) // every purged folder exists
			if (path.getName().contains("FilesPath"))
				new File((String) path.get(null)).mkdirs();
		File ivrOld = write(new File(CCFilesDeleter.ivrBadFilesPath, "old600104.dat"), "x");
		File ivrNew = write(new File(CCFilesDeleter.ivrBadFilesPath, "new600104.dat"), "x");
		File ipOld = write(new File(CCFilesDeleter.ipBadFilesPath20, "old600104.dat"), "x"); // the last folder has none
		ivrOld.setLastModified(old);
		ipOld.setLastModified(old);
		pipeline(600104, "CCFilesDeleter");
		runScheduler();
		assertFalse(ivrOld.exists());
		assertFalse(ipOld.exists());
		assertTrue(ivrNew.exists());
		// The newer file lives in a shared folder that no test empties, so it is removed here.
		ivrNew.delete();
		assertEquals(1, logged(600104, "Processor completed%"));
	}

	/**
	 * Inserts the pipeline, step, link and schedule rows, all under the same id, with one
	 * single-step sequence. properties is read pairwise, so an odd count throws on properties[i +
	 * 1].
	 */
	private void pipeline(int id, String processor, String... properties) throws Exception
	{
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor." + processor + "')");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
		for (int i = 0; i < properties.length; i += 2)
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", '" + properties[i] + "', '" + properties[i + 1] + "')");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
	}

	/**
	 * Runs the pass on this thread, then waits up to about 30 seconds (300 × 100 ms) for the
	 * group's step threads to end.
	 */
	private void runScheduler() throws Exception
	{
		ThreadGroup group = new ThreadGroup("test");
		new SchedulerTask(group).run();
		for (int i = 0; i < 300 && group.activeCount() > 0; i++)
			Thread.sleep(100);
	}

	/**
	 * Counts the pipeline's log rows whose status matches the LIKE pattern, so "%" stands for any
	 * text.
	 */
	private int logged(int pipelineId, String status) throws Exception
	{
		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM TDB_SchedulerLog WHERE pipeline_id = " + pipelineId + " AND status LIKE '" + status + "'");
		rs.next();
		return rs.getInt(1);
	}

	/**
	 * Creates missing parent folders, writes the text in the platform charset and returns the file
	 * so the caller can keep it.
	 */
	private static File write(File file, String text) throws Exception
	{
		file.getParentFile().mkdirs();
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file;
	}

	/**
	 * Deletes only the direct children; a subfolder that still has content is not removed.
	 */
	private static File emptyDir(String path)
	{
		File dir = new File(path);
		dir.mkdirs();
		for (File f : dir.listFiles())
			f.delete();
		return dir;
	}
}
