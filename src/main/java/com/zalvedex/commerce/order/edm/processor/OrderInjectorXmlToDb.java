/*
 * Reads order XML files from a configured drop directory and turns each order element into an
 * Order with a billing profile, an optional shipping profile, a payment reference, one item group
 * and per-item marketing data. Each Order is inserted through E20OrderHandler on a single JDBC
 * connection shared by the whole run. run drives the step: it picks the property set, opens the
 * Database, parses each file and hands its order list to processOrderRequest. It then moves the
 * file to the good folder, shifting any earlier copy to a numbered name, or to the bad folder.
 * When optin1 is required, each order also records an email opt-in preference in its own Hibernate
 * transaction. In standalone mode, setRunStandAlone(true) and setTestPropertySet must be called
 * before run, and setTestPropertyVariables can fill that set for a known pipeline ID.
 */
package com.zalvedex.commerce.order.edm.processor;

import com.zalvedex.commerce.order.AddressDetails;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.E20OrderHandler;
import com.zalvedex.commerce.order.MarketingKeyData;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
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
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.XMLUtils;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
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
 * Inherited writeLog and completed carry the logging and the final outcome; most log calls are
 * mirrored by a System.out.println of the same text.
 */
public class OrderInjectorXmlToDb extends PipelineStepProcessor
{
     /**
      * False by default, so run and processOrderRequest read the pipeline's property set; when
      * true both read testPS instead, and a null testPS makes the first getValue call throw
      * NullPointerException.
      */
     private boolean runStandAlone=false;
     /**
      * Used by setTestPropertyVariables for pipeline 205390. The good-file path must end with a
      * separator because run appends the file name directly; the bad-file path gets an extra "/"
      * in run, which File collapses.
      */
     public static final String FTP_Location_Czech_Republic = "d:/iftpsvc/kopl380652/users/ftp_edm/Czech_Republic/";
     public static final String GOOD_FILE_PATH_Czech_Republic = "d:/cstrans/ipbu/edm/Czech_Republic/good_files/";
     public static final String BAD_FILE_PATH_Czech_Republic = "d:/cstrans/ipbu/edm/Czech_Republic/bad_files/";
     /**
      * Property set used in standalone mode; set through setTestPropertySet and optionally filled
      * by setTestPropertyVariables.
      */
     private com.zalvedex.util.PropertySet testPS;

  public boolean getRunStandAlone()
  {
    return this.runStandAlone;
  }

  public void setRunStandAlone(boolean standAlone)
  {
    this.runStandAlone = standAlone;
  }

  public com.zalvedex.util.PropertySet getTestPropertySet()
  {
    return this.testPS;
  }

  public void setTestPropertySet(com.zalvedex.util.PropertySet inPS)
  {
    this.testPS = inPS;
  }

