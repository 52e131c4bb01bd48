/*
 * Builds and mails a plain-text report of TOHE orders from one source file whose first two ship-to
 * address lines are both empty. The constructor opens a connection into conn. run() uses it to
 * call a stored procedure that returns the recipients, sender and subject for the configured
 * pipeline, then getReportBody() queries the order view and closes the connection. formatString()
 * pads the rows into fixed-width columns, and sendEmailMessage() sends the text through an SMTP
 * host chosen by server environment. Both getReportBody() and run() close the database and null
 * conn, so one instance serves a single run.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.ServerIdentity;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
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

/**
 * Sends a summary email listing TOHE orders that are missing addresses.
 */
public class TOHEMissingAddressEmailSender extends PipelineStepProcessor
{
    //SMTP server constants
    public static final String SMTPHOST_PROD    = "smtp.mailhost.example";
    public static final String SMTPHOST_STAGING = "smtp.mailhost.example";
    public static final String SMTPHOST_DEV     = "smtp.mailhost.example";
    /**
     * Connection opened by init() through getNewConnection(). getReportBody() and run() set it to
     * null after closing the database, so a second run() finds it null and only logs an error.
     */
    Connection conn;
    
    
    /**
     * @return	connection object
     */
    public Connection getConnection()
    {
        return conn;
    }

    
    public void setConnection(Connection inConn)
    {
        conn = inConn;
    }

    /**
     * This function converts an input address string to an InternetAddress
     * object array format required to set the recip property of an email
     * message.
     **/
    public InternetAddress[] getAddressListFromString(String list)  throws AddressException {
        // With no delimiter argument, StringTokenizer splits on whitespace only, so addresses must
        // be space-separated: "a@x b@y" yields two entries, while a comma-separated list stays one
        // token and is parsed whole. An empty or blank string yields an empty array. An unparsable
        // token throws AddressException, a MessagingException subtype, which sendEmailMessage
        // catches.
        StringTokenizer	       tokenizer	=	new StringTokenizer(list);
        int			             count 		=	tokenizer.countTokens();
        InternetAddress[]   	 temp 			= new InternetAddress[count];

        for (int i = 0; i < count; i++) {
            temp[i]	=	new InternetAddress(tokenizer.nextToken());
        }

        return temp;
    }

    /**
     * Owns the underlying connection: dbInit() in getNewConnection() opens it, and dbClose() in
     * getReportBody(), run() and destroy() releases it.
     */
    Database database = new Database();
    PropertySet testPS;
    /**
     * Set only when the report query throws. run() then reports failure and sends no mail, even
     * though getReportBody() still returns text.
     */
    private boolean reportQueryFailed = false;
	/**
	 * @return	returns a newly initialized connection
	 */
    public Connection getNewConnection() {
        database.dbInit();
        return database.getConnection();
    }

    public TOHEMissingAddressEmailSender(){
        init();
    }

    public void init() {          
        setConnection(getNewConnection());
    }
    /**
	 * @return	returns smtp host for the current server environment
	 */
    private String getSmtpHost(){
        String smtpHost = "";
        ServerIdentity si = new ServerIdentity();
        String env = si.getServerEnvironment();
        if(env != null && env.equals("Production"))
        {
           smtpHost = SMTPHOST_PROD;
        }
        else if(env != null && env.equals("Staging")){
          smtpHost = SMTPHOST_STAGING;
        }
        else{
          smtpHost = SMTPHOST_DEV;
        }
        return smtpHost;
    }

    /**
     * This method sends the report body as a plain text email message
     **/
    public boolean sendEmailMessage(PropertySet ps,
                                    String      recipients,
                                    String      sender,
                                    String      subject,
                                    String      body) {

        boolean                 success       = false;
        SimpleDateFormat        sdf           = new SimpleDateFormat("MM/dd/yyyy");
        // The host is written into the JVM-wide system properties, so it stays set for other mail
        // code in the same process. Session.getDefaultInstance returns the process-wide default
        // session, which is built from these properties only when it is first created.
        Properties              properties    = System.getProperties();
        properties.put("mail.smtp.host", getSmtpHost());
        Session                 session       = Session.getDefaultInstance(properties, null);
        MimeMessage             message       = null;

        try {
            message	=	new MimeMessage(session);

            message.addRecipients(Message.RecipientType.TO,
                                  getAddressListFromString(recipients));

            message.addFrom(getAddressListFromString(sender));
            // The send date is appended to the subject in MM/dd/yyyy form, after one space.
            message.setSubject(subject + " " + sdf.format(new Date()));
            MimeBodyPart  part1 = new MimeBodyPart();
            // The body goes in as the single text part of a multipart message rather than as the
            // message's direct content.
            Multipart     mp    = new MimeMultipart();

            part1.setText(body);

            mp.addBodyPart(part1);

            message.setContent(mp);

            Transport.send(message);

            success = true;

        } catch(MessagingException e) {
            // Any addressing or transport failure is logged and becomes a false return. Nothing is
            // rethrown to run().
            writeLog("sendSpecificPartnerMessage",
                     "failed to send summary  message : " + e.getMessage());
            success	=	false;
        }

        return success;
    }
    /**
	 * @return	returns date as year-month-day
	 */
    public String getTodaysDate() {
        GregorianCalendar  gCal  = new GregorianCalendar();
        // Calendar.MONTH counts from 0, hence the +1. Fields are not zero-padded, so month index 2
        // and day 9 give YYYY-3-9.
        String             sMonth = (gCal.get(Calendar.MONTH)+1)+"";
        String             sDay = gCal.get(Calendar.DATE)+"";
        String             sYear = gCal.get(Calendar.YEAR)+"";
        
        return sYear+"-"+sMonth+"-"+sDay ;
    }

