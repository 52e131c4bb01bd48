/*
 * Re-encrypts stored credit card data in three passes that run drives in order.
 * getCCDatatobeUpdated reads up to firstTimeUpdtLimit rows whose key_index is in a configured list
 * into a map keyed by record id. updateCCDataInMemory decrypts each record's card number, expiry
 * month and year with its stored key index and encrypts them again into a second map.
 * updateCCDataInDB writes that map back as one batch on a connection with auto-commit off, and
 * inserts audit rows through updateAuditRecord before it commits; an audit failure rolls the batch
 * back. Every connection comes from one shared Database field that each getNewConnection call
 * passes to dbInit again.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.CryptClient.CreditCardInfo;
import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Reads ChangeOne credit card data stored under the configured key indexes,
 * decrypts the card number, expiry month and year, encrypts them again with
 * the current key, writes the result back to the ChangeOne database and
 * records an audit entry for every updated row.
 */
public class COProfileCCDataUpdater extends PipelineStepProcessor {

    /**
     * Upper bound on rows read per run. The counter is checked after the row is stored, so with
     * 1000 exactly 1000 records reach the map even when more rows match. Being static, it is
     * shared by every instance.
     */
    private static int firstTimeUpdtLimit = 1000;  // To restrict for each run.

    /**
     * Single helper reused for every connection this step opens. getNewConnection re-initialises
     * it on each call, and getCCDatatobeUpdated and updateAuditRecord call dbClose on it in their
     * finally blocks.
     */
    Database database = new Database();

    /**
     * Calls dbInit with the given database number and returns the helper's connection. The numbers
     * used here, 2 for the card data and 17 for the audit table, are passed through unchanged.
     */
    public java.sql.Connection getNewConnection(int dbName)
    {
        database.dbInit(dbName);
        return database.getConnection();          
    }

    /**
     * When true, run reads its IDs from testPropertySet and skips completed; main leaves it false.
     */
    public boolean runStandAlone = false;
    public boolean getRunStandAlone()
    {
        return runStandAlone;
    }
    public void	setRunStandAlone(boolean standAlone)
    {
        runStandAlone = standAlone;
    }

    /**
     * Settings for stand-alone runs, read only when runStandAlone is true.
     */
    PropertySet testPropertySet;
    public PropertySet getTestPropertySet()
    {
        return testPropertySet;
    }
    public void	setTestPropertySet(PropertySet inPS)
    {
        testPropertySet = inPS;
    }                

