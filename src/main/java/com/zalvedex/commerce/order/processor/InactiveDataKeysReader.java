/*
 * Reads the key_index of every row in the crypt key table whose active_status is N and joins the
 * values into a comma-separated list. When the list is not empty, it stores the list as keyIndex
 * in the step's property set and writes the set out. run first takes its pipeline ids from the
 * pipeline or, in stand-alone mode, from the test property set. It then opens its own connection
 * through the shared Database field and closes it in finally. It reports completion to the
 * pipeline only when not running stand-alone.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class InactiveDataKeysReader extends PipelineStepProcessor
{
    /**
     * Bound to "N" in run, so each matching row yields one key_index value.
     */
    private static final String readInactiveKeySql =
        "select key_index from rda_crypt..tdb_crypt_keys "
      + "where active_status = ?";

    Connection dataConn;
    public Connection getDataConn(){return dataConn;}
    public void  setDataConn(Connection inConn) { dataConn = inConn; }

    /**
     * Shared by getNewConnection and run: dbInit opens the connection here, and the finally block
     * in run calls dbClose on this same object.
     */
    Database database = new Database();
    /**
     * get a new connection
     * @return Connection
     **/
    public Connection getNewConnection(){
        database.dbInit(Database.RDACRYPT);
        return database.getConnection();
    }

    /**
     * When true, run reads its ids from testPropertySet and does not call completed.
     */
    public boolean runStandAlone = false;
    PropertySet testPropertySet;
    public boolean getRunStandAlone() { return runStandAlone; }
    public void setRunStandAlone(boolean standAlone) { runStandAlone = standAlone; }
    public PropertySet getTestPropertySet(){return testPropertySet;}
    public void setTestPropertySet(PropertySet inPS){ testPropertySet = inPS;}


    public void run()
    {
        Connection dataConn = null;

        ResultSet rs = null;
        PreparedStatement statement = null;
        boolean success = false;
        PropertySet ps = null;
        StringBuffer keyIndex = new StringBuffer();

            if(!this.getRunStandAlone())
            {
                ps = this.getPropertySet();
                getPipelineID();
                getStartStatusID();
                getProcessingStatusID();
                getEndStatusID();
                getFulfillmentChannelID();
                this.getStepID();
            }
            else
            {
                // A missing or non-numeric value throws NumberFormatException here, before any
                // connection is opened.
                ps = this.getTestPropertySet();
                Integer.parseInt(ps.getValue("pipelineID"));
                Integer.parseInt(ps.getValue("startStatusID"));
                Integer.parseInt(ps.getValue("processingStatusID"));
                Integer.parseInt(ps.getValue("endStatusID"));
                Integer.parseInt(ps.getValue("fulfillmentChannelID"));
                Integer.parseInt(ps.getValue("stepID"));
            }

        try {
            dataConn = this.getNewConnection();
            // Auto-commit is off, so the read ends with the explicit commit or rollback below.
            dataConn.setAutoCommit(false);
            statement =dataConn.prepareStatement(readInactiveKeySql);

            statement.setString(1, "N");
            rs = statement.executeQuery();

            while(rs.next())
            {
                    // Every value is followed by a comma, so key indexes 3 and 7 build "3,7,"
                    // before the trim.
                    keyIndex.append(rs.getString("key_index"));
                    keyIndex.append(",");

            }
            System.out.println("got the values of keyIndex: " +keyIndex);
            // drop the trailing comma; no rows gives an empty list
            String strKeyIndex = keyIndex.length() > 0 ? keyIndex.substring(0, (keyIndex.length() - 1)) : "";
            System.out.println("strKeyIndex: "+strKeyIndex);
            // success becomes true only when at least one key was found; with no rows the
            // transaction is rolled back and keyIndex is not touched in the property set.
            if(strKeyIndex != null && strKeyIndex.length() >=1)
                success = true;

            if(success) {
                dataConn.commit();
                // The property set is updated and written only on success.
                ps.setValue("keyIndex",strKeyIndex);
                ps.writePropertySet();
                System.out.println("keyindex Values written to propertyset");
            }
            else
                dataConn.rollback();

        } catch (SQLException e) {
            // On an SQL error the property set is not written, and completion is reported as
            // false.
            success = false;
            writeLog("run", "SQLException " + e.getMessage());
            e.printStackTrace();
        }
        finally{
            // Runs on every path through the try, closing the connection opened by
            // getNewConnection.
            database.dbClose();
            dataConn = null;


        }





        System.out.println("inactivekeysreader about to complete, success: "+success);
        if(!this.getRunStandAlone()){
        	System.out.println("going to set complete status as: "+success +" , next step should run now");
            this.completed(success);
        }

    }

    public void cancel() {
    }
    public static void main (String args[])
    {
        InactiveDataKeysReader step = new InactiveDataKeysReader();
        step.run();

    }

}
