/*
 * Runs a database-defined pipeline of steps on its own thread. A constructor records the pipeline
 * ID and starting sequence number, calls update_schedulestatus_id, builds the PropertySet, and
 * starts a thread in the given group unless that call returned 2. The thread runs runSequence,
 * which loads the step row for the current sequence number through loadMemberValues, creates the
 * step's processor class by name and runs it with this pipeline attached. The callbacks
 * runNextSequence, pipelineStepToEnd and pipelineStepFailure set a new sequence number and call
 * runSequence again, until a sequence number of 0 updates the schedule row and ends the run.
 */
package com.zalvedex.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;

public class  ChannelPipeline implements Pipeline, Runnable {

    protected int pipelineID;
    private int fulfillmentChannelID;
    /**
     * Sequence number of the step currently loaded; 0 means no step was found or loading failed,
     * and runSequence treats 0 as the end of the pipeline.
     */
    private int sequenceNumber;
    /**
     * Sequence number of the step that follows the current one, read from next_sequence_no; a NULL
     * column is stored as 0, so runNextSequence then ends the pipeline unless a row with sequence
     * 0 exists.
     */
    private int nextSequenceNumber;
    private int stepID;
    private int startStatusID;
    private int processingStatusID;
    private int endStatusID;

    /**
     * Makes the pipeline default properties load only once per instance, on the first successful
     * loadMemberValues, even though that method runs again for every step.
     */
    private boolean defaultPropertiesLoaded = false;

    private String markForProcessingSP;
    private String markCompletedSP;
    private String baseViewName;
    private String idFieldName;
    private String statusFieldName;
    /**
     * Fully qualified class name from TDB_PipelineStep.processor, passed to Class.forName to
     * create the step processor.
     */
    private String processorName;
    private PipelineStepProcessor processor;
    /* propertySet is created in this class.  It is then passed into the processors. */
    protected PropertySet propertySet;
    /* the threadgroup used to control the Pipeline Step Processor Thread group*/
    ThreadGroup mParentThreadGroup = null;
    /**
     * Source name written with every ScheduleLogger entry from this class.
     */
    static final String CLASSNAME = "ChannelPipeline";


    public  ThreadGroup getParentThreadGroup(){
        return mParentThreadGroup;
    }

    public void setParentThreadGroup(ThreadGroup pThreadGroup){
        mParentThreadGroup = pThreadGroup;
    }

        
    /**
     * Creates a pipeline with no ID, no PropertySet and no thread; nothing runs until a caller
     * sets these up.
     */
    public ChannelPipeline() { }

    /**
     * Starts a pipeline at sequence number 1. If there is no connection or the database call
     * fails, runningFlag stays 0, so the thread is still started with whatever the PropertySet
     * holds.
     */
    public ChannelPipeline(int ID, ThreadGroup parentThreadGroup)

    {
        pipelineID = ID;
        sequenceNumber = 1;

        Connection connection = null;
        int runningFlag = 0;

        ScheduleLogger.write(CLASSNAME,"run","", pipelineID,sequenceNumber,"Starting Pipeline");
        propertySet = new PropertySet(pipelineID);
        //Update TDB_Schedule table's Schedulestatus_id to ? for pipeline_id = :PipelineID

        Database tDatabase = new Database();
        try
        {
            tDatabase.dbInit();
            connection = tDatabase.getConnection();

            if (connection != null)
            {
                // The stored function takes the pipeline ID and returns an integer status; the
                // only value acted on below is 2, which stops the thread from starting.
                CallableStatement cstmt = connection.prepareCall("{? = call update_schedulestatus_id(?)}");
                cstmt.registerOutParameter(1, Types.INTEGER);
                cstmt.setInt(2, pipelineID);
                cstmt.execute();
                runningFlag = cstmt.getInt(1);                
                // Runs only after the status call succeeds, so an SQLException from that call
                // leaves the property set uncreated.
                propertySet.createPropertySet(connection);  // create the property set
            }
            else
            {
                ScheduleLogger.write(CLASSNAME,"run","", pipelineID,sequenceNumber,"Error:  Connection is null trying to createPropertySet");
            }
        }
        catch (SQLException sqle)
        {
            ScheduleLogger.write(CLASSNAME,"run","", pipelineID,sequenceNumber,"SQLException trying to createPropertySet:  "+sqle.getMessage());
        }
        finally
        {
            // Runs on success and failure alike, so the connection is closed before any thread
            // starts.
            tDatabase.dbClose();
        }

        /* Chk if the process is running or not*/
        if (runningFlag != 2)
        {
            java.util.Date st = new java.util.Date();
            SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss");
            this.setParentThreadGroup(parentThreadGroup); /*Set its parent threadgroup*/
            /*instantiate the process into a new thread under the given threadgroup*/
            Thread t = new Thread(parentThreadGroup, this, "Pipeline-"+pipelineID+"-"+timeFormat.format(st));
            // The thread name is "Pipeline-" plus the ID plus the start time in
            // MM/dd/yyyy-HH:mm:ss; for pipeline 7 it begins "Pipeline-7-". The new thread calls
            // run on this object, so the constructor returns while the steps execute.
            t.start();
        }
        else
        {
            System.out.println("ERROR: Process Already Running");
            ScheduleLogger.write(CLASSNAME, "runSequence", "", pipelineID, sequenceNumber, "Process Already Running");
        }
    }

