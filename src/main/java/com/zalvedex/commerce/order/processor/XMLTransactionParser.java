/*
 * Reads XML transaction files from an inbound directory and turns them into order and
 * change-of-address records as one step of a processing pipeline. run first marks four fulfillment
 * channel ids as in processing and opens one database connection. It then parses each file with
 * DOM and passes every extend, replace, claimReturn, order, payment and changeAddress element list
 * to the matching process method. After that it moves the file to a good-files or bad-files
 * directory. Each process method builds Order, Profile, PaymentInfo and item objects from one
 * element at a time and inserts them on the shared connection. At the end, run marks the same
 * channels complete, saves the property set and reports completion.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.ChangeOfAddress;
import com.zalvedex.commerce.order.ChangeOfAddressHandler;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.commerce.order.ReturnInfo;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.XMLUtils;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Runs as a pipeline step. Its ids and property set come from the inherited getters, or from
 * testPS in stand-alone mode, and it logs through the inherited writeLog.
 */
public class XMLTransactionParser extends PipelineStepProcessor {

  /**
   * When true, run reads its pipeline, status and step ids from testPS instead of the inherited
   * step configuration. main sets it so the parser can run outside the pipeline.
   */
  private boolean runStandAlone = false;

  /**
   * Order type code put on every order built by processExtendRequest. REPLACE_ORDER_TYPE plays the
   * same role for processReplaceRequest. Both are static and not final, so assigning either
   * changes it for every instance.
   */
  public static int EXTEND_ORDER_TYPE = 4;
  public static int REPLACE_ORDER_TYPE = 3;

