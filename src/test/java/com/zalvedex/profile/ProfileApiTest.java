/*
 * Tests the full updateOptPreference call for an existing member. A single call with one
 * preference, an address and one marketing attribute inside one Hibernate transaction writes the
 * opt-in status, a postal address and a member marketing attribute row, which are then read back
 * over JDBC. Afterwards ProfileValidator.validateMember is checked with the stored member name and
 * two names with no member row.
 */
package com.zalvedex.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvedex.preferencecenter.PreferenceCenterManager;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.MarketingAttribute;
import com.zalvedex.profile.business.AddressHandler;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.util.Database;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;

/**
 * The profile API as the preference centre drives it: a member's opt-in with an address and a
 * marketing attribute updates the member's profile; ProfileValidator finds members by name.
 */
public class ProfileApiTest
{
	/**
	 * Joins every column of every row with single spaces, giving "" for no rows.
	 */
	private static String value(Statement st, String sql) throws Exception
	{
		ResultSet rs = st.executeQuery(sql);
		StringBuilder sb = new StringBuilder();
		while (rs.next())
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(sb.length() > 0 ? " " : "").append(rs.getString(i));
		rs.close();
		return sb.toString();
	}

	@Test
	public void memberOptInSavesAddressAndMarketingAttribute() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// The member needs its member_info and email rows; the email address is what
		// updateOptPreference is given to find the member.
		st.executeUpdate("INSERT INTO member (member_id, member_name) VALUES (610, 'member610')");
		st.executeUpdate("INSERT INTO member_info (member_id, tops_account_number) VALUES (610, 'A610')");
		st.executeUpdate("INSERT INTO email (email_id, email_address, effective_date, member_id, email_type_id) VALUES (610, 'member610@example.com', '2026-01-01', 610, 1)");
		st.executeUpdate("INSERT INTO user_preference (user_preference_id, user_preference_name) VALUES (610, 'pref610')");
		st.executeUpdate("INSERT INTO address_type (address_type_id, description) VALUES (610, 'home')");
		st.executeUpdate("INSERT INTO marketing_attribute (marketing_attribute_id, marketing_attribute_name) VALUES (610, 'pets')");

		HibernateUtil.beginTransaction();
		Address address = new Address();
		// The address type is loaded through AddressHandler inside the open transaction, so the
		// saved address can refer to type 610.
		address.setType(AddressHandler.getInstance().getAddressType(610));
		address.setFirstName("Ann");
		address.setAddress1("1 Main St");
		address.setCity("Springfield");
		address.setPostalCode("12345");
		HashMap attributes = new HashMap();
		// Attributes are keyed by the loaded MarketingAttribute object, with the string value to
		// store.
		attributes.put(new MemberManager().getMarketingAttribute(610), "cat");
		List names = new ArrayList();
		names.add("pref610");
		List opts = new ArrayList();
		opts.add(Boolean.TRUE);
		// The names and opts lists are read in parallel: pref610 pairs with TRUE. The returned
		// transaction id selects the status row checked below.
		Long transactionId = new PreferenceCenterManager().updateOptPreference("member610@example.com", names, opts,
			"trk610", new Integer(0), null, address, attributes, null);
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();

		// One status row for preference 610 with 2, the value recorded for an opt-in.
		assertEquals("610 2", value(st, "SELECT user_preference_id, opt_status_id FROM email_address_opt_status WHERE opt_status_transaction_id = " + transactionId));
		// The address is saved against member 610 with the type chosen above.
		assertEquals("Ann 1 Main St 610", value(st, "SELECT first_name, address1, address_type_id FROM postal_address WHERE member_id = 610"));
		assertEquals("cat", value(st, "SELECT attribute_value FROM member_marketing_attribute WHERE member_id = 610 AND marketing_attribute_id = 610"));

		ProfileValidator validator = new ProfileValidator();
		assertTrue(validator.validateMember("member610"));
		// Neither "nobody610" nor "Moderator610" has a member row in this test, and both are
		// rejected.
		assertFalse(validator.validateMember("nobody610"));
		assertFalse(validator.validateMember("Moderator610"));
		conn.close();
	}
}