    /**
	 * @return	formated string
	 */
    public String formatString(String temp, int length) {
        // Pads or truncates a cell so columns line up. A shorter value gets length minus its
        // length plus one spaces: "CA" at width 6 gets 5 spaces and becomes 7 characters. A longer
        // value is cut to length characters plus one space. A value exactly length characters long
        // is returned unchanged, with no trailing space.
        int    diff = 0;

        // A null column value is treated as an empty string and padded to the width.
        if(temp == null) {
            temp = "";
        }
        if(temp.length() < length) {
            diff = length - temp.length();

            for(int i = 0; i <= diff; i++) {
                temp += " ";
            }
        }
        else if(temp.length() > length) {
            temp = temp.substring(0, length) + " ";
        }

        return temp;

    }

    /**
     * This method runs the sql query and formats it into a text table
     **/
    public String getReportBody(String TOHESourceFile) {
        // Counts fetched rows so that an empty result can be told apart from a report with data.
        int		           rowCount	  = 0;

        // Selects orders of the given source file whose first two address lines are both empty
        // strings, oldest order date first. The eight columns written per row must match the
        // header below in order and width.
        String			       sqlQuery	  = "select ship_to_name, ship_to_address_1, ship_to_address_2, ship_to_address_3, ship_to_city, ship_to_state, ship_to_zip, ship_to_phone_number, order_date, magazine FROM epipe..tohe_vw_orders "
                                               + "WHERE ship_to_address_1 = '' and ship_to_address_2 = '' and source_file = ? "
                                           		 + "order by order_date";
        ResultSet          resultset  = null;

        // The header carries today's date from getTodaysDate(). Header widths equal the widths
        // used for each data row, so the table lines up in a fixed-width font.
        String             reportBody = "TOHE Orders Missing Addresses Processed on "+ getTodaysDate() + ":\n\n";

        reportBody += formatString("Ship to Name", 22) + formatString("Address 1", 15) + formatString("City", 20) + formatString("State", 6) + formatString("zip", 6) + formatString("Phone", 15) + formatString("Order Date", 11) + formatString("Magazine", 26) + "\n";
                      

        try {
            // If conn is already null the loop is skipped, rowCount stays 0 and null is returned,
            // which run() treats as nothing to report.
            if (conn != null) {
                PreparedStatement	statement	  = conn.prepareStatement(sqlQuery);
                statement.setString(1, TOHESourceFile);
                resultset	= statement.executeQuery();

                while (resultset.next())
                {
                    reportBody +=  formatString(resultset.getString("ship_to_name"), 22)
                                 + formatString(resultset.getString("ship_to_address_1"), 15)
                                 + formatString(resultset.getString("ship_to_city"), 20)
                                 + formatString(resultset.getString("ship_to_state"), 6)
                                 + formatString(resultset.getString("ship_to_zip"), 6)
                                 + formatString(resultset.getString("ship_to_phone_number"), 15)
                                 + formatString(resultset.getString("order_date"), 11)
                                 + formatString(resultset.getString("magazine"), 26)
                                 + "\n";
                    rowCount++;
                }
            }

            // Null signals that no rows matched. run() then sends nothing and keeps its success
            // flag.
            if(rowCount == 0) {
                reportBody = null;
            }

        } catch (SQLException e) {
            // On a query failure the null check above is skipped, so the method returns the header
            // plus any rows read so far. Only the flag set here stops run() from mailing that
            // text.
            writeLog("run", "SQLException: " + e.getMessage());
            reportQueryFailed = true;
        }finally{
          // The connection is closed whether or not the query succeeded. For this reason run()
          // must read every stored procedure output before calling this method.
          database.dbClose();
          conn = null;  
        }

        return reportBody;
    }

