/*
 * Reads order XML files from an input directory, turns each order element into an order,
 * sweepstakes or change-of-address record, and then moves each file on. run lists the directory,
 * parses each file with external entities and DTD loading turned off, and hands its order nodes to
 * processOrderRequest together with one JDBC connection shared by the whole run.
 * processOrderRequest sends transaction type N to processSweepsNoRequest and builds an Order for
 * every other type. Both can call processChaddRequest when the event id asks for an address
 * change. Failures come back as booleans or caught exceptions, and run reports the combined
 * outcome once through completed.
 */
package com.zalvedex.commerce.order.english20.processor;

import com.zalvedex.commerce.order.AddressDetails;
import com.zalvedex.commerce.order.ChangeOfAddress;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.E20OrderHandler;
import com.zalvedex.commerce.order.MarketingKeyData;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderMarketingData;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.PaymentReference;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.commerce.order.SweepsRegistration;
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
import java.text.ParsePosition;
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
 * A pipeline step whose settings come either from the pipeline's property set or, in stand-alone
 * mode, from testPS. processOrderRequest picks the active set itself, while processSweepsNoRequest
 * and processChaddRequest receive it as a parameter.
 */
public class OrderTransactionParser extends PipelineStepProcessor {

	/**
	 * Chooses where settings come from. False uses getPropertySet and the pipeline getters; true
	 * uses testPS, which must be set before run is called.
	 */
	private boolean runStandAlone = false; 	
	/**
	 * Pattern for the joined orderDate and orderTime header values, and also the text format
	 * passed through the time-zone conversion and parsed back.
	 */
	private static final String DATE_PATTERN = "MM/dd/yyyy HH:mm:ss";
	/**
	 * Status given to Canadian orders whose promokey prefix is not in the listed set, when no
	 * orderStatus property overrides it.
	 */
	private static final int FULFILLMENT_HOLD_STATUS = 20900;
	/**
	 * Property set read in place of the pipeline's own when runStandAlone is true.
	 */
	private PropertySet testPS;
	
	public OrderTransactionParser() {
		super();
	}
	
	public boolean getRunStandAlone() {
		return runStandAlone;
	}
	
	public void setRunStandAlone(boolean standAlone) {
		this.runStandAlone = standAlone;
	}
	
	public PropertySet getTestPropertySet() {
		return testPS;
	}
	
	public void setTestPropertySet(PropertySet inPS) {
		this.testPS = inPS;
	}
	
	/**
	 * Handles every entry of the ftpLocation directory. Non-empty plain files are parsed and their
	 * orders processed, while empty files are only moved. Each file then goes to goodFilePath, or
	 * to badFilePath if the parser raises SAXException. A ParserConfigurationException or
	 * IOException stops the loop for all remaining files. The finally block closes the database
	 * and calls completed once, passing false if any order, move or setup step failed.
	 */
	public void run() {
		PropertySet ps = null;
		int pipelineID = 0;
		
		// In pipeline mode the getter results are not kept here; only the property set is used
		// later.
		if (!getRunStandAlone()) {
			ps = getPropertySet();
			getPipelineID();
			getStartStatusID();
			getProcessingStatusID();
			getEndStatusID();
			getStepID();
		} else {
			ps = this.getTestPropertySet();
			// In stand-alone mode each ID property is parsed as an int, so a missing or
			// non-numeric value throws NumberFormatException before any file is touched. Only
			// pipelineID is kept, and it is passed to setTestPropertyVariables.
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			Integer.parseInt(ps.getValue("startStatusID"));
			Integer.parseInt(ps.getValue("processingStatusID"));
			Integer.parseInt(ps.getValue("endStatusID"));
			Integer.parseInt(ps.getValue("stepID"));
			setTestPropertyVariables(pipelineID, ps);
		}

		// Starts true and is only ever lowered in this method. Any failed order, failed move or
		// setup error leaves it false for completed.
		boolean success = true;
		File xmlDirectory;
		
		File[] xmlFile = null;
		DocumentBuilder db = null;
		Document doc = null;
		
		Charset encodingChar = null;
		String encoding = null;

		Database database = null;
		Connection conn = null;
		try {

			// ftpLocation is the input directory, and every entry found there is a candidate file
			// for this run.
			String ftpLocation = ps.getValue("ftpLocation");
			xmlDirectory = new File(ftpLocation);
            System.out.println("Inside OrderTransactionParser xmlDirectory " + xmlDirectory);
			// One connection is opened for the whole run and shared by every order in every file.
			// It is released in the finally block.
			database = new Database();
			database.dbInit();
			conn = database.getConnection();
			// A File built from a path string is never null, so this check always passes. If the
			// path is not a readable directory, listFiles returns null and the run ends with an
			// IOException.
			if (xmlDirectory != null) {
				xmlFile = xmlDirectory.listFiles();
				if (xmlFile == null) {
					throw new IOException("Cannot list directory " + xmlDirectory);
				}

				// get encoding, if necessary
				encodingChar = Charset.forName(ps.getValue("charset"));
				// Charset.forName returns a charset or throws, so in practice the configured
				// charset's name is what reaches each InputSource.
				if (encodingChar != null) {
					encoding = encodingChar.toString(); // get encoding from
														// file
				} else {
					encoding = "Cp1252"; // default or force Cp1252
				}
				
				// Entries are taken in the order listFiles returns them, and the platform does not
				// promise a sorted listing. A SAXException in one file is caught inside the loop,
				// so the next file is still processed.
				for (int o = 0; o < xmlFile.length; o++) {				
					
					try {

						// goodFilePath and the file name are joined with no separator, so the
						// property must end with one. The bad-file branch below adds a slash
						// itself.
						File xmlGoodPath = new File(ps
							.getValue("goodFilePath")
							+ xmlFile[o].getName());
						writeLog("run", "good file path..." + xmlGoodPath);
						// Directories and other non-file entries are skipped and left where they
						// are.
						if (xmlFile[o].isFile()) {
							// get DocumentBuilder
							if (xmlFile[o].length() > 0) {
								// This stream is closed once parsing ends, so the open handle
								// does not keep renameTo from moving the file.
								InputStream inputStream = new FileInputStream(
									xmlFile[o]);								
								DocumentBuilderFactory dbf = DocumentBuilderFactory
									.newInstance();
								// do not resolve external entities or DTDs
								dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
								dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
								dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
								dbf.setExpandEntityReferences(false);
								// newDocumentBuilder, and the setFeature calls above, throw
								// ParserConfigurationException when the parser does not support a
								// setting. That exception ends the whole run rather than just this
								// file.
								db = dbf.newDocumentBuilder();
								writeLog("run",
									"encoding used to parse XML doc: "
										+ encoding);
								// The configured encoding is set on the InputSource, so the parser
								// decodes this byte stream with it instead of detecting the
								// encoding from the content.
								InputSource inputSource = new InputSource(inputStream);
								inputSource.setEncoding(encoding);
								try {
									// A malformed document throws SAXException here. Control jumps
									// to the catch that moves the file to badFilePath, and the
									// finally block closes the stream first.
									doc = db.parse(inputSource);
								} finally {
									inputStream.close();
								}
								Element transactionList = doc
									.getDocumentElement();
								// getElementsByTagName searches all descendants, so order elements
								// at any depth below the root are processed, in document order.
								NodeList orderList = transactionList
									.getElementsByTagName("order");
								// processOrderRequest reports failure through its return value,
								// which fails the step. A file whose orders failed to insert
								// still goes to the good folder.
								if (orderList.getLength() > 0) {
									writeLog("run", "Processing "
										+ orderList.getLength()
										+ " order transactions");
									// The file name is passed along so that each order's comments
									// record which file it came from. Every order in the list is
									// attempted even when earlier ones fail.
									if (!processOrderRequest(
										conn, orderList, xmlFile[o].getName())) {
										success = false;
									}
								}
							}
							/* Move the file to Completed or Current Folder */
							writeLog("run", "Preparing to move file "
								+ xmlFile[o].getName());
							// When no file of that name is in the good folder yet, the file is
							// moved straight there.
							if (!xmlGoodPath.exists()) {
								if (!xmlFile[o].renameTo(xmlGoodPath)) {
									writeLog("run", "Could not move file " + xmlFile[o].getName());
									success = false;
								} else {
									writeLog("run", "File moved successfully");
								}
							} else {								
								// Otherwise the file already in the good folder is renamed to the
								// first free name_N.xml, counting N from 1, and the new file takes
								// the plain name. For an incoming orders.xml, with orders.xml and
								// orders_1.xml already present, N=1 is taken and N=2 is free. The
								// old orders.xml becomes orders_2.xml and the new file becomes
								// orders.xml.
								int tempSeq = 1;
								/* Code added to rename the existing file */
								while (xmlGoodPath.exists()) {
									// The last four characters of the name are dropped before
									// _N.xml is appended, which assumes the name ends in .xml.
									File xmlSeqPath = new File(ps
										.getValue("goodFilePath")
										+ xmlFile[o].getName().substring(
											0, xmlFile[o].getName().length() - 4)
										+ "_"
										+ String.valueOf(tempSeq)
										+ ".xml");
									if (!xmlSeqPath.exists()) {
										// Once this rename succeeds, the good path no longer
										// exists and the loop ends. If it fails, break leaves the
										// good path in place, so the check below reports the
										// failure.
										if (!xmlGoodPath.renameTo(xmlSeqPath)) {
											break;
										}
										writeLog("run", xmlGoodPath.getName()
											+ " exists, renaming file");
									}
									tempSeq++ ;
								}
								// A failed move leaves the file in the input directory, where the
								// next run picks it up again, so the step is reported as failed.
								if (xmlGoodPath.exists() || !xmlFile[o].renameTo(xmlGoodPath)) {
									writeLog("run", "Could not move file " + xmlFile[o].getName());
									success = false;
								}
							}
						}
					} catch (SAXException e) {
						// Only a SAXException from parsing routes a file here, and the step's
						// success flag is not lowered for it.
						File xmlBadPath = new File(ps
							.getValue("badFilePath")
							+ "/"
							+ xmlFile[o].getName());
						writeLog("run",
							"BAD FILE ERROR -- Preparing to move file "
								+ xmlFile[o].getName());
						xmlFile[o].renameTo(xmlBadPath);
						writeLog("run", "File moved successfully");

						e.printStackTrace();
					}
				}
			}
		} catch (ParserConfigurationException e) {
			// These catches sit outside the file loop, so the first configuration or I/O error
			// abandons every remaining file in the directory.
			writeLog("run",
				"error in parsing the XML: " + e.getMessage());
			success = false;
			e.printStackTrace();
		} catch (IOException e) {
			writeLog("run",
				"IO error in parsing the XML: " + e.getMessage());
			success = false;
			e.printStackTrace();
		} finally {
			// The finally block also runs when an unchecked exception escapes, so the connection
			// is still closed and completed is still called.
			if (database != null) {
				database.dbClose();
				database = null;
			}
			completed(success);
		}
	}

