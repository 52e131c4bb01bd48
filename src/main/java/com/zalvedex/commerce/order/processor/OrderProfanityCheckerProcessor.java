/*
 * Scans the orders that sit in a processing status for one fulfillment channel and records an
 * order error for each whose billing or shipping name the profanity checker flags. The run method
 * first takes its step parameters, either from the pipeline engine's getters or, in standalone
 * mode, from a test property set. It then marks matching orders as processing, reads them from the
 * order view, checks both names on every row, and marks the batch complete. Status changes and the
 * query use the data connection, while error rows go through a second connection; both are opened
 * in the constructor. The procedure names or the test property set must be set before run is
 * called.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.ProfanityChecker;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

/*
 OrderProfanityCheckerProcessor.java

 Description:
 Performs a basic check of the recipient and subscribers names
 */

public class OrderProfanityCheckerProcessor extends PipelineStepProcessor
{

    /**
     * Stored procedure call strings in JDBC escape form, with the integer out parameter first and
     * four integer inputs after it, as main shows.
     */
    String markForProcessingSP;
    String markCompletedSP;

    public String getMarkForProcessingSP()
    {
        return markForProcessingSP;
    }

    public void setMarkForProcessingSP(String inSPName)
    {
        markForProcessingSP = inSPName;
    }

    public String getMarkCompletedSP()
    {
        return markCompletedSP;
    }

    public void setMarkCompletedSP(String inSPName)
    {
        markCompletedSP = inSPName;
    }

    /**
     * Read by run only when runStandAlone is true; it must then hold every key that run parses.
     */
    PropertySet testPropertySet;

    public PropertySet getTestPropertySet()
    {
        return testPropertySet;
    }

    public void setTestPropertySet(PropertySet inPS)
    {
        testPropertySet = inPS;
    }

    /**
     * Carries the status procedures and the order query in run.
     */
    Connection dataConn;

    public Connection getDataConn()
    {
        return dataConn;
    }

    public void setDataConn(Connection inConn)
    {
        dataConn = inConn;
    }

    /**
     * Used only for inserting order errors, so error rows are written on a different connection
     * from the order scan.
     */
    Connection errorConn = null;

    public Connection getErrorConn()
    {
        return errorConn;
    }

    public void setErrorConn(Connection inConn)
    {
        errorConn = inConn;
    }

    /**
     * Picks where run gets its parameters and whether it reports completion to the engine.
     */
    public boolean runStandAlone = false;

    public boolean getRunStandAlone()
    {
        return runStandAlone;
    }

    public void setRunStandAlone(boolean standAlone)
    {
        runStandAlone = standAlone;
    }

    String baseViewName;

    public String getBaseViewName()
    {
        return baseViewName;
    }

    public void setBaseViewName(String inViewName)
    {
        baseViewName = inViewName;
    }

    /**
     * Each call builds and initialises its own Database, so the two calls in the constructor yield
     * two separate connections.
     */
    public Connection getNewConnection() throws SQLException, ClassNotFoundException
    {
        Database database = new Database();
        database.dbInit();
        return database.getConnection();
    }

    ProfanityChecker checker;

    public ProfanityChecker getProfanityChecker()
    {
        return checker;
    }

    public void setProfanityChecker(ProfanityChecker inChecker)
    {
        checker = inChecker;
    }