    /* (non-Javadoc)
     * @see com.zalvedex.util.PipelineStepProcessor#run()
     */
    public void run() 
    {
        Connection dataConn = null;
        boolean success = false;

        int pipelineID;
        int startStatusID;
        int processingStatusID;
        int endStatusID;
        int fulfillmentChannelID;
        int stepID;
        String keyIndexes = null;

        // Pipeline mode takes the IDs from the base class. In either branch keyIndex is read from
        // a property set.
        if (!getRunStandAlone())
        {
            PropertySet ps = getPropertySet();
            pipelineID = getPipelineID();
            startStatusID = getStartStatusID();
            processingStatusID = getProcessingStatusID();                        
            endStatusID = getEndStatusID();
            fulfillmentChannelID = getFulfillmentChannelID();
            stepID = getStepID();    
            keyIndexes = ps.getValue("keyIndex");

        } 
        else 
        {
            PropertySet ps = getTestPropertySet();
            // In stand-alone mode each of the six ID values must be an integer string. A bad value
            // throws NumberFormatException here, outside the try, and the exception escapes run.
            pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));                        
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));    
            keyIndexes = ps.getValue("keyIndex");                            
        }
        // Wraps the comma separated list in parentheses so it can follow the SQL in operator:
        // keyIndex 3,5 becomes (3,5).
        String keyIndexRange = new StringBuffer().append("(").append(keyIndexes).append(")").toString();
        HashMap ccDataTobeUpdated = new HashMap();
        // Filled by updateCCDataInMemory with the re-encrypted records, under the same ids as
        // ccDataTobeUpdated.
        HashMap ccDataUpdated = new HashMap();
        try
        {
            // read ChangeOne credit card and key index data to be updated with new algorithm.
            getCCDatatobeUpdated(ccDataTobeUpdated,keyIndexRange, dataConn);
            //Decrypt and encrypt the ChangeOne credit card data in memory only.
            success = updateCCDataInMemory(ccDataTobeUpdated, ccDataUpdated);
            //Update the ChangeOne credit card data in DB.
            success = (success) ? updateCCDataInDB(ccDataUpdated, dataConn) : success;
        }
        catch (SQLException e)
        {
            writeLog("run", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
            e.printStackTrace();
        }
        catch (Exception e)
        {
            writeLog("run", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
            e.printStackTrace();
        }

        // Only pipeline runs report the outcome; stand-alone runs just return.
        if (!getRunStandAlone()) {
            completed(success);
        }

    }

    /**
     * Reads the credit card data stored under the given key indexes from the ChangeOne database,
     * at most firstTimeUpdtLimit rows, into the given map keyed by record id.
     * @param ccDatatobeUpdated map that receives the read records
     * @param keyIndexes parenthesized, comma separated list of key indexes
     * @param dataConn unused, a new connection is opened
     * @throws SQLException
     */
    public void getCCDatatobeUpdated(HashMap ccDatatobeUpdated, String keyIndexes, Connection dataConn) throws SQLException
    {
        
        int rowCount = 0;

        try
        {            
            dataConn = getNewConnection(2);
            // read the records for the given key indexes from the ChangeOne db.
            String readInactiveKeyDataSql = new StringBuffer().append("select id, key_index, cc_number, cc_enc_exp_month, cc_enc_exp_year from changeone.dbo.dps_contact_info where key_index in ")
            .append(keyIndexes).append(" and cc_number is not null and cc_number <> ? and active in  (1,2,4)").toString();

            PreparedStatement statement = dataConn.prepareStatement(readInactiveKeyDataSql);
            // Binds the placeholder in the cc_number <> ? condition, so rows whose card number is
            // stored as an empty string are left out. Only rows with active 1, 2 or 4 are read.
            statement.setString(1, "");
            ResultSet rs = statement.executeQuery();
            while (rs.next()) 
            {   
                // populate the values from changeone to list
                rowCount++;
                CreditCard ccInfo = new CreditCard();
                String id = rs.getString("id");
                ccInfo.setEncCardNumber(rs.getString("cc_number"));
                ccInfo.setEncExpMonth(rs.getString("cc_enc_exp_month"));
                ccInfo.setEncExpYear(rs.getString("cc_enc_exp_year"));
                ccInfo.setKeyIndex(rs.getString("key_index"));
                // Keyed by id, so a repeated id keeps the last row read for it.
                ccDatatobeUpdated.put(id, ccInfo);
                if (rowCount >= firstTimeUpdtLimit) {
                   break;
                }
            }
        } 
        catch (SQLException sqle)
        {
            writeLog("getCCDatatobeUpdated",new StringBuffer().append(" An error occurred in getCCDatatobeUpdated: ").append(sqle.getMessage()).toString());
            // The SQLException is created again with a prefixed message, so callers get the
            // message text but not the original stack trace.
            throw new SQLException(new StringBuffer().append("An error occurred in reading CCDatatobeUpdated: ").append(sqle.getMessage()).toString());
        }
        finally 
        {
            // Runs on success and on failure. dataConn is a copy of the parameter, so clearing it
            // does not touch the caller's variable.
            database.dbClose();   
            dataConn = null;
        }
                
    }

    /**
     * Decrypts each record with its stored key index, re-encrypts it and puts the result under the
     * same id in ccDataUpdated. Returns true only if at least one record was processed, so an
     * empty input map gives false. Any exception from the crypto wrapper stops the loop and leaves
     * the records already done in ccDataUpdated. It is rethrown as a new Exception, so run never
     * reaches the DB write.
     */
    public boolean updateCCDataInMemory(HashMap ccDataTobeUpdated, HashMap ccDataUpdated) 
    throws Exception
    {       
        boolean success = false;
        Iterator itr = ccDataTobeUpdated.keySet().iterator();
        try
        {
           while(itr.hasNext()) 
            {
                String id = (String)itr.next();
                CreditCard ccInfo = (CreditCard)ccDataTobeUpdated.get(id);
                String keyIndex = ccInfo.getKeyIndex();

                // Decrypt with the stored key index
                PCICryptWrapper cryptWrapper = PCICryptWrapper.getInstance();
                String cardNumber = cryptWrapper.decryptText(ccInfo.getEncCardNumber(), keyIndex);
                String encExpMonth = cryptWrapper.decryptText(ccInfo.getEncExpMonth(), keyIndex);
                String encExpYear = cryptWrapper.decryptText(ccInfo.getEncExpYear(), keyIndex);

                // Encrypt again; the card number picks the key index used for the expiry data too.
                CreditCardInfo encCCInfo = cryptWrapper.encryptText(cardNumber, null);
                cardNumber = encCCInfo.getEncText();
                // From here keyIndex holds the index returned with the new card number, and that
                // index is written to key_index.
                keyIndex  = encCCInfo.getKeyIndex();

                encCCInfo = cryptWrapper.encryptText(encExpMonth, keyIndex);
                encExpMonth = encCCInfo.getEncText();

                encCCInfo = cryptWrapper.encryptText(encExpYear, keyIndex);
                encExpYear = encCCInfo.getEncText();

                CreditCard updtdCcInfo = new CreditCard();

                updtdCcInfo.setEncCardNumber(cardNumber);
                updtdCcInfo.setEncExpMonth(encExpMonth);
                updtdCcInfo.setEncExpYear(encExpYear);
                updtdCcInfo.setKeyIndex(keyIndex);

                ccDataUpdated.put(id, updtdCcInfo);
                success = true;
            }
           
        }
        catch (Exception e)
        {
            System.out.println(new StringBuffer().append("An error occurred in updating Changeone data in memory: ").append(e.getMessage()).toString());
            writeLog("deleteInactiveKeys",new StringBuffer().append("An error occurred in updating Changeone data in memory:").append(e.getMessage()).toString());
            throw new Exception(new StringBuffer().append("An error occurred in updating Changeone data in memory: ").append(e.getMessage()).toString());

        }
        return success;
    }


    /**
     * Writes every entry of ccDataUpdated as one JDBC batch on a fresh connection with auto-commit
     * off, then checks each update count. A count of zero or less rolls the whole batch back and
     * returns false. Otherwise the method inserts the audit rows, commits and returns true. The
     * connection parameter is overwritten.
     */
    public boolean updateCCDataInDB(HashMap ccDataUpdated, Connection dataConn) 
    throws Exception
    {

        boolean success = false;
        Iterator itr = ccDataUpdated.keySet().iterator();
        CreditCard ccInfo = new CreditCard();
        String updtdCrdtCrdNum = null;
        String updtdExpMonth = null;
        String updtdExpYear = null;
        String keyIndex = null;
        dataConn = getNewConnection(2);
        dataConn.setAutoCommit(false);    

        // 1. update ChangeOne database with updated data.
        String updtCCDataSql = "update changeone.dbo.dps_contact_info set cc_number = ?, cc_enc_exp_month = ?, cc_enc_exp_year = ?, key_index = ? where id = ?";
 
        dataConn.setAutoCommit(false);
        PreparedStatement statement = null;

        // Pre-sized array of zeros. If the map is non-empty and executeBatch throws, the finally
        // block sees count 0 at index 0 and rolls back before the exception leaves the method.
        int [] updateStts = new int[ccDataUpdated.size()];
        boolean bError = false;
        // One entry per batch row, added in the same iteration, so auditList.get(i) describes the
        // row whose count is updateStts[i].
        ArrayList auditList = new ArrayList();

        try
        {
            try
            {
                statement = dataConn.prepareStatement(updtCCDataSql);

                while(itr.hasNext()) 
                {
                    String id = (String)itr.next();
                    ccInfo = (CreditCard)ccDataUpdated.get(id);
                    updtdCrdtCrdNum = ccInfo.getEncCardNumber();
                    updtdExpMonth = ccInfo.getEncExpMonth();
                    updtdExpYear = ccInfo.getEncExpYear();
                    keyIndex = ccInfo.getKeyIndex();

                    statement.setString(1, updtdCrdtCrdNum);
                    statement.setString(2, updtdExpMonth);
                    statement.setString(3, updtdExpYear);
                    statement.setString(4, keyIndex);
                    statement.setString(5, id);

                    statement.addBatch();
                    // Entry format is id@COUpdated_keyIndex: for id 42 and key index 7 it is
                    // 42@COUpdated_7. updateAuditRecord splits it at the first and last
                    // underscore.
                    auditList.add(new StringBuffer().append(id).append("@COUpdated").append("_").append(keyIndex).toString());
                }
                System.out.println("Going to execute the batch...");
                // Returns one count per batched update, in the order the updates were added.
                updateStts = statement.executeBatch();

            }
            finally
            {
                System.out.println(new StringBuffer().append("final updateStatus for data: ").append(updateStts.length).toString());
                for (int i =0; i<updateStts.length; i++) {
                    int iProcessed= updateStts[i];

                    // A count of zero means no row matched that id. Negative values, including
                    // JDBC's SUCCESS_NO_INFO, also count as failure, and the first failure ends
                    // the check.
                    if (iProcessed <= 0) {
                        System.out.println(new StringBuffer().append("first time data update is failed for ").append(i).append("th row").toString());
                        writeLog("updateCCDataInDB",new StringBuffer().append("first time data update is failed for ").append(i).append("th row").toString());
                        bError = true;
                        break;
                    } else {
                        System.out.println(new StringBuffer().append("first time data update is successful for ").append(i).append("th row").toString());
                    }
                }

                if (bError) {
                    // Undoes every update in the batch, not just the failed row, because
                    // auto-commit is off; success stays false.
                    dataConn.rollback();
                } else {
                    writeLog("updateCCDataInDB",new StringBuffer().append(" No. of records updated in changeOne database successfully: ").append(updateStts.length).toString());    
                    ccInfo = null;
                    success = true;
                    // Update the Audit Table
                    try {
                        // The audit rows are written before the commit, so an audit failure can
                        // still roll back the card updates; the exception is rethrown once the
                        // connection is closed.
                        updateAuditRecord(updateStts, auditList);
                    } catch (Exception e) {
                        try {
                            dataConn.rollback();
                        } finally {
                            dataConn.close();
                        }
                        throw e;
                    }
                    dataConn.commit();
                    // Restores auto-commit before the connection is closed.
                    dataConn.setAutoCommit(true);
                }

                // The update connection is closed directly, since updateAuditRecord re-initialises
                // the shared Database for the audit connection.
                dataConn.close();   
                dataConn = null;       
            }
        }
        catch (SQLException sqle)
        {            
            writeLog("updateCCDataInDB",new StringBuffer().append(" An error occurred in updating the records: ").append(sqle.getMessage()).toString());                                
            System.out.println(new StringBuffer().append("An error occurred in updating the records: ").append(sqle.getMessage()).toString());                                
            writeLog("deleteInactiveKeys",new StringBuffer().append("SQLException ").append(sqle.getMessage()).toString());                                            
            throw new SQLException(new StringBuffer().append("An error occurred in updating the records: ").append(sqle.getMessage()).toString());
        }
        return success;

    }


    /**
     * This function is to save the audit record for changed records in ChangeOne table.
     */
    public boolean updateAuditRecord(int [] updateCounts,ArrayList auditList)
    throws Exception
    {
        System.out.println(new StringBuffer().append("--------updateAuditRecord, updateCounts.length: ").append(updateCounts.length).append(" and auditList: ").append(auditList.size()).toString());

        Connection dbConnCrypt = null;
        PreparedStatement pStatement = null;
        String ccId = "";
        String keyIndex = "";
        String DELIM = "_";
        int updateStatus = 0;
        String updateAuditDataSql = "INSERT INTO [rda_crypt].[dbo].[tdb_crypt_audit]([cc_id] ,[key_index] ,[create_date])"
            + "VALUES (? ,? ,getDate())";

        boolean returnStatus = false;

        try
        {
                try
                {      
                    dbConnCrypt = getNewConnection(17);
                    // Walks updateCounts by index and reads auditList at the same index, so
                    // auditList must hold at least as many entries. Each row gets its own insert,
                    // with the server's getDate() as create_date.
                    for(int i=0; i<updateCounts.length; i++)
                    {   
                        int iProcessed =  updateCounts[i];
                        String auditListItems = (String)auditList.get(i);
                        // For 42@COUpdated_7 this gives ccId 42@COUpdated (everything before the
                        // first underscore) and keyIndex 7 (everything after the last one).
                        ccId = auditListItems.substring(0, auditListItems.indexOf(DELIM));
                        keyIndex = auditListItems.substring(auditListItems.lastIndexOf(DELIM) + DELIM.length());        

                        pStatement = dbConnCrypt.prepareStatement(updateAuditDataSql);
                        pStatement.setString(1, ccId);
                        pStatement.setString(2, keyIndex);            
                        System.out.println(new StringBuffer().append("Going to update values.. ccId: ").append(ccId).append(" keyIndex: ").append(keyIndex).toString());        
                        updateStatus = pStatement.executeUpdate();
                        System.out.println(new StringBuffer().append("final updateStatus for updateAuditRecord: ").append(updateStatus).toString());
                    }
                    // Set only after every insert has run without throwing.
                    returnStatus = true;
                                    
                }
                finally
                {
                    if (pStatement != null)
                        pStatement.close();

                    // Closes through the shared helper, which was last passed to dbInit with 17
                    // above.
                    if (database != null)
                        database.dbClose();

                    if (dbConnCrypt!=null)
                        dbConnCrypt = null;
                }
        }
        catch(SQLException e)
        {
            // The database error is logged and rethrown together with the status of the last
            // completed insert. updateCCDataInDB catches it and rolls back the card updates.
            e.printStackTrace();
            writeLog("updateAuditRecord",new StringBuffer().append("A database error ocurred in updateAuditRecord: ").append(e.getMessage()).toString());            
            throw new SQLException(new StringBuffer().append("A database error ocurred in updateAuditRecord, updateStatus: ").append(updateStatus).append(" and error: ").append(e.getMessage()).toString());            
        }        
        return returnStatus;
    }

    /* (non-Javadoc)
     * @see com.zalvedex.util.PipelineStepProcessor#cancel()
     */
    public void cancel() 
    {

    }

    /**
     * main leaves runStandAlone false, so run takes the pipeline branch and calls completed.
     */
    public static void main(String[] args) 
    {                    
        COProfileCCDataUpdater step = new COProfileCCDataUpdater();
        step.run();
    }
}