  /**
   * Handles every regular file in ftpLocation in the order listFiles returns, which the platform
   * does not specify. SAXException is handled per file, but ParserConfigurationException and
   * IOException are caught outside the file loop, so one such failure skips all remaining files.
   * Unchecked exceptions are logged and rethrown after the finally block has closed the database
   * and reported completed(false).
   */
  public void run()
  {
    PropertySet ps;

    if (!this.getRunStandAlone()) {
      ps = this.getPropertySet();

      this.getPipelineID();
      this.getStartStatusID();
      this.getProcessingStatusID();
      this.getEndStatusID();
      this.getStepID(); }
    else
      ps = this.getTestPropertySet();

    boolean success = true;
    DocumentBuilderFactory dbf = null;
    DocumentBuilder db = null;
    Document doc = null;

    Charset encodingChar = null;
    String encoding = null;
    Database database = null;
    try
    {
      // Every entry directly in this directory is treated as one input file; subdirectories are
      // skipped at the isFile check below.
      String ftpLocation = ps.getValue("ftpLocation");


      File xmlDirectory = new File(ftpLocation);
      System.out.println("Inside OrderTransactionParser xmlDirectory " + xmlDirectory);

      // One Database and Connection serve every file and every order in this run;
      // processOrderRequest only borrows the connection, and it is closed in the finally block
      // before completed is reported.
      database = new Database();
      database.dbInit();
      Connection conn = database.getConnection();

      if (xmlDirectory != null)
      {
        // listFiles returns null when ftpLocation is not a readable directory; the length access
        // in the loop then throws NullPointerException, which the RuntimeException handler logs
        // and rethrows.
        File[] xmlFile = xmlDirectory.listFiles();

        // Resolved once for all files. Charset.forName throws an unchecked exception for a null,
        // illegal or unsupported name instead of returning null, which ends the run through the
        // RuntimeException handler; the encoding string is used only in log messages.
        encodingChar = Charset.forName(ps.getValue("charset"));
        if(encodingChar != null){
          encoding = encodingChar.toString();
        } else {
          encoding = "Cp1252";
        }

        // Each iteration moves the entry to the good or bad folder or leaves it in the drop
        // directory, as happens with directories and with failed moves.
        for (int fileIndex = 0; fileIndex < xmlFile.length; fileIndex++)
        {
          try
          {
            // goodFilePath is joined to the name without a separator, so it must end with one; for
            // example "d:/x/good/" plus "a.xml" gives "d:/x/good/a.xml".
            File xmlGoodPath = new File(ps.getValue("goodFilePath") + xmlFile[fileIndex].getName());
            writeLog("run", "good file path..." + xmlGoodPath);
            System.out.println("good file path..." + xmlGoodPath);


            if (xmlFile[fileIndex].isFile())
            {
              // The stream is closed in the finally around parse, so a SAXException still releases
              // the file before it is renamed into the bad folder.
              InputStream inputStream= new FileInputStream(xmlFile[fileIndex]);

              // A new factory is created per file. A parser that does not support one of the
              // features set below throws ParserConfigurationException, which ends the whole file
              // loop.
              dbf = DocumentBuilderFactory.newInstance();
              // incoming files must not pull in external entities or DTDs
              dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
              dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
              dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
              db = dbf.newDocumentBuilder();

              writeLog("run","encoding used to parse XML doc: " + encoding );
              System.out.println("encoding used to parse XML doc: " + encoding );

              try
              {
                // The parser receives a character stream already decoded with the configured
                // charset, so an encoding named in the file's XML declaration does not change how
                // the bytes are read. Malformed XML throws SAXException and sends the file to the
                // bad folder.
                doc = db.parse(new InputSource(new InputStreamReader(inputStream, encodingChar)));
              }
              finally
              {
                inputStream.close();
              }

              // getElementsByTagName matches order elements at any depth below the root, in
              // document order, not only direct children.
              Element transactionList = doc.getDocumentElement();

              NodeList orderList = transactionList.getElementsByTagName("order");

              // A file with no order elements skips the database and goes straight to the
              // good-folder move.
              if(orderList.getLength()>0)
              {
                writeLog("run","Processing " + orderList.getLength() + " order transactions");
                System.out.println("Processing " + orderList.getLength() + " order transactions");
                // Orders are inserted before the file is moved. If processOrderRequest reports
                // failure, the file goes to the bad folder and the step is marked failed.
                if(!this.processOrderRequest(conn,orderList))
                {
                  // By this point insertOrder has run for every order before the failing one, and
                  // for all of them when only the opt-in update failed; the whole file is still
                  // moved to the bad folder.
                  success = false;
                  writeLog("run","ORDER ERROR -- Moving file " + xmlFile[fileIndex].getName() + " to bad folder");
                  System.out.println("ORDER ERROR -- Moving file " + xmlFile[fileIndex].getName() + " to bad folder");
                  // The rename result is not checked; if the move fails, the file stays in the
                  // drop directory.
                  xmlFile[fileIndex].renameTo(new File(ps.getValue("badFilePath") + "/" + xmlFile[fileIndex].getName()));
                  continue;
                }
              }

              writeLog("run","Preparing to move file " + xmlFile[fileIndex].getName());
              System.out.println("Preparing to move file " + xmlFile[fileIndex].getName());

              // Common case: no file of that name is in the good folder yet, so the input is moved
              // directly; a failed rename leaves it in the drop directory and fails the step.
              if(!xmlGoodPath.exists())
              {
                if(!xmlFile[fileIndex].renameTo(xmlGoodPath))
                {
                  writeLog("run","Could not move file " + xmlFile[fileIndex].getName());
                  success = false;
                  continue;
                }
                writeLog("run","File moved successfully");
                System.out.println("File moved successfully");
              }
              else
              {
                //File existed, so append an unique extension
                boolean pass=true;
                int tempSeq=1;

                // Shifts the copy already in the good folder, not the incoming file, to the first
                // free numbered name, so the incoming file can then take the plain name.
                while(pass)
                {
                  if(xmlGoodPath.exists())
                  {
                     // The last four characters are dropped on the assumption that they are
                     // ".xml". For example, "orders.xml" is renamed to "orders_1.xml", or to
                     // "orders_2.xml" when "orders_1.xml" is taken; a failed rename ends the loop.
                     File xmlGoodPath2 = new File(ps.getValue("goodFilePath") +
                           xmlFile[fileIndex].getName().substring(0,xmlFile[fileIndex].getName().length() - 4) + "_" + String.valueOf(tempSeq) + ".xml");

                     // Only a free numbered name is used; an occupied one leaves this pass without
                     // a rename. A file name shorter than four characters makes the substring call
                     // throw StringIndexOutOfBoundsException.
                     if(!xmlGoodPath2.exists())
                     {
                       if(!xmlGoodPath.renameTo(xmlGoodPath2))
                       {
                         // Leaving the loop here keeps the plain name occupied, so the check after
                         // the loop reports the file as unmovable.
                         break;
                       }
                       writeLog("run",xmlGoodPath.getName() + " exists, renaming file");
                       System.out.println(xmlGoodPath.getName() + " exists, renaming file");
                     }
                  }

                  // The counter advances after a successful rename too, but the loop then ends
                  // because the plain name is free; each pass without a rename tries the next
                  // number.
                  tempSeq++;

                  if(!xmlGoodPath.exists())
                  {
                    pass=false;
                  }
                }
                // The plain name is free unless renaming the earlier copy failed; a file that
                // cannot be moved stays in the drop folder and fails the step.
                if(xmlGoodPath.exists() || !xmlFile[fileIndex].renameTo(xmlGoodPath))
                {
                  writeLog("run","Could not move file " + xmlFile[fileIndex].getName());
                  success = false;
                }
              }
            }
          }
          catch (org.xml.sax.SAXException e)
          {
            // A file that is not well-formed XML goes to badFilePath, with a "/" inserted between
            // the folder and the name.
            File xmlBadPath = new File(ps.getValue("badFilePath") + "/" + xmlFile[fileIndex].getName());
            writeLog("run","BAD FILE ERROR -- Preparing to move file " + xmlFile[fileIndex].getName());
            System.out.println("BAD FILE ERROR -- Preparing to move file " + xmlFile[fileIndex].getName());

            xmlFile[fileIndex].renameTo(xmlBadPath);

            writeLog("run","File moved successfully");
            System.out.println("File moved successfully");

          e.printStackTrace();
          }
        }
      }
    }
    catch (ParserConfigurationException e)
    {
    // Raised when a parser feature set above is unsupported; it ends processing of all remaining
    // files.
    writeLog("run","error in parsing the XML: " + e.getMessage());
    System.out.println("error in parsing the XML: " + e.getMessage());
    success = false;
    e.printStackTrace();
    }
    catch (IOException e)
    {
        // Covers a file that cannot be opened or read; like the handler above it stops the file
        // loop and leaves later files untouched in the drop directory.
        writeLog("run","IO error in parsing the XML: " + e.getMessage());
        System.out.println("IO error in parsing the XML: " + e.getMessage());
        success = false;
        e.printStackTrace();
    }
    catch (RuntimeException e)
    {
        // Also receives NumberFormatException and NullPointerException from processOrderRequest,
        // for example from a non-numeric quantity; the exception is rethrown after finally has
        // closed the database and reported failure.
        writeLog("run","Unexpected error in processing the XML: " + e.getMessage());
        System.out.println("Unexpected error in processing the XML: " + e.getMessage());
        success = false;
        throw e;
    }
    finally
    {
      // Null only if the Database constructor itself threw. dbClose runs before completed, so the
      // connection is released even when an exception is being rethrown.
      if(database!=null)
      {
        database.dbClose();
      }

      // success stays true unless a ParserConfigurationException, IOException or unchecked
      // exception was caught, or an order-level failure was reported. Per-file parse errors do
      // not change it.
      this.completed(success);
    }
  }


