package com.zalvedex.ips.parser;

import java.util.ArrayList;

/**
 * DelimitedFormat is a class which defines the fields available for the customer and the order
 * of the delimited format under the form:
 *    Header: HeaderAtribute Separator HeaderAtribute
 *    Detail: DetailAtribute Separator DetailAtribute Separator DetailAtribute
 *    where HeaderAttribute is of the form PartnerBeanName ATTRIBUTE_SEPARATOR PartnerAttributeName
 */
public class DelimitedFormat {

	/**
	 * Regex for a literal dot, because the parsers pass it to String.split; an unescaped "." would
	 * match every character and leave no bean or attribute name.
	 */
	public static final String ATTRIBUTE_SEPARATOR = "\\.";

  /** List of the different fields of the header*/
	public static final ArrayList header = new ArrayList();

  /** List of the different fields of the detail*/
	public static final ArrayList detail = new ArrayList();

  /** List of the different fields of the abridged detail*/
  public static final ArrayList detailAbridged = new ArrayList();

  static {
    // The header line is read in this order: field i of the line goes to the attribute named at
    // position i.
    header.add("Partner.name");
    header.add("Partner.contactName");
    header.add("Partner.phone");

    // Position in this list is the column index in a detail line, so inserting or reordering
    // entries shifts every later column of the input format.
    detail.add("Customer.billFullName");
    detail.add("Customer.billTitle");
    detail.add("Customer.billFirstName");
    detail.add("Customer.billMiddleName");
    detail.add("Customer.billLastName");
    detail.add("Customer.billSuffix");
    detail.add("Customer.billStreet1");
    detail.add("Customer.billStreet2"); //Billing extra street address
    detail.add("Customer.billApt");     //Billing appt number
    detail.add("Customer.billCity");
    detail.add("Customer.billState");
    detail.add("Customer.billZipCode");
    detail.add("Customer.billCountry");
    detail.add("Customer.billPhone");
    detail.add("Customer.billEmailAddress");
    detail.add("Customer.billPromotable");
    detail.add("Customer.shipFullName");
    detail.add("Customer.shipTitle");
    detail.add("Customer.shipFirstName");
    detail.add("Customer.shipMiddleName");
    detail.add("Customer.shipLastName");
    detail.add("Customer.shipSuffix");
    detail.add("Customer.shipStreet1");
    detail.add("Customer.shipStreet2"); //Shipping extra street address
    detail.add("Customer.shipApt");     //Shipping appt number
    detail.add("Customer.shipCity");
    detail.add("Customer.shipState");
    detail.add("Customer.shipZipCode");
    detail.add("Customer.shipCountry");
    detail.add("Customer.language");
    detail.add("MagInfo.promotionKey");
    detail.add("MagInfo.description");
    detail.add("MagInfo.price");
    // The part after the dot is passed to BeanUtil as the attribute name, so its case here must
    // match what BeanUtil resolves on Order.
    detail.add("Order.DateOfPurchase");   //DateOfPurchase
	detail.add("MagInfo.oracleId");
    detail.add("Customer.creditCardNumber");    //CreditCardNumber
    detail.add("Customer.creditCardExpDate");   //creditCardExpDate
    detail.add("Customer.creditCardName");
    detail.add("Customer.creditCardType");
	detail.add("Order.quantity");

    // Abridged lines carry only these twelve columns, in this order; fields not listed stay as the
    // fresh beans leave them.
    detailAbridged.add("Customer.billFirstName");
    detailAbridged.add("Customer.billLastName");
    detailAbridged.add("Customer.billStreet1");
    detailAbridged.add("Customer.billApt");            //Billing appt number
    detailAbridged.add("Customer.billCity");
    detailAbridged.add("Customer.billState");
    detailAbridged.add("Customer.billZipCode");
    detailAbridged.add("Customer.billEmailAddress");
    detailAbridged.add("Customer.billPromotable");
    detailAbridged.add("MagInfo.promotionKey");
    detailAbridged.add("MagInfo.price");
    detailAbridged.add("Order.DateOfPurchase");
  }
}
