package com.torteza.commerce.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import com.zalvedex.util.Database;

/**
 * ReferralFulfillmentProcessor as a pipeline step: the referrer of a member registered over 30 days
 * ago gets a free month as the next segment of the plan, and the referral is marked fulfilled.
 */
public class ReferralFulfillmentProcessorTest {

	@Test
	public void givesTheReferrerAFreeMonth() throws Exception {
		Database database = new Database();
		database.dbInit(Database.CHANGEONE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO dps_user (id, email, first_name) VALUES ('830', 'referrer830@example.com', 'Rita')");
		st.executeUpdate("INSERT INTO dps_user (id, email, first_name, registration_date) VALUES ('831', 'new831@example.com', 'Ned', DATEADD(DAY, -40, CURRENT_TIMESTAMP))");
		st.executeUpdate("INSERT INTO dps_contact_info (id, user_id, active) VALUES ('c831', '831', 2)");
		st.executeUpdate("INSERT INTO referral (referral_id, user_id, first_name, last_name, referree_user_id) VALUES ('830', '830', 'Ned', 'New', '831')");
		st.executeUpdate("INSERT INTO RD_UserBillingPlan (user_id, current_plan_id, current_sequence_no, expires_on) VALUES ('830', 1, 0, CURRENT_TIMESTAMP)");
		st.executeUpdate("INSERT INTO RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('830', 0, 'C1MONTH830')");
		st.executeUpdate("INSERT INTO RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('830', 1, 'C1MONTH830')");
		st.executeUpdate("INSERT INTO RD_PromoTermPrice (promo_key, term, price) VALUES ('C1MONTH830', 30, 9.95)");
		st.executeUpdate("INSERT INTO RD_PromoTermPrice (promo_key, term, price) VALUES ('C1FREEMNTH', 30, 0)");

		Database epipeDatabase = new Database();
		epipeDatabase.dbInit(Database.EPIPE);
		// the referrer's mail goes out through the mail bean, which retries a failed send later
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try {
			BillingConvertersTest.runStep(epipeDatabase.getConnection().createStatement(), 830, "com.torteza.commerce.billing.ReferralFulfillmentProcessor");
			assertTrue(mail.waitForIncomingEmail(30000, 1));
			// the sender still closes its connection after the mail arrives
			Thread.sleep(1000);
		} finally {
			mail.stop();
		}
		epipeDatabase.dbClose();

		assertEquals("C1MONTH830,C1FREEMNTH,C1MONTH830", BillingConvertersTest.row(st,
			"SELECT LISTAGG(promo_key, ',') WITHIN GROUP (ORDER BY sequence_no) FROM changeone.RD_UserBillingPlanSegment WHERE user_id = '830'"));
		assertEquals("1", BillingConvertersTest.row(st, "SELECT COUNT(*) FROM changeone.referral WHERE referral_id = '830' AND fulfillment_date IS NOT NULL"));
		database.dbClose();
	}
}
