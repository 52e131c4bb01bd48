/*
 * Tests UserPreferenceFormTool against a reader known only by epid. Setup creates one source with
 * one group of two preferences, and one stored opt-in for the second preference. loadFormForSource
 * returns the source's groups and fills the form with the reader's address and current opt-ins.
 * saveUserPreferences then writes one status row per group member under a new transaction, which
 * the test reads back by its id. All four tool calls share one Hibernate transaction.
 */
package com.zalvedex.preferences.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.zalvedex.preferences.bean.UserPreferenceGroup;
import com.zalvedex.util.Database;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;

import org.junit.Test;

/**
 * The preference centre's form: the groups of a source are loaded with the reader's current
 * opt-ins, and the choices of the submitted form are saved as opt-ins and opt-outs.
 */
public class UserPreferenceFormToolTest
{
	/**
	 * Plain form holder: preferences start as an empty array and the source as 670, the source set
	 * up below.
	 */
	public static class Form implements UserPreferenceForm
	{
		private String emailAddress;
		private Integer[] preferences = new Integer[0];
		private int sourceId = 670;

		public String getEmailAddress() { return emailAddress; }
		public void setEmailAddress(String value) { emailAddress = value; }
		public Integer[] getPreferences() { return preferences; }
		public void setPreferences(Integer[] value) { preferences = value; }
		public int getSourceId() { return sourceId; }
		public void setSourceId(int value) { sourceId = value; }
	}

	@Test
	public void theFormShowsAndSavesTheReadersChoices() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO source (source_id, source_name) VALUES (670, 'source670')");
		st.executeUpdate("INSERT INTO user_preference_group (user_preference_group_id, name) VALUES (670, 'group670')");
		st.executeUpdate("INSERT INTO source_user_preference_group (source_id, user_preference_group_id, sort_order) VALUES (670, 670, 0)");
		// Preferences 670 and 671 are sort orders 0 and 1 in group 670, and only 670 is flagged
		// is_selected.
		for (int id = 670; id <= 671; id++)
		{
			st.executeUpdate("INSERT INTO user_preference (user_preference_id, user_preference_name) VALUES (" + id + ", 'pref" + id + "')");
			st.executeUpdate("INSERT INTO user_preference_group_member (user_preference_group_id, user_preference_id, is_selected, sort_order) VALUES (670, " + id + ", " + (id == 670 ? 1 : 0) + ", " + (id - 670) + ")");
		}
		st.executeUpdate("INSERT INTO non_member_profile (non_member_profile_id, email_address) VALUES (670, 'reader670@example.com')");
		st.executeUpdate("INSERT INTO email (email_id, email_address, effective_date, non_member_profile_id, email_type_id, epid) VALUES (670, 'reader670@example.com', '2026-01-01', 670, 1, 'epid670')");
		st.executeUpdate("INSERT INTO opt_status_transaction (opt_status_transaction_id, create_date, email_id, source_id, tracking_id) VALUES (670, '2026-01-01', 670, 670, NULL)");
		// The reader's only stored choice is status 2 for preference 671.
		st.executeUpdate("INSERT INTO email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (670, 671, 2)");

		UserPreferenceFormTool tool = new UserPreferenceFormTool();
		Form form = new Form();
		HibernateUtil.beginTransaction();
		// The epid finds the reader's email. The groups returned must be kept, because
		// saveUserPreferences takes them back.
		List groups = tool.loadFormForSource("epid670", form);
		assertEquals("group670", ((UserPreferenceGroup) groups.get(0)).getName());
		assertEquals(2, ((UserPreferenceGroup) groups.get(0)).getMemberPreferences().size());
		assertEquals("reader670@example.com", form.getEmailAddress());
		// The form is filled with 671, the stored choice, and not 670, even though 670's group
		// member row is flagged selected.
		assertArrayEquals(new Integer[] {Integer.valueOf(671)}, form.getPreferences());

		// Simulates the reader ticking only 670 and unticking 671.
		form.setPreferences(new Integer[] {Integer.valueOf(670)});
		// Returns the id of the transaction the save wrote, used to read its rows below.
		Long transactionId = tool.saveUserPreferences(groups, form, 0, "trk670");
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();

		ResultSet rs = st.executeQuery("SELECT user_preference_id, opt_status_id FROM email_address_opt_status WHERE opt_status_transaction_id = " + transactionId + " ORDER BY user_preference_id");
		StringBuilder saved = new StringBuilder();
		while (rs.next())
			saved.append(rs.getInt(1)).append('=').append(rs.getInt(2)).append(' ');
		// Each member of the group gets a row: 670, now ticked, gets 2, and 671, now unticked,
		// gets 3. This is the same pair the preference centre test records for an opt-in and an
		// opt-out.
		assertEquals("670=2 671=3 ", saved.toString());
		st.getConnection().close();
	}
}
