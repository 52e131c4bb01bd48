/*
 * Replaces one opt-status transaction id with another in every gbl_service_tbl row of the global
 * database that holds the old id. Returns true when the update ran without an SQLException.
 */
package com.zalvedex.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class InternationalUtils {
  public static boolean updateGlobalServiceOptStatusTransactionId(int oldOptStatusTransactionId, Long newOptStatusTransactionId) {
    boolean success = false;
    // A non-positive old id or a null new id returns false without opening the database.
    if (oldOptStatusTransactionId <= 0 || newOptStatusTransactionId == null) {
      return success;
    }

    Database db = null;
    try {
      db = new Database();
      db.dbInit(Database.GLOBAL);

      Connection conn = db.getConnection();

      String SQL =   "UPDATE gbl_service_tbl " +
                     "SET opt_status_transaction_id = ? " +
                     "WHERE opt_status_transaction_id = ?";

      PreparedStatement ps = conn.prepareStatement(SQL);
      // The Long is bound with intValue(), so the stored value is narrowed to int.
      ps.setInt(1, newOptStatusTransactionId.intValue());
      ps.setInt(2, oldOptStatusTransactionId);
      ps.executeUpdate();
      
      // The updated row count is not checked, so true is returned even when no row matched.
      success = true;
    } catch (SQLException sqle) {
      System.out.println("InternationalUtils.updateGlobalServiceOptStatusTransactionId():  " +
                         "SQLException:  " + sqle.getMessage());
      
      success = false;
    } finally {
      // dbClose runs whether or not the update succeeded.
      if (db != null) db.dbClose();
    }

    return success;
  }
}
