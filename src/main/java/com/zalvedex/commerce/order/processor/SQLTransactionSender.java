/*
 * Executes each line of a text file as one SQL query against the EPIPE database and commits at the
 * end. The file path is localpath followed by localfilename from the property set. Each query must
 * return a row whose first column is 0; any other value is logged as a failed line, and processing
 * continues. Only an exception clears the success flag reported through completed.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLTransactionSender extends PipelineStepProcessor {

    Connection dataConn;

    /**
     * getDataConn
     *
     * @return Connection
     */
    public Connection getDataConn() {
        return dataConn;
    }

    /**
     * setDataConn
     */
    public void setDataConn(Connection inConn) {
        dataConn = inConn;
    }


    Database database = new Database();

    /**
     * getNewConnection
     *
     * @return Connection
     */
    public Connection getNewConnection() {
        // Uses the database chosen by dbInit(Database.EPIPE), not the default one used by the other processors.
        database.dbInit(Database.EPIPE);
        return database.getConnection();
    }


    public boolean runStandAlone = false;
    PropertySet testPropertySet;

    public boolean getRunStandAlone() {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone) {
        runStandAlone = standAlone;
    }

    public PropertySet getTestPropertySet() {
        return testPropertySet;
    }

    public void setTestPropertySet(PropertySet inPS) {
        testPropertySet = inPS;
    }

    public void run() {

        Connection conn = null;
        ResultSet rs = null;
        boolean success = false;

        //
        // check whether we are running stand alone
        //
        PropertySet ps;

        if (!getRunStandAlone()) {
            ps = getPropertySet();
            // These getter results are discarded.
            getPipelineID();
            getStartStatusID();
            getProcessingStatusID();
            getEndStatusID();
            getFulfillmentChannelID();
            getStepID();
        } else {
            ps = getTestPropertySet();
            // The parsed values are discarded; a missing or non-numeric key still throws
            // NumberFormatException before any file or database work.
            Integer.parseInt(ps.getValue("pipelineID"));
            Integer.parseInt(ps.getValue("startStatusID"));
            Integer.parseInt(ps.getValue("processingStatusID"));
            Integer.parseInt(ps.getValue("endStatusID"));
            Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            Integer.parseInt(ps.getValue("stepID"));
        }

        FileReader fr = null;
        BufferedReader br = null;
        try {
            // Opens a new connection for each run.
            conn = getNewConnection();

            // The two values are joined with no separator, so localpath must end with one, e.g.
            // "dir/" + "tx.sql" gives "dir/tx.sql".
            String fileName = ps.getValue("localpath") + ps.getValue("localfilename");
            fr = new FileReader(fileName);
            br = new BufferedReader(fr);
            // Set before the loop; a non-zero result on a line is only logged, so just an
            // exception can turn this false.
            success = true;

            //Run each line of the file as a query against the database.
            String inLine;
            int i = 0;
            inLine = br.readLine();
            while (inLine != null) {
                // A new Statement is created for every line, and each line must be a complete
                // query that returns a result set.
                Statement statement = conn.createStatement();
                rs = statement.executeQuery(inLine);
                rs.next();
                // Only the first column of the first row is checked; a non-zero value marks that
                // line as failed.
                if (rs.getInt(1) != 0) {
                    writeLog("run", "Failed to process : " + inLine);

                }
                i++;
                inLine = br.readLine();
            }
            // i counts every line executed, including those logged as failed.
            writeLog("run", "Wrote " + i + " transactions");

            //Close the BufferedReader
            br.close();
            br = null;

            if (success) {
                // The commit covers every line executed on this connection in this run.
                conn.commit();
            } else {
                conn.rollback();
            }

        } catch (SQLException sqle) {
            // An exception stops reading, so later lines are never executed, and no commit is
            // issued here.
            writeLog("run", "SQLException " + sqle.getMessage());
            sqle.printStackTrace();
            success = false;
        } catch (FileNotFoundException fnf) {
            writeLog("run", "IOException file not found" + fnf.getMessage());
            fnf.printStackTrace();
            success = false;
        } catch (IOException ioe) {
            writeLog("run", "IOException " + ioe.getMessage());
            ioe.printStackTrace();
            success = false;

        } finally {

            //cleanup and return connection
            database.dbClose();

            // br is non-null only on an exception path, since the normal path closes it and sets
            // it to null.
            if (br != null) {
                try {
                    br.close();
                    br = null;
                } catch (IOException ioe) {
                    writeLog("run", "IOException " + ioe.getMessage());
                    ioe.printStackTrace();
                    success = false;
                }

            }

        }

        //
        // check whether we are running stand alone
        //
        if (!getRunStandAlone()) {
            completed(success);
        }


    }

    public void cancel() {
    }



}
