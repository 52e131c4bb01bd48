/*
 * Exercises the partner-administration managers against the epipe database: partner, package,
 * account and order rows are seeded with plain SQL, and results are read back through the same
 * Statement. One test walks a coupon batch from creation through staging and then production
 * deployment, and checks that a reused batch name, a skipped environment and a repeated deployment
 * each throw their own exception. Another builds an invoice for a partner's account, checks its
 * text and stored rows, then mails it to a GreenMail SMTP server and polls until it arrives. A
 * third formats a one-line template with no database, and BillingRow reads single-value query
 * results for the assertions.
 */
package com.torteza.commerce.b2b.partnerAdministration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import com.torteza.commerce.b2b.partnerAdministration.bean.BatchBean;
import com.torteza.commerce.b2b.partnerAdministration.bean.InvoiceBean;
import com.torteza.commerce.b2b.partnerAdministration.exception.EnvironmentExistenceException;
import com.torteza.commerce.b2b.partnerAdministration.exception.ObjectExistenceException;
import com.torteza.commerce.b2b.partnerAdministration.exception.WrongEnvironmentException;
import com.torteza.commerce.b2b.partnerAdministration.manager.CreationManager;
import com.torteza.commerce.b2b.partnerAdministration.manager.DeploymentManager;
import com.torteza.commerce.b2b.partnerAdministration.manager.InvoiceManager;
import com.torteza.commerce.b2b.partnerAdministration.manager.ListManager;
import com.torteza.commerce.b2b.partnerAdministration.text.InvoiceFormat;
import com.zalvedex.util.Database;

/**
 * The managers behind CreationAction and DeploymentAction: a batch of coupon codes for a partner's
 * package, its name used once, deployed to staging, then production, and not twice; and the one
 * behind InvoiceCreationAction: an invoice of each partner account's lines, mailed.
 */
public class PartnerAdministrationTest {

	@Test
	public void createsABatchOfCouponsAndDeploysIt() throws Exception {
		Database database = new Database();
		// Each test opens its own epipe connection and closes it at the end, and uses its own ids
		// (870 or 871) for what it seeds.
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO partner (partner_id, partner_name) VALUES (870, 'Partner 870')");
		st.executeUpdate("INSERT INTO b2b_package (package_id, package_name) VALUES (870, 'Package 870')");

		CreationManager creation = new CreationManager();
		// The returned batch id ties the coupons created next to this batch, and every later
		// deployment call and lookup uses it.
		Integer batchId = creation.createBatch("batch-870", Integer.valueOf(870));
		// Three codes are asked for, and the assertion expects three distinct coupon_code values
		// under this batch and package, so no code may repeat within one call.
		creation.createCouponCodes(Integer.valueOf(870), Integer.valueOf(870), Integer.valueOf(3), "1/1/26", "12/31/26", Integer.valueOf(1), batchId);
		assertEquals("3", BillingRow.of(st, "SELECT COUNT(DISTINCT coupon_code) FROM b2b_coupon WHERE batch_id = " + batchId + " AND package_id = 870"));
		try {
			// Asking again for the same name and partner must raise ObjectExistenceException
			// rather than return a second id.
			creation.createBatch("batch-870", Integer.valueOf(870));
			fail("a batch name is used once");
		} catch (ObjectExistenceException expected) {
		}

		DeploymentManager deployment = new DeploymentManager();
		try {
			// Production is refused with WrongEnvironmentException while the batch has not reached
			// staging, so staging must come first.
			deployment.deployToNextEnvironment(batchId, Integer.valueOf(DeploymentManager.PRODUCTION));
			fail("a batch is deployed to staging before production");
		} catch (WrongEnvironmentException expected) {
		}
		deployment.deployToNextEnvironment(batchId, Integer.valueOf(DeploymentManager.STAGING));
		deployment.deployToNextEnvironment(batchId, Integer.valueOf(DeploymentManager.PRODUCTION));
		// ListManager reads the batch back with the label of its latest environment and the
		// partner name from the seeded partner row.
		BatchBean batch = new ListManager().getBatchInfo(batchId);
		assertEquals("Production", batch.getLastDeploymentEnvironment());
		assertEquals("Partner 870", batch.getPartnerName());
		try {
			// A second production deployment of the same batch throws
			// EnvironmentExistenceException, so each environment takes a batch once.
			deployment.deployToNextEnvironment(batchId, Integer.valueOf(DeploymentManager.PRODUCTION));
			fail("a batch is deployed to an environment once");
		} catch (EnvironmentExistenceException expected) {
		}
		database.dbClose();
	}

