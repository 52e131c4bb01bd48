/*
 * Sends a summary email for a fulfillment channel as one pipeline step. run opens a database
 * connection and calls sp_get_summary_email_template_info, which returns recipients, sender,
 * subject, an attach flag and a template ID. It passes these with the step's PropertySet to
 * sendEmailMessage. That method builds an attribute map holding template parameters, from and
 * reply lists, a dated subject, the recipient list and an optional file attachment, and sends it
 * through EmailSenderClient. Any failure along the way turns the success flag false, and run
 * reports that flag through completed after the connection is closed.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.client.EmailSenderClient;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.File;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

public class SummaryEmailTemplateSender extends PipelineStepProcessor {

    /**
     * A file larger than this many bytes is not attached, and the message is still sent without
     * it.
     */
    public static final long MAX_ATTACH_FILE_SIZE = 4000000L;
    /**
     * Set only through setConnection. run opens and closes its own local connection and does not
     * use this field.
     */
    Connection conn;

    public Connection getConnection() {
        return conn;
    }

    public void setConnection(Connection inConn) {
        this.conn = inConn;
    }

    public ArrayList getArrayListFromString(String list) {
        ArrayList temp = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(list);
        int count = tokenizer.countTokens();
        for (int i=0; i<count; i++) {
            temp.add(tokenizer.nextToken());
        }
        return temp;
    }


    /**
     * Each call opens a fresh Database connection, and the caller is responsible for closing it.
     */
    public Connection getNewConnection() {
        //get a connection to our Commerce Database
        Database tmpDB = new Database();
        tmpDB.dbInit();
        return tmpDB.getConnection();
    }

    public void init() {
        //this is currently a no-op
    }


    /**
     * Only "Y" or "y" gives true. Null, "N" and "yes" all give false.
     */
    public boolean convertBoolean(String value) {
        return (value != null && value.equalsIgnoreCase("Y"));
    }

    /**
     * Builds the template tokens date, filename and linecount, plus any extra tokens named in
     * summaryEmailParams. It then adds sender, subject, recipients and an attachment when one is
     * allowed, and sends the message. It returns true only when init and sendMessage both complete
     * without an EmailException.
     */
    public boolean sendEmailMessage(PropertySet ps, String recipients, String sender, String subject, boolean attach, int emailTemplateId) {

        boolean success = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        String localfilename = ps.getValue("localfilename");
        String remotefilename = ps.getValue("remotefilename");
        String localpath = ps.getValue("localpath");
        String linesInFile = ps.getValue("linesInFile");

        // A missing line count becomes an empty string, because the Hashtable below rejects null
        // values.
        if (linesInFile == null || linesInFile.trim().equals("")) {
            linesInFile = "";
        }

        boolean fileAttach = attach;
        Map tokes = new Hashtable();
        tokes.put("date", "" + sdf.format(new java.util.Date()));
        // Concatenating with "" turns a missing remotefilename into the text "null" instead of a
        // null value.
        tokes.put("filename", "" + remotefilename);
        tokes.put("linecount", linesInFile);

        //add the other parameters added by the parent process step
        String summaryParams = ps.getValue("summaryEmailParams");
        // summaryEmailParams is a comma-separated list of other property names. For example,
        // "orderCount,region" adds two tokens with those properties' values, and an unset property
        // is stored as "" because Hashtable cannot hold null.
        if (summaryParams != null && !summaryParams.trim().equals("")) {
            StringTokenizer st = new StringTokenizer(summaryParams, ",");
            while (st.hasMoreTokens()) {
                String paramName = st.nextToken();
                if (paramName != null) {
                    String paramValue = ps.getValue(paramName);
                    if (paramValue != null) {
                        tokes.put(paramName, paramValue);
                    } else {
                        tokes.put(paramName, "");
                    }
                }
            }
        }

        Map attributes = new HashMap();
        attributes.put("templateId", "" + emailTemplateId);
        attributes.put("parameters", tokes);

        // The sender fills both the from list and the reply list. When the sender is null, neither
        // entry is added.
        if (sender != null) {
            List froms = new ArrayList();
            froms.add(sender);
            attributes.put("froms", froms);
            attributes.put("replies", froms);
        }
        if (subject != null) {
            // The subject gets ", " plus today's date in yyyy-MM-dd form appended.
            attributes.put("subject", subject + ", " + sdf.format(new java.util.Date()));
        }

        attributes.put("recipients", getArrayListFromString(recipients));

        // The path and the file name are joined with no separator between them, so localpath must
        // already end with one.
        if (localpath != null && localfilename != null && !localpath.trim().equals("") && !localfilename.trim().equals("")) {
            java.io.File file = new java.io.File(localpath + localfilename);
            // A file is attached only if the flag is set, the file exists and it is no larger than
            // MAX_ATTACH_FILE_SIZE. For example, a 5,000,000-byte file is left off.
            fileAttach = fileAttach && (file != null) && file.exists() && (file.length() <= MAX_ATTACH_FILE_SIZE);
            if (fileAttach) {
                ArrayList attachments = new ArrayList();
                attachments.add(file);
                attributes.put("attachments", attachments);
            }
        }

        EmailSenderClient esender = new EmailSenderClient();

        try {
            esender.init();
            esender.sendMessage(attributes);
            success = true;
        } catch (EmailException ee) {
            success = false;
            this.writeLog("sendEmailMessage", "EmailException:  " + ee.getMessage());
        } finally {
            // destroy runs after both success and failure. An EmailException raised here is only
            // logged and does not change the result already set.
            try {
                if (esender != null) {
                    esender.destroy();
                }
            } catch (EmailException ee) {
                this.writeLog("sendEmailMessage", "EmailException destroying email sender:  " + ee.getMessage());
            }
        }

        return success;
    }

    public void run() {
        boolean success = false;

        //get the pipeline id and fulfillment channel id
        int globalProcessId = getPipelineID();
        int fulfillmentChannelID = getFulfillmentChannelID();

        //get a connection to our Commerce Database
        Connection conn = null;

        try {
            conn = getNewConnection();

            if (conn != null) {
                //fire up a stored procedure call
                CallableStatement stmt = conn.prepareCall("{? = call sp_get_summary_email_template_info (?, ?, ?, ?, ?, ?)}");

                //Set parameters
                stmt.registerOutParameter(1, java.sql.Types.INTEGER);
                // Index 1 is the return code and index 2 is the channel ID input. Indexes 3 to 6
                // return recipients, sender, subject and the attach flag as VARCHAR, and index 7
                // returns the template ID.
                stmt.registerOutParameter(3, java.sql.Types.VARCHAR);
                stmt.registerOutParameter(4, java.sql.Types.VARCHAR);
                stmt.registerOutParameter(5, java.sql.Types.VARCHAR);
                stmt.registerOutParameter(6, java.sql.Types.VARCHAR);
                stmt.registerOutParameter(7, java.sql.Types.INTEGER);

                stmt.setInt(2, fulfillmentChannelID);

                //execute and check for errors
                stmt.execute();
                // A negative return code means failure, and in that case the other out parameters
                // are never read.
                int ret_code = stmt.getInt(1);

                if (ret_code >= 0) {
                    success = true;
                } else {
                    success = false;
                }

                //if we're still successful, then proceed
                if (success) {

                    //get the other out parameters
                    String recipients = stmt.getString(3);
                    String sender = stmt.getString(4);
                    String subject = stmt.getString(5);
                    boolean attachFile = convertBoolean(stmt.getString(6));
                    int emailTemplateId = stmt.getInt(7);

                    //if there were no errors proceeding this point,
                    //then contact the email server
                    PropertySet ps = getPropertySet(conn);
                    // getPropertySet is given the open connection, so it has to run before the
                    // finally block closes that connection.
                    success = sendEmailMessage(ps, recipients, sender, subject, attachFile, emailTemplateId);
                }
            } else {
                this.writeLog("run", "Error:  Connection returned is null");
                success = false;
            }
        } catch (SQLException sqle) {
            this.writeLog("run", "SQLException: " + sqle.getMessage());
            success = false;
        } finally {
            try {
                if (conn != null) {
                    conn.close();
                }
            } catch (SQLException sqle2) {
                this.writeLog("run", "SQLException while closing connection:  " + sqle2.getMessage());
            }
        }
        // Reached after the connection has been closed, whether the step succeeded or not.
        completed(success);
    }

    public void cancel() {
    }
}
