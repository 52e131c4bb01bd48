/*
 * Tests two ActivityLogHandler calls in one Hibernate transaction: a member's registration and a
 * CSR selecting a customer. Both write an activity_log row for member 690 and application 691.
 * Only the CSR call adds a csr_activity_log row with the CSR's member and application, and the
 * test reads both rows back through a left join in insertion order.
 */
package com.zalvedex.profile.business;

import static org.junit.Assert.assertEquals;

import com.zalvedex.util.Database;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * The activity log: a member's own activity is an activity row; what a CSR does for a member is
 * also written with the CSR's member and application.
 */
public class ActivityLogHandlerTest
{
	@Test
	public void memberAndCsrActivityIsLogged() throws Exception
	{
		HibernateUtil.beginTransaction();
		// Arguments are member 690, application 691, the comment, and content 692.
		ActivityLogHandler.getInstance().logRegistration(690, 691, "registered", new Integer(692));
		// Arguments are member 690, application 691, CSR member 693, CSR application 694, and the
		// comment. This call records no content.
		ActivityLogHandler.getInstance().logCsrSelectCustomer(690, 691, 693, 694, "selected");
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();

		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Statement st = database.getConnection().createStatement();
		// The left join keeps the registration row, which has no CSR row, and shows its CSR
		// columns as null.
		ResultSet rs = st.executeQuery("SELECT a.activity_type_id, a.comment, a.content_id, c.csr_member_id, c.csr_application_id"
			+ " FROM activity_log a LEFT JOIN csr_activity_log c ON c.activity_log_id = a.activity_log_id WHERE a.member_id = 690 AND a.application_id = 691 ORDER BY a.activity_log_id");
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			sb.append(rs.getInt(1)).append(' ').append(rs.getString(2)).append(' ').append(rs.getString(3)).append(' ')
				.append(rs.getString(4)).append(' ').append(rs.getString(5)).append(';');
		// Activity type 4 is expected for the registration, with content 692 and no CSR; the CSR
		// row carries the CSR_ACTIVITY_SELECT_CUSTOMER type with 693 and 694.
		assertEquals("4 registered 692 null null;"
			+ ActivityLogHandler.CSR_ACTIVITY_SELECT_CUSTOMER + " selected null 693 694;", sb.toString());
		st.getConnection().close();
	}
}