	@Test
	public void invoicesEachAccountOfThePartnerAndMailsTheInvoice() throws Exception {
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		st.executeUpdate("INSERT INTO partner (partner_id, partner_name) VALUES (871, 'Partner 871')");
		st.executeUpdate("INSERT INTO account (account_id, partner_id) VALUES (871, 871)");
		// Orders 871 and 872 each get one item under promo key PK871 and a credit of -12.5 on
		// account 871. They are stamped now, so both fall in the invoice window set below.
		for (int order = 871; order <= 872; order++) {
			st.executeUpdate("INSERT INTO TDB_Order (order_id) VALUES (" + order + ")");
			st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, promo_key) VALUES (" + order + ", 1, 1, 'PK871')");
			st.executeUpdate("INSERT INTO account_detail (account_detail_id, account_id, order_id, create_date, debit_credit, amount)"
				+ " VALUES (" + order + ", 871, " + order + ", CURRENT_TIMESTAMP, 'C', -12.5)");
		}
		InvoiceBean invoice = new InvoiceBean();
		invoice.setPartnerId(Integer.valueOf(871));
		invoice.setPartnerName("Partner 871");
		// The window runs from 24 hours ago (86400000 ms) to now and so covers the account_detail
		// rows stamped with CURRENT_TIMESTAMP.
		invoice.setStartDate(new java.util.Date(System.currentTimeMillis() - 86400000L));
		invoice.setEndDate(new java.util.Date());
		invoice.setContactEmail("manager@example.com");
		invoice.setContactName("Manny Ager");
		invoice.setContactPhoneNo("555-0187");
		invoice.setContactFaxNo("555-0188");
		invoice.setPartnerContactName("Pat Partner");
		invoice.setPartnerAddress("1 Partner Way");
		invoice.setPartnerCity("Springfield");
		invoice.setPartnerState("NY");
		invoice.setPartnerZipCode("00000");

		InvoiceManager manager = new InvoiceManager();
		// One rendered text comes back per account of the partner; with one seeded account the
		// list has one entry.
		java.util.ArrayList invoices = manager.createInvoice(invoice);
		assertEquals(1, invoices.size());
		String text = (String) invoices.get(0);
		// Both orders share PK871, so they merge into one invoice line with a count of 2, and one
		// invoice_detail row is stored for the account.
		assertEquals(true, text.contains("<td>PK871</td><td>2</td>"));
		assertEquals("1", BillingRow.of(st, "SELECT COUNT(*) FROM invoice_detail d JOIN invoice i ON i.invoice_id = d.invoice_id WHERE i.account_id = 871"));
		// the invoice row keeps the day it was made, not its due date
		assertEquals("1", BillingRow.of(st, "SELECT COUNT(*) FROM invoice WHERE account_id = 871 AND create_date <= CURRENT_TIMESTAMP"));

		// GreenMail listens on the standard SMTP port 25. It is stopped in finally so the port is
		// freed even when an assertion fails.
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		mail.start();
		try {
			manager.sendInvoice(text, new java.util.ArrayList(java.util.List.of("partner871@example.com")));
			// the mailer sends in a thread of its own, and a mail of an earlier test may arrive here too
			boolean invoiced = false;
			// Polls up to 100 times at 100 ms, about 10 seconds, and accepts any received message
			// that contains PK871.
			for (int i = 0; i < 100 && !invoiced; i++) {
				Thread.sleep(100);
				for (javax.mail.internet.MimeMessage message : mail.getReceivedMessages())
					invoiced = invoiced || GreenMailUtil.getWholeMessage(message).contains("PK871");
			}
			assertEquals(true, invoiced);
		} finally {
			mail.stop();
		}
		database.dbClose();
	}

	@Test
	public void writesAMissingPartnerCityAsEmpty() throws Exception {
		InvoiceBean invoice = new InvoiceBean();
		invoice.setInvoiceDetails(new java.util.ArrayList());
		// With no city set on the bean, the PARTNER_CITY placeholder is replaced by an empty
		// string, leaving "City: ."; the empty detail list gives no invoice lines to render.
		assertEquals("City: .", new InvoiceFormat(new StringBuffer("City: PARTNER_CITY."), "", invoice).format());
	}

	static class BillingRow {
		/**
		 * Returns the first column of the first row as a string. Each query passed here is an
		 * aggregate, which yields exactly one row.
		 */
		static String of(Statement st, String sql) throws Exception {
			java.sql.ResultSet rs = st.executeQuery(sql);
			rs.next();
			return rs.getString(1);
		}
	}
}
