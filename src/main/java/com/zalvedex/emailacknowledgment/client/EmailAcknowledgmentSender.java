/*
 * Builds the parameter map for an order confirmation email and hands it to a remote EJB that sends
 * it. The public sendEmail entry point calls send, which looks up the home interface and creates a
 * remote reference. send then fills a map of attribute-path keys from the order's first item, its
 * billing profile, amount, creation date, payment type and two address blocks. getAddress formats
 * those address blocks. sendEmail logs the naming, remote and create failures instead of passing
 * them on. isMagazineOrder is a separate static check on the same first item.
 */
package com.zalvedex.emailacknowledgment.client;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.common.factory.ExternalEJBHomeFactory;
import com.zalvedex.emailacknowledgment.interfaces.EmailConfirmSender;
import com.zalvedex.emailacknowledgment.interfaces.EmailConfirmSenderHome;

import java.io.Serializable;
import java.rmi.RemoteException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.ejb.CreateException;
import javax.naming.Context;
import javax.naming.NamingException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 *
 * Wrapper class to make the calls to the EmailConfirmSender EJB and put together the
 * data for the confirmation email
 *
 */
public class EmailAcknowledgmentSender implements Serializable {
    /**
     * Used only by sendEmail to record the three checked failures it swallows.
     */
    private static final Log log = LogFactory.getLog(EmailAcknowledgmentSender.class);

    private static Context context = null;

    /**
     * @param order
     */
    protected void send(Order order) throws NamingException, RemoteException, CreateException {

        // Get EmailConfirmSenderHome
        Object home = ExternalEJBHomeFactory.getInstance().lookup(EmailConfirmSenderHome.JNDI_NAME, EmailConfirmSenderHome.class);
        // A new remote reference is looked up and created on every send call; nothing is cached
        // between calls.
        EmailConfirmSender emailConfirmSenderRemote = ((EmailConfirmSenderHome) home).create();

        // Keys are attribute-path strings that name where each value goes on the remote side. The
        // raw map is passed unchanged to sendConfirmationEmail.
        Map parms = new HashMap();

        //Variables for building HashMap for EmailConfirm
        System.out.println( "Inside EmailAcknowledgmentSender send" );
        System.out.println( "Inside EmailAcknowledgmentSender send EmailConfirmSenderHome.JNDI_NAME " + EmailConfirmSenderHome.JNDI_NAME );

        // Only the first item group and its first item are read. An order with no groups or no
        // items throws ArrayIndexOutOfBoundsException, and sendEmail does not catch it.
        OrderItemGroup oig = order.getOrderItemGroups()[0];
        OrderItem item = oig.getOrderItems()[0];
        parms.put("Action.Attributes:name=targeterId", "2");
        parms.put("Marketing.Attributes:name=productNumber", item.getSubmittedProductTypeId().toString());
        System.out.println( "Inside EmailAcknowledgmentSender send item.getSubmittedProductTypeId().toString() " + item.getSubmittedProductTypeId().toString() );
        // Salutation, both name pairs and the recipient address all come from the billing profile,
        // not the shipping profile.
        parms.put("Template.Attributes:name=parameters,parameterName=salutation", order.getPaymentInfo().getBillingProfile().getPrefix());
        System.out.println( "Inside EmailAcknowledgmentSender send order.getPaymentInfo().getBillingProfile().getPrefix() " + order.getPaymentInfo().getBillingProfile().getPrefix() );
        parms.put("Template.Attributes:name=parameters,parameterName=BILL_FIRST", order.getPaymentInfo().getBillingProfile().getFirstName());
        System.out.println( "Inside EmailAcknowledgmentSender send order.getPaymentInfo().getBillingProfile().getFirstName() " + order.getPaymentInfo().getBillingProfile().getFirstName() );
        parms.put("Template.Attributes:name=parameters,parameterName=BILL_LAST", order.getPaymentInfo().getBillingProfile().getLastName());
        System.out.println( "Inside EmailAcknowledgmentSender send order.getPaymentInfo().getBillingProfile().getLastName() " + order.getPaymentInfo().getBillingProfile().getLastName() );

		parms.put("Email.Attributes:name=recipient,no=1", order.getPaymentInfo().getBillingProfile().getEmail());
        System.out.println( "Inside EmailAcknowledgmentSender send order.getPaymentInfo().getBillingProfile().getEmail() " +  order.getPaymentInfo().getBillingProfile().getEmail() );
		
		// The product code from the first item is turned into display text for the PRODUCT field.
		// That same code also feeds productNumber above.
		String productDescription = OrderUtils.getProductDescription(item.getSubmittedProductTypeId().intValue());
		parms.put("Template.Attributes:name=parameters,parameterName=PRODUCT", productDescription);
		// Formats the amount as US currency with a dollar sign, grouping commas and two decimals.
		// For example, 1234.5 becomes "$1,234.50".
		NumberFormat currency = NumberFormat.getCurrencyInstance( Locale.US );
		parms.put("Template.Attributes:name=parameters,parameterName=AMOUNT", currency.format( order.getOrderAmount()));
		parms.put("Template.Attributes:name=parameters,parameterName=FIRST", order.getPaymentInfo().getBillingProfile().getFirstName());
		parms.put("Template.Attributes:name=parameters,parameterName=LAST", order.getPaymentInfo().getBillingProfile().getLastName());
		// Produces a four-digit year, a two-digit month and a two-digit day joined by dashes. The
		// formatter is local to each call.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		parms.put("Template.Attributes:name=parameters,parameterName=ORDER_DATE", sdf.format(order.getCreateDate()));
		String PaymentType = OrderUtils.getPaymentTypeName(order.getPaymentInfo().getPaymentTypeId());
		parms.put("Template.Attributes:name=parameters,parameterName=PAYMENT_TYPE", PaymentType);

		// The ship-to block uses the first group's shipping profile, and the bill-to block uses
		// the billing profile. Both are formatted the same way by getAddress.
		String sTo = getAddress(order.getOrderItemGroups()[0].getShippingProfile());

		String bTo = getAddress(order.getPaymentInfo().getBillingProfile());


		parms.put("Template.Attributes:name=parameters,parameterName=SHIP_TO", sTo);
		parms.put("Template.Attributes:name=parameters,parameterName=BILL_TO", bTo);

        System.out.println( "Inside EmailAcknowledgmentSender send calling sendConfirmationEmail " );
        // A RemoteException from this call propagates to sendEmail, which logs it.
        emailConfirmSenderRemote.sendConfirmationEmail(parms);
    } // end send


