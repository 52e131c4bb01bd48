/*
 * Emails a daily fixed-width text report of quantities sold for a fixed list of product codes,
 * addressed from settings looked up per fulfillment channel. The constructor opens a connection,
 * and run uses it first to call a stored procedure for the recipients, sender and subject. It then
 * calls getReportBody, which runs the sales query, builds the report and closes the database in
 * its finally block. run must therefore read every stored-procedure output before it calls
 * getReportBody, and each instance supports one run. The flag reportQueryFailed carries a query
 * failure from getReportBody back to run, which then skips the email.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.ServerIdentity;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class RDStoreProductReport extends PipelineStepProcessor
{
    public static final String SMTPHOST_PROD = "smtp.mailrelay.example";
    public static final String SMTPHOST_STAGING = "smtp.mailrelay.example";
    public static final String SMTPHOST_DEV = "smtp.mailrelay.example";
    public static final long MAX_ATTACH_FILE_SIZE = 4000000L;

    //CF Payne poster product codes included in the report
    public static final String CFPAYNE_PRODUCT_CODES = "75005, 75006, 75001, 75002, 75000, 75007, 75003, 75004, 75008, 74999";

    Connection conn;

    public Connection getConnection()
    {
        return conn;
    }

    public void setConnection(Connection inConn)
    {
        conn = inConn;
    }

    /**
     * StringTokenizer splits only on whitespace, so "a@x b@y" gives two addresses while a
     * comma-separated list stays one token; an empty string gives a zero-length array.
     */
    public InternetAddress[] getAddressListFromString(String list) throws AddressException {
        StringTokenizer tokenizer = new StringTokenizer(list);
        int count = tokenizer.countTokens();

        InternetAddress[] temp = new InternetAddress[count];

        for (int i = 0; i < count; i++) {
            temp[i] = new InternetAddress(tokenizer.nextToken());
        }

        return temp;
    }

    /**
     * Owns the connection held in conn; dbClose is called from getReportBody, from run's finally
     * block and from destroy.
     */
    Database database = new Database();
    PropertySet testPS;
    /**
     * Set only by getReportBody on SQLException and never reset, so later runs on the same
     * instance also skip the email.
     */
    private boolean reportQueryFailed = false;

    /**
     * getNewConnection
     *
     * @return Connection
     */
    public Connection getNewConnection() {
        // Every call initialises the Database again and returns its current connection.
        database.dbInit();
        return database.getConnection();
    }

    public RDStoreProductReport() {
        init();
    }


    public void init() {
        // setup connection
        setConnection(getNewConnection());

    }

    public boolean convertBoolean(String value)
    {
        // Only "Y" or "y" is true; null, "N" and "Yes" all give false.
        return (value != null && (value.equalsIgnoreCase("Y")));
    }


    /**
     * The environment comparison is case-sensitive; a null environment or any value other than
     * exactly "Production" or "Staging" selects the dev host.
     */
    private String getSmtpHost() {
        String smtpHost = "";

        ServerIdentity si = new ServerIdentity();
        String env = si.getServerEnvironment();
        if ((env != null) && (env.equals("Production"))) {
            smtpHost = SMTPHOST_PROD;
        } else if ((env != null) && (env.equals("Staging"))) {
            smtpHost = SMTPHOST_STAGING;
        } else {
            smtpHost = SMTPHOST_DEV;
        }

        return smtpHost;
    }

    public boolean sendEmailMessage(PropertySet ps, String recipients, String sender, String subject, String body) {
        boolean success = false;
        // Produces the today's-date suffix appended to the subject after a space.
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");

        // create some properties and get the default Session
        Properties properties = System.getProperties();

        properties.put("mail.smtp.host", getSmtpHost());

        // getDefaultInstance returns the shared default session, which is built from these
        // properties on the first call and reused on every later call.
        Session session = Session.getDefaultInstance(properties, null);

        MimeMessage message = null;

        try {

            message = new MimeMessage(session);
            // Both recipients and sender go through the whitespace split, and any address that
            // fails to parse throws AddressException, a MessagingException subclass caught below.
            message.addRecipients(Message.RecipientType.TO, getAddressListFromString(recipients));
            message.addFrom(getAddressListFromString(sender));
            message.setSubject(subject + " " + sdf.format(new Date()));

            MimeBodyPart part1 = new MimeBodyPart();

            // The heading uses getYesterdaysDate's unpadded year-month-day form, not the
            // MM/dd/yyyy form used in the subject.
            String text = "\nCF Payne Posters ordered on " + getYesterdaysDate();

            text += "\n\n";
            text += body;

            Multipart mp = new MimeMultipart();

            part1.setText(text);

            mp.addBodyPart(part1);

            message.setContent(mp);

            Transport.send(message);

            success = true;
        } catch (MessagingException me) {
            // Address parsing errors and transport failures both end here, are logged and return
            // false.
            writeLog("sendSpecificPartnerMessage", "failed to send summary  message : " + me.getMessage());
            success = false;
        }

        return success;
    }


    /**
     * Calendar.add rolls across month and year boundaries. Calendar.MONTH is zero-based, hence the
     * +1, and nothing is zero-padded, so day 5 of month 3 renders as year-3-5.
     */
    public String getYesterdaysDate() {

        GregorianCalendar gCal = new GregorianCalendar();

        gCal.add(Calendar.DATE, -1);
        String sMonth = (gCal.get(Calendar.MONTH) +1) + "";
        String sDay = gCal.get(Calendar.DATE) + "";
        String sYear = gCal.get(Calendar.YEAR) + "";

        return sYear + "-" + sMonth + "-" + sDay;
    }

    /**
     * Same unpadded format as getYesterdaysDate; the report query uses it as the upper bound of
     * its date window.
     */
    public String getTodaysDate() {

        GregorianCalendar gCal = new GregorianCalendar();

        String sMonth = (gCal.get(Calendar.MONTH) +1) + "";
        String sDay = gCal.get(Calendar.DATE) + "";
        String sYear = gCal.get(Calendar.YEAR) + "";

        return sYear + "-" + sMonth + "-" + sDay;
    }

    /**
     * temp must be non-null. A shorter string gets diff+1 spaces, so "abc" at length 5 becomes
     * "abc   " (6 chars). A longer string is cut to length plus one space, so "abcdefg" at 5 gives
     * "abcde ". A string of exactly length is returned without a trailing space.
     */
    public String formatString(String temp, int length) {
        if (temp.length() < length) {
            int diff = length - temp.length();
            for (int i = 0; i <= diff; i++) {
                temp = temp + " ";
            }
        }

        else if (temp.length() > length) {
            temp = temp.substring(0, length) + " ";
        }

        return temp;
    }

    public String getReportBody() {
        int productCount = 0;
        int allProductCount = 0;
        // The LEFT JOIN keeps every listed product even with no sale in the date window, and CASE
        // reports those as 0. The subquery sums each product's quantity over all dates for the To
        // Date column; its SQL NULL reads back as 0 through getInt.
        String sqlQuery = "SELECT p.product_code, p.product_name, " +
                " CASE WHEN rsdo.product_code IS NULL THEN 0 ELSE sum(quantity) END AS product_count, " +
                "(SELECT sum(quantity) FROM epipe..RDStore_sale_detail rsdi" +
                " WHERE p.product_code IN ( " + CFPAYNE_PRODUCT_CODES + " ) AND rsdi.product_code = p.product_code) AS all_product_count" +
                " FROM rdstore_products p LEFT JOIN epipe..RDStore_sale_detail rsdo ON p.product_code = rsdo.product_code" +
                " AND ((completion_date BETWEEN '" + getYesterdaysDate() + "' AND '" + getTodaysDate() + "' )) " +
                "WHERE p.product_code IN ( " + CFPAYNE_PRODUCT_CODES + " ) " +
                "GROUP BY p.product_code, p.product_name, rsdo.product_code " +
                "ORDER BY p.product_code ";

        ResultSet resultset = null;
        // Column widths 12, 55, 12 and 7 match the row formatting below, and each padded cell is
        // one character wider than its width.
        String reportBody = formatString("SKU Number", 12) +
                formatString("Product Name", 55) +
                formatString("Daily Count", 12) +
                formatString("To Date", 7) +
                "\n";

        try {
            // When conn is null the loop is skipped, and the body is just the header and a Total
            // line of zeros.
            if (conn != null) {

                Statement statement = conn.createStatement();
                resultset = statement.executeQuery(sqlQuery);

                while (resultset.next()) {
                    reportBody += formatString(resultset.getString("product_code"), 12) +
                            formatString(resultset.getString("product_name"), 55) +
                            formatString(resultset.getString("product_count"), 12) +
                            formatString(String.valueOf(resultset.getInt("all_product_count")), 7) +
                            "\n";

                    // Running totals for the Total line; getInt turns a SQL NULL into 0.
                    productCount += resultset.getInt("product_count");
                    allProductCount += resultset.getInt("all_product_count");
                }
            }
        } catch (SQLException sqle) {
            writeLog("run", "SQLException: " + sqle.getMessage());
            reportQueryFailed = true;
        } finally {
            //cleanup and return connection
            database.dbClose();
            // The database is closed and conn cleared even on success, so nothing can use this
            // connection after the report is built.
            conn = null;
        }

        // The label width of 68 pads "Total" to 69 characters, the combined width of the SKU (13)
        // and Product Name (56) cells, so the totals line up under Daily Count and To Date.
        reportBody += formatString("Total", 68) +
                formatString(String.valueOf(productCount), 12) +
                formatString(String.valueOf(allProductCount), 7);

        return reportBody;
    }

    public void run() {

        boolean success = false;
        PropertySet ps;
        int fulfillmentChannelID;

        //
        // check whether we are running stand alone
        //
        if (runStandAlone) {
            // A missing or non-numeric fulfillmentChannelID throws NumberFormatException before
            // the try block.
            ps = getTestPropertySet();
            fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
        } else {
            ps = getPropertySet();
            fulfillmentChannelID = getFulfillmentChannelID();
        }

        try {
          // get reference email information
          if (conn != null) {
            // Parameter 1 is the return code and parameter 2 the channel id in; parameters 3 to 6
            // are outputs, of which only 3, 4 and 5 are read.
            CallableStatement statement = conn.prepareCall("{? = call sp_get_summary_email_info (?, ?, ?, ?, ?)}");

            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.registerOutParameter(3, java.sql.Types.VARCHAR); //Recipient string
            statement.registerOutParameter(4, java.sql.Types.VARCHAR); //Sender
            statement.registerOutParameter(5, java.sql.Types.VARCHAR); //Subject
            statement.registerOutParameter(6, java.sql.Types.VARCHAR);


            statement.setInt(2, fulfillmentChannelID);

            statement.execute();

            int ret_code = statement.getInt(1);

            // A non-negative return code means the email settings were found.
            success = ret_code >= 0;

            // now send the email out
            if (success) {

                String recipients = statement.getString(3);
                String sender = statement.getString(4);
                String subject = statement.getString(5);
                // The outputs above must be read first, because getReportBody closes the
                // connection this statement uses.
                String body = getReportBody();

                // If the report query failed, the && short-circuits and no email is sent.
                success = !reportQueryFailed && sendEmailMessage(ps, recipients, sender, subject, body);

            }

          }
          else {
              writeLog("run", "Error:  Connection returned is null");
          }

        } catch (SQLException sqle) {
            writeLog("run", "SQLException: " + sqle.getMessage());
        } finally {

            //cleanup and return connection
            database.dbClose();
            // Repeats the close done inside getReportBody when the email path ran; it also covers
            // the path where the stored procedure failed.
            conn = null;

        }

        //
        // check whether we are running stand alone
        //
        if (runStandAlone) {
            // Stand-alone runs print the result instead of reporting to the pipeline through
            // completed.
            System.out.println("Completed: " + success);
        } else {
            completed(success);
        }

    }

    public void cancel() {
    }


  //Methods for running this file stand alone
  public PropertySet getTestPropertySet() {
    return testPS;
  }
  public void setTestPropertySet(PropertySet inPS) {
    testPS = inPS;
  }

   /**
    * Selects both where run reads its settings (test property set or pipeline) and how it reports
    * its result.
    */
   public boolean runStandAlone = false;

  public boolean getRunStandAlone() {
      return runStandAlone;
  }
  public void setRunStandAlone(boolean standAlone) {
      runStandAlone = standAlone;
  }

  public static void main(String[] args) {

       RDStoreProductReport rdop = new RDStoreProductReport();
       rdop.setRunStandAlone(true);

       // run reads only fulfillmentChannelID from this set; the other values are filled in for
       // stand-alone use.
       PropertySet ps = new PropertySet(202200);
       ps.setValue("startStatusID", "1");
       ps.setValue("processingStatusID", "3200");
       ps.setValue("endStatusID", "700");
       ps.setValue("pipelineID", "202200");
       ps.setValue("stepID", "1201");
       ps.setValue("fulfillmentPipelineID", "202200");
       ps.setValue("fulfillmentChannelID",  "202200");

       rdop.setTestPropertySet(ps);
       rdop.run();
       // Closes the database once more after run has already closed it.
       rdop.destroy();
   }

    public void destroy() {
        //cleanup and return connection
        database.dbClose();
    }

}
