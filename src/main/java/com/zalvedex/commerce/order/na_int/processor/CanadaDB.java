/*
 * Opens a MySQL connection to the order database and runs two statements against a table named by
 * the caller: one reads a card number and expiry by record id, the other sets a status that
 * depends on the table. getNewConnection picks the production or development schema from the
 * server environment. It returns null if the driver class is missing or the connection fails. Each
 * statement method takes its connection from the caller and passes it to
 * OrderUtils.closeEpipeDBConnection in its finally block, whatever the outcome.
 */
package com.zalvedex.commerce.order.na_int.processor;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.na_int.processor.bean.EstoreOrderCC;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.ServerIdentity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Name     : CanadaDB.java
 * Details  : This file will serve as a device to create a new connection to the order DB.
 */
public class CanadaDB {
  private final String DRIVER = "org.gjt.mm.mysql.Driver";
  private final String URL = "jdbc:mysql://db.example:3306/";
  private final String USER = "dbuser";
  private final String PASS = "PASSWORD_PLACEHOLDER";
  private final String DEV_DB = "dev_rdac_rdac";
  private final String PROD_DB = "rdac_rdac";
  private final String SE_SUBS_STATUS = "I";
  private final String ORDERS_STATUS = "in progress";

  /**
   * Gets the new connection.
   *
   * @return the new connection
   */
  public Connection getNewConnection() {
    Connection c = null;
    String dbName = null;
    String env = (new ServerIdentity()).getServerEnvironment();
    // Any environment name other than Production, ignoring case, selects the development schema.
    if (env.equalsIgnoreCase("Production")) {
      dbName = PROD_DB;
    }
    else {
      dbName = DEV_DB;
    }

    try {
      // Loads the driver class by name so that DriverManager can find it before getConnection is
      // called.
      Class.forName(DRIVER);
      System.out.println("Inside CanadaDB conn string  " + URL+dbName);
      System.out.println("Inside CanadaDB user  " + USER);
      c = DriverManager.getConnection(URL + dbName, USER, PASS);
    }
    catch (
        ClassNotFoundException e) {
      System.out.println("CanadaDB.getNewConnection(" + URL + ", " + dbName + ", " + USER + ", xpassx, conn) : Driver class not found : " + e.getMessage());
      e.printStackTrace();
    }
    catch (
        SQLException e) {
      System.out.println("CanadaDB.getNewConnection(" + URL + ", " + dbName + ", " + USER + ", xpassx, conn) : Failed to get connection from DriverManager : " + e.getMessage() + " : SQL State : " + e.getSQLState() + " : Stack Trace : " + e + "Cause :" + e.getCause());
      e.printStackTrace();
    }

    // Null when either catch block ran, because errors are printed rather than thrown; callers
    // must check for it.
    return c;
  }

  /**
   * Gets the order CC data.
   *
   * @param conn the conn
   * @param tableName the table name
   * @param recordId the record id
   *
   * @return the order CC data
   */
  public EstoreOrderCC getOrderCCData(Connection conn, String tableName, int recordId) {
    PreparedStatement statement = null;
    ResultSet rs = null;
    String expireDate = null;
    EstoreOrderCC ccData = null;

    System.out.println("Inside getExpireDate recordId "+recordId);

    try {
      // A record id of zero or less skips the query, and the method returns null.
      if (recordId > 0) {
        // The table name is joined into the SQL text because JDBC cannot bind identifiers as
        // parameters; only rec_id is bound.
        String statementStr = "SELECT cc_full, cc_expire_m, cc_expire_y FROM " + tableName + " WHERE rec_id = ?";
        System.out.println("Inside getExpireDate statementStr "+statementStr);
        statement = conn.prepareStatement(statementStr);
        statement.setInt(1, recordId);
        rs = statement.executeQuery();
        // Only the first matching row is read; with no row the result stays null.
        if (rs.next())
        {
          ccData = new EstoreOrderCC();
          String ccFull = rs.getString("cc_full");
          String ccExpireMonth = rs.getString("cc_expire_m");
          String ccExpireYear = rs.getString("cc_expire_y");
          // The stored card number is the buffer's content after CDSTextUtils.removeNonDigits has
          // worked on it, while month and year are stored as read.
          StringBuffer ccFullBuf = new StringBuffer(ccFull);
          CDSTextUtils.removeNonDigits(ccFullBuf);
          ccData.setCcNumber(ccFullBuf.toString());
          ccData.setExpireMonth(ccExpireMonth);
          ccData.setExpireYear(ccExpireYear);
        }
      }
    }
    catch (SQLException e) {
      e.getMessage();
      // The exception is printed, not rethrown; ccData is returned as far as it was filled, null
      // if the failure came before a row was read.
      e.printStackTrace();
    }
    finally {
      // Runs in every outcome, including a skipped query, so the caller's connection is handed
      // over here each time.
      OrderUtils.closeEpipeDBConnection(rs, statement, null, conn);
    }
    System.out.println("Inside getExpireDate expireDate " + expireDate);
    return ccData;
  }

  /**
   * Update order status.
   *
   * @param conn the conn
   * @param tableName the table name
   * @param orderId the order id
   *
   * @return true, if successful
   */
  public boolean updateOrderStatus(Connection conn, String tableName, int orderId) {
    PreparedStatement statement = null;
    boolean success = true;
    String statusVal = "";
    // Only se_subs and orders, compared after trimming and ignoring case, get a status value; any
    // other table name gets an empty status.
    if (tableName != null && tableName.trim().equalsIgnoreCase("se_subs")) {
      statusVal = SE_SUBS_STATUS;
    }
    else if (tableName != null && tableName.trim().equalsIgnoreCase("orders")) {
      statusVal = ORDERS_STATUS;
    }
    System.out.println("Inside updateOrderStatus orderId " + orderId);

    try {
      // An order id of zero or less runs nothing and still returns true; false comes only from a
      // SQLException.
      if (orderId > 0) {
        // The status text sits in double quotes inside the SQL, and only rec_id is bound.
        String statementStr = "UPDATE " + tableName + " SET status = \"" + statusVal + "\" WHERE rec_id = ?";
        System.out.println("Inside updateOrderStatus statementStr " + statementStr);
        statement = conn.prepareStatement(statementStr);
        statement.setInt(1, orderId);
        statement.execute();
      }
    }
    catch (SQLException e) {
      success = false;
      e.getMessage();
      e.printStackTrace();
    }
    finally {
      OrderUtils.closeEpipeDBConnection(null, statement, null, conn);
    }
    return success;
  }

  /**
   * Main.
   *
   * @param args the args
   */
  public static void main(String[] args) {
    // Manual check: opens a connection, sets the status of one fixed record in the orders table,
    // then closes the connection.
    CanadaDB dbTest = new CanadaDB();
    Connection conn = dbTest.getNewConnection();
    dbTest.updateOrderStatus(conn, "orders", 1965);
    if (conn!=null)
    {
      System.out.println("Inside CanadaDB Connection returned ");
    }
    OrderUtils.closeEpipeDBConnection(null, null, null, conn);
  }
}
