/*
 * Reads XML order feeds from a configured input folder and inserts each order through an order
 * handler, as one step of a processing pipeline. run lists the folder and parses each file with
 * the configured charset, falling back to Big5. It hands every order element to
 * processOrderRequest over one shared database connection, then moves the file to a good or bad
 * folder. processOrderRequest maps the header into a billing profile, marketing data, a payment
 * reference and payment info, may record an email opt-in through Hibernate, builds one item group
 * from the detail elements and inserts the order. Settings come from the pipeline's property set,
 * or from a test property set when runStandAlone is true.
 */
package com.zalvedex.commerce.order.english20.processor;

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
import com.zalvedex.preferencecenter.PreferenceCenterManager;
import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.profile.DuplicateEmailException;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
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
import java.sql.Connection;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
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
 * Runs as a pipeline step and reports its outcome through the inherited completed method unless it
 * is in stand-alone mode.
 */
public class OrderTransactionParserHK extends PipelineStepProcessor {

    /**
     * When true, run and processOrderRequest read settings from testPS and run prints the result
     * instead of reporting it to the pipeline.
     */
    private boolean runStandAlone = false;
    /**
     * Encoding used to decode feed files when the charset property is missing or blank.
     */
    public static final String charset_HongKong = "BIG5"; 
    /**
     * Property set that replaces the pipeline's own in stand-alone mode; it must be set before run
     * when runStandAlone is true.
     */
    private PropertySet testPS;

    /**
     * The body is empty, so a cancel request has no effect on a run in progress.
     */
    public void cancel() {
    }

    public boolean getRunStandAlone() {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone) {
        runStandAlone = standAlone;
    }

    public PropertySet getTestPropertySet() {
        return testPS;
    }

    public void setTestPropertySet(PropertySet inPS) {
        testPS = inPS;
    }

