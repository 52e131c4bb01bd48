/*
 * Charges an order's credit card through a remote XML payment service and reports the outcome to
 * the calling client. handleConnection reads a request map from the client connection, loads the
 * order, builds a request URL with buildPaymentURL, fetches and parses the service's XML reply,
 * stores it with saveMitecEpagoResponse and sends the reply-derived map back. Order status is
 * advanced through a series of codes as each stage completes, so a stalled order shows the last
 * stage it reached. Most failures end in replyWithErrorLog, which logs the error and still answers
 * the client with a servererror entry. All instances share one static XML parser, and parse calls
 * lock on the class.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.util.CreditCardCrypt;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.ServerIdentity;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 *  Mexico payment processor for the e-pago service.
 */
public class MexicoPaymentProcessor extends ADVAMPaymentProcessor implements PaymentProcessor {
	
	private static final String URL_PROD ="https://ssl.e-pago.com.mx/pgs/cobroXml";
	/**
	 * Used only for Visa/MasterCard in the test environment; test AMEX requests and all production
	 * requests go to URL_PROD.
	 */
	private static final String URL_TEST ="http://dev.mitec.com.mx/pgs/cobroXml";
		
	/**
	 * Created by the first constructor call and then reused by every instance; parse calls lock on
	 * the class because a DocumentBuilder is not meant for concurrent use.
	 */
	private static DocumentBuilder documentBuilder;
	
