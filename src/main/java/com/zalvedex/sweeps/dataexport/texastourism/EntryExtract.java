/*
 * Exports sweepstakes entries for two sites into a dated fixed-width text file, resuming after the
 * last entry id saved by the previous run. main calls createEntryFile once per site.
 * createEntryFile picks the site's codes and event id, opens the output file, writes a header
 * line, reads the saved id, copies it to a backup file and hands the writer to writeEntries.
 * writeEntries queries newer entries in id order, checks each one's opt status in the registration
 * database through getUserOptStat, and formats opted-in rows with writeEntryRecord. It then
 * rewrites the saved id so the next run starts after the last row written.
 */
package com.zalvedex.sweeps.dataexport.texastourism;

import com.zalvedex.sweeps.SweepsEntry;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.file.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class EntryExtract {

    /**
     * Passed to getUserOptStat as user_preference_id when deciding whether an entry is exported.
     */
    static int TEXAS_TRAVEL_GUIDE_PREF = 300;
    /**
     * Per-site values chosen in createEntryFile: the sep_id filters the entry query, while the ad
     * and source codes are written into every record for that site.
     */
    public static int RD_SEPID = 51500;
    public static int EDWRR_SEPID = 26420;
    
    public static int TEXAS_TOURISM_PREF = 300;
    /**
     * Compared with the opt_status_id found for preference 300.
     */
    public static int OPT_IN = 2;
    public static String RD_SOURCE_CODE = "RSCFHRDA01";
    public static String RD_AD_CODE = "USSP12";
    public static String EDWRR_SOURCE_CODE = "RSCFHEDR01";
    public static String EDWRR_AD_CODE = "PLMR08";
    public static String CHECK_OPT_IN = null;
    /**
     * Appended directly to the upper path from the command line, so that argument needs its
     * trailing separator. The export file and both saved-id files live in this folder.
     */
    public static String lowerPath = "qly//sweeps//texastourism//";

    /**
     * Reads every line and keeps the last parsed value, so a file holding "100" then "250" returns
     * 250. An empty file leaves the result at 0, which makes writeEntries export all entries for
     * the event. A line that is not a whole number throws NumberFormatException, which is not
     * caught here.
     */
    public int getLastEntrySent(String lastEntryFile) {
        int lastSeId = 0;
        FileReader fr = null;
        BufferedReader br = null;
        boolean fileClosed = false;
        String line = null;
        try {
            FileUtils.assureFile(lastEntryFile);
            fr = new FileReader(lastEntryFile);
            br = new BufferedReader(fr);
            while (br.ready()) {
                line = br.readLine();
                lastSeId = Integer.valueOf(line);
            }                                                
        } catch (FileNotFoundException e) {
            // if no lastEntry file exist, start from entryid 0
            lastSeId = 0;
        } catch (IOException e1) {
           e1.printStackTrace();
        } finally {
           if (!fileClosed && br != null) {
           try {
            br.close();
           } catch (IOException e2) {
            e2.printStackTrace();
          }
         }
        }
        return lastSeId;
    }
    
    /**
     * Replaces the whole file with the id as decimal text and no line break, the one-line form
     * getLastEntrySent reads back. An IOException is printed and not passed on to the caller.
     */
    public void writeLastEntrySent(String lastEntryFile, int seId) {
        OutputStreamWriter osw = null;
        FileOutputStream fos = null;
        BufferedWriter bfw = null;
        boolean fileClosed = false;
        try {
            FileUtils.assureFile(lastEntryFile);
            fos = new FileOutputStream(lastEntryFile);
            osw = new OutputStreamWriter(fos);
            bfw = new BufferedWriter(osw);
            bfw.write(String.valueOf(seId));
        } catch (IOException e1) {
            e1.printStackTrace();            
        } finally {
            if (!fileClosed && bfw != null) {
                try {
                    // Closing the buffered writer flushes the id to the file; until then the text
                    // may sit only in the buffer.
                    bfw.close(); 
                } catch (IOException e) {  
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Example: with lastSeId 100 and rows 101 (status 2), 102 (status 0) and 103 (status 2),
     * records for 101 and 103 are written and 103 is saved. If the lookup for 103 had returned -1,
     * the loop would stop after 101, save 101, and read 102 and 103 again next run. A SQLException
     * skips the save, so the file keeps the id it held before this run.
     */
    public void writeEntries(int sepId, int lastSeId, String adCode, String sourceCode, BufferedWriter bfw, String lastEntryFile) {
        Database db;
        Connection conn = null;
        SweepsEntry entry = null;        
        PreparedStatement statement;
        ResultSet rs = null;
        boolean entriesReturned = false;
        int optStatTransId = 0;
        int optinValue = 0;
        try {
            db = new Database();
            db.dbInit(Database.SWEEPS);
            conn = db.getConnection();
            // when lastSeId = 0, return every entry for this sepid;
            // otherwise, return entries with entryId > lastSeId
 
            System.out.println("SQL::::" + "SELECT se.se_id, se.first_name, se.last_name, se.address1, se.address2, " +
                    "se.city, se.state, se.zip, se.email, se.opt_status_transaction_id, se.create_datetime " +  
                   "FROM sweeps.dbo.SweepsEntry se " +
                    "WHERE se.sep_id = ? AND se.se_id > ? " +
                    "ORDER BY se.se_id");
            // The ascending ORDER BY makes the last row written the highest id written, which is
            // the id saved after the loop.
            statement = conn.prepareStatement("SELECT se.se_id, se.first_name, se.last_name, se.address1, se.address2, " +
                    "se.city, se.state, se.zip, se.email, se.opt_status_transaction_id, se.create_datetime " +  
                   "FROM sweeps.dbo.SweepsEntry se " +
                    "WHERE se.sep_id = ? AND se.se_id > ? " +
                    "ORDER BY se.se_id");
            
            statement.setInt(1, sepId);
            statement.setInt(2, lastSeId);
            rs = statement.executeQuery();
            // One SweepsEntry is reused for every row. Each field is overwritten before
            // writeEntryRecord, and after the loop the object still holds the last written row,
            // whose id is saved below.
            entry = new SweepsEntry();
            while (rs.next()) {  
                optStatTransId = rs.getInt("opt_status_transaction_id");                
                System.out.println("optStatTransId:::::" + optStatTransId);
                // Only rows whose opt status for preference 300 equals OPT_IN (2) are written. A
                // transaction with no row for that preference reads as 0 and is skipped. A failed
                // lookup (-1) stops the run so the last id is not advanced past this entry.
                int optStat = getUserOptStat(optStatTransId, TEXAS_TRAVEL_GUIDE_PREF);
                if (optStat < 0)
                    break;
                if (optStat == OPT_IN) {
                    entriesReturned = true;
                    // Status for this transaction without the preference filter; it is used only
                    // in the log line below.
                    optinValue = getUserOptStat(optStatTransId);
                    System.out.println("optStatTransId  &&&& OPT_IN:::::" + optStatTransId + "****" + optinValue);
                    
                    entry.setSweepsEntryId(rs.getInt("se_id"));
                    entry.setFirstName(rs.getString("first_name")); 
                    entry.setLastName(rs.getString("last_name"));
                    entry.setAddress1(rs.getString("address1"));
                    entry.setAddress2(rs.getString("address2")); 
                    entry.setCity(rs.getString("city")); 
                    entry.setState(rs.getString("state"));
                    entry.setZipCode(rs.getString("zip"));
                    entry.setEmailAddress(rs.getString("email"));
                    entry.setOptStatusTransactionId(rs.getInt("opt_status_transaction_id"));
                    entry.setCreateDateTime(rs.getTimestamp("create_datetime"));
                    writeEntryRecord(entry, adCode, sourceCode, bfw);
                }
            }
            
            // write the last Entry Id that has been extracted to lastEntry txt file
            // for next time use
            if (entriesReturned)
                writeLastEntrySent(lastEntryFile, entry.getSweepsEntryId());
            else
                writeLastEntrySent(lastEntryFile, lastSeId);

            rs.close();
            statement.close();
            db.dbClose();
            conn = null;
        } catch (SQLException e) {
            e.getMessage();
            e.printStackTrace();
        }
    }
        
    /**
     * Opens and closes its own connection on every call, and it is called once or twice per entry
     * row. Returns 0 when no status row matches and -1 when the query fails.
     */
    public int getUserOptStat(int optStatTransId, int userPrefId) {
        Database db;   
        Connection conn = null;    
        PreparedStatement statement;
        ResultSet rs = null;
        int optStatId = 0;
        try {
            db = new Database();
            db.dbInit(Database.REGISTRATION);
            conn = db.getConnection();
            statement = conn.prepareStatement("SELECT opt_status_id " +
                                              "FROM registration.dbo.email_address_opt_status " +
                                              "WHERE opt_status_transaction_id = ? " + 
                                              "AND user_preference_id = ? ");
            statement.setInt(1, optStatTransId);
            statement.setInt(2, userPrefId);
            rs = statement.executeQuery();
            // Only the first matching row is read.
            if (rs.next()) {
                optStatId = rs.getInt("opt_status_id");
            } 
            statement.close();
            db.dbClose();
            conn = null;
       } catch (SQLException e) {
            e.getMessage();
            e.printStackTrace();
            optStatId = -1;
        }
       return optStatId;
    }
    
    /**
     * Same lookup without the preference filter. The query has no ORDER BY, so when the
     * transaction has rows for several preferences the database decides which comes first. Unlike
     * the two-argument form, a SQLException also yields 0, so a failure and no match look the
     * same.
     */
    public int getUserOptStat(int optStatTransId) {
        Database db;     
        Connection conn = null;
        PreparedStatement statement;
        ResultSet rs = null;
        int optStatId = 0;
        try {
            db = new Database();
            db.dbInit(Database.REGISTRATION);
            conn = db.getConnection();
            statement = conn.prepareStatement("SELECT opt_status_id " +
                                              "FROM registration.dbo.email_address_opt_status " +
                                              "WHERE opt_status_transaction_id = ? ");
            statement.setInt(1, optStatTransId); 
            rs = statement.executeQuery();
            if (rs.next()) {
                optStatId = rs.getInt("opt_status_id");
            }
            statement.close();
            db.dbClose();
            conn = null;
       } catch (SQLException e) {
            e.getMessage();
            e.printStackTrace();
        }
       return optStatId;
    }
        
    /**
     * Builds one fixed-width line per entry, passing each value to fitToSpace with its column
     * width. The blank columns, the country "USA" and the literals "3 ", "1 ", "1  " and "Y " fill
     * positions that carry no entry data. The line always ends with "\n", whatever the platform.
     */
    public void writeEntryRecord(SweepsEntry entry, String adCode, String sourceCode, BufferedWriter bfw) {
        try {
            StringBuffer lineBuf = new StringBuffer();  
            lineBuf.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(entry.getFirstName(), 15, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(entry.getLastName(), 20, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(" ", 10, 0, ' ')); 
            lineBuf.append(CDSTextUtils.fitToSpace(" ", 35, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(entry.getAddress1(), 35, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(entry.getAddress2(), 35, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(entry.getCity(), 30, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(entry.getState(), 2, 0, ' '));
            String zipPlusFour = " ";
            // A zip code shorter than 5 characters is used as it is, and a missing one as a blank.
            String zipCode = entry.getZipCode() == null ? " " : entry.getZipCode();
            // Example: "12345-6789" has length 10, so zip is "12345" and the plus-four is
            // characters 6 to 9, "6789", skipping the separator at index 5. "123456789" has length
            // 9, so the plus-four stays blank.
            String zip = zipCode.length() >= 5 ? zipCode.substring(0, 5) : zipCode;
            if (zipCode.length() == 10)
               zipPlusFour = zipCode.substring(6, 10);
            lineBuf.append(CDSTextUtils.fitToSpace(zip, 5, 0, ' ')); 
            lineBuf.append(CDSTextUtils.fitToSpace(zipPlusFour, 4, 0, ' ')); 
            lineBuf.append(CDSTextUtils.fitToSpace("USA", 30, 0, ' '));
            lineBuf.append(CDSTextUtils.fitToSpace(adCode, 6, 0, ' '));
            lineBuf.append("3 ");
            lineBuf.append(CDSTextUtils.fitToSpace(sourceCode, 10, 0, ' '));
            lineBuf.append("1 ");
            lineBuf.append("1  ");
            // The pattern gives 14 digits and 5 separators, 19 characters, matching the column
            // width. A null create_datetime makes format throw NullPointerException, which is not
            // caught here.
            SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
            lineBuf.append(CDSTextUtils.fitToSpace(df.format(entry.getCreateDateTime()), 19, 0, ' '));          
            lineBuf.append("Y").append(" ");
            bfw.write(lineBuf.toString());            
            bfw.write("\n");
        } catch (IOException e) {
            e.printStackTrace();
        } 
    }
        
    /**
     * For site "RD" the export goes to RD plus today's MMddyyyy plus ".txt", the saved id lives in
     * RDlastEntry.txt, and a copy goes to RDlastEntry_bk.txt. A second run on the same day
     * overwrites that day's export file. A site other than RD or EDWRR leaves both codes null and
     * sepId 0.
     */
    public void createEntryFile(String site, String upperPath) {
       OutputStreamWriter osw = null;
       FileOutputStream fos = null;
       BufferedWriter bfw = null;
       boolean fileClosed = false;
       
       String adCode = null;
       String sourceCode = null;
       int sepId = 0;
       int lastSeId = 0;
       Date dt = new Date();
       SimpleDateFormat df = new SimpleDateFormat("MMddyyyy");
       String filePath = upperPath + lowerPath;
       String fileName = site + df.format(dt) + ".txt";       
       String entryFile = filePath + fileName;
       String lastEntryFile = filePath + site + "lastEntry.txt";
       String lastEntryFileBackup = filePath + site + "lastEntry_bk.txt"; 
       try {
           // determine the correct adcode, source code and sepid for this input site
           if (site.equals("RD")) {
               adCode = RD_AD_CODE;
               sourceCode = RD_SOURCE_CODE;
               sepId = RD_SEPID;
           } else if (site.equals("EDWRR")) {
               adCode = EDWRR_AD_CODE;
               sourceCode = EDWRR_SOURCE_CODE;
               sepId = EDWRR_SEPID;
           } 
           FileUtils.assureFile(entryFile);
           fos = new FileOutputStream(entryFile);
           osw = new OutputStreamWriter(fos);
           bfw = new BufferedWriter(osw);
                      
           // write header of this entry flat file
           bfw.write("RSC_Domestic\n");               
           // The id is read after the header is written but before any rows. It is copied to the
           // backup before writeEntries replaces it, so the backup holds this run's starting
           // point.
           lastSeId = getLastEntrySent(lastEntryFile);
                      
           // backup previous entryid number
           writeLastEntrySent(lastEntryFileBackup, lastSeId);     
           
           // write entry records
           writeEntries(sepId, lastSeId, adCode, sourceCode, bfw, lastEntryFile);
                                  
       } catch (IOException e1) {
           e1.printStackTrace();
       }   finally {
           if (!fileClosed && bfw != null) {
           try {
               // Closing flushes the header and all records; writeEntries does not close the
               // writer it is given.
               bfw.close(); 
           } catch (IOException e) {       
               e.printStackTrace();
           }
       }
          
       }              
    }
       
    /**
     * The sites run one after the other, RD first, then EDWRR, each with its own export file and
     * saved id.
     */
    public static void main(String[] args) {
       try {
           // With no arguments only the usage line is printed and nothing is exported.
           if (args.length < 1)
                System.out.println("Usage: EntryExtract <upper-path, e.g. d://iFtpSvc//epipe//users//>");
           else {                                
                String upperPath = args[0];       
                
                if (args.length > 1 && args[1] != null)                    
                    CHECK_OPT_IN = args[1];
                
                EntryExtract ext = new EntryExtract();                                
                ext.createEntryFile("RD", upperPath);                              
                ext.createEntryFile("EDWRR", upperPath);
           }
       }  catch (Exception e) {
           e.printStackTrace();
       } 
    } 
}
