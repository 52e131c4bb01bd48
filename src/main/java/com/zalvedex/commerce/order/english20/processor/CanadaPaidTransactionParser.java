package com.zalvedex.commerce.order.english20.processor;

import com.zalvedex.commerce.order.AddressDetails;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.MarketingKeyData;
import com.zalvedex.commerce.order.MarketingKeyDataCAPaid;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderMarketingData;
import com.zalvedex.commerce.order.PaidOrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.PaymentReference;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.preferencecenter.PreferenceCenterManager;
import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.profile.DuplicateEmailException;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.ChannelPipeline;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.TimeZoneDateFormatter;
import com.zalvedex.util.XMLUtils;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import net.sf.hibernate.HibernateException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Pipeline step that reads every file in the "ftpLocation" directory as XML. Each <order> element
 * becomes an Order that is written through PaidOrderHandler.insertOrder. Each regular file is then
 * moved to the good folder, or to the bad folder if XML parsing fails.
 */
public class CanadaPaidTransactionParser extends PipelineStepProcessor {
	
	private boolean runStandAlone = false;
	
	private static final String DATE_PATTERN = "MM/dd/yyyy HH:mm:ss";
	
	
	public CanadaPaidTransactionParser(){

	}
	
	public boolean getRunStandAlone(){
		return runStandAlone;
	}
	
	public void setRunStandAlone(boolean standAlone){
		runStandAlone = standAlone;
	}
		
	// this propertyset object holds all values needed for running the test
	// Due to various reasons it may not always be setting to the pipeline property set of
	// the "super" class - therefore, this object holds this for all test classes.
	private PropertySet testPS;
	
	public PropertySet getTestPropertySet(){
		return testPS;		
	}
	
	public void setTestPropertySet(PropertySet inPS){
		testPS = inPS;
	}
	

