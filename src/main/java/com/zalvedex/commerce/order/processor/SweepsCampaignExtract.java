/*
 * Writes tab-separated extract files of assigned sweepstakes numbers, one file for each finished
 * campaign of a configured application. run reads FILE_PATTERN and APPLICATION_ID from the step
 * properties. It aborts with completed(false) if either is missing or the ID is not numeric;
 * otherwise it calls queryAndCreateFile and turns any exception into failure. queryAndCreateFile
 * lists campaigns whose end date has passed, skips any whose file already exists, and pages
 * through NUMBERS_QUERY in blocks keyed on the last participant_sweeps_number_id. Each row becomes
 * one line written by printline. Each file's row total is then compared with COUNT_QUERY.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;

import javax.mail.MessagingException;

public class SweepsCampaignExtract extends PipelineStepProcessor {
    /**
     * Totals every participant number of the campaign with no status, email or address condition,
     * unlike NUMBERS_QUERY. Any rows that NUMBERS_QUERY leaves out therefore make the
     * end-of-campaign comparison fail.
     */
    private final static java.lang.String COUNT_QUERY = "select count(*) from participant_sweeps_number psn inner join sweeps_number sn on (sn.sweeps_number_id = psn.sweeps_number_id and campaign_id = ?)";
    /**
     * Returns only campaigns whose end_date is before the database's current time, newest first,
     * so the most recently finished campaign is handled first.
     */
    private final static java.lang.String CAMPAING_QUERY = "SELECT CAMPAIGN_ID FROM [sweeps_international].[dbo].[CAMPAIGN] where [application_id] = ? and end_date < getdate() order by end_date desc ";
    /**
     * The inner query takes at most 1000 rows, ordered by ascending participant_sweeps_number_id,
     * from rows with an id above the second parameter. For each participant it keeps the latest
     * email effective date, the highest postal_address_id among type 20 addresses and the highest
     * type 6 phone_number_id. The outer query joins back to fetch those rows. The parameters are
     * the campaign ID, then the last id already written.
     */
    private final static java.lang.String NUMBERS_QUERY =
            "select q.participant_sweeps_number_id, q.participant_id, q.sweeps_number_id, q.sweeps_number, " +
            "q.campaign_id, q.campaign_name, q.prize, q.currency, q.postal_address_id, pa.first_name, " +
            "pa.last_name, pa.title, pa.address1, pa.address2, pa.address3, pa.address4, pa.city, " +
            "pa.country_code, pa.subdivision_code, pa.zip, ph.phone_number, sub.subdivision_name_1, " +
            "q.start_date, q.end_date, q.claim_code_number, q.creation_date, re.email_address from  " +
            "(select top 1000 psn.participant_sweeps_number_id, psn.participant_id, sn.sweeps_number_id, sn.sweeps_number,c.campaign_id, " +
            "c.campaign_name, c.prize, c.currency, c.start_date, c.end_date, cc.claim_code_number, psn.creation_date, " +
            "max(e.effective_date) as effective_date, max(postal_address_id) as postal_address_id, " +
            "max(pn.phone_number_id) as phone_number_id from participant_sweeps_number psn inner join " +
            "sweeps_number sn on (sn.sweeps_number_status_id = 1 and sn.sweeps_number_id = psn.sweeps_number_id) " +
            "inner join campaign c on (c.campaign_id = sn.campaign_id) " +
            "inner join registration..email e on (e.member_id = psn.participant_id) and (e.effective_date <= getdate() )" +
            "join registration.dbo.postal_address a  on a.member_id = psn.participant_id and a.address_type_id = 20 and a.effective_date <= getdate()" +
            "left join registration.dbo.phone_number pn on pn.member_id = psn.participant_id and phone_number_type_id = 6  " +
            "left join claim_code cc on (psn.claim_code_id = cc.claim_code_id)" +
            "where c.campaign_id = ? and psn.participant_sweeps_number_id > ? group by " +
            "psn.participant_sweeps_number_id, psn.participant_id, sn.sweeps_number_id, sn.sweeps_number," +
            "c.campaign_id, c.campaign_name, c.prize, c.currency, c.start_date, c.end_date, " +
            "cc.claim_code_number, psn.creation_date order by psn.participant_sweeps_number_id asc) q " +
            "join registration..email re on re.member_id = q.participant_id and re.effective_date = q.effective_date " +
            "left outer join registration..postal_address pa on pa.postal_address_id = q.postal_address_id " +
            "left outer join registration..phone_number ph on ph.phone_number_id = q.phone_number_id " +
            "left outer join registration..subdivision sub on sub.subdivision_code = pa.subdivision_code";

    public SweepsCampaignExtract() {
    }

    public void run() {

        writeLog("run", "Just started");
        //get the property set object for local processor specific params
        PropertySet propertySet = getPropertySet();

        String filePattern = propertySet.getValue("FILE_PATTERN");
        // A null or empty pattern aborts the step. The pattern is a MessageFormat pattern in which
        // {0} receives the campaign ID.
        if (filePattern == null | "".equals(filePattern)) {
            writeLog("run", "Aborting, the property FILE_PATTERN is not configured");
            completed(false);
            return;
        } else {
            writeLog("run", "Read property FILE_PATTERN : " + filePattern);
        }

        String applicationIdStr = propertySet.getValue("APPLICATION_ID");
        int applicationId;
        if (applicationIdStr == null | "".equals(applicationIdStr)) {
            writeLog("run", "Aborting, the property APPLICATION_ID is not configured");
            completed(false);
            return;
        } else {
            // A non-numeric value such as "abc" aborts the step before any database work is done.
            try{
                applicationId = Integer.parseInt(applicationIdStr);
            }catch(NumberFormatException e){
                writeLog("run", "Aborting, the property APPLICATION_ID is not a valid number");
                completed(false);
                return;                
            }
            writeLog("run", "Read property APPLICATION_ID : " + applicationIdStr);
        }


        boolean success;
        try {
            success= queryAndCreateFile(applicationId, filePattern);
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            writeLog("run", "sqle:" + sqle.getMessage());
            logException("run", sqle);
            success = false;
        } catch (MessagingException me) {
            me.printStackTrace();
            writeLog("run", "me:" + me.getMessage());
            logException("run", me);
            success = false;
        } catch (IOException ioe) {
            ioe.printStackTrace();
            writeLog("run", "ioe:" + ioe.getMessage());
            logException("run", ioe);
            success = false;
        } catch (RuntimeException re){
            re.printStackTrace();
            writeLog("run", "re:" + re.getMessage());
            logException("run", re);
            success = false;
        }

        completed(success);
    }

    private boolean queryAndCreateFile(int appId, String filenameMsg) throws SQLException, MessagingException, IOException {
        boolean result = true;
        Database database = new Database();
        // Extracts read from the INTERNATIONAL_SWEEPS database rather than the default one.
        database.dbInit(Database.INTERNATIONAL_SWEEPS);
        java.sql.Connection connection = database.getConnection();
        writeLog("queryAndCreateFile", "Got connection");

        //// get CAMPAING_QUERY list
        PreparedStatement campPs = connection.prepareStatement(CAMPAING_QUERY);
        campPs.setInt(1, appId);
        ResultSet campRs = campPs.executeQuery();
        // If no campaign has finished, the method returns false and run reports the step as
        // failed.
        if (!campRs.next()) {
            writeLog("queryAndCreateFile", "No finished campaign for id " + appId);
            return false;
        }
        // A do-while is used because the first campaign row was already consumed by the next call
        // above.
        do {
            int campaingId = campRs.getInt("CAMPAIGN_ID");
            writeLog("queryAndCreateFile", "Generating for campaign with id " + campaingId);
            // MessageFormat formats the Integer with the default locale's number format. With
            // main's pattern, campaign 62 gives extract_test_62.txt, but an ID such as 1234 is
            // printed with grouping, for example as 1,234 in an English locale.
            String filename = MessageFormat.format(filenameMsg, new Integer(campaingId));
            File file = new File(filename);
            // An existing file marks a campaign as already extracted, so a rerun skips it. The
            // file is written under a ".tmp" name and takes its own name once complete, so a
            // campaign whose run failed halfway is written again.
            if (file.exists()) {
                writeLog("queryAndCreateFile", "File " + filename + " already exist skipping campaign");
                continue;
            }
            File tmpFile = new File(filename + ".tmp");
            // The writer uses the platform default charset, because OutputStreamWriter is created
            // without one.
            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tmpFile))));
            writeLog("queryAndCreateFile", "Created " + filename);
            //// count query
            PreparedStatement ps = connection.prepareStatement(COUNT_QUERY);
            ps.setInt(1, campaingId);
            ResultSet rs = ps.executeQuery();
            if (rs.next()) {
                int assignedSweepsNumbersCount = rs.getInt(1);
                rs.close();
                ps.close();
                writeLog("queryAndCreateFile", "Assigned sweeps numbers " + assignedSweepsNumbersCount);

                //// numbers query, read in blocks of rows after maxId
                int count = 0;
                // maxId starts at 0, so the first block takes the lowest ids above 0.
                long maxId = 0;
                int localCount;
                // The loop ends only when a query returns no rows. For example, 2,500 rows are
                // read in blocks of 1000, 1000 and 500, and an empty fourth query ends it.
                for (;;) {
                    ps = connection.prepareStatement(NUMBERS_QUERY);
                    ps.setInt(1, campaingId);
                    ps.setLong(2, maxId);
                    rs = ps.executeQuery();
                    if (!rs.next()) {
                        break;
                    }
                    localCount = 0;
                    do {
                        localCount += 1;
                        printline(rs, out);
                        // Rows arrive in ascending id order, so maxId ends as the last row's id,
                        // and the next block starts just after it.
                        maxId = Math.max(maxId, rs.getLong("participant_sweeps_number_id"));
                    } while (rs.next());
                    rs.close();
                    ps.close();
                    count += localCount;
                    writeLog("queryAndCreateFile", "Number proceed in block " + localCount);
                    writeLog("queryAndCreateFile", "Total proceed " + count);
                    writeLog("queryAndCreateFile", "Max id  " + maxId);
                }
                // These are the result set and statement of the final empty query, which the break
                // left open.
                rs.close();
                ps.close();
                out.close();
                // The temporary file takes its final name only after the writer is closed, which
                // is what lets the existence check above treat that file as complete.
                tmpFile.renameTo(file);
                // A count mismatch marks the whole run as failed, but the file is kept and the
                // remaining campaigns are still processed.
                if (count != assignedSweepsNumbersCount) {
                    writeLog("queryAndCreateFile", "Count not macth : selected  " + assignedSweepsNumbersCount + " proceed " + count);
                    result = false;
                }
            } else {
                writeLog("queryAndCreateFile", "No count for campain " + campaingId + " !!!!");
                rs.close();
                ps.close();
            }
        } while (campRs.next());
        campRs.close();
        campPs.close();

        return result;
    }

    /**
     * Writes one tab-separated line in this order: creation timestamp, title, last name, first
     * name, email, address3, address2, address1, city, zip and claim code. Only address3 and
     * address2 pass through cleanNull, so a null in any other column is printed as the text
     * "null".
     */
    private void printline(ResultSet rs, PrintWriter out) throws SQLException {
        out.print(rs.getTimestamp("creation_date"));
        out.print("\t");
        out.print(rs.getString("title"));
        out.print("\t");
        out.print(rs.getString("last_name"));
        out.print("\t");
        out.print(rs.getString("first_name"));
        out.print("\t");
        out.print(rs.getString("email_address"));
        out.print("\t");
        out.print(cleanNull(rs.getString("address3")));
        out.print("\t");
        out.print(cleanNull(rs.getString("address2")));
        out.print("\t");
        out.print(rs.getString("address1"));
        out.print("\t");
        out.print(rs.getString("city"));
        out.print("\t");
        out.print(rs.getString("zip"));
        out.print("\t");
        out.println(rs.getString("claim_code_number"));

    }

    private static String cleanNull(String s) {
        if (s == null) {
            return "";
        }
        return s;
    }

    public void cancel() {
        //this is currently a no-op
    }

    /**
     * Prints only the message to standard output and drops the method name. This applies to every
     * log call in this class, including those in queryAndCreateFile.
     */
    public void writeLog(String method, String message) {
        System.out.println(message);
    }

    /**
     * Calls queryAndCreateFile directly for application 62 with a local file pattern, bypassing
     * run's property checks and never calling completed.
     */
    public static void main(String[] argv) throws Exception {
        new SweepsCampaignExtract().queryAndCreateFile(62, "d:\\tmp\\extract_test_{0}.txt");
    }
}
