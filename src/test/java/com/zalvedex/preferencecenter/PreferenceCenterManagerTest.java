/*
 * Tests PreferenceCenterManager.updateOptPreference for an email address that has no profile yet.
 * The address opts in and then out of one preference, each time in its own Hibernate transaction.
 * The test then counts the non-member profiles for the address, reads the first call's
 * transaction, reads the history rows of both calls in order, and reads the current status row
 * written by the second call.
 */
package com.zalvedex.preferencecenter;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * Opt-in/out recording as the order parsers call it: an unknown address gets a non-member
 * profile, and each call writes a transaction, the current status and its history row.
 */
public class PreferenceCenterManagerTest
{
	/**
	 * Joins every column of every row with single spaces, so several rows collapse into one line
	 * and an empty result gives "".
	 */
	private static String row(Statement st, String sql) throws Exception
	{
		ResultSet rs = st.executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(sb.length() > 0 ? " " : "").append(rs.getString(i));
		rs.close();
		return sb.toString();
	}

	/**
	 * Each call gets its own transaction, and the session is closed even when the call or commit
	 * throws. Two calls therefore commit separately.
	 */
	private static Long opt(String email, Boolean opt) throws Exception
	{
		HibernateUtil.beginTransaction();
		try
		{
			// The returned id is the opt_status_transaction id, which the queries below use to
			// find the rows.
			Long id = PreferenceCenterManager.updateOptPreference(email, opt, "trk600", "source600", null, "pref600");
			HibernateUtil.commitTransaction();
			return id;
		}
		finally
		{
			HibernateUtil.closeSession();
		}
	}

	@Test
	public void optInThenOutIsRecordedForANewAddress() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO user_preference (user_preference_id, user_preference_name) VALUES (600, 'pref600')");
		st.executeUpdate("INSERT INTO source (source_id, source_name) VALUES (600, 'source600')");

		Long first = opt("opt600@example.com", Boolean.TRUE);
		Long second = opt("opt600@example.com", Boolean.FALSE);

		// Both calls reuse one non-member profile for the address rather than creating a second.
		assertEquals("1", row(st, "SELECT COUNT(*) FROM non_member_profile WHERE email_address = 'opt600@example.com'"));
		String emailId = row(st, "SELECT email_id FROM email WHERE email_address = 'opt600@example.com'");
		assertEquals(emailId + " 600 trk600", row(st, "SELECT email_id, source_id, tracking_id FROM opt_status_transaction WHERE opt_status_transaction_id = " + first));
		// The history keeps one row per call in call order: 2 for the opt-in, then 3 for the
		// opt-out.
		assertEquals("2 3", row(st, "SELECT opt_status_id FROM email_address_opt_history WHERE user_preference_id = 600 ORDER BY email_address_opt_history_id"));
		// The current status row belongs to the second transaction and holds 3, the value of the
		// last call.
		assertEquals(second + " 3", row(st, "SELECT opt_status_transaction_id, opt_status_id FROM email_address_opt_status WHERE user_preference_id = 600 AND opt_status_transaction_id = " + second));
		conn.close();
	}
}
