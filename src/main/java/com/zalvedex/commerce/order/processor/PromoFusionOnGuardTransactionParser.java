/*
 * Reads order XML files from a fixed inbound folder and turns each order element into an Order
 * with its billing Profile, PaymentInfo, optional CreditCard and item groups. Each order is
 * inserted through OrderHandler, followed by a companion row holding the security answer, language
 * and order date. run drives the pipeline step: it marks the step as processing, opens one
 * Database connection shared by all files, parses each file, hands its order list to
 * processOrderRequest, then moves the file to a good or bad folder and records that folder in the
 * property set. Settings come from the pipeline or, in stand-alone mode, from a test property set
 * that main fills.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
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

/**
 * Pipeline step whose only state is the stand-alone flag and the test property set; run is the
 * entry point for both the pipeline and main.
 */
public class PromoFusionOnGuardTransactionParser extends PipelineStepProcessor {

    /* debugging tool: if true, this class is executed outside of the pipeline process and takes its
       settings from the test property set instead of the pipeline */
    private boolean runStandAlone = false;

    public static int EXTEND_ORDER_TYPE = 4;
    public static int REPLACE_ORDER_TYPE = 3;
    /**
     * Read only when runStandAlone is true, and then it must be set before run and hold
     * pipelineID, startStatusID, processingStatusID, endStatusID and stepID as integer text.
     */
    private PropertySet testPS;

    /**
     * Returns the runStandAlone.
     * @return boolean
     */
    public boolean getRunStandAlone() {
        return runStandAlone;
   }

    /**
     * Sets the runStandAlone.
     * @param runStandAlone The runStandAlone to set.
     */
    public void setRunStandAlone(boolean runStandAlone) {
        this.runStandAlone = runStandAlone;
    }

    /**
     * Returns the testPS.
     * @return PropertySet
     */
    public PropertySet getTestPropertySet() {
        return testPS;
    }

    /**
     * Sets the testPS.
     * @param testPS The testPS to set.
     */
    public void setTestPropertySet(PropertySet testPS) {
        this.testPS = testPS;
    }