	/**
	 * Builds and stores one record per order node, using the shared connection and the settings of
	 * the active property set. Type N orders become sweepstakes registrations through
	 * processSweepsNoRequest. Every other order becomes an Order with billing and optional
	 * shipping profiles, payment data, one item group and marketing data, inserted through
	 * E20OrderHandler. Each order runs in its own try block, so a failing order is logged and the
	 * rest still run. Returns false if any order, opt-in update or address change failed.
	 */
	public boolean processOrderRequest(
		Connection conn, NodeList orderList, String filename) {
		
		boolean success = true;
		PropertySet ps = null;
		// The property set is chosen the same way as in run, so stand-alone runs read testPS here
		// as well.
		if (!getRunStandAlone()) {
			ps = getPropertySet();
		} else {
			ps = getTestPropertySet();
		}

		// One handler serves every order in this call.
		E20OrderHandler myOrderHandler = new E20OrderHandler();

		// When uatOrder is true in any case, each order's comments get a UAT suffix and a log line
		// is written after the insert.
		String isUatOrder = ps.getValue("uatOrder");
		System.out.println("uatOrder = " + isUatOrder);
		// A blank or missing timeZone falls back to US/Eastern when order times are converted.
		String timeZone = ps.getValue("timeZone");
		if (timeZone == null || timeZone.trim().equals("")) {
			timeZone = "US/Eastern";
		}
		System.out.println("timeZone = " + timeZone);
		
		// Declared outside the loop, so after an order with no detail lines it still holds the
		// previous order's last item. The isEmpty check before the payment amount keeps that stale
		// value out.
		MarketingKeyData tempMkeyData = null;
		// Hold the latest billing names so the catch blocks can say which order failed. Sweeps
		// orders do not set them, so such a log line may show an earlier order's names.
		String firstName = "";
		String lastName = "";
		for (int i = 0; i < orderList.getLength(); i++) {
			try {
				// Fresh objects are built for each order, so nothing from the previous order
				// carries into them.
				Order myOrder = new Order();
				Profile myBillingProfile = new Profile();
				PaymentInfo myPaymentInfo = new PaymentInfo();
				ArrayList myOrderItemGroups = new ArrayList();
				ArrayList myOrderItems = new ArrayList();
				CreditCard myCreditCard = new CreditCard();
				Profile myShippingProfile = null;
				ChangeOfAddress myChangeOfAddress = null;

				// write order record
				Node currentHeaderInfo = XMLUtils.getChildNode(orderList.item(i),
					"header");
				String transactionType = XMLUtils.getChildValue(currentHeaderInfo, "transactionType");
				// Maps the header transactionType to the code used for the fulfillment lookup. OP
				// gives 2, N gives 3, and anything else, blank or missing gives 1. Surrounding
				// spaces are trimmed first, so ' OP ' also gives 2.
				int inTransationType = 1;
				if (transactionType != null && !transactionType.trim().equals("")) {
					if (transactionType.trim().equals("OP")) {
						inTransationType = 2;
					} else if (transactionType.trim().equals("N")) {
						inTransationType = 3;
					} else {
						inTransationType = 1;
					}
				}
				// A blank or missing source defaults to E20. That value is used in the comments
				// and in the marketing data.
				String source = XMLUtils.getChildValue(currentHeaderInfo, "source");
				if (source == null || source.trim().equals("")) {
					source = "E20";
				}

  			    // For source E20 and file orders.xml, the comments read E20 - orders.xml -
  			    // Inserted by OrderTransactionParser.
  			    String orderComments = source + " - " + filename + " - Inserted by OrderTransactionParser";
				if (isUatOrder.trim().equalsIgnoreCase("true")) {
					orderComments = orderComments + " - UAT";
				}
				
				System.out.println("transactionType from XML: " + transactionType);				
				// An exact N sends the whole order to processSweepsNoRequest. Only an exception
				// thrown from it marks this order as failed.
				if (transactionType != null && transactionType.equals("N")) {
					processSweepsNoRequest(orderList.item(i), 
					        ps, conn, orderComments);				
				} else {																		
					myOrder.setOrderType(CDSTextUtils
						.getOrderTypeId("own"));
					myOrder.setTrackingId(XMLUtils.getChildValue(
						currentHeaderInfo, "tracking_id"));
					myOrder.setSourceOrderId(XMLUtils.getChildValue(
						currentHeaderInfo, "orderID"));

					// A blank orderTotal leaves the order amount at its default. A non-numeric
					// value throws NumberFormatException, which the catch below treats as a failed
					// order.
					String strOrderAmount = XMLUtils.getChildValue(currentHeaderInfo,
						"orderTotal");
					if (strOrderAmount != null && !strOrderAmount.trim().equals("")) {
						double orderAmount = Double
							.parseDouble(strOrderAmount);
						myOrder.setOrderAmount(orderAmount);
					}
					myOrder.setPipelineStepId(1);
					
					/*
					 * Read Billing Profile info
					 */
					myBillingProfile.setIsBillProfile(true);

					// If Fullname is provided, use it
					String fullName = XMLUtils.getChildValue(
						currentHeaderInfo, "FullName");

					// A non-blank FullName goes whole into the first name and clears the prefix,
					// middle name and last name. Otherwise the separate name parts are used.
					if (fullName != null && !fullName.trim().equals("")) {
						myBillingProfile.setFirstName(fullName);
						myBillingProfile.setPrefix("");
						myBillingProfile.setMiddleName("");
						myBillingProfile.setLastName("");
					} else {
						myBillingProfile.setPrefix(XMLUtils.getChildValue(
							currentHeaderInfo, "title"));
						myBillingProfile.setFirstName(XMLUtils.getChildValue(
							currentHeaderInfo, "firstName"));
						myBillingProfile.setMiddleName(XMLUtils.getChildValue(
							currentHeaderInfo, "MiddleName"));
						myBillingProfile.setLastName(XMLUtils.getChildValue(
							currentHeaderInfo, "lastName"));
					}

					firstName = myBillingProfile.getFirstName();
					lastName = myBillingProfile.getLastName();
					
					String address1 = XMLUtils.getChildValue(
						currentHeaderInfo, "address1");
					myBillingProfile.setAddress1(address1);
					myBillingProfile.setAddress2(XMLUtils.getChildValue(
						currentHeaderInfo, "address2"));
					myBillingProfile.setAddress3(XMLUtils.getChildValue(
						currentHeaderInfo, "address3"));
					myBillingProfile.setAddress4(XMLUtils.getChildValue(
						currentHeaderInfo, "address4"));

					String city = XMLUtils.getChildValue(
						currentHeaderInfo, "city");
					// When upperCase is true the billing city is upper-cased. A missing city
					// element then throws, and the order fails.
					if (ps.getValue("upperCase").equalsIgnoreCase("true")) {
						city = city.toUpperCase();
					}
					myBillingProfile.setCity(city);
					myBillingProfile
						.setState(XMLUtils.getChildValue(currentHeaderInfo,
							"region"));
					myBillingProfile.setProvince(XMLUtils.getChildValue(
						currentHeaderInfo, "county"));
					myBillingProfile.setPostalCode(XMLUtils.getChildValue(
						currentHeaderInfo, "postalCode"));

					// Get tagged country, if not, default to Property Country
					String country = XMLUtils.getChildValue(
						currentHeaderInfo, "country");
				    int countryId = 0;
					// A non-blank country tag sets the country code and looks up its id. Otherwise
					// the countryId property, parsed as an int, supplies the id, and the code is
					// looked up from it.
					if (country != null && !country.trim().equals("")) {
						myBillingProfile.setCountry(country);
						myBillingProfile.setCountryId(CDSTextUtils.getCountryId(country));
				    } else {
				    	countryId = Integer.parseInt(ps.getValue("countryId"));
				    	myBillingProfile.setCountryId(countryId);
				    	myBillingProfile.setCountry(CDSTextUtils.getCountryCode(countryId));
				    }
					
					myBillingProfile.setPhone(XMLUtils.getChildValue(
						currentHeaderInfo, "phone1"));
					myBillingProfile.setMobilePhone(XMLUtils.getChildValue(
						currentHeaderInfo, "phone2"));
					String email = XMLUtils.getChildValue(
						currentHeaderInfo, "email");
					myBillingProfile.setEmail(email);
					String gender = XMLUtils.getChildValue(
						currentHeaderInfo, "Sex");
					myBillingProfile.setGender(gender);
					String dateOfBirthStr = XMLUtils.getChildValue(
						currentHeaderInfo, "dateOfBirth");
					// Strict parsing, shared by the billing and shipping birth dates below.
					SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy");
					sdf.setLenient(false);
					// validDate filters out zero parts such as "00/15/1990" first. The strict
					// formatter then gives null for impossible dates, which leaves the birth date
					// unset and keeps the order.
					if (dateOfBirthStr != null
						&& !dateOfBirthStr.trim().equals("") && validDate(dateOfBirthStr))
					{
						// A non-numeric part makes validDate throw NumberFormatException, which
						// fails the whole order rather than only skipping the birth date.
						Date dateOfBirth = sdf.parse(dateOfBirthStr, new ParsePosition(0));
						myBillingProfile.setBirthDay(dateOfBirth);
					}
					// The opt-in update runs only when the optin1 property is required, in any
					// case. It runs before the order insert in its own Hibernate transaction, so
					// its outcome does not depend on the order being stored.
					if (ps.getValue("optin1").trim().equalsIgnoreCase("required")) {
					    // updating optins
					     List preferenceNameList = new ArrayList();
					     List optList = new ArrayList();
					     Integer optStatusTransactionId = null;
					     Long tempOptId = null;
					     int sourceId = 677; //Source Id for E20
					     boolean optin1 = false;
					     
					     preferenceNameList.add("E20Offers");
					     String optinStr = XMLUtils.getChildValue(
	 							currentHeaderInfo, "optIn1");
					     
					     // Y or ANO, in any case and with surrounding spaces, opts in. Any other
					     // value, or a blank or missing optIn1, records an opt-out.
					     if ((optinStr != null && optinStr.trim().equalsIgnoreCase("Y")) || 
					         (optinStr != null && optinStr.trim().equalsIgnoreCase("ANO"))) {
                              optin1 = true;
					     }
					     
					     optList.add(new Boolean(optin1));
					     
					     try {
						     writeLog("run", "optin for email id: " + email + " optlist: " + optList);							    
						     // Begin a transaction
						     HibernateUtil.beginTransaction();

						     tempOptId = PreferenceCenterManager.updateOptPreference(
			                    email,
					     		preferenceNameList,
			                    optList,
			                    null,
			                    new Integer(sourceId),
			                    null);						     
			                
						     // Commit transaction
						     HibernateUtil.commitTransaction();
			     
					     } catch (PreferenceException e) {
					    	 // A PreferenceException is logged but leaves success unchanged. The
					    	 // three exception types below do fail the step.
					    	 writeLog("run", "PreferenceException in updating optins: " + e.getMessage());							    
							 e.printStackTrace();															
					     } catch (ProfileException e) {
					    	 writeLog("run", "ProfileException in updating optins: " + e.getMessage());							    
							 success = false;
							 e.printStackTrace();								
					     } catch (ProfileManagerException e) {
					    	 writeLog("run", "ProfileManagerException in updating optins: " + e.getMessage());							    
							 success = false;
							 e.printStackTrace();								
					     } catch (DuplicateEmailException e) {
					    	 writeLog("run", "DuplicateEmailException in updating optins: " + e.getMessage());							    
							 success = false;
							 e.printStackTrace();
					     } catch (Exception e) {
                             // Any other exception is logged, fails the step and rolls back the
                             // transaction. A failure of the rollback itself is ignored.
                             String msg = "";
 							 msg += "\nERROR MESSAGE: " + e.getMessage();
 							 LoggerImpl.log(LoggerImpl.SEVERE, this.getClass()
 																   .getName(),
 										   "Error in storing optins through hibernate",
 										   e);
						     writeLog("run", "Error in storing optins through hibernate" + e.getMessage());							    
							 success = false;						 

 							 try {
 								// Rollback transaction.
 								HibernateUtil.rollbackTransaction();
 							} catch (HibernateException he) {
 							}
                     
				     } finally { // Close session.
	                      // The session is closed after every outcome. A close failure is logged
	                      // but does not change success.
	                      try {
	                       HibernateUtil.closeSession();
	                      } catch (HibernateException he) {
		                      String msg = "Failed to close hibernate session.";
		                      LoggerImpl.log(LoggerImpl.SEVERE,
			                      getClass().getName(),
			                      msg,
			                      he);
		                       writeLog("run", msg);
	                        }
				           }
					} // if (ps.getValue("optin1").trim..

					// end of updating optins
					
					Node currentShippingDetails = XMLUtils.getChildNode(
						currentHeaderInfo, "shipping_details");
					// getShippingNodeCount treats a shipping_details element whose children are
					// all blank as absent. Such an element yields no shipping profile, and the
					// billing profile is used for shipping.
					if (getShippingNodeCount(currentShippingDetails) > 0) {

						myShippingProfile = new Profile();

						boolean lastNameProvided = false;
						boolean fullNameProvided = false;

						// A non-blank shipping_fullName goes whole into the first name, as on the
						// billing side; otherwise title, first, middle and last names are read
						// separately.
						String shipFullName = XMLUtils.getChildValue(
							currentShippingDetails, "shipping_fullName");
						if (shipFullName != null
							&& !shipFullName.trim().equals("")) {
							fullNameProvided = true;
						}
						String shipLastName = XMLUtils.getChildValue(
							currentShippingDetails, "shipping_lastName");
						if (shipLastName != null
							&& !shipLastName.trim().equals("")) {
							lastNameProvided = true;
						}

						if (fullNameProvided) {
							myShippingProfile
								.setFirstName(shipFullName);
							myShippingProfile.setPrefix("");
							myShippingProfile.setMiddleName("");
							myShippingProfile.setLastName("");
						} else {
							myShippingProfile
								.setPrefix(XMLUtils.getChildValue(
									currentShippingDetails,
									"shipping_title"));
							myShippingProfile.setFirstName(XMLUtils
								.getChildValue(currentShippingDetails,
									"shipping_firstName"));
							myShippingProfile.setMiddleName(XMLUtils
								.getChildValue(currentShippingDetails,
									"shipping_MiddleName"));
							myShippingProfile
								.setLastName(shipLastName);						
						}

						myShippingProfile.setAddress1(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_address1"));
						myShippingProfile.setAddress2(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_address2"));
						myShippingProfile.setAddress3(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_address3"));
						myShippingProfile.setAddress4(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_address4"));
						// Unlike the billing city, a blank or missing shipping city is stored as
						// it is, and only a non-blank value is upper-cased.
						city = XMLUtils.getChildValue(
							currentShippingDetails, "shipping_city");
						if (city != null
							&& !city.trim().equals("")
							&& ps.getValue("upperCase").equalsIgnoreCase(
								"true")) {
							city = city.toUpperCase();
						}
						myShippingProfile.setCity(city);
						myShippingProfile.setState(XMLUtils.getChildValue(
							currentShippingDetails, "shipping_region"));
						myShippingProfile.setProvince(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_county"));
						myShippingProfile.setPostalCode(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_postalCode"));
						// The shipping profile has no country of its own and takes the billing
						// country code and id.
						myShippingProfile.setCountry(myBillingProfile
							.getCountry());
						myShippingProfile.setCountryId(myBillingProfile
							.getCountryId());
						myShippingProfile.setPhone(XMLUtils.getChildValue(
							currentShippingDetails,
							"shipping_phone1"));
						myShippingProfile.setMobilePhone(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_phone2"));
						myShippingProfile.setGender(XMLUtils
							.getChildValue(currentShippingDetails,
								"shipping_gender"));
						// shipping_dob goes through the same validDate check and the same strict
						// formatter as the billing date of birth.
						dateOfBirthStr = XMLUtils.getChildValue(
							currentShippingDetails, "shipping_dob");
						if (dateOfBirthStr != null
							&& !dateOfBirthStr.trim().equals("") && validDate(dateOfBirthStr)){
							Date dateOfBirth = sdf
								.parse(dateOfBirthStr, new ParsePosition(0));
							myShippingProfile.setBirthDay(dateOfBirth);
						}
					}
					// set isShipProfile attr in both order and profile objects
					if (myShippingProfile != null) {
						myBillingProfile.setIsShipProfile(false);
						myOrder.setBillingIsShipping(false);
					} else {
						myBillingProfile.setIsShipProfile(true);
						myOrder.setBillingIsShipping(true);
					}
					myPaymentInfo.setBillingProfile(myBillingProfile);

					String address5 = XMLUtils.getChildValue(
						currentHeaderInfo, "address5");
					String salutation = XMLUtils.getChildValue(
						currentHeaderInfo, "salutation");
					String emailChannelId = XMLUtils.getChildValue(
						currentHeaderInfo, "channelId");
					AddressDetails addressDetails = new AddressDetails();
					addressDetails.setAddressDetail(address5);
					addressDetails.setSalutation(salutation);
					// A blank channelId stores 0. A non-numeric value throws and fails the order.
					if (emailChannelId != null
						&& !emailChannelId.trim().equals("")) {
						addressDetails
							.setEmailChannelId(Integer.parseInt(emailChannelId));
					} else {
						addressDetails.setEmailChannelId(0);
					}
					addressDetails.setLanguage(XMLUtils.getChildValue(
						currentHeaderInfo, "language"));
					myOrder.setAddressDetails(addressDetails);

					String marketingData = XMLUtils.getChildValue(
						currentHeaderInfo, "marketingData");

					OrderMarketingData orderMarketingData = new OrderMarketingData();

					// A missing marketingData tag stores an empty string rather than null.
					if (marketingData != null) {
						orderMarketingData
							.setMarketingData(marketingData);
					} else {
						orderMarketingData.setMarketingData("");
					}

					String orderDate = XMLUtils.getChildValue(
						currentHeaderInfo, "orderDate");
					String orderTime = XMLUtils.getChildValue(
						currentHeaderInfo, "orderTime");
					// If either orderDate or orderTime is blank, the current time is used and no
					// time-zone conversion happens.
					if (orderDate == null
						|| orderDate.trim().equals("")
						|| orderTime == null
						|| orderTime.trim().equals("")) {
						orderMarketingData.setOrderDate(new Date());
					} else {
						// The two values are joined with a space and must together match
						// DATE_PATTERN. Otherwise parse throws ParseException, and the catch below
						// fails the order.
						String orderDateTimeStr = orderDate + " "
							+ orderTime;
						DateFormat df = new SimpleDateFormat(
							DATE_PATTERN);
						Date orderDateTime = df.parse(orderDateTimeStr);
						Object[] arr = new Object[3];
						arr[0] = orderDateTime;
						arr[1] = timeZone;
						arr[2] = DATE_PATTERN;
						TimeZoneDateFormatter tzdf = new TimeZoneDateFormatter();
						// convert receives the parsed date, the time zone and the pattern. Its
						// returned text is parsed back with the same formatter, so that text must
						// be in DATE_PATTERN form.
						Date timeZoneOrderDateTime = df.parse(tzdf
							.convert(arr));
						orderMarketingData
							.setOrderDate(timeZoneOrderDateTime);
					}
					// source was already defaulted to E20 when blank, so the first branch is the
					// one taken.
					if (source != null) {
						orderMarketingData.setSource(source);
					} else {
						orderMarketingData.setSource("");
					}

					// A blank ship_type stores 0. A non-numeric value throws and fails the order.
					String shipType = XMLUtils.getChildValue(
						currentShippingDetails, "ship_type");
					if (shipType != null && !shipType.trim().equals("")) {
						orderMarketingData.setShipType(new Integer(
							shipType));
					} else {
						orderMarketingData.setShipType(new Integer(0));
					}
					
					System.out.println("added transactionType to ordermarketing data: " + transactionType);
					orderMarketingData.setIdbarcode(XMLUtils.getChildValue(
						currentHeaderInfo, "idbarcode"));
					orderMarketingData.setSurveyResponse(XMLUtils
						.getChildValue(currentHeaderInfo,
							"surveyResponse"));
					// transactionCode is stored as an Integer, with 0 when it is blank.
					String topsTransactCode = XMLUtils.getChildValue(
						currentHeaderInfo, "transactionCode");
					if (topsTransactCode != null
						&& !topsTransactCode.trim().equals("")) {
						orderMarketingData
							.setTopsTransactCode(new Integer(
								topsTransactCode));
					} else {
						orderMarketingData.setTopsTransactCode(new Integer(
							0));
					}

					orderMarketingData.setEventId(XMLUtils.getChildValue(
						currentHeaderInfo, "eventId"));
					// uniqueRecordLinkingId is set only when it is non-blank, so otherwise the
					// field keeps its default.
					String uniqueRecordLinkingId = XMLUtils
						.getChildValue(currentHeaderInfo,
							"uniqueRecordLinkingId");
					if (uniqueRecordLinkingId != null
						&& !uniqueRecordLinkingId.trim().equals("")) {
						orderMarketingData
							.setUniqueRecordLinkingId(uniqueRecordLinkingId);
					}

					PaymentReference paymentReference = new PaymentReference();
					paymentReference.setPaymentReferenceId(XMLUtils
						.getChildValue(currentHeaderInfo,
							"paymentReference"));
					paymentReference.setAuthCode(XMLUtils.getChildValue(
						currentHeaderInfo, "authCode"));

					// Installment count and interval default to 0, and the installment amount to
					// 0.0, when blank. Non-numeric values throw and fail the order.
					String numberInstallments = XMLUtils.getChildValue(
						currentHeaderInfo, "numberInstallments");
					if (numberInstallments != null
						&& !numberInstallments.trim().equals("")) {
						paymentReference.setNumberInstallments(new Integer(
							numberInstallments));
					} else {
						paymentReference.setNumberInstallments(0);
					}
					String installmentInterval = XMLUtils.getChildValue(
						currentHeaderInfo, "installmentInterval");
					if (installmentInterval != null
						&& !installmentInterval.trim().equals("")) {
						paymentReference
							.setInstallmentInterval(new Integer(
								installmentInterval));
					} else {
						paymentReference.setInstallmentInterval(0);
					}
					paymentReference
						.setInstallmentIntervalUnitOfMeasure(XMLUtils
							.getChildValue(currentHeaderInfo,
								"intervalUnitOfMeasure"));
					String installmentAmount = XMLUtils.getChildValue(
						currentHeaderInfo, "installmentAmount");
					if (installmentAmount != null
						&& !installmentAmount.trim().equals("")) {
						paymentReference
							.setInstallmentAmount(new Double(
								installmentAmount));
					} else {
						paymentReference.setInstallmentAmount(0.0);
					}
					myOrder.setPaymentReference(paymentReference);

					String paymentReferenceId = paymentReference
						.getPaymentReferenceId();
					String paymentType = XMLUtils.getChildValue(
						currentHeaderInfo, "paymentType");

					// Payment type ids are chosen from the header. With a paymentReference,
					// DirectDebit in exact case gives 7, PAC in any case gives 15, and anything
					// else gives 2. Without one, COD in exact case gives 13, anything else gives
					// 1, and no card is attached.
					if (paymentReferenceId != null
						&& !paymentReferenceId.trim().equals("")) {
						// payment reference given
						if (paymentType != null
							&& paymentType.equals("DirectDebit")) {
							myPaymentInfo.setPaymentTypeId(7);
						} else {
							if (paymentType != null && paymentType.equalsIgnoreCase("PAC")) {
								myPaymentInfo.setPaymentTypeId(15);								
							} else {
								myPaymentInfo.setPaymentTypeId(2);
							}

							// Only the non-DirectDebit types look up a card, and only when
							// paymentOrderID is given. Without it the card stays unset on the
							// payment info.
							String chargeOrderId = XMLUtils
								.getChildValue(currentHeaderInfo,
									"paymentOrderID");

							if (chargeOrderId != null
								&& !chargeOrderId.trim().equals("")) {

								// retrieveCreditCardInfo fills myCreditCard using the earlier
								// order's numeric id; a non-numeric paymentOrderID throws and
								// fails the order. A false return logs the missing card, and the
								// order is still inserted without one.
								if (myOrderHandler.retrieveCreditCardInfo(
									conn, new Integer(chargeOrderId),
									myOrder, myCreditCard, myPaymentInfo)) {
									myPaymentInfo.setCreditCard(myCreditCard);
								} else {
									myPaymentInfo.setCreditCard(null);
									writeLog(
										"processOrderRequest",
										"Error: CC not found for Source Order "
											+ myOrder.getSourceOrderId());
								}
							}
						}
					} else {
						// no payment reference
						if (paymentType != null
							&& paymentType.equals("COD")) {
							myPaymentInfo.setPaymentTypeId(13);
                        } else {
							myPaymentInfo.setPaymentTypeId(1);
						}
						myPaymentInfo.setCreditCard(null);
					}

					// Pay status 1 is set for every payment type.
					myPaymentInfo.setPayStatusId(1);

					/*
					 * OrderItem Data
					 */
					ArrayList currentOrderItems = XMLUtils.getChildNodes(
						XMLUtils.getChildNode(orderList.item(i),
							"details"), "detail");
					// All detail lines go into one item group. It ships to the shipping profile
					// when there is one, and to the billing profile otherwise.
					OrderItemGroup tempItemGroup = new OrderItemGroup();
					if (myShippingProfile != null) {
						tempItemGroup
							.setShippingProfile(myShippingProfile);
					} else {
						tempItemGroup
							.setShippingProfile(myBillingProfile);
					}
					// Fulfillment channel and order status are set on the order inside this loop,
					// so the values derived from the last detail line are the ones stored. With no
					// detail lines, neither is set here.
					for (int j = 0; j < currentOrderItems.size(); j++) {
						OrderItem tempItem = new OrderItem();
						tempMkeyData = new MarketingKeyData();						
						
						// set fulfillmentChannelId & status.
						int fulfillmentChannelId = 0;
						// A non-blank fulfillmentChannelId property wins. Otherwise the channel
						// comes from the pipeline id, the billing country id and the transaction
						// type code.
						String fulfillmentChannelIdStr = ps.getValue("fulfillmentChannelId");
						if (fulfillmentChannelIdStr != null
							&& !fulfillmentChannelIdStr.trim().equals(""))
						{
							fulfillmentChannelId = new Integer(fulfillmentChannelIdStr).intValue();
						} else {
							ChannelPipeline channelPipeline = (ChannelPipeline) getChannelPipeline();
							int pipelineID = channelPipeline.getPipelineID();
							fulfillmentChannelId = CDSTextUtils.getE20FulfillmentPipelineIdForCountry(
								pipelineID,
								myBillingProfile.getCountryId().intValue(),
								inTransationType);
						}
						myOrder.setFulfillmentChannelId(fulfillmentChannelId);

						String orderStatusStr = ps.getValue("orderStatus");
						String promokey = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "promokey");
						// promokey must be present and at least two characters long; otherwise
						// this throws and the whole order fails.
						String promokeyPrefix = promokey.substring(0, 2);
						// A non-blank orderStatus property sets the status directly. Otherwise a
						// CA billing country with a promokey prefix other than 01, 61, 62 or 63
						// gets FULFILLMENT_HOLD_STATUS, and all other cases get the step-1 start
						// status of the fulfillment channel. For a CA order with promokey 45ABC
						// the prefix 45 is not listed, so the order is held; with 61ABC it gets
						// the step-1 start status.
						if (orderStatusStr != null && !orderStatusStr.trim().equals("")) {
							myOrder.setOrderStatus(new Integer(orderStatusStr));
						} else {							
							// set status.
							if (myBillingProfile.getCountry().equals("CA") && 
							   (!promokeyPrefix.equals("01") 
							   && !promokeyPrefix.equals("61") 
							   && !promokeyPrefix.equals("62")
							   && !promokeyPrefix.equals("63"))) {
									myOrder.setOrderStatus(new Integer(FULFILLMENT_HOLD_STATUS));
							} else {
								myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(
										myOrder.getFulfillmentChannelId(), 
									    1)); 
							}
						}			
						tempItem.setPromoKey(promokey);
						// quantity, itemPrice and shippingPrice must be numeric. A missing or bad
						// value throws and fails the whole order, not just this line.
						tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(j), "quantity")));
						tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j), "itemPrice")));
						tempItem.setProductId(XMLUtils.getChildValue((Node) currentOrderItems.get(j), "productCode"));
						tempItem.setSubmittedShippingPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j), "shippingPrice")));

						// Marketing Key Data
						tempMkeyData.setOrderId(tempItem.getOrderId());
                        // The ids are copied from the item before the order is inserted, so they
                        // carry whatever the item holds at this point.
                        tempMkeyData.setGroupId(tempItem.getGroupId());
                        tempMkeyData.setItemListNumber(tempItem.getItemListNumber());
                        tempMkeyData.setProductTitle(XMLUtils.getChildValue((Node) currentOrderItems.get(j), "productTitle"));

						// When blank, savings and amountCharged default to 0.0, and
						// savings_percentage and shop_tax default to 0.
						String savings = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "savings");
						if (savings != null && !savings.trim().equals("")) {
							tempMkeyData.setSavings(new Double(savings));
						} else {
							tempMkeyData.setSavings(0.0);
						}
						String savingsPercentage = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "savings_percentage");
						if (savingsPercentage != null && !savingsPercentage.trim().equals("")) {
							tempMkeyData.setSavingsPercentage(new Integer(savingsPercentage));
						} else {
							tempMkeyData.setSavingsPercentage(0);
						}
						
						String amountCharged = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "amountCharged");
						if (amountCharged != null && !amountCharged.trim().equals("")) {
							tempMkeyData.setAmountCharged(new Double(amountCharged));
						} else {
							tempMkeyData.setAmountCharged(0.0);
						}
						
						String shopTax = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "shop_tax");
						if (shopTax != null && !shopTax.trim().equals("")) {
							tempMkeyData.setShopTax(new Integer(shopTax));
						} else {
							tempMkeyData.setShopTax(new Integer(0));
						}
						 
					    // The product short code repeats the item's productCode.
					    tempMkeyData.setProductShortCode(tempItem.getProductId());
						tempMkeyData.setProductType(
								XMLUtils.getChildValue((Node) currentOrderItems.get(j), "productType"));					
						tempItem.setMarketingKeyData(tempMkeyData);						
						
						myOrderItems.add(tempItem);
					}
					// myOrderItems holds every line of this order and is handed to the single item
					// group.
					tempItemGroup.setOrderItems(myOrderItems);
					myOrderItemGroups.add(tempItemGroup);

					// The payment amount is the last item's amountCharged when that is positive,
					// not a sum. Otherwise it is the header orderTotal. With no detail lines,
					// the header orderTotal is used.
					if (!currentOrderItems.isEmpty() && tempMkeyData.getAmountCharged() > 0) {
						myPaymentInfo
							.setAmount(tempMkeyData.getAmountCharged());
					} else
						myPaymentInfo.setAmount(myOrder.getOrderAmount());

					myOrder.setOrderItemGroups(myOrderItemGroups);
					myOrder.setPaymentInfo(myPaymentInfo);

					myOrder.setComments(orderComments);
					myOrder.setOrderCalculationMethodId(2);

					// Set ipAddress
					myOrder.setClientIPAddress(XMLUtils.getChildValue(
						currentHeaderInfo, "ipAddress"));
					
					// Each branch inserts the order exactly once. They differ in the transaction
					// type stored in the marketing data and, for OP, in recomputing the channel
					// and status.
					if (transactionType != null && !transactionType.trim().equals("")) {
						int fulfillmentChannelId = 0;
						ChannelPipeline channelPipeline = (ChannelPipeline) getChannelPipeline();
						int pipelineID = channelPipeline.getPipelineID();
						// For OP the fulfillment channel is looked up again with code 2, and the
						// status is reset from the orderStatus property or the step-1 start
						// status. This replaces the values chosen in the item loop, so an OP order
						// from CA does not keep FULFILLMENT_HOLD_STATUS, and a
						// fulfillmentChannelId property does not apply.
						if (transactionType.trim().equals("OP")) {
							System.out.println("In case of OP, going to write order one as O - order record");
							String orderStatusStr = ps.getValue("orderStatus");
							System.out.println("going to write order two with OP2");
						    inTransationType = 2;
							fulfillmentChannelId = CDSTextUtils.getE20FulfillmentPipelineIdForCountry(
									pipelineID,
									myBillingProfile.getCountryId().intValue(),
									inTransationType);	
							myOrder.setFulfillmentChannelId(fulfillmentChannelId);
								
							orderStatusStr = ps.getValue("orderStatus");
							if (orderStatusStr != null
								&& !orderStatusStr.trim().equals(""))
							{
								myOrder.setOrderStatus(new Integer(orderStatusStr));
							} else {
								myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(
										myOrder.getFulfillmentChannelId(), 
									    1)); 
							}
							
							orderMarketingData.setTransactionType("OP");
							myOrder.setOrderMarketingData(orderMarketingData);
							// An SQLException from insertOrder is caught below and fails only this
							// order.
							myOrderHandler.insertOrder(conn, myOrder);
						} else {
							// Any other non-blank type, such as O, is stored in the marketing data
							// as it was given.
							System.out.println("going to write one order with O or N");
							orderMarketingData.setTransactionType(transactionType);
							myOrder.setOrderMarketingData(orderMarketingData);
							myOrderHandler.insertOrder(conn, myOrder);
						}
					} else {
						// A blank or missing transactionType stores no transaction type in the
						// marketing data.
						System.out.println("going to write one order even when there is no value for transactionType");
						myOrder.setOrderMarketingData(orderMarketingData);
						myOrderHandler.insertOrder(conn, myOrder);
					}

					// if ORD_CHD, then write to CHADD table
					if (orderMarketingData.getEventId() != null
						&& orderMarketingData.getEventId().trim()
							.equals("ORD_CHD")) {
						// For ORD_CHD the billing profile becomes the new profile of the address
						// change, and success takes the address-change result.
						myChangeOfAddress = new ChangeOfAddress();
						success = processChaddRequest(orderList.item(i), ps,
							conn, myBillingProfile, source, orderComments,
							myChangeOfAddress);
						// The link row is written only when the address change succeeded and
						// produced a transaction id. It uses the order id read after insertOrder
						// has run.
						if (success
							&& myChangeOfAddress.getTransactionId() != null)
							myOrderHandler.insertEdmOrderChadd(conn, myOrder
								.getOrderId(), myChangeOfAddress
								.getTransactionId());
					}

					if (isUatOrder.trim().equalsIgnoreCase("true")) {
						writeLog("run", "This is a UAT order");
					}
				}
			} catch (SQLException eSQL) {
				// Each catch logs the error with the latest billing names and marks failure, then
				// the loop moves on to the next order.
				writeLog("run", "SQLException: " + eSQL.getMessage());
				writeLog("run", "SQLException in order: " + firstName + " " + lastName);
				success = false;
			} catch (ParseException pe) {
				writeLog("run", "ParseException: " + pe.getMessage());
				writeLog("run", "ParseException in order: " + firstName + " " + lastName);
				success = false;
				pe.printStackTrace();
			} catch (Exception e) {
				writeLog("run", "Exception: " + e.getMessage());
				writeLog("run", "Exception in order: " + firstName + " " + lastName);
				success = false;
				e.printStackTrace();
			}
		} // order loop
		writeLog("run", "exit processOrderRequest");

		return success;
	}

	/**
	 * Returns false when any slash-separated part is below 1, so a date with a 00 day or month is
	 * rejected. It does not check value ranges, the number of parts or the calendar. Every part
	 * must be an integer: a non-numeric or empty part throws NumberFormatException. Three positive
	 * numbers give true, and a string with a 00 part gives false.
	 */
	public boolean validDate(String dateStr) {
		boolean isValidDate = true;
		String[] dobArray = dateStr.split("/");
		for (int ix = 0; ix < dobArray.length; ix++) {
			// Integer.valueOf accepts a leading sign, so -5 parses and is then rejected as below
			// 1. Spaces around a part make it throw.
			Integer dateVal = Integer.valueOf(dobArray[ix]);
			if (dateVal.intValue() < 1)
				isValidDate = false;
		}

		return isValidDate;
	}
	
	/**
	 * Counts the children of the shipping details node whose value is non-blank, returning 0 for a
	 * null node. Callers only test the count against zero, to decide whether a shipping profile
	 * exists.
	 */
	public int getShippingNodeCount(Node currentShippingDetails) {
		int nodeCount = 0;
		if (currentShippingDetails != null) {
			ArrayList shippingNodeList = XMLUtils.getAllChildNodes(currentShippingDetails);
			if (shippingNodeList != null) {
				Node shipNode = null;
				Iterator shipIter = shippingNodeList.iterator();
				while (shipIter.hasNext()) {
					shipNode = (Node) shipIter.next();
					// The value is looked up through the parent by the child's name, rather than
					// read from the child node itself.
					String nodeValue = XMLUtils.getChildValue(currentShippingDetails, shipNode.getNodeName());
					if (nodeValue !=null && !nodeValue.trim().equals("")) {
						nodeCount++;
					}
				}				
			}
		}
		
		return nodeCount;
	}

	/**
	 * Builds a SweepsRegistration from one type N order node and inserts it. The billing profile
	 * is read from the header the same way as on the order path. The first detail line supplies
	 * the promokey and product code, and a non-empty shipping_details element becomes the
	 * change-of-address profile. With event SWE_CHD it also writes a change-of-address record and
	 * its link row. Exceptions propagate to processOrderRequest, which fails the order.
	 */
	public boolean processSweepsNoRequest(Node orderListItem, PropertySet ps,
		Connection conn, String orderComments)
		throws ParseException, SQLException {

		// Ends as the sweeps insert result, or as the address-change result when SWE_CHD is set.
		boolean success = true;
		Profile myBillingProfile = new Profile();
		AddressDetails addressDetails = new AddressDetails();		
		Profile myShippingProfile = null;
		
		SweepsRegistration mySweepsReg = new SweepsRegistration();
		ChangeOfAddress myChangeOfAddress = null;
		E20OrderHandler myOrderHandler = new E20OrderHandler();

		/*
		 * Read Billing Profile info
		 */

		Node currentHeaderInfo = XMLUtils.getChildNode(orderListItem,
			"header");

		myBillingProfile.setIsBillProfile(true);

		// If Fulll Name is provided, use it
		String fullName = XMLUtils.getChildValue(currentHeaderInfo,
			"FullName");

		if (fullName != null && !fullName.trim().equals("")) {
			myBillingProfile.setFirstName(fullName);
			myBillingProfile.setPrefix("");
			myBillingProfile.setMiddleName("");
			myBillingProfile.setLastName("");
		} else {
			myBillingProfile.setPrefix(XMLUtils.getChildValue(
				currentHeaderInfo, "title"));
			myBillingProfile.setFirstName(XMLUtils.getChildValue(
				currentHeaderInfo, "firstName"));
			myBillingProfile.setMiddleName(XMLUtils.getChildValue(
				currentHeaderInfo, "MiddleName"));
			myBillingProfile.setLastName(XMLUtils.getChildValue(
				currentHeaderInfo, "lastName"));
		}
		String address1 = XMLUtils
			.getChildValue(currentHeaderInfo, "address1");
		myBillingProfile.setAddress1(address1);
		myBillingProfile.setAddress2(XMLUtils.getChildValue(
			currentHeaderInfo, "address2"));
		myBillingProfile.setAddress3(XMLUtils.getChildValue(
			currentHeaderInfo, "address3"));
		myBillingProfile.setAddress4(XMLUtils.getChildValue(
			currentHeaderInfo, "address4"));

		// As on the order path, upperCase true needs a city element; otherwise this throws.
		String city = XMLUtils.getChildValue(currentHeaderInfo, "city");
		if (ps.getValue("upperCase").equalsIgnoreCase("true")) {
			city = city.toUpperCase();
		}
		myBillingProfile.setCity(city);

		myBillingProfile.setState(XMLUtils.getChildValue(
			currentHeaderInfo, "region"));
		myBillingProfile.setProvince(XMLUtils
			.getChildValue(currentHeaderInfo, "county"));
		myBillingProfile.setPostalCode(XMLUtils.getChildValue(
			currentHeaderInfo, "postalCode"));

		// Get tagged country, if not, default to Property Country
		String country = XMLUtils.getChildValue(currentHeaderInfo,
			"country");
		
	    int countryId = 0;
		if (country != null && !country.trim().equals("")) {
			myBillingProfile.setCountry(country);
			myBillingProfile.setCountryId(CDSTextUtils.getCountryId(country));
	    } else {
	    	countryId = Integer.parseInt(ps.getValue("countryId"));
	    	myBillingProfile.setCountryId(countryId);
	    	myBillingProfile.setCountry(CDSTextUtils.getCountryCode(countryId));
	    }

		
		myBillingProfile.setPhone(XMLUtils.getChildValue(
			currentHeaderInfo, "phone1"));
		myBillingProfile.setMobilePhone(XMLUtils.getChildValue(
			currentHeaderInfo, "phone2"));
		String email = XMLUtils.getChildValue(currentHeaderInfo, "email");
		myBillingProfile.setEmail(email);
		String gender = XMLUtils.getChildValue(currentHeaderInfo, "Sex");
		myBillingProfile.setGender(gender);
		String dateOfBirthStr = XMLUtils.getChildValue(currentHeaderInfo,
			"dateOfBirth");
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		sdf.setLenient(false);
		// A non-numeric part makes validDate throw NumberFormatException, which leaves this method
		// and fails the order in the caller.
		if (dateOfBirthStr != null && !dateOfBirthStr.trim().equals("") && validDate(dateOfBirthStr)) {
			Date dateOfBirth = sdf.parse(dateOfBirthStr, new ParsePosition(0));
			myBillingProfile.setBirthDay(dateOfBirth);
		}

		// For Sweeps set isShipProfile attr to true in Profile objects
		myBillingProfile.setIsShipProfile(true);
		// The shipping_details data do not become a shipping profile here; they are stored as the
		// change-of-address profile further down.
		mySweepsReg.setBillingProfile(myBillingProfile);

		String address5 = XMLUtils.getChildValue(currentHeaderInfo,
			"address5");
		String salutation = XMLUtils.getChildValue(currentHeaderInfo,
			"salutation");
		String emailChannelId = XMLUtils.getChildValue(currentHeaderInfo,
			"channelId");
		addressDetails = new AddressDetails();
		addressDetails.setAddressDetail(address5);
		addressDetails.setSalutation(salutation);
		if (emailChannelId != null && !emailChannelId.trim().equals("")) {
			addressDetails.setEmailChannelId(Integer
				.parseInt(emailChannelId));
		} else {
			addressDetails.setEmailChannelId(0);
		}
		
		// Unlike the order path, a blank source is not defaulted to E20 here and is stored as
		// given.
		String source = XMLUtils.getChildValue(currentHeaderInfo, "source");
		addressDetails.setLanguage(XMLUtils.getChildValue(
			currentHeaderInfo, "language"));
		mySweepsReg.setAddressDetails(addressDetails);

		// Read order details
		String uniqueSweepsID = XMLUtils.getChildValue(currentHeaderInfo,
			"uniqueSweepsID");
		// uniqueSweepsID must be present and an integer; otherwise parseInt throws and the order
		// fails.
		mySweepsReg.setSweepsId(Integer.parseInt(uniqueSweepsID));
		ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils
			.getChildNode(orderListItem, "details"), "detail");

		// Only the first detail line is read. An order with no detail lines throws
		// IndexOutOfBoundsException here.
		mySweepsReg.setMarketingKey(XMLUtils.getChildValue((Node) currentOrderItems.get(0), "promokey"));
		mySweepsReg.setProductCode(XMLUtils.getChildValue((Node) currentOrderItems.get(0), "productCode"));

		// set fulfillment channelId
		// set status.
		ChannelPipeline channelPipeline = (ChannelPipeline) getChannelPipeline();
		int pipelineID = channelPipeline.getPipelineID();
		
		int fulfillmentChannelId = 0;
		// The transaction code is fixed at 3 here. No orderStatus or fulfillmentChannelId property
		// override and no CA hold rule apply on this path.
		fulfillmentChannelId = CDSTextUtils.getE20FulfillmentPipelineIdForCountry(
			pipelineID,
			myBillingProfile.getCountryId().intValue(),
       		3);
		mySweepsReg.setFulfillmentPipelineId(fulfillmentChannelId);
		
		mySweepsReg.setPipelineStepId(1);   		
   				
		int orderStatus = EpipeOrderStatusTools.getStepStartStatusId(
				mySweepsReg.getFulfillmentPipelineId(), 
			    1); 
	  
		mySweepsReg.setOrderStatus(orderStatus);           			
		mySweepsReg.setLastErrorCd(null);
		// The create and modify dates share one timestamp taken at processing time.
		Date sweepsRegDate = new Date();
		mySweepsReg.setCreateDate(sweepsRegDate);
		mySweepsReg.setModifyDate(sweepsRegDate);
		mySweepsReg.setSource(source);
		
		String orderDate = XMLUtils.getChildValue(currentHeaderInfo,
		   "orderDate");
		String orderTime = XMLUtils.getChildValue(currentHeaderInfo,
		   "orderTime");
		// The registration date falls back to now when either part is blank. When both are given,
		// it is parsed with DATE_PATTERN and stored without the time-zone conversion used for
		// orders.
		if (orderDate == null || orderDate.trim().equals("")
		|| orderTime == null
		|| orderTime.trim().equals("")) {
		   mySweepsReg.setRegistrationDate(new Date());
		} else {
		   String orderDateTimeStr = orderDate + " " + orderTime;
		   DateFormat df = new SimpleDateFormat(
			  DATE_PATTERN);
		   Date orderDateTime = df.parse(orderDateTimeStr);		  
		   mySweepsReg.setRegistrationDate(orderDateTime);
		}
		
		mySweepsReg.setSurveyResponse(XMLUtils
			.getChildValue(currentHeaderInfo, "surveyResponse"));
		mySweepsReg.setIdbarcode(XMLUtils.getChildValue(
			currentHeaderInfo, "idbarcode"));

		mySweepsReg.setEdmOrderId(XMLUtils.getChildValue(
				currentHeaderInfo, "orderID"));
		
		/*
		 * Read ShippingDetailsNode only if at least one node has a value,
		 * as an empty node can come in the XML stream
		 */
		Node currentShippingDetails = XMLUtils.getChildNode(currentHeaderInfo, "shipping_details");
     	// An all-blank shipping_details element leaves myShippingProfile null, so the chadd
     	// profile set below is null.
     	if (getShippingNodeCount(currentShippingDetails) > 0) {
			myShippingProfile = new Profile();

			boolean lastNameProvided = false;
			boolean fullNameProvided = false;

			String shipFullName = XMLUtils.getChildValue(
				currentShippingDetails, "shipping_fullName");
			if (shipFullName != null && !shipFullName.trim().equals("")) {
				fullNameProvided = true;
			}
			String shipLastName = XMLUtils.getChildValue(
				currentShippingDetails, "shipping_lastName");
			if (shipLastName != null && !shipLastName.trim().equals("")) {
				lastNameProvided = true;
			}

			if (fullNameProvided) {
				myShippingProfile.setFirstName(shipFullName);
				myShippingProfile.setPrefix("");
				myShippingProfile.setMiddleName("");
				myShippingProfile.setLastName("");
			} else {
				myShippingProfile.setPrefix(XMLUtils.getChildValue(
					currentShippingDetails, "shipping_title"));
				myShippingProfile.setFirstName(XMLUtils.getChildValue(
					currentShippingDetails, "shipping_firstName"));
				myShippingProfile.setMiddleName(XMLUtils
					.getChildValue(currentShippingDetails,
						"shipping_MiddleName"));
				myShippingProfile.setLastName(shipLastName);
			}
			myShippingProfile.setAddress1(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_address1"));
			myShippingProfile.setAddress2(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_address2"));
			myShippingProfile.setAddress3(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_address3"));
			myShippingProfile.setAddress4(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_address4"));
			city = XMLUtils.getChildValue(currentShippingDetails,
				"shipping_city");
			if (city != null
				&& !city.trim().equals("")
				&& ps.getValue("upperCase").equalsIgnoreCase("true")) {
				city = city.toUpperCase();
			}
			myShippingProfile.setCity(city);
			myShippingProfile.setState(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_region"));
			myShippingProfile.setProvince(XMLUtils
				.getChildValue(currentShippingDetails,
					"shipping_county"));
			myShippingProfile.setPostalCode(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_postalCode"));
			// The country code and id are taken from the billing profile.
			myShippingProfile.setCountry(myBillingProfile.getCountry());
			myShippingProfile.setCountryId(myBillingProfile.getCountryId());
			myShippingProfile.setPhone(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_phone1"));
			myShippingProfile.setMobilePhone(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_phone2"));
			myShippingProfile.setGender(XMLUtils.getChildValue(
				currentShippingDetails, "shipping_gender"));
			dateOfBirthStr = XMLUtils.getChildValue(
				currentShippingDetails, "shipping_dob");
			if (dateOfBirthStr != null
				&& !dateOfBirthStr.trim().equals("") && validDate(dateOfBirthStr)) {
				Date dateOfBirth = sdf.parse(dateOfBirthStr, new ParsePosition(0));
				myShippingProfile.setBirthDay(dateOfBirth);
			}
		}
		mySweepsReg.setChaddProfile(myShippingProfile);
		mySweepsReg.setIpAddress(XMLUtils.getChildValue(
				currentHeaderInfo, "ipAddress"));
		mySweepsReg.setComments(orderComments);
		mySweepsReg.setEventId(XMLUtils.getChildValue(
			currentHeaderInfo, "eventId"));
		String uniqueRecordLinkingId = XMLUtils.getChildValue(
			currentHeaderInfo, "uniqueRecordLinkingId");
		if (uniqueRecordLinkingId != null
			&& !uniqueRecordLinkingId.trim().equals("")) {
			mySweepsReg
				.setUniqueRecordLinkingId(uniqueRecordLinkingId);
		}
		
		// write Sweeps record
		success = myOrderHandler.insertSweepsRegistration(conn, mySweepsReg);

		// if SWE_CHD, then write to CHADD table
		if (mySweepsReg.getEventId() != null
			&& mySweepsReg.getEventId().trim().equals("SWE_CHD")) {
			// For SWE_CHD the billing profile becomes the new address, and success is replaced by
			// the address-change result.
			myChangeOfAddress = new ChangeOfAddress();
			success = processChaddRequest(orderListItem, ps, conn, myBillingProfile, source, orderComments,
					myChangeOfAddress);
			// The link row reads the billing profile id only after insertSweepsRegistration has
			// run. It is written only when the address change succeeded and produced a transaction
			// id.
			if (success
				&& myChangeOfAddress.getTransactionId() != null)			
				myOrderHandler.insertEdmSweepsChadd(conn, mySweepsReg
					.getBillingProfile().getProfileId(),
					myChangeOfAddress.getTransactionId());
		}

		return success;
	}


	/**
	 * Fills myChangeOfAddress from the chadd element under the header, using myNewProfile as the
	 * new profile, and inserts it; the caller reads the transaction id afterwards. The old
	 * country, email, gender and birthDay come from the header itself rather than from the chadd
	 * element. A non-blank chaddOldAddress5 adds an address-details row for the old profile,
	 * written only after the change of address succeeded. Returns false on a failed insert or on
	 * SQL and parse errors; other exceptions reach the caller.
	 */
	public boolean processChaddRequest(Node orderListItem, PropertySet ps,
		Connection conn, Profile myNewProfile, String source, String orderComments, ChangeOfAddress myChangeOfAddress) {

		// Stays false unless insertChangeOfAddress reports success.
		boolean success = false;
		AddressDetails myOldAddressDetails = null;
		E20OrderHandler myOrderHandler = new E20OrderHandler();

		try {
			Node currentHeaderInfo = XMLUtils.getChildNode(orderListItem,
				"header");

			Node currentChaddInfo = XMLUtils.getChildNode(
				currentHeaderInfo, "chadd");

			// The effective date is always the processing time; none is read from the XML.
			myChangeOfAddress.setEffectiveDate(new Date()); // default to current date
			
			// Read Old Profile Info
			Profile myOldProfile = new Profile();
			myOldProfile.setPrefix(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldTitle"));
			myOldProfile.setFirstName(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldFirstName"));
			myOldProfile.setMiddleName(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldMiddleName"));
			myOldProfile.setLastName(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldLastName"));
			myOldProfile.setAddress1(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldAddress1"));
			myOldProfile.setAddress2(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldAddress2"));
			myOldProfile.setAddress3(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldAddress3"));
			myOldProfile.setAddress4(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldAddress4"));
			myOldProfile.setCity(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldCity"));
			myOldProfile.setState(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldRegion"));
			myOldProfile.setProvince(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldCounty"));
			myOldProfile.setPostalCode(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldPostalCode"));
			// The old country comes from the header country tag, so the old and new profiles share
			// it.
			String oldCountry = XMLUtils.getChildValue(
					currentHeaderInfo, "country");
			myOldProfile.setCountry(oldCountry);
			myOldProfile.setCountryId(CDSTextUtils.getCountryId(oldCountry));
			
			myOldProfile.setPhone(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldPhone1"));
			myOldProfile.setMobilePhone(XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldPhone2"));
			myOldProfile.setEmail(XMLUtils.getChildValue(
					currentHeaderInfo, "email"));
			myOldProfile.setGender(XMLUtils.getChildValue(
					currentHeaderInfo, "Sex"));
			// birthDay is a different header tag from the dateOfBirth used for the new profile. It
			// is passed on as text, without the validDate check.
			String oldBirthDay = XMLUtils.getChildValue(
					currentHeaderInfo, "birthDay");
			if (oldBirthDay != null && !oldBirthDay.trim().equals("")) {
				myOldProfile.setBirthDay(oldBirthDay);
			}		
			String oldAddress5 = XMLUtils.getChildValue(
					currentChaddInfo, "chaddOldAddress5");
			// Old address details exist only when chaddOldAddress5 is non-blank; otherwise no
			// address-details row is written.
			if (oldAddress5 != null && !oldAddress5.trim().equals("")) {
				myOldAddressDetails = new AddressDetails();
				myOldAddressDetails.setAddressDetail(oldAddress5);
	   		}
			
			myChangeOfAddress.setOldProfile(myOldProfile);
			myChangeOfAddress.setNewProfile(myNewProfile);

			ChannelPipeline channelPipeline = (ChannelPipeline) getChannelPipeline();
			channelPipeline.getPipelineID();
			// The fulfillment pipeline id is a fixed value rather than the channel pipeline's id.
			// Every record starts at step 1 with transaction status 100.
			myChangeOfAddress.setFulfillmentPipelineId(205570);
			myChangeOfAddress.setPipelineStepId(1);
			myChangeOfAddress.setTransactionStatus(100);
			// The reason stored is the same comments string given to the order or sweeps record.
			myChangeOfAddress.setReason(orderComments);
			
			// write Chadd record
			success = myOrderHandler.insertChangeOfAddress(conn, myChangeOfAddress);
			// The old address details are written only after the change of address itself
			// succeeded, and their result becomes the return value.
			if (success && myOldAddressDetails != null) {
				success = success && myOrderHandler.insertAddressDetails(conn,
					myOldAddressDetails, myOldProfile, source);
	   		}
		} catch (SQLException eSQL) {
			writeLog("run", "SQLException: " + eSQL.getMessage());
			success = false;
		} catch (ParseException e) {
			writeLog("run", "ParseException: " + e.getMessage());
			success = false;
		}

		return success;
	}
	
	/**
	 * Does nothing, so a step already inside run is not interrupted by it.
	 */
	public void cancel() {
	}
	
	/*
	 * Testing 
	 */
	public void setTestPropertyVariables(int pipelineID, PropertySet ps) {
		// Specific Test propertyset settings for each pipeline
		ps.writePropertySet();
	}

}