    //=================================================================================
    /**
     * This implements the job
     **/
    public void run() {

        boolean 			   success	    = false;
        PropertySet          ps;

        if (runStandAlone)
        {
            ps = getTestPropertySet();
        }
        else {
            ps = getPropertySet();
        }

        // Integer.parseInt throws NumberFormatException if MissingAddressPipeline is not a number.
        // That exception is not caught here, so run() ends before completed() is called.
        int MissingAddressPipelineID          = Integer.parseInt(ps.getValue("MissingAddressPipeline"));
        String TOHESourceFile          = ps.getValue("TOHESourceFile");
        System.out.println("TOHE SOURCE FILE:" + TOHESourceFile);

        try {
            if (conn != null) {
                // Parameter 1 is the return code and parameter 2 the pipeline id. Outputs 3 to 5
                // hold the recipients, sender and subject, and output 6 is registered but never
                // read.
                CallableStatement 	statement = conn.prepareCall("{? = call sp_get_summary_email_info (?, ?, ?, ?, ?)}");
                statement.registerOutParameter(1, java.sql.Types.INTEGER);
                statement.registerOutParameter(3, java.sql.Types.VARCHAR);
                statement.registerOutParameter(4, java.sql.Types.VARCHAR);
                statement.registerOutParameter(5, java.sql.Types.VARCHAR);
                statement.registerOutParameter(6, java.sql.Types.VARCHAR);
                statement.setInt(2, MissingAddressPipelineID);
                statement.execute();
                int     ret_code = statement.getInt(1);
                // Any negative return code fails the step without building the report; zero counts
                // as success.
                success = ret_code >= 0;

                if(success) {
                    String	recipients	      = statement.getString(3);
                    String	sender				    = statement.getString(4);
                    String	subject		      	= statement.getString(5);
                    // Outputs 3 to 5 are read before this call because getReportBody() closes the
                    // connection that owns the statement.
                    String  body			      	= getReportBody(TOHESourceFile);
                    System.out.println(body);
                    // A null body (no matching rows) leaves success true and sends nothing.
                    // Otherwise a failed query short-circuits the && so no mail goes out, and the
                    // send result decides the outcome.
                    if(body != null) {
                        success	= !reportQueryFailed && sendEmailMessage(ps, recipients, sender,
                                                       subject, body);
                    }
                }	
            }else {
                writeLog("run", "Error:  Connection returned is null");
            }
        }catch(SQLException e){
            writeLog("run", "SQLException: " + e.getMessage());
        }finally{
          // Runs on every path, including a null connection or a failed procedure call, where
          // getReportBody() never ran.
          database.dbClose();
          conn = null;  
        }

        // Stand-alone runs print the result instead of reporting it to the pipeline through
        // completed().
        if(runStandAlone) {
            System.out.println("Completed: " + success);
        }
        else {
            completed(success);
        }
    }

    public PropertySet getTestPropertySet()
    {
        return testPS;
    }


    public void setTestPropertySet(PropertySet inPS)
    {
        testPS	=	inPS;
    }

    public boolean	runStandAlone	=	false;

    public boolean getRunStandAlone()
    {
        return runStandAlone;
    }


    public void setRunStandAlone(boolean standAlone)
    {
        runStandAlone	=	standAlone;
    }

    public static void main(String[] args)
    {   
        // Runs the step outside the pipeline. The constructor opens the connection, and the
        // property set supplies the pipeline id for the stored procedure and the source file to
        // report on.
        TOHEMissingAddressEmailSender 	        rdop		=	new TOHEMissingAddressEmailSender();
        
        rdop.setRunStandAlone(true);
        PropertySet	ps	=	new PropertySet(202200);

        ps.setValue("startStatusID",        "1");
        ps.setValue("processingStatusID",   "3200");
        ps.setValue("endStatusID",          "700");
        ps.setValue("pipelineID",           "202200");
        ps.setValue("stepID",               "1201");
        ps.setValue("MissingAddressPipeline",  "202121");

        ps.setValue("fulfillmentChannelID",	"202200");
        ps.setValue("TOHESourceFile", "D:\\ftproot\\international\\United_States\\TOHE\\ToCDS\\sample_file_with_pricetypes.txt.20060606034155");
        rdop.setTestPropertySet(ps);

        rdop.run();
        rdop.destroy();
    }

    public void cancel() {
    }

    /**
     * Closes the database held by this instance; main calls it after run().
     */
    public void destroy() {
        database.dbClose();
    }
}
