/*
 * These tests run the curriculum pipeline end to end and also call
 * PDCCurriculumFileProcessor.insertOrder on its own. The first test chains three steps through
 * sequence_no and next_sequence_no (1→2→3). Each step's start status is the previous step's end
 * status: 1→2→3, then 3→4→5, then 5→6→7. A declined order, 861, is seeded at status 3 so that the
 * reject step has something to list. A local GreenMail SMTP server on port 25 with authentication
 * turned off collects the mails, which are read before the server stops.
 */
package com.zalvedex.ips;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.mail.internet.MimeMessage;

import org.junit.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.ips.bean.Customer;
import com.zalvedex.ips.bean.MagInfo;
import com.zalvedex.ips.bean.Order;
import com.zalvedex.util.ChannelPipeline;
import com.zalvedex.util.Database;

/**
 * PDCCurriculumFileProcessor as the first step of the curriculum pipeline (205100, the pipeline its
 * orders go to): a subscription order file becomes an epipe order (its order with a price that is
 * not a number is left out), written to the day's
 * subscription fulfilment file, and the file goes to the good folder; then PDCCurriculumCCRejects
 * lists the channel's declined orders in the day's reject file, and PDCCurriculumEmailSender (after
 * its 30 s wait) mails both files to the channel's summary recipients.
 */
public class PDCCurriculumPipelineTest {

	/**
	 * This returns column 1 of the first row. It calls next() without checking the result, so on
	 * an empty result getString throws SQLException instead of returning null.
	 */
	private static String row(Statement st, String sql) throws Exception {
		ResultSet rs = st.executeQuery(sql);
		rs.next();
		return rs.getString(1);
	}