    public OrderProfanityCheckerProcessor()
    {
        try
        {
            // The three setters run in order, so if the first connection fails the error
            // connection and the checker are also left unset; the failure is logged and not
            // rethrown.
            setDataConn(getNewConnection());
            setErrorConn(getNewConnection());
            setProfanityChecker(new ProfanityChecker());
        } catch (SQLException e)
        {
            writeLog("constructor", "failed to initialize connections " + e.getMessage());
            e.printStackTrace();
        } catch (ClassNotFoundException e)
        {
            writeLog("constructor", "failed to load SQL Driver " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * <p>
     * record an error against the given order
     * </p>
     */
    public void insertOrderError(Connection conn, int transactionId, String errorCode,
            String errorMessage, int stepId, boolean resolved, String resolvedBy,
            Date dateResolved, String resolutionDesc)
    {

        // Stays false when the call throws, so a SQL failure writes both log messages.
        boolean success = false;
        try
        {
            success = EpipeOrderStatusTools.createOrderError(conn, new Integer(transactionId),
                    errorCode, errorMessage, stepId, resolvedBy, resolutionDesc);
        } catch (SQLException e)
        {
            writeLog("insert Order error",
                    "Failed to insert Order error" + e.getMessage());
            e.printStackTrace();
        }
        if (!success)
        {
            writeLog("insert address error", "Failed to insert address error sp_execute failed ");
        }
    }

    /**
     * Runs the configured procedure with the channel, step, start status and processing status as
     * inputs. It returns true only when execute succeeds and the returned code is positive; a code
     * of 0 gives false.
     */
    public boolean markForProcessing(
            Connection conn,
            int fulfillmentChannelId,
            int stepId,
            int startStatusId,
            int processingStatusId)
    {
        boolean success = false;
        int ret_code = -1;

        try
        {
            // Prints the procedure call string to standard output before it is prepared.
            System.out.println(getMarkForProcessingSP());
            CallableStatement statement = conn.prepareCall(getMarkForProcessingSP());
            statement.registerOutParameter(1, Types.INTEGER);
            statement.setInt(2, fulfillmentChannelId);
            statement.setInt(3, stepId);
            statement.setInt(4, startStatusId);
            statement.setInt(5, processingStatusId);
            statement.execute();
            ret_code = statement.getInt(1);
            statement.close();
            success = true;
        } catch (SQLException e)
        {
            writeLog("markForProcessing", "SQLException: " + e.getMessage());
            e.printStackTrace();
        }

        // A code of -1 is kept when the call throws, so an exception also gives false here.
        if (ret_code > 0)
        {
            return success;
        }
        return false;
    }

    /**
     * Joins the non-blank parts with single spaces and asks the checker about the whole name. For
     * example, "Ann", null, "Lee" gives "Ann Lee"; null, "B", "C" gives " B C", with a leading
     * space. Each part is tested after trimming but appended untrimmed, and if all parts are blank
     * the checker receives "".
     */
    public boolean isProfane(String first, String middle, String last)
    {
        boolean temp = false;
        String name = "";

        //construct the full name to check
        if ((first != null) && !first.trim().equals(""))
        {
            name = name + first;
        }
        if ((middle != null) && !middle.trim().equals(""))
        {
            name = name + " " + middle;
        }
        if ((last != null) && !last.trim().equals(""))
        {
            name = name + " " + last;
        }
        
        temp = getProfanityChecker().isProfane(name);
        
        return temp;
    }

    /**
     * This method completes the processing of an order.
     * @param conn The database connection to use
     * @param pipelineId The pipline id of the order that is being processed
     * @param processingStatusId The processing status id of the order being processed
     * @param startStatusId The starting status of the order being processed
     * @param endStatusId The ending status of the order being processed
     * @returns true of false depending on success of completing processing
     */
    public boolean completeProcessing(
            Connection conn,
            int pipelineId,
            int processingStatusId,
            int startStatusId,
            int endStatusId)
    {
        // Same pattern as markForProcessing: a positive out code and no exception are both needed
        // for true.
        int ret_code = -1;
        boolean success = false;

        try
        {
            CallableStatement statement = conn.prepareCall(getMarkCompletedSP());
            statement.registerOutParameter(1, Types.INTEGER);
            statement.setInt(2, pipelineId);
            statement.setInt(3, processingStatusId);
            statement.setInt(4, startStatusId);
            statement.setInt(5, endStatusId);
            statement.execute();
            ret_code = statement.getInt(1);
            statement.close();
            success = true;
        } catch (SQLException e)
        {
            writeLog("completeProcessing", "SQLException: " + e.getMessage());
            e.printStackTrace();
        }
        if (ret_code > 0)
        {
            return success;
        }
        return false;
    }
    /* (non-Javadoc)
     * @see com.zalvedex.util.PipelineStepProcessor#run()
     */

    public void run()
    {
        boolean success = false;
        int startStatusId;
        int processingStatusId;
        int endStatusId;
        int fulfillmentChannelId;
        int stepId;

        int ret_code = -1;
        PreparedStatement statement = null;

        // The same connection serves the mark, the query and the completion call.
        Connection conn = getDataConn();

        //Get the parameters for the step to be executed
        if (!getRunStandAlone())
        {
            PropertySet ps = getPropertySet();
            //Get the parameters for the step to be executed
            int pipelineId = getPipelineID();
            // These getters come from the pipeline step base class and hold the engine's
            // parameters.
            startStatusId = getStartStatusID();
            processingStatusId = getProcessingStatusID();
            endStatusId = getEndStatusID();
            fulfillmentChannelId = getFulfillmentChannelID();
            stepId = getStepID();

            //SP's that can be passed in on the property set
            String markForProcessingSP = getMarkForProcessingSP();
            String markCompletedSP = getMarkCompletedSP();
            String baseViewName = getBaseViewName();

            setMarkCompletedSP(markCompletedSP);
            setMarkForProcessingSP(markForProcessingSP);

            setBaseViewName(baseViewName);

        } else //this will be executed while in a developement environment
        {
            PropertySet ps = getTestPropertySet();
            //Get the parameters for the step to be executed
            Integer.parseInt(ps.getValue("pipelineID"));
            // A value that is not an integer makes parseInt throw NumberFormatException, which the
            // SQLException handler below does not catch.
            startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepId = Integer.parseInt(ps.getValue("stepID"));

            //SP's that can be passed in on the property set
            String markForProcessingSP = ps.getValue("markForProcessingSP");
            String markCompletedSP = ps.getValue("markCompletedSP");
            String baseViewName = ps.getValue("baseViewName");

            setMarkCompletedSP(markCompletedSP);
            setMarkForProcessingSP(markForProcessingSP);

            setBaseViewName(baseViewName);
        }
        try
        {
            // Its result seeds success; the scan below still runs even if it is false.
            success = EpipeOrderStatusTools.markForProcessing(
                    conn,
                    fulfillmentChannelId,
                    stepId,
                    startStatusId,
                    processingStatusId);

            // Selects the orders now in the processing status; the channel id is bound against
            // fulfillment_pipeline_id.
            statement = conn.prepareStatement(
                    "select order_id, bill_first_name, bill_middle_name, bill_last_name, "
                    + "ship_first_name, ship_last_name, ship_middle_name from vw_order where order_status = ? "
                    + "  and fulfillment_pipeline_id = ?");
            statement.setInt(1, processingStatusId);
            statement.setInt(2, fulfillmentChannelId);
            ResultSet rs = statement.executeQuery();

            // Billing and shipping names are checked separately, so one order can get two error
            // rows.
            while (rs.next())
            {

                if (isProfane(rs.getString("bill_first_name"), rs.getString("bill_middle_name"), rs.getString("bill_last_name")))
                {
                    // The message joins the raw columns with spaces, so a null middle name appears
                    // as "null", for example "Ann null Lee". A failed insert is only logged and
                    // the loop goes on.
                    insertOrderError(getErrorConn(), rs.getInt("order_id"), "fnsht",
                            rs.getString("bill_first_name") + " " + rs
                            .getString("bill_middle_name") + " " + rs.getString("bill_last_name"), stepId, false, "", null, "");
                }
                if (isProfane(rs.getString("ship_first_name"), rs.getString("ship_middle_name"), rs.getString("ship_last_name")))
                {
                    insertOrderError(getErrorConn(), rs.getInt("order_id"), "fnsht",
                            rs.getString("ship_first_name") + " " + rs
                            .getString("ship_middle_name") + " " + rs.getString("ship_last_name"), stepId, false, "", null, "");
                }

            }
            // The && short-circuits, so if marking failed the completion call is skipped and
            // success stays false.
            success = success && EpipeOrderStatusTools.markForProcessingComplete(
                    conn,
                    fulfillmentChannelId,
                    processingStatusId,
                    startStatusId,
                    endStatusId);

        } catch (SQLException e)
        {
            // success keeps whatever value it had when the exception was raised.
            writeLog("run", "SQLException " + e.getMessage());
            e.printStackTrace();
        }

        // In standalone mode the engine is not told that the step has finished.
        if (!getRunStandAlone())
        {
            //Notify the engine that the step has completed
            completed(success);
        }
    }

    /* (non-Javadoc)
        * @see com.zalvedex.util.PipelineStepProcessor#cancel()
        */
    public void cancel()
    {
    }

    /**
     * Runs one standalone pass with development values taken from the test property set.
     */
    public static void main(String[] args)
    {
        //Create the step processor
        OrderProfanityCheckerProcessor opcp = new OrderProfanityCheckerProcessor();
        PropertySet ps = new PropertySet(100);

        //Now add the needed properties

        //DEVELOPMENT
        ps.setValue("startStatusID", "1");
        ps.setValue("processingStatusID", "2");
        ps.setValue("endStatusID", "999");
        ps.setValue("pipelineID", "100");
        ps.setValue("stepID", "1");
        ps.setValue("fulfillmentPipelineID", "100");
        ps.setValue("fulfillmentChannelID", "100");

        //DEVELOPMENT SP's
        ps.setValue("baseViewName", "vw_order");
        // The markers line up with the out parameter and the four inputs that markForProcessing
        // and completeProcessing bind.
        ps.setValue("markForProcessingSP", "{? call sp_mark_for_processing (?, ?, ?, ?) }");
        ps.setValue("markCompletedSP", "{? call sp_complete_processing (?, ?, ?, ?) }");

        // Both calls must come before run, because run reads the test property set only when
        // standalone is set.
        opcp.setRunStandAlone(true);
        opcp.setTestPropertySet(ps);
        opcp.run();

    }


}