  /**
   * Builds and inserts one Order per node in orderList, in list order, on the caller's connection.
   * Returns false when an SQLException or ParseException stops the loop, which skips the remaining
   * orders. Also returns false when the opt-in update fails with any exception other than
   * PreferenceException; that case does not stop the loop. Unchecked exceptions such as
   * NumberFormatException escape to the caller.
   */
  public boolean processOrderRequest(Connection conn, NodeList orderList)
  {
      System.out.println("1");

      boolean success = true;
      PropertySet ps = null;

      // Same choice of property set as run, so a standalone caller must already have set testPS.
      if (!this.getRunStandAlone()) {
          ps = this.getPropertySet();
      }
      else
          ps = this.getTestPropertySet();

      System.out.println("2");
      // One handler instance is reused for every order in the list.
      OrderHandler myOrderHandler = new E20OrderHandler();
      // Default comment for inserted orders; replaced by the UAT text when uatOrder is true.
      String orderComments = "Inserted by OrderTransactionParser";
      MarketingKeyData tempMkeyData = null;
      System.out.println("3");

      try
      {

          for (int i=0; i < orderList.getLength(); i++)
          {
              // Fresh model objects per order, so no profile, item or payment data from one order
              // carries into the next.
              Order myOrder = new Order();
              Profile myBillingProfile = new Profile();
              PaymentInfo myPaymentInfo = new PaymentInfo();
              ArrayList myOrderItemGroups = new ArrayList();
              ArrayList myOrderItems = new ArrayList();

              // No card data is read from the XML; this null is what setCreditCard receives
              // further down.
              CreditCard myCreditCard = null;
              Profile myShippingProfile = null;
              SimpleDateFormat sdf;
              System.out.println("4");

              // Order Header data
              Node currentHeaderInfo = XMLUtils.getChildNode(orderList.item(i),"header");

              myOrder.setOrderType(CDSTextUtils.getOrderTypeId("own"));
              // tracking_id is read from the order element itself, while the other header fields
              // come from its header child.
              myOrder.setTrackingId(XMLUtils.getChildValue(orderList.item(i),"tracking_id"));
              myOrder.setSourceOrderId(XMLUtils.getChildValue(currentHeaderInfo,"orderID"));

              String strOrderAmount = XMLUtils.getChildValue(currentHeaderInfo,"orderTotal");

              // Blank or missing totals leave the order amount unset. A non-numeric total throws
              // NumberFormatException, which is not caught here; run marks the step failed.
              if (strOrderAmount != null && !strOrderAmount.trim().equals(""))
              {
                  // For example "149.90" gives 149.9, while a comma decimal such as "149,90"
                  // throws NumberFormatException.
                  double orderAmount = Double.parseDouble(strOrderAmount);
                  myOrder.setOrderAmount(orderAmount);
              }
              System.out.println("5");

              // Fixed value for every order, independent of the step ID the pipeline supplies.
              myOrder.setPipelineStepId(7);


              // Whether this billing profile also serves as the shipping profile is decided after
              // the shipping block.
              myBillingProfile.setIsBillProfile(true);
              myBillingProfile.setPrefix(XMLUtils.getChildValue(currentHeaderInfo,"title"));
              myBillingProfile.setFirstName(XMLUtils.getChildValue(currentHeaderInfo,"firstName"));
              myBillingProfile.setMiddleName(XMLUtils.getChildValue(currentHeaderInfo,"MiddleName"));

              String lastName = XMLUtils.getChildValue(currentHeaderInfo,"lastName");
              myBillingProfile.setLastName(lastName);
              myBillingProfile.setSuffix(XMLUtils.getChildValue(currentHeaderInfo,"suffix"));

              String address1 = XMLUtils.getChildValue(currentHeaderInfo,"address1");
              myBillingProfile.setAddress1(address1);
              myBillingProfile.setAddress2(XMLUtils.getChildValue(currentHeaderInfo,"address2"));
              myBillingProfile.setAddress3(XMLUtils.getChildValue(currentHeaderInfo,"address3"));
              myBillingProfile.setAddress4(XMLUtils.getChildValue(currentHeaderInfo,"address4"));
              System.out.println("6");
              String city = XMLUtils.getChildValue(currentHeaderInfo,"city");
              // The upperCase property must be present, since equalsIgnoreCase is called on its
              // value. A missing city element stays null and is not upper-cased.
              if (city != null && ps.getValue("upperCase").equalsIgnoreCase("true")){
                city = city.toUpperCase();
              }
              System.out.println("7");

              myBillingProfile.setCity(city);
              myBillingProfile.setState(XMLUtils.getChildValue(currentHeaderInfo,"region"));
              myBillingProfile.setProvince(XMLUtils.getChildValue(currentHeaderInfo,"county"));
              myBillingProfile.setPostalCode(XMLUtils.getChildValue(currentHeaderInfo,"postalCode"));


              // Country is set to US on every billing profile whatever the XML contains, and its
              // ID is looked up from that code.
              myBillingProfile.setCountry("US");
              myBillingProfile.setCountryId(CDSTextUtils.getCountryId(myBillingProfile.getCountry()));

              myBillingProfile.setPhone(XMLUtils.getChildValue(currentHeaderInfo,"phone1"));
              myBillingProfile.setMobilePhone(XMLUtils.getChildValue(currentHeaderInfo,"phone2"));

              String email = XMLUtils.getChildValue(currentHeaderInfo,"email");
              myBillingProfile.setEmail(email);
              System.out.println("8");

              String gender = XMLUtils.getChildValue(currentHeaderInfo,"Sex");
              myBillingProfile.setGender(gender);


              String dateOfBithStr = XMLUtils.getChildValue(currentHeaderInfo,"dateOfBirth");
              // Non-lenient parsing rejects impossible dates: "02/30/1990" throws ParseException
              // instead of rolling over to March, and that exception stops the whole order list.
              // The same formatter is reused for the shipping birth date.
              sdf = new SimpleDateFormat("MM/dd/yyyy");
              sdf.setLenient(false);

              if (dateOfBithStr != null && !dateOfBithStr.trim().equals(""))
              {
                  Date dateOfBith = sdf.parse(dateOfBithStr);
                  myBillingProfile.setBirthDay(dateOfBith);
              }

              System.out.println("9");

              // updating optins for the client
               if (ps.getValue("optin1").trim().equalsIgnoreCase("required"))
               {
                     // Runs only when optin1 equals "required", ignoring case and surrounding
                     // spaces; the property must have a value because trim is called on it.
                     List preferenceNameList = new ArrayList();
                     List optList = new ArrayList();
                     Integer optStatusTransactionId = null;
                     Long tempOptId = null;
                     int sourceId = 677;
                     boolean optin1 = false;
                     System.out.println("10");
                     // set preference_name and Opt List
                     preferenceNameList.add("E20Offers");
                     // Only "Y" or "ANO", ignoring case and surrounding spaces, count as consent.
                     // Any other value, a blank or null leaves optin1 false, and that false is
                     // still sent as the preference value.
                     String optinStr = XMLUtils.getChildValue(currentHeaderInfo,"optIn1");

                     if( optinStr != null && optinStr.trim().equalsIgnoreCase("Y") ||
                         optinStr != null && optinStr.trim().equalsIgnoreCase("ANO")){
                       optin1 = true;
                     }
                     optList.add(new Boolean(optin1));


                     try
                     {
                         writeLog("run","optin for email id: " + email + " optlist: " + optList);
                         System.out.println("optin for email id: " + email + " optlist: " + optList);
                         // Each order gets its own Hibernate transaction, committed right after
                         // the update; closeSession in the finally runs whatever the outcome.
                         HibernateUtil.beginTransaction();
                         tempOptId = PreferenceCenterManager.updateOptPreference(
                            email,preferenceNameList,optList,null,new Integer(sourceId), null);

                         HibernateUtil.commitTransaction();

                     }
                     catch (PreferenceException e)
                     {
                         // A PreferenceException is only logged; unlike the handlers below it
                         // leaves success true.
                         writeLog("run","PreferenceException in updating optins: " + e.getMessage());
                         System.out.println("PreferenceException in updating optins: " + e.getMessage());
                         e.printStackTrace();
                     }
                     catch (ProfileException e)
                     {
                         // This handler and the next two mark the file failed, but they neither
                         // roll back nor stop the loop; the order itself is still inserted further
                         // down.
                         writeLog("run","ProfileException in updating optins: " + e.getMessage());
                         System.out.println("ProfileException in updating optins: " + e.getMessage());
                         success = false;
                         e.printStackTrace();
                     }
                     catch (ProfileManagerException e)
                     {
                         writeLog("run","ProfileManagerException in updating optins: " + e.getMessage());
                         System.out.println("ProfileManagerException in updating optins: " + e.getMessage());
                         success = false;
                         e.printStackTrace();
                     }
                     catch (DuplicateEmailException e)
                     {
                         writeLog("run","DuplicateEmailException in updating optins: " + e.getMessage());
                         System.out.println("DuplicateEmailException in updating optins: " + e.getMessage());
                         success = false;
                         e.printStackTrace();
                     }
                     catch(Exception e)
                     {
                         // Every other exception from the update is caught here, so no failure of
                         // the preference call ends order processing. The transaction is rolled
                         // back, and a failure of that rollback is ignored.
                         String msg = "";
                         msg += "\nERROR MESSAGE: "+e.getMessage();
                         LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(), "Error in storing optins through hibernate", e);
                         writeLog("run","Error in storing optins through hibernate" + e.getMessage());
                         System.out.println("Error in storing optins through hibernate" + e.getMessage());
                         success = false;

                         try
                         {
                             HibernateUtil.rollbackTransaction();
                         }
                         catch (HibernateException h)
                         {
                         }
                     }
                     finally
                     {
                         try
                         {
                             // Runs after commit or rollback; a close failure is logged but does
                             // not affect success.
                             HibernateUtil.closeSession();
                         }
                         catch (HibernateException h)
                         {
                             String msg = "Failed to close hibernate session.";
                             LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
                                          msg, h);
                             writeLog("run",msg);
                             System.out.println("run" + msg);
                         }
                     }
              }

              System.out.println("11");
              // shipping_details is looked up under header, not under the order element.
              Node currentShippingDetails = XMLUtils.getChildNode(currentHeaderInfo,"shipping_details");

              if (currentShippingDetails != null)
              {
                  String shipLastName = XMLUtils.getChildValue(currentShippingDetails,"shipping_lastName");

                  // A shipping profile is built only when shipping_lastName is non-blank;
                  // otherwise the order ships to the billing profile, whatever other shipping
                  // fields are present.
                  if (shipLastName != null && !shipLastName.trim().equals(""))
                  {
                      myShippingProfile = new Profile();
                      myShippingProfile.setPrefix(XMLUtils.getChildValue(currentShippingDetails,"shipping_title"));
                      myShippingProfile.setFirstName(XMLUtils.getChildValue(currentShippingDetails,"shipping_firstName"));
                      myShippingProfile.setMiddleName(XMLUtils.getChildValue(currentShippingDetails,"shipping_MiddleName"));
                      myShippingProfile.setLastName(shipLastName);
                      myShippingProfile.setAddress1(XMLUtils.getChildValue(currentShippingDetails,"shipping_address1"));
                      myShippingProfile.setAddress2(XMLUtils.getChildValue(currentShippingDetails,"shipping_address2"));
                      myShippingProfile.setAddress3(XMLUtils.getChildValue(currentShippingDetails,"shipping_address3"));
                      myShippingProfile.setAddress4(XMLUtils.getChildValue(currentShippingDetails,"shipping_address4"));

                      // Reuses city; upper-casing follows the same upperCase property as the
                      // billing city.
                      city = XMLUtils.getChildValue(currentShippingDetails,"shipping_city");
                      if (city != null && ps.getValue("upperCase").equalsIgnoreCase("true")){
                        city = city.toUpperCase();
                      }

                      myShippingProfile.setCity(city);
                      myShippingProfile.setState(XMLUtils.getChildValue(currentShippingDetails,"shipping_region"));
                      myShippingProfile.setProvince(XMLUtils.getChildValue(currentShippingDetails,"shipping_county"));
                      myShippingProfile.setPostalCode(XMLUtils.getChildValue(currentShippingDetails,"shipping_postalCode"));

                      myShippingProfile.setCountry("US");
                      myShippingProfile.setCountryId(CDSTextUtils.getCountryId(myShippingProfile.getCountry()));

                      myShippingProfile.setPhone(XMLUtils.getChildValue(currentShippingDetails,"shipping_phone1"));
                      myShippingProfile.setMobilePhone(XMLUtils.getChildValue(currentShippingDetails,"shipping_phone2"));

                      myShippingProfile.setGender(XMLUtils.getChildValue(currentShippingDetails,"shipping_gender"));

                      // Parsed with the billing date formatter, so the same strict MM/dd/yyyy
                      // format applies.
                      dateOfBithStr = XMLUtils.getChildValue(currentShippingDetails,"shipping_dob");

                      if (dateOfBithStr != null && !dateOfBithStr.trim().equals(""))
                      {
                          Date dateOfBith = sdf.parse(dateOfBithStr);
                          myShippingProfile.setBirthDay(dateOfBith);
                      }

                  }
              }
              System.out.println("12");


              // A separate shipping profile turns billingIsShipping off. Without one, the billing
              // profile is flagged as the ship-to profile too, matching the item group's shipping
              // profile chosen below.
              if (myShippingProfile !=null)
              {
                  myBillingProfile.setIsShipProfile(false);
                  myOrder.setBillingIsShipping(false);
              }
              else
              {
                  myBillingProfile.setIsShipProfile(true);
                  myOrder.setBillingIsShipping(true);
              }

              myPaymentInfo.setBillingProfile(myBillingProfile);
              System.out.println("13");
              // address5 and salutation go into AddressDetails on the order, not onto the billing
              // profile.
              String address5 = XMLUtils.getChildValue(currentHeaderInfo,"address5");
              String salutation = XMLUtils.getChildValue(currentHeaderInfo,"salutation");
              AddressDetails addressDetails = new AddressDetails();
              addressDetails.setAddressDetail(address5);
              addressDetails.setSalutation(salutation);


              myOrder.setAddressDetails(addressDetails);
              System.out.println("14");
              String marketingData = XMLUtils.getChildValue(currentHeaderInfo,"marketingData");
              OrderMarketingData orderMarketingData = new OrderMarketingData();
              orderMarketingData.setMarketingData(marketingData);
              myOrder.setOrderMarketingData(orderMarketingData);

              PaymentReference paymentReference = new PaymentReference();
              paymentReference.setPaymentReferenceId(XMLUtils.getChildValue(currentHeaderInfo,"paymentReference"));
              paymentReference.setAuthCode(XMLUtils.getChildValue(currentHeaderInfo,"authCode"));
              System.out.println("15");
              // Blank or null counts default to 0; for example "12" gives 12, and "twelve" throws
              // NumberFormatException, which escapes this method.
              String numberInstallments = XMLUtils.getChildValue(currentHeaderInfo,"numberInstallments");
              if(numberInstallments!=null
                    && !numberInstallments.trim().equals(""))
              {
                paymentReference.setNumberInstallments(new Integer(numberInstallments));
              } else{
                paymentReference.setNumberInstallments(0);
              }
              System.out.println("16");
              // Same rule as numberInstallments: blank gives 0 and a non-integer throws.
              String installmentInterval = XMLUtils.getChildValue(currentHeaderInfo,"installmentInterval");
              if(installmentInterval!=null
                    && !installmentInterval.trim().equals(""))
              {
                paymentReference.setInstallmentInterval(new Integer(installmentInterval));
              } else{
                paymentReference.setInstallmentInterval(0);
              }
              System.out.println("17");
              paymentReference.setInstallmentIntervalUnitOfMeasure(XMLUtils.getChildValue(currentHeaderInfo,"intervalUnitOfMeasure"));
              // Parsed as a double, so "25.5" is kept as 25.5; blank gives 0.0.
              String installmentAmount = XMLUtils.getChildValue(currentHeaderInfo,"installmentAmount");
              if(installmentAmount!=null
                    && !installmentAmount.trim().equals(""))
              {
                paymentReference.setInstallmentAmount(new Double(installmentAmount));
              } else{
                paymentReference.setInstallmentAmount(0.0);
              }
              System.out.println("18");
              myOrder.setPaymentReference(paymentReference);

              myPaymentInfo.setCreditCard(myCreditCard);

              System.out.println("19");
              // Payment type and status are fixed to 1 for every order.
              myPaymentInfo.setPaymentTypeId(1);
              myPaymentInfo.setPayStatusId(1);

              //get item details
              ArrayList currentOrderItems = XMLUtils.getChildNodes(XMLUtils.getChildNode(orderList.item(i),"details"),"detail");
              // All detail elements of an order go into this single group, shipped to the separate
              // shipping profile when there is one, else to the billing profile.
              OrderItemGroup tempItemGroup = new OrderItemGroup();
              if (myShippingProfile != null)
              {
                  tempItemGroup.setShippingProfile(myShippingProfile);
              }
              else
              {
                  tempItemGroup.setShippingProfile(myBillingProfile);
              }
              System.out.println("20");
              // An order with no detail elements gets an empty group, and its fulfillment channel
              // and order status are never set, because both are assigned only inside this loop.
              for (int j=0; j<currentOrderItems.size(); j++)
              {
                  OrderItem tempItem = new OrderItem();
                  tempMkeyData = new MarketingKeyData();
                  System.out.println("20A");
                  // Parsed again for every item; a non-integer fulfillmentChannelId property
                  // throws NumberFormatException.
                  int fulfillmentChannelId = new Integer(ps.getValue("fulfillmentChannelId")).intValue();
                  System.out.println("20B");

                  myOrder.setFulfillmentChannelId(fulfillmentChannelId);
                  // Start status is looked up from the fulfillment channel with 1 as the second
                  // argument; every item assigns the same values, and the last assignment is the
                  // one kept.
                  myOrder.setOrderStatus(EpipeOrderStatusTools.getStepStartStatusId(myOrder.getFulfillmentChannelId(),1));

                  tempItem.setPromoKey(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"promokey"));
                  // quantity, itemPrice and shippingPrice are converted without a blank check, so
                  // an empty or non-numeric value throws and ends the whole run through run's
                  // RuntimeException handler.
                  tempItem.setQuantity(new Integer(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"quantity")));
                  tempItem.setSubmittedPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"itemPrice")));
                  tempItem.setProductId(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"productCode"));
                  tempItem.setSubmittedShippingPrice(new Double(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"shippingPrice")));

                  // These IDs are copied from the item as it stands here; this method sets none of
                  // them on the item.
                  tempMkeyData.setOrderId(tempItem.getOrderId());
                  tempMkeyData.setGroupId(tempItem.getGroupId());
                  tempMkeyData.setItemListNumber(tempItem.getItemListNumber());
                  tempMkeyData.setProductTitle(XMLUtils.getChildValue((Node) currentOrderItems.get(j),"productTitle"));
                  String savings = XMLUtils.getChildValue((Node) currentOrderItems.get(j),"savings");
                  // Blank or null savings become 0.0; savings_percentage must be a whole number
                  // such as "15", since "15.5" throws NumberFormatException.
                  if(savings!=null
                        && !savings.trim().equals(""))
                  {
                    tempMkeyData.setSavings(new Double(savings));
                  } else{
                    tempMkeyData.setSavings(0.0);
                  }
                  String savingsPercentage = XMLUtils.getChildValue((Node) currentOrderItems.get(j),"savings_percentage");
                  if(savingsPercentage!=null
                      && !savingsPercentage.trim().equals(""))
                  {
                    tempMkeyData.setSavingsPercentage(new Integer(savingsPercentage));
                  } else{
                    tempMkeyData.setSavingsPercentage(0);
                  }

                  tempItem.setMarketingKeyData(tempMkeyData);
                  myOrderItems.add(tempItem);
              }
              System.out.println("21");
              tempItemGroup.setOrderItems(myOrderItems);
              myOrderItemGroups.add(tempItemGroup);
              // Payment amount is fixed at 10.0 for every order, independent of orderTotal and the
              // item prices.
              myPaymentInfo.setAmount(10.0);
              myOrder.setOrderItemGroups(myOrderItemGroups);
              System.out.println("22");
              myOrder.setPaymentInfo(myPaymentInfo);

              // uatOrder must have a value because trim is called on it; "true" in any letter case
              // marks the order as UAT.
              String isUatOrder = ps.getValue("uatOrder");
              System.out.println("uatOrder = " + isUatOrder);

              if (isUatOrder.trim().equalsIgnoreCase("true"))
              {
                orderComments = "UAT - Inserted by OrderTransactionParser";
                writeLog("run","This is a UAT order");
                System.out.println("This is a UAT order");

              }
              System.out.println("23");
              myOrder.setComments(orderComments);
              // Calculation method is fixed to 2 for every order.
              myOrder.setOrderCalculationMethodId(2);
              // Insertion uses the connection opened by run; an SQLException here stops the loop,
              // so later orders in the same list are not inserted.
              myOrderHandler.insertOrder(conn, myOrder);
          }
      }
      catch (SQLException eSQL)
      {
        // Only the message is logged for SQL failures; success becomes false and the method
        // returns normally, so run can move the file to the bad folder.
        writeLog("run","SQLException: " + eSQL.getMessage());
        System.out.println("SQLException: " + eSQL.getMessage());
        success = false;
      }
      catch (ParseException e)
      {
        // A date that does not match MM/dd/yyyy ends up here and stops the loop at the order that
        // holds it.
        writeLog("run","ParseException: " + e.getMessage());
        System.out.println("ParseException: " + e.getMessage());
        success = false;
        e.printStackTrace();
      }

      writeLog("run","exit processOrderRequest");
      System.out.println("exit processOrderRequest");
      return success;

  }

  /**
   * Fills ps for the pipeline ID handled in the switch with every setting that run and
   * processOrderRequest read except uatOrder, then persists it with writePropertySet. Any other
   * pipeline ID leaves ps unchanged, but the set is still written.
   */
  public void setTestPropertyVariables(int pipelineID, PropertySet ps)
  {
    switch (pipelineID)
    {
      case 205390: // Czech Republic
        ps.setValue("fulfillmentChannelId","205340");
        ps.setValue("charset", "Cp852");
        ps.setValue("ftpLocation",FTP_Location_Czech_Republic );
        ps.setValue("goodFilePath",GOOD_FILE_PATH_Czech_Republic );
        ps.setValue("badFilePath",BAD_FILE_PATH_Czech_Republic);
        ps.setValue("optin1","required");
        ps.setValue("upperCase","true");
        break;

    }

    ps.writePropertySet();
  }

  /**
   * Empty: a run already in progress is not interrupted and finishes its file loop.
   */
  public void cancel()
  {
  }

}