    /**
     * Same start-up as the two-argument constructor, but the first step run is the one numbered
     * sequenceNo instead of 1, so a run can begin partway through the pipeline.
     */
    public ChannelPipeline(int ID, ThreadGroup parentThreadGroup, int sequenceNo)
    {
        pipelineID = ID;
        sequenceNumber = sequenceNo;

        Connection connection = null;
        int runningFlag = 0;

        ScheduleLogger.write(CLASSNAME,"run","", pipelineID,sequenceNumber,"Starting Pipeline");
        propertySet = new PropertySet(pipelineID);
        //Update TDB_Schedule table's Schedulestatus_id to ? for pipeline_id = :PipelineID

        Database tDatabase = new Database();
        try
        {
            tDatabase.dbInit();
            connection = tDatabase.getConnection();

            if (connection != null)
            {
                CallableStatement cstmt = connection.prepareCall("{? = call update_schedulestatus_id(?)}");
                cstmt.registerOutParameter(1, Types.INTEGER);
                cstmt.setInt(2, pipelineID);
                cstmt.execute();
                runningFlag = cstmt.getInt(1);                
                propertySet.createPropertySet(connection);  // create the property set
            }
            else
            {
                ScheduleLogger.write(CLASSNAME,"run","", pipelineID,sequenceNumber,"Error:  Connection is null trying to createPropertySet");
            }
        }
        catch (SQLException sqle)
        {
            ScheduleLogger.write(CLASSNAME,"run","", pipelineID,sequenceNumber,"SQLException trying to createPropertySet:  "+sqle.getMessage());
        }
        finally
        {
            tDatabase.dbClose();
        }

        /* Chk if the process is running or not*/
        if (runningFlag != 2)
        {
            java.util.Date st = new java.util.Date();
            SimpleDateFormat timeFormat = new SimpleDateFormat("MM/dd/yyyy-HH:mm:ss");
            this.setParentThreadGroup(parentThreadGroup); /*Set its parent threadgroup*/
            /*instantiate the process into a new thread under the given threadgroup*/
            Thread t = new Thread(parentThreadGroup, this, "Pipeline-"+pipelineID+"-"+timeFormat.format(st));
            t.start();
        }
        else
        {
            System.out.println("ERROR: Process Already Running");
            ScheduleLogger.write(CLASSNAME, "runSequence", "", pipelineID, sequenceNumber, "Process Already Running");
        }
    }
    /**
     * Thread entry point; the whole chain of steps runs inside this call because each step
     * callback re-enters runSequence.
     */
    public void run()
    {
        runSequence();
    }