	public void run() {
		// the propertyset object of the 'super' class
		PropertySet ps;
		// In stand-alone mode the step ids come from the test property set instead of the
		// pipeline. Each of those values must be present and numeric for Integer.parseInt.
		if (!getRunStandAlone()){
			ps = this.getPropertySet();
			int pipelineID = getPipelineID();
			int startStatusID = getStartStatusID();
			int processingStatusID = getProcessingStatusID();
			int endStatusID = getEndStatusID();
			int stepID = getStepID();
		}else{
			ps = getTestPropertySet();
			int pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			int startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			int processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
			int endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			int stepID = Integer.parseInt(ps.getValue("stepID"));
			
			// Only the test property set is written out here. The ids read above are not kept
			// outside this block.
			setTestPropertyVariables(pipelineID, ps);
		}
		
		// success is true by default and is passed to completed()
		boolean success = true;
		
		DocumentBuilderFactory dbf = null;
		DocumentBuilder db = null;
		Document doc = null;

		Charset encodingChar = null;
		String encoding = null;
		
		Database database = null;
		
		try{		
	
			// read local file location from the property set
			String ftpLocation = ps.getValue("ftpLocation");
			// read files from the local File location
			File xmlDirectory = new File(ftpLocation);
			writeLog("run", "Inside OrderTransactionParser xmlDirectory " + xmlDirectory);

			// initialize connection 
			database = new Database();
			database.dbInit();
			Connection conn = database.getConnection();
			
			// if location of files is not null
			if (xmlDirectory != null) {

				// setting xmlFile[] array to list of files in the directory
				File[] xmlFile = xmlDirectory.listFiles();
				if (xmlFile == null) {
					throw new IOException("Cannot list directory " + xmlDirectory);
				}
				
				// The "charset" property must name a charset the JVM supports, because
				// Charset.forName throws for a null or unknown name. Its canonical name is what
				// gets passed to the parser.
				encodingChar = Charset.forName(ps.getValue("charset"));

				if(encodingChar != null) {
					encoding = encodingChar.toString();
				} else {
					encoding = "Cp1252";
				}
				// iterating through each file
				for (int fileIndex = 0; fileIndex < xmlFile.length; fileIndex++) {

					try {
						// "goodFilePath" is joined to the file name without a separator, so the
						// property must end with one. The bad path below adds "/" itself.
						File xmlGoodPath = new File(ps.getValue("goodFilePath") + xmlFile[fileIndex].getName());
						writeLog("run","good file path..." + xmlGoodPath);

						// only regular files are processed
						if (xmlFile[fileIndex].isFile() ) {
							// Zero-byte files are not parsed, but they still fall through to the
							// move below and end up in the good folder.
							if(xmlFile[fileIndex].length() > 0){
								// open xml file for reading
								InputStream  inputStream= new FileInputStream(xmlFile[fileIndex]);
								// Create a factory object for creating DOM parser 
								dbf = DocumentBuilderFactory.newInstance();
								// do not resolve external entities
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								dbf.setExpandEntityReferences(false);
								db = dbf.newDocumentBuilder();
								// invoke the "parse" method from the factory object. doc is a
								// document object and contains XML file.
								writeLog("run", "encoding used to parse XML doc: " + encoding );
								InputSource inputSource = new InputSource(inputStream);
								inputSource.setEncoding(encoding);
								try {
									doc = db.parse(inputSource);
								} finally {
									inputStream.close();
								}
								Element transactionList = doc.getDocumentElement();
								NodeList orderList = transactionList.getElementsByTagName("order");
								
								// A file with no <order> elements inserts nothing but is still
								// moved to the good folder.
								if (orderList.getLength() > 0) {
									writeLog("run", "Processing " + orderList.getLength() + 
											" order transactions");
									// call processOrderRequest and writes value in DB; a failure
									// stops the file, which goes to the bad folder
									if (!processOrderRequest(conn, orderList, xmlFile[fileIndex].getName())) {
										success = false;
										writeLog("run", "ORDER ERROR -- Moving file " + xmlFile[fileIndex].getName() + " to bad folder");
										xmlFile[fileIndex].renameTo(new File(ps.getValue("badFilePath") + "/" + xmlFile[fileIndex].getName()));
										continue;
									}
								}
							}// end if - fileXMl file check zero bytes

							// After getting all values from xml file, it is moved to either
							// "GOOD" or "BAD" file location depending on whether parsing was
							// successful or not, successfull parsing moves xmlFile[fileIndex]
							// to "GOOD" folder
							writeLog("run", "Preparing to move file "
									+ xmlFile[fileIndex].getName());

							// if no file of that name is in the good folder yet, move it there directly
							if (!xmlGoodPath.exists()) {
								// If the move fails, the file stays in place and is picked up
								// again on the next run, so the step is reported as failed.
								if (!xmlFile[fileIndex].renameTo(xmlGoodPath)) {
									writeLog("run", "Could not move file " + xmlFile[fileIndex].getName());
									success = false;
								} else {
									writeLog("run", "File moved successfully");
								}

							} else {

								// otherwise the existing file is renamed with a sequence
								// suffix before this file is moved to the "good" folder
								
								int tempSeq = 1;
								// Each pass tries to rename the file already in the good folder to
								// the same name with its last four characters (".xml") replaced by
								// "_n.xml". For example, orders.xml becomes orders_1.xml, or
								// orders_2.xml if _1 is taken. The loop stops once the good path
								// is free, so the new file can take the plain name, or when a
								// rename fails.
								while(xmlGoodPath.exists()) {
									File xmlSeqPath = new File(ps.getValue("goodFilePath")
													+ xmlFile[fileIndex].getName().substring(0, xmlFile[fileIndex].getName().length() - 4 )
													+ "_" + String.valueOf(tempSeq)
													+ ".xml");
									if(!xmlSeqPath.exists()) {
										if(!xmlGoodPath.renameTo(xmlSeqPath)) {
											break;
										}
										writeLog("run", xmlGoodPath.getName()
												+ " exists, renaming file");
									}
									tempSeq++;
								}
								if (xmlGoodPath.exists() || !xmlFile[fileIndex].renameTo(xmlGoodPath)) {
									writeLog("run", "Could not move file " + xmlFile[fileIndex].getName());
									success = false;
								}
							}
						}
						
					} catch (SAXException e) {

						// if error occurs during XML parsing - file is moved to the bad folder.
						File xmlBadPath = new File(ps.getValue("badFilePath")
								+ "/" + xmlFile[fileIndex].getName());
						// "badFilePath" gets a "/" added before the file name.
						writeLog("run", "BAD FILE ERROR -- Preparing to move file "
								+ xmlFile[fileIndex].getName());
						xmlFile[fileIndex].renameTo(xmlBadPath);
						writeLog("run", "File moved successfully");
						e.printStackTrace();

					} 

				}// end of for loop for processing each file in the folder

			}// end of if for statement to check if there is any files in the folder
			
		} // end of try block for statement for parsing
		catch (ParserConfigurationException e) {
			writeLog("run", "error in parsing the XML: " + e.getMessage());
			success = false;
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("run", "IO error in parsing the XML: " + e.getMessage());
			success = false;
			e.printStackTrace();
		}finally{
			// don't forget to close the database connection again after you use it
			// otherwise you may run out of database connections
			if(database != null) {
				database.dbClose();
			}
			// this is required in all processors
			this.completed(success);
		}
	}
	
	
	/**
	 * Builds one Order per <order> node and inserts each as soon as it is built. Any exception
	 * stops the loop, so orders already inserted stay in the database and later ones are skipped.
	 * Returns false if any failure was caught; run() then moves the file to the bad folder.
	 */
	public boolean processOrderRequest(Connection conn, NodeList orderList, String filename){
		boolean success = true;
		PropertySet ps = null;
		if (!getRunStandAlone()){
			ps = getPropertySet();	 
		}else{
			ps = getTestPropertySet();
		}
		
		// creating paidOrderHandler object for writing data into database
		PaidOrderHandler myOrderHandler = new PaidOrderHandler();

		

		// The "uatOrder" property must be present, because it is trimmed further down without a
		// null check.
		String isUatOrder = ps.getValue("uatOrder");
		writeLog("run", "uatOrder = " + isUatOrder);

		String timeZone = ps.getValue("timeZone");
		if(timeZone == null || timeZone.trim().equals("")) {
			// An empty or missing "timeZone" property falls back to US/Eastern. This zone is used
			// when converting the order date and time.
			timeZone = "US/Eastern";
		}
		writeLog("run", "timeZone = " + timeZone);
		
		// iterating through order one by one
		// MAGSUB and MAGDONOR - each has one header node and details->detail - 
		// multiple nodes - 1-N

		
		MarketingKeyData tempMkeyData = null;
		MarketingKeyDataCAPaid tempMKeyDataCAPaid = null;


		try{
			for (int i = 0; i < orderList.getLength(); ++i) {
				Order myOrder = new Order();
				Profile myBillingProfile = new Profile();
				PaymentInfo myPaymentInfo = new PaymentInfo();
				ArrayList myOrderItemGroups = new ArrayList();
				ArrayList myOrderItems = new ArrayList();
				CreditCard myCreditCard = new CreditCard();
				Profile myShippingProfile = null;

				// set order header values
				
				Node currentHeaderInfo = XMLUtils.getChildNode(orderList.item(i),
						"header");
				String orderComments;
				// transactionType is never assigned from the XML. It stays empty, so each order
				// reaches the final else branch near the end of the loop.
				String transactionType = "";

				
				// A missing or blank orderType is treated as MAGSUB. Only the four names below map
				// to the transaction type passed to getEDMFulfillmentPipelineIdForCountry, and any
				// other value maps to 1.
				String orderType = "MAGSUB";
				if(XMLUtils.getChildValue(currentHeaderInfo, "orderType")!=null && !XMLUtils.getChildValue(currentHeaderInfo, "orderType").trim().equals("")) {
					orderType = XMLUtils.getChildValue(currentHeaderInfo, "orderType");
				}
				
				writeLog("run", "orderType from XML: " + orderType);
				
				int inTransationType = 1;
				if(orderType != null && !orderType.trim().equals("")) {
					if(orderType.trim().equals("MAGDONOR")) {
						inTransationType = 2;
					} else if(orderType.trim().equals("SESUB")) {
						inTransationType = 3;
					} else if(orderType.trim().equals("MULTIPRODUCT")) {
						inTransationType = 4;
					} else {
						inTransationType = 1;
					}					
				}
				
				writeLog("run", "transactionType from XML: " + transactionType);				
				String source = XMLUtils.getChildValue(currentHeaderInfo, "source");
				
				
				if(source == null || source.trim().equals("")){
					source = "E20";//(source from XML)
				}
				
				// The comment records the source (default "E20") and the file name, so an inserted
				// order can be traced back to its input file.
				orderComments = source + " - " + filename
				+ " - Inserted by OrderTransactionParser";
				
				if(isUatOrder.trim().equalsIgnoreCase("true")){
					orderComments = orderComments + " - UAT";
				}
				myOrder.setOrderType(CDSTextUtils.getOrderTypeId("own"));
				myOrder.setTrackingId(XMLUtils.getChildValue(currentHeaderInfo,
						"tracking_id"));
				myOrder.setSourceOrderId(XMLUtils.getChildValue(
						currentHeaderInfo, "orderID"));

				String strOrderAmount = XMLUtils.getChildValue(currentHeaderInfo,"orderTotal");
				if(strOrderAmount != null && !strOrderAmount.trim().equals("") ){
					double orderAmount = Double.parseDouble(strOrderAmount);
						myOrder.setOrderAmount(orderAmount);
				}
				
				myOrder.setPipelineStepId(1);
								
				
				myBillingProfile.setIsBillProfile(true);
				// A non-empty FullName is stored whole as the first name, and prefix, middle and
				// last name are blanked. Otherwise the separate name tags are used as given.
				String fullName = XMLUtils.getChildValue(currentHeaderInfo, "FullName");
				if(fullName != null && !fullName.trim().equals("")){
					myBillingProfile.setFirstName(fullName);
					myBillingProfile.setPrefix("");
					myBillingProfile.setMiddleName("");
					myBillingProfile.setLastName("");
				}
				else{
					myBillingProfile.setPrefix(XMLUtils.getChildValue(
							currentHeaderInfo, "title"));
					myBillingProfile.setFirstName(XMLUtils.getChildValue(
							currentHeaderInfo, "firstName"));
					myBillingProfile.setMiddleName(XMLUtils.getChildValue(
							currentHeaderInfo, "MiddleName"));
					myBillingProfile.setLastName(XMLUtils.getChildValue(
							currentHeaderInfo, "lastName"));
				}
				String address1 = XMLUtils.getChildValue(currentHeaderInfo,
				"address1");
				myBillingProfile.setAddress1(address1);
				myBillingProfile.setAddress2(XMLUtils.getChildValue(
						currentHeaderInfo, "address2"));
				myBillingProfile.setAddress3(XMLUtils.getChildValue(
						currentHeaderInfo, "address3"));
				myBillingProfile.setAddress4(XMLUtils.getChildValue(
						currentHeaderInfo, "address4"));
				myBillingProfile.setAccountNumber(XMLUtils.getChildValue(currentHeaderInfo, "accountNumber"));

				String city = XMLUtils.getChildValue(currentHeaderInfo, "city");
				// The "upperCase" property must be present. When it is "true", the billing city
				// tag must also be present, because toUpperCase is called without a null check.
				if (ps.getValue("upperCase").equalsIgnoreCase("true")){
					city = city.toUpperCase();
				} // end if
				
				myBillingProfile.setCity(city);

				myBillingProfile.setState(XMLUtils.getChildValue(
						currentHeaderInfo, "region"));
				myBillingProfile.setProvince(XMLUtils.getChildValue(
						currentHeaderInfo, "county"));
				myBillingProfile.setPostalCode(XMLUtils.getChildValue(
						currentHeaderInfo, "postalCode"));
				String country = XMLUtils.getChildValue(currentHeaderInfo, "country");
				
				// Country and country id are set only when a country is given. The fulfillment
				// channel lookup below calls intValue() on the country id whenever
				// "fulfillmentChannelId" is not configured.
				if(country != null && !country.trim().equals("")){
				
					myBillingProfile.setCountry(country);

					myBillingProfile.setCountryId(CDSTextUtils.getCountryId(country));
				}
				myBillingProfile.setPhone(XMLUtils.getChildValue(
						currentHeaderInfo, "phone1"));
				// capture mobile phone (phone2 from XML)
				myBillingProfile.setMobilePhone(XMLUtils.getChildValue(currentHeaderInfo, "phone2"));
				
				String email = XMLUtils.getChildValue(currentHeaderInfo, "email");
				myBillingProfile.setEmail(email);

				
				// capture gender value
				String gender = XMLUtils.getChildValue(currentHeaderInfo, "Sex");
				myBillingProfile.setGender(gender);
					
				// date or birth  -  tag name: dateOfBirth " value - "09/03/1987"
				String dateOfBithStr = XMLUtils.getChildValue(currentHeaderInfo,"dateOfBirth");
				// Parsing is strict. For example, "02/30/1990" throws ParseException instead of
				// rolling over to March, and that ends processing of the remaining orders. The
				// same formatter is reused for the shipping date of birth.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				sdf.setLenient(false);
				if(dateOfBithStr != null && !dateOfBithStr.trim().equals("")){
					Date dateOfBith = sdf.parse(dateOfBithStr);
					myBillingProfile.setBirthDay(dateOfBith);
				}
				
				// The "optin1" property must be present. The opt-in is stored only when it says
				// "required".
				if(ps.getValue("optin1").trim().equalsIgnoreCase("required")) {
					
					List preferenceNameList = new ArrayList();
					List optList = new ArrayList();
					Integer optStatusTransactionId =null;
					Long tempOptId = null;
					int sourceId = 677;
					boolean optin1 = false;
					
					preferenceNameList.add("E20Offers");
					
					String optinStr = XMLUtils.getChildValue(currentHeaderInfo,
							"optIn1");
					
					// Only "Y" or "ANO", compared without regard to case, count as opted in. A
					// missing or any other value records an opt-out.
					if ((optinStr != null && optinStr.trim().equalsIgnoreCase("Y")) ||
							(optinStr != null && optinStr.trim().equalsIgnoreCase("ANO"))){
						optin1 = true;
					}
					optList.add(new Boolean(optin1));
		
					try {
						writeLog("run", "optin for email id: " + email + " optlist: " + optList);
						HibernateUtil.beginTransaction();
						
						// A single preference, E20Offers, is updated for the billing email, with
						// the opt value at the same position in optList.
						tempOptId = PreferenceCenterManager.updateOptPreference(email, preferenceNameList, optList, null, new Integer(sourceId), null);
						
						HibernateUtil.commitTransaction();
					
					} catch (com.zalvedex.preferences.PreferenceException e) {
					
						writeLog("run","PreferenceException in updating optins: " + e.getMessage());
						e.printStackTrace();
						
					} catch (com.zalvedex.profile.ProfileException e) {						
					
						writeLog("run","ProfileException in updating optins: " + e.getMessage());
						
						success = false;
						e.printStackTrace();
					} catch (com.zalvedex.profile.dao.ProfileManagerException e) {						
						
						writeLog("run","ProfileManagerException in updating optins: " + e.getMessage());
						
						success = false;
						e.printStackTrace();
					} catch (com.zalvedex.profile.DuplicateEmailException e) {
						
						writeLog("run","DuplicateEmailException in updating optins: " + e.getMessage());
						
						success = false;
						e.printStackTrace();
					} catch (Exception e) {
						
						String msg = "";

						msg = msg + "\nERROR MESSAGE: " + e.getMessage();
						
						LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), 
								"Error in storing optins through hibernate", e);
						writeLog("run", "Error in storing optins through hibernate" + e.getMessage());
						
						success = false;
						
						// Rollback happens only in the generic branch, and a failure to roll back
						// is ignored.
						try {
							HibernateUtil.rollbackTransaction();
						} catch (HibernateException he) {
							// Safe to ignore this since it is important that we roll back the transaction 
							// at all costs. If the transaction is already rolled back that is fine.
						}
					} finally{
						// The Hibernate session is closed whether or not the opt-in update
						// succeeded.
						try {
							HibernateUtil.closeSession();
						} catch (HibernateException he) {
							String msg = "Failed to close hibernate session.";
							LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), msg, he);
							writeLog("run", msg);
						}
					}
				
				}		
				
				
				// set order detail values
				// if there is tag "Shipping details"
				Node currentShippingDetails = XMLUtils.getChildNode(
						currentHeaderInfo, "shipping_details");
				// if number of child node is more than 0 , setting shipping values
				// calling getshippingNodeCount() to get number of values present in shippingDetails tag.
				if (getShippingNodeCount(currentShippingDetails) > 0) {
					myShippingProfile = new Profile();

					boolean lastNameProvided = false;
					boolean fullNameProvided = false;
					String shipFullName;
					String shipLastName;
					
					shipFullName = XMLUtils.getChildValue(currentShippingDetails, "shipping_fullName");
					
					if(shipFullName != null && !shipFullName.trim().equals("")){
						fullNameProvided = true;
					}
					shipLastName = XMLUtils.getChildValue(currentShippingDetails, "shipping_lastName");
					if(shipLastName != null && !shipLastName.trim().equals("")){
						lastNameProvided = true;
					}
					
						// The shipping name follows the same rule as billing: a full name goes in
						// the first name and the other parts are blanked.
						if(fullNameProvided){
							myShippingProfile.setFirstName(shipFullName);
							myShippingProfile.setPrefix("");
							myShippingProfile.setMiddleName("");
							myShippingProfile.setLastName("");
						}
						else{
							myShippingProfile.setPrefix(XMLUtils.getChildValue(currentShippingDetails,"shipping_title"));
							myShippingProfile.setFirstName(XMLUtils.getChildValue(currentShippingDetails,"shipping_firstName"));
							myShippingProfile.setMiddleName(XMLUtils.getChildValue(currentShippingDetails, "shipping_MiddleName"));
							myShippingProfile.setLastName(shipLastName);
						}
						myShippingProfile.setAddress1(XMLUtils.getChildValue(currentShippingDetails, "shipping_address1"));
						myShippingProfile.setAddress2(XMLUtils.getChildValue(currentShippingDetails, "shipping_address2"));
						myShippingProfile.setAddress3(XMLUtils.getChildValue(currentShippingDetails, "shipping_address3"));
						myShippingProfile.setAddress4(XMLUtils.getChildValue(currentShippingDetails, "shipping_address4"));
						
						city = XMLUtils.getChildValue(currentShippingDetails, "shipping_city");
						// The shipping city is upper-cased only when it is non-empty, unlike the
						// billing city above.
						if(city != null && !city.trim().equals("")){
							if (ps.getValue("upperCase").equalsIgnoreCase("true")){
								city = city.toUpperCase();
							} // end if
						}
						
						myShippingProfile.setCity(city);
						myShippingProfile.setState(XMLUtils.getChildValue(currentShippingDetails,
						"shipping_region"));
						myShippingProfile.setProvince(XMLUtils.getChildValue(currentShippingDetails,
								"shipping_county"));
						myShippingProfile.setPostalCode(XMLUtils.getChildValue(currentShippingDetails,
						"shipping_postalCode"));
						
						// The shipping address has no country tag of its own; country and country
						// id are copied from the billing profile.
						myShippingProfile.setCountry(myBillingProfile.getCountry());
						myShippingProfile.setCountryId(myBillingProfile.getCountryId());
						myShippingProfile.setPhone(XMLUtils.getChildValue(currentShippingDetails,
						"shipping_phone1"));
						// capture mobile phone
						myShippingProfile.setMobilePhone(XMLUtils.getChildValue(currentShippingDetails, "shipping_phone2"));
						
						myShippingProfile.setGender(XMLUtils.getChildValue(currentShippingDetails, "shipping_gender"));
						
						// set shipping date of birth
						dateOfBithStr = XMLUtils.getChildValue(currentShippingDetails,"shipping_dob");
						if(dateOfBithStr != null && !dateOfBithStr.trim().equals("")){
							Date dateOfBith = sdf.parse(dateOfBithStr);
							myShippingProfile.setBirthDay(dateOfBith);
						}						
					}
				// These two flags must agree with whether a separate shipping profile exists.
				if (myShippingProfile != null) {
					myBillingProfile.setIsShipProfile(false);
					myOrder.setBillingIsShipping(false);
				} else {
					myBillingProfile.setIsShipProfile(true);
					myOrder.setBillingIsShipping(true);
				}
				
				myPaymentInfo.setBillingProfile(myBillingProfile);
							
				String address5 = XMLUtils.getChildValue(currentHeaderInfo, "address5");
				String salutation = XMLUtils.getChildValue(currentHeaderInfo, "salutation");
				String emailChannelId = XMLUtils.getChildValue(currentHeaderInfo, "channelId");
				
				
				// creating AddressDetails object to write values in this data structure
				AddressDetails addressDetails = new AddressDetails();
				addressDetails.setAddressDetail(address5);
				addressDetails.setSalutation(salutation);
				
				// A non-empty channelId must be an integer. An empty one is stored as 0.
				if(emailChannelId != null && !emailChannelId.trim().equals("")){
					addressDetails.setEmailChannelId(Integer.parseInt(emailChannelId));
				}
				else{
					addressDetails.setEmailChannelId(0);
				}
				
				addressDetails.setLanguage(XMLUtils.getChildValue(currentHeaderInfo, "language"));
				
				// set addressDetails object inside myOrder: myOrder->addressDetails 
				myOrder.setAddressDetails(addressDetails);
				
				
				String marketingData = XMLUtils.getChildValue(currentHeaderInfo, "marketingData");
								
				OrderMarketingData orderMarketingData = new OrderMarketingData();
				
				// A missing marketingData value is stored as an empty string, not null.
				if(marketingData != null){
					orderMarketingData.setMarketingData(marketingData);
				}
				else{
					orderMarketingData.setMarketingData("");
				}
				
				// capture order data and time
				
				String orderDate = XMLUtils.getChildValue(currentHeaderInfo, "orderDate");
				String orderTime = XMLUtils.getChildValue(currentHeaderInfo, "orderTime");
				
				// Both date and time must be present; otherwise the current time is used. For
				// example, "03/15/2020" and "14:05:00" are joined as "03/15/2020 14:05:00" to
				// match DATE_PATTERN. The result is then reformatted for the configured zone and
				// parsed back with the same pattern.
				if(orderDate != null && !orderDate.trim().equals("") && orderTime != null && !orderTime.trim().equals("")){					
					
					String orderDateTimeStr = orderDate + " " + orderTime;										
					DateFormat df = new SimpleDateFormat(DATE_PATTERN);
					Date orderDateTime = df.parse(orderDateTimeStr);
					
					Object[] arr = new Object[3];
					arr[0] = orderDateTime;
					arr[1] = timeZone ;
					arr[2] = DATE_PATTERN;
					TimeZoneDateFormatter tzdf = new TimeZoneDateFormatter ();
					orderDateTime = df.parse( tzdf.convert( arr ) );	
									
					orderMarketingData.setOrderDate(orderDateTime);
				}
				else{
					orderMarketingData.setOrderDate(new Date());
				}
				
				if(source != null){
					orderMarketingData.setSource(source);
				}
				else{
					orderMarketingData.setSource("");
				}
				
				
				// ship_type is read from shipping_details, which may be absent. Missing or blank
				// values are stored as 0.
				String shipType = XMLUtils.getChildValue(currentShippingDetails, "ship_type");
				
				if(shipType != null && !shipType.trim().equals("")){
					orderMarketingData.setShipType(new Integer(shipType));
				}
				else{
					orderMarketingData.setShipType(new Integer(0));
				}
				
				
				writeLog("run", "added transactionType to ordermarketing data: " + transactionType);
				orderMarketingData.setIdbarcode(XMLUtils.getChildValue(currentHeaderInfo, "idbarcode"));
				
				orderMarketingData.setSurveyResponse(XMLUtils.getChildValue(currentHeaderInfo, "surveyResponse"));
				
				String topsTransactCode = XMLUtils.getChildValue(currentHeaderInfo, "transactionCode");
								
				// transactionCode, numberInstallments, installmentInterval and installmentAmount
				// must be numeric when present. Empty values default to 0.
				if(topsTransactCode != null && !topsTransactCode.trim().equals("")){
					orderMarketingData.setTopsTransactCode(new Integer(topsTransactCode));
				}
				else{
					orderMarketingData.setTopsTransactCode(new Integer(0));
				}

				PaymentReference paymentReference = new PaymentReference();
				
				paymentReference.setPaymentReferenceId(XMLUtils.getChildValue(currentHeaderInfo, "paymentReference"));
				paymentReference.setAuthCode(XMLUtils.getChildValue(currentHeaderInfo, "authCode"));
				
				String numberInstallments = XMLUtils.getChildValue(currentHeaderInfo, "numberInstallments");
				
				if(numberInstallments != null && !numberInstallments.trim().equals("")){
					paymentReference.setNumberInstallments(new Integer(numberInstallments));
				}
				else{
					paymentReference.setNumberInstallments(0);
				}
				
				String installmentInterval = XMLUtils.getChildValue(currentHeaderInfo, "installmentInterval");
				
				if(installmentInterval != null && !installmentInterval.trim().equals("")){
					paymentReference.setInstallmentInterval(new Integer(installmentInterval));
				}
				else{
					paymentReference.setInstallmentInterval(0);
				}
				
				paymentReference.setInstallmentIntervalUnitOfMeasure(XMLUtils.getChildValue(currentHeaderInfo, "intervalUnitOfMeasure"));
				
				String installmentAmount = XMLUtils.getChildValue(currentHeaderInfo, "installmentAmount");
				
				if(installmentAmount != null && !installmentAmount.trim().equals("")){
					paymentReference.setInstallmentAmount(new Double(installmentAmount));
				}
				else{
					paymentReference.setInstallmentAmount(0.0);
				}
				
				
				myOrder.setPaymentReference(paymentReference);


				String paymentReferenceId = paymentReference.getPaymentReferenceId();
				String paymentType = XMLUtils.getChildValue(currentHeaderInfo, "paymentType");

				// A non-empty paymentReference selects the card or direct-debit payment types.
				// Without one, only "COD" is distinguished, and no credit card is attached.
				if (paymentReferenceId != null && !paymentReferenceId.trim().equals("")) {
					
					if(paymentType != null && paymentType.equals("DirectDebit")) {
						myPaymentInfo.setPaymentTypeId(7);
					} else {
						myPaymentInfo.setPaymentTypeId(2);
						String chargeOrderId = XMLUtils.getChildValue(currentHeaderInfo, "paymentOrderID");

						if(chargeOrderId != null && !chargeOrderId.trim().equals("")) {
							// calling retrieveCreditCardInfo() to get credit card details
							if (myOrderHandler.retrieveCreditCardInfo(conn, new Integer(chargeOrderId), myOrder, myCreditCard, myPaymentInfo) ) {
								myPaymentInfo.setCreditCard(myCreditCard);
							} else {
								// if credit card data is not found to be added to 
								// order pool
								myPaymentInfo.setCreditCard(null);
								writeLog("run", "Error: CC not found for Source Order " + myOrder.getSourceOrderId());
							}//end if
						}
					}
				}// end if - paymentReferenceId null check
				else {
					
					if(paymentType != null && paymentType.equals("COD")) {
						myPaymentInfo.setPaymentTypeId(13);
					} else {
						myPaymentInfo.setPaymentTypeId(1);
					}
					
					myPaymentInfo.setCreditCard(null);
				} // end else

				// set payment status here
				myPaymentInfo.setPayStatusId(1);
		
				
				// All detail items of an order go into a single item group that shares one
				// shipping profile.
				ArrayList currentOrderItems = XMLUtils.getChildNodes(
						XMLUtils.getChildNode(orderList.item(i), "details"),
				"detail");

				OrderItemGroup tempItemGroup = new OrderItemGroup();
				if (myShippingProfile != null){
					tempItemGroup.setShippingProfile(myShippingProfile);
				}else{
					tempItemGroup.setShippingProfile(myBillingProfile);
				}
				for (int j = 0; j < currentOrderItems.size(); ++j) {
					OrderItem tempItem = new OrderItem();
					tempMkeyData = new MarketingKeyData();
					tempMKeyDataCAPaid = new MarketingKeyDataCAPaid();

					// The fulfillment channel and order status are recomputed for every item, and
					// the values from the last item are what the order keeps. An order with no
					// detail items keeps the Order defaults.
					int fulfillmentChannelId = 0;
					String fulfillmentChannelIdStr = ps.getValue("fulfillmentChannelId");
					if(fulfillmentChannelIdStr != null && !fulfillmentChannelIdStr.trim().equals("")){
						fulfillmentChannelId = new Integer(fulfillmentChannelIdStr);
					}
					else{
						// This cast assumes getChannelPipeline returns a ChannelPipeline.
						ChannelPipeline channelPipeline = (ChannelPipeline) getChannelPipeline();
						int pipelineID = channelPipeline.getPipelineID();
						
						System.out.println("pipelineID: " + pipelineID + ", " +
								"myBillingProfile.getCountryId().intValue(): " + myBillingProfile.getCountryId().intValue() + ",  "
								+ "inTransationType: " + 
								inTransationType + ", orderType: " + orderType);
						
						fulfillmentChannelId = CDSTextUtils.getEDMFulfillmentPipelineIdForCountry(pipelineID, myBillingProfile.getCountryId(), inTransationType, orderType);						
					}
					
					// set fulfillmentChannelId in order hibernet
					myOrder.setFulfillmentChannelId(fulfillmentChannelId);
					
					// set order status
					
					String orderStatusStr = ps.getValue("orderStatus");
					
					if(orderStatusStr != null && !orderStatusStr.trim().equals("")){
						myOrder.setOrderStatus(new Integer(orderStatusStr));
					}
					else{
						myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId() , 1));//1 i.e pipeline & workflowID
					}
					
					tempItem.setPromoKey(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"promokey"));
					// quantity, itemPrice and shippingPrice must be present and numeric on every
					// detail. A missing value throws, which stops the remaining orders in this
					// list.
					tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"quantity")));
					tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"itemPrice")));
					tempItem.setProductId(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"productCode"));
					tempItem.setSubmittedShippingPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"shippingPrice")));
					
				
					//instantiating marketingKeyData data structure
					tempMkeyData.setOrderId(tempItem.getOrderId());
					tempMkeyData.setGroupId(tempItem.getGroupId());
					tempMkeyData.setItemListNumber(tempItem.getItemListNumber());
					
					tempMKeyDataCAPaid.setOrderId(tempItem.getOrderId());
					tempMKeyDataCAPaid.setGroupId(tempItem.getGroupId());
					tempMKeyDataCAPaid.setItemListNumber(tempItem.getItemListNumber());
					
					
					tempMKeyDataCAPaid.setProductType(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"productTypeLiteral"));
					tempMkeyData.setProductTitle(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"productTitle"));
					String savings = XMLUtils.getChildValue((Node) currentOrderItems.get(j),"savings");
					
					if(savings != null && !savings.trim().equals("")){
						tempMkeyData.setSavings(new Double(savings));
					}
					else{
						tempMkeyData.setSavings(0.0);
					}
					
					String savingsPercentage = XMLUtils.getChildValue((Node) currentOrderItems.get(j),"savings_percentage");
					if(savingsPercentage != null && !savingsPercentage.trim().equals("")){
						tempMkeyData.setSavingsPercentage(new Integer(savingsPercentage));
					}
					else{
						tempMkeyData.setSavingsPercentage(0);
					}
					
					String amountCharged = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "amountCharged");
					if(amountCharged != null && !amountCharged.trim().equals("")){
						tempMkeyData.setAmountCharged(new Double(amountCharged));
					}
					else{
						tempMkeyData.setAmountCharged(0.0);
					}
					
					String taxOne = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "tax1");
					
					if(taxOne != null && !taxOne.trim().equals("")){
						tempMKeyDataCAPaid.setTax1(new Double(taxOne));
						
					}
					else{
						tempMKeyDataCAPaid.setTax1(0.0);
					}
					
					String taxTwo = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "tax2");
					
					if(taxTwo != null && !taxTwo.trim().equals("")){
					 
						tempMKeyDataCAPaid.setTax2(new Double(taxTwo));
					}
					else{
						tempMKeyDataCAPaid.setTax2(0.0);
					}
					
					// This is the raw orderType from the XML, which may be null. It does not use
					// the MAGSUB default applied above.
					tempMKeyDataCAPaid.setOrderType(XMLUtils.getChildValue(currentHeaderInfo, "orderType"));
					
					tempMkeyData.setProductShortCode(tempItem.getProductId());
					
					//set orderItem->tempMkeyData
					tempItem.setMarketingKeyData(tempMkeyData);
					
					tempItem.setMarketingKeyDataCAPaid(tempMKeyDataCAPaid);
					
					myOrderItems.add(tempItem);
				}
				tempItemGroup.setOrderItems(myOrderItems);
				myOrderItemGroups.add(tempItemGroup);
				// set a fixed payment amount
				myPaymentInfo.setAmount(10.0);
				// hooking up order item groups to myOrder
				myOrder.setOrderItemGroups(myOrderItemGroups);
				// hooking up myPaymentInfo
				myOrder.setPaymentInfo(myPaymentInfo);
				myOrder.setComments(orderComments);
				// The calculation method id is fixed for every order from this parser.
				myOrder.setOrderCalculationMethodId(2);// 2 for non-EDM
				
				// set client ip address
				myOrder.setClientIPAddress(XMLUtils.getChildValue(currentHeaderInfo, "ipAddress"));				
				
		
				if(transactionType != null && !transactionType.trim().equals("")) {
					int fulfillmentChannelId = 0;
					ChannelPipeline channelPipeline = (ChannelPipeline) getChannelPipeline();
					int pipelineID = channelPipeline.getPipelineID();
					
					// For "OP", the transaction type is forced to 2 and the fulfillment channel
					// and order status are recomputed before a single insert.
					if (transactionType.trim().equals("OP")) {
						writeLog("run", "In case of OP, going to write order one as O - order record");
						String orderStatusStr = ps.getValue("orderStatus");
						
						writeLog("run", "going to write order two with OP2");
						inTransationType = 2;
						fulfillmentChannelId = CDSTextUtils.getEDMFulfillmentPipelineIdForCountry(pipelineID, 
								myBillingProfile.getCountryId(), inTransationType, 
								orderType);						
						myOrder.setFulfillmentChannelId(fulfillmentChannelId);
						// set order status
						
						orderStatusStr = ps.getValue("orderStatus");					
						
						if(orderStatusStr != null && !orderStatusStr.trim().equals("")){
							myOrder.setOrderStatus(new Integer(orderStatusStr));
						}
						else{
							myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId() ,1));//1 i.e pipeline & workflowID
						}
						
						orderMarketingData.setTransactionType("OP");
						myOrder.setOrderMarketingData(orderMarketingData);
						myOrderHandler.insertOrder(conn, myOrder);
					} else {
						writeLog("run", "going to write one order with O or N");
						orderMarketingData.setTransactionType(transactionType);
						myOrder.setOrderMarketingData(orderMarketingData);
						myOrderHandler.insertOrder(conn, myOrder);
					}//end if 
				} else{
					writeLog("run", "going to write one order even when there is no value for transactionType");
					myOrder.setOrderMarketingData(orderMarketingData);
					myOrderHandler.insertOrder(conn, myOrder);
				}//end if
 
				if(isUatOrder.trim().equalsIgnoreCase("true")){
					writeLog("run", "This is a UAT order");
				}
				
			} // end for loop - updating address and other tags and writing values into DB
							
		}catch (SQLException eSQL) {
			writeLog("run", "SQLException: " + eSQL.getMessage());
			success = false;
		} catch (ParseException pe) {
			writeLog("run", "ParseException: " + pe.getMessage());
			success = false;
			pe.printStackTrace();
		} catch (Exception e) {
			writeLog("run", "Exception: " + e.getMessage());
			success = false;
			e.printStackTrace();
		}
		writeLog("run", "exit processOrderRequest");
		return success;
		
	}
	
	/**
	 * This method is to get shipping details count
	 * 
	 * @param currentShippingDetails the shipping_details node, may be null
	 * @return number of child nodes that have a non-empty value
	 */
	public int getShippingNodeCount(Node currentShippingDetails) {
		// Counts the children of shipping_details that have a non-empty value. For example, a
		// shipping_city of "Ottawa" and a blank shipping_phone1 give a count of 1. A null node
		// gives 0.
		int nodeCount = 0;
		
		if(currentShippingDetails != null) {
			ArrayList shippingNodeList = XMLUtils.getAllChildNodes(currentShippingDetails);

			if (shippingNodeList != null) {
				Iterator shipIter = shippingNodeList.iterator();
				while (shipIter.hasNext()) {
					Node shipNode = (Node) shipIter.next();
					// Values are looked up by tag name, so repeated tags with the same name are
					// each counted using the value returned for that name.
					String nodeValue = XMLUtils.getChildValue(
							currentShippingDetails, shipNode.getNodeName());
					if (nodeValue != null && !nodeValue.trim().equals("")) {
						nodeCount++;
					} // end if
				} // end while 
			} // end if for loop
		}// end if

		return nodeCount;
	} // end of getShippingNodeCount()
	

	public void setTestPropertyVariables(int pipelineID, PropertySet ps){
		// write the test property set out
		ps.writePropertySet();
	}
	
	public void cancel(){}
}
