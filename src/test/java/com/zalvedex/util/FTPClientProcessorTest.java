/*
 * Starts an in-process FTP server on a free loopback port and runs three pipelines against it, one
 * after another. Pipeline 101 uploads a local file under a dated temporary name, and its second
 * step gives the file its final dated name. Pipeline 107 downloads that dated file and renames the
 * server copy to a fixed name. Pipeline 5102 downloads a file placed here beforehand and renames
 * the server copy with a ".rcvd" ending. All three share the server's home folder and one local
 * folder, so 107 only finds its file if 101 has finished.
 */
package com.zalvedex.util;

import static com.zalvedex.util.FileExtractBuilderTest.column;
import static com.zalvedex.util.FileExtractBuilderTest.runPipeline;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;

/**
 * The FTP job: FTPClientProcessor puts a file under the temporary name of the pipeline's
 * sp_get_FTP_info row, then FTPClientProcessorRenamer gives it its final name; a get pipeline
 * fetches it back and renames the remote file as received.
 */
public class FTPClientProcessorTest
{
	@Test
	public void fileIsPutRenamedAndFetchedBack() throws Exception
	{
		// The home folder is emptied first, so leftovers from an earlier run can't satisfy the
		// checks that the dated names are gone or that exactly one ".rcvd" file exists.
		File home = new File("target/ftp-client/home");
		home.mkdirs();
		for (File f : home.listFiles())
			f.delete();
		File local = new File("target/ftp-client/local/up.txt");
		local.getParentFile().mkdirs();
		// The upload source: these two lines must reappear both in the downloaded back.txt and in
		// the server's received.txt.
		Files.write(local.toPath(), List.of("line one", "line two"));
		// Put straight into the server home for pipeline 5102, which fetches it by a fixed
		// remote_file_name and not by a dated pattern.
		Files.write(new File(home, "in5102.txt").toPath(), List.of("line three"));

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the operating system pick a free port when the listener binds, so the real
		// port can only be read after the server starts.
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("ftpdemo");
		user.setPassword("ftpdemo");
		user.setHomeDirectory(home.getAbsolutePath());
		// Write permission lets the pipelines store the upload and rename files on the server.
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		// This bound port is written into each pipeline's 'port' property.
		int port = serverFactory.getListener("default").getPort();

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		try
		{
			// The two steps are chained through next_sequence_no: sequence 1 (the client) points
			// to 2 (the renamer), and NULL ends the chain.
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (101, 'com.zalvedex.util.FTPClientProcessor'),"
				+ " (102, 'com.zalvedex.util.FTPClientProcessorRenamer')");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (101, 101)");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (101, 1, 2, 101), (101, 2, NULL, 102)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (101, 'n')");
			// Both patterns carry a {yyyyMMdd} placeholder; the final checks rebuild the same
			// names from "up", today's date in that format and the suffix.
			st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, host, username, password, remote_path, temp_file_pattern, final_file_pattern)"
				+ " VALUES (101, 'localhost', 'ftpdemo', 'ftpdemo', '/', 'up{yyyyMMdd}.tmp', 'up{yyyyMMdd}.txt')");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (101, 'localpath', 'target/ftp-client/local/'),"
				+ " (101, 'localfilename', 'up.txt'), (101, 'port', '" + port + "'), (101, 'transfermode', 'ascii'), (101, 'transfermethod', 'put'),"
				+ " (101, 'ftp_retry', '1'), (101, 'ftp_wait', '0')");

			// runPipeline waits for the pipeline's threads, so the dated file is on the server
			// before pipeline 107 looks for it.
			runPipeline(101);

			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (107, 'com.zalvedex.util.FTPClientProcessor')");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (107, 107)");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (107, 1, NULL, 107)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (107, 'n')");
			// This row has no temp_file_pattern, so the get step is given only the dated final
			// name that 101 produced.
			st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, host, username, password, remote_path, final_file_pattern)"
				+ " VALUES (107, 'localhost', 'ftpdemo', 'ftpdemo', '/', 'up{yyyyMMdd}.txt')");
			// back.txt is where the download lands locally; the 'rename' action with received.txt
			// is why the server ends up with received.txt and without the dated .txt.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (107, 'localpath', 'target/ftp-client/local/'),"
				+ " (107, 'localfilename', 'back.txt'), (107, 'port', '" + port + "'), (107, 'transfermode', 'ascii'), (107, 'transfermethod', 'get'),"
				+ " (107, 'remoteCompletedAction', 'rename'), (107, 'remoteCompletedFilename', 'received.txt'), (107, 'ftp_retry', '1'), (107, 'ftp_wait', '0')");
			runPipeline(107);

			// without remoteCompletedFilename the fetched file gets a time-stamped name
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (5102, 'com.zalvedex.util.FTPClientProcessor')");
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (5102, 5102)");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (5102, 1, NULL, 5102)");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, active) VALUES (5102, 'n')");
			// remote_file_name is a plain name with no date placeholder, matching the file placed
			// in the home folder at the start.
			st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, host, username, password, remote_path, remote_file_name)"
				+ " VALUES (5102, 'localhost', 'ftpdemo', 'ftpdemo', '/', 'in5102.txt')");
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (5102, 'localpath', 'target/ftp-client/local/'),"
				+ " (5102, 'localfilename', 'in5102.txt'), (5102, 'port', '" + port + "'), (5102, 'transfermode', 'ascii'), (5102, 'transfermethod', 'get'),"
				+ " (5102, 'remoteCompletedAction', 'rename'), (5102, 'ftp_retry', '1'), (5102, 'ftp_wait', '0')");
			runPipeline(5102);
		}
		finally
		{
			// Stopping in finally releases the listener even when an insert or a pipeline throws.
			server.stop();
		}
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		assertEquals(List.of("line one", "line two"), Files.readAllLines(new File("target/ftp-client/local/back.txt").toPath()));
		assertEquals(List.of("line one", "line two"), Files.readAllLines(new File(home, "received.txt").toPath()));
		// The .tmp name was consumed by 101's renamer step, and the .txt name by 107's completed
		// action.
		assertFalse(new File(home, "up" + today + ".tmp").exists());
		assertFalse(new File(home, "up" + today + ".txt").exists());
		// The renamed copy is matched only by its prefix and suffix, because the part between them
		// is a timestamp.
		assertEquals(1, home.list((dir, name) -> name.startsWith("in5102.txt.") && name.endsWith(".rcvd")).length);
		// Rows come in log_id order, so the last entry is 101's final status; the whole log is the
		// assertion message.
		List<String> log = column(st, "SELECT status FROM TDB_SchedulerLog WHERE pipeline_id = 101 ORDER BY log_id");
		assertEquals(log.toString(), "Pipeline Complete", log.get(log.size() - 1));
		database.dbClose();
	}
}
