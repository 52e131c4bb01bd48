/*
 * Seeds a member on corporate billing, a partner account and an unpaid order at status 5 priced at
 * 19.95. It then runs CorporateBillingProcessor as a one-step pipeline with statuses 5, 6, 7 and
 * two stored-procedure calls. The test checks the credit row, the payment and the order's final
 * status.
 */
package com.torteza.commerce.billing;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.util.Database;

/**
 * CorporateBillingProcessor as a pipeline step: an unpaid corporate order of a member on corporate
 * billing is credited to the partner account and its payment authorised for the order's price.
 */
public class CorporateBillingProcessorTest {

	@Test
	public void creditsThePartnerAccountForEachUnpaidCorporateOrder() throws Exception {
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO partner (partner_id, partner_name) VALUES (820, 'Corporate 820')");
		st.executeUpdate("INSERT INTO account (account_id, partner_id, default_account) VALUES (820, 820, 'Y')");
		// The plan row ties user '820' to account 820 with corporate billing on. TDB_Profile's
		// dsp_profile_id '820' links the order's billing profile back to that user.
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, use_corporate_billing, account_id) VALUES ('820', 1, 820)");
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, dsp_profile_id, first_name) VALUES (820, '820', 'Cora')");
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, payment_type_id, bill_profile_id, pay_status_id, amount) VALUES (820, 10, 820, 1, 0)");
		// The order sits in pipeline 820 at status 5, the start status passed to runStep below.
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (820, 820, 820, 5)");
		st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (820, 1)");
		st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, submitted_price) VALUES (820, 1, 1, 19.95)");
		// Statuses 5, 6, 7 are start, processing and end, and the two procedure calls fill the
		// channel row's mark and complete columns.
		BillingConvertersTest.runStep(st, 820, "com.torteza.commerce.billing.CorporateBillingProcessor", 5, 6, 7,
			"{? = call sp_mark_for_processing (?, ?, ?, ?) }", "{? = call sp_complete_processing (?, ?, ?, ?) }");

		// The credit is written as "C" with the negated item price: 19.95 becomes -19.95.
		assertEquals("820,820,C,-19.95", BillingConvertersTest.row(st, "SELECT account_id, order_id, debit_credit, amount FROM account_detail WHERE order_id = 820"));
		// The payment moves from status 1 to 3, and its amount goes from 0 to the submitted price
		// 19.95.
		assertEquals("3,19.95", BillingConvertersTest.row(st, "SELECT pay_status_id, amount FROM TDB_PaymentInfo WHERE payment_id = 820"));
		assertEquals("7", BillingConvertersTest.row(st, "SELECT order_status FROM TDB_Order WHERE order_id = 820"));
		database.dbClose();
	}
}