	@Test
	public void importsTheCurriculumOrders() throws Exception {
		// No folder paths are inserted for this pipeline, so the test places its input under this
		// fixed tree. It then asserts on that tree's good_files and fulfillment subfolders.
		File root = new File("d:/cstrans/ipbu/14fourcurr");
		for (String dir : new String[] {"incoming", "good_files", "bad_files", "fulfillment"})
			new File(root, dir).mkdirs();
		// REPLACE_EXISTING lets a rerun overwrite a copy left in incoming. Without it, Files.copy
		// throws FileAlreadyExistsException.
		Files.copy(new File("src/test/resources/com/zalvedex/ips/pdc-SUB.txt").toPath(), new File(root, "incoming/SUB_orders_860.txt").toPath(),
			java.nio.file.StandardCopyOption.REPLACE_EXISTING);

		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// Promo PDC860 maps to product type 75, which is why the imported item is later expected
		// to have submitted_product_type_id 75.
		st.executeUpdate("INSERT INTO atg.RDM_ProductType (product_type_id, description) VALUES (75, 'PDC curriculum subscription')");
		st.executeUpdate("INSERT INTO atg.RDM_Promo (promo_key, product_type_id, division_id) VALUES ('PDC860', 75, 1)");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (860, 'com.zalvedex.ips.PDCCurriculumFileProcessor')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (861, 'com.zalvedex.ips.PDCCurriculumCCRejects')");
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (862, 'com.zalvedex.ips.PDCCurriculumEmailSender')");
		st.executeUpdate("INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, base_view_name, status_field_name)"
			+ " VALUES (205100, 205100, 'vw_order', 'order_status')");
		// Step 860 runs first, moving orders from status 1 through 2 to 3. Its end status 3 is the
		// start status of step 861 in the next row.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id)"
			+ " VALUES (205100, 1, 2, 860, 1, 2, 3)");
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id)"
			+ " VALUES (205100, 2, 3, 861, 3, 4, 5)");
		// next_sequence_no is NULL, so step 862 ends the chain; it runs from status 5 through 6 to
		// 7.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id)"
			+ " VALUES (205100, 3, NULL, 862, 5, 6, 7)");
		// This channel's summary row gives the recipients and sender. The subject text reappears
		// as the prefix of the mail subjects asserted below.
		st.executeUpdate("INSERT INTO TDB_EmailSummary (fulfillment_channel_id, recipients, sender, subject, attach_file)"
			+ " VALUES (205100, 'pdc@corp.example', 'epipe@corp.example', 'PDC curriculum files', 'Y')");
		// an order of the channel whose card was declined
		st.executeUpdate("INSERT INTO TDB_Profile (profile_id, first_name, last_name, email) VALUES (861, 'Dee', 'Klein', 'dee@example.com')");
		st.executeUpdate("INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id) VALUES (861, 861)");
		// Status 3 with last_error_cd 'ccard' puts this order at step 861's start status. The test
		// expects it to end at 5.
		st.executeUpdate("INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, last_error_cd) VALUES (861, 861, 205100, 3, 'ccard')");
		st.executeUpdate("INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (861, 1)");
		st.executeUpdate("INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, submitted_product_type_id) VALUES (861, 1, 1, 75)");
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (205100, 1, 'n')");

		// the code's mail hosts resolve to this machine (the hosts file)
		GreenMail mail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		// The server starts before the pipeline, so every send made by the step threads has a
		// listener.
		mail.start();
		MimeMessage[] messages;
		try {
			ThreadGroup group = new ThreadGroup("pdc");
			new ChannelPipeline(205100, group);
			// The loop waits up to 600 × 100 ms = 60 s, twice the limit used in IpsProcessorTest.
			// This leaves room for the mail step's wait.
			for (int i = 0; i < 600 && group.activeCount() > 0; i++)
				Thread.sleep(100);
			// The messages are read inside the try, before stop() shuts the server down in
			// finally.
			messages = mail.getReceivedMessages();
		} finally {
			mail.stop();
		}

		assertTrue(new File(root, "good_files/SUB_orders_860.txt").exists());
		// Excluding order 861 leaves only orders created from the input file. The first of them
		// must be at status 3, step 860's end status.
		ResultSet rs = st.executeQuery("SELECT o.order_status, i.promo_key, i.submitted_price, i.submitted_product_type_id FROM TDB_Order o"
			+ " JOIN TDB_OrderItems i ON i.order_id = o.order_id WHERE o.fulfillment_pipeline_id = 205100 AND o.order_id <> 861");
		assertTrue(rs.next());
		assertEquals(3, rs.getInt(1));
		assertEquals("PDC860", rs.getString(2));
		// The submitted price is compared as a double to within 0.001.
		assertEquals(49.0, rs.getDouble(3), 0.001);
		assertEquals(75, rs.getInt(4));
		// The seeded declined order has moved from 3 to 5, which is step 861's end status.
		assertEquals("5", row(st, "SELECT order_status FROM TDB_Order WHERE order_id = 861"));
		String fulfilment = null;
		// If several files start with fulfill_SUB_, the last one listed wins, and listFiles()
		// gives no fixed order. If none match, fulfilment stays null and the assertion below
		// throws NullPointerException.
		for (File f : new File(root, "fulfillment").listFiles())
			if (f.getName().startsWith("fulfill_SUB_"))
				fulfilment = new String(Files.readAllBytes(f.toPath()));
		assertTrue(fulfilment, fulfilment.startsWith("Jane Doe|"));
		String rejects = null;
		// Unlike the loop above, this one joins every cc_reject_ file, so the address is found in
		// whichever file holds it.
		for (File f : new File(root, "fulfillment").listFiles())
			if (f.getName().startsWith("cc_reject_"))
				rejects = (rejects == null ? "" : rejects) + new String(Files.readAllBytes(f.toPath()));
		assertTrue(rejects, rejects.contains("dee@example.com"));
		// The test expects four mails and relies on their arrival order. Index 0 is the fulfilment
		// mail and index 2 is the CC rejects mail.
		assertEquals(4, messages.length);
		assertTrue(messages[0].getSubject(), messages[0].getSubject().startsWith("PDC curriculum files For Fulfillment SUB "));
		String body = GreenMailUtil.getBody(messages[0]);
		assertTrue(body, body.contains("Source Files: SUB_orders_860.txt") && body.contains("File is attached."));
		assertTrue(messages[2].getSubject(), messages[2].getSubject().startsWith("PDC curriculum files For CC Rejects SUB "));
		database.dbClose();
	}

	@Test
	public void storesAPlainCardNumberEncrypted() throws Exception {
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Statement st = database.getConnection().createStatement();
		// Promo PDC865 maps to product type 65, so this order resolves to the single-copy type
		// rather than 75.
		st.executeUpdate("INSERT INTO atg.RDM_ProductType (product_type_id, description) VALUES (65, 'PDC curriculum single copy')");
		st.executeUpdate("INSERT INTO atg.RDM_Promo (promo_key, product_type_id, division_id) VALUES ('PDC865', 65, 1)");
		Order order = new Order();
		order.setCustomer(new Customer());
		order.setMagInfo(new MagInfo());
		order.getCustomer().setBillFullName("Kim Poe");
		order.getCustomer().setCreditCardNumber("4111111111111111");
		order.getCustomer().setCreditCardType("V");
		order.getMagInfo().setPromotionKey("PDC865");
		order.getMagInfo().setPrice("19.00");

		// insertOrder reports success with true. It writes the order through the connection it is
		// given, so the query below can read the rows.
		assertTrue(new PDCCurriculumFileProcessor().insertOrder(database.getConnection(), order, 205100, 2, 860, 1, 3));
		// The joins go from item to order, then payment, then credit card. The promo key picks out
		// the order inserted just above.
		ResultSet rs = st.executeQuery("SELECT c.card_number, c.key_index FROM TDB_OrderItems i JOIN TDB_Order o ON o.order_id = i.order_id"
			+ " JOIN TDB_PaymentInfo p ON p.payment_id = o.payment_id JOIN TDB_CreditCard c ON c.cc_id = p.cc_id WHERE i.promo_key = 'PDC865'");
		assertTrue(rs.next());
		assertTrue(rs.getString(1), !"4111111111111111".equals(rs.getString(1)));
		// The stored card differs from the plain number and decrypts back to it with the row's
		// key_index.
		assertEquals("4111111111111111", PCICryptWrapper.getInstance().decryptText(rs.getString(1), rs.getString(2)));
		database.dbClose();
	}
}
