/*
 * Starts an embedded Apache FtpServer on a free local port with one writable user, runs
 * SummaryFTPClientPOL against it with transfermode ascii, and compares the uploaded bytes with the
 * local file. The server is stopped and the runner closed in finally, so a failed run does not
 * leave the listener open.
 */
package com.zalvedex.util.english20.pol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.file.PipelineRun;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.Test;

/**
 * The Polish summary FTP step puts the .dbf file under its FTPfilename in binary mode, whatever
 * transfer mode the pipeline names, so its bytes arrive unchanged.
 */
public class SummaryFTPClientPOLTest
{
	@Test
	public void putsTheFileInBinaryMode() throws Exception
	{
		File home = new File("target/pol-ftp/home");
		home.mkdirs();
		File local = new File("target/pol-ftp/local/summary.dbf");
		local.getParentFile().mkdirs();
		// CR, LF, NUL and 26 are bytes an ASCII-mode transfer may rewrite, so equal bytes
		// afterwards show the file went over in binary mode.
		byte[] content = {3, 10, 13, 10, 'R', 'I', 10, 0, 26};
		Files.write(local.toPath(), content);

		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		// Port 0 lets the system pick a free port; the real one is read from the listener after
		// start and passed as the port property.
		listenerFactory.setPort(0);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName("pol");
		user.setPassword("pol");
		user.setHomeDirectory(home.getAbsolutePath());
		// Without WritePermission the user could not store the upload.
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();
		int port = serverFactory.getListener("default").getPort();
		PipelineRun runner = new PipelineRun();
		// Declared outside the try so the log can still be asserted after finally has shut
		// everything down.
		List<String> log;
		try
		{
			// remote_path "/" is the user's home directory, where the assertion below looks for
			// RI1117EM10Y1.dbf.
			runner.st.executeUpdate("INSERT INTO TDB_FTPInfo (pipeline_id, host, username, password, remote_path)"
				+ " VALUES (221, '127.0.0.1', 'pol', 'pol', '/')");
			runner.pipeline(221, 221, SummaryFTPClientPOL.class.getName(), 0, 0, 0, "", "localpath", "target/pol-ftp/local/",
				"localfilename", "summary.dbf", "FTPfilename", "RI1117EM10Y1.dbf", "port", Integer.toString(port),
				"transfermode", "ascii", "transfermethod", "put", "ftp_retry", "1", "ftp_wait", "0");
			log = runner.run(221);
		}
		finally
		{
			server.stop();
			runner.close();
		}
		assertTrue(log.toString(), log.contains("Processor completed successfully"));
		assertArrayEquals(content, Files.readAllBytes(new File(home, "RI1117EM10Y1.dbf").toPath()));
	}
}