    /**
     * Called once per step run; the property set, charset and database connection are set up once
     * here and then used for every file in the folder.
     */
    public void run() {

    	PropertySet ps  = null;
    	String charset 	= null;
        boolean success = true;
		// In pipeline mode the step ids come from the inherited getters; in stand-alone mode each
		// id property must be present and numeric, or parseInt throws before any file is touched.
		if (!getRunStandAlone()) {
			ps = this.getPropertySet();
			this.getPipelineID();
			this.getStartStatusID();
			this.getProcessingStatusID();
			this.getEndStatusID();
			this.getStepID();
		} else {
			ps = getTestPropertySet();
			Integer.parseInt(ps.getValue("pipelineID"));
			Integer.parseInt(ps.getValue("startStatusID"));
			Integer.parseInt(ps.getValue("processingStatusID"));
			Integer.parseInt(ps.getValue("endStatusID"));
			Integer.parseInt(ps.getValue("stepID"));
		}
		
		// A blank or whitespace-only charset value counts as unset and falls back to Big5.
		charset = ps.getValue("charset");
		if (charset == null || charset.trim().equals("")) {
			charset = charset_HongKong;
		}
		
        ps.writePropertySet();

        DocumentBuilder db                  = null;
        Document doc                        = null;
        Database database = null;
        
        try {
        	
        	// ftpLocation names the input folder whose entries are handled one by one below.
        	String ftpLocation = ps.getValue("ftpLocation");
        	File xmlDirectory	= new File(ftpLocation);
        	
        	System.out.println("Inside OrderTransactionParser xmlDirectory " + xmlDirectory);
    		// A single connection is opened for the whole run and shared by every order in every
    		// file.
    		database = new Database();
            database.dbInit();
            Connection conn = database.getConnection();

            if (xmlDirectory != null) {
            	// listFiles gives no set order, so files are processed in whatever order the file
            	// system returns them.
            	File xmlFile[] = xmlDirectory.listFiles();
				for (int o = 0; o < xmlFile.length; o++) {

					try {
						
						// goodFilePath is joined to the file name with no separator, so the
						// property must end with one; badFilePath in the error handler gets a
						// slash added instead.
						java.io.File xmlGoodPath = new java.io.File(ps.getValue("goodFilePath") + xmlFile[o].getName());
						writeLog("run", "good file path..." + xmlGoodPath);

						// Sub-folders and other entries that are not plain files are skipped and
						// never moved.
						if (xmlFile[o].isFile()) {
							
							// The stream is closed once parsing ends, so no open handle can
							// make the later renameTo fail.
							InputStream inputStream = new FileInputStream(xmlFile[o]);
							
							DocumentBuilderFactory dbf			= DocumentBuilderFactory.newInstance();
							// do not resolve external entities or DTDs from the feed
							dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
							dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
							dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
							dbf.setExpandEntityReferences(false);
							db 					= dbf.newDocumentBuilder();
							
							writeLog("run", "encoding used to parse XML doc: " + charset);
							
							// The configured charset is set as the encoding of the input source
							// and decides how bytes are decoded.
							InputSource inputSource = new InputSource(inputStream);
							inputSource.setEncoding(charset);
							try {
								// The whole file is parsed before any order is inserted, so a
								// malformed file inserts nothing and goes straight to the
								// SAXException handler.
								doc 				= db.parse(inputSource);
							} finally {
								inputStream.close();
							}
				            Element transactionList				= doc.getDocumentElement();
				            // getElementsByTagName searches all descendants, so order elements at
				            // any depth under the root are processed, in document order.
				            NodeList orderList					= transactionList.getElementsByTagName("order");

				            writeLog("run", "Processing " + orderList.getLength() + " order transactions");

				            for(int i=0; i<orderList.getLength(); i++) {
				                // Each order is inserted on its own; an error caught inside
				                // processOrderRequest skips only that order, and the file is still
				                // moved afterwards.
				                processOrderRequest(conn, orderList.item(i), xmlFile[o].getName());
				            }
				            
					           writeLog("run", "Preparing to move file " + xmlFile[o].getName());
					           	
					           // If no file of that name is in the good folder yet, the input file
					           // is moved straight there.
					           if (!xmlGoodPath.exists()){
					        	 // A failed move leaves the file in the input folder and fails the step.
					        	 if (!xmlFile[o].renameTo(xmlGoodPath)) {
					        		 writeLog("run", "Could not move file " + xmlFile[o].getName());
					        		 success = false;
					        	 } else {
							     writeLog("run", "File moved successfully");	
					        	 }
							} else {
						         // check if file exists, if it is, then add number suffix to file name
					        	 int tempSeq = 1;
					        	 
					        	 // Loops until the name in xmlGoodPath is free, renaming the
					        	 // existing good file to the first free numeric suffix; a failed
					        	 // rename ends the loop.
					        	 // The substring drops the last four characters, so it assumes a
					        	 // ".xml" name. For example, "feed.xml" becomes "feed_1.xml".
					        	 while (xmlGoodPath.exists()) {
					        		 File xmlSeqPath = new File(ps.getValue("goodFilePath") + xmlFile[o].getName().substring(0,xmlFile[o].getName().length() - 4) +  "_" + tempSeq + ".xml");
					        		 if (!xmlSeqPath.exists()) {
					        			 if (!xmlGoodPath.renameTo(xmlSeqPath)) {
					        				 break;
					        			 }
							        	 writeLog("run", xmlGoodPath.getName() + " exists, renaming file");
					        		}
					        		tempSeq++;
					        	 }
					        	 // After the loop the name must be free and the input file's
					        	 // rename must succeed. With feed.xml and feed_1.xml already in
					        	 // the good folder, suffix 1 is taken, so the old feed.xml becomes
					        	 // feed_2.xml and the new file then takes the name feed.xml.
					        	 if (xmlGoodPath.exists() || !xmlFile[o].renameTo(xmlGoodPath)) {
					        		 writeLog("run", "Could not move file " + xmlFile[o].getName());
					        		 success = false;
					        	 }
							}
				            
						}
			        } catch(SAXException e) {
			        	// Only parse errors land here; the file goes to badFilePath, success is
			        	// left unchanged and the loop goes on with the next file.
			        	java.io.File xmlBadPath = new java.io.File(ps.getValue("badFilePath") + "/" + xmlFile[o].getName());
			        	writeLog("run", "BAD FILE -- Preparing to move file " + xmlFile[o].getName());
						xmlFile[o].renameTo(xmlBadPath);
				        writeLog("run", "File moved successfully");	
			            e.printStackTrace();
			        } 	
				}
            }
        } catch(ParserConfigurationException e) {
            writeLog("run", "error in parsing the XML: " + e.getMessage());
            e.printStackTrace();
        } catch(IOException e) {
            // An IOException from opening, reading or closing a file is not caught per file, so it
            // ends the loop and leaves the remaining files unprocessed in this run.
            writeLog("run", "IO error in parsing the XML: " + e.getMessage());
            e.printStackTrace();
        } finally {
            // close the database connection if open
            if(database != null) {
            	database.dbClose();
            }
        }
        
        
        if (!getRunStandAlone()) {
            // success is set to false only when a file cannot be moved to the good folder, so
            // per-file parse errors and per-order errors still report success.
            this.completed(success);
        } else {
            System.out.println("Success = " + success);
        }
    }

