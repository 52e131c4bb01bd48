/*
 * Streams one German order into a TransformerHandler as SAX events and hands the same handler
 * back. The caller passes a positional Object[25] and a shared AttributesImpl; null or any other
 * length raises IllegalArgumentException. The method writes an order_head element holding the
 * order number, the order date, invoice customer data, an all-empty delivery block and a single
 * order position, followed by a sibling order_footer with the money totals. No startDocument or
 * endDocument is issued, and the two top elements are siblings, so the enclosing element and the
 * document events belong to the caller. Amounts are written with two decimals and a comma
 * separator.
 */
package com.zalvedex.util.english20.ge;

import com.zalvedex.util.TextConverter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.xml.transform.sax.TransformerHandler;

import org.xml.sax.helpers.AttributesImpl;

/**
 * The TextConverter contract is met only nominally: convert ignores its input, and records in this
 * format come from the static createTxtInXMLFormat, which needs no instance.
 */
public class OrderRecordGE implements TextConverter {

	public OrderRecordGE() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.zalvedex.util.TextConverter#convert(java.lang.Object[])
	 */
	public String convert(Object[] params) throws IllegalArgumentException {
		
		return "";
	}


	// This method creates the XML file for German Order Records
	public static  TransformerHandler createTxtInXMLFormat(Object[] params, TransformerHandler hd, AttributesImpl atts)
	{		
		// Valitdate the size of the array
		if( params != null && params.length == 25 ) {
			// Any exception inside is printed and rethrown, so callers never receive a partial
			// document as if it were whole.
			try{
				// Order Head
				hd.getTransformer();	
				// The same atts object is passed to every startElement, so any attributes the
				// caller left in it appear on each element up to shop_orderposition; it is first
				// cleared only after that element starts.
				hd.startElement("", "", "order_head", atts);							
					hd.startElement("", "", "order_no", atts);
					// params[0] is the order number; a null leaves an empty order_no element, and
					// a non-String value fails the cast and surfaces as the wrapped
					// IllegalArgumentException from the catch below.
					if((String)params[0]!=null) hd.characters(((String)params[0]).toCharArray(),0, ((String)params[0]).length());
					hd.endElement("", "", "order_no");  
					// params[1] must be non-null; format(null) throws, and the method throws
					// instead of returning the partly written document.
					Date ts = (Date)params[1];
					// One formatter serves both order_date and inv_birthdate, producing a
					// four-digit year, two-digit month and two-digit day joined by hyphens.
					SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
					String orderDate = dateFormat.format(ts);
					hd.startElement("", "", "order_date", atts);
					if(orderDate!=null) hd.characters(orderDate.toCharArray(),0, orderDate.length());
					hd.endElement("", "", "order_date");  
					hd.startElement("", "", "order_type", atts);
					// order_type carries the fixed text ORDER and consumes no parameter.
					hd.characters("ORDER".toCharArray(),0, "ORDER".length());
					hd.endElement("", "", "order_type");
					// Customer Info
					hd.startElement("", "", "customer", atts);
						// Invoice Data
						hd.startElement("", "", "invoice_data", atts);
							// inv_webKdnr is always written empty; no parameter feeds it.
							hd.startElement("", "", "inv_webKdnr", atts);
							hd.endElement("", "", "inv_webKdnr"); 
							// Salutation							
							hd.startElement("", "", "inv_salutation", atts);
							// params[2] to params[9] map in order to salutation, title, first
							// name, last name, street, address extension, zip code and city, each
							// cast to String and left empty when null.
							if((String)params[2]!=null) hd.characters(((String)params[2]).toCharArray(),0, ((String)params[2]).length());
							hd.endElement("", "", "inv_salutation");  
							// Title 
							hd.startElement("", "", "inv_title", atts);
							if((String)params[3]!=null) hd.characters(((String)params[3]).toCharArray(),0, ((String)params[3]).length());
							hd.endElement("", "", "inv_title");  
							// First Name
							hd.startElement("", "", "inv_firstname", atts);
							if((String)params[4]!=null) hd.characters(((String)params[4]).toCharArray(),0, ((String)params[4]).length());
							hd.endElement("", "", "inv_firstname");  
							// Last Name
							hd.startElement("", "", "inv_name", atts);
							if((String)params[5]!=null) hd.characters(((String)params[5]).toCharArray(),0, ((String)params[5]).length());
							hd.endElement("", "", "inv_name");  
							// Street 
							hd.startElement("", "", "inv_street", atts);
							if((String)params[6]!=null) hd.characters(((String)params[6]).toCharArray(),0, ((String)params[6]).length());
							hd.endElement("", "", "inv_street");  
							// Address Extension
							hd.startElement("", "", "inv_address_extension", atts);
							if((String)params[7]!=null) hd.characters(((String)params[7]).toCharArray(),0, ((String)params[7]).length());
							hd.endElement("", "", "inv_address_extension");
							// Zip Code
							hd.startElement("", "", "inv_zip_code", atts);
							if((String)params[8]!=null) hd.characters(((String)params[8]).toCharArray(),0, ((String)params[8]).length());
							hd.endElement("", "", "inv_zip_code");  
							//  City
							hd.startElement("", "", "inv_city", atts);							
							if((String)params[9]!=null) hd.characters(((String)params[9]).toCharArray(),0, ((String)params[9]).length());
							hd.endElement("", "", "inv_city");
							// Country
							hd.startElement("", "", "inv_country", atts);
							// The country is the fixed text Deutschland, so no parameter is
							// consumed here and the next index used is params[10] for the email.
							hd.characters("Deutschland".toCharArray(),0, "Deutschland".length());
							hd.endElement("", "", "inv_country");
							// Invoice Email
							hd.startElement("", "", "inv_email", atts);
							if((String)params[10]!=null) hd.characters(((String)params[10]).toCharArray(),0, ((String)params[10]).length());
							hd.endElement("", "", "inv_email");
							// Invoice Phone
							hd.startElement("", "", "inv_phone", atts);
							if((String)params[11]!=null) hd.characters(((String)params[11]).toCharArray(),0, ((String)params[11]).length());
							hd.endElement("", "", "inv_phone"); 				
							// Invoice Birth Date
							hd.startElement("", "", "inv_birthdate", atts);
							// params[12] is an optional Date; when it is null, inv_birthdate stays
							// empty instead of reaching format, which would throw.
							Date billdob = (Date)params[12];
							String billDateOfBirth = null;
							if(billdob!=null){
								billDateOfBirth = dateFormat.format(billdob);
								hd.characters(billDateOfBirth.toCharArray(),0, billDateOfBirth.length());
								}
							hd.endElement("", "", "inv_birthdate"); 	
							// Payment Type
							hd.startElement("", "", "inv_payment", atts);
							String inv_payment = "";
							if(params[13]!= null){
							// params[13] is an Integer payment id mapped to a code: 2 writes 60, 7
							// writes 61, any other value writes an empty string, and null writes
							// nothing, so both of the last two leave the element empty.
							int paymentId = Integer.valueOf((Integer)params[13]);
							if (paymentId == 2 ) inv_payment = "60";
							else if (paymentId == 7) inv_payment = "61";
							hd.characters(inv_payment.toCharArray(),0, inv_payment.length());}
							hd.endElement("", "", "inv_payment"); 
							// Payment Transaction id							
							hd.startElement("", "", "inv_payment_trans_id", atts);
							// params[14] and params[15] are optional Strings for the transaction
							// id and the payment id.
							if(params[14] != null) 
								hd.characters(((String)params[14]).toCharArray(),0, ((String)params[14]).length());
							hd.endElement("", "", "inv_payment_trans_id");
							// Payment Payment Id 
							hd.startElement("", "", "inv_payment_pay_id", atts);
							if(params[15] != null) 
								hd.characters(((String)params[15]).toCharArray(),0, ((String)params[15]).length());
							hd.endElement("", "", "inv_payment_pay_id");							
						hd.endElement("", "", "invoice_data");
						// Delivery Data
							hd.startElement("", "", "delivery_data", atts);
							// Salutation							
							hd.startElement("", "", "del_salutation", atts);
							// Every delivery_data child is emitted empty and reads no parameter,
							// so the next index used after params[15] is params[16].
							hd.endElement("", "", "del_salutation");  
							// Title
							hd.startElement("", "", "del_title", atts);
							hd.endElement("", "", "del_title");  
							// First Name
							hd.startElement("", "", "del_firstname", atts);
							hd.endElement("", "", "del_firstname");  
							// Last Name
							hd.startElement("", "", "del_name", atts);
							hd.endElement("", "", "del_name");  							
							// Company Name 
							hd.startElement("", "", "del_company", atts);
							hd.endElement("", "", "del_company");  							
							// Street 
							hd.startElement("", "", "del_street", atts);
							hd.endElement("", "", "del_street");  							
							// Zip Code
							hd.startElement("", "", "del_zip_code", atts);
							hd.endElement("", "", "del_zip_code");  
							//  City
							hd.startElement("", "", "del_city", atts);							
							hd.endElement("", "", "del_city");
							// Country
							hd.startElement("", "", "del_country", atts);
							hd.endElement("", "", "del_country");
							// Delivery Email
							hd.startElement("", "", "del_email", atts);
							hd.endElement("", "", "del_email");
							// Delivery Phone
							hd.startElement("", "", "del_phone", atts);
							hd.endElement("", "", "del_phone"); 				
							// Delivery Birth Date
							hd.startElement("", "", "del_birthdate", atts);
							hd.endElement("", "", "del_birthdate"); 							
						hd.endElement("", "", "delivery_data");
					hd.endElement("", "", "customer");
					// Order Position
					hd.startElement("", "", "orderpositions", atts);						
						// The country attribute is added after orderpositions has already started,
						// so it lands only on shop_orderposition.
						atts.addAttribute("", "", "country", "CDATA", "DE");						
						hd.startElement("", "", "shop_orderposition", atts);
							// Clearing has to follow the startElement call above: clearing first
							// would drop the country attribute, and skipping it would copy country
							// onto every child element.
							atts.clear();
							// Promo Code
							hd.startElement("", "", "promocode", atts);
							if(params[16] != null) hd.characters(((String)params[16]).toCharArray(),0, ((String)params[16]).length());
							hd.endElement("", "", "promocode");
							// Article Number 
							hd.startElement("", "", "shop_article_no", atts);
							if(params[17] != null) hd.characters(((String)params[17]).toCharArray(),0, ((String)params[17]).length());							
							hd.endElement("", "", "shop_article_no");
							// Product Name							
							hd.startElement("", "", "shop_product_name", atts);
							if(params[18] != null) hd.characters(((String)params[18]).toCharArray(),0, ((String)params[18]).length());
							hd.endElement("", "", "shop_product_name");
							// Price 
							
							String installment_currency_code = (String)params[19]; 
							// The optional currency from params[19] goes only onto shop_price,
							// because atts is cleared again as soon as that element is written.
							if (installment_currency_code != null)
								atts.addAttribute("", "", "currency", "CDATA", installment_currency_code);
							// The pattern has no grouping, so 1234.5 formats as 1234.50 before the
							// separator swap below; the same formatter is reused for the footer
							// amounts.
							DecimalFormat df1 = new DecimalFormat("###0.00");
							// params[20] must be a non-null Double; a null throws, and the catch below
							// rethrows it, since the XML is left with open elements.
							double submittedPrice = Double.valueOf((Double)params[20]).doubleValue();
							// Swapping the dot gives the comma decimal form, so 1234.50 becomes
							// 1234,50.
							String formattedSubmittedPrice = df1.format(submittedPrice).replace('.', ',');							
							hd.startElement("", "", "shop_price", atts);
							hd.characters(formattedSubmittedPrice.toCharArray(),0, formattedSubmittedPrice.length());
							hd.endElement("", "", "shop_price");							
							atts.clear();
							// Tax 
							hd.startElement("", "", "shop_tax", atts);
							if (params[21] != null) {
								// params[21] is an optional Integer tax value written as plain
								// digits; null leaves shop_tax empty.
								int shop_tax = Integer.valueOf((Integer)params[21]).intValue();
								hd.characters(String.valueOf(shop_tax).toCharArray(),0,  String.valueOf(shop_tax).length());
							}
							hd.endElement("", "", "shop_tax");
							// Quantity							
							int quantity = 0;
							hd.startElement("", "", "shop_quantity", atts);
							if(params[22] != null) {
								// params[22] is the quantity; when it is null the quantity stays
								// 0, which also makes amount_orderpositions in the footer 0,00.
								quantity = Integer.valueOf((Integer)params[22]).intValue();
								hd.characters(String.valueOf(quantity).toCharArray(),0,  String.valueOf(quantity).length());
							}
							hd.endElement("", "", "shop_quantity");
						hd.endElement("", "", "shop_orderposition"); 
					hd.endElement("", "", "orderpositions");
				hd.endElement("", "", "order_head");  
				//order footer
				hd.startElement("", "", "order_footer", atts);
					// The position amount is derived, not passed in: price 19.99 and quantity 3
					// give 59.97, written as 59,97.
					double amount_orderpositions = submittedPrice * quantity;
					String formattedAmtOrderPosition = df1.format(amount_orderpositions).replace('.', ',');;
					hd.startElement("", "", "amount_orderpositions", atts);
					hd.characters(formattedAmtOrderPosition.toCharArray(),0,  formattedAmtOrderPosition.length());
					hd.endElement("", "", "amount_orderpositions"); 	
					hd.startElement("", "", "coupon", atts);					
					// coupon is always the fixed text 0,00 and consumes no parameter.
					hd.characters("0,00".toCharArray(),0,  "0,00".length());
					hd.endElement("", "", "coupon"); 		
					// params[23] is the shipping price as a Double; as with the item price, a null
					// throws and is rethrown as IllegalArgumentException.
					double submittedShippingPrice = Double.valueOf((Double)params[23]).doubleValue();
					String formattedSubmittedShippingPrice = df1.format(submittedShippingPrice).replace('.', ',');
					hd.startElement("", "", "shipping", atts);					
					hd.characters(formattedSubmittedShippingPrice.toCharArray(),0, formattedSubmittedShippingPrice.length());
					hd.endElement("", "", "shipping"); 
					hd.startElement("", "", "dispatchroute", atts);
					// dispatchroute is fixed text, and premium_number below is always empty.
					hd.characters("DHL".toCharArray(),0, "DHL".length());
					hd.endElement("", "", "dispatchroute"); 
					hd.startElement("", "", "premium_number", atts);
					hd.endElement("", "", "premium_number");
					// params[24] is written as the total exactly as given; it is not recomputed
					// from the position amount, coupon and shipping, so the caller must keep these
					// consistent.
					double orderAmount = Double.valueOf((Double)params[24]).doubleValue();					
					String formattedOrderAmount = df1.format(orderAmount).replace('.', ',');;
					hd.startElement("", "", "amount_total", atts);
					hd.characters(formattedOrderAmount.toCharArray(),0,  formattedOrderAmount.length());
					hd.endElement("", "", "amount_total"); 			
				hd.endElement("", "", "order_footer");				
		} catch(Exception e) {
			e.printStackTrace();
			throw new IllegalArgumentException("Order record could not be written", e);
		}		
	}else
		throw new IllegalArgumentException("Incorrect Number of parameters passed");	
		// Reached only when every element was written; the caller gets back the same handler it
		// passed in, ready for further events.
		return hd;
	}
}
