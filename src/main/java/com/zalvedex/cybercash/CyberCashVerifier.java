/*
 * Builds charge, refund and void requests as HTTPS GET URLs with query parameters, sends them to
 * one of two hosts and wraps the response text in a CyberCashProcessingResult. The Order overloads
 * take the amount, card number and MM/YY expiry from the order. The String overloads take them as
 * arguments and URL-encode the non-null ones. Every request method first probes the first host
 * with isServerLive and falls back to the second host unchecked, so each operation makes two HTTPS
 * requests through sendHTTPRequest.
 */
package com.zalvedex.cybercash;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.internal.ssl.Provider;
import com.sun.net.ssl.internal.www.protocol.https.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.security.Security;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class CyberCashVerifier {

	/**
	 * Index 0 is the primary host and index 1 the fallback; every request method chooses between
	 * them through isServerLive.
	 */
	private final String[] HOST = {"10.100.106.21", "10.100.106.22"};

    /**
     * Charges the total from OrderHandler.calculateOrderTotal(order, true), with card data
     * decrypted through the order's CreditCard. The order, its PaymentInfo, card, billing profile
     * and name on card must be non-null.
     */
    public CyberCashProcessingResult ProcessCreditCard(Order order) {
        String cardExp = "";
        // US symbols keep the decimal separator a '.' whatever the default locale. The pattern
        // always gives two decimals and no leading zero, so 12.5 becomes "12.50" and 0.5 becomes
        // ".50".
        DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        OrderHandler orderHandler = new OrderHandler();

        String orderId = order.getOrderId().toString();
        StringBuffer amount = new StringBuffer(df.format(orderHandler.calculateOrderTotal(order, true)));


        PaymentInfo paymentInfo = order.getPaymentInfo();

        CreditCard creditCard = paymentInfo.getCreditCard();

        String cardNumber = creditCard.getDecryptedCardNumber();
        String nameOnCard = creditCard.getNameOnCard();

        int expMonth = creditCard.getDecryptedExpMonth();
        int expYear = creditCard.getDecryptedExpYear();

        // Builds "MM/" and pads one-digit months: 3 gives "03/" and 11 gives "11/". cardExp is
        // still empty here, so appending it adds nothing.
        if (expMonth < 10) {
			cardExp = new StringBuffer().append("0").append(expMonth).append("/").toString();
		} else {
			cardExp = new StringBuffer().append(cardExp).append(expMonth).append("/").toString();
		}

        // Four-digit years lose 2000, so 2025 becomes 25 and 2007 becomes 7, which the next step
        // pads to "07". A two-digit year is left as is, giving "03/25" with the month above.
        if (expYear > 100)
			expYear = expYear - 2000;

        if (expYear < 10) {
			cardExp = new StringBuffer().append(cardExp).append("0").append(expYear).toString();
		} else {
			cardExp = new StringBuffer().append(cardExp).append(expYear).toString();
		}

        Profile billingProfile = paymentInfo.getBillingProfile();

        // The one-argument URLEncoder.encode uses the platform default encoding and turns spaces
        // into '+'.
        nameOnCard = URLEncoder.encode(nameOnCard.trim());

		String address = billingProfile.getAddress1();
		// A null billing field is sent as an empty value; any other is URL-encoded, so '&' or '='
		// inside it stays part of the value.
		if (address == null) {
			address = "";
		} else {
        	address =  URLEncoder.encode(address);
		}

		String city = billingProfile.getCity();
		if (city == null) {
			city = "";
		} else {
			city = URLEncoder.encode(city);
		}

        String state = billingProfile.getState();
        if (state == null) {
			state = "";
		} else {
			state = URLEncoder.encode(state);
		}

		String zipCode = billingProfile.getPostalCode();
		if (zipCode == null) {
			zipCode = "";
		} else {
			zipCode = URLEncoder.encode(zipCode);
		}

		String country = billingProfile.getCountry();
		if (country == null) {
			country = "";
		} else {
			country = URLEncoder.encode(country);
		}

		// The path and query are built first; the scheme and host are prefixed once the live host
		// is known. The amount follows "usd" and an encoded space.
		String strURL = new StringBuffer()
				.append("/thereadersdigestassociation-78/mck-cgi/RDA_ChargeCreditCard.cgi?mo.order-id=")
				.append(orderId)
				.append("&mo.price=usd%20")
				.append(amount)
				.append("&cpi.card-number=")
				.append(cardNumber)
				.append("&cpi.card-exp=")
				.append(cardExp)
				.append("&cpi.card-name=")
				.append(nameOnCard)
				.append("&cpi.card-address=")
				.append(address)
				.append("&cpi.card-city=")
				.append(city)
				.append("&cpi.card-state=")
				.append(state)
				.append("&cpi.card-zip=")
				.append(zipCode)
				.append("&card-country=")
				.append(country)
				.toString();

		// If the primary host's probe body is not exactly "hello", the fallback host is used
		// without a probe of its own.
		if (isServerLive(HOST[0])) {
			strURL = new StringBuffer().append("https://").append(HOST[0]).append(strURL).toString();
		} else {
			strURL = new StringBuffer().append("https://").append(HOST[1]).append(strURL).toString();
		}

        String retval = sendHTTPRequest(strURL);

        // Any response is parsed, including an exception message from sendHTTPRequest; each tag
        // missing from it becomes "Order Failed".
        CyberCashProcessingResult processingResult = new CyberCashProcessingResult(retval);

        return processingResult;
	}

    /**
     * Charges a credit card through CyberCash
     */
    public CyberCashProcessingResult ProcessCreditCard(String inOrderId,
			double amount,
			String cardNumber,
			String cardExp,
			String nameOnCard,
			String address,
			String city,
			String state,
			String zipCode,
			String country) {

		String retval = "";
		String strURL = "";

		String orderId = "";
		String orderStatus = "";
		String errorCode = "";
		String errorMessage = "";

	 	orderId = inOrderId;

		// Every text argument except the order id is null-checked: null becomes an empty value and
		// anything else is URL-encoded. For example, a cardExp of "03/25" is sent as "03%2F25".
		if (cardNumber == null) {
			cardNumber = "";
		} else {
			cardNumber = URLEncoder.encode(cardNumber);
		}

		if (cardExp == null) {
			cardExp = "";
		} else {
			cardExp = URLEncoder.encode(cardExp);
		}

		if (nameOnCard == null) {
			nameOnCard = "";
		} else {
			nameOnCard =  URLEncoder.encode(nameOnCard);
		}

		if (address == null) {
			address = "";
		} else {
			address = URLEncoder.encode(address);
		}

		if (city == null) {
			city = "";
		} else {
			city = URLEncoder.encode(city);
		}

		if (state == null) {
			state = "";
		} else {
			state = URLEncoder.encode(state);
		}

		if (zipCode == null) {
			zipCode = "";
		} else {
			zipCode = URLEncoder.encode(zipCode);
		}

		if (country == null) {
			country = "";
		} else {
			country = URLEncoder.encode(country);
		}

		strURL = new StringBuffer()
				.append("/thereadersdigestassociation-78/mck-cgi/RDA_ChargeCreditCard.cgi?mo.order-id=")
				.append(orderId)
				.append("&mo.price=usd%20")
				.append(new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US)).format(amount))
				.append("&cpi.card-number=")
				.append(cardNumber)
				.append("&cpi.card-exp=")
				.append(cardExp)
				.append("&cpi.card-name=")
				.append(nameOnCard)
				.append("&cpi.card-address=")
				.append(address)
				.append("&cpi.card-city=")
				.append(city)
				.append("&cpi.card-state=")
				.append(state)
				.append("&cpi.card-zip=")
				.append(zipCode)
				.append("&card-country=")
				.append(country)
				.toString();

		if (isServerLive(HOST[0])) {
			strURL = new StringBuffer().append("https://").append(HOST[0]).append(strURL).toString();
		} else {
			strURL = new StringBuffer().append("https://").append(HOST[1]).append(strURL).toString();
		}

        retval = sendHTTPRequest(strURL);

        CyberCashProcessingResult processingResult = new CyberCashProcessingResult(retval);

		return processingResult;

    }

    /**
     * Refunds an amount to a credit card through CyberCash
	 */
    public CyberCashProcessingResult processCredit(String inOrderId,
									double amount,
									String cardNumber,
									String cardExp) {

		String retval = "";
		String strURL = "";

		String orderId = "";
		String orderStatus = "";
		String errorCode = "";
		String errorMessage = "";

	 	orderId = inOrderId;

		if (cardNumber == null) {
			cardNumber = "";
		} else {
			cardNumber = URLEncoder.encode(cardNumber);
		}

		if (cardExp == null) {
			cardExp = "";
		} else {
			cardExp = URLEncoder.encode(cardExp);
		}

		// Refunds go to a separate script and carry only the order id, amount, card number and
		// expiry, with no billing address.
		strURL = new StringBuffer()
				.append("/thereadersdigestassociation-78/mck-cgi/RDA_RefundCreditCard.cgi?mo.order-id=")
				.append(orderId)
				.append("&mo.price=usd%20")
				.append(new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US)).format(amount))
				.append("&cpi.card-number=")
				.append(cardNumber)
				.append("&cpi.card-exp=")
				.append(cardExp)
				.toString();

		if (isServerLive(HOST[0])) {
			strURL = new StringBuffer().append("https://").append(HOST[0]).append(strURL).toString();
		} else {
			strURL = new StringBuffer().append("https://").append(HOST[1]).append(strURL).toString();
		}

        retval = sendHTTPRequest(strURL);

        CyberCashProcessingResult processingResult = new CyberCashProcessingResult(retval);

		return processingResult;

    }

    /**
     * Voids a credit card transaction through CyberCash
     */
    public CyberCashProcessingResult processVoid(String inOrderId, String trxType) {


		String retval = "";
		String strURL = "";

		String orderId = "";
		String orderStatus = "";
		String errorCode = "";
		String errorMessage = "";

	 	orderId = inOrderId;

		// A void carries only the order id and the transaction type, both appended unencoded as
		// given.
		strURL = new StringBuffer()
				.append("/thereadersdigestassociation-78/mck-cgi/RDA_VoidCreditCard.cgi?mo.order-id=")
				.append(orderId)
				.append("&mo.txn-type=")
				.append(trxType)
				.toString();

		if (isServerLive(HOST[0])) {
			strURL = new StringBuffer().append("https://").append(HOST[0]).append(strURL).toString();
		} else {
			strURL = new StringBuffer().append("https://").append(HOST[1]).append(strURL).toString();
		}

        retval = sendHTTPRequest(strURL);

        CyberCashProcessingResult processingResult = new CyberCashProcessingResult(retval);

		return processingResult;
    }

    /**
     * Refunds the order's full computed total. It derives the amount, card number and MM/YY expiry
     * the same way as the Order charge overload, then calls the refund script.
     */
    public CyberCashProcessingResult processCredit(Order order) {
        String cardExp = "";
        DecimalFormat df = new DecimalFormat("###.00", new DecimalFormatSymbols(Locale.US));
        OrderHandler orderHandler = new OrderHandler();

        String orderId = order.getOrderId().toString();
        StringBuffer amount = new StringBuffer(df.format(orderHandler.calculateOrderTotal(order, true)));


        PaymentInfo paymentInfo = order.getPaymentInfo();

        CreditCard creditCard = paymentInfo.getCreditCard();

        String cardNumber = creditCard.getDecryptedCardNumber();

        int expMonth = creditCard.getDecryptedExpMonth();
        int expYear = creditCard.getDecryptedExpYear();

        if (expMonth < 10) {
			cardExp = new StringBuffer().append("0").append(expMonth).append("/").toString();
		} else {
			cardExp = new StringBuffer().append(cardExp).append(expMonth).append("/").toString();
		}

        if (expYear > 100)
			expYear = expYear - 2000;

        if (expYear < 10) {
			cardExp = new StringBuffer().append(cardExp).append("0").append(expYear).toString();
		} else {
			cardExp = new StringBuffer().append(cardExp).append(expYear).toString();
		}

        Profile billingProfile = paymentInfo.getBillingProfile();

		String strURL = new StringBuffer()
				.append("/thereadersdigestassociation-78/mck-cgi/RDA_RefundCreditCard.cgi?mo.order-id=")
				.append(orderId)
				.append("&mo.price=usd%20")
				.append(amount)
				.append("&cpi.card-number=")
				.append(cardNumber)
				.append("&cpi.card-exp=")
				.append(cardExp)
				.toString();

		if (isServerLive(HOST[0])) {
			strURL = new StringBuffer().append("https://").append(HOST[0]).append(strURL).toString();
		} else {
			strURL = new StringBuffer().append("https://").append(HOST[1]).append(strURL).toString();
		}

        String retval = sendHTTPRequest(strURL);

        CyberCashProcessingResult processingResult = new CyberCashProcessingResult(retval);

        return processingResult;
	}

	/**
	 * Performs a GET and returns the whole body. On any exception the exception's message is
	 * returned instead, so callers can tell a failure from a response only by its content.
	 */
	public String sendHTTPRequest(String strURL) {

		String retval = "";
		try {
			// Security.addProvider returns -1 and changes nothing when the provider is already
			// installed, so repeated calls do not stack copies.
			Security.addProvider(new Provider());
			URL url = new URL(null, strURL, new Handler());
			HttpsURLConnection con = (HttpsURLConnection)url.openConnection();
			// Host names are checked with HostNameVerifier, which accepts only a case-insensitive
			// match.
			con.setHostnameVerifier(new HostNameVerifier());
			BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
			String line = null;
			// readLine strips line terminators and lines are joined directly, so a body of "a\nb"
			// comes back as "ab".
			while (( line = rd.readLine()) != null) {
				retval  += line;
			}
			rd.close();
		} catch (Exception e) {
			retval = e.getMessage();
		}

		return retval;
	}

	/**
	 * Reports the host live only if the connection-test body is exactly "hello". Extra text,
	 * whitespace or an exception message all count as down.
	 */
	public boolean isServerLive(String server) {

		boolean success = false;

		String strURL = new StringBuffer().append("https://")
		.append(server)
		.append("/thereadersdigestassociation-78/mck-cgi/rdconnectiontest.cgi").toString();

        String retval = sendHTTPRequest(strURL);
		success = (retval.equals("hello"));

		return success;
	}


}