	public MexicoPaymentProcessor() throws ParserConfigurationException {
		super();
		// Only the first construction configures the factory; later instances skip this block and
		// reuse the existing builder.
		if (documentBuilder==null) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// the response comes from outside: no external entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setExpandEntityReferences(false);
			documentBuilder = factory.newDocumentBuilder();
		}
	}

	//######
	/***
	 *   Helper to form an resulting (error) error message and log it. 
	 */
	private final boolean replyWithErrorLog(ProcessConnection pConnection, Hashtable clientResponse, Exception e, String errorMesage) {
		String fullErrorMessage=errorMesage;
		if(e!=null) {
			// The caller's text is followed directly by the exception class and message, e.g.
			// "Cannot read data form input." + "java.io.IOException:  timeout" with no space
			// between them.
			fullErrorMessage = new StringBuffer().append(errorMesage).append(e.getClass().getName()).append(":  ").append(e.getMessage()).toString();
		}
		System.out.println ( new StringBuffer().append("\t").append(pConnection.getName())
		.append(":  ")
		.append("handleConnection:  ")
		.append(fullErrorMessage)
		.toString() );

		PaymentServerLogger.write(  pConnection.getClient().getInetAddress().toString(),
				pConnection.getParentServer().getClientPort(),
				"MexicoPaymentProcessor", "handleConnection()",  PaymentServerLogger.ERROR, fullErrorMessage, pConnection.getClientApplication());

		// When there is no map, a new one is created so the client always gets a reply; a map from
		// the gateway reply instead has servererror added next to its own fields.
		if(clientResponse==null) {
			clientResponse = new Hashtable();
		}
		clientResponse.put( "servererror", 
				new StringBuffer().append("handleConnection: ").append(fullErrorMessage).toString());
		
		// The boolean returned is whatever sendData returns, not whether the payment succeeded.
		return PaymentCommunication.sendData(null, pConnection.getOutput(),  clientResponse);
	}

	//####
	/*******
	 * Reads the order, sends the payment request to e-pago and replies to the client.
	 */
	public boolean handleConnection(ProcessConnection pConnection) {
		System.out.println ( new StringBuffer()
			.append( "\n*****************************************************\n" )
			.append( "MexicoPaymentProcessor.handleConnection()... " )
			.append( new Timestamp((new Date()).getTime()))
			.toString());
		
		OrderHandler orderHandler=null;
		Hashtable data=null;
		// Declared outside the try so the catch blocks can pass it on: once the gateway reply has
		// been parsed, a later error still sends its fields along with servererror.
		Hashtable clientResponse=null;
				
		try	{
			orderHandler = new OrderHandler();
			
			//####
			// 1. Obtain data
			try {
				data = PaymentCommunication.readData(pConnection.getInput());
				// An empty map is rejected the same way as a null one.
				if (data==null || data.isEmpty()) {
					return replyWithErrorLog(pConnection, null, null, "Input data is NULL or EMPTY."); 
				}
			} catch (IOException e) {
				return replyWithErrorLog(pConnection, null, e, "Cannot read data form input."); 
			}
	
			//#####
			// 2. Load order
			int orderId=0;
			Object orderIdObj = data.get(PaymentConstants.ORDER_ID);
			try {
				// A missing orderId gives parseInt(null), which throws NumberFormatException and
				// yields "Invalid orderId = null"; a non-String value throws ClassCastException
				// instead and falls to the generic "UNEXPECTED ERROR" handler.
				orderId = Integer.parseInt((String)orderIdObj);
			}
			catch (NumberFormatException e) {
				return replyWithErrorLog(pConnection, null, e, new StringBuffer().append("Invalid orderId = ").append(orderIdObj).toString());  
			}
			
			System.out.println(new StringBuffer().append("MX payment orderId = ").append(orderId).toString());
			Order order = new Order();
			// getOrder fills the supplied Order in place; a false return ends the request before
			// any status is written.
			if (  !orderHandler.getOrder(order, orderId) || order==null) {
				return replyWithErrorLog(pConnection, null, null, new StringBuffer().append("Error loading order by orderId = ").append(orderId).toString());  
			}
			
			
			//####
			PaymentInfo paymentInfo = order.getPaymentInfo();
			// First progress marker; each later marker (5002 to 5005) is written only after the
			// step before it succeeds.
			EpipeOrderStatusTools.updateOrderStatus(orderId, 5001);

			//###
			int paymentType=paymentInfo.getPaymentTypeId();
			// Only payment type 2 is processed here; any other type is rejected after 5001 has
			// already been recorded.
			if(paymentType!=2) {
				return replyWithErrorLog(pConnection, null, null, 
						new StringBuffer().append("Invalid Payment Type for Mexico: ").append(paymentType).toString());
			}
			
			//####
			//Order total
			double orderTotal = orderHandler.calculateOrderTotal(order, true);
			System.out.println(new StringBuffer().append("MX payment orderTotal = ").append(orderTotal).toString());
			
			//######
			CreditCard cc=paymentInfo.getCreditCard();
			
			//Security Code comes from the request parameters, not from the DB.
			cc.setSecurityCode((String)data.get("cardsecurityvalue"));
			
			//####
			String accountNumber = paymentInfo.getBillingProfile().getAccountNumber();

			// An unsupported card type (IllegalArgumentException) or an
			// InvalidCardDetailsException ends in the generic handler; an
			// UnsupportedEncodingException goes to its own catch below.
			String paymentURL = buildPaymentURL(orderId, cc,  orderTotal, accountNumber);

			// Written once the request URL exists, before any network traffic.
			EpipeOrderStatusTools.updateOrderStatus(orderId, 5002);

			//#######
			URL url = null;
			URLConnection conn = null;
			BufferedReader reader = null;
			Document doc;
			
			try {
				url = new URL(paymentURL);
				conn = url.openConnection();
				// The whole request travels in the query string, so opening the input stream sends
				// an HTTP GET and waits for the service's reply.
				InputStream ins = conn.getInputStream();
				reader = new BufferedReader(new InputStreamReader(ins));
				//#######
				StringBuffer sb = new StringBuffer();
				String line = reader.readLine();
				while  ( line!=null ) {
			        sb.append(line);
					// Line terminators are dropped, so the reply is rebuilt as one continuous
					// string before logging and parsing.
					line = reader.readLine();
				}
				String response = sb.toString();
				System.out.println ( new StringBuffer().append("\t").append(pConnection.getName())
						.append(":  ")
						.append("handleConnection: epago response: ")
						.append(response)
						.toString() );
				PaymentServerLogger.write(  pConnection.getClient().getInetAddress().toString(), 
											pConnection.getParentServer().getClientPort(),  
											"MexicoPaymentProcessor", 
											"handleConnection() epago response:", 
											PaymentServerLogger.INFO, 
											response, 
											pConnection.getClientApplication());
			
  			  
				//#############
	    		//### XML PARSE
	         	ByteArrayInputStream bais = new ByteArrayInputStream(response.getBytes());
	            InputSource inSource = new InputSource( new InputStreamReader(bais, "UTF-8"));
		        // The lock serialises use of the shared static builder across concurrent
		        // connections.
		        synchronized (MexicoPaymentProcessor.class) {
		        	doc = documentBuilder.parse(inSource);
		        }
		        bais.close();
			} 
			catch ( IOException e) {
	            return replyWithErrorLog(pConnection, null, e, "Error communicating with Mexico payment service."); 
			}
			catch ( SAXException e) {
				return replyWithErrorLog(pConnection, null, e, "Error parsing Mexico payment response XML."); 
			}
			finally {
				try {
					// Runs on every exit from the block, including the early error returns; a
					// failure to close is only printed and does not change the result.
					if(reader!=null) 
						reader.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

	    	// Marks that a reply was received and parsed.
	    	EpipeOrderStatusTools.updateOrderStatus(orderId, 5003);
	    
	    	
	    	//#######
	    	// Save MITEC-Epago response at the very first before workning with it.
            EpagoResponse epagoResponse = new EpagoResponse(orderId, doc);
            // The client map is taken before the save is attempted, so a failed insert still
            // returns the gateway's answer.
            clientResponse = epagoResponse.getClientResponse();
            try {
            	saveMitecEpagoResponse(epagoResponse);
            }
            catch ( SQLException e) {
            	// The charge is already made: a response that cannot be saved is logged as an
            	// error, and the authorization and statuses below are still recorded.
            	e.printStackTrace();
            	PaymentServerLogger.write(  pConnection.getClient().getInetAddress().toString(), 
            			pConnection.getParentServer().getClientPort(),  
            			"MexicoPaymentProcessor", 
            			"handleConnection()", 
            			PaymentServerLogger.ERROR, 
            			new StringBuffer().append("Cannot save epago response for orderId = ").append(orderId).append(": ").append(e.getMessage()).toString(),  
            			pConnection.getClientApplication());
            }
	    	
	    	//#####
	    	//### CLIENT RESPONSE  
	    	
	    	EpipeOrderStatusTools.updateOrderStatus(orderId, 5004);		    	
	    	// An approved reply records the auth code with value 4 and the current time, then sets
	    	// 5005. An error reply is only logged as a warning. A reply that is neither leaves the
	    	// status at 5004. The client gets the same map in each case.
	    	if(epagoResponse.isApproved()) {
	    	
		    	EpipeOrderStatusTools.updatePaymentAuthorization(orderId, epagoResponse.getAuth(), 4, new Date());
		    	EpipeOrderStatusTools.updateOrderStatus(orderId, 5005);
	    	}

	    	else if(epagoResponse.isError()) {
	    		PaymentServerLogger.write(  pConnection.getClient().getInetAddress().toString(), 
						pConnection.getParentServer().getClientPort(),  
						"MexicoPaymentProcessor", 
						"handleConnection()", 
						PaymentServerLogger.WARNING, 
						new StringBuffer().append(
								"ERROR RESPONSE: ").append(epagoResponse.getCd_error()).append(" ").append(epagoResponse.getNb_error()).toString(),  
								pConnection.getClientApplication());
	    	            
	    	}

		} 
		catch(UnsupportedEncodingException e) {
			// Reached only from buildPaymentURL: inside the HTTP block the IOException handler
			// catches this exception first, since it is a subclass of IOException.
			return replyWithErrorLog(pConnection, clientResponse, e, "UNEXPECTED Encoding Exception."); 
		}
		catch ( Exception e) {
			e.printStackTrace();
			// Also catches runtime failures such as ClassCastException and
			// IllegalArgumentException, sending any gateway fields already collected.
			return replyWithErrorLog(pConnection, clientResponse, e, "UNEXPECTED ERROR."); 
		}

	    return PaymentCommunication.sendData(null, pConnection.getOutput(),  clientResponse);
	    
	}
	
	//######
	/**
	 * Mexico payment with Mexican Credit Cards: Visa/MasterCard or AMEX
	 */
	public String buildPaymentURL(int orderId, CreditCard cc, double orderTotal, String accountNumber)  throws  UnsupportedEncodingException, InvalidCardDetailsException {

		final String PROP_AMEX = "AMEX";
		final String PROP_VISA_MASTERCARD = "V/MC";
			
		int cardType = cc.getCreditCardTypeId();
		// Types 1 and 2 both map to "V/MC" and type 4 to "AMEX"; any other type throws before any
		// credentials are chosen.
		boolean visaMc =  (2 == cardType || 1 ==cardType);
		boolean  amex =  (4 == cardType);
		if(!(visaMc || amex)) {
			throw new IllegalArgumentException(
					new StringBuffer().append("Unsupported Credit Card Type: ").append(cardType).toString());
		}
		String cc_type =visaMc? PROP_VISA_MASTERCARD : (amex ?PROP_AMEX:null);
					
		String siteURL=null; 
		String id_company =null; 
		String id_branch = null; 
		String user= null; 
		String pwd=null; 
		String merchant=null; 
		String tp_operation=null; 
		// In production one credential set serves both card families, and only the merchant value
		// differs. In test, the card family selects the URL, branch, merchant and credentials.
		if(ServerIdentity.isProduction()) {
			siteURL=URL_PROD;
			id_company = "0059";
			id_branch = "40";
			tp_operation = "2";
			user = "MITEC_USER_PLACEHOLDER";
			pwd = "MITEC_PASSWORD_PLACEHOLDER";
			merchant = (visaMc? "00314" : (amex? "00817" : null));
		}
		else { //TEST enviroment
			id_company = "0497";
			//id_branch depends on card type 
			tp_operation = "13"; //test operation
			if(visaMc) { //VISA MasterCard
				siteURL=URL_TEST ;
				id_branch = "002"; //TEST for VISA/MasterCard
				merchant = "01328";
				user = "MITEC_TEST_USER_PLACEHOLDER";
				pwd = "MITEC_TEST_PASSWORD_PLACEHOLDER";
			}
			else if (amex){
				siteURL=URL_PROD;
				id_branch = "0994"; //test for AMEX
				merchant ="00077";
				user = "MITEC_TEST_AMEX_USER_PLACEHOLDER";
				pwd = "MITEC_TEST_AMEX_PASSWORD_PLACEHOLDER";
			}
		}
		
		//cc fields
		String cc_name = cc.getNameOnCard();
		String cc_number = cc.getCardNumber();  //plain text
		String keyIndex = cc.getKeyIndex();
		int expMonth = cc.getExpMonth(), expYear = cc.getExpYear(); 
		// A plain-text number is used as is. Otherwise the encrypted number is decrypted: with a
		// key index the expiry is also decrypted from its encrypted fields, and without one the
		// stored plain expiry is kept.
		if(cc_number==null) { // if getCardNumber() is null - decrypt EncCardNumber
			cc_number = cc.getEncCardNumber();
			if(keyIndex != null) {
				cc_number = PCICryptWrapper.getInstance().decryptText(cc_number, keyIndex);
				String strExpMonth = PCICryptWrapper.getInstance().decryptText(cc.getEncExpMonth(), keyIndex);
				String strExpYear = PCICryptWrapper.getInstance().decryptText(cc.getEncExpYear(), keyIndex);
				// A null or blank decrypted month or year stops the request here; a non-numeric
				// value fails later in Integer.valueOf with NumberFormatException.
				if (strExpMonth == null || (strExpMonth != null && strExpMonth.trim().equals("")) || strExpYear == null || (strExpYear != null && strExpYear.trim().equals(""))) {
					throw new InvalidCardDetailsException("Crypt service returned null / invalid card details for orderid:  " + orderId);
				}
				expMonth = Integer.valueOf(strExpMonth);
				expYear = Integer.valueOf(strExpYear);				
			}
			else {
				cc_number = CreditCardCrypt.decryptText(cc_number);
				expMonth = cc.getExpMonth();
				expYear = cc.getExpYear();
			}
			
			// Applies to both decryption paths: a null or blank result is rejected before any
			// request is built.
			if (cc_number == null || (cc_number != null && cc_number.trim().equals("")) ) {
				throw new InvalidCardDetailsException("Crypt service returned null / invalid card details for orderid:  " + orderId);
			}
		}

		DecimalFormat d2 = new DecimalFormat("00");
		String cc_expmonth = d2.format(expMonth);
		// Two-digit output: month 3 gives "03", year 2027 gives "27", and year 7 gives "07".
		String cc_expyear  = d2.format(expYear%100);
		
		String cvv_csc =  cc.getSecurityCode();

		// The US symbols force a dot separator whatever the default locale; the pattern has no
		// grouping, so 1234.5 becomes "1234.50".
		DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		String amount =  df.format(orderTotal);
		
		String timeHHmm = new SimpleDateFormat("HHmm").format(new Date());
		// Account number plus the current hour and minute: account "A1" at 14:05 gives "A11405".
		String	reference = new StringBuffer().append(accountNumber).append(timeHHmm).toString();
		
	
		
		//######
		String xml = new StringBuffer()
		.append("<VMCAMEXM>")
			.append("<business>")
			.append("<id_company>").append(id_company).append("</id_company>")
			.append("<id_branch>").append(id_branch).append("</id_branch>")   
			.append("<country>").append("MEX").append("</country>")
			.append("<user>").append(user).append("</user>")
			.append("<pwd>").append(pwd).append("</pwd>")
			.append("</business>")
			.append("<transacction>")
			.append("<merchant>").append(merchant).append("</merchant>")
			.append("<reference>").append(reference).append("</reference>")
			.append("<tp_operation>").append(tp_operation).append("</tp_operation>")
			.append("<creditcard>")
			  .append("<crypto>0</crypto>")
			  .append("<type>").append(cc_type).append("</type>")
			  .append("<name>").append(escapeXml(cc_name)).append("</name>")
			  .append("<number>").append(cc_number).append("</number>")
			  .append("<expmonth>").append(cc_expmonth).append("</expmonth>")
			  .append("<expyear>").append(cc_expyear).append("</expyear>")
			  .append("<cvv-csc>").append(escapeXml(cvv_csc)).append("</cvv-csc>")
			.append("</creditcard>")
			.append("<amount>").append(amount).append("</amount>")
			.append("<currency>MXN</currency>") 						//always MXN
			.append("</transacction>") 
		.append("</VMCAMEXM>")
		.toString();

		System.out.println( new StringBuffer().append("\n\n **** XML Request for reference ").append(reference).toString());
	
		//####
		//Now construct the URL
		String resultURL =new StringBuffer().append(siteURL).append("?xml=").append(URLEncoder.encode(xml, "UTF-8")).toString();
		System.out.println( new StringBuffer().append("\n\n **** resultURL Request ").append(siteURL).toString());

		return resultURL;
	}

	/**
	 * Escapes XML markup characters in a value taken from the order or the request.
	 */
	private static String escapeXml(String value) {
		if (value == null)
			return null;
		// The ampersand is replaced first so that the entities added by the later replacements are
		// not escaped again: "a<b" becomes "a&lt;b", not "a&amp;lt;b".
		return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	
	/**
	 *   Save All Epago response data into a separate table mitec_epago_response.
	 *   Supplementary data: orderID, creation date, reference(sent to epago).
	 */
	private void saveMitecEpagoResponse(EpagoResponse resp) throws SQLException {
		// Each save opens its own database connection, released by dbClose in the finally block.
		Database database = new Database();
		database.dbInit();
		Connection conn = database.getConnection();

		String sql = "INSERT INTO [epipe].[dbo].[mitec_epago_response](" 
			+"[order_id], [create_date], [reference], [response], [foliocpagos], [auth], "
			+"[cd_response], [cd_error], [nb_error], [xml_time], [xml_date], [voucher])  "
			+"VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

		PreparedStatement statement = null;
		try {
			statement = conn.prepareStatement(sql);
			// Parameters follow the column list in order; getTime and getDate fill xml_time and
			// xml_date.
			statement.setInt(1, resp.getOrderId());
			statement.setTimestamp(2, resp.getCreateDate());
			statement.setString(3, resp.getReference());
			statement.setString(4, resp.getResponse());
			statement.setString(5, resp.getFoliocpagos());
			statement.setString(6, resp.getAuth());
			statement.setString(7, resp.getCd_response());
			statement.setString(8, resp.getCd_error());
			statement.setString(9, resp.getNb_error());
			statement.setString(10, resp.getTime());
			statement.setString(11, resp.getDate());
			statement.setString(12, resp.getVoucher());
			statement.execute();

		}// try
		finally {
			//close stuff in reverse order
			if (statement != null) {
				try {
					// A failure to close is only printed, so it cannot hide an exception thrown by
					// the insert.
					statement.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// Runs even when the insert fails; the SQLException still reaches handleConnection,
			// which logs it and continues.
			database.dbClose();
		}// finally

	}
	
}
