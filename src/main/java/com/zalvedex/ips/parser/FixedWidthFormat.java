package com.zalvedex.ips.parser;

import java.util.ArrayList;

/**
 * FixedWidthFormat is a class which defines the fields available for the customer and promotion
 * and the order of the fixed width format under the form:
 *    Header: Attribute1
 *    Detail: Attribute1 Separator Attribute2 Separator Attribute3
 */
public class FixedWidthFormat {

	/**
	 * Escaped dot, as the value is used as a regex in String.split.
	 */
	public static final String ATTRIBUTE_SEPARATOR = "\\.";

  /** List of the different fields of the header*/
	public static final ArrayList header = new ArrayList();

  /** List of the different fields of the detail*/
	public static final ArrayList detail = new ArrayList();

  static {
    // The header line supplies one token, the promotion key, stored on the shared MagInfo.
    header.add("MagInfo.promotionKey");

    // Index i here must match tok[i] built in FixedWidthParser.lineSplit; both lists have fourteen
    // entries.
    detail.add("Customer.billFullName");
    detail.add("Customer.billStreet1");
    detail.add("Customer.billCity");
    detail.add("Customer.billState");
    detail.add("Customer.billZipCode");
    detail.add("Customer.billEmailAddress");
    detail.add("Customer.billPromotable");
    detail.add("Customer.billCountry");
    detail.add("Customer.shipFullName");
    detail.add("Customer.shipStreet1");
    detail.add("Customer.shipCity");
    detail.add("Customer.shipState");
    detail.add("Customer.shipZipCode");
    detail.add("Customer.shipCountry");
  }
}