    /**
     * Process a single order transaction from the XML feed.  The orderNode
     * will contain order header information elements as well as a list 
     * of items that are part of the order.
     */
    public void processOrderRequest(Connection conn, Node orderNode, String filename) {
        PropertySet ps = null;
        if (!getRunStandAlone()) {
            ps = this.getPropertySet();
        } else {
            ps = getTestPropertySet();
        }

        // A new handler per order; it looks up card data and inserts the built order on the shared
        // connection.
        E20OrderHandler myOrderHandler = new E20OrderHandler();
        Node currentHeaderInfo          = null;
        String source                   = null;
        String strOrderTotal            = null;
        String orderDate                = null;
        String orderTime                = null;
        int fulfillmentChannelId        = 0;
        int fulfillmentChannelStatus    = 0;
        // The uatOrder value is trimmed below, so it must be set; the value true, in any case,
        // tags the order comment with UAT.
        String isUatOrder				= ps.getValue("uatOrder");
        System.out.println("uatOrder = "+isUatOrder);
        
        String email;

        String strPaymentReferenceId    = null;
        String numberInstallments		= null;
        String installmentInterval		= null;
        String installmentAmount 		= null;
        String timeZone					= null;
        String dateOfBirthStr 			= null;
        
        PaymentReference paymentReference     = null;
        
        // The same pattern parses the feed's order date and time and reads back the
        // time-zone-converted value.
        String datePattern = "MM/dd/yyyy HH:mm:ss";
        
        // A blank timeZone property falls back to US/Eastern.
        timeZone = ps.getValue("timeZone");
        if (timeZone == null || timeZone.trim().equals("")) {
        	timeZone = "US/Eastern";
        }
        System.out.println("timeZone = "+timeZone);
        
        // Declared outside the try so that after the item loop it still holds the last item's
        // marketing data.
        MarketingKeyData tempMkeyData = null;

        try {
            String strMarketingData = null;
            String orderComments    = null;
            
            Order myOrder = new Order();
            Profile myBillingProfile = new Profile();
            PaymentInfo myPaymentInfo = new PaymentInfo();
            ArrayList myOrderItemGroups = new ArrayList();
            ArrayList myOrderItems = new ArrayList();
            CreditCard myCreditCard = new CreditCard();
            
            // Every header field below is read from this one header element of the order.
            currentHeaderInfo = XMLUtils.getChildNode(orderNode, "header");
            source = XMLUtils.getChildValue(currentHeaderInfo, "source");
            
			// For a file named feed.xml this gives "E20  - feed.xml - Inserted by
			// OrderTransactionParser", with " - UAT" appended in UAT mode.
			orderComments = "E20 " + " - " + filename + " - Inserted by OrderTransactionParser" ;

			if (isUatOrder.trim().equalsIgnoreCase("true")) {
				orderComments += " - UAT";
			}
            myOrder.setOrderType(CDSTextUtils.getOrderTypeId("own"));
            myOrder.setTrackingId(XMLUtils.getChildValue(currentHeaderInfo, "tracking_id"));
            myOrder.setSourceOrderId(XMLUtils.getChildValue(currentHeaderInfo, "orderID"));
            strOrderTotal = XMLUtils.getChildValue(currentHeaderInfo, "orderTotal");
            // A blank or missing total leaves the order amount unset; a non-numeric total throws
            // NumberFormatException and skips the order.
            if (strOrderTotal != null && !strOrderTotal.trim().equals("")) {
                double orderAmount = Double.parseDouble(strOrderTotal);
                myOrder.setOrderAmount(orderAmount);
            }
            
            myOrder.setPipelineStepId(1);

            // One profile serves as both billing and shipping address, so billingIsShipping is
            // always true here and the item group below gets this profile as its shipping profile.
            myBillingProfile.setIsBillProfile(true);
            myBillingProfile.setIsShipProfile(true);
            myOrder.setBillingIsShipping(true);

            myBillingProfile.setPrefix(XMLUtils.getChildValue(currentHeaderInfo, "title"));
            myBillingProfile.setFirstName(XMLUtils.getChildValue(currentHeaderInfo, "firstName"));
            myBillingProfile.setMiddleName(XMLUtils.getChildValue(currentHeaderInfo, "middleName"));
            String lastName = XMLUtils.getChildValue(currentHeaderInfo, "lastName"); 
            myBillingProfile.setLastName(lastName);
            myBillingProfile.setSuffix(XMLUtils.getChildValue(currentHeaderInfo, "suffix"));
            String address1 = XMLUtils.getChildValue(currentHeaderInfo, "address1");
			myBillingProfile.setAddress1(address1);
            myBillingProfile.setAddress2(XMLUtils.getChildValue(currentHeaderInfo, "address2"));
            myBillingProfile.setAddress3(XMLUtils.getChildValue(currentHeaderInfo, "address3"));
            myBillingProfile.setAddress4(XMLUtils.getChildValue(currentHeaderInfo, "address4"));
            String city = XMLUtils.getChildValue(currentHeaderInfo, "city");
            // If the city element is missing, city stays null and is not upper-cased.
            if (city != null && ps.getValue("upperCase").equalsIgnoreCase("true")) {
				city = city.toUpperCase();
			}
			myBillingProfile.setCity(city);            
            myBillingProfile.setState(XMLUtils.getChildValue(currentHeaderInfo, "region"));
            myBillingProfile.setProvince(XMLUtils.getChildValue(currentHeaderInfo, "county"));
            myBillingProfile.setPostalCode(XMLUtils.getChildValue(currentHeaderInfo, "postalCode"));
            // The country is fixed to HK whatever the feed says, and its id is looked up from that
            // code.
            myBillingProfile.setCountry("HK");
            myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));
            myBillingProfile.setPhone(XMLUtils.getChildValue(currentHeaderInfo, "phone1"));
            myBillingProfile.setMobilePhone(XMLUtils.getChildValue(currentHeaderInfo, "phone2"));
            email = XMLUtils.getChildValue(currentHeaderInfo, "email");
            myBillingProfile.setEmail(email);
            String gender = XMLUtils.getChildValue(currentHeaderInfo, "Sex");
            myBillingProfile.setGender(gender);
            dateOfBirthStr = XMLUtils.getChildValue(currentHeaderInfo, "dateOfBirth");
            SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
	        sdf.setLenient(false);
            if (dateOfBirthStr != null  && !dateOfBirthStr.trim().equals("")) {

                
                // validDate only rejects parts below 1, and sdf is non-lenient, so a value like
                // "02/30/1990" passes here but does not parse on the next line; the birth date is
                // then left unset and the order is kept.
                if(validDate(dateOfBirthStr)){
                Date dateOfBith = sdf.parse(dateOfBirthStr, new ParsePosition(0));
                myBillingProfile.setBirthDay(dateOfBith);
                }
                
            }

