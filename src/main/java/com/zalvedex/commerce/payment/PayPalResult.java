/*
 * Records a PayPal payment outcome against an order by calling the stored function
 * sp_update_paid_paypal_order. It maps the status to an internal pay status, builds a comment, and
 * computes the amount only for completed payments. It returns true only when the function returns
 * 1. The statement and connection are closed whatever happens.
 */
package com.zalvedex.commerce.payment;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Updates an order with the result of a PayPal payment.
 */
public class PayPalResult {

	/*##############################*/
	public boolean updatePaidPaypalOrder(int orderId, String payPalId, String payPalStatus, String payPalParams, String paidOrderPromoKey) throws SQLException {

		boolean success=false;

		Database db = null;
		Connection conn = null;
		CallableStatement stmt = null;
		int ret_code = 0;
		int payStatus = -1;

		//####
		if(payPalStatus!=null) {
			// Status is trimmed and compared case-insensitively: "Completed" or "Processed" gives
			// 3, " pending " gives 21, and "Failed" gives 0. Any other non-null text leaves -1.
			if (payPalStatus.trim().equalsIgnoreCase("Completed") || payPalStatus.trim().equalsIgnoreCase("Processed")) {
				payStatus =  3;
			}
			else if (payPalStatus.trim().equalsIgnoreCase("Pending")) {
				payStatus = 21;
			}
			else if (payPalStatus.trim().equalsIgnoreCase("Failed")) {
				payStatus = 0;
			}
		}
		else { //unknown pay status is treated as failed
			payStatus = 0;
			payPalStatus = "Unknown";
		}

		// For example "ID1 - Completed - params", which keeps the raw status text alongside the
		// id.
		String commentVal = new StringBuffer().append(payPalId).append(" - ").append(payPalStatus).append(" - ").append(payPalParams).toString();

		//price should be item price + shipping price
		double paidAmount = 0D;
		// Only status 3 sends an amount (item plus shipping price); every other status sends 0.
		if(payStatus ==3) {
			paidAmount = OrderUtils.getPrice(paidOrderPromoKey) + OrderUtils.getShippingPrice(paidOrderPromoKey);
		}
		try {
			db = new Database();
			db.dbInit();
			conn = db.getConnection();

			// Parameter 1 is the function's integer return, and 2 to 6 are order id, pay status,
			// comment, promo key and amount.
			stmt = conn.prepareCall("{ ? = call sp_update_paid_paypal_order (?, ?, ?, ?, ?) }");
			stmt.registerOutParameter(1, Types.INTEGER);
			stmt.setObject(2, new Integer(orderId));
			stmt.setObject(3,new Integer(payStatus));
			stmt.setObject(4,new String(commentVal));
			stmt.setObject(5,new String(paidOrderPromoKey));
			stmt.setObject(6,new Double(paidAmount));
			stmt.execute();
			ret_code = stmt.getInt(1);
			
			if(ret_code==1)
				success=true;

		}
		catch(SQLException e) {
			e.getMessage();
			e.printStackTrace();
			// The exception is rethrown after printing, so callers see a database failure rather
			// than a false return.
			throw e;
		}
		finally {
			OrderUtils.closeEpipeDBConnection(null, stmt, db, conn);
		} // finally
		
		return success;
	
	}

}
