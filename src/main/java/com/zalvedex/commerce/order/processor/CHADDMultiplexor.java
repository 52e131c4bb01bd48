/*
 * Reads change-of-address rows at the processing status from a configurable view and turns each
 * into a ChangeOfAddress with a new and an old Profile. It inserts one copy per entry of
 * CHANGE_OF_ADDRESS_PIPELINES, paired with the same-index entry of CHANGE_OF_ADDRESS_PRODUCTS,
 * through ChangeOfAddressHandler. run takes its settings from the pipeline step accessors, or from
 * a test property set when runStandAlone is set, as main does. It then marks rows at the start
 * status for processing with a named stored procedure, copies them, and marks them complete.
 * Success needs both status calls to return true and no SQLException. Completion is reported only
 * when the step is not standalone.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.ChangeOfAddress;
import com.zalvedex.commerce.order.ChangeOfAddressHandler;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

/**
 * Replicates each change-of-address record once per change-of-address pipeline.
 */
public class CHADDMultiplexor
        extends PipelineStepProcessor
{
    /**
     * Paired by index with the products array: pipeline 2000 gets product 1 and 2100 gets product
     * 8. Both arrays must keep the same length, because run indexes them with one counter.
     */
    public static final int[] CHANGE_OF_ADDRESS_PIPELINES = new int[] {
        2000, 2100 };
    public static final int[] CHANGE_OF_ADDRESS_PRODUCTS = new int[] {
        1, 8 };

    Connection errorConn = null;
    /**
     * Replaced by a new connection at each run and set to null in the finally block.
     */
    Connection dataConn;

    public Connection getErrorConn()
    {
        return errorConn;
    }
    public void setErrorConn(Connection inConn)
    {
        this.errorConn = inConn;
    }

    public Connection getDataConn()
    {
        return dataConn;
    }
    public void setDataConn(Connection inConn)
    {
        this.dataConn = inConn;
    }

    Database database = new Database();

    public Connection getNewConnection()
    {
        database.dbInit();
        return database.getConnection();
    }

    /**
     * When true, run reads its settings from testPropertySet instead of the step accessors and
     * does not call completed.
     */
    public boolean runStandAlone = false;

    PropertySet testPropertySet;

    public boolean getRunStandAlone()
    {
        return runStandAlone;
    }
    public void setRunStandAlone(boolean standAlone)
    {
        runStandAlone = standAlone;
    }

    public PropertySet getTestPropertySet()
    {
        return testPropertySet;
    }
    public void setTestPropertySet(PropertySet inPS)
    {
        this.testPropertySet = inPS;
    }

    /**
     * Reads one set of prefixed columns; for example, prefix "old" reads old_city and
     * old_state_cd. getInt returns 0 for SQL NULL, so wasNull is checked to store null instead of
     * 0. The create date is set to now rather than read from the row.
     */
    private void setProfileFromRow(ResultSet rs, Profile profile, String colPrefix) throws SQLException
    {
        profile.setCountryId(rs.getInt(colPrefix + "_country_id"));
        if (rs.wasNull())
            profile.setCountryId((Integer)null);
        profile.setPrefix(rs.getString(colPrefix + "_prefix"));
        profile.setFirstName(rs.getString(colPrefix + "_first_name"));
        profile.setLastName(rs.getString(colPrefix + "_last_name"));
        profile.setMiddleName(rs.getString(colPrefix + "_middle_name"));
        profile.setSuffix(rs.getString(colPrefix + "_suffix"));
        profile.setAddress1(rs.getString(colPrefix + "_address1"));
        profile.setAddress2(rs.getString(colPrefix + "_address2"));
        profile.setAddress3(rs.getString(colPrefix + "_address3"));
        profile.setAddress4(rs.getString(colPrefix + "_address4"));
        profile.setCity(rs.getString(colPrefix + "_city"));
        profile.setState(rs.getString(colPrefix + "_state_cd"));
        profile.setProvince(rs.getString(colPrefix + "_province"));
        profile.setPostalCode(rs.getString(colPrefix + "_postal_code"));
        profile.setPhone(rs.getString(colPrefix + "_phone"));
        profile.setEmail(rs.getString(colPrefix + "_email"));
        profile.setGender(rs.getString(colPrefix + "_gender"));
        profile.setBirthDay(rs.getDate(colPrefix + "_date_of_birth"));
        profile.setDPSProfileId(rs.getString(colPrefix + "_dsp_profile_id"));
        profile.setAccountNumber(rs.getString(colPrefix + "_account_number"));
        profile.setEmailOptOut(rs.getString(colPrefix + "_opt_status"));
        profile.setCreateDate(new Date());
        profile.setFaxNumber(rs.getString(colPrefix + "_fax"));

    }

    /**
     * Builds fresh objects from the current row on each call, so the per-pipeline copies share no
     * Profile instances. The transaction status is always set to 2200, whatever the row's
     * transaction_status holds.
     */
    public ChangeOfAddress getChadFromRow(ResultSet rs) throws SQLException
    {
        ChangeOfAddress chad = new ChangeOfAddress();
        Profile newProfile = new Profile();
        Profile oldProfile = new Profile();

        setProfileFromRow(rs, newProfile, "new");
        setProfileFromRow(rs, oldProfile, "old");

        chad.setTransactionStatus(2200);
        chad.setNewProfile(newProfile);
        chad.setOldProfile(oldProfile);
        chad.setLastErrorCode(rs.getString("last_error_cd"));
        chad.setEffectiveDate(rs.getDate("effective_date"));
        chad.setTrackingId(rs.getString("tracking_id"));
        return chad;
    }

    public void run()
    {
        boolean success = false;
        PreparedStatement statement = null;
        int ret_code = -1;
        // One slot per pipeline, overwritten for every row.
        ChangeOfAddress chad[] = new ChangeOfAddress[CHANGE_OF_ADDRESS_PIPELINES.length];
        ChangeOfAddressHandler handler = new ChangeOfAddressHandler();
        int startStatusID;
        int processingStatusID;
        int endStatusID;
        int fulfillmentChannelID;
        int stepID;
        String baseViewName;
        String statusFieldName;
        String markForProcessingSP;
        String markCompletedSP;

        //when run from the step processor;
        if (!getRunStandAlone())
        {
            getPropertySet();
            getPipelineID();
            startStatusID = getStartStatusID();
            processingStatusID= getProcessingStatusID();
            endStatusID= getEndStatusID();
            fulfillmentChannelID = getFulfillmentChannelID();
            stepID = getStepID();
            markForProcessingSP = getMarkForProcessingSP();
            markCompletedSP = getMarkCompletedSP();
            baseViewName = getBaseViewName();
            getIDFieldName();
            statusFieldName = getStatusFieldName();
        }
        //when run stand alone;
        else {
            // Every standalone setting is parsed from a string, so a missing or non-numeric value
            // throws NumberFormatException before any database work.
            PropertySet ps = getTestPropertySet();
            Integer.parseInt(ps.getValue("pipelineID"));
            startStatusID = Integer.parseInt(ps.getValue("startStatusID")) ;
            processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepID = Integer.parseInt(ps.getValue("stepID"));
            markForProcessingSP = ps.getValue("markForProcessingSP");
            markCompletedSP = ps.getValue("markCompletedSP");
            baseViewName = ps.getValue("baseViewName");
            ps.getValue("idFieldName");
            statusFieldName = ps.getValue("statusFieldName");
        }
        try
        {

              // The view name and status column are joined into the SQL text from settings, and
              // only the status value is bound. The listed product types are excluded.
              String sql = "select old_address_type, old_country_id, old_prefix, old_first_name, old_last_name, old_middle_name, old_suffix, old_address1, old_address2, old_address3, old_address4, old_city, old_state_cd, old_province, old_postal_code, old_phone, old_email, old_is_bill_address, old_is_ship_address, old_gender, old_date_of_birth, old_dsp_profile_id, old_account_number, old_opt_status, old_create_date, old_fax, new_address_type, new_country_id, new_prefix, new_first_name, new_last_name, new_middle_name, new_suffix, new_address1, new_address2, new_address3, new_address4, new_city, new_state_cd, new_province, new_postal_code, new_phone, new_email, new_is_bill_address, new_is_ship_address, new_gender, new_date_of_birth, new_dsp_profile_id, new_account_number, new_opt_status, new_create_date, new_fax, transaction_id, last_error_cd, pipeline_step_id, tracking_id, transaction_status, new_profile_id, old_profile_id, fulfillment_pipeline_id, effective_date, create_date, modify_date from "
                    + baseViewName
                    + " where " + statusFieldName + " = ?"
                    + " and product_type_id not in (11,12,13,20,25,50,51,52,53,54,55,56,57,58)";

              // Each run gets a new connection from the shared Database helper, closed in finally.
              dataConn = getNewConnection();

            //mark the records at the start status with the processing status.
            success = EpipeOrderStatusTools.markForProcessing(dataConn, markForProcessingSP, fulfillmentChannelID,
                                         stepID, startStatusID, processingStatusID);

            //pick up all the records at processing status and insert them through the handler.
            statement = dataConn.prepareStatement(sql);
            // Selects every row at the processing status, including any already at that status
            // before this run.
            statement.setInt(1, processingStatusID);
            ResultSet rs = statement.executeQuery();

            //copy each record once per change-of-address pipeline (2000 and 2100), each with its product type.
             while (rs.next())
             {
                 // Each row yields one insert per pipeline; one row gives records for pipeline
                 // 2000 with product 1 and pipeline 2100 with product 8.
                 for(int i=0; i<CHANGE_OF_ADDRESS_PIPELINES.length; i++)
                 {
                        chad[i] = getChadFromRow(rs);
                        chad[i].setFulfillmentPipelineId(CHANGE_OF_ADDRESS_PIPELINES[i]);
                        chad[i].setProductTypeId(CHANGE_OF_ADDRESS_PRODUCTS[i]);
                        handler.insertChangeOfAddress(chad[i]);
                    }
              }
              if (statement != null){
                    statement.close();
              }

              //after the insertion, mark the processing records as complete.
              success = success && EpipeOrderStatusTools.markForProcessingComplete(dataConn, markCompletedSP, fulfillmentChannelID, processingStatusID,
                                         startStatusID, endStatusID);

        }//end try
        catch (SQLException eSQL)
        {
            // Any SQLException fails the step, and the completion call is skipped if it had not
            // yet run.
            success = false;
            writeLog("run", new StringBuffer().append("SQLException ").append(eSQL.getMessage()).toString());
            eSQL.printStackTrace();
        }
        finally
        {
            database.dbClose();
            dataConn = null;
        } //end finally

        // Standalone runs do not report back to the pipeline.
        if (!getRunStandAlone())
        {
            completed(success);
        }
    }

    public void cancel() {
    }


    /**
     * A standalone harness that fills the test property set and runs once. Start and processing
     * status are both 2200 and the end status is 800; it reads vw_change_of_address filtered on
     * transaction_status.
     */
    public static void main(String args[])
    {
        CHADDMultiplexor plc = new CHADDMultiplexor();
        PropertySet ps = new PropertySet(500);
        ps.setValue("startStatusID", "2200");
        ps.setValue("processingStatusID", "2200");
        ps.setValue("endStatusID", "800");
        ps.setValue("pipelineID", "2200");
        ps.setValue("stepID", "33");
        ps.setValue("fulfillmentPipelineID", "2200");
        ps.setValue("fulfillmentChannelID", "2200");
        ps.setValue("markForProcessingSP", "{? call sp_mark_for_processing_chad (?, ?, ?, ?) }");
        ps.setValue("markCompletedSP", "{? call sp_complete_processing_chad (?, ?, ?, ?) }");
        ps.setValue("baseViewName", "vw_change_of_address");
        ps.setValue("idFieldName", "transaction_id");
        ps.setValue("statusFieldName", "transaction_status");
        plc.setRunStandAlone(true);
        plc.setTestPropertySet(ps);
        plc.run();
    }
}
