/*
 * Hands out the next number from a single per-pipeline counter. convert reads the pipeline's
 * lastSeqNo property, returns its current value as plain decimal text, then stores the value plus
 * one and commits. A missing row or any database error rolls back and surfaces as
 * RuntimeException. Log entries go through ScheduleLogger under the class name RoOrderIdFormatter.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RoProductIdFormatter implements TextConverter {

  /**
   * Matches the counter row by its fixed property name; only the first row returned is read.
   */
  private static final String SELECT_PROPERTY_VALUE = "select * from epipe.dbo.TDB_PipelineDefaultProperty where pipeline_id = ? and property_name = 'lastSeqNo'";

  private static final String UPDATE_PROPERTY_VALUE = "update epipe.dbo.TDB_PipelineDefaultProperty set value = ? where pipeline_id = ? and property_name = 'lastSeqNo'";

  /**
   * Takes exactly one element, the pipeline id as Integer. Example: a stored value of 41 returns
   * "41" and leaves 42 in the table; the result is neither padded nor date-prefixed.
   */
  public String convert(Object[] params) throws IllegalArgumentException {
    String result = null;

    if (params != null && params.length == 1) {
      Integer pipelineId = (Integer) params[0];
      int lastSeqNumber = 0;
      StringBuffer sb = new StringBuffer();
      Database database = new Database();

      this.writeLog("convert", "Got database engine", pipelineId);

      database.dbInit(Database.EPIPE);

      this.writeLog("convert", "DB initialization complete", pipelineId);

      Connection con = database.getConnection();
      PreparedStatement stmtSelectPropertyValue = null;
      PreparedStatement stmtUpdatePropertyValue = null;
      ResultSet rs = null;
      try {
        stmtSelectPropertyValue = con.prepareStatement(SELECT_PROPERTY_VALUE);
        stmtSelectPropertyValue.setInt(1, pipelineId.intValue());
        rs = stmtSelectPropertyValue.executeQuery();

        this.writeLog("convert", "SELECT_PROPERTY_VALUE query executed", pipelineId);

        if (rs.next()) {
          this.writeLog("convert", "Found value for pipeline", pipelineId);
          String lastSeq = rs.getString("value");
          // A non-numeric value throws NumberFormatException, which the catch turns into a
          // rollback and RuntimeException.
          lastSeqNumber = Integer.parseInt(lastSeq);
          sb.append(lastSeqNumber);
        } else {
          // Thrown inside the try, so the catch below wraps it in RuntimeException; callers never
          // receive it as IllegalArgumentException.
          throw new IllegalArgumentException(
              "Couldn't find pipeline property lastSeqNo in table epipe.dbo.TDB_PipelineDefaultProperty for pipeline id "
                  + pipelineId);
        }
        
        // Closed and nulled here so the finally block skips them.
        if (rs != null) {
          rs.close();
          rs = null;
        }
        if (stmtSelectPropertyValue != null) {
          stmtSelectPropertyValue.close();
          stmtSelectPropertyValue = null;
        }

        this.writeLog("convert", new StringBuffer().append(
            "Obtained converted value. Value is ").append(sb.toString())
            .toString(), pipelineId);

        // The returned text already holds the old value, so incrementing only changes what is
        // stored.
        lastSeqNumber++;
        
        this.writeLog("convert",
            "Updating sequence number in properties table", pipelineId);
        stmtUpdatePropertyValue = con.prepareStatement(UPDATE_PROPERTY_VALUE);
        stmtUpdatePropertyValue.setString(1, Integer.toString(lastSeqNumber));
        stmtUpdatePropertyValue.setInt(2, pipelineId.intValue());

        this.writeLog("convert", "QUERY: "+UPDATE_PROPERTY_VALUE, pipelineId);
        this.writeLog("convert", new StringBuffer().append("PARAMS: ").append(lastSeqNumber).append(",").append(pipelineId).toString(),pipelineId);

        // The updated-row count is not checked; the row's presence rests on the select above
        // having found it.
        stmtUpdatePropertyValue.executeUpdate();
        this.writeLog("convert", "DONE", pipelineId);
        
        con.commit();

        this.writeLog("convert", new StringBuffer().append(
            "Property updated. New value is ").append(
            lastSeqNumber).append("=").append(lastSeqNumber).toString(),
            pipelineId);

      } catch (Throwable e) {
        this.writeLog("convert", new StringBuffer().append(
            "Unable to query/update last sequence used: ").append(
            e.getMessage()).toString(), pipelineId);
        if (con != null){
          try {
            con.rollback();
          } // end-try
          catch (SQLException e1) {
            this.writeLog("convert",
                new StringBuffer().append("SQLException while trying to rollback transaction: ").append(e.getMessage()).toString(),pipelineId);
          } // end-catch            
        } // end-if
        throw new RuntimeException(e);
      } finally {
        if (stmtUpdatePropertyValue != null) {
          try {
            stmtUpdatePropertyValue.close();
          } // end-try
          catch (SQLException e) {
            this.writeLog("run",
                new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),pipelineId);
          } // end-catch
        }// end-if
        if (rs != null) {
          try {
            rs.close();
          } // end-try
          catch (SQLException e) {
            this.writeLog("run",
                new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),pipelineId);
          } // end-catch
        } // end-if
        if (stmtSelectPropertyValue != null) {
          try {
            stmtSelectPropertyValue.close();
          } // end-try
          catch (SQLException e) {
            this.writeLog("run",
                new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),pipelineId);
          } // end-catch
        } // end-if
        database.dbClose();
      }// end-try-catch-finally

      result = sb.toString();
    } else {
      throw new IllegalArgumentException(
          "Incorrect Number of parameters passed");
    }// end-if-else

    return result;
  }// end-method

  public void writeLog(String callingMethod, String status,
      Integer pipelineId) {
    // The first argument names RoOrderIdFormatter, so this class's entries share that class name
    // in the log table.
    ScheduleLogger.write("RoOrderIdFormatter", callingMethod, "", pipelineId
        .intValue(), 0, status);

  }

  public static void main(String[] args) {
    RoProductIdFormatter formatter = new RoProductIdFormatter();

    // Supplies the single pipeline-id element that convert requires.
    System.out.println(formatter.convert(new Integer[] { new Integer(102000) }));

  }// end-method
}// end-class
