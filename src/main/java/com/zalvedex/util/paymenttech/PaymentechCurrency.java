package com.zalvedex.util.paymenttech;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/** 
 * Currency code utility file.  Looks up a division's currency code
 * on the CURRENCY_CODE table.
 */
public class PaymentechCurrency {

    /** 
     * Get a Currency code for a division from the database.
     * 
     * @param Integer pDivisionId the identification key  
     * @returns String the three character currency code or null if the value is not found
     */
    public String getCurrencyCode(Connection pConn, Integer pDivisionId) throws SQLException {
            // Returns null when pConn is null or the division has no row; a null pDivisionId
            // throws NullPointerException.
            PreparedStatement prepStatement = null;
            String dbCode = null;
            if (pConn != null) {
                    StringBuffer stmt = new StringBuffer();
                    // The tables carry a fixed database and schema, epipe.dbo, so the query reads
                    // there regardless of the connection's default database.
                    stmt.append("SELECT c.currency_code FROM epipe.dbo.currency_code c, epipe.dbo.tdb_division d ");
                    stmt.append("WHERE d.division_id = ? and d.currency_code_id = c.currency_code_id");
                    prepStatement = pConn.prepareStatement(stmt.toString());
                    prepStatement.setInt(1, pDivisionId.intValue());
                    ResultSet rs = prepStatement.executeQuery();
                    if (rs.next()) {
                            dbCode = rs.getString("currency_code");
                            if (dbCode != null)
                                dbCode = dbCode.substring(0, 3);
                    }
                    if (rs != null)
                            rs.close();
                    if ( prepStatement != null )
                            prepStatement.close();
                    prepStatement = null;
            }
            return dbCode;
    }

}
