/*
 * Two tests drive EStoreTransactionParser through the runInjector helper of
 * OrderTransactionParserTest, each against its own seeded row of the MySQL orders table. The first
 * expects a full import and the row moved on. The second corrupts the item quantity and expects no
 * imported order and an untouched row. Both check the epipe view through the statement runInjector
 * returns and the MySQL row through their own statement.
 */
package com.zalvedex.commerce.order.na_int.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Assume;
import org.junit.Test;

import com.zalvedex.commerce.order.english20.processor.OrderTransactionParserTest;

/**
 * EStoreTransactionParser, run by SchedulerTask from its pipeline rows, on an e-store order paid by
 * card: the card comes from the MySQL e-store database (CanadaDB at db.example, loaded from
 * mysql/orders.sql), the order lands in epipe on fulfillment hold, the MySQL order is marked
 * "in progress" and the file goes to the good folder. Runs when MySQL is up.
 */
public class EStoreTransactionParserTest
{
	@Test
	public void cardOrderFromTheEStoreIsImported() throws Exception
	{
		Connection mysql = new CanadaDB().getNewConnection();
		// A null connection turns into a skipped test, not a failure or a NullPointerException
		// further down.
		Assume.assumeNotNull(mysql);
		Statement my = mysql.createStatement();
		// Deleting before inserting keeps rec_id 9150001 unique across reruns, since a passing run
		// leaves the row at 'in progress' rather than 'new'.
		my.executeUpdate("DELETE FROM orders WHERE rec_id = 9150001");
		my.executeUpdate("INSERT INTO orders (rec_id, cc_full, cc_expire_m, cc_expire_y, status) VALUES (9150001, '4111-1111-1111-1111', '12', '2030', 'new')");

		// recordId and sourceTable tie the XML to the seeded MySQL row, and the replace adds an
		// oracleId before each closing detail tag of the template.
		String xml = OrderTransactionParserTest.orderXml("UTF-8", "<orderID>9150001</orderID><source>estore</source><firstName>Luc</firstName>"
			+ "<lastName>Tremblay</lastName><email>e9150001@example.com</email><orderTotal>24.95</orderTotal><paymentType>CreditCard</paymentType>"
			+ "<creditCardType>Visa</creditCardType><sourceTable>orders</sourceTable><recordId>9150001</recordId>", "01PK9150")
			.replace("</detail>", "<oracleId>OR9150</oracleId></detail>");
		// The injector id 9151, its own good and bad folders and channel 9153 keep this run apart
		// from the other test; the query below filters on 9153.
		Statement st = OrderTransactionParserTest.runInjector(9151, EStoreTransactionParser.class, xml, "UTF-8", new String[][] {
			{"goodfilepath", "target/injector-9151/good/"}, {"badfilepath", "target/injector-9151/bad/"}, {"fulfillmentChannelId", "9153"}});

		ResultSet rs = st.executeQuery("SELECT order_status, payment_type_id, bill_last_name, promo_key, card_mask FROM vw_order"
			+ " WHERE fulfillment_pipeline_id = 9153 AND source_order_id = '9150001'");
		assertTrue(rs.next());
		assertEquals(20900, rs.getInt(1));
		assertEquals(9, rs.getInt(2));
		assertEquals("Tremblay", rs.getString(3));
		assertEquals("01PK9150", rs.getString(4));
		// Only the last four card digits are checked, so the masking of the leading digits can
		// change without breaking the test.
		assertTrue(rs.getString(5).endsWith("1111"));
		// The status must have moved from the seeded 'new' to 'in progress'.
		rs = my.executeQuery("SELECT status FROM orders WHERE rec_id = 9150001");
		assertTrue(rs.next());
		assertEquals("in progress", rs.getString(1));
		mysql.close();
	}

	@Test
	public void orderWithABadQuantityStaysNewInTheEStore() throws Exception
	{
		Connection mysql = new CanadaDB().getNewConnection();
		Assume.assumeNotNull(mysql);
		Statement my = mysql.createStatement();
		my.executeUpdate("DELETE FROM orders WHERE rec_id = 9150002");
		my.executeUpdate("INSERT INTO orders (rec_id, cc_full, cc_expire_m, cc_expire_y, status) VALUES (9150002, '4111-1111-1111-1111', '12', '2030', 'new')");

		// The replace swaps the template's quantity of 1 for the non-numeric text "one", which the
		// parser has to reject.
		String xml = OrderTransactionParserTest.orderXml("UTF-8", "<orderID>9150002</orderID><source>estore</source><firstName>Marie</firstName>"
			+ "<lastName>Gagnon</lastName><email>e9150002@example.com</email><orderTotal>24.95</orderTotal><paymentType>CreditCard</paymentType>"
			+ "<creditCardType>Visa</creditCardType><sourceTable>orders</sourceTable><recordId>9150002</recordId>", "01PK9155")
			.replace("<quantity>1</quantity>", "<quantity>one</quantity>");
		// Injector 9155 and channel 9157 give this test folders and rows of its own.
		Statement st = OrderTransactionParserTest.runInjector(9155, EStoreTransactionParser.class, xml, "UTF-8", new String[][] {
			{"goodfilepath", "target/injector-9155/good/"}, {"badfilepath", "target/injector-9155/bad/"}, {"fulfillmentChannelId", "9157"}});

		ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM vw_order WHERE fulfillment_pipeline_id = 9157 AND source_order_id = '9150002'");
		assertTrue(rs.next());
		// A count of zero shows that no part of the rejected order reached epipe.
		assertEquals(0, rs.getInt(1));
		rs = my.executeQuery("SELECT status FROM orders WHERE rec_id = 9150002");
		assertTrue(rs.next());
		// The MySQL row stays 'new', so a rejected order is not marked as taken.
		assertEquals("new", rs.getString(1));
		mysql.close();
	}
}