    protected void runSequence()
    {
        // Replaces sequenceNumber with the value read from the database, or with 0 if no row
        // matches or the query fails, so the test below sees the loaded result, not the requested
        // one.
        loadMemberValues(sequenceNumber);   // this also loads the default properties into the propertySet.

        if (sequenceNumber != 0)
        {
            ScheduleLogger.write(CLASSNAME, "runSequence", processorName, pipelineID, sequenceNumber, "Starting processor");

            try
            {
                // newInstance needs a public no-argument constructor; any failure to find or
                // create the class is only logged, and no callback runs, so the chain stops here
                // without the schedule update below.
                processor = (PipelineStepProcessor)Class.forName(processorName).newInstance();
                // Gives the processor this pipeline so it can read the step values and call
                // runNextSequence, pipelineStepToEnd or pipelineStepFailure on it.
                processor.setChannelPipeline(this);
                processor.run();
            }
            catch (ClassNotFoundException e)
            {
                ScheduleLogger.write(CLASSNAME, "runSequence", processorName, pipelineID, sequenceNumber,
                    "ClassNotFoundException: "+e.getMessage());
            }
            catch (InstantiationException e)
            {
                ScheduleLogger.write(CLASSNAME, "runSequence", processorName, pipelineID, sequenceNumber,
                    "InstantiationException: "+e.getMessage());
            }
            catch (IllegalAccessException e)
            {
                ScheduleLogger.write(CLASSNAME, "runSequence", processorName, pipelineID, sequenceNumber,
                    "IllegalAccessException: "+e.getMessage());
            }
        }
        else
        {
            //Update TDB_Schedule table's Schedulestatus_id to 1 for pipeline_id = :PipelineID
            Connection connection = null;
            Database tDatabase = new Database();
            try
            {
                tDatabase.dbInit();
                connection = tDatabase.getConnection();
                PreparedStatement updStatement = null;
                // Runs only when the loaded sequence number is 0, matching schedule_id to the
                // pipeline ID and setting its status to 1.
                String sqlUpd =
                "UPDATE TDB_Schedule " +
                    "SET schedulestatus_id = 1 " +
                    "WHERE schedule_id = ?";
                if (connection != null)
                {
                    updStatement = connection.prepareStatement(sqlUpd);
                    updStatement.setInt(1, pipelineID);
                    updStatement.executeUpdate();
                }
                else
                {
                    ScheduleLogger.write(CLASSNAME, "run", "", pipelineID, sequenceNumber, "Error:  Connection is null trying to Update running status");
                }
            }
            catch (SQLException sqle)
            {
                ScheduleLogger.write("ChannelPipeline","run","", pipelineID, sequenceNumber,"SQLException trying to update running status:  "+sqle.getMessage());
            }
            finally
            {
                tDatabase.dbClose();
            }
            ScheduleLogger.write(CLASSNAME,"runSequence","",pipelineID,sequenceNumber,"Pipeline Complete");
            System.out.println("Pipeline Complete");
        }
    }

    public void runNextSequence()
    {
        ScheduleLogger.write(CLASSNAME,"runNextSequence",processorName,pipelineID,sequenceNumber,"Processor completed successfully");

        // Moves to the step recorded in the current row; for example, a step at sequence 1 with
        // next_sequence_no 3 makes the next runSequence load sequence 3.
        setSequenceNumber(nextSequenceNumber);
        // Recurses on the calling thread, so each completed step adds a stack level until the
        // pipeline ends.
        runSequence();
    }

    public void pipelineStepToEnd()
    {
        ScheduleLogger.write(CLASSNAME,"pipelineStepToEnd",processorName,pipelineID,sequenceNumber,"Processor completed - skipping to end of Pipeline");

        // loadMemberValues sets sequenceNumber to 0 before querying sequence 100, so it stays 0
        // and the pipeline ends only if no step row has sequence 100.
        setSequenceNumber(100);     // this will set the sequenceNumber to 0 and all processing will stop
        runSequence();
    }
    
    public void pipelineStepFailure()
    {
        ScheduleLogger.write(CLASSNAME,"pipelineStepFailure",processorName,pipelineID,sequenceNumber,"Processor failed");

        setSequenceNumber(100);     // this will set the sequenceNumber to 0 and all processing will stop
        runSequence();
    }

    public void cancel()
    {
    }

    /**
     * Also loads the step row for sequence 1 and, on first use, the default properties into
     * propertySet.
     */
    public void setPipelineID(int ID)
    {
        pipelineID = ID;
        loadMemberValues(1);
    }

    public int getPipelineID()
    {
        return pipelineID;
    }

    public int getFulfillmentChannelID()
    {
        return fulfillmentChannelID;
    }

    public void setSequenceNumber(int newSequenceNumber)
    {
        sequenceNumber = newSequenceNumber;
    }

    public int getSequenceNumber()
    {
        return sequenceNumber;
    }

    public int getNextSequenceNumber()
    {
        return nextSequenceNumber;
    }

    public int getStepID()
    {
        return stepID;
    }

    public int getStartStatusID()
    {
        return startStatusID;
    }

    public int getProcessingStatusID()
    {
        return processingStatusID;
    }

    public int getEndStatusID()
    {
        return endStatusID;
    }

    public String getProcessorName()
    {
        return processorName;
    }

    public String getMarkForProcessingSP()
    {
        return markForProcessingSP;
    }

    public String getMarkCompletedSP()
    {
        return markCompletedSP;
    }

    public String getBaseViewName()
    {
        return baseViewName;
    }

    public String getIDFieldName()
    {
        return idFieldName;
    }

    public String getStatusFieldName()
    {
        return statusFieldName;
    }

