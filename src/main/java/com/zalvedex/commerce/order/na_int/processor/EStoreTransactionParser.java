/*
 * Reads every file in a configured input folder as XML, turns each order element into an order
 * record and inserts it through E20OrderHandler, then moves the file to a good or bad folder. run
 * picks the property set, opens one database connection for all files and parses each non-empty
 * file with external entities off. It passes the order nodes to processOrderRequest and then moves
 * the file. processOrderRequest opens a second connection through CanadaDB to read stored card
 * data and mark each source order as read. An order is committed on the main connection only after
 * that mark succeeds. The combined success flag goes to completed.
 */
package com.zalvedex.commerce.order.na_int.processor;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.E20OrderHandler;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.PaymentReference;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.commerce.order.na_int.processor.bean.EstoreOrderCC;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class EStoreTransactionParser extends PipelineStepProcessor {
	
	/**
	 * When true, configuration comes from testPS instead of the pipeline's property set; this
	 * applies in both run and processOrderRequest.
	 */
	private boolean runStandAlone = false;
	/**
	 * Payment type given to every order whose paymentType is neither CreditCard nor IPG.
	 */
	private static final int PAYMENT_TYPE_BILL_ME = 1;
	/**
	 * Payment type given to CreditCard orders, whose card details are read from the source
	 * database rather than the XML.
	 */
	private static final int PAYMENT_TYPE_AUTH_ONLY = 9;
	/**
	 * Starting pay status applied to every order, whatever its payment type.
	 */
	private static final int PAYMENT_STATUS_UNPAID = 1;
	private static final int PRICE_CALCULATION_METHOD = 5;
	/**
	 * Product type id stamped on every order item.
	 */
	private static final int CA_PRODUCT_TYPE = 82;
	private static final int CC_ORDER_STATUS = 100;
	private static final int NON_CC_ORDER_STATUS = 2500;
	/**
	 * Status given to an order once it has at least one detail line.
	 */
	private static final int FULFILLMENT_HOLD_STATUS = 20900;
	/**
	 * Must be set before run when runStandAlone is true, because every configuration lookup then
	 * reads from it.
	 */
	private PropertySet testPS;
	
	/**
	 * Indicate to outside caller if we are running in stand alone mode
	 * @return Boolean indicating whether framework in stand alone run mode or not
	 */
	public boolean getRunStandAlone() {return this.runStandAlone;}
	/**
	 * Indicates if framework being run in stand alone mode
	 * @param standAlone Boolean indicating whether framework should be run in stand alone mode
	 */
	public void setRunStandAlone(boolean standAlone) {
		this.runStandAlone = standAlone;
	}
	public PropertySet getTestPropertySet() { 
		return this.testPS; 
	}
	/**
	 * Used in Test Harness to set the test property set
	 * @param inPS Property Set to use for the test
	 */
	public void setTestPropertySet(PropertySet inPS) { 
		this.testPS = inPS; 
	}

	public void cancel() {
	}
	
	public void run() {

		PropertySet ps;
			
		if (!this.getRunStandAlone()) {
			ps = getPropertySet();
			getPipelineID();
			getStartStatusID();
			getProcessingStatusID();
			getEndStatusID();
			getStepID();
		}
		else {
			ps = getTestPropertySet();
			
			// Each of these keys must hold an integer; otherwise NumberFormatException leaves run
			// before any file is read.
			Integer.parseInt(ps.getValue("pipelineID"));
			Integer.parseInt(ps.getValue("startStatusID"));
			Integer.parseInt(ps.getValue("processingStatusID"));
			Integer.parseInt(ps.getValue("endStatusID"));
			Integer.parseInt(ps.getValue("stepID"));
		}
		

		boolean success = true;
		Charset encodingChar = null;
		String encoding = null;
		Database database = null;
		String filename = null;
		
		
		
		try {
			String ftpLocation = ps.getValue("ftpLocation");
			
			File xmlDirectory = new File(ftpLocation);
			
			// listFiles returns null when the location is not a readable directory, in which case
			// no file is processed and the step still completes.
			File[] xmlFile = xmlDirectory.listFiles();
			
			encodingChar = Charset.forName(ps.getValue("charset"));
			if (encodingChar != null) {
				encoding = encodingChar.toString();
			}
			else {
				encoding = "Cp1252";
			}
			// This single connection is shared by every file and order in the run and is closed in
			// the finally block.
			database = new Database();
			database.dbInit();
			Connection conn = database.getConnection();
			
			if (xmlFile != null) {
				writeLog("run", "# files = "+xmlFile.length);
							 
			

				for (int fileIndex = 0;fileIndex<xmlFile.length;fileIndex++) {
					try {

						// The folder property is joined to the file name without a separator, so
						// goodfilepath must end with one.
						File xmlGoodPath = new File(ps.getValue("goodfilepath") + xmlFile[fileIndex].getName());
						
						writeLog("run", "good file path..."+ xmlGoodPath);
						
						// Subdirectories are skipped and left in place; empty files are not parsed
						// but are still moved to the good folder.
						if (xmlFile[fileIndex].isFile()) {
							if (xmlFile[fileIndex].length() > 0) {
								DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
								// do not resolve external entities from the incoming files
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								dbf.setXIncludeAware(false);
								dbf.setExpandEntityReferences(false);
								DocumentBuilder db = dbf.newDocumentBuilder();
								// Malformed XML raises SAXException, which the catch below handles
								// by moving this file to the bad folder and going on to the next
								// file.
								Document doc = db.parse(xmlFile[fileIndex]);
								Element transactionList = doc.getDocumentElement();

								// get all the nodes
								NodeList orderList = transactionList.getElementsByTagName("order");
								
								

								// Parse XML node
								filename = xmlFile[fileIndex].getName();
								int numTransactions = orderList.getLength();
								writeLog("run", "Processing file " + filename + " containing " + numTransactions + " total transactions");

								
								
								if (orderList.getLength() > 0) {
									writeLog("run", "Processing " + orderList.getLength() + " order transactions");
									// A failed order does not keep the file from moving to the
									// good folder; it only makes the step report failure.
									if (!this.processOrderRequest(conn, orderList, filename)) {
										success = false;
									}
								}
							}
							writeLog("run", "Preparing to move file " + xmlFile[fileIndex].getName());
							if (!xmlGoodPath.exists()) {
								if (xmlFile[fileIndex].renameTo(xmlGoodPath)) {
									writeLog("run", "File moved successfully");
								}
								else {
									writeLog("run", "ERROR: could not move file " + xmlFile[fileIndex].getName());
									success = false;
								}
							}
							else {
								// When the good folder already holds the name, the older file is
								// renamed aside first. For example, orders.xml becomes
								// orders_1.xml, or orders_2.xml if orders_1.xml also exists. The
								// last four characters are replaced, so feed.txt would become
								// feed_1.xml.
								int tempSeq = 1;
								String fileRename = null;
								// After a successful rename xmlGoodPath no longer exists, so the
								// loop ends on the next check.
								while (xmlGoodPath.exists()) {
									fileRename = ps.getValue("goodfilepath") + xmlFile[fileIndex].getName().substring(0, xmlFile[fileIndex].getName().length() - 4) + "_" + String.valueOf(tempSeq) + ".xml";
									File temp = new File(fileRename);
									if (!temp.exists()) {
										if (!xmlGoodPath.renameTo(temp)) {
											break;
										}
										writeLog("run", xmlGoodPath.getName() 
												+ " exists, renaming file and setting properties for PGP encrypting the file");
										
									}
									tempSeq++;
								}
								// A failed rename above ends the loop and leaves the target name
								// taken; the file then stays in the input folder and fails the step.
								if (xmlGoodPath.exists() || !xmlFile[fileIndex].renameTo(xmlGoodPath)) {
									writeLog("run", "ERROR: could not move file " + xmlFile[fileIndex].getName());
									success = false;
								}
								else {
									writeLog("run", "File moved as " + fileRename);
								}
							}
						}
							
					}
					catch (SAXException e) {
						//handle any XML parse exceptions by moving the file to the bad file path
						File xmlBadPath = new File(ps.getValue("badfilepath") + xmlFile[fileIndex].getName());
						writeLog("run", "ERROR: BAD FILE -- Preparing to move file " + xmlFile[fileIndex].getName());
						xmlFile[fileIndex].renameTo(xmlBadPath);
						writeLog("run", "File moved successfully");
						
						
						writeLog("run", e.getMessage());
						e.printStackTrace();
					}
				}
			}
		}
		catch (ParserConfigurationException e) {
			writeLog("run", e.getMessage());
			e.printStackTrace();
		}
		catch (IOException e) {
			writeLog("run", e.getMessage());
			e.printStackTrace();
		} finally {
				if( database!=null) {
					database.dbClose();
				}
		} 
		// The property set is written back even when files or orders failed.
		ps.writePropertySet();
		// success is set to false when an order in a file fails to insert or a file cannot be
		// moved to the good folder.
		completed(success);
	}


/**
 * Builds and inserts one order per node, using conn for the insert, commit and rollback. Any
 * exception in an order is logged and that order skipped, so the others still load. Returns false
 * if at least one order failed.
 */
public boolean processOrderRequest(Connection conn, NodeList orderList, String filename) {
	
	boolean success = true;
	PropertySet ps = null;
	if (!this.getRunStandAlone()) {
		ps = getPropertySet();
	}
	else {
		ps = getTestPropertySet();
	}
	
	E20OrderHandler myOrderHandler = new E20OrderHandler();
	String isUatOrder = ps.getValue("uatOrder");
	

	// initializing for exception catch block
	String firstName = "";
	String lastName = "";
	
	
	// One source-database connection serves every order in the list and is closed after the loop.
	CanadaDB canadaDB = null;
	canadaDB = new CanadaDB();
	Connection caDBconn = canadaDB.getNewConnection();
	
	for (int i=0; i < orderList.getLength(); i++) {
		
		try {
			Order myOrder = new Order();
			Profile myBillingProfile = new Profile();
			PaymentInfo myPaymentInfo = new PaymentInfo();
			ArrayList myOrderItemGroups = new ArrayList();
			ArrayList myOrderItems = new ArrayList();
			CreditCard myCreditCard = new CreditCard();
			
			
		///////// Obtain Header data
			Node currentHeaderInfo = XMLUtils.getChildNode(orderList.item(i), "header");
			String source = XMLUtils.getChildValue(currentHeaderInfo, "source");
			// For example, source web in orders.xml with uatOrder true gives "web - orders.xml -
			// Inserted by OrderTransactionParser - UAT".
			String orderComments = source + " - " + filename + " - Inserted by OrderTransactionParser";
			if (isUatOrder.trim().equalsIgnoreCase("true")) {
				orderComments = orderComments + " - UAT";
			}
			myOrder.setOrderType(CDSTextUtils.getOrderTypeId("own"));
			
			//if paymentOrderId is not provided in the XML set the sourceOrderId as the orderId
			String CAOrderId = XMLUtils.getChildValue(currentHeaderInfo, "orderID");
			String chargeOrderId = XMLUtils.getChildValue(currentHeaderInfo, "paymentOrderID");
			if (chargeOrderId == null || chargeOrderId.trim().equals("")) {
				myOrder.setSourceOrderId(CAOrderId);
			}
			else {
				myOrder.setSourceOrderId(chargeOrderId);
			}
			
			// When orderTotal is missing or blank, no amount is set and the payment amount copies
			// whatever the order already holds.
			String strOrderAmount = XMLUtils.getChildValue(currentHeaderInfo, "orderTotal");
			if (strOrderAmount != null && !strOrderAmount.trim().equals("")) {
				double orderAmount = Double.parseDouble(strOrderAmount);
				myOrder.setOrderAmount(orderAmount);
			}
			
			myOrder.setPipelineStepId(1);
			
			//////////------ BILLING PROFILE -------/////////
			myBillingProfile.setIsBillProfile(true);
			firstName = XMLUtils.getChildValue(currentHeaderInfo, "firstName");
			lastName = XMLUtils.getChildValue(currentHeaderInfo, "lastName");
			myBillingProfile.setPrefix(XMLUtils.getChildValue(currentHeaderInfo, "title"));
			myBillingProfile.setFirstName(firstName);
			myBillingProfile.setMiddleName(XMLUtils.getChildValue(currentHeaderInfo, "MiddleName"));
			myBillingProfile.setLastName(lastName);
			String address1 = XMLUtils.getChildValue(currentHeaderInfo, "address1");
			myBillingProfile.setAddress1(address1);
			myBillingProfile.setAddress2(XMLUtils.getChildValue(currentHeaderInfo, "address2"));
			String city = XMLUtils.getChildValue(currentHeaderInfo, "city");
			// The upperCase property must be present; when true, Toronto is stored as TORONTO.
			if (ps.getValue("upperCase").equalsIgnoreCase("true")) {
				city = city.toUpperCase();
			}
			myBillingProfile.setCity(city);
			myBillingProfile.setState(XMLUtils.getChildValue(currentHeaderInfo, "region"));
			myBillingProfile.setPostalCode(XMLUtils.getChildValue(currentHeaderInfo, "postalCode"));
			String country = XMLUtils.getChildValue(currentHeaderInfo, "country");
			myBillingProfile.setCountry(country);
			myBillingProfile.setCountryId(CDSTextUtils.getCountryId(country));
			myBillingProfile.setPhone(XMLUtils.getChildValue(currentHeaderInfo, "phone1"));
			myBillingProfile.setMobilePhone(XMLUtils.getChildValue(currentHeaderInfo, "phone2"));
			String email = XMLUtils.getChildValue(currentHeaderInfo, "email");		
			myBillingProfile.setEmail(email);
			
			// Non-lenient parsing rejects out-of-range dates. For example, 00/10/1990 fails
			// validDate, so no birthday is set. 13/01/1990 passes validDate but makes parse throw
			// ParseException, which skips the whole order.
			String dateOfBirthStr = XMLUtils.getChildValue(currentHeaderInfo, "dateOfBirth");
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			sdf.setLenient(false);
				if(dateOfBirthStr != null && !dateOfBirthStr.trim().equals("") && validDate(dateOfBirthStr)) {
					Date dateOfBirth = sdf.parse(dateOfBirthStr);
					myBillingProfile.setBirthDay(dateOfBirth);
				}


			//////////------  SHIPPING PROFILE -------/////////
			//We don't have separate shipping information so we will use the billing profile for shipping 
			myBillingProfile.setIsShipProfile(true);
			myOrder.setBillingIsShipping(true);
			
			//Set billing profile with the Payment info
			myPaymentInfo.setBillingProfile(myBillingProfile);

			//////////------  CREDIT CARD DATA SETUP -------/////////
			XMLUtils.getChildValue(currentHeaderInfo, "creditCardNumber");
			String paymentType = XMLUtils.getChildValue(currentHeaderInfo, "paymentType");
			String sourceTable = XMLUtils.getChildValue(currentHeaderInfo, "sourceTable");
			String recordID = XMLUtils.getChildValue(currentHeaderInfo, "recordId");
			PaymentReference paymentReference = null;
			
			// Three outcomes: CreditCard takes stored card data, IPG takes payment reference data,
			// and anything else is billed.
			if (paymentType != null && paymentType.trim().equalsIgnoreCase("CreditCard")) {		
				EstoreOrderCC ccData = new EstoreOrderCC();
														
				myCreditCard = new CreditCard();
				
				// A null result means no stored card exists for this order, and the order is
				// failed rather than inserted without a card.
				ccData = canadaDB.getOrderCCData(caDBconn, sourceTable, Integer.valueOf(CAOrderId));
						
				if (ccData == null) {
					writeLog("run", "Exception: Could not retrieve credit card info for recordID " + recordID);
					throw new EStoreOrderException();
				}
				String creditCardType = XMLUtils.getChildValue(currentHeaderInfo, "creditCardType");
				myCreditCard.setCreditCardTypeId(OrderUtils.getCreditCardTypeId(creditCardType));
				myCreditCard.setNameOnCard(firstName + " " + lastName);
				myCreditCard.setCardNumber(ccData.getCcNumber());
				// Expiry values are stored as strings and must parse as integers, or the order
				// fails.
				myCreditCard.setExpMonth(Integer.parseInt(ccData.getExpireMonth()));
				myCreditCard.setExpYear(Integer.parseInt(ccData.getExpireYear()));
				myPaymentInfo.setCreditCard(myCreditCard);
				
				myPaymentInfo.setPaymentTypeId(PAYMENT_TYPE_AUTH_ONLY);
			}
			
			else if (paymentType != null && paymentType.trim().equalsIgnoreCase("IPG")) {	
				if(paymentType.trim().equalsIgnoreCase("IPG")) {					
					if(chargeOrderId != null && !chargeOrderId.trim().equals("")) {
						// Card details are taken from the record matching paymentOrderID. If that
						// lookup returns false, the payment carries no card. This branch sets no
						// payment type id.
						if(myOrderHandler.retrieveCreditCardInfo(conn, new Integer(chargeOrderId), myOrder, myCreditCard, myPaymentInfo))
							myPaymentInfo.setCreditCard(myCreditCard);
						else
							myPaymentInfo.setCreditCard(null);
					}
				}
				paymentReference = new PaymentReference();
				String paymentReferenceId = XMLUtils.getChildValue(currentHeaderInfo, "paymentReference");
				String authCode = null;
				String orderDateStr = null;
				Date orderDate = null;
				// authCode and orderDate are read only when a payment reference is given.
				// Otherwise the reference id becomes NOT PROVIDED and both stay null.
				if (paymentReferenceId != null && !paymentReferenceId.trim().equals("")) {
					authCode = XMLUtils.getChildValue(currentHeaderInfo, "authCode");
					orderDateStr = XMLUtils.getChildValue(currentHeaderInfo, "orderDate");
					if (orderDateStr != null && !orderDateStr.trim().equals("") && validDate(orderDateStr)) {
						orderDate = sdf.parse(orderDateStr);
					}
				}
				else {
					paymentReferenceId = "NOT PROVIDED";
				}
				paymentReference.setPaymentReferenceId(paymentReferenceId);
				paymentReference.setAuthCode(authCode);
				myPaymentInfo.setAuthorizationCode(authCode);
				myPaymentInfo.setAuthorizationDate(orderDate);
			}
			else {
				//Any other payment type is billed
				myPaymentInfo.setPaymentTypeId(PAYMENT_TYPE_BILL_ME);
			}
			
			//Payment status starts as unpaid
			myPaymentInfo.setPayStatusId(PAYMENT_STATUS_UNPAID);
			
			myPaymentInfo.setAmount(myOrder.getOrderAmount());



			//---------- ORDER ITEM GROUP -------------/////
			ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils.getChildNode(orderList.item(i), "details"), "detail");
			
			OrderItemGroup tempItemGroup = new OrderItemGroup();
			tempItemGroup.setShippingProfile(myBillingProfile);

			
			// Fulfillment channel and hold status are set inside this loop, so an order with no
			// detail lines keeps the defaults for both.
			for(int j=0; j<currentOrderItems.size(); j++) {
				OrderItem tempItem = new OrderItem();
				
				//set the fulfillment channel from the configuration
				String fulfillmentChannelIdStr = ps.getValue("fulfillmentChannelId");
				// fulfillmentChannelId must be an integer property or every order with details
				// fails.
				myOrder.setFulfillmentChannelId(new Integer(fulfillmentChannelIdStr));
				
				//orders are put on fulfillment hold
				myOrder.setOrderStatus(FULFILLMENT_HOLD_STATUS);
				XMLUtils.getChildValue((Node)currentOrderItems.get(j), "promokey");
				tempItem.setPromoKey(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "promokey"));
				// quantity, itemPrice and shippingPrice must be numeric; a missing or malformed
				// value throws and fails the order.
				tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "quantity")));
				tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "itemPrice")));
				tempItem.setProductId(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "productCode"));
				tempItem.setSubmittedShippingPrice(new Double(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "shippingPrice")));
				tempItem.setOracleId(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "oracleId"));
				tempItem.setSubmittedProductTypeId(CA_PRODUCT_TYPE);	
				
				myOrderItems.add(tempItem);
			}
			
			// All items go into a single group shipped to the billing profile.
			tempItemGroup.setOrderItems(myOrderItems);
			myOrderItemGroups.add(tempItemGroup);
			myOrder.setOrderItemGroups(myOrderItemGroups);
			myOrder.setPaymentInfo(myPaymentInfo);
			if (paymentReference != null) {
				myOrder.setPaymentReference(paymentReference);
			}
			myOrder.setComments(orderComments);

			//Set order calculation method to Price Calculation Method (5)
			myOrder.setOrderCalculationMethodId(PRICE_CALCULATION_METHOD);

			//Set source Client IP address
			myOrder.setClientIPAddress(XMLUtils.getChildValue(currentHeaderInfo, "ipAddress"));

			// The order is inserted only after every field above has parsed; any earlier exception
			// skips the insert for this order. It is committed once the source order status is updated.
			if (!myOrderHandler.insertOrder(conn, myOrder, false)) {
				throw new EStoreOrderException();
			}

			//Always update the source order status when read into the DB initially
			if (!canadaDB.updateOrderStatus(caDBconn, sourceTable, Integer.valueOf(CAOrderId))) {
				writeLog("run", "Exception: Could not update status for recordID " + recordID);
				conn.rollback();
				throw new EStoreOrderException();
			}
			// The commit comes only after both the insert and the source status update have
			// succeeded.
			conn.commit();
			
			if (isUatOrder.trim().equalsIgnoreCase("true")) {
				writeLog("run", "This is a UAT order");
			}
				
			
		} catch(ParseException pe) {
			writeLog("run", "ParseException: " + pe.getMessage());
			writeLog("run", "Order: "+firstName + " " + lastName); 
			success = false;
			pe.printStackTrace();
		} catch (Exception e) {
			writeLog("run", "Exception: " + e.getMessage());
			writeLog("run", "Order: "+firstName + " " + lastName);
			success = false;
			e.printStackTrace();
		}
	}
		
	try {
		// Closing errors are only logged and do not change the returned success flag.
		if (caDBconn != null) {
			caDBconn.close();
		}
	}
	catch (Exception e) {
		writeLog("run", "Exception: " + e.getMessage());
	}
	writeLog("run", "exit processOrderRequest");
	
	return success;
}

/**
 * Splits on slashes and rejects the date if any part is below 1. For example, 03/00/2020 gives
 * false and 12/31/2020 gives true. Part ranges are not checked, and a non-numeric part throws
 * NumberFormatException to the caller.
 */
public boolean validDate(String dateStr) {

	boolean isValidDate = true;
	String[] dobArray  = dateStr.split("/");
	for(int ix=0;ix<dobArray.length;ix++) {
		Integer dateVal = Integer.valueOf(dobArray[ix]);
		if(dateVal<1) {
			isValidDate = false;	
		}
	}
	return isValidDate;	
}

public void setTestPropertyVariables(int pipelineID, PropertySet ps) {
	// Persists the given property set; pipelineID is not read.
	ps.writePropertySet();
}



}
