/*
 * Runs on each timer tick and keeps no state between ticks. It reads the current local time, asks
 * the get_pipelines_to_run stored procedure which pipelines are due at that hour, minute, weekday,
 * day, year and month, and constructs a ChannelPipeline for each returned pipeline_id with the
 * thread group given at construction.
 */
package com.zalvedex.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.GregorianCalendar;
import java.util.TimerTask;

public class SchedulerTask extends TimerTask
{
  ThreadGroup mParentThreadGroup = null;

  public ThreadGroup getParentThreadGroup() {
    return mParentThreadGroup;
  }

  public void setParentThreadGroup(ThreadGroup pThreadGroup) {
    mParentThreadGroup = pThreadGroup;
  }


  public SchedulerTask(ThreadGroup  parentThreadGroup)
  {
    setParentThreadGroup(parentThreadGroup);
  }

  public void run()
  {
    GregorianCalendar todaysDate = new GregorianCalendar();
    String sqlQuery = "";

    // Get date variables we want to supply to stored procedure	call by
    // slicing them off of todaysDate
    int year = todaysDate.get(todaysDate.YEAR);
    int dayOfMonth = todaysDate.get(todaysDate.DAY_OF_MONTH);
    // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday.
    int dayOfWeek = todaysDate.get(todaysDate.DAY_OF_WEEK);
    int hour = todaysDate.get(todaysDate.HOUR_OF_DAY);
    int minute = todaysDate.get(todaysDate.MINUTE);

    // Java counts months starting with zero...
    // increase returned value by 1 for use in query SP call
    int month = todaysDate.get(todaysDate.MONTH) + 1;

    Database database = null;
    Connection connection = null;
    CallableStatement statement = null;
    boolean hasRS = false;
    ResultSet resultset = null;
    int pipelineID = 0;

    sqlQuery =  "{ ? = call get_pipelines_to_run (?, ?, ?, ?, ?, ?)}";

    ScheduleLogger.logMessage("Checking pipelines due to run.");

    try
    {
      database = new Database();
      database.setLoginTimeout(30);
      database.dbInit();
      connection = database.getConnection();
      if( connection != null)
      {
        statement =	connection.prepareCall(sqlQuery);

        //-- register return code from stored procedure
        statement.registerOutParameter(1, Types.INTEGER);

        //-- Bind the rest of the time to the SPROC
        statement.setInt(2,
                         hour);
        // The binding order of hour, minute, day of week, day of month, year and month must match
        // the procedure's parameters; parameter 1 is the registered return code.
        statement.setInt(3,
                         minute);
        statement.setInt(4,
                         dayOfWeek);
        statement.setInt(5,
                         dayOfMonth);
        statement.setInt(6,
                         year);
        statement.setInt(7,
                         month);

				// execute returns true only when the first result is a result set; otherwise no
				// pipeline is started this tick.
				hasRS = statement.execute();
        if( hasRS )
          resultset = statement.getResultSet();
        else
          resultset = null;

        while( resultset != null && resultset.next() )
        {
          pipelineID = resultset.getInt("pipeline_id");
          new ChannelPipeline(pipelineID, getParentThreadGroup());
        }
      }
    }
    catch(SQLException eSQL )
    {
  		// Only SQLException is caught; any other exception leaving run ends the Timer's thread and
  		// stops every later tick.
  		ScheduleLogger.logMessage("SQLException in SchedulerTask.run(): " + eSQL.getMessage());
    }
    finally
    {
      if( connection != null )
      {
        try
        {
          connection.close();
        }
        catch(SQLException eSQL ) {}
      }
			// Runs whether or not the call succeeded, after the connection is closed.
			database.dbClose();
    }
  }
}
