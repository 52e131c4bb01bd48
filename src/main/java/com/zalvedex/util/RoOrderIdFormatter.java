/*
 * Builds a per-pipeline, per-day order id and records it in the database. convert reads the
 * pipeline's property row whose name starts with a colon. It uses that row's value as the next
 * sequence only if the name is a colon plus today's yyMMdd, and otherwise starts at zero. It
 * returns the date followed by a three-digit sequence, stores the incremented sequence under
 * today's name (updating or inserting the row), and writes the id into the order's comments. It
 * calls commit once after both writes and rolls back on any failure, logging each step through
 * ScheduleLogger.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds no instance fields; each convert call opens and closes its own Database, so calls share
 * state only through the table rows.
 */
public class RoOrderIdFormatter implements TextConverter {

  /**
   * Matches every property row of the pipeline whose name begins with a colon; only the first
   * returned row is read, and which row comes first is left to the database when several exist.
   */
  private static final String SELECT_PROPERTY_VALUE = "select * from epipe.dbo.TDB_PipelineDefaultProperty where pipeline_id = ? and property_name like ':%'";
  /**
   * Renames and revalues the colon row in one statement, so a row left from an earlier day is
   * reused for today instead of a second row being added.
   */
  private static final String UPDATE_PROPERTY_VALUE = "update epipe.dbo.TDB_PipelineDefaultProperty set property_name = ?, value = ? where pipeline_id = ? and property_name = ?";
  private static final String INSERT_PROPERTY_VALUE = "insert into epipe.dbo.TDB_PipelineDefaultProperty (pipeline_id, property_name, value) values (?, ?, ?)";
  /**
   * Receives the formatted id built by convert, keyed by the order id passed as the second
   * parameter.
   */
  private static final String UPDATE_ORDER_COMMENTS = "update epipe.dbo.TDB_Order set comments = ? where order_id = ?";

