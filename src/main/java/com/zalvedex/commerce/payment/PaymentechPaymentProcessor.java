/*
 * Turns a payment request into a fixed-width authorization record, writes it to the parent
 * server's payment socket and waits for the reply to appear in a response table. handleConnection
 * drives the flow. It reads the request Hashtable from the client and moves the order through
 * three status values. It calls buildRecord, which first has addOrderToHashtable load the order
 * and add card, amount, currency, address and check fields to that same Hashtable. It then sends
 * the record, polls responseLookup once a second and returns the found row, or a servererror
 * entry, to the client. All per-request data travels in the Hashtable, so the instance holds no
 * state between requests.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.paymenttech.PaymentechCountry;
import com.zalvedex.util.paymenttech.PaymentechCurrency;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.Hashtable;

public class PaymentechPaymentProcessor implements PaymentProcessor
{

	/**
	 * Card type ids as returned by CreditCard.getCreditCardTypeId; convertCCTypeIdToMOP and the
	 * card security check in addOrderToHashtable compare against them.
	 */
	public static final int MASTERCARD = 1;
	public static final int VISA = 2;
	public static final int DISCOVER = 3;
	public static final int AMERICANEXPRESS = 4;
	
	/**
	 * Written into the one-character transaction type field of every record.
	 */
	public static final String TRANSACTION_TYPE  = "7";
	
	/**
	 * Response polling makes at most 20 checks one second apart, so a missing reply is given up on
	 * after about 20 seconds.
	 */
	public static final int RESPONSE_CHECK_WAIT = 1000;  //milliseconds
	public static final int RESPONSE_CHECK_MAX = 20;
	/**
	 * Limits for the send loop in handleConnection: up to 20 send attempts, with at most 20 loop
	 * passes of one-second status checks while the socket is being restarted.
	 */
	public static final int RECONNECT_CHECK_WAIT = 1000;  //milliseconds
	public static final int RECONNECT_CHECK_MAX = 20;
	public static final int RECONNECT_RETRY_MAX = 20;
	
	/**
	 * Used when the order has no division or the division has no currency code; US_CURRENCY_CODE
	 * is the default taken in addOrderToHashtable.
	 */
	public static final String US_CURRENCY_CODE = "840";
	public static final String CA_CURRENCY_CODE = "124";
	public static final int CA_DIVISION = 80449;

	/**
	 * Maps a card type id to the two-letter method-of-payment code; for example 2 (VISA) gives
	 * "VI", and an unknown id gives "", which buildRecord pads to two spaces.
	 */
	public String convertCCTypeIdToMOP (int pCCTypeId)
	{
		
			String mop = ""; // stays empty for unknown card types
				
		if (pCCTypeId == MASTERCARD)
		{
			mop = "MC";
		}
		else if (pCCTypeId == VISA)
		{
			mop = "VI";
		}
		else if (pCCTypeId == DISCOVER)
		{
			mop = "DI";
		}
		else if (pCCTypeId == AMERICANEXPRESS)
		{
			mop = "AX";
		}

		return mop;

	}

	/**
	 * Loads the order referenced by pData and adds the fields needed for the Paymentech record.
	 * 
	 * @param pData 
	 */
	public boolean addOrderToHashtable(Hashtable pData) throws InvalidOrderPaymentTypeException,InvalidCardDetailsException 
	{
		// Returns true only after every record field has been put into pData. It returns false
		// when the order can't be loaded or a SQLException occurs, and it throws for bad card data
		// or an unsupported payment type; fields added before a throw stay in pData.
		boolean success = false;
		String countryCode = null;
		PaymentechCountry pc = new PaymentechCountry();
		PaymentInfo pi = null;
		boolean error = false;
		OrderHandler oh = null;
		Order clientOrder = null;
		Profile billProfile = null;
		double orderTotal = 0;
		Connection conn = null;
		Database connDatabase = null;
		int orderId  = 0 ;
		String currencyCode = null;
		
		try
		{
			oh = new OrderHandler();
			clientOrder = new Order();
			// pData must carry the order id as a numeric String; a missing or non-numeric value
			// throws NumberFormatException, which propagates unchecked to the caller.
			orderId = Integer.parseInt((String)pData.get(PaymentConstants.ORDER_ID));
			// This return happens before any database connection is opened, so the finally block
			// finds connDatabase null and has nothing to close.
			if (!oh.getOrder(clientOrder, orderId))
			{
				System.out.println("PaymentechPaymentProcessor.addOrderToHashtable:  Error getting order " + orderId);
				error = true;
				return false;
			}
			orderTotal = oh.calculateOrderTotal(clientOrder, true);
			pi = clientOrder.getPaymentInfo();
			billProfile = pi.getBillingProfile();		
			//	get a connection and gather reference data
			connDatabase = new Database();
			connDatabase.dbInit();
			conn = connDatabase.getConnection();
			// get the country code from the db
			countryCode = pc.getCountryCode(conn, billProfile.getCountryId());
			// A country id with no code becomes "" so the record gets a blank country field rather
			// than failing.
			if (countryCode != null) {
				countryCode = countryCode.toUpperCase();
			}
			else {
				countryCode = "";
			}
			
			// the division determines the currency code sent to paymentech
			
			clientOrder.getDivisionId();
			// The division picks the currency; for example a division whose currency lookup
			// returns "124" sends that code, while a null division or a blank result falls back to
			// "840".
			Integer divisionId = clientOrder.getDivisionId();
			PaymentechCurrency pCurr = new PaymentechCurrency();
			
			System.out.println("Inside addOrderToHashtable divisionId "+divisionId); 
			if (divisionId !=null) {
				currencyCode = pCurr.getCurrencyCode(conn, divisionId);
			}
			if ((currencyCode == null) || currencyCode.trim().equals("")) {
				// default to the US currency code when not set
				currencyCode = US_CURRENCY_CODE;
				
			}
			System.out.println("Inside addOrderToHashtable after getCurrencyCode currencyCode "+currencyCode); 

		} 
		catch (SQLException sqle)
		{
			System.out.println("PaymentechPaymentProcessor.addOrderToHashtable:  SQLException:  " + sqle.getMessage());
			error = true;
		} 
		finally // Return reusable connection before we do something with
		// response
		{
			// Closing here, before card decryption and record building, gives the connection back
			// as soon as the lookups are done; the remaining steps use only the loaded order
			// objects.
			if (connDatabase != null)
			{
				connDatabase.dbClose(); 
				if (conn != null)
				{
					conn = null;
				}

			}

		}
		// After a SQLException the error flag skips all field building and the method returns
		// false, which makes buildRecord return "".
		if (!error && clientOrder != null && pi != null && billProfile != null )		
		{
			CreditCard cc = pi.getCreditCard();
			int paymentType = pi.getPaymentTypeId();	
			
			pData.put("mop", convertCCTypeIdToMOP(cc.getCreditCardTypeId()));
			String strCardNumber = cc.getCardNumber();
			String keyIndex = cc.getKeyIndex();
			int expMonth = cc.getExpMonth();
			int expYear = cc.getExpYear();

			// A plain card number is used as is, with the card's expiry; otherwise the
			// encrypted number is decrypted, with the key-index service when a key index exists
			// and the local crypt otherwise.
			if (strCardNumber == null)
			{
				strCardNumber = cc.getEncCardNumber();
				if (keyIndex != null) {
					strCardNumber = PCICryptWrapper.getInstance().decryptText(strCardNumber, keyIndex);
					String strExpMonth = PCICryptWrapper.getInstance().decryptText(cc.getEncExpMonth(), keyIndex);
					String strExpYear = PCICryptWrapper.getInstance().decryptText(cc.getEncExpYear(), keyIndex);
					
					// Blank or null decrypted expiry parts are rejected here, before
					// Integer.valueOf, which would otherwise throw NumberFormatException on them.
					if ((strExpMonth == null) ||
						(strExpMonth != null && strExpMonth.trim().equals("")) ||
						(strExpYear == null) ||
						(strExpYear != null && strExpYear.trim().equals(""))
						) {
						success = false;
						throw new InvalidCardDetailsException("Crypt service returned null / invalid card details for orderid:  " + orderId);	
					}
					expMonth = Integer.valueOf(strExpMonth).intValue();
					expYear = Integer.valueOf(strExpYear).intValue();
				}
				else {
					strCardNumber = CreditCardCrypt.decryptText(strCardNumber);
					expMonth = cc.getExpMonth();
					expYear = cc.getExpYear();
				}
			}
			
			// This check covers all three sources: the plain number, the key-index result and the
			// local decryption result.
			if ((strCardNumber == null) || 
				(strCardNumber != null && strCardNumber.trim().equals(""))
				) {
				success = false;
				throw new InvalidCardDetailsException("Crypt service returned null / invalid card details for orderid:  " + orderId);	
			}
			pData.put("accountnumber", strCardNumber);
			// The formatted expiry is later cut or padded to a four-character field by
			// buildRecord.
			pData.put("expirationdate", CDSTextUtils.formatCCExp(new Integer(expMonth), new Integer(expYear)));
			pData.put("divisionnumber", ""+clientOrder.getDivisionId());
			
			// The pattern has no decimal part, so the amount is written in whole cents; for
			// example a total of 25.5 becomes 2550.0 and is written as "2550".
			DecimalFormat df = new DecimalFormat( "#####" );

			// Payment type 2 charges the order total; types 9 and 5 use the fixed amount; any
			// other type throws after the card fields are already in pData.
			if ( paymentType == 2)
			{
				pData.put("amount", df.format(orderTotal* 100.00));
			}
			else if ( paymentType == 9 || paymentType == 5)
			{
				// fixed amount of 100 (1.00) for these payment types
				pData.put("amount", "100");
			}
			else
			{
				throw new InvalidOrderPaymentTypeException("Invalid Payment Type for Paymentech:  " + paymentType);
			}
				
			
			pData.put("currencycode", currencyCode);
			pData.put("transactiontype",TRANSACTION_TYPE);
			// encryption flag is left blank
			pData.put("encryptionflag", "");
			pData.put("fraudindicator", "");
			// action code is always A
			pData.put("actioncode", "A");
			pData.put("reserved", "");
			
			String phone = billProfile.getPhone();
			String firstName = billProfile.getFirstName();
			String middleName = billProfile.getMiddleName();
			String lastName = billProfile.getLastName();
			String fullName = "";
			String address1 = nvl(billProfile.getAddress1());
			String address2 = nvl(billProfile.getAddress2());
			String city = nvl(billProfile.getCity());
			String state = nvl(billProfile.getState());
			String zip = nvl(billProfile.getPostalCode());

			// Only digits are kept and fitted to a 10-character block, so an extension is appended
			// after that block. For example, "(555) 123-4567" with extension "12" becomes
			// "555123456712", which buildRecord fits to 14 characters.
			if (phone != null && !phone.equals("")) {
				pData.put("telephonetype", "D");
				StringBuffer phoneBuffer = new StringBuffer(phone);
				CDSTextUtils.removeNonDigits(phoneBuffer);
				phoneBuffer = new StringBuffer(CDSTextUtils.fitToSpace(phoneBuffer.toString(), 10, 1, ' '));
				if (billProfile.getPhoneExt() != null) {
					phoneBuffer.append(billProfile.getPhoneExt());
				}
				pData.put("telephonenumber", phoneBuffer.toString());
			}
			else {
				pData.put("telephonetype", "");
				pData.put("telephonenumber", "");
			}
			/*
			 * full name is "FIRST MIDDLE *LAST", upper case
			 */
			if (firstName != null) {
				// Each part is trimmed as it is added, and the result is trimmed again after the
				// middle name. A missing first name therefore leaves no leading space: first null,
				// middle "B" and last "Lee" give " B", then "B", then "B *Lee", written as "B
				// *LEE".
				fullName = fullName + firstName.trim();
			}	
			if (middleName != null) {
				// middle name goes after the first name
				fullName = fullName + " " + middleName.trim();
			}	
			fullName = fullName.trim();
			if (lastName != null) {
				// last name is marked with a leading '*'
				fullName = fullName + " *" + lastName.trim();
			}	
			fullName = fullName.trim().toUpperCase();

			pData.put("nametext", fullName);
			pData.put("addressline1", address1.trim().toUpperCase());
			pData.put("addressline2", address2.trim().toUpperCase());
			pData.put("countrycode",countryCode);
			pData.put("city", city.trim().toUpperCase());
			
			pData.put("state", state.trim().toUpperCase());
			pData.put("zipcode", zip.trim().toUpperCase());
			
			// pData must also carry numeric "checkavs" and "checkfraud" strings; a missing value
			// throws NumberFormatException.
			int avsCheck = Integer.parseInt((String) pData.get("checkavs"));
			int fraudCheck = Integer.parseInt((String) pData.get("checkfraud"));

			// full AVS only when requested, zip-only AVS otherwise
			if (avsCheck == PaymentConstants.AVS_FULL) 
			{
				// Exactly one of the AB or AZ keys is added per call, so buildRecord writes either
				// the full address section or the short zip section.
				pData.put("AB","AB");	
			}
			else if (avsCheck == PaymentConstants.AVS_ZIPONLY) 
			{
				pData.put("AZ","AZ");	
			}		
			else {
				pData.put("AZ","AZ");	
			}
			

			if (fraudCheck == PaymentConstants.FRAUD_YES) 
			{
				pData.put("FR","FR");
				// The presence flag is set only for VISA and DISCOVER. The security value itself
				// is not set here, so it must already be in pData from the client request.
				if (cc.getCreditCardTypeId() == VISA || cc.getCreditCardTypeId() == DISCOVER) {
					pData.put("cardsecuritypresence", "1");
				}
			}
			success = true;
		}
		return success;
	}
	
	/**
	 * @param pData
	 * @return tempString
	 * @throws InvalidCardDetailsException 
	 * @throws InvalidOrderPaymentTypeException 
	 */
	public String buildRecord (Hashtable pData) throws InvalidOrderPaymentTypeException, InvalidCardDetailsException
	{
		// Returns "" when addOrderToHashtable returns false, and passes its exceptions through.
		// Otherwise the record is "P6 " followed by fixed-width fields read back from pData in a
		// set order, so changing a width or the order shifts every later field.
		String record = "";
		
		StringBuffer temp = null;
		
		if (addOrderToHashtable(pData))
		{
			// the command to be carried out is tacked on to the string
			temp = new StringBuffer ("P6 ");
		
			// The order id is zero-padded to eight digits before the 16-character field; for
			// example 1234 becomes "00001234".
			DecimalFormat orderdf = new DecimalFormat( "00000000" );
			Integer orderId = new Integer((String) pData.get(PaymentConstants.ORDER_ID));
			String orderIdStr = orderdf.format(orderId.intValue());
		
			// The fixed part is 3 + 16 + 2 + 19 + 4 + 6 + 12 + 3 + 1 + 3 + 1 + 1 + 1 = 72
			// characters before any optional section.
			temp = temp.append(CDSTextUtils.fitToSpace(orderIdStr, 16, 0, ' '));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("mop"), 2, 0, ' '));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("accountnumber"), 19, 0, ' '));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("expirationdate"), 4, 0, ' '));
			// Division, amount and currency are fitted with alignment 1 and '0' padding, unlike
			// the text fields, which use 0 and spaces.
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("divisionnumber"), 6, 1, '0'));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("amount"), 12, 1, '0'));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("currencycode"), 3, 1, '0'));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("transactiontype"), 1, 1, ' '));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("encryptionflag"), 3, 0, ' '));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("fraudindicator"), 1, 0, ' '));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("actioncode"), 1, 0, ' '));
			temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("reserved"), 1, 0, ' '));
			// The full address section adds "AB" plus 1 + 14 + 30 + 30 + 28 + 2 + 20 + 2 + 10
			// characters, which is 139 in all.
			String ABIndicator = (String)pData.get("AB");

			// full AVS section
			if (ABIndicator != null  && ABIndicator.equals("AB")) 
			{
				temp = temp.append("AB");
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("telephonetype"), 1, 0, ' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("telephonenumber"), 14, 0, ' '));
			
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("nametext"), 30, 0, ' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("addressline1"), 30, 0, ' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("addressline2"), 28, 0, ' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("countrycode"),2,0,' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String)pData.get("city"),20,0,' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("state"), 2, 0, ' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("zipcode"), 10, 0, ' '));
			}
		
			// The zip section adds "AZ" plus 10 + 2 characters, 14 in all, and repeats the zip and
			// country already gathered for the full section.
			String AZIndicator = (String)pData.get("AZ");

			// zip-only AVS section
			if (AZIndicator != null  && AZIndicator.equals("AZ")) 
			{
				temp = temp.append("AZ");
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("zipcode"), 10, 0, ' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("countrycode"),2,0,' '));
			}

			// The fraud section adds "FR" plus 1 + 4 characters, 7 in all, and is written only
			// when checkfraud asked for it.
			String FRIndicator = (String)pData.get("FR");

			// fraud / card security section
			if (FRIndicator != null  && FRIndicator.equals("FR")) 
			{
				temp = temp.append("FR");
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("cardsecuritypresence"), 1, 0, ' '));
				temp = temp.append(CDSTextUtils.fitToSpace((String) pData.get("cardsecurityvalue"), 4, 0, ' '));
			}

			record = temp.toString();
		}
		return record;
	}

	public Hashtable responseLookup(Connection pConn, int pOrderId) throws SQLException
	{
		// Reads only the first row for the order and returns null when there is none;
		// handleConnection treats null as "reply not here yet". Each column is concatenated onto
		// "", so a SQL NULL column is stored as the text "null".
		Hashtable responseData = null;
		
		PreparedStatement statement = null;
		ResultSet rs = null;
		String sqlQuery = "SELECT * FROM paymentech_response WHERE order_id = ?";
		statement = pConn.prepareStatement (sqlQuery);
		statement.setInt (1, pOrderId);
		rs = statement.executeQuery();
		
		if (rs.next())
		{
			responseData = new Hashtable();
			responseData.put(PaymentConstants.ORDER_ID, "" + rs.getInt("order_id"));
			responseData.put("responsereasoncode", "" + rs.getString("response_reason_code"));
			responseData.put("responsedate", "" + rs.getString("response_date"));
			responseData.put("authverificationcode", "" + rs.getString("auth_verification_code"));
			responseData.put("avsaavresponsecode", "" + rs.getString("avs_aav_response_code"));
			responseData.put("cardsecurityresponse", "" + rs.getString("card_security_value_response"));
			responseData.put("accountnumber","" + rs.getString("account_number"));
			responseData.put("expirationdate","" + rs.getString("expiration_date"));
			responseData.put("mop", "" + rs.getString("method_of_payment"));
			responseData.put("recurringpaymentadvice", "" + rs.getString("recuring_payment_advice_code"));
			responseData.put("storedvaluecurrentbalance", "" + rs.getString("stored_value_current_balance"));
			responseData.put("storedvaluepreviousbalance", "" + rs.getString("stored_value_previous_balance"));
			responseData.put("cavvresponsecode", "" + rs.getString("cavv_response_code"));
		}

		return responseData;
	}


	/*
	 * Reads the client request, sends the built record to Paymentech, polls the
	 * paymentech_response table for the result and returns it to the client.
	 */
	public boolean handleConnection(ProcessConnection pConnection)
	{
		// Order status moves to 9010 before the record is built, to 9020 once the record is sent
		// and to 9030 when a reply row is found. A failed status update skips the rest of the
		// work. The return value reports only whether the reply to the client was written.
		if (pConnection.getParentServer().getDebug())
		{
			System.out.println("\t" + pConnection.getName() + ":  handleConnection:  start");
		}
		BufferedWriter out = null;
		boolean sent = false;
		try
		{
			// A null request skips all processing, and a null response is then sent back to the
			// client.
			Hashtable data = PaymentCommunication.readData (pConnection.getInput());
			Hashtable clientResponse = null;
			
			if (data != null)
			{
				try
				{
					int orderId = Integer.parseInt((String) data.get(PaymentConstants.ORDER_ID));
					if (EpipeOrderStatusTools.updateOrderStatus(orderId, 9010))
					{
						if (pConnection.getParentServer().getDebug())
						{
							System.out.println("\t" + pConnection.getName() + ":  handleConnection:  building record");
						}
						String record = buildRecord (data);
						// An empty record, which means the order could not be loaded, is logged
						// and nothing is sent, leaving clientResponse null.
						if (record != null && !record.equals(""))
						{
							if (pConnection.getParentServer().getDebug())
							{
								System.out.println("\t" + pConnection.getName() + ":  handleConnection:  String to send to Paymentech built, length=" +  record.length());	
							}
							else
							{
								System.out.println("\t" + pConnection.getName() + ":  handleConnection:  sent String to Paymentech.");
							}
							
							// Sending down the record to the server
							
							int connectCount = 0;
							boolean paySent = false;
							int tempSeverStatus = PaymentServer.SERVER_RUNNING;
							// The loop ends on a successful send, on SERVER_ERROR, after 20 send
							// attempts or after 20 loop passes. After a failed send that throws no
							// IOException the status stays RUNNING, so the send is retried at
							// once.
							for (int loopCount = 0; connectCount < RECONNECT_RETRY_MAX && loopCount < RECONNECT_CHECK_MAX && tempSeverStatus != PaymentServer.SERVER_ERROR && !paySent; loopCount++)
							{
								if (tempSeverStatus == PaymentServer.SERVER_RUNNING)
								{
									try
									{
										if (pConnection.getParentServer().getDebug())
										{
											System.out.println("\t" + pConnection.getName() + ":  handleConnection:  PaymentSocket=" + pConnection.getParentServer().getPaymentSocket());
										}
										// A new writer is wrapped around the server's current
										// socket on each attempt, so a socket replaced by a
										// restart is picked up.
										out = new BufferedWriter (new OutputStreamWriter (pConnection.getParentServer().getPaymentSocket().getOutputStream()));
										paySent = PaymentCommunication.sendStringData(out, record);
										if (!paySent)
										{
											System.out.println("\t" + pConnection.getName() + ":  handleConnection: Paymentech send failed");
										}
									}
									catch (IOException e)
									{
										System.out.println("\t" + pConnection.getName() + ":  handleConnection: Paymentech IOException: " + e.getMessage());
										// The status returned by the restart request decides
										// whether the next pass sends again or waits.
										tempSeverStatus = pConnection.getParentServer().serverStatus(PaymentServer.SERVER_NEED_RESTART, pConnection.getConnectTime());
									}
									connectCount++;
									// Resetting the counter before the loop's increment leaves it
									// at 1, so each waiting phase allows at most 19 one-second
									// status checks.
									loopCount = 0;
								}
								else
								{
									try
									{
										Thread.sleep(RECONNECT_CHECK_WAIT);
									}
									catch (InterruptedException ie)
									{
										System.out.println("\t" + pConnection.getName() + ":  handleConnection:  InterruptedExeption while waiting for reconnection:  " + ie.getMessage());
										PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
										"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, "InterruptedExeption while waiting for reconnection:  " + ie.getMessage(), pConnection.getClientApplication());
									}
									// Rechecking the status after each wait is the only way the
									// loop can leave the waiting branch.
									tempSeverStatus = pConnection.getParentServer().serverStatus(PaymentServer.SERVER_CHECK);
									System.out.println("\t" + pConnection.getName() + ":  handleConnection: tempSeverStatus=" + tempSeverStatus);
								}
							}
			
		
							// wait for the response from the server
							if (paySent)
							{
								if (pConnection.getParentServer().getDebug())
								{
									System.out.println("\t" + pConnection.getName() + ":  handleConnection:  paySent=" + paySent);
								}
								if (EpipeOrderStatusTools.updateOrderStatus(orderId, 9020))
								{
									try
									{
										int responseCheckCount = 0;
										Database database = null;
										Connection conn = null;
										database = new Database();
										
										try
										{
											database.dbInit();
											conn = database.getConnection();
											// Lookup comes before the sleep, so each check costs
											// one second even when the row is found, and 20 misses
											// take about 20 seconds.
											while(clientResponse == null && responseCheckCount < RESPONSE_CHECK_MAX)
											{
												if (pConnection.getParentServer().getDebug())
												{
													System.out.println("\t" + pConnection.getName() + ":  handleConnection:  waiting for response " + responseCheckCount);
												}
												
												// poll for the response, then wait before the next check
												clientResponse = responseLookup(conn, orderId);
												Thread.sleep(RESPONSE_CHECK_WAIT);
												responseCheckCount++;
											}
										}
										catch (SQLException sqle)
										{
											System.out.println("\t" + pConnection.getName() + ":  handleConnection:  SQLException:  " + sqle.getMessage());
											PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
											"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, "SQLException:  " + sqle.getMessage(), pConnection.getClientApplication());
										}
										finally
										{
											// The database is closed whether polling ended by a
											// reply, by the limit or by a SQLException.
											if (database != null)
											{
												database.dbClose();
												if (conn != null)
												{
													conn = null;
												}
											}
										}
									
										// After a SQLException clientResponse is still null, so
										// that case is also reported as no response and a restart
										// is requested.
										if (clientResponse != null) {
											EpipeOrderStatusTools.updateOrderStatus(orderId, 9030);										
										}
										else
										{	
											
											// A missing reply triggers a restart request on the
											// shared server, and the client receives only the
											// servererror entry.
											pConnection.getParentServer().serverStatus(PaymentServer.SERVER_NEED_RESTART, pConnection.getConnectTime());
											clientResponse = new Hashtable();
											clientResponse.put("servererror", "handleConnection: Never received response from Paymentech");
											System.out.println("\t" + pConnection.getName() + ":  handleConnection:  Never received response from Paymentech");
											PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(), 
											"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, "Never received response from Paymentech", pConnection.getClientApplication());
										}
									}
									catch (InterruptedException ie)
									{
										// An interrupted sleep skips both the 9030 update and the
										// restart request, so clientResponse is still null when it
										// is sent to the client.
										System.out.println("\t" + pConnection.getName() + ":  handleConnection:  InterruptedExeption:  " + ie.getMessage());
										PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
										"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, "InterruptedExeption:  " + ie.getMessage(), pConnection.getClientApplication());
									}
								}
								if (pConnection.getParentServer().getDebug())
								{
									System.out.println("\t" + pConnection.getName() + ":  handleConnection:  clientResponse=" + clientResponse);
								}
							}
							else
							{
								System.out.println("\t" + pConnection.getName() + ":  handleConnection:  skipping readStringData because sendStringData=" + paySent);	
								PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
								"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, "skipping readStringData because sendStringData=" + paySent, pConnection.getClientApplication());
							}
						}
						else
						{
							System.out.println("\t" + pConnection.getName() + ":  handleConnection:  skipping Paymentech send, built record is blank");
							PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
								"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, "skipping Paymentech send, built record is blank", pConnection.getClientApplication());								
						}
					}
					else
					{
						System.out.println("\t" + pConnection.getName() + ":  handleConnection:  Error updating Order Status order=" + orderId);
						PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
								"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, "Error updating Order Status order=" + orderId, pConnection.getClientApplication());
					}
				}
				catch (Exception e)
				{
					System.out.println("\t" + pConnection.getName() + ":  handleConnection: " + e.getClass().getName() + ":  " + e.getMessage());
					PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
					"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, e.getClass().getName() + ":  " + e.getMessage(), pConnection.getClientApplication());
					// Any other failure, including the invalid-card and payment-type exceptions,
					// becomes a servererror entry; a response row already found keeps its fields
					// and gains this entry.
					if (clientResponse == null)
					{
						clientResponse = new Hashtable();
					}
					clientResponse.put("servererror", "handleConnection: " + e.getClass().getName() + ":  " + e.getMessage());
				}
			}
			// The response is sent whatever happened above, so it may be null, a reply row or an
			// error table.
			sent = PaymentCommunication.sendData(null, pConnection.getOutput(), clientResponse);
		}
		catch (IOException ioe)
		{
			System.out.println("\t" + pConnection.getName() + ":  handleConnection: " + ioe.getClass().getName() + ":  " + ioe.getMessage());
			PaymentServerLogger.write(pConnection.getClient().getInetAddress().toString(), pConnection.getParentServer().getClientPort(),
			"PaymentechPaymentProcessor", "handleConnection()", PaymentServerLogger.ERROR, ioe.getClass().getName() + ":  " + ioe.getMessage(), pConnection.getClientApplication());
		}
		
		return sent;
	}

	protected static String nvl(Object value)
	{
		// Null becomes "" and any other value its string form, so the address fields can be
		// trimmed and upper-cased without null checks.
		return value == null ? "" : "" + value;
	}
}
