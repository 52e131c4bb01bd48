/*
 * These tests read offer packages back through OfferManager after writing their rows with plain
 * JDBC to the epipe database. The @BeforeClass method seeds two packages once for the whole class.
 * Package 501 is active, holds offers 520 and 521, and relates to package 502 as 'upsell'. Package
 * 502 is inactive and holds offer 522. Content and parameters are seeded for template 510. The
 * second test adds its own pair of packages, 5520 and 5521, which point at each other. The third
 * covers the accepted offers for a relation type and a package id that does not exist.
 */
package com.zalvedex.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalvedex.offer.bean.OfferBean;
import com.zalvedex.offer.bean.OfferContentBean;
import com.zalvedex.offer.bean.OfferPackageBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Collection;
import java.util.Iterator;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Offer packages: the package of its default template with its offers, its related packages
 * (each a whole package) and the template's content with its parameters; the offers a relation
 * type accepts.
 */
public class OfferManagerTest
{
	/**
	 * This runs once before any test, so these rows serve both the first and the third test.
	 */
	@BeforeClass
	public static void offers() throws Exception
	{
		// Loading the driver class registers it with DriverManager. The later connection in
		// packagesRelatedToEachOther depends on this having run first.
		Class.forName("com.inet.tds.TdsDriver");
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe");
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO offer_package (offer_package_id, default_offer_template_id, offer_form, offer_template_uri, description, active_flag, template_type, promo_key)"
			+ " VALUES (501, 510, 'renewal', '/offers/renewal.jsp', 'Renewal', 'Y', 1, 'REN1'), (502, 511, 'upsell', '/offers/upsell.jsp', 'Gift', 'N', 2, 'GIFT')");
		// The VALUES list has no column names, so the four values follow the table's column order.
		// The relation type 'upsell' is what the related package reports.
		st.executeUpdate("INSERT INTO offer_package_relation VALUES (501, 502, 'upsell', 0)");
		st.executeUpdate("INSERT INTO offer (offer_id, offer_package_id, product_id, product_number, promotion_key, price, shipping_and_handling, term, fulfillment_system_id, active_flag, sequence_number)"
			+ " VALUES (520, 501, 1, 'RD12', 'P1', 24.98, 0, 12, 3, 'Y', 1), (521, 501, 2, 'RD24', 'P2', 39.96, 1.50, NULL, 3, 'Y', 2),"
			+ " (522, 502, 3, 'GIFT', 'P3', 9.99, 0, NULL, 3, 'Y', 1)");
		// Two content slots belong to template 510, the default of package 501. The third slot
		// belongs to template 511, which is why 501's content has exactly 2 entries.
		st.executeUpdate("INSERT INTO offer_content VALUES (501, 510, 'header', '/offers/header.html', 1), (501, 510, 'logo', '/offers/logo.gif', 2),"
			+ " (501, 511, 'header', '/offers/other.html', 1)");
		st.executeUpdate("INSERT INTO offer_content_parameter VALUES (501, 510, 'logo', 'width', '120'), (501, 510, 'logo', 'height', '40')");
		conn.close();
	}

	@Test
	public void packageWithOffersRelatedPackagesAndContent() throws Exception
	{
		OfferPackageBean offerPackage = new OfferManager().getOfferPackage(501);
		assertEquals("renewal", offerPackage.getOfferForm());
		// The active flag 'Y' on 501 reads back as true; 502's 'N' reads back as false below.
		assertTrue(offerPackage.getActiveFlag());
		assertEquals("REN1", offerPackage.getPromoKey());

		Iterator offers = offerPackage.getOffers().iterator();
		// The test expects offers in sequence_number order: 520 (sequence 1) comes first, then 521
		// (sequence 2).
		OfferBean first = (OfferBean) offers.next();
		assertEquals(520, first.getId());
		assertEquals(24.98, first.getPrice(), 0.001);
		assertEquals(12, first.getTerm());
		// The second offer is 521, whose shipping and handling is 1.50.
		assertEquals(1.5, ((OfferBean) offers.next()).getShippingAndHandling(), 0.001);

		// The related package comes back as a whole package, with its offers and with the type of
		// the relation row that links to it.
		OfferPackageBean related = (OfferPackageBean) offerPackage.getRelatedOfferPackages().iterator().next();
		assertEquals("upsell", related.getRelationType());
		assertFalse(related.getActiveFlag());
		assertEquals(1, related.getOffers().size());

		Collection content = offerPackage.getOfferContent();
		assertEquals(2, content.size());
		Iterator slots = content.iterator();
		// The header slot (position 1) comes before the logo slot (position 2).
		assertEquals("/offers/header.html", ((OfferContentBean) slots.next()).getUri());
		OfferContentBean logo = (OfferContentBean) slots.next();
		// The logo slot, whose uri ends in .gif, must come back with type IMAGE.
		assertEquals(OfferContentBean.IMAGE, logo.getType());
		// Parameters come back as a map from name to value, so height reads '40'.
		assertEquals("40", logo.getParameters().get("height"));
	}

	@Test
	public void packagesRelatedToEachOther() throws Exception
	{
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe");
		Statement st = conn.createStatement();
		// Both packages share template 5530 and have no content rows. Only the offers and
		// relations matter here.
		st.executeUpdate("INSERT INTO offer_package (offer_package_id, default_offer_template_id, offer_form, active_flag, promo_key)"
			+ " VALUES (5520, 5530, 'renewal', 'Y', 'REN5520'), (5521, 5530, 'upsell', 'Y', 'UP5521')");
		// The two relation rows form a cycle, 5520→5521→5520. Each direction has its own type.
		st.executeUpdate("INSERT INTO offer_package_relation VALUES (5520, 5521, 'upsell', 0), (5521, 5520, 'downsell', 0)");
		st.executeUpdate("INSERT INTO offer (offer_id, offer_package_id, product_id, promotion_key, price, shipping_and_handling, fulfillment_system_id, sequence_number)"
			+ " VALUES (5522, 5520, 1, 'P5522', 24.98, 0, 3, 1), (5523, 5521, 2, 'P5523', 9.99, 0, 3, 1)");
		conn.close();

		OfferPackageBean offerPackage = new OfferManager().getOfferPackage(5520);
		OfferPackageBean related = (OfferPackageBean) offerPackage.getRelatedOfferPackages().iterator().next();
		assertEquals(5521, related.getId());
		assertEquals("upsell", related.getRelationType());
		// Following the relation back from 5521 must give 5520 again, with the type 'downsell'
		// from the 5521→5520 row and 5520's own promo key.
		OfferPackageBean back = (OfferPackageBean) related.getRelatedOfferPackages().iterator().next();
		assertEquals(5520, back.getId());
		assertEquals("downsell", back.getRelationType());
		assertEquals("REN5520", back.getPromoKey());
	}

	@Test
	public void acceptedOffersOfARelationType() throws Exception
	{
		OfferManager manager = new OfferManager();
		OfferPackageBean offerPackage = manager.getOfferPackage(501);
		// 'root' yields both offers of 501, and 'upsell' yields offer 522 from the related package
		// 502. The three-argument call with 2 narrows the root result to a single offer.
		assertEquals(2, manager.getAcceptedOffers("root", offerPackage).size());
		assertEquals(522, ((OfferBean) manager.getAcceptedOffers("upsell", offerPackage).iterator().next()).getId());
		assertEquals(1, manager.getAcceptedOffers("root", offerPackage, 2).size());
		try
		{
			// Package 599 is never seeded. If no OfferException is thrown, fail() ends the test;
			// the catch also checks the exception's message.
			new OfferManager().getOfferPackage(599);
			fail();
		}
		catch (OfferException e)
		{
			assertEquals("Offer package does not exist", e.getMessage());
		}
	}
}
