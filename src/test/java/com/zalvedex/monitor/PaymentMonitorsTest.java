/*
 * Runs four monitor programs through their main methods. Before each run, the update helper sets
 * up that monitor's rows. The test then counts and inspects the mails received by an SMTP server
 * that is started fresh for each test. Because the server is new each time, each asserted count
 * (4, 5, 3 or 2) covers exactly one main call. Only the first message's subject or body is
 * examined in detail.
 */
package com.zalvedex.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.util.Database;

/**
 * The monitors beside EpipeMonitor, by their mains, each against its own rows: TOHE pipeline
 * failures, Paymentech connection errors, yesterday's Paymentech responses and today's ChangeOne
 * rotation schedule, mailed to the operators.
 */
public class PaymentMonitorsTest
{
	private GreenMail mail;

	@Before
	public void startMail()
	{
		mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		mail.start();
	}

	@After
	public void stopMail()
	{
		mail.stop();
	}

	/**
	 * Each call opens its own Database on the given database constant, runs one update statement,
	 * and closes the database again.
	 */
	private static void update(int dbname, String sql) throws Exception
	{
		Database database = new Database();
		database.dbInit(dbname);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate(sql);
		database.dbClose();
	}

	@Test
	public void toheFailuresAreMailed() throws Exception
	{
		update(Database.EPIPE, "INSERT INTO TDB_SchedulerLog (create_date, processor, method_name, pipeline_id, sequence_no, status) VALUES"
			+ " (CURRENT_TIMESTAMP, 'monitor.Step342', 'run', 202103, 1, 'monitor step 342 failed')");
		// The finally block removes the inserted failure row even if main throws, so the row does
		// not stay in the log.
		try
		{
			TOHEEpipeMonitor.main(new String[0]);
		}
		finally
		{
			update(Database.EPIPE, "DELETE FROM TDB_SchedulerLog WHERE processor = 'monitor.Step342'");
		}
		MimeMessage[] messages = mail.getReceivedMessages();
		assertEquals(4, messages.length);
		assertEquals("TOHE Epipe Errors", messages[0].getSubject());
		assertTrue(GreenMailUtil.getBody(messages[0]).contains("202103: monitor.Step342"));
	}

	@Test
	public void paymentechConnectionErrorsAreMailed() throws Exception
	{
		// Existing log_level 2 rows are deleted first, so the subject's count reflects exactly the
		// three inserted rows: count=3.
		update(Database.EPIPE, "DELETE FROM payment_server_log WHERE log_level = 2");
		update(Database.EPIPE, "INSERT INTO payment_server_log (class_name, method_name, log_level, message) VALUES"
			+ " ('monitor', 'connect', 2, 'refused'), ('monitor', 'connect', 2, 'refused'), ('monitor', 'connect', 2, 'refused')");
		PaymentechConnectionMonitor.main(new String[0]);
		MimeMessage[] messages = mail.getReceivedMessages();
		assertEquals(5, messages.length);
		assertEquals("Paymentech connection error count=3.", messages[0].getSubject());
	}

	@Test
	public void yesterdaysResponsesAreReported() throws Exception
	{
		update(Database.EPIPE, "DELETE FROM paymentech_response");
		// The rows 18 and 12 hours before today's midnight fall on yesterday, and the third row is
		// stamped now. The report is therefore expected to show reason 302 with the two counts of
		// 2, and no text for the row stamped now.
		update(Database.EPIPE, "INSERT INTO paymentech_response (order_id, response_reason_code, account_number, recuring_payment_advice_code, create_date) VALUES"
			+ " (344, '302', '4111', '01', DATEADD(HOUR, -18, CAST(CURRENT_DATE AS TIMESTAMP))), (345, '302', '4222', '01', DATEADD(HOUR, -12, CAST(CURRENT_DATE AS TIMESTAMP))),"
			+ " (346, '100', '4333', '01', CURRENT_TIMESTAMP)");
		PaymentechResponseReport.main(new String[0]);
		MimeMessage[] messages = mail.getReceivedMessages();
		assertEquals(3, messages.length);
		// The subject must end in a date of the form dd/dd/dddd.
		assertTrue(messages[0].getSubject(), messages[0].getSubject().matches("Paymentech response report for \\d\\d/\\d\\d/\\d{4}"));
		String body = GreenMailUtil.getBody(messages[0]);
		assertTrue(body, body.contains("302\t\t01\t\t\t2\t\t2\t\tInsufficient funds"));
		assertTrue(body, !body.contains("Approved"));
	}

	@Test
	public void aShortRotationScheduleIsMailed() throws Exception
	{
		update(Database.CHANGEONE, "DELETE FROM RD_RotationSchedule");
		update(Database.CHANGEONE, "INSERT INTO RD_RotationSchedule (PageSlotGroupID, ScheduleDate) VALUES (347, CAST(CURRENT_DATE AS TIMESTAMP)), (348, CAST(CURRENT_DATE AS TIMESTAMP))");
		// The argument 3 is the expected slot count. With two rows for today, the body reports 2
		// against 3.
		ChangeOneContentRotationMonitor.main(new String[] {"3"});
		MimeMessage[] messages = mail.getReceivedMessages();
		assertEquals(2, messages.length);
		assertEquals("There are 2 page slots scheduled and there should be 3", GreenMailUtil.getBody(messages[0]).trim());
	}

	@Test
	public void anEmptyRotationScheduleIsMailed() throws Exception
	{
		update(Database.CHANGEONE, "DELETE FROM RD_RotationSchedule");
		// With the table empty, the monitor still sends mail, reporting 0 against 3.
		ChangeOneContentRotationMonitor.main(new String[] {"3"});
		MimeMessage[] messages = mail.getReceivedMessages();
		assertEquals(2, messages.length);
		assertEquals("There are 0 page slots scheduled and there should be 3", GreenMailUtil.getBody(messages[0]).trim());
	}
}