            /** Start of opt in handling */
			if (ps.getValue("optin1").trim().equalsIgnoreCase("required")) {

				// Update Optin
				List preferenceNameList = new ArrayList();
				List optList = new ArrayList();
				Long tempOptId = null;
				int sourceId = 677;
				boolean optin1 = false;

				preferenceNameList.add("E20Offers");
				
				// This block runs only when the optin1 property is "required"; the single
				// preference E20Offers is set true for an optIn1 value of Y in any case and false
				// for anything else, including a missing element.
				String optinStr = XMLUtils.getChildValue(currentHeaderInfo, "optIn1");
				if (optinStr != null && optinStr.trim().equalsIgnoreCase("Y")){
					optin1 = true;
				}
				optList.add(new Boolean(optin1));
				
				try {
					writeLog("run","optin for email id: "+email+" optlist: "+optList);
					// The opt-in is committed in its own Hibernate transaction before the order is
					// inserted on the JDBC connection, so it stays recorded even if the order
					// insert later fails.
					HibernateUtil.beginTransaction();
					tempOptId = PreferenceCenterManager.updateOptPreference(email, preferenceNameList, optList, null, new Integer(sourceId), null);
					HibernateUtil.commitTransaction();
				} catch (PreferenceException e) {
					writeLog("run","PreferenceException in updating optins: "+e.getMessage());
					e.printStackTrace();
				} catch (ProfileException e) {
					writeLog("run","ProfileException in updating optins: "+e.getMessage());
					e.printStackTrace();
				} catch (ProfileManagerException e) {
					writeLog("run","ProfileManagerException in updating optins: "+e.getMessage());
					e.printStackTrace();
				} catch (DuplicateEmailException e) {
					writeLog("run","DuplicateEmailException in updating optins: "+e.getMessage());
					e.printStackTrace();
				} catch (Exception e) {
					String msg = "";
					msg += "\nERROR MESSAGE: " + e.getMessage();
					// Only this catch-all branch rolls back; in every branch the failure is logged
					// and the order goes on without the opt-in.
					LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "Error in storing optins through hibernate", e);
					writeLog("run","Error in storing optins through hibernate" + e.getMessage());
					
					try {
						HibernateUtil.rollbackTransaction();
					} catch (HibernateException he) {
					}
				} finally {
					try {
						// The session is closed after every opt-in attempt, whether it succeeded
						// or not.
						HibernateUtil.closeSession();
					} catch (HibernateException he) {
						String msg = "Failed to close hibernate session.";
						LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), msg, he);
						writeLog("run", msg);
					}
				}
			}
            
            strMarketingData = XMLUtils.getChildValue(currentHeaderInfo, "marketingData");
            OrderMarketingData orderMarketingData = new OrderMarketingData();
            // A missing marketingData element is stored as an empty string, never null.
            if (strMarketingData != null) {
            	orderMarketingData.setMarketingData(strMarketingData);
            } else {
            	orderMarketingData.setMarketingData("");
            }
            
            // order date and time are combined and converted to the configured time zone
            orderDate = XMLUtils.getChildValue(currentHeaderInfo, "orderDate");
            orderTime = XMLUtils.getChildValue(currentHeaderInfo, "orderTime");
            if (orderDate != null && !orderDate.trim().equals("") && orderTime != null && !orderTime.trim().equals("")) {
            	String orderDateTimeStr = orderDate + " " + orderTime;
            	DateFormat df = new SimpleDateFormat(datePattern); 
            	// df uses the JVM default zone and SimpleDateFormat's default lenient parsing;
            	// text that does not match the pattern throws ParseException and skips the order.
            	Date orderDateTime = df.parse(orderDateTimeStr);
            	
            	Object[] arr = new Object[3];
            	arr[0] = orderDateTime;
            	arr[1] = timeZone;
            	arr[2] = datePattern;
            	TimeZoneDateFormatter tzdf = new TimeZoneDateFormatter();
            	// The converter receives the date, target zone and pattern, and its text result is
            	// parsed back with the same df, so it must come back in that same pattern.
            	Date timeZoneOrderDateTime = df.parse(tzdf.convert(arr));
                orderMarketingData.setOrderDate(timeZoneOrderDateTime);
            }
            else {
            	// Unless both date and time are present and non-blank, the current time becomes
            	// the order date.
            	orderMarketingData.setOrderDate(new Date());
            }

            orderMarketingData.setShipType(new Integer(0));
            orderMarketingData.setSource(source);
            orderMarketingData.setTopsTransactCode(new Integer(0));
            myOrder.setOrderMarketingData(orderMarketingData);

            myPaymentInfo.setBillingProfile(myBillingProfile);

            // A non-blank payment reference selects payment type 2 with status 3 and a card
            // lookup; otherwise type 1 and status 1 with no card.
            strPaymentReferenceId = XMLUtils.getChildValue(currentHeaderInfo, "paymentReference");
            paymentReference = new PaymentReference();
            paymentReference.setPaymentReferenceId(strPaymentReferenceId);
            // Each installment field defaults to zero when missing or blank, and must be numeric
            // otherwise.
            numberInstallments = XMLUtils.getChildValue(currentHeaderInfo, "numberInstallments");
            if (numberInstallments != null && !numberInstallments.trim().equals("")) {
            	// A non-numeric value throws NumberFormatException, which is caught below and
            	// skips only this order.
            	paymentReference.setNumberInstallments(new Integer(numberInstallments));
            } else {
            	paymentReference.setNumberInstallments(0);
            }
            installmentInterval = XMLUtils.getChildValue(currentHeaderInfo, "installmentInterval");
            if (installmentInterval != null && !installmentInterval.trim().equals("")) {
            	paymentReference.setInstallmentInterval(new Integer(installmentInterval));
            } else {
            	paymentReference.setInstallmentInterval(0);
            }
            paymentReference.setInstallmentIntervalUnitOfMeasure(XMLUtils.getChildValue(currentHeaderInfo, "intervalUnitOfMeasure"));
            installmentAmount = XMLUtils.getChildValue(currentHeaderInfo, "installmentAmount");
            if (installmentAmount != null && !installmentAmount.trim().equals("")) {
            	paymentReference.setInstallmentAmount(new Double(installmentAmount));
            } else {
            	paymentReference.setInstallmentAmount(0.0);
            }
            myOrder.setPaymentReference(paymentReference);
            
            if (strPaymentReferenceId != null && !strPaymentReferenceId.trim().equals("")) {
            	String chargeOrderId = XMLUtils.getChildValue(currentHeaderInfo, "paymentOrderID");
            	// paymentOrderID must be numeric or NumberFormatException skips the order; when
            	// the handler finds no card for it, the payment gets no card and an error is
            	// logged, yet the order is still inserted.
            	if (chargeOrderId != null) {
            		if (myOrderHandler.retrieveCreditCardInfo(conn, new Integer(chargeOrderId), myOrder, myCreditCard, myPaymentInfo)) {
            			myPaymentInfo.setCreditCard(myCreditCard);
					} else {
						myPaymentInfo.setCreditCard(null);
						writeLog("processOrderRequest", "Error: CC not found for Source Order "+ myOrder.getSourceOrderId());
					}
            	}
            	myPaymentInfo.setPaymentTypeId(2);
				myPaymentInfo.setPayStatusId(3);
            } else {
				myPaymentInfo.setCreditCard(null);
				myPaymentInfo.setPaymentTypeId(1);
				myPaymentInfo.setPayStatusId(1);
            }

            // Each detail element under details becomes one OrderItem, and all of them go into a
            // single item group.
            ArrayList currentOrderItems	= XMLUtils.getChildNodes(XMLUtils.getChildNode(orderNode, "details"), "detail");
            OrderItem tempItem = null;
            OrderItemGroup tempItemGroup = new OrderItemGroup();

            if (!myOrder.getBillingIsShipping()) {
                writeLog("run", "Billing Profile is not same as shipping");
            } else {
                tempItemGroup.setShippingProfile(myBillingProfile);
            }
            
            for (int j = 0; j < currentOrderItems.size(); j++) {
                tempItem = new OrderItem();
                tempMkeyData = new MarketingKeyData();
           
			    // The fulfillment channel and status come from configuration, not the feed, and
			    // are set again for every item with the same values, so an order without details
			    // keeps the values a new Order starts with.
			    fulfillmentChannelId = new Integer(ps.getValue("fulfillmentChannelId")).intValue();
				fulfillmentChannelStatus = new Integer(ps.getValue("fulfillmentChannelStatus")).intValue();
				myOrder.setFulfillmentChannelId(fulfillmentChannelId);
			    myOrder.setOrderStatus(fulfillmentChannelStatus);
			    
				tempItem.setPromoKey(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "promokey"));
				// quantity, itemPrice and shippingPrice must be numeric; malformed text throws
				// NumberFormatException and skips the whole order, so no partial order is
				// inserted.
				tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "quantity")));
				tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j), "itemPrice")));
				tempItem.setProductId(XMLUtils.getChildValue((Node)currentOrderItems.get(j), "productCode"));
				tempItem.setSubmittedShippingPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j), "shippingPrice")));

				tempMkeyData.setOrderId(tempItem.getOrderId());
				tempMkeyData.setGroupId(tempItem.getGroupId());
				tempMkeyData.setItemListNumber(tempItem.getItemListNumber());
				String amountCharged = XMLUtils.getChildValue((Node) currentOrderItems.get(j), "amountCharged");
				// A missing or blank amountCharged counts as zero, which makes the payment amount
				// fall back to the order total when this is the last item.
				if (amountCharged != null && !amountCharged.trim().equals("")) {
					tempMkeyData.setAmountCharged(new Double(amountCharged));
				} else {
					tempMkeyData.setAmountCharged(0.0);
				}
				tempItem.setMarketingKeyData(tempMkeyData);
				myOrderItems.add(tempItem);
				
            }

            tempItemGroup.setOrderItems(myOrderItems);
            myOrderItemGroups.add(tempItemGroup);
            // tempMkeyData holds only the last detail's data here, so the payment amount is the
            // last item's amountCharged when it is positive, otherwise the order total. If the
            // order has no detail elements, tempMkeyData is still null and the order total is used.
            if (tempMkeyData != null && tempMkeyData.getAmountCharged() > 0.0) {
            	myPaymentInfo.setAmount(tempMkeyData.getAmountCharged());
            } else {
            	myPaymentInfo.setAmount(myOrder.getOrderAmount());
            }
           	myOrder.setOrderItemGroups(myOrderItemGroups);
           	myOrder.setPaymentInfo(myPaymentInfo);
           	myOrder.setComments(orderComments);
			myOrder.setOrderCalculationMethodId(2);

            // Nothing is inserted if any earlier step threw. ParseException and
            // NumberFormatException are caught below, and other runtime exceptions propagate to run().
            myOrderHandler.insertOrder(conn, myOrder);
        }
		catch (ParseException e) {
			writeLog("run", "ParseException: " + e.getMessage());
			e.printStackTrace();
		}
		catch (NumberFormatException e) {
			writeLog("run", "NumberFormatException: " + e.getMessage());
			e.printStackTrace();
		}
        // Logged after a successful insert and after a caught ParseException or
        // NumberFormatException alike.
        writeLog("run", "exit processOrderRequest");
    }
    
    /**
     * Splits on slashes and parses every part with Integer.valueOf; a part of 0 or below makes the
     * result false, so 00 as month or day fails. A non-numeric part throws NumberFormatException,
     * which processOrderRequest catches, skipping that order.
     */
    public boolean validDate(String dateStr){
    	boolean isValidDate = true;
    	String dobArray[] = dateStr.split("/");
    	for (int ix = 0; ix < dobArray.length; ix++) {
    		Integer dateVal = Integer.valueOf(dobArray[ix]);
    		if(dateVal.intValue() < 1) isValidDate = false;
		}
    	return isValidDate;
    }
}
