/*
 * Each test hands OrderTransactionParserTest.runInjector a pipeline id, this injector class, an
 * order document built by orderXml for Cp852, the file encoding and a fulfillmentChannelId
 * property. It then reads the order back from vw_order by that channel id. The Czech letters in
 * the names must come back unchanged, with and without the XML declaration.
 */
package com.zalvedex.commerce.order.edm.processor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.commerce.order.english20.processor.OrderTransactionParserTest;

/**
 * The Czech EDM order injector as SchedulerTask runs it: a Cp852 file becomes an order.
 */
public class OrderInjectorXmlToDbTest
{
	@Test
	public void czechCp852FileBecomesAnOrder() throws Exception
	{
		// The fulfillmentChannelId property, 335, is the pipeline id the query below expects the
		// new order in.
		Statement st = OrderTransactionParserTest.runInjector(334, OrderInjectorXmlToDb.class,
			OrderTransactionParserTest.orderXml("Cp852", "<orderID>CZ-334</orderID><firstName>Jiří</firstName><lastName>Dvořák</lastName><email>cz334@example.com</email>", "01PK334"),
			"Cp852", new String[][] {{"fulfillmentChannelId", "335"}});
		ResultSet rs = st.executeQuery("SELECT bill_first_name, bill_last_name, promo_key FROM vw_order WHERE fulfillment_pipeline_id = 335");
		assertTrue(rs.next());
		// Equal strings show that the Cp852 bytes were decoded into the same letters.
		assertEquals("Jiří", rs.getString(1));
		assertEquals("Dvořák", rs.getString(2));
		assertEquals("01PK334", rs.getString(3));
	}

	@Test
	public void cp852FileWithoutDeclarationKeepsItsLetters() throws Exception
	{
		// replaceFirst strips the leading <?xml ...?> declaration, so the document itself no
		// longer names its encoding; only the Cp852 argument does.
		Statement st = OrderTransactionParserTest.runInjector(338, OrderInjectorXmlToDb.class,
			OrderTransactionParserTest.orderXml("Cp852", "<orderID>CZ-338</orderID><firstName>Jiří</firstName><lastName>Dvořák</lastName><email>cz338@example.com</email>", "01PK338")
				.replaceFirst("<\\?xml[^>]*>", ""), "Cp852", new String[][] {{"fulfillmentChannelId", "339"}});
		ResultSet rs = st.executeQuery("SELECT bill_last_name FROM vw_order WHERE fulfillment_pipeline_id = 339");
		assertTrue(rs.next());
		// Checking the surname alone is enough, since it holds the non-ASCII letters.
		assertEquals("Dvořák", rs.getString(1));
	}
}
