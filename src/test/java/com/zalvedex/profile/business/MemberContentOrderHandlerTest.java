/*
 * Tests saving a bought bundle and content to a member. Content 681 is built in memory and linked
 * to bundle 680. Access is checked before and after the bundle and the content are saved, and the
 * saved member_bundle and member_content rows are checked after commit. A second transaction with
 * a freshly loaded member switches auto-renew off.
 */
package com.zalvedex.profile.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvedex.content.bean.Content;
import com.zalvedex.profile.bean.Bundle;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.util.Database;
import com.zalvedex.util.hibernate.HibernateUtil;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

/**
 * A bought bundle and piece of gated content are saved to the member: the bundle gives access to
 * the content it holds for a year, with auto-renewal that the member can switch off.
 */
public class MemberContentOrderHandlerTest
{
	/**
	 * Joins every column of every row with single spaces, giving "" for no rows.
	 */
	private static String rows(Statement st, String sql) throws Exception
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
	public void boughtBundleAndContentBelongToTheMember() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.REGISTRATION);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO member (member_id, member_name) VALUES (680, 'member680')");
		st.executeUpdate("INSERT INTO member_info (member_id) VALUES (680)");
		st.executeUpdate("INSERT INTO bundle (bundle_id, name, price) VALUES (680, 'bundle680', 4.5)");

		HibernateUtil.beginTransaction();
		// Member and bundle are loaded in the same transaction that saves the orders, so the
		// member's bundle set updates in place.
		Member member = new MemberManager().getMember(680);
		Bundle bundle = BundleHandler.getInstance().getBundle(680);
		// Content 681 is never inserted; it exists only as an object whose bundle set holds bundle
		// 680.
		Content content = new Content();
		content.setContentId(681);
		Set bundles = new HashSet();
		bundles.add(bundle);
		content.setBundles(bundles);
		// Before any order the member has no bundle that the content belongs to.
		assertFalse(MemberContentHandler.hasAccessToBundle(content, member));

		MemberContentOrderHandler.saveMemberOrder(member, bundle);
		MemberContentOrderHandler.saveMemberOrder(member, content);
		// Access comes from the saved bundle, which is the one the content lists.
		assertTrue(MemberContentHandler.hasAccessToBundle(content, member));
		// getMemberBundle picks bundle 680 out of the member's bundles; just after purchase it is
		// not expired.
		assertFalse(MemberContentHandler.isSubscriptionExpired(MemberContentHandler.getMemberBundle(member.getMemberBundles(), 680)));
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
		// The saved row has status 1 and auto-renew on.
		assertEquals("1 TRUE", rows(st, "SELECT member_status_id, auto_renew FROM member_bundle WHERE member_id = 680 AND bundle_id = 680"));
		assertEquals("681", rows(st, "SELECT content_id FROM member_content WHERE member_id = 680"));

		HibernateUtil.beginTransaction();
		// Uses a new transaction and a freshly loaded member, so the change is made on the stored
		// member_bundle row.
		MemberContentOrderHandler.changeAutoRenewSubscription(new MemberManager().getMember(680), 680, false);
		HibernateUtil.commitTransaction();
		HibernateUtil.closeSession();
		assertEquals("FALSE", rows(st, "SELECT auto_renew FROM member_bundle WHERE member_id = 680"));
		st.getConnection().close();
	}
}
