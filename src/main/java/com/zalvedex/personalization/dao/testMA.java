/*
 * Manual driver: it begins a transaction through HibernateUtil, looks up two attributes by name,
 * prints their ids and then closes the session.
 */
package com.zalvedex.personalization.dao;

import com.zalvedex.personalization.bean.MarketingAttributeBean;
import com.zalvedex.util.hibernate.HibernateUtil;

import net.sf.hibernate.HibernateException;

public class testMA {
    
	public static void main(String[] args) throws MarketingAttributeManagerException, HibernateException {
		HibernateUtil.beginTransaction();
		testMA ma = new testMA();
		ma.test2();
		HibernateUtil.closeSession();
	}
	private void test2() throws MarketingAttributeManagerException {
		// The name lookup returns null when nothing matches, and the id is read from the result
		// straight away.
		MarketingAttributeBean m = new MarketingAttributeManager().getMarketingAttribute("isAnRDSubscriber");
	    System.out.println(m.getMarketingAttributeId());
	    m = new MarketingAttributeManager().getMarketingAttribute("productNumber");
	    System.out.println(m.getMarketingAttributeId());
	}
	private void test() throws MarketingAttributeManagerException {
		// Uses the static id lookup, so no manager instance is created.
		MarketingAttributeBean m =  MarketingAttributeManager.getMarketingAttribute(1);
	    System.out.println(m.getMarketingAttributeName());
	}
}
