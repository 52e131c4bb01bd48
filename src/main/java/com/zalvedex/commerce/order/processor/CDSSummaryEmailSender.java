/*
 * Runs as a pipeline step that looks up summary-email settings for its fulfillment channel through
 * a stored procedure and mails a dated summary of a transferred file. The constructor opens a
 * database connection through init, and run uses it to call sp_get_summary_email_info. A
 * non-negative return code leads run to read recipients, sender, subject and an attach flag from
 * the out parameters and pass them to sendEmailMessage. sendEmailMessage reads the file name, path
 * and line count from the step's property set and builds a text part, plus a file part when
 * attaching is asked for and the file is within MAX_ATTACH_FILE_SIZE. It then sends through the
 * SMTP host chosen by server environment.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;
import com.zalvedex.util.ServerIdentity;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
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
 * Sends a summary email message for a file, attaching the file when it is small enough.
 */
public class CDSSummaryEmailSender
        extends PipelineStepProcessor
{
    public static final String SMTPHOST_PROD = "smtp.example";
    public static final String SMTPHOST_STAGING = "smtp.example";
    public static final String SMTPHOST_DEV = "smtp.example";

    /**
     * Limit in bytes, compared with File.length() using <=, so a file of exactly 4000000 bytes is
     * still attached.
     */
    public static final long MAX_ATTACH_FILE_SIZE = 4000000;

    /**
     * Opened once by the constructor through init, and read by run.
     */
    Connection conn;
    public Connection getConnection()
    {
        return conn;
    }
    public void setConnection(Connection inConn)
    {
        this.conn = inConn;
    }

    /**
     * Splits on whitespace, StringTokenizer's default delimiters, so "a@x b@y" gives two addresses
     * while "a@x,b@y" stays one token. An empty or blank string gives an empty array, and any
     * token InternetAddress rejects throws AddressException.
     */
    public InternetAddress[] getAddressListFromString(String list) throws AddressException
    {
        StringTokenizer tokenizer = new StringTokenizer(list);
        // The count is taken before any token is read, so the array size matches the number of
        // tokens.
        int last = tokenizer.countTokens();
        InternetAddress[] temp = new InternetAddress[last];
        for (int i=0; i < last; i++)
        {
            temp[i] = new InternetAddress(tokenizer.nextToken());
        }
        return temp;
    }

    Database database = new Database();

    /**
     * Initializes the shared Database helper and returns its connection; run closes the same
     * helper in its finally block.
     */
    public Connection getNewConnection()
    {
        database.dbInit();
        return database.getConnection();
    }

    public CDSSummaryEmailSender()
    {
        super();
        // The connection is opened at construction, before run is ever called.
        init();
    }

    public void init()
    {
        this.setConnection(getNewConnection());
    }

    /**
     * Only "Y" or "y" gives true; null, empty, "N" or any other text gives false.
     */
    public boolean convertBoolean(String inVal)
    {
        if (inVal != null && inVal.equalsIgnoreCase("Y"))
            return true;
        else
            return false;
    }

    /**
     * Looks up the environment on every call. An exact, case-sensitive "Production" or "Staging"
     * picks that host; null or any other value falls to the dev host.
     */
    public static String getSmtpHost()
    {
        String smtpHost = "";

        ServerIdentity si = new ServerIdentity();
        String env = si.getServerEnvironment();

        if (env != null && env.equals("Production"))
            smtpHost = SMTPHOST_PROD;
        else if (env != null && env.equals("Staging"))
            smtpHost = SMTPHOST_STAGING;
        else // any other environment
            smtpHost = SMTPHOST_DEV;
        return smtpHost;
    }

    public boolean sendEmailMessage(PropertySet ps, String recipients,
             String sender, String subject, boolean attach)
    {
        boolean success = false;
        SimpleDateFormat sdf = new SimpleDateFormat( "MM/dd/yyyy" );
        // Writes mail.smtp.host into the JVM-wide system properties object before the default mail
        // session is fetched.
        Properties properties = System.getProperties();
        properties.put("mail.smtp.host", getSmtpHost());
        Session session = Session.getDefaultInstance(properties, null);
        MimeMessage message = null;
        String localfilename = null;
        String remotefilename = null;
        String localpath = null;
        MimeBodyPart part2 = null;
        // Parsed before the try block, so a missing or non-numeric linesInFile throws
        // NumberFormatException out of this method instead of being logged.
        int count = (Integer.parseInt(ps.getValue("linesInFile")));
        boolean fileAttach = attach;

        try
        {
            localfilename = ps.getValue("localfilename");
            remotefilename = ps.getValue("remotefilename");
            localpath = ps.getValue("localpath");

            message = new MimeMessage(session);
            message.addRecipients(Message.RecipientType.TO, getAddressListFromString(recipients));
            message.addFrom(getAddressListFromString(sender));
            // Appends today's date in MM/dd/yyyy after one space, so the subject from the database
            // always ends with the send date.
            message.setSubject(new StringBuffer().append(subject).append(" ")
              .append(sdf.format(new java.util.Date())).toString() );

            // Create the message part
            MimeBodyPart part1 = new MimeBodyPart();
            // The body repeats the dated subject, then gives the remote file name and the record
            // count taken from linesInFile.
            String text = new StringBuffer().append("\n").append(subject).append(" ")
              .append(sdf.format(new java.util.Date())).append(". \n\nFile Name: ")
              .append(remotefilename).append("\n# of Records:").append(count)
              .append("\n\n").toString();
            //The mechanism that allows embedding an attachment is to define
            //a "multipart" object that aggregates multiple body parts.
            Multipart mp = new MimeMultipart();

            if (attach) // add attachment
            {
                // File holds the attached file
                File file = new File(new StringBuffer().append(localpath)
                  .append(localfilename).toString());
                // Only add if not too large
                fileAttach = ((fileAttach) && (file != null)
                  && (file.length() <= MAX_ATTACH_FILE_SIZE));

                if (fileAttach)
                {
                    text = new StringBuffer().append(text).append("File is attached.").toString();
                    // Create second part
                    part2 = new MimeBodyPart();
                    FileDataSource fds = new FileDataSource(new StringBuffer()
                      .append(localpath).append(localfilename).toString());
                    part2.setDataHandler(new DataHandler(fds));
                    // The attachment is named with the local file name only, without the path.
                    part2.setFileName(localfilename);
                }
                else
                    text = new StringBuffer().append(text)
                      .append("Due to its large size, the file has not been attached.").toString();
            }
            // The contact block is added to every message, whether or not a file was attached.
            text = new StringBuffer().append(text).append("\n\nFor any problems contact: \n")
              .append("Jane Doe  555.010.0100  jdoe@mail.example \n")
              .append("John Roe  555.010.0101  jroe@mail.example\n\n").toString();
            part1.setText(text);
            //Once a "multipart" has been created it can be added as the
            //content of the message
            mp.addBodyPart(part1);

            // part2 is only created when fileAttach is true; the attachment goes after the text
            // part.
            if ((part2 != null) && (fileAttach))
            {
                mp.addBodyPart(part2);
            }

            message.setContent(mp);
            Transport.send(message);

            success = true;
        }
        catch (MessagingException ex)
        {
            // AddressException is a MessagingException, so bad recipient or sender lists also land
            // here and the method returns false.
            writeLog("sendSpecificPartnerMessage",
              new StringBuffer().append("failed to send summary  message : ")
                .append(ex.getMessage()).toString());
            success = false;
        }

        return success;
    }

    public void cancel() {
    }

    public void run()
    {
        boolean success = false;
        CallableStatement cs = null;
        Connection conn = null;
        PropertySet ps = getPropertySet();

        getPipelineID();
        int fulfillmentChannelID = getFulfillmentChannelID();

        try
        {
            conn = getConnection();
            if (conn != null)
            {
                // Out parameters are 1 for the return code and 3 to 6 for recipients, sender,
                // subject and the attach flag; the channel ID is the only input, at position 2.
                cs = conn.prepareCall("{? = call sp_get_summary_email_info (?, ?, ?, ?, ?)}");
                cs.registerOutParameter(1, Types.INTEGER);
                cs.registerOutParameter(3, Types.VARCHAR);
                cs.registerOutParameter(4, Types.VARCHAR);
                cs.registerOutParameter(5, Types.VARCHAR);
                cs.registerOutParameter(6, Types.VARCHAR);
                cs.setInt(2, fulfillmentChannelID);
                cs.execute();

                int ret_code = cs.getInt(1);
                // Any return code of zero or more counts as success; a negative code ends the step
                // without sending mail.
                success = ret_code >= 0 ? true : false;

                if (success)
                {
                    // Retrieve the information required to send email summary
                    String recipients = cs.getString(3);
                    String sender = cs.getString(4);
                    String subject = cs.getString(5);
                    boolean attachFile = convertBoolean(cs.getString(6));

                    // The step's outcome becomes the result of the send.
                    success = sendEmailMessage(ps, recipients, sender, subject,
                      attachFile);

                }//end-if get_info
            }//end-if get_connection
            else {
                writeLog("run","Error:  Connection returned is null");


            }
        }//end try
        catch (SQLException eSQL)
        {
            writeLog("run", new StringBuffer().append("SQLException: ")
              .append(eSQL.getMessage()).toString());
        } finally {
            // Closes the helper's connection whether the call succeeded or threw.
            database.dbClose();
            conn = null;
        } //finally

        // Reports false when the connection is null, on an SQL error, on a negative code or when
        // the send fails.
        completed(success);

    }
}