    /**
     * Main processing method for the Step object
     */
    public void run() {

        PropertySet ps;
        int pipelineID;
        int startStatusID;
        int processingStatusID;
        int endStatusID;
        int stepID;

        // Picks where the five ids and the property set come from; everything after this point
        // uses only the locals, so both modes share the same processing path.
        if (!getRunStandAlone()) {
            ps = getPropertySet();
            pipelineID = getPipelineID();
            startStatusID = getStartStatusID();
            processingStatusID = getProcessingStatusID();
            endStatusID = getEndStatusID();
            stepID = getStepID();
        } else {
            ps = getTestPropertySet();
            // Each id is parsed from text, so a missing or non-numeric value throws
            // NumberFormatException before any status is marked or any file is touched.
            pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
        }

        // completed receives this value at the end of run, and no path in run changes it.
        boolean success = true;

        // Called with the start and processing status ids before any file is read; a SQLException
        // from it is ignored and the files are still processed.
        try {
            //controls the status of the processing for the pipeline
            EpipeOrderStatusTools.markForProcessing(pipelineID, stepID, startStatusID, processingStatusID);
        }
        catch (SQLException eSQL) {
        }

        //Access DB Connection
        Database database = null;

        //Access XML file

        try {

           // listFiles returns null when the path is not a readable directory, which the null
           // check below turns into a run with no files.
           File xmlDirectory = new File("d:/iftpsvc/kopl380652/users/ftp_promofusion_onguard/");
           File[]    xmlFile = xmlDirectory.listFiles();
            // A single connection is opened before the loop and shared by every file and every
            // order; the finally block closes it whatever happens.
            database = new Database();
            database.dbInit();

            Connection conn = database.getConnection();

            if (xmlFile != null){

                // Each file has its own try, so a malformed file or a bad order moves only that
                // file to bad_files and the loop goes on to the next one.
                for (int i = 0; i < xmlFile.length; i++) {

                    try {

                         // The target path in the good folder is built before parsing so that a
                         // file already stored under the same name can be detected after
                         // processing.
                         File xmlGoodPath = new File("d:/cstrans/ipbu/promofusion_onguard/good_files/" + xmlFile[i].getName());
                            // Subdirectories and other non-files are skipped and left where they
                            // are.
                            if (xmlFile[i].isFile()){
                               DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                               // refuse external entities and DTDs from the incoming feed
                               dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                               dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                               dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                               dbf.setExpandEntityReferences(false);
                               DocumentBuilder db = dbf.newDocumentBuilder();
                               // A malformed document throws SAXException and goes to bad_files,
                               // but an IOException is not caught by the per-file try and escapes
                               // to the outer catch, which ends the loop for all remaining files.
                               Document doc = db.parse(xmlFile[i]);

                               Element transactionList = doc.getDocumentElement();
                               // getElementsByTagName matches order elements at any depth below
                               // the root, in document order, so nested order elements are picked
                               // up too.
                               NodeList orderList = transactionList.getElementsByTagName("order");

                               //check to see if actually orders were passed
                               if (orderList.getLength() > 0)  processOrderRequest(conn, orderList, stepID, xmlFile[i].getName());

                                //rename the file to the good directory when complete (it is possible that files with the same name go into here
                                if (!xmlGoodPath.exists()) {
                                    // The file moves only when the good path is free; goodfilepath
                                    // records the folder, not the file name.
                                    xmlFile[i].renameTo(xmlGoodPath);
                                    ps.setValue("goodfilepath","d:/cstrans/ipbu/promofusion_onguard/good_files/");
                                }
                                else
                                {
                                    /*if a good file with this name already exists, move it aside to filename_{int}.xml*/
                                    int tempSeq = 1;
                                    // The older file is renamed aside until the plain name is
                                    // free: for order.xml it tries order_1.xml, then order_2.xml
                                    // and so on, stripping the last four characters as the
                                    // extension. A name shorter than four characters throws
                                    // StringIndexOutOfBoundsException, which the RuntimeException
                                    // catch sends to bad_files.
                                    while (xmlGoodPath.exists()) {
                                        if (xmlGoodPath.renameTo(new File("d:/cstrans/ipbu/promofusion_onguard/good_files/" +
                                            xmlFile[i].getName().substring(0, (xmlFile[i].getName().length() - 4)) + "_" +
                                            String.valueOf(tempSeq) + ".xml"))) {

                                            // Set once per successful rename, which is at most
                                            // once per collision because the loop ends as soon as
                                            // the good path no longer exists.
                                            ps.setValue("goodfilepath","d:/cstrans/ipbu/promofusion_onguard/good_files/"); //if rename works, then you would like to know so you can set the property set.  Note, may overwrite previous file name value
                                        }
                                        tempSeq++;
                                    }
                                    // After the older file has been moved aside, the new file
                                    // takes the plain name.
                                    xmlFile[i].renameTo(xmlGoodPath);
                                }
                        }

                    }
                    catch (SAXException e) {
                        // Only parsing raises SAXException here, so this branch handles malformed
                        // XML before any order from the file is inserted.
                        File xmlBadPath = new File("d:/cstrans/ipbu/promofusion_onguard/bad_files/" + xmlFile[i].getName());
                        xmlFile[i].renameTo(xmlBadPath);
                        ps.setValue("badfilepath","d:/cstrans/ipbu/promofusion_onguard/bad_files/");
                        e.printStackTrace();
                    }
                    catch (RuntimeException e) {
                        // An order that cannot be read or inserted sends the file to bad_files.
                        File xmlBadPath = new File("d:/cstrans/ipbu/promofusion_onguard/bad_files/" + xmlFile[i].getName());
                        // Reached after orders may already have been inserted from this file,
                        // including the SQLException wrapped by processOrderRequest and
                        // NumberFormatException from a missing or non-numeric field; nothing in
                        // this method undoes those earlier inserts.
                        xmlFile[i].renameTo(xmlBadPath);
                        ps.setValue("badfilepath","d:/cstrans/ipbu/promofusion_onguard/bad_files/");
                        e.printStackTrace();
                    }

                }  //for loop for multiple files

            } //if xmlFile != null

        }catch (ParserConfigurationException e) {
            // Thrown while configuring the parser; it ends the loop for every remaining file, but
            // the status update and property write below still run.
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        }finally {
            // Force the close of the connection
            if (database != null) {
                // Runs on success and on every caught or uncaught exception from the loop, so the
                // shared connection is not left open.
                database.dbClose();
            }
        }

        // Completion is marked after all files, even when the outer catch ended the loop early;
        // its SQLException is ignored like the first status call.
        try {
            //controls the status of the processing for the pipeline
            EpipeOrderStatusTools.markForProcessingComplete(pipelineID, processingStatusID, startStatusID, endStatusID);
        }
        catch (SQLException eSQL) {
        }

        //save properties and mark task as complete
        ps.writePropertySet();
        // The property set is written before completed so the good and bad folder values set
        // during the loop are saved.
        completed(success);
    }

