/*
 * Seeds two members whose segment 0 expired a day ago and whose segment 1 is waiting, then runs
 * ChangeOneOrderCreator once through BillingConvertersTest.runStep. Member 890 has a full card
 * record; member 891 has no card type or phone. Both must end with an order for segment 1's promo
 * key.
 */
package com.torteza.commerce.billing;

import static org.junit.Assert.assertEquals;

import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.util.Database;

/**
 * ChangeOneOrderCreator as a pipeline step: a member whose plan has run out gets an epipe order for
 * the next segment of the plan, paid by card at the segment's price.
 */
public class ChangeOneOrderCreatorTest {

	@Test
	public void ordersTheNextSegmentOfAPlanThatRanOut() throws Exception {
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// dps_user_address points the user at home address a890, which is the id of the contact
		// row below. That row carries the name, address and card data for the order.
		st.executeUpdate("INSERT INTO changeone.dps_user (id, email, first_name) VALUES ('890', 'member890@example.com', 'Mia')");
		st.executeUpdate("INSERT INTO changeone.dps_user_address (id, home_addr_id) VALUES ('890', 'a890')");
		st.executeUpdate("INSERT INTO changeone.dps_contact_info (id, user_id, first_name, last_name, address1, city, state, postal_code,"
			+ " phone_number, cc_type, cc_number, cc_exp_month, cc_exp_year) VALUES ('a890', '890', 'Mia', 'Member', '1 Main St', 'Springfield', 'NY',"
			+ " '00000', '555-0189', '1', 'enc890', '12', '2028')");
		// expires_on one day back marks the plan as run out. current_sequence_no 0 makes segment 1
		// the next one, and order_status 0 is expected to become 1.
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, current_plan_id, current_sequence_no, expires_on, user_status, order_status)"
			+ " VALUES ('890', 1, 0, DATEADD(DAY, -1, CURRENT_TIMESTAMP), 1, 0)");
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('890', 0, 'C1A890')");
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('890', 1, 'C1B890')");
		// Segment 0's key costs 0 and segment 1's costs 9.95; only the next segment's key, C1B890,
		// should be ordered.
		st.executeUpdate("INSERT INTO changeone.RD_PromoTermPrice (promo_key, term, price) VALUES ('C1A890', 30, 0)");
		st.executeUpdate("INSERT INTO changeone.RD_PromoTermPrice (promo_key, term, price) VALUES ('C1B890', 30, 9.95)");

		// a member with no card type stored is ordered as well
		st.executeUpdate("INSERT INTO changeone.dps_user (id, email, first_name) VALUES ('891', 'member891@example.com', 'Max')");
		st.executeUpdate("INSERT INTO changeone.dps_user_address (id, home_addr_id) VALUES ('891', 'a891')");
		st.executeUpdate("INSERT INTO changeone.dps_contact_info (id, user_id, first_name, last_name, address1, city, state, postal_code, cc_number, cc_exp_month, cc_exp_year)"
			+ " VALUES ('a891', '891', 'Max', 'Member', '2 Main St', 'Springfield', 'NY', '00000', 'enc891', '12', '2028')");
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, current_plan_id, current_sequence_no, expires_on, user_status, order_status)"
			+ " VALUES ('891', 1, 0, DATEADD(DAY, -1, CURRENT_TIMESTAMP), 1, 0)");
		// One multi-row insert reuses 890's promo keys, so 891 shares the same price rows.
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('891', 0, 'C1A890'), ('891', 1, 'C1B890')");

		// Id 890 serves as this step's pipeline, channel and schedule id.
		BillingConvertersTest.runStep(st, 890, "com.torteza.commerce.billing.ChangeOneOrderCreator");

		assertEquals("1", BillingConvertersTest.row(st, "SELECT order_status FROM changeone.RD_UserBillingPlan WHERE user_id = '890'"));
		// The order is found through source_order_id holding the member's user id, and is joined
		// to its item and payment to check the key and pay status together.
		assertEquals("C1B890,1", BillingConvertersTest.row(st, "SELECT i.promo_key, p.pay_status_id FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id"
			+ " JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id WHERE o.source_order_id = '890'"));
		// For member 891 only the ordered key is checked, not the payment.
		assertEquals("C1B890", BillingConvertersTest.row(st, "SELECT i.promo_key FROM TDB_Order o JOIN TDB_OrderItems i ON i.order_id = o.order_id WHERE o.source_order_id = '891'"));
		database.dbClose();
	}
}