  /**
   * Expects exactly two elements: params[0] the pipeline id and params[1] the order id, both
   * Integer; any other length throws IllegalArgumentException before the database is touched.
   * Failures inside the database work are rolled back and rethrown as RuntimeException. Example:
   * if the stored row is a colon plus today's date with value 7, the result is today's yyMMdd
   * followed by 007 and the stored value becomes 8.
   */
  public String convert(Object[] params) throws IllegalArgumentException {
    String result = null;

    if (params != null && params.length == 2) {
      Integer pipelineId = (Integer) params[0];
      Integer lastSeqNumber = null;
      StringBuffer sb = new StringBuffer();
      // The same yyMMdd string is both the id prefix and, behind a colon, the property name, so
      // the day boundary follows the JVM's default time zone.
      SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd");
      String todayDate = sdf.format(new Date());
      String paramName = new StringBuffer().append(":").append(todayDate).toString();
      Database database = new Database();

      this.writeLog("convert", "Got database engine", pipelineId);

      database.dbInit(Database.EPIPE);

      this.writeLog("convert", "DB initialization complete", pipelineId);

      Connection con = database.getConnection();
      PreparedStatement stmtSelectPropertyValue = null;
      PreparedStatement stmtUpdatePropertyValue = null;
      PreparedStatement stmtUpdateComments = null;
      ResultSet rs = null;
      String lastDate = null;
      try {
        stmtSelectPropertyValue = con.prepareStatement(SELECT_PROPERTY_VALUE);
        stmtSelectPropertyValue.setInt(1, pipelineId.intValue());
        rs = stmtSelectPropertyValue.executeQuery();

        this.writeLog("convert", "SELECT_PROPERTY_VALUE query executed", pipelineId);

        // When no ":" row exists, lastDate stays null and the later update matches no row, so the
        // row is inserted instead.
        if (rs.next()) {
          this.writeLog("convert", "Found value", pipelineId);
          // Kept even when it names an earlier day, because the update below uses it to find and
          // rename that row.
          lastDate = rs.getString("property_name");
          // check to see if it's for today's date
          if (lastDate.equals(paramName)) {
            // get the sequence number
            lastSeqNumber = new Integer(Integer.parseInt(rs.getString(
                "value")));
            this.writeLog("convert", new StringBuffer()
                .append("Found property: ").append(lastDate)
                .append("=").append(lastSeqNumber).toString(),
                pipelineId);
          }// end-if
        } // end-if

        // Closed and nulled early so the finally block does not close them a second time.
        if (rs != null) {
          rs.close();
          rs = null;
        }
        if (stmtSelectPropertyValue != null) {
          stmtSelectPropertyValue.close();
          stmtSelectPropertyValue = null;
        }

        // if the lastSeqNumber is null, then we have no value
        if (lastSeqNumber == null) {
          // so default it to zero
          lastSeqNumber = new Integer(0);
          // Reached both when no colon row exists and when it belongs to an earlier day; in the
          // second case the update below renames that row to today with value 1.
          this.writeLog("convert",
              "Couldn't find property for today. Resetting count to 0...",
              pipelineId);
        } // end-if

        // format the last seq number
        NumberFormat nf = NumberFormat.getNumberInstance();
        // Pads to at least three digits, e.g. 7 becomes 007.
        nf.setMinimumIntegerDigits(3);
        // With at most three integer digits, a sequence above 999 keeps only its last three
        // digits, e.g. 1005 formats as 005.
        nf.setMaximumIntegerDigits(3);
        nf.setGroupingUsed(false);
        sb.append(todayDate).append(nf.format(lastSeqNumber));

        this.writeLog("convert", new StringBuffer().append(
            "Obtained converted value. Value is ").append(sb.toString())
            .toString(), pipelineId);

        // The id above already holds the value before incrementing, so the stored number is the
        // one the next call will hand out.
        lastSeqNumber = new Integer(lastSeqNumber.intValue() + 1);

        this.writeLog("convert",
            "Updating sequence number in properties table", pipelineId);
        stmtUpdatePropertyValue = con.prepareStatement(UPDATE_PROPERTY_VALUE);
        stmtUpdatePropertyValue.setString(1, paramName);
        stmtUpdatePropertyValue.setString(2, lastSeqNumber.toString());
        stmtUpdatePropertyValue.setInt(3, pipelineId.intValue());
        stmtUpdatePropertyValue.setString(4, lastDate);

        this
            .writeLog(
                "convert",
                "QUERY: update epipe.dbo.TDB_PipelineDefaultProperty set property_name = ?, value = ? where pipeline_id = ? and property_name = ?",
                pipelineId);
        this
            .writeLog("convert", new StringBuffer().append(
                "PARAMS: ").append(todayDate).append(", ").append(
                lastSeqNumber).append(",").append(
                pipelineId).append(",").append(lastDate)
                .toString(), pipelineId);

        // A zero count switches to the insert, which reuses the same statement variable so the
        // finally block closes whichever statement is current.
        int updatedRows = stmtUpdatePropertyValue.executeUpdate();
        if (updatedRows == 0) {
          stmtUpdatePropertyValue.close();
          stmtUpdatePropertyValue = con.prepareStatement(INSERT_PROPERTY_VALUE);
          stmtUpdatePropertyValue.setInt(1, pipelineId.intValue());
          stmtUpdatePropertyValue.setString(2, paramName);
          stmtUpdatePropertyValue.setString(3, lastSeqNumber.toString());
          stmtUpdatePropertyValue.executeUpdate();
        }
        this.writeLog("convert", "DONE", pipelineId);
        
        // now update the order comments column with the IdComandaNET
        this.writeLog("convert", "Updating comments column with IdComandaNET", pipelineId);

        stmtUpdateComments = con.prepareStatement(UPDATE_ORDER_COMMENTS);
        stmtUpdateComments.setString(1, sb.toString());
        // A params[1] that is not an Integer throws ClassCastException here, which the catch below
        // rolls back like any other failure.
        stmtUpdateComments.setInt(2, ((Integer)params[1]).intValue());

        stmtUpdateComments.executeUpdate();
        this.writeLog("convert", "DONE", pipelineId);
        
        // Called once, after both the property write and the comments write; any exception before
        // it goes to the rollback below.
        con.commit();

        this.writeLog("convert", new StringBuffer().append(
            "Property updated. New value is ").append(
            todayDate).append("=").append(lastSeqNumber).toString(),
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
        // Any Throwable, Errors included, is wrapped in RuntimeException, so callers see an
        // unchecked exception rather than SQLException.
        throw new RuntimeException(e);
      } finally {
        if (stmtUpdateComments != null) {
          try {
            stmtUpdateComments.close();
          } // end-try
          catch (SQLException e) {
            this.writeLog("run",
                new StringBuffer().append("SQLException: ").append(e.getMessage()).toString(),pipelineId);
          } // end-catch
        }// end-if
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
        // Runs after the statements are closed, on success and failure alike.
        database.dbClose();
      }// end-try-catch-finally

      // Reached only when the try completed, since every failure path rethrows.
      result = sb.toString();
    } else {
      throw new IllegalArgumentException(
          "Incorrect Number of parameters passed");
    }// end-if-else

    return result;
  }// end-method

  public void writeLog(String callingMethod, String status,
      Integer pipelineId) {
    // Each entry goes through ScheduleLogger.write, which opens its own database connection per
    // call, separate from the one convert uses; the sequence number column is always 0.
    ScheduleLogger.write("RoOrderIdFormatter", callingMethod, "", pipelineId
        .intValue(), 0, status);

  }

  public static void main(String[] args) {
    RoOrderIdFormatter formatter = new RoOrderIdFormatter();

    System.out.println(formatter.convert(new Integer[] { new Integer(102000) }));

  }// end-method
}// end-class