    /**
     * Reads the step row for newSequenceNumber and copies its columns into the fields the getters
     * return.
     */
    private void loadMemberValues(int newSequenceNumber)
    {
        Connection connection = null;

        //populate Values
        ScheduleLogger.write(CLASSNAME,"loadMemberValues", "", pipelineID, sequenceNumber, "Loading properties for sequence number");

        // Joins the pipeline step to its processor class and to the channel settings of the same
        // pipeline; the a.* columns supply sequence_no, next_sequence_no, step_id and the three
        // status IDs.
        String sqlQuery = "SELECT a.*, b.processor, c.fulfillment_channel_id, c.base_view_name, c.mark_for_processing_sp, c.mark_completed_sp, c.id_field_name, c.status_field_name ";
        sqlQuery = sqlQuery + "FROM TDB_ChannelPipelineStep a JOIN TDB_PipelineStep b ";
        sqlQuery = sqlQuery + "ON a.step_id = b.step_id ";
        sqlQuery = sqlQuery + "JOIN TDB_FulfillmentChannelPipeline c ON c.pipeline_id = a.pipeline_id ";
        sqlQuery = sqlQuery + "WHERE a.pipeline_id = ? ";
        sqlQuery = sqlQuery + "AND a.sequence_no = ? ";

        String propertiesQuery = "select pipeline_id, property_name, value, description from TDB_PipelineDefaultProperty where pipeline_id = ? ";

        // Reset before the query so that no matching row leaves 0 here, which ends the pipeline in
        // runSequence.
        sequenceNumber = 0;
        processorName = "";

        Database tDatabase = new Database();
        try
        {
            tDatabase.dbInit();

            connection = tDatabase.getConnection();

            if (connection != null)
            {
                PreparedStatement statement = connection.prepareStatement(sqlQuery);

                statement.setInt(1, pipelineID);
                statement.setInt(2, newSequenceNumber);

                ResultSet resultset = statement.executeQuery();

                // If several rows match, each overwrites the fields, so the last row returned
                // wins.
                while (resultset.next())
                {
                    sequenceNumber = resultset.getInt("sequence_no");
                    nextSequenceNumber = resultset.getInt("next_sequence_no");
                    if (resultset.wasNull())
                    {
                        nextSequenceNumber = 0;
                    }
                    stepID = resultset.getInt("step_id");
                    fulfillmentChannelID = resultset.getInt("fulfillment_channel_id");
                    startStatusID = resultset.getInt("start_status_id");
                    processingStatusID = resultset.getInt("processing_status_id");
                    endStatusID = resultset.getInt("end_status_id");
                    processorName = resultset.getString("processor");
                    baseViewName = resultset.getString("base_view_name");
                    markForProcessingSP = resultset.getString("mark_for_processing_sp");
                    markCompletedSP = resultset.getString("mark_completed_sp");
                    idFieldName = resultset.getString("id_field_name");
                    statusFieldName =resultset.getString("status_field_name");
                }
                resultset.close();
                statement.close();
                if (!defaultPropertiesLoaded)
                {
                    // load the pipeline default properties into the property set

                    statement = connection.prepareStatement(propertiesQuery);
                    statement.setInt(1, pipelineID);
                    resultset = statement.executeQuery();
                    boolean defaultsAdded = false;

                    // Stored properties are read first and the default rows are then set on top of
                    // them, so a default with the same name takes the default's value.
                    propertySet.readPropertySet(connection);

                    while (resultset.next())
                    {
                        String name = resultset.getString("property_name");
                        String value = resultset.getString("value");
                        propertySet.setValue(name, value);
                        defaultsAdded = true;
                    }
                    // Writes back only when at least one default row existed, so a pipeline
                    // without defaults makes no write.
                    if (defaultsAdded)
                    {
                        propertySet.writePropertySet(connection);
                    }
                    resultset.close();
                    statement.close();
                    defaultPropertiesLoaded = true;
                }
            }
            else
            {
                ScheduleLogger.write(CLASSNAME, "loadMemberValues", "", pipelineID, newSequenceNumber, "Error:  Connection is null");
                sequenceNumber = 0;     // if the connection is null, then reset the sequence number so that no further processing will occur
            }
        }
        catch (SQLException eSQL)
        {
            ScheduleLogger.write(CLASSNAME,"loadMemberValues", "", pipelineID, newSequenceNumber, "SQLException:  "+eSQL.getMessage());
            sequenceNumber = 0;     // on a database error, reset the sequence number so that no further processing will occur
            // Returning skips nothing more here; the finally block below still closes the
            // connection.
            return;
        }
        finally
        {
            tDatabase.dbClose();
        }

    }
}
