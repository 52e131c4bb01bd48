package com.zalvedex.commerce.order.processor;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.SchedulerTask;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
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
 * UploadYesmailFile run by SchedulerTask: today's unsent claim codes of the application go to the
 * yesmail FTP server (an in-test FtpServer on localhost:21) as one quoted line each, and are
 * marked sent.
 */
public class UploadYesmailFileTest
{
	@Test
	public void claimCodesAreUploadedAndMarkedSent() throws Exception
	{
		File home = new File("target/yesmail-upload");
		home.mkdirs();
		// Deleting files left from an earlier run makes the file read later depend on this run
		// only; mkdirs above keeps listFiles from returning null.
		for (File f : home.listFiles())
			f.delete();
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress("127.0.0.1");
		listenerFactory.setPort(21);
		serverFactory.addListener("default", listenerFactory.createListener());
		// The user's name, password and home are fixed here, and WritePermission lets the upload
		// create its file in the home directory.
		BaseUser user = new BaseUser();
		user.setName("yesmail");
		user.setPassword("yesmail");
		user.setHomeDirectory(home.getAbsolutePath());
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		serverFactory.getUserManager().save(user);
		FtpServer server = serverFactory.createServer();
		server.start();

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		try
		{
			st.executeUpdate("UPDATE TDB_Schedule SET active = 'n'");
			int id = 600150;
			st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id) VALUES (" + id + ", " + id + ")");
			st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", 'com.zalvedex.commerce.order.processor.UploadYesmailFile')");
			st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (" + id + ", 1, NULL, " + id + ")");
			// country_code MX and master id M150 both appear in the expected file name, and M150
			// also in the uploaded line.
			st.executeUpdate("INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (" + id + ", 'application.utc.offset', '-6'),"
				+ " (" + id + ", 'application_id', '" + id + "'), (" + id + ", 'country_code', 'MX'), (" + id + ", 'yesmail_master_id', 'M150')");
			st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'y')");
			st.executeUpdate("INSERT INTO sweeps_international.campaign (campaign_id, application_id, active, start_date, end_date) VALUES ("
				+ id + ", " + id + ", 'Y', DATEADD(DAY, -2, CURRENT_TIMESTAMP), DATEADD(DAY, 5, CURRENT_DATE))");
			// Participant 600150's code was created now and 600151's a day ago; only the first is
			// today's and is expected in the file.
			st.executeUpdate("INSERT INTO sweeps_international.claim_code (participant_id, campaign_id, claim_code_number, claim_uuid, activation_uuid, creation_date, claimed, sent)"
				+ " VALUES (600150, " + id + ", 'CODE600150', 'U150', 'A150', CURRENT_TIMESTAMP, 'N', 'N'),"
				+ " (600151, " + id + ", 'CODE600151', 'U151', 'A151', DATEADD(DAY, -1, CURRENT_TIMESTAMP), 'N', 'N')");
			// Email and name rows exist for 600150 alone and give the first, third and fourth
			// fields of its line.
			st.executeUpdate("INSERT INTO registration.email (email_address, effective_date, member_id) VALUES ('p600150@localhost', CURRENT_TIMESTAMP, 600150)");
			st.executeUpdate("INSERT INTO registration.postal_address (member_id, first_name, last_name) VALUES (600150, 'Ana', 'Ruiz')");

			ThreadGroup group = new ThreadGroup("test");
			new SchedulerTask(group).run();
			for (int i = 0; i < 300 && group.activeCount() > 0; i++)
				Thread.sleep(100);

			// The expected file name uses the compact form of today's date and the line the dashed
			// form.
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			File uploaded = new File(home, "Sweeps_MX_M150_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".dat");
			// One line of eight double-quoted fields joined by commas and ended by a single
			// newline, read as ISO-8859-1.
			assertEquals("\"p600150@localhost\",\"M150\",\"Ana\",\"Ruiz\",\"CODE600150\",\"U150\",\"A150\",\"" + today + "\"\n",
				new String(Files.readAllBytes(uploaded.toPath()), "ISO-8859-1"));
			// Ordered by participant, so the first row is 600150, now sent, and the second 600151,
			// still unsent.
			ResultSet rs = st.executeQuery("SELECT participant_id, sent FROM sweeps_international.claim_code WHERE campaign_id = " + id + " ORDER BY participant_id");
			rs.next();
			assertEquals("Y", rs.getString(2));
			rs.next();
			assertEquals("N", rs.getString(2));
		}
		finally
		{
			database.dbClose();
			server.stop();
		}
	}
}
