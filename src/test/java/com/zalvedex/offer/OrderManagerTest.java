package com.zalvedex.offer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.offer.bean.BillingProfileBean;
import com.zalvedex.offer.bean.OfferBean;
import com.zalvedex.offer.bean.OrderBean;
import com.zalvedex.offer.bean.ShippingProfileBean;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.LinkedHashSet;
import java.util.List;

import org.junit.Test;

/**
 * Orders of accepted offers: the order total is the sum of the offers' prices and shipping, and a
 * submitted order is inserted into epipe with the offer package and its tracking id.
 */
public class OrderManagerTest
{
	private static OfferBean offer(int id, String productNumber, double price, double shipping)
	{
		OfferBean offer = new OfferBean();
		offer.setId(id);
		offer.setProductId(id);
		offer.setProductNumber(productNumber);
		offer.setPromotionKey("P" + id);
		offer.setPrice(price);
		offer.setShippingAndHandling(shipping);
		offer.setFulfillmentSystemId(1);
		offer.setQuantity(1);
		return offer;
	}

	@Test
	public void submittedOrderOfTwoOffers() throws Exception
	{
		OrderManager manager = new OrderManager();
		BillingProfileBean billing = manager.getBillingProfile("Ann", "Lee", "1 Main St", null, "Pleasantville", "NY", "10570",
			"ann580@example.com", true, false, "1", null);
		ShippingProfileBean shipping = manager.getShippingProfile(billing,
			new LinkedHashSet(List.of(offer(580, "RD12", 24.98, 0), offer(581, "GIFT", 9.99, 1.5))));
		OrderBean order = manager.getOrder(billing, new LinkedHashSet(List.of(shipping)), 1, "root", "trk580", "127.0.0.1", 580);
		assertEquals(36.47, order.getOrderTotal(), 0.001);

		assertTrue(manager.submitOrder(order, 3200));
		assertTrue(order.getEpipeOrderId() > 0);
		Connection conn = DriverManager.getConnection("jdbc:inetdae7:localhost?database=epipe");
		ResultSet rs = conn.createStatement().executeQuery("SELECT order_amount, offer_package_id, tracking_id FROM TDB_Order WHERE order_id = "
			+ order.getEpipeOrderId());
		assertTrue(rs.next());
		assertEquals(36.47, rs.getDouble(1), 0.001);
		assertEquals(580, rs.getInt(2));
		assertEquals("trk580", rs.getString(3));
		conn.close();
	}
}