  /**
   * Used only when runStandAlone is true. It must hold pipelineID, startStatusID,
   * processingStatusID, endStatusID and stepID as integer strings, or Integer.parseInt in run
   * throws NumberFormatException. In that mode it also receives goodfilepath and badfilepath and
   * is written out at the end of run.
   */
  private PropertySet testPS;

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
    testPS = inPS;
  }

  /**
   * Handles every entry of the inbound directory in one pass. The start-of-step status markings
   * happen before any file is read. The completion markings happen only after the file loop and
   * the database close, so each file's transactions are inserted between the two sets of markings.
   */
  public void run() {

    PropertySet ps;
    int pipelineID, startStatusID, processingStatusID, endStatusID, stepID;

    // Both branches fill the same five ids, so nothing after this block depends on which mode is
    // active.
    if (!getRunStandAlone()) {
      ps = getPropertySet();
      pipelineID = getPipelineID();
      startStatusID = getStartStatusID();
      processingStatusID = getProcessingStatusID();
      endStatusID = getEndStatusID();
      stepID = getStepID();
    } else {
      ps = getTestPropertySet();
      pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
      startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
      processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
      endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
      stepID = Integer.parseInt(ps.getValue("stepID"));

    }
    boolean success = true;

    // Moves the four channel ids from startStatusID to processingStatusID for this stepID. The
    // calls share one try, so if one throws SQLException the later ones are skipped. The exception
    // is only logged and file processing still goes ahead.
    try {
      EpipeOrderStatusTools.markForProcessing(1050, stepID, startStatusID, processingStatusID);
      EpipeOrderStatusTools.markForProcessing(1100, stepID, startStatusID, processingStatusID);
      EpipeOrderStatusTools.markForProcessing(1200, stepID, startStatusID, processingStatusID);
      EpipeOrderStatusTools.markForProcessing(1300, stepID, startStatusID, processingStatusID);
    } catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    }


    File xmlFile[];
    File xmlGoodPath;
    File xmlBadPath;
    Database database = null;

    try {
      // listFiles returns null when the path is not a readable directory; the null check below
      // then skips all file work. The returned order is not guaranteed, so files are handled in no
      // fixed sequence.
      File xmlDirectory = new File("d:/iftpsvc/kopl380652/users/ftp_ivr/");
      xmlFile = xmlDirectory.listFiles();

      // A single Database and connection serve every file and every process method in this run.
      // The finally block closes it, so a caught ParserConfigurationException or IOException still
      // releases it.
      database = new Database();
      database.dbInit();
      Connection conn = database.getConnection();

      if (xmlFile != null) {
        writeLog("run", "# files = " + xmlFile.length);

        for (int o = 0; o < xmlFile.length; o++) {

          try {
            // The good-files target keeps the incoming file name. It is built before parsing so
            // the move at the end can test whether that name is already taken.
            xmlGoodPath = new File("d:/cstrans/ipbu/ivr/good_files/" + xmlFile[o].getName());
            // Subdirectories and other non-file entries are skipped and left in place.
            if (xmlFile[o].isFile()) {
              DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
              // keep the parser from resolving external entities of uploaded files
              dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
              dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
              // setFeature throws ParserConfigurationException if the installed parser does not
              // support a feature name. That exception is caught outside the loop, so it ends the
              // whole pass rather than just this file.
              dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
              DocumentBuilder db = dbf.newDocumentBuilder();
              // A malformed file throws SAXException, which the catch at the end of this iteration
              // handles by moving the file to bad files and continuing. An IOException is caught
              // outside the loop instead and stops all remaining files.
              Document doc = db.parse(xmlFile[o]);

              Element transactionList = doc.getDocumentElement();

              // getElementsByTagName matches descendants at any depth, in document order, not only
              // direct children of the root. Any element with one of these names anywhere in the
              // file is treated as a transaction.
              NodeList orderList = transactionList.getElementsByTagName("order");
              NodeList paymentList = transactionList.getElementsByTagName("payment");
              NodeList changeAddressList = transactionList.getElementsByTagName("changeAddress");
              NodeList extendList = transactionList.getElementsByTagName("extend");
              NodeList replaceList = transactionList.getElementsByTagName("replace");
              NodeList returnList = transactionList.getElementsByTagName("claimReturn");

              String filename = xmlFile[o].getName();

              // The logged total counts only order, payment and changeAddress elements. Extend,
              // replace and return counts are logged separately just below.
              writeLog("run", "Processing file " + filename + " containing "
                      + (orderList.getLength() + paymentList.getLength() + changeAddressList.getLength()) + " total transactions");
              // Transaction kinds run in a fixed order: extend, replace, return, order, payment,
              // then change of address, each only when its list is non-empty. Every process method
              // catches its own SQLException. A database failure in one kind therefore stops only
              // the rest of that kind's list, and the file is still moved to good files.
              if (extendList.getLength() > 0) {
                writeLog("run", "Processing " + extendList.getLength() + " extend transactions");
                processExtendRequest(conn, extendList, stepID, filename);
              }
              if (replaceList.getLength() > 0) {
                writeLog("run", "Processing " + replaceList.getLength() + " replace transactions");
                processReplaceRequest(conn, replaceList, stepID, filename);
              }
              if (returnList.getLength() > 0) {
                writeLog("run", "Processing " + returnList.getLength() + " return transactions");
                processReturnRequest(conn, returnList, stepID, filename);
              }
              if (orderList.getLength() > 0) {
                writeLog("run", "Processing " + orderList.getLength() + " order transactions");
                processOrderRequest(conn, orderList, stepID, filename);
              }
              if (paymentList.getLength() > 0) {
                writeLog("run", "Processing " + paymentList.getLength() + " payment transactions");
                processPaymentRequest(conn, paymentList, stepID, filename);
              }
              if (changeAddressList.getLength() > 0) {
                writeLog("run", "Processing " + changeAddressList.getLength() + " change of address transactions");
                processAddressRequest(conn, changeAddressList, stepID, filename);
              }
              writeLog("run", "Preparing to move file " + xmlFile[o].getName());

              // With no file of that name in good files, the file is renamed straight into place.
              // renameTo signals failure only by returning false, and the log line and property
              // below follow either way.
              if (!xmlGoodPath.exists()) {
                xmlFile[o].renameTo(xmlGoodPath);
                writeLog("run", "File moved successfully, setting properties for PGP encrypting the file");
                // Stores the good-files directory, not the file name, in the property set that run
                // saves at its end.
                ps.setValue("goodfilepath", "d:/cstrans/ipbu/ivr/good_files/");
              } else {
                // Name clash, worked through: if good files already holds a.xml, the existing
                // a.xml is renamed to a_1.xml. If that rename fails, it tries a_2.xml, and so on.
                // The loop stops once xmlGoodPath no longer exists, which is after a successful
                // rename. The incoming file then takes the plain name a.xml. The substring drops
                // the last four characters, which removes a four-character extension such as .xml.
                int tempSeq = 1;
                while (xmlGoodPath.exists()) {
                  if (xmlGoodPath.renameTo(new File("d:/cstrans/ipbu/ivr/good_files/" + xmlFile[o].getName().substring(0, xmlFile[o].getName().length() - 4) + "_" + String.valueOf(tempSeq) + ".xml"))) {
                    writeLog("run", xmlGoodPath.getName() + " exists, renaming file and setting properties for PGP encrypting the file");
                    ps.setValue("goodfilepath", "d:/cstrans/ipbu/ivr/good_files/");
                  }
                  tempSeq++;
                }
                xmlFile[o].renameTo(xmlGoodPath);
                // tempSeq is incremented once more after the successful rename, so tempSeq - 1 is
                // the suffix that was actually given to the earlier file.
                writeLog("run", "File moved as " + xmlGoodPath.getName().substring(0, xmlFile[o].getName().length() - 4) + "_" + String.valueOf(tempSeq - 1) + ".xml");
              }

            }  // end 'if (xmlFile[o].isFile()) {'
          } catch (SAXException e) {
            // A file that fails to parse goes to bad files under its own name, without the clash
            // handling the good path has. badfilepath records the directory in the property set.
            xmlBadPath = new File("d:/cstrans/ipbu/ivr/bad_files/" + xmlFile[o].getName());
            writeLog("run", "ERROR: BAD FILE -- Preparing to move file " + xmlFile[o].getName());
            xmlFile[o].renameTo(xmlBadPath);
            writeLog("run", "File moved successfully, setting properties for PGP encrypting the BAD file");
            ps.setValue("badfilepath", "d:/cstrans/ipbu/ivr/bad_files/");
            writeLog("run", e.getMessage());
            e.printStackTrace();
          }
        } // end 'for (int o = 0; o < xmlFile.length; o++) {'
      } // end 'if (xmlFile != null) {'
    } // end try
    catch (ParserConfigurationException e) {
      // Reached from setFeature, newDocumentBuilder or an I/O failure. Files not yet handled stay
      // in the inbound directory.
      writeLog("run", e.getMessage());
      e.printStackTrace();
    } // end catch ParserConfig..
    catch (IOException e) {
      writeLog("run", e.getMessage());
      e.printStackTrace();
    } // end catch IO..
    finally {
      if (database != null) {
        database.dbClose();
      }
    } // end finally

    try {

      // After the file pass, the four channel ids move from processingStatusID to endStatusID,
      // with startStatusID passed as well. As at the start, one failing call skips the later ones
      // and is only logged.
      EpipeOrderStatusTools.markForProcessingComplete(1050, processingStatusID, startStatusID, endStatusID);
      EpipeOrderStatusTools.markForProcessingComplete(1100, processingStatusID, startStatusID, endStatusID);
      EpipeOrderStatusTools.markForProcessingComplete(1200, processingStatusID, startStatusID, endStatusID);
      EpipeOrderStatusTools.markForProcessingComplete(1300, processingStatusID, startStatusID, endStatusID);

    } catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    }

    // Saves the property set, including any goodfilepath or badfilepath set above, before
    // reporting completion through the inherited completed call.
    ps.writePropertySet();
    completed(success);

  } // end run method

  /**
   * Builds and inserts one order per extend element. The billing profile also serves as the
   * shipping profile of every group, payment type is 2, and every item is priced at 0.0, so order
   * and payment amounts come out as 0.0. Each order is inserted as soon as it is built. Because
   * the try wraps the whole loop, a SQLException or ParseException stops the remaining extend
   * elements while earlier inserts stay in place.
   */
  public void processExtendRequest(Connection conn, NodeList extendList, int stepID, String filename) {

    boolean success = true;
    OrderHandler myOrderHandler = new OrderHandler();

    CreditCard tempCreditCard;
    PaymentInfo myPaymentInfo;
    Profile myBillingProfile;
    ArrayList myOrderItemGroups;
    Order myOrder;


    SimpleDateFormat dateFormatter = new SimpleDateFormat();

    try {
      for (int i = 0; i < extendList.getLength(); i++) {
        myOrder = new Order();
        myBillingProfile = new Profile();
        myPaymentInfo = new PaymentInfo();
        tempCreditCard = new CreditCard();
        myOrderItemGroups = new ArrayList();
        ArrayList myOrderItems = new ArrayList();

        // The billing profile is read from paymentInfo/billingProfile. The element's trackingId
        // child and sourceOrderId attribute identify the order.
        Node currentPaymentInfo = XMLUtils.getChildNode(extendList.item(i), "paymentInfo");
        Node currentBillProfile = XMLUtils.getChildNode(currentPaymentInfo, "billingProfile");
        Node currentCreditCard = XMLUtils.getChildNode(currentPaymentInfo, "creditCard");
        myOrder.setOrderType(EXTEND_ORDER_TYPE);
        myOrder.setTrackingId(XMLUtils.getChildValue(extendList.item(i), "trackingId"));
        myOrder.setSourceOrderId(XMLUtils.getNodeAttributeValue(extendList.item(i), "sourceOrderId"));
        myOrder.setPipelineStepId(stepID);
        myBillingProfile.setIsBillProfile(true);
        myBillingProfile.setIsShipProfile(true);
        myOrder.setBillingIsShipping(true);

        //Get the Billing Profile info and set the values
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
        // The country id is looked up from the countryCode text just stored, so it must follow
        // setCountry.
        myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));
        myBillingProfile.setPhone(XMLUtils.getChildValue(currentBillProfile, "phone"));
        myBillingProfile.setPhoneExt(XMLUtils.getChildValue(currentBillProfile, "phoneExt"));
        myBillingProfile.setFaxNumber(XMLUtils.getChildValue(currentBillProfile, "fax"));
        myBillingProfile.setEmail(XMLUtils.getChildValue(currentBillProfile, "email"));
        // emailOptOut is an attribute on the email element, not a child of the profile.
        myBillingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentBillProfile, "email"), "emailOptOut"));
        myBillingProfile.setGender(XMLUtils.getChildValue(currentBillProfile, "gender"));
        // birthDay is set only when present and not blank. A blank element leaves the Profile
        // default instead of passing empty text to setBirthDay.
        if (XMLUtils.getChildValue(currentBillProfile, "birthDay") != null && !XMLUtils.getChildValue(currentBillProfile, "birthDay").trim().equals("")) {
          myBillingProfile.setBirthDay(XMLUtils.getChildValue(currentBillProfile, "birthDay"));
        }
        myBillingProfile.setAccountNumber(XMLUtils.getChildValue(currentBillProfile, "accountNumber"));
        myPaymentInfo.setBillingProfile(myBillingProfile);
        // Payment type and pay status are fixed here rather than read from paymentInfo, unlike in
        // processOrderRequest.
        myPaymentInfo.setPaymentTypeId(2);
        myPaymentInfo.setPayStatusId(1);

        // Each orderItemGroup under orderItemGroups becomes one OrderItemGroup.
        ArrayList currentOrderItemGroups = XMLUtils.getChildNodes(XMLUtils.getChildNode(extendList.item(i), "orderItemGroups"), "orderItemGroup");
        double orderTotal = 0.0;
        for (int j = 0; j < currentOrderItemGroups.size(); j++) {
          OrderItemGroup tempItemGroup = new OrderItemGroup();
          // myOrderItems is created once per extend element, so every group of this order is given
          // the same list, holding the items of all groups read so far.
          ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils.getChildNode((Node) currentOrderItemGroups.get(j), "orderItems"), "orderItem");

          tempItemGroup.setShippingProfile(myBillingProfile);

          for (int k = 0; k < currentOrderItems.size(); k++) {
            OrderItem tempItem = new OrderItem();

            //Get the OrderItem Info and Set the values
            myOrder.setFulfillmentChannelId(CDSTextUtils.getFulfillmentChannelId("Extend"));
            myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(), 1));
            // itemListNumber, quantity and productTypeId must be present integers. Otherwise the
            // Integer constructor throws NumberFormatException, which none of the catches here
            // handles.
            tempItem.setItemListNumber(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "itemListNumber")));
            tempItem.setIsRenewal(false);
            tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(k), "quantity")));
            tempItem.setSubmittedPrice(0.0);
            tempItem.setSubmittedProductTypeId(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "productTypeId")));
            // Each item carries the source file name as its special instruction code, tying the
            // record back to the file it came from.
            tempItem.setSpecialInstructionCode(filename);

            // With every price fixed at 0.0, orderTotal stays 0.0 however many items or what
            // quantity they have.
            orderTotal += tempItem.getSubmittedPrice();

            myOrderItems.add(tempItem);
          } //for (int k = )

          tempItemGroup.setOrderItems(myOrderItems);
          myOrderItemGroups.add(tempItemGroup);
        } // for (int j = 0; j <

        myPaymentInfo.setAmount(orderTotal);
        myOrder.setOrderAmount(orderTotal);
        myOrder.setOrderItemGroups(myOrderItemGroups);

        myOrder.setPaymentInfo(myPaymentInfo);
        myOrder.setComments("IVR");
        myOrder.setOrderCalculationMethodId(1);
        // insertOrder writes on the connection owned by run; this method neither opens nor closes
        // it.
        myOrderHandler.insertOrder(conn, myOrder);
      } // end for (int i=0; i < extendList.getLength(); i++)
    } // end try..
    catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    } catch (ParseException e) {
      writeLog("run", e.getMessage());
    }
  } // end processExtendRequest

  /**
   * Builds one order per claimReturn element, with exactly one group holding exactly one item. The
   * fulfillment channel is fixed at 2600, the return reason code at 5 and the tracking id at
   * IVR_Return. The order comment is the element's productLineAbbr. Only SQLException is caught,
   * and it stops the remaining returns.
   */
  public void processReturnRequest(Connection conn, NodeList returnList, int stepID, String filename) {
    // Written to standard output, not through writeLog.
    System.out.println("IN processReturnRequest");
    boolean success = true;
    OrderHandler myOrderHandler = new OrderHandler();
    Order myOrder;
    OrderItem myOrderItem;
    OrderItemGroup myOrderItemGroup;
    ArrayList myOrderItemGroups;
    Profile myBillingProfile;
    PaymentInfo myPaymentInfo;
    CreditCard tempCreditCard;
    ArrayList myOrderItems;
    ReturnInfo myReturnInfo;

    try {

      for (int i = 0; i < returnList.getLength(); i++) {
        myOrder = new Order();
        myOrderItem = new OrderItem();
        myOrderItemGroup = new OrderItemGroup();
        myOrderItemGroups = new ArrayList();

        myBillingProfile = new Profile();
        myPaymentInfo = new PaymentInfo();
        tempCreditCard = new CreditCard();
        myOrderItems = new ArrayList();

        // The return's invoiceNumber becomes the source order id. The account number is the only
        // billing profile field filled in.
        myOrder.setSourceOrderId(XMLUtils.getChildValue(returnList.item(i), "invoiceNumber"));
        myOrder.setPipelineStepId(stepID);
        myBillingProfile.setIsBillProfile(true);
        myBillingProfile.setIsShipProfile(true);
        myOrder.setBillingIsShipping(true);

        //Get the Billing Profile info and set the values
        String accountNumber = XMLUtils.getChildValue(returnList.item(i), "accountNumber");
        myBillingProfile.setAccountNumber(accountNumber);
        myPaymentInfo.setBillingProfile(myBillingProfile);

        // The java.util.Date(String) constructor parses the date text and throws
        // IllegalArgumentException on text it cannot parse. That exception is not caught here.
        myOrder.setCreateDate(new java.util.Date(XMLUtils.getChildValue(returnList.item(i), "date")));
        myOrder.setFulfillmentChannelId(2600);
        // The status comes from the same getStepStartStatusId call with argument 1 that the other
        // process methods use, applied to the fixed channel just set.
        myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(), 1));
        // productTypeId is an attribute of the claimReturn element itself, while productNumber and
        // quantity are its child elements.
        myOrderItem.setSubmittedProductTypeId(new Integer(XMLUtils.getNodeAttributeValue(returnList.item(i), "productTypeId")));
        myOrderItem.setOracleId(XMLUtils.getChildValue(returnList.item(i), "productNumber"));
        myOrderItem.setQuantity(new Integer(XMLUtils.getChildValue(returnList.item(i), "quantity")));
        myOrderItem.setSpecialInstructionCode(filename);
        myOrderItems.add(myOrderItem);
        myOrderItemGroup.setShippingProfile(myBillingProfile);
        myOrderItemGroup.setOrderItems(myOrderItems);
        myOrderItemGroups.add(myOrderItemGroup);

        myReturnInfo = new ReturnInfo();
        myReturnInfo.setReasonCode(5);
        myOrder.setComments(XMLUtils.getChildValue(returnList.item(i), "productLineAbbr"));
        myOrder.setReturnInfo(myReturnInfo);
        myOrder.setOrderItemGroups(myOrderItemGroups);
        myOrder.setPaymentInfo(myPaymentInfo);
        myOrder.setTrackingId("IVR_Return");
        myOrderHandler.insertOrder(conn, myOrder);
      } // end for (int i = 0; i < returnList.getLength(); i++)
    } // end try..
    catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    }
  } // end processReturnRequest

  /**
   * Builds one order per replace element. Items are priced at 0.0, the billing profile serves as
   * shipping profile, and payment type is 2. A magabbr value of HOL or FRH overrides the product
   * type and sets the division. The order comment holds a requested issue code: a publication
   * issue abbreviation looked up in a separate CSO database, followed by a two-digit year. A
   * SQLException or ParseException stops the remaining replace elements.
   */
  public void processReplaceRequest(Connection conn, NodeList replaceList, int stepID, String filename) {

    boolean success = true;
    OrderHandler myOrderHandler = new OrderHandler();

    CreditCard tempCreditCard;
    PaymentInfo myPaymentInfo;
    Profile myBillingProfile;
    ArrayList myOrderItemGroups;
    Order myOrder;

    SimpleDateFormat dateFormatter = new SimpleDateFormat();

    try {
      for (int i = 0; i < replaceList.getLength(); i++) {
        myOrder = new Order();
        myBillingProfile = new Profile();
        myPaymentInfo = new PaymentInfo();
        tempCreditCard = new CreditCard();
        myOrderItemGroups = new ArrayList();
        ArrayList myOrderItems = new ArrayList();

        Node currentPaymentInfo = XMLUtils.getChildNode(replaceList.item(i), "paymentInfo");
        Node currentBillProfile = XMLUtils.getChildNode(currentPaymentInfo, "billingProfile");
        Node currentCreditCard = XMLUtils.getChildNode(currentPaymentInfo, "creditCard");
        myOrder.setOrderType(REPLACE_ORDER_TYPE);
        myOrder.setTrackingId(XMLUtils.getChildValue(replaceList.item(i), "trackingId"));
        myOrder.setSourceOrderId(XMLUtils.getNodeAttributeValue(replaceList.item(i), "sourceOrderId"));
        myOrder.setPipelineStepId(stepID);
        myBillingProfile.setIsBillProfile(true);
        myBillingProfile.setIsShipProfile(true);
        myOrder.setBillingIsShipping(true);

        //Get the Billing Profile info and set the values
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
        myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));
        myBillingProfile.setPhone(XMLUtils.getChildValue(currentBillProfile, "phone"));
        myBillingProfile.setPhoneExt(XMLUtils.getChildValue(currentBillProfile, "phoneExt"));
        myBillingProfile.setFaxNumber(XMLUtils.getChildValue(currentBillProfile, "fax"));
        myBillingProfile.setEmail(XMLUtils.getChildValue(currentBillProfile, "email"));
        myBillingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentBillProfile, "email"), "emailOptOut"));
        myBillingProfile.setGender(XMLUtils.getChildValue(currentBillProfile, "gender"));
        if (XMLUtils.getChildValue(currentBillProfile, "birthDay") != null && !XMLUtils.getChildValue(currentBillProfile, "birthDay").trim().equals("")) {
          myBillingProfile.setBirthDay(XMLUtils.getChildValue(currentBillProfile, "birthDay"));
        }
        myBillingProfile.setAccountNumber(XMLUtils.getChildValue(currentBillProfile, "accountNumber"));
        myPaymentInfo.setBillingProfile(myBillingProfile);
        myPaymentInfo.setPaymentTypeId(2);
        myPaymentInfo.setPayStatusId(1);

        ArrayList currentOrderItemGroups = XMLUtils.getChildNodes(XMLUtils.getChildNode(replaceList.item(i), "orderItemGroups"), "orderItemGroup");
        double orderTotal = 0.0;
        int productType = 0;

        // Opens a separate CSO database connection for each replace element. It is used only for
        // the issue abbreviation lookup and is closed right after that lookup.
        Database csoDb = new Database();
        csoDb.dbInit(Database.CSO, -1);
        Connection csoConn = csoDb.getConnection();

        for (int j = 0; j < currentOrderItemGroups.size(); j++) {
          OrderItemGroup tempItemGroup = new OrderItemGroup();
          ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils.getChildNode((Node) currentOrderItemGroups.get(j), "orderItems"), "orderItem");
          tempItemGroup.setShippingProfile(myBillingProfile);

          for (int k = 0; k < currentOrderItems.size(); k++) {
            OrderItem tempItem = new OrderItem();

            //Get the OrderItem Info and Set the values
            myOrder.setFulfillmentChannelId(CDSTextUtils.getFulfillmentChannelId("Replace"));
            myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(), 1));
            tempItem.setItemListNumber(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "itemListNumber")));
            tempItem.setIsRenewal(false);
            tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(k), "quantity")));
            tempItem.setSubmittedPrice(0.0);

            // HOL and FRH force product types 77 and 71 and set a division on the whole order, so
            // the last such item decides the division. Any other value, or none, reads the
            // productTypeId attribute, which must then be a present integer.
            String magAbbr = XMLUtils.getChildValue((Node) currentOrderItems.get(k), "magabbr");
            if (magAbbr != null && magAbbr.equals("HOL")) {
              tempItem.setSubmittedProductTypeId(77);
              myOrder.setDivisionId(22358);
            } else if (magAbbr != null && magAbbr.equals("FRH")) {
              tempItem.setSubmittedProductTypeId(71);
              myOrder.setDivisionId(22380);
            } else {
              tempItem.setSubmittedProductTypeId(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "productTypeId")));
            }

            tempItem.setSpecialInstructionCode(filename);

            // After the loops, productType holds the last item's type; it stays 0 when there are
            // no items. Only that value drives the issue calculation below.
            productType = tempItem.getSubmittedProductTypeId();

            orderTotal += tempItem.getSubmittedPrice();

            myOrderItems.add(tempItem);
          } //for (int k = )

          tempItemGroup.setOrderItems(myOrderItems);
          myOrderItemGroups.add(tempItemGroup);
        } // for (int j = 0; j <

        myPaymentInfo.setAmount(orderTotal);
        myOrder.setOrderAmount(orderTotal);
        myOrder.setOrderItemGroups(myOrderItemGroups);

        myOrder.setPaymentInfo(myPaymentInfo);

        //calculate the issue for the replacement order
        String nodeIssueDate = XMLUtils.getNodeAttributeValue(replaceList.item(i), "issue_Date");
        DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
        Date issueDate = df.parse(nodeIssueDate);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(issueDate);
        // For product type 1 the requested issue is one month before issue_Date. Calendar also
        // rolls the year back when the month is January.
        if (productType == 1) {
          calendar.add(calendar.MONTH, -1);
        }

        // Calendar months count from 0, so adding 1 gives a month from 1 to 12 for the lookup.
        int issueMonth = calendar.get(Calendar.MONTH) + 1;
        String publicationIssue = com.zalvedex.commerce.order.OrderUtils.getPublicationIssueAbbrev(csoConn, productType, issueMonth);
        csoDb.dbClose();

        // The two-digit year is taken from issueDate, not from the adjusted calendar. For example,
        // a January issue_Date with product type 1 looks up month 12, yet reqIssue still ends with
        // January's year.
        DateFormat dfy = new SimpleDateFormat("yy");
        String strYear = dfy.format(issueDate);

        String reqIssue = publicationIssue + strYear;

        myOrder.setComments(reqIssue);
        myOrder.setOrderCalculationMethodId(1);
        myOrderHandler.insertOrder(conn, myOrder);
      } // end for (int i=0; i < replaceList.getLength(); i++)
    } // end try..
    catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    } catch (ParseException e) {
      writeLog("run", e.getMessage());
      e.printStackTrace();
    }
  } // end processReplaceRequest

  /**
   * Builds one order per order element, reading most values from the XML. Order type is looked up
   * from an attribute. Each group can have its own shipping profile. A credit card is attached
   * only when a card type is given. Item prices, terms and fulfillment channel come from each
   * orderItem. Insert failures behave as in the other order methods: a SQLException or
   * ParseException stops the remaining elements.
   */
  public void processOrderRequest(Connection conn, NodeList orderList, int stepID, String filename) {

    OrderHandler myOrderHandler = new OrderHandler();

    CreditCard myCreditCard;
    PaymentInfo myPaymentInfo;
    Profile myBillingProfile;
    ArrayList myOrderItemGroups;
    Order myOrder;


    SimpleDateFormat dateFormatter = new SimpleDateFormat();

    try {
      for (int i = 0; i < orderList.getLength(); i++) {
        myOrder = new Order();
        myBillingProfile = new Profile();
        myPaymentInfo = new PaymentInfo();
        myOrderItemGroups = new ArrayList();
        ArrayList myOrderItems = new ArrayList();
        // myCreditCard is reset for every element, so one order's card never carries over to the
        // next.
        myCreditCard = null;
        Node currentPaymentInfo = XMLUtils.getChildNode(orderList.item(i), "paymentInfo");
        Node currentBillProfile = XMLUtils.getChildNode(currentPaymentInfo, "billingProfile");
        Node currentCreditCard = XMLUtils.getChildNode(currentPaymentInfo, "creditCard");
        // The order type is set only when CDSTextUtils maps the orderType attribute; otherwise the
        // Order keeps its default.
        if (CDSTextUtils.getOrderTypeId(XMLUtils.getNodeAttributeValue(orderList.item(i), "orderType")) != null) {
          myOrder.setOrderType(CDSTextUtils.getOrderTypeId(XMLUtils.getNodeAttributeValue(orderList.item(i), "orderType")));
        }
        myOrder.setTrackingId(XMLUtils.getChildValue(orderList.item(i), "trackingId"));
        myOrder.setSourceOrderId(XMLUtils.getNodeAttributeValue(orderList.item(i), "sourceOrderId"));
        myOrder.setPipelineStepId(stepID);
        myBillingProfile.setIsBillProfile(true);
        // billingIsShipping must be present on billingProfile, since equals is called on the
        // attribute value. When it is not exactly true, the shipping profile is read per group
        // below.
        if (XMLUtils.getNodeAttributeValue(currentBillProfile, "billingIsShipping").equals("true")) {
          myBillingProfile.setIsShipProfile(true);
          myOrder.setBillingIsShipping(true);
        } else {
          myBillingProfile.setIsShipProfile(false);
        }

        //Get the Billing Profile info and set the values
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
        myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));
        myBillingProfile.setPhone(XMLUtils.getChildValue(currentBillProfile, "phone"));
        myBillingProfile.setPhoneExt(XMLUtils.getChildValue(currentBillProfile, "phoneExt"));
        myBillingProfile.setFaxNumber(XMLUtils.getChildValue(currentBillProfile, "fax"));
        myBillingProfile.setEmail(XMLUtils.getChildValue(currentBillProfile, "email"));
        myBillingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentBillProfile, "email"), "emailOptOut"));
        myBillingProfile.setGender(XMLUtils.getChildValue(currentBillProfile, "gender"));
        if (XMLUtils.getChildValue(currentBillProfile, "birthDay") != null && !XMLUtils.getChildValue(currentBillProfile, "birthDay").trim().equals("")) {
          myBillingProfile.setBirthDay(XMLUtils.getChildValue(currentBillProfile, "birthDay"));
        }
        myBillingProfile.setAccountNumber(XMLUtils.getChildValue(currentBillProfile, "accountNumber"));
        // A card is built only for a non-blank creditCardTypeId. Otherwise setCreditCard receives
        // null, so the payment has no card.
        String creditCardTypeId = XMLUtils.getNodeAttributeValue(currentCreditCard, "creditCardTypeId");
        if (creditCardTypeId != null && !creditCardTypeId.trim().equals("")) {
          myCreditCard = new CreditCard();
          myCreditCard.setCreditCardTypeId(new Integer(XMLUtils.getNodeAttributeValue(currentCreditCard, "creditCardTypeId")));
          myCreditCard.setNameOnCard(XMLUtils.getChildValue(currentCreditCard, "nameOnCard"));
          // expMonth and expYear are set only when present. A present but blank or non-numeric
          // value still throws NumberFormatException.
          if (XMLUtils.getChildValue(currentCreditCard, "expMonth") != null) {
            myCreditCard.setExpMonth(new Integer(XMLUtils.getChildValue(currentCreditCard, "expMonth")));
          }
          if (XMLUtils.getChildValue(currentCreditCard, "expYear") != null) {
            myCreditCard.setExpYear(new Integer(XMLUtils.getChildValue(currentCreditCard, "expYear")));
          }
          String cardNumber = XMLUtils.getChildValue(currentCreditCard, "cardNumber");
          // A card number longer than 20 characters is stored as encrypted, together with the
          // keyindex value. Twenty or fewer characters, such as a 16-digit number, go to
          // setCardNumber, and so does a missing number.
          if ((cardNumber != null) && (cardNumber.length() > 20)) {
            myCreditCard.setEncCardNumber(XMLUtils.getChildValue(currentCreditCard, "cardNumber"));
            myCreditCard.setKeyIndex(XMLUtils.getChildValue(currentCreditCard, "keyindex"));
          } else {
            myCreditCard.setCardNumber(XMLUtils.getChildValue(currentCreditCard, "cardNumber"));
          }
        }

        myPaymentInfo.setBillingProfile(myBillingProfile);
        myPaymentInfo.setCreditCard(myCreditCard);
        // paymentTypeId must be a present integer attribute on paymentInfo; it is not given a
        // default here.
        myPaymentInfo.setPaymentTypeId(new Integer(XMLUtils.getNodeAttributeValue(currentPaymentInfo, "paymentTypeId")));
        myPaymentInfo.setPayStatusId(1);

        ArrayList currentOrderItemGroups = XMLUtils.getChildNodes(XMLUtils.getChildNode(orderList.item(i), "orderItemGroups"), "orderItemGroup");
        double orderTotal = 0.0;
        for (int j = 0; j < currentOrderItemGroups.size(); j++) {
          OrderItemGroup tempItemGroup = new OrderItemGroup();
          ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils.getChildNode((Node) currentOrderItemGroups.get(j), "orderItems"), "orderItem");

          // This follows the billingIsShipping attribute read above. When it is false, each group
          // reads its own shippingProfile element, which gets no account number. Otherwise the
          // group shares the billing profile.
          if (!myOrder.getBillingIsShipping()) {
            Profile tempShippingProfile = new Profile();
            Node currentShipProfile = XMLUtils.getChildNode((Node) currentOrderItemGroups.get(j), "shippingProfile");

            //Get the Shipping Profile info and set the values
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
            tempShippingProfile.setCountryId(CDSTextUtils.getCountryId(tempShippingProfile.getCountry()));
            tempShippingProfile.setPhone(XMLUtils.getChildValue(currentShipProfile, "phone"));
            tempShippingProfile.setPhoneExt(XMLUtils.getChildValue(currentShipProfile, "phoneExt"));
            tempShippingProfile.setFaxNumber(XMLUtils.getChildValue(currentShipProfile, "fax"));
            tempShippingProfile.setEmail(XMLUtils.getChildValue(currentShipProfile, "email"));
            tempShippingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentShipProfile, "email"), "emailOptOut"));
            tempShippingProfile.setGender(XMLUtils.getChildValue(currentShipProfile, "gender"));
            if (XMLUtils.getChildValue(currentShipProfile, "birthDay") != null && !XMLUtils.getChildValue(currentShipProfile, "birthDay").trim().equals("")) {
              tempShippingProfile.setBirthDay(XMLUtils.getChildValue(currentShipProfile, "birthDay"));
            }

            tempItemGroup.setShippingProfile(tempShippingProfile);
          } else {
            tempItemGroup.setShippingProfile(myBillingProfile);
          }

          for (int k = 0; k < currentOrderItems.size(); k++) {
            OrderItem tempItem = new OrderItem();
            // A mapped fulfillmentCode overwrites the order's channel and recomputes its status,
            // so the last item with a mapped code decides for the whole order. Unmapped codes
            // leave the earlier value in place.
            if (CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "fulfillmentCode")) != null) {
              myOrder.setFulfillmentChannelId(CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "fulfillmentCode")));
              myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(), 1));
            }
            tempItem.setItemListNumber(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "itemListNumber")));
            // isRenewal is passed as the raw attribute text, whereas the extend and replace
            // builders pass false.
            tempItem.setIsRenewal(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "isRenewal"));
            tempItem.setPromoKey(XMLUtils.getChildValue((Node) currentOrderItems.get(k), "promoKey"));
            tempItem.setOracleId(XMLUtils.getChildValue((Node) currentOrderItems.get(k), "oracleId"));
            tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(k), "quantity")));
            // itemPrice must be present and numeric, or the Double constructor throws
            // NumberFormatException.
            tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(k), "itemPrice")));

            String magAbbr = XMLUtils.getChildValue((Node) currentOrderItems.get(k), "magabbr");
            if (magAbbr != null && magAbbr.equals("HOL")) {
              tempItem.setSubmittedProductTypeId(77);
              myOrder.setDivisionId(22358);
            } else if (magAbbr != null && magAbbr.equals("FRH")) {
              tempItem.setSubmittedProductTypeId(71);
              myOrder.setDivisionId(22380);
            } else {
              tempItem.setSubmittedProductTypeId(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(k), "productTypeId")));
            }

            // A missing or blank itemTerm becomes term 0; any other value must parse as an
            // integer.
            if (XMLUtils.getChildValue((Node) currentOrderItems.get(k), "itemTerm") != null && !XMLUtils.getChildValue((Node) currentOrderItems.get(k), "itemTerm").trim().equals("")) {
              tempItem.setSubmittedTerm(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(k), "itemTerm")));
            } else {
              tempItem.setSubmittedTerm(0);
            }

            tempItem.setSpecialInstructionCode(filename);

            // Prices are added once per item, regardless of quantity. For example, items priced
            // 9.99 with quantity 3 and 5.00 with quantity 1 give an orderTotal of 14.99, which
            // becomes both the payment and order amount.
            orderTotal += tempItem.getSubmittedPrice();

            myOrderItems.add(tempItem);
          }  // for (int k =

          tempItemGroup.setOrderItems(myOrderItems);
          myOrderItemGroups.add(tempItemGroup);
        } // for (int j = 0; j <

        myPaymentInfo.setAmount(orderTotal);
        myOrder.setOrderAmount(orderTotal);
        myOrder.setOrderItemGroups(myOrderItemGroups);

        myOrder.setPaymentInfo(myPaymentInfo);

        myOrder.setComments("Inserted by XMLTransactionParser");
        // Orders built from XML prices use calculation method 2, while the extend and replace
        // builders use 1.
        myOrder.setOrderCalculationMethodId(2);
        myOrderHandler.insertOrder(conn, myOrder);
      } // end for (int i=0; i < orderList.getLength(); i++)
    } // end try..
    catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    } catch (ParseException e) {
      writeLog("run", e.getMessage());
      e.printStackTrace();
    }
  } // end processOrderRequest

  /**
   * Builds one order per payment element in the same way as processOrderRequest, with three
   * differences. The billing profile always serves as the shipping profile. A CreditCard is always
   * attached, even without card data. Orders whose final channel is 1100 or 203500 get payment
   * type 2 whatever paymentInfo says. A SQLException or ParseException stops the remaining payment
   * elements.
   */
  public void processPaymentRequest(Connection conn, NodeList paymentList, int stepID, String filename) {

    OrderHandler myOrderHandler = new OrderHandler();
    Profile myBillingProfile;
    PaymentInfo myPaymentInfo;
    CreditCard myCreditCard;
    ArrayList myOrderItemGroups;
    Order myOrder;


    SimpleDateFormat dateFormatter = new SimpleDateFormat();

    if (paymentList.getLength() > 0) {
      writeLog("run", "Processing " + paymentList.getLength() + " payment transactions");
    }

    try {
      for (int l = 0; l < paymentList.getLength(); l++) {
        myOrder = new Order();
        myBillingProfile = new Profile();
        myPaymentInfo = new PaymentInfo();
        myCreditCard = new CreditCard();
        myOrderItemGroups = new ArrayList();
        ArrayList myOrderItems = new ArrayList();

        Node currentPaymentInfo = XMLUtils.getChildNode(paymentList.item(l), "paymentInfo");
        Node currentBillProfile = XMLUtils.getChildNode(currentPaymentInfo, "billingProfile");
        Node currentCreditCard = XMLUtils.getChildNode(currentPaymentInfo, "creditCard");

        if (CDSTextUtils.getOrderTypeId(XMLUtils.getNodeAttributeValue(paymentList.item(l), "orderType")) != null) {
          myOrder.setOrderType(CDSTextUtils.getOrderTypeId(XMLUtils.getNodeAttributeValue(paymentList.item(l), "orderType")));
        }
        myOrder.setTrackingId(XMLUtils.getChildValue(paymentList.item(l), "trackingId"));
        myOrder.setSourceOrderId(XMLUtils.getNodeAttributeValue(paymentList.item(l), "sourceOrderId"));
        // This status is computed from the Order's default channel, before any item is read. It is
        // replaced only if an item's fulfillmentCode maps to a channel.
        myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(), 1));
        myOrder.setPipelineStepId(stepID);
        myOrder.setBillingIsShipping(true);
        myBillingProfile.setIsBillProfile(true);
        myBillingProfile.setIsShipProfile(true);

        //Get the Billing Profile info and set the values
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
        myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));
        myBillingProfile.setPhone(XMLUtils.getChildValue(currentBillProfile, "phone"));
        myBillingProfile.setPhoneExt(XMLUtils.getChildValue(currentBillProfile, "phoneExt"));
        myBillingProfile.setFaxNumber(XMLUtils.getChildValue(currentBillProfile, "fax"));
        myBillingProfile.setEmail(XMLUtils.getChildValue(currentBillProfile, "email"));
        myBillingProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentBillProfile, "email"), "emailOptOut"));
        myBillingProfile.setGender(XMLUtils.getChildValue(currentBillProfile, "gender"));
        if (XMLUtils.getChildValue(currentBillProfile, "birthDay") != null && !XMLUtils.getChildValue(currentBillProfile, "birthDay").trim().equals("")) {
          myBillingProfile.setBirthDay(XMLUtils.getChildValue(currentBillProfile, "birthDay"));
        }
        myBillingProfile.setAccountNumber(XMLUtils.getChildValue(currentBillProfile, "accountNumber"));

        // Unlike processOrderRequest, only a missing creditCardTypeId is skipped; a present but
        // empty value throws NumberFormatException. The card is kept even when the creditCard
        // element is absent.
        if (XMLUtils.getNodeAttributeValue(currentCreditCard, "creditCardTypeId") != null) {
          myCreditCard.setCreditCardTypeId(new Integer(XMLUtils.getNodeAttributeValue(currentCreditCard, "creditCardTypeId")));
        }
        myCreditCard.setNameOnCard(XMLUtils.getChildValue(currentCreditCard, "nameOnCard"));
        if (XMLUtils.getChildValue(currentCreditCard, "expMonth") != null) {
          myCreditCard.setExpMonth(new Integer(XMLUtils.getChildValue(currentCreditCard, "expMonth")));
        }
        if (XMLUtils.getChildValue(currentCreditCard, "expYear") != null) {
          myCreditCard.setExpYear(new Integer(XMLUtils.getChildValue(currentCreditCard, "expYear")));
        }
        String cardNumber = XMLUtils.getChildValue(currentCreditCard, "cardNumber");
        // The same rule as for orders applies: a card number longer than 20 characters is stored
        // as encrypted with its keyindex, and anything else is stored as the plain card number.
        if ((cardNumber != null) && (cardNumber.length() > 20)) {
          myCreditCard.setEncCardNumber(XMLUtils.getChildValue(currentCreditCard, "cardNumber"));
          myCreditCard.setKeyIndex(XMLUtils.getChildValue(currentCreditCard, "keyindex"));
        } else {
          myCreditCard.setCardNumber(XMLUtils.getChildValue(currentCreditCard, "cardNumber"));
        }

        myPaymentInfo.setBillingProfile(myBillingProfile);
        myPaymentInfo.setCreditCard(myCreditCard);
        myPaymentInfo.setPaymentTypeId(new Integer(XMLUtils.getNodeAttributeValue(currentPaymentInfo, "paymentTypeId")));
        myPaymentInfo.setPayStatusId(1);

        ArrayList currentOrderItemGroups = XMLUtils.getChildNodes(XMLUtils.getChildNode(paymentList.item(l), "orderItemGroups"), "orderItemGroup");
        double orderTotal = 0.0;
        for (int m = 0; m < currentOrderItemGroups.size(); m++) {
          OrderItemGroup tempItemGroup = new OrderItemGroup();
          ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils.getChildNode((Node) currentOrderItemGroups.get(m), "orderItems"), "orderItem");

          tempItemGroup.setShippingProfile(myBillingProfile);

          for (int n = 0; n < currentOrderItems.size(); n++) {
            OrderItem tempItem = new OrderItem();
            if (CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(n), "fulfillmentCode")) != null) {
              myOrder.setFulfillmentChannelId(CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(n), "fulfillmentCode")));
              myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(), 1));
            }
            tempItem.setItemListNumber(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(n), "itemListNumber")));
            tempItem.setPromoKey(XMLUtils.getChildValue((Node) currentOrderItems.get(n), "promoKey"));
            tempItem.setOracleId(XMLUtils.getChildValue((Node) currentOrderItems.get(n), "oracleId"));
            tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(n), "quantity")));
            tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(n), "itemPrice")));

            String magAbbr = XMLUtils.getChildValue((Node) currentOrderItems.get(n), "magabbr");
            if (magAbbr != null && magAbbr.equals("HOL")) {
              tempItem.setSubmittedProductTypeId(77);
              myOrder.setDivisionId(22358);
            } else if (magAbbr != null && magAbbr.equals("FRH")) {
              tempItem.setSubmittedProductTypeId(71);
              myOrder.setDivisionId(22380);
            } else {
              tempItem.setSubmittedProductTypeId(new Integer(XMLUtils.getNodeAttributeValue((Node) currentOrderItems.get(n), "productTypeId")));
            }

            if (XMLUtils.getChildValue((Node) currentOrderItems.get(n), "itemTerm") != null && !XMLUtils.getChildValue((Node) currentOrderItems.get(n), "itemTerm").trim().equals("")) {
              tempItem.setSubmittedTerm(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(n), "itemTerm")));
            } else {
              tempItem.setSubmittedTerm(0);
            }



            tempItem.setSpecialInstructionCode(filename);

            orderTotal += tempItem.getSubmittedPrice();

            myOrderItems.add(tempItem);
          } // for (int n = ...)

          tempItemGroup.setOrderItems(myOrderItems);
          myOrderItemGroups.add(tempItemGroup);
        } // for (int m = 0; m < ...

        // The check uses the channel left by the last mapped item. For those two channels, the
        // paymentTypeId read from the XML is replaced by 2.
        if (myOrder.getFulfillmentChannelId() == 1100 || myOrder.getFulfillmentChannelId() == 203500) {
          myPaymentInfo.setPaymentTypeId(2);
        }
        // As for orders, orderTotal is the sum of item prices without multiplying by quantity.
        myPaymentInfo.setAmount(orderTotal);
        myOrder.setOrderAmount(orderTotal);
        myOrder.setOrderItemGroups(myOrderItemGroups);
        myOrder.setPaymentInfo(myPaymentInfo);

        myOrder.setComments("Inserted by XMLTransactionParser");
        myOrder.setOrderCalculationMethodId(2);
        myOrderHandler.insertOrder(conn, myOrder);
      } // end for (int l = 0; l < paymentList.getLength(); l++) {
    } // end try
    catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    } catch (ParseException e) {
      writeLog("run", e.getMessage());
      e.printStackTrace();
    }
  } // end processPaymentRequest

  /**
   * Builds one ChangeOfAddress per changeAddress element from its oldAddress and newAddress
   * profiles and inserts it. A fulfillmentCode that maps, other than UNKChange, gives a single
   * insert under that channel. Any other code, including a missing one, gives two inserts: one
   * under the MAGChange channel and one under the BHEChange channel. A SQLException stops the
   * remaining elements.
   */
  public void processAddressRequest(Connection conn, NodeList changeAddressList, int stepID, String filename) {
    ChangeOfAddress myChangeOfAddress;
    ChangeOfAddressHandler myChangeOfAddressHandler = new ChangeOfAddressHandler();
    Profile myOldProfile;
    Profile myNewProfile;

    // A SimpleDateFormat built with no pattern uses the default locale's short date and time
    // pattern. changeDate must match that pattern to be used.
    SimpleDateFormat dateFormatter = new SimpleDateFormat();

    if (changeAddressList.getLength() > 0) {
      writeLog("run", "Processing " + changeAddressList.getLength() + " change of address transactions");
    }

    try {
      for (int p = 0; p < changeAddressList.getLength(); p++) {
        myChangeOfAddress = new ChangeOfAddress();
        myOldProfile = new Profile();
        myNewProfile = new Profile();

        Node currentOldProfile = XMLUtils.getChildNode(changeAddressList.item(p), "oldAddress");
        Node currentNewProfile = XMLUtils.getChildNode(changeAddressList.item(p), "newAddress");
        // A missing changeDate, or one that fails to parse, gives an effective date of the current
        // time rather than an error.
        if (XMLUtils.getChildValue(changeAddressList.item(p), "changeDate") != null) {
          try {
            myChangeOfAddress.setEffectiveDate(dateFormatter.parse(XMLUtils.getChildValue(changeAddressList.item(p), "changeDate")));
          } catch (ParseException e) {
            myChangeOfAddress.setEffectiveDate(new java.util.Date());
          }
        } else {
          myChangeOfAddress.setEffectiveDate(new java.util.Date());
        }

        //Get the Old Profile info and set the values
        myOldProfile.setPrefix(XMLUtils.getChildValue(currentOldProfile, "prefix"));
        myOldProfile.setFirstName(XMLUtils.getChildValue(currentOldProfile, "firstName"));
        myOldProfile.setMiddleName(XMLUtils.getChildValue(currentOldProfile, "middleName"));
        myOldProfile.setLastName(XMLUtils.getChildValue(currentOldProfile, "lastName"));
        myOldProfile.setSuffix(XMLUtils.getChildValue(currentOldProfile, "suffix"));
        myOldProfile.setAddress1(XMLUtils.getChildValue(currentOldProfile, "address1"));
        myOldProfile.setAddress2(XMLUtils.getChildValue(currentOldProfile, "address2"));
        myOldProfile.setAddress3(XMLUtils.getChildValue(currentOldProfile, "address3"));
        myOldProfile.setCity(XMLUtils.getChildValue(currentOldProfile, "city"));
        myOldProfile.setState(XMLUtils.getChildValue(currentOldProfile, "state"));
        myOldProfile.setProvince(XMLUtils.getChildValue(currentOldProfile, "province"));
        myOldProfile.setPostalCode(XMLUtils.getChildValue(currentOldProfile, "postalCode"));
        // A blank old countryCode stores an empty country and id 0 without a lookup. The new
        // profile's country is always passed to getCountryId.
        String countryCode = XMLUtils.getChildValue(currentOldProfile, "countryCode");
        if (countryCode != null && !countryCode.trim().equals("")) {
          myOldProfile.setCountry(XMLUtils.getChildValue(currentOldProfile, "countryCode"));
          myOldProfile.setCountryId(CDSTextUtils.getCountryId(myOldProfile.getCountry()));
        } else {
          myOldProfile.setCountry("");
          myOldProfile.setCountryId(0);
        }
        myOldProfile.setPhone(XMLUtils.getChildValue(currentOldProfile, "phone"));
        myOldProfile.setPhoneExt(XMLUtils.getChildValue(currentOldProfile, "phoneExt"));
        myOldProfile.setFaxNumber(XMLUtils.getChildValue(currentOldProfile, "fax"));
        myOldProfile.setEmail(XMLUtils.getChildValue(currentOldProfile, "email"));
        myOldProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentOldProfile, "email"), "emailOptOut"));
        myOldProfile.setGender(XMLUtils.getChildValue(currentOldProfile, "gender"));
        if (XMLUtils.getChildValue(currentOldProfile, "birthDay") != null && !XMLUtils.getChildValue(currentOldProfile, "birthDay").trim().equals("")) {
          myOldProfile.setBirthDay(XMLUtils.getChildValue(currentOldProfile, "birthDay"));
        }
        myOldProfile.setAccountNumber(XMLUtils.getChildValue(currentOldProfile, "accountNumber"));

        //Get the New Profile info and set the values
        myNewProfile.setPrefix(XMLUtils.getChildValue(currentNewProfile, "prefix"));
        myNewProfile.setFirstName(XMLUtils.getChildValue(currentNewProfile, "firstName"));
        myNewProfile.setMiddleName(XMLUtils.getChildValue(currentNewProfile, "middleName"));
        myNewProfile.setLastName(XMLUtils.getChildValue(currentNewProfile, "lastName"));
        myNewProfile.setSuffix(XMLUtils.getChildValue(currentNewProfile, "suffix"));
        myNewProfile.setAddress1(XMLUtils.getChildValue(currentNewProfile, "address1"));
        myNewProfile.setAddress2(XMLUtils.getChildValue(currentNewProfile, "address2"));
        myNewProfile.setAddress3(XMLUtils.getChildValue(currentNewProfile, "address3"));
        myNewProfile.setCity(XMLUtils.getChildValue(currentNewProfile, "city"));
        myNewProfile.setState(XMLUtils.getChildValue(currentNewProfile, "state"));
        myNewProfile.setProvince(XMLUtils.getChildValue(currentNewProfile, "province"));
        myNewProfile.setPostalCode(XMLUtils.getChildValue(currentNewProfile, "postalCode"));
        myNewProfile.setCountry(XMLUtils.getChildValue(currentNewProfile, "countryCode"));
        myNewProfile.setCountryId(CDSTextUtils.getCountryId(myNewProfile.getCountry()));
        myNewProfile.setPhone(XMLUtils.getChildValue(currentNewProfile, "phone"));
        myNewProfile.setPhoneExt(XMLUtils.getChildValue(currentNewProfile, "phoneExt"));
        myNewProfile.setFaxNumber(XMLUtils.getChildValue(currentNewProfile, "fax"));
        myNewProfile.setEmail(XMLUtils.getChildValue(currentNewProfile, "email"));
        myNewProfile.setEmailOptOut(XMLUtils.getNodeAttributeValue(XMLUtils.getChildNode(currentNewProfile, "email"), "emailOptOut"));
        myNewProfile.setGender(XMLUtils.getChildValue(currentNewProfile, "gender"));
        if (XMLUtils.getChildValue(currentNewProfile, "birthDay") != null && !XMLUtils.getChildValue(currentNewProfile, "birthDay").trim().equals("")) {
          myNewProfile.setBirthDay(XMLUtils.getChildValue(currentNewProfile, "birthDay"));
        }
        myNewProfile.setAccountNumber(XMLUtils.getChildValue(currentNewProfile, "accountNumber"));

        myChangeOfAddress.setOldProfile(myOldProfile);
        myChangeOfAddress.setNewProfile(myNewProfile);
        myChangeOfAddress.setPipelineStepId(stepID);

        // magabbr is a child element here, while productTypeId is an attribute. HOL and FRH map to
        // 77 and 71; otherwise productTypeId must be a present integer, or parseInt throws
        // NumberFormatException.
        String magAbbr = XMLUtils.getChildValue(changeAddressList.item(p), "magabbr");
        if (magAbbr != null && magAbbr.equals("HOL")) {
          myChangeOfAddress.setProductTypeId(77);
        } else if (magAbbr != null && magAbbr.equals("FRH")) {
          myChangeOfAddress.setProductTypeId(71);
        } else {
          myChangeOfAddress.setProductTypeId(Integer.parseInt(XMLUtils.getNodeAttributeValue(changeAddressList.item(p), "productTypeId")));
        }
        myChangeOfAddress.setTrackingId("IVR");
        // getFulfillmentChannelId returns an object that may be null, so the null check decides
        // whether the code is known. UNKChange is sent to the two-insert branch even if it maps.
        if (CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue(changeAddressList.item(p), "fulfillmentCode")) != null
                && !XMLUtils.getNodeAttributeValue(changeAddressList.item(p), "fulfillmentCode").equals("UNKChange")) {
          myChangeOfAddress.setFulfillmentPipelineId(CDSTextUtils.getFulfillmentChannelId(XMLUtils.getNodeAttributeValue(changeAddressList.item(p), "fulfillmentCode")).intValue());
          myChangeOfAddress.setTransactionStatus(EpipeOrderStatusTools.getStepStartStatusId(myChangeOfAddress.getFulfillmentPipelineId().intValue(), 1));
          myChangeOfAddressHandler.insertChangeOfAddress(conn, myChangeOfAddress);
        } else {
          // The same ChangeOfAddress object is inserted twice. Only the pipeline id and the
          // status, recomputed for each channel, change between the two inserts.
          myChangeOfAddress.setFulfillmentPipelineId(CDSTextUtils.getFulfillmentChannelId("MAGChange").intValue());
          myChangeOfAddress.setTransactionStatus(EpipeOrderStatusTools.getStepStartStatusId(myChangeOfAddress.getFulfillmentPipelineId().intValue(), 1));
          myChangeOfAddressHandler.insertChangeOfAddress(conn, myChangeOfAddress);

          myChangeOfAddress.setFulfillmentPipelineId(CDSTextUtils.getFulfillmentChannelId("BHEChange").intValue());
          myChangeOfAddress.setTransactionStatus(EpipeOrderStatusTools.getStepStartStatusId(myChangeOfAddress.getFulfillmentPipelineId().intValue(), 1));
          myChangeOfAddressHandler.insertChangeOfAddress(conn, myChangeOfAddress);
        }
      } // end for (int p = 0; p < changeAddressList.getLength(); p++)
    } // end try..
    catch (SQLException eSQL) {
      writeLog("run", "SQLException: " + eSQL.getMessage());
    } catch (ParseException e) {
      writeLog("run", e.getMessage());
      e.printStackTrace();
    }
  } //end processAddressRequest

  public void cancel() {
  }

  /**
   * Runs the step outside the pipeline. It builds a property set holding the five ids that run
   * reads in stand-alone mode, then calls run directly, which reads the real inbound directory and
   * uses the real database.
   */
  public static void main(String[] args) {
    System.out.println("Starting...");

    XMLTransactionParser parser = new XMLTransactionParser();
    parser.setRunStandAlone(true);

    PropertySet ps = new PropertySet(50);
    ps.setValue("startStatusID", "900");
    ps.setValue("processingStatusID", "910");
    ps.setValue("endStatusID", "120");
    ps.setValue("pipelineID", "1400");
    ps.setValue("stepID", "12");

    // Must be set before run, which reads the ids from this property set as soon as it starts in
    // stand-alone mode.
    parser.setTestPropertySet(ps);

    parser.run();


    System.out.println("Finished");
  }
} //end XMLTransactionParser