    /**
     * Returns a multi-line block: an optional prefix, then first and last name, then each
     * non-blank address line, then "city, state postal". Every line ends with the platform line
     * separator, including the last. Prefix "Dr", first "F", last "L", address1 "A1", a blank
     * address2, city "C", state "S" and postal "P" give "Dr F L", "A1", "C, S P".
     */
    private String getAddress(Profile shipping) {

        String lineFeed = System.getProperty("line.separator");

        StringBuffer sb = new StringBuffer();

        // The prefix is trimmed before it is appended. Address lines are only tested after
        // trimming and are appended with their original spacing.
        if (shipping.getPrefix() != null && shipping.getPrefix().trim().length() > 0) {
            sb.append(shipping.getPrefix().trim());
            sb.append(" ");
        }
        sb.append(shipping.getFirstName());
        sb.append(" ");
        sb.append(shipping.getLastName());
        sb.append(lineFeed);

        if (shipping.getAddress1() != null && shipping.getAddress1().trim().length() > 0) {
            sb.append(shipping.getAddress1());
            sb.append(lineFeed);
        }
        if (shipping.getAddress2() != null && shipping.getAddress2().trim().length() > 0) {
            sb.append(shipping.getAddress2());
            sb.append(lineFeed);
        }
        if (shipping.getAddress3() != null && shipping.getAddress3().trim().length() > 0) {
            sb.append(shipping.getAddress3());
            sb.append(lineFeed);
        }
        if (shipping.getAddress4() != null && shipping.getAddress4().trim().length() > 0) {
            sb.append(shipping.getAddress4());
            sb.append(lineFeed);
        }
        sb.append(shipping.getCity());
        sb.append(", ");
        sb.append(shipping.getState());
        sb.append(" ");
        sb.append(shipping.getPostalCode());
        sb.append(lineFeed);
        return sb.toString();
    }

    /** 
     * Send email and log error.
     * 
     * @param order
     */

    public void sendEmail( Order order ) {
    	// Only the three checked exceptions are logged and swallowed. Runtime exceptions from
    	// send, such as an empty item array, still reach the caller.
    	try {
    		System.out.println( "Inside EmailAcknowledgmentSender sendEmail" );
            send( order );
        } catch (RemoteException e) {
            log.error("RemoteException", e);
        } catch (NamingException e) {
            log.error("Home interface is not bound.", e);
        } catch (CreateException e) {
            log.error("Failed to create Remote object", e);
        }
    }
    
    /**
     * Is this a magazine order?
     * 
     * @param order
     * 
     * @return true iff this is an order for a magazine
     */
    public static boolean isMagazineOrder( Order order ) {
        // Reads the same first group and first item as send, so an order without them throws here
        // as well.
        OrderItemGroup oig = order.getOrderItemGroups()[0];
        OrderItem item = oig.getOrderItems()[0];
        System.out.println( "Inside EmailAcknowledgmentSender isMagazineOrder item.getSubmittedProductTypeId().intValue() " + item.getSubmittedProductTypeId().intValue() );
        return (item.getSubmittedProductTypeId().intValue() == 1); // 1 = magazine
    }

}