    //take the xml feed, loop through the list running the rules, write it out to the database
    public void processOrderRequest(Connection conn,NodeList orderList, int stepID, String filename)
    {
        // One handler and one formatter serve every order in the list; the pattern is reapplied
        // inside the loop before each parse.
        OrderHandler myOrderHandler = new OrderHandler();
        SimpleDateFormat formatter = new SimpleDateFormat();
        String DATE_FORMAT = "MM/dd/yy";

        // SQL failures end this file's processing and send it to bad_files. ParseException is caught here only as
        // a declared possibility of the callees.
        try
        {
            for (int i = 0; i < orderList.getLength(); i++)
            {

                Order myOrder = new Order();
                Profile myBillingProfile = new Profile();
                PaymentInfo myPaymentInfo = new PaymentInfo();
                ArrayList myOrderItemGroups = new ArrayList();
                // The security answer and language are passed unchanged to
                // insertOnGaurdTransaction after the order is inserted.
                String securityAnswer = XMLUtils.getChildValue(orderList.item(i), "SecurityPassword");
                String orderDate_string = XMLUtils.getChildValue(orderList.item(i), "orderDate");
                String language = XMLUtils.getChildValue(orderList.item(i), "language");

                //need to parse from string XML into a Date object
                formatter.applyPattern(DATE_FORMAT);

                Date orderDate;
                String orderDateString = "";

                try
                {
                    // A missing date becomes an empty string, which fails to parse;
                    // orderDateString then stays empty and the order is still inserted. The
                    // formatter is lenient by default, so a month of 13 rolls into January of the
                    // following year instead of failing.
                    orderDate = formatter.parse(orderDate_string == null ? "" : orderDate_string);

                    System.out.println("Original string: " + orderDate_string);
                    System.out.println("Parsed date    : " + orderDate.toString());

                    // Reformatting normalises the stored text, so a one-digit form such as 3/7/24
                    // is written as 03/07/24.
                    orderDateString = formatter.format(orderDate);

                }
                catch ( ParseException pe )
                {
                    System.out.println( "ERROR: could not parse date in string \"" +
                                        orderDate_string + "\"" );
                }

                // Stays null when no card type is given, and PaymentInfo then receives a null
                // card.
                CreditCard myCreditCard = null;

                /* Get Object values */
                Node currentPaymentInfo = XMLUtils.getChildNode(orderList.item(i), "paymentInfo");
                // The billing profile and the card are both looked up under paymentInfo, not
                // directly under the order.
                Node currentBillProfile = XMLUtils.getChildNode(currentPaymentInfo, "billingProfile");
                Node currentCreditCard = XMLUtils.getChildNode(currentPaymentInfo, "creditCard");

                // The order type is set only when the attribute maps to a known id; otherwise the
                // Order keeps whatever default it has.
                if(CDSTextUtils.getOrderTypeId(XMLUtils.getNodeAttributeValue(orderList.item(i), "orderType"))!=null)
                {
                    myOrder.setOrderType(CDSTextUtils.getOrderTypeId(XMLUtils.getNodeAttributeValue(orderList.item(i),"orderType")));
                }
                myOrder.setTrackingId(XMLUtils.getChildValue(orderList.item(i),"trackingId"));
                myOrder.setSourceOrderId(XMLUtils.getNodeAttributeValue(orderList.item(i),"sourceOrderId"));
                // Ties the inserted order to the pipeline step that processed it.
                myOrder.setPipelineStepId(stepID);

                myBillingProfile.setIsBillProfile(true);

                // Only the exact text true counts; any other value, including TRUE, leaves billing
                // and shipping separate.
                if (XMLUtils.getNodeAttributeValue(currentBillProfile, "billingIsShipping") != null && XMLUtils.getNodeAttributeValue(currentBillProfile, "billingIsShipping").equals("true"))
                {
                    myBillingProfile.setIsShipProfile(true);
                    // This flag decides, for every item group below, whether a group reads its own
                    // shippingProfile or reuses the billing profile.
                    myOrder.setBillingIsShipping(true);
                }
                else
                {
                    myBillingProfile.setIsShipProfile(false);
                }

                myBillingProfile.setPrefix(XMLUtils.getChildValue(currentBillProfile, "prefix"));
                myBillingProfile.setFirstName(XMLUtils.getChildValue(currentBillProfile, "firstName"));
                myBillingProfile.setMiddleName(XMLUtils.getChildValue(currentBillProfile, "middleName"));
                myBillingProfile.setLastName(XMLUtils.getChildValue(currentBillProfile, "lastName"));
                myBillingProfile.setSuffix(XMLUtils.getChildValue(currentBillProfile, "suffix"));
                myBillingProfile.setAddress1(XMLUtils.getChildValue(currentBillProfile, "address1"));
                myBillingProfile.setAddress2(XMLUtils.getChildValue(currentBillProfile, "address2"));
                myBillingProfile.setAddress3(XMLUtils.getChildValue(currentBillProfile, "address3"));
                myBillingProfile.setCity(XMLUtils.getChildValue(currentBillProfile, "city"));
                myBillingProfile.setState(XMLUtils.getChildValue(currentBillProfile, "state"));
                myBillingProfile.setProvince(XMLUtils.getChildValue(currentBillProfile, "province"));
                myBillingProfile.setPostalCode(XMLUtils.getChildValue(currentBillProfile, "postalCode"));
                myBillingProfile.setCountry(XMLUtils.getChildValue(currentBillProfile, "countryCode"));
                // The country id is derived from the countryCode value set on the line above, so
                // the two lines must stay in this order.
                myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));
                myBillingProfile.setPhone(XMLUtils.getChildValue(currentBillProfile, "phone"));
                myBillingProfile.setPhoneExt(XMLUtils.getChildValue(currentBillProfile, "phoneExt"));
                myBillingProfile.setFaxNumber(XMLUtils.getChildValue(currentBillProfile, "fax"));
                myBillingProfile.setEmail(XMLUtils.getChildValue(currentBillProfile, "email"));
                // The opt-out flag is an attribute on the billing email element rather than a
                // separate child.
                myBillingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentBillProfile, "email"),"emailOptOut"));
                myBillingProfile.setGender(XMLUtils.getChildValue(currentBillProfile, "gender"));
                // A blank or missing birthDay is skipped, so the Profile keeps its default rather
                // than receiving an empty string.
                if (XMLUtils.getChildValue(currentBillProfile, "birthDay") != null && !XMLUtils.getChildValue(currentBillProfile, "birthDay").trim().equals("")) {
                    myBillingProfile.setBirthDay(XMLUtils.getChildValue(currentBillProfile, "birthDay"));
                }
                myBillingProfile.setAccountNumber(XMLUtils.getChildValue(currentBillProfile, "accountNumber"));

                //if no credit card info is passed, do not set anything
                if(!(XMLUtils.getNodeAttributeValue(currentCreditCard, "creditCardTypeId") == null || XMLUtils.getNodeAttributeValue(currentCreditCard, "creditCardTypeId").trim().equals("")))
                {
                    // A card is built only when creditCardTypeId is present and non-blank.
                    myCreditCard = new CreditCard();

                    // The blank check trims, but the conversion does not, so a value like " 5 "
                    // passes the check and then throws NumberFormatException, sending the whole
                    // file to bad_files.
                    myCreditCard.setCreditCardTypeId(new Integer(XMLUtils.getNodeAttributeValue(currentCreditCard, "creditCardTypeId")));
                    myCreditCard.setNameOnCard(XMLUtils.getChildValue(currentCreditCard, "nameOnCard"));

                    // Expiry fields are set only when present; an empty element still reaches the
                    // Integer conversion and throws.
                    if (XMLUtils.getChildValue(currentCreditCard, "expMonth") != null)
                    {
                        myCreditCard.setExpMonth(new Integer(XMLUtils.getChildValue(currentCreditCard, "expMonth")));
                    }

                    if (XMLUtils.getChildValue(currentCreditCard, "expYear") != null)
                    {
                        myCreditCard.setExpYear(new Integer(XMLUtils.getChildValue(currentCreditCard, "expYear")));
                    }

                    myCreditCard.setEncCardNumber(XMLUtils.getChildValue(currentCreditCard, "cardNumber"));
                    myCreditCard.setKeyIndex(XMLUtils.getChildValue(currentCreditCard, "keyindex"));
                }

                myPaymentInfo.setBillingProfile(myBillingProfile);
                myPaymentInfo.setCreditCard(myCreditCard);
                // paymentTypeId is required: a missing attribute makes the conversion throw
                // NumberFormatException, which sends the file to bad_files.
                myPaymentInfo.setPaymentTypeId(new Integer(XMLUtils.getNodeAttributeValue(currentPaymentInfo, "paymentTypeId")));
                myPaymentInfo.setPayStatusId(1);

                // Item groups are read from the orderItemGroups child of the order; the total
                // below accumulates across all of them.
                ArrayList currentOrderItemGroups = XMLUtils.getChildNodes(XMLUtils.getChildNode(orderList.item(i), "orderItemGroups"), "orderItemGroup");

                // The total is the sum of price plus shipping for each item, and quantity is not a
                // factor: an item with quantity 3, price 10.00 and shipping 2.50 adds 12.50.
                double orderTotal = 0;

                for (int j = 0; j < currentOrderItemGroups.size(); j++){

                    ArrayList myOrderItems = new ArrayList();

                    OrderItemGroup tempItemGroup = new OrderItemGroup();

                    ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils.getChildNode((Node)currentOrderItemGroups.get(j), "orderItems"), "orderItem");

                    //use the group's own shipping profile unless billing is shipping
                    if (!myOrder.getBillingIsShipping())
                    {
                        // Each group gets its own shipping Profile, filled from that group's
                        // shippingProfile element with the same fields as the billing profile.
                        Profile tempShippingProfile = new Profile();
                        Node currentShipProfile = XMLUtils.getChildNode((Node)currentOrderItemGroups.get(j), "shippingProfile");

                        tempShippingProfile.setPrefix(XMLUtils.getChildValue(currentShipProfile, "prefix"));
                        tempShippingProfile.setFirstName(XMLUtils.getChildValue(currentShipProfile, "firstName"));
                        tempShippingProfile.setMiddleName(XMLUtils.getChildValue(currentShipProfile, "middleName"));
                        tempShippingProfile.setLastName(XMLUtils.getChildValue(currentShipProfile, "lastName"));
                        tempShippingProfile.setSuffix(XMLUtils.getChildValue(currentShipProfile, "suffix"));
                        tempShippingProfile.setAddress1(XMLUtils.getChildValue(currentShipProfile, "address1"));
                        tempShippingProfile.setAddress2(XMLUtils.getChildValue(currentShipProfile, "address2"));
                        tempShippingProfile.setAddress3(XMLUtils.getChildValue(currentShipProfile, "address3"));
                        tempShippingProfile.setCity(XMLUtils.getChildValue(currentShipProfile, "city"));
                        tempShippingProfile.setState(XMLUtils.getChildValue(currentShipProfile, "state"));
                        tempShippingProfile.setProvince(XMLUtils.getChildValue(currentShipProfile, "province"));
                        tempShippingProfile.setPostalCode(XMLUtils.getChildValue(currentShipProfile, "postalCode"));
                        tempShippingProfile.setCountry(XMLUtils.getChildValue(currentShipProfile, "countryCode"));
                        // Depends on setCountry just above, as with the billing profile.
                        tempShippingProfile.setCountryId(CDSTextUtils.getCountryId(tempShippingProfile.getCountry()));
                        tempShippingProfile.setPhone(XMLUtils.getChildValue(currentShipProfile, "phone"));
                        tempShippingProfile.setPhoneExt(XMLUtils.getChildValue(currentShipProfile, "phoneExt"));
                        tempShippingProfile.setFaxNumber(XMLUtils.getChildValue(currentShipProfile, "fax"));
                        tempShippingProfile.setEmail(XMLUtils.getChildValue(currentShipProfile, "email"));
                        tempShippingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentShipProfile, "email"),"emailOptOut"));
                        tempShippingProfile.setGender(XMLUtils.getChildValue(currentShipProfile, "gender"));
                        if (XMLUtils.getChildValue(currentShipProfile, "birthDay") != null && !XMLUtils.getChildValue(currentShipProfile, "birthDay").trim().equals("")) {
                            tempShippingProfile.setBirthDay(XMLUtils.getChildValue(currentShipProfile, "birthDay"));
                        }

                        tempItemGroup.setShippingProfile(tempShippingProfile);
                    }
                    else
                    {
                        // Every group shares the same billing Profile object rather than a copy.
                        tempItemGroup.setShippingProfile(myBillingProfile);
                    }

                    for (int k = 0; k < currentOrderItems.size(); k++){
                        OrderItem tempItem = new OrderItem();

                        // The channel is stored on the order, not the item, so the last item with
                        // a recognised fulfillmentCode decides the order's channel and its
                        // starting status.
                        if(CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue((Node)currentOrderItems.get(k), "fulfillmentCode"))!=null)
                        {
                            myOrder.setFulfillmentChannelId(CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue((Node)currentOrderItems.get(k), "fulfillmentCode")));
                            myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(), 1));
                        }

                        // itemListNumber, quantity, itemPrice and shippingPrice must be present
                        // and numeric. A NumberFormatException sends the file to bad_files.
                        tempItem.setItemListNumber(new Integer(XMLUtils.getNodeAttributeValue((Node)currentOrderItems.get(k), "itemListNumber")));
                        // isRenewal is passed through as the raw attribute text.
                        tempItem.setIsRenewal(XMLUtils.getNodeAttributeValue((Node)currentOrderItems.get(k), "isRenewal"));
                        tempItem.setPromoKey(XMLUtils.getChildValue((Node)currentOrderItems.get(k), "promoKey"));
                        tempItem.setOracleId(XMLUtils.getChildValue((Node)currentOrderItems.get(k), "oracleId"));

                        // quantity, itemPrice and shippingPrice are converted without a null
                        // check, so any missing one fails the file.
                        tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node)currentOrderItems.get(k), "quantity")));
                        tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node)currentOrderItems.get(k), "itemPrice")));
                        tempItem.setSubmittedShippingPrice(new Double(XMLUtils.getChildValue((Node)currentOrderItems.get(k), "shippingPrice")));


                        String magAbbr = XMLUtils.getChildValue((Node)currentOrderItems.get(k), "magabbr");

                        // Two magabbr values set a fixed product type on the item and a fixed
                        // division on the order, and the last such item wins the division; any
                        // other value requires a numeric productTypeId attribute.
                        if (magAbbr != null && magAbbr.equals("HOL"))
                        {
                          tempItem.setSubmittedProductTypeId(77);
                          myOrder.setDivisionId(22358);
                        }
                        else if (magAbbr != null && magAbbr.equals("FRH"))
                        {
                          tempItem.setSubmittedProductTypeId(71);
                          myOrder.setDivisionId(22380);
                        }
                        else
                        {
                            tempItem.setSubmittedProductTypeId(new Integer(XMLUtils.getNodeAttributeValue((Node)currentOrderItems.get(k), "productTypeId")));
                        }

                        // A blank or missing term is stored as 0, while a non-numeric term throws
                        // and fails the file.
                        if (!(XMLUtils.getChildValue((Node)currentOrderItems.get(k), "itemTerm") == null || XMLUtils.getChildValue((Node)currentOrderItems.get(k), "itemTerm").trim().equals("")))
                        {
                            tempItem.setSubmittedTerm(new Integer(XMLUtils.getChildValue((Node)currentOrderItems.get(k), "itemTerm")));
                        }
                        else
                        {
                            // no term given
                            tempItem.setSubmittedTerm(0);
                        }

                        // Read back through the getters, so the values added are the ones the item
                        // stores.
                        orderTotal = orderTotal + tempItem.getSubmittedPrice() + tempItem.getSubmittedShippingPrice();

                        myOrderItems.add(tempItem);
                    }
                    tempItemGroup.setOrderItems(myOrderItems);

                    myOrderItemGroups.add(tempItemGroup);
                }

                // The same total is used for the payment amount and the order amount.
                myPaymentInfo.setAmount(orderTotal);
                myOrder.setOrderAmount(orderTotal);
                myOrder.setOrderItemGroups(myOrderItemGroups);
                myOrder.setPaymentInfo(myPaymentInfo);
                // The source file name in the comment links each inserted order back to the file
                // it came from.
                myOrder.setComments("Inserted by PromoFusionOnGaurdTransactionParser - " + filename);

                myOrder.setOrderCalculationMethodId(2);

               // insertOnGaurdTransaction reads getOrderId from this same Order right after this
               // call, so the insert must run first.
               myOrderHandler.insertOrder(conn,myOrder);

                // The security question is always "2". An SQLException from the order insert stops
                // the remaining orders in this file, and the file is moved to bad_files.
                insertOnGaurdTransaction(conn, myOrder.getOrderId(), "2", securityAnswer, language, orderDateString);

            } //for loop used to get all orders

        }
        catch (SQLException eSQL) { throw new RuntimeException(eSQL); }catch (ParseException e) {
            // Only the order loop's remaining work is lost here; the date's own ParseException is
            // already handled per order above.
            e.printStackTrace();
        }


    }

    //write the OnGuard security answer, language and order date for an order
    public void insertOnGaurdTransaction(Connection conn, int orderId, String SecQuestion,String SecAnswer, String language, String orderDate)
    {

        PreparedStatement pstmt = null;

        try{
            // No column list is given, so the five values bind to the table's columns in declared
            // order: order id, question, answer, language and date.
            String query = "insert into tdb_onGaurdCustomareCare values (?,?,?,?,?)";

            pstmt = conn.prepareStatement(query);

            pstmt.setInt(1,orderId);
            pstmt.setString(2,SecQuestion);
            pstmt.setString(3,SecAnswer);
            pstmt.setString(4,language);
            pstmt.setString(5,orderDate);

            // A failure here is printed and swallowed, so the order stays inserted without this
            // row and the file is still treated as good.
            pstmt.executeUpdate();

        }catch(SQLException e){
            e.printStackTrace();
        }finally{

            try {
                if (pstmt != null) {
                    // Closed in finally so the statement is released whether or not the insert
                    // succeeded.
                    pstmt.close();
                }
            } catch (SQLException e) {

                e.printStackTrace();
            }
        }
    }


    /**
     * Cancels the running process.
     */
    public void cancel() {
        // put in any code here to stop your process in cancels invoked
        // for now there is nothing to do here!
    }

    /**
     * Stand-alone entry point that fills a test property set and calls run directly, bypassing the
     * pipeline.
     */
    public static void main(String[] args) {
        System.out.println("Starting...");

        PromoFusionOnGuardTransactionParser transactionParserExecuter = new PromoFusionOnGuardTransactionParser();

        transactionParserExecuter.setRunStandAlone(true);
        PropertySet thePS = new PropertySet(50);
        // The ids are stored as text because run parses each of them with Integer.parseInt.
        thePS.setValue("startStatusID", "900");
        thePS.setValue("processingStatusID", "910");
        thePS.setValue("endStatusID", "120");
        thePS.setValue("pipelineID", "205559");
        thePS.setValue("stepID", "12");

        transactionParserExecuter.setTestPropertySet(thePS);
        // run performs the real file moves, status updates and database inserts, just as it does
        // inside the pipeline.
        transactionParserExecuter.run();

        System.out.println("Finished");
    }
}
