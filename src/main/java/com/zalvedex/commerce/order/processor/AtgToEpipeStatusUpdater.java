/*
 * Resolves credit card errors for orders in this pipeline that sit at the step's start status. It
 * selects orders with an unresolved 'ccard' error whose payment status is 6 or 8. Each matching
 * error row is marked resolved with a fixed description, and the order is moved to the end status
 * with its last error code cleared. The step opens its own database, closes it in finally and
 * reports the result through completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AtgToEpipeStatusUpdater extends PipelineStepProcessor{

	/**
	 * Run method for pipeline step.
	 */
	public void run() {
		int pipelineID = this.getPipelineID();		
		int startStatusId = this.getStartStatusID();
		int endStatusId = this.getEndStatusID();		
		boolean success = true;
		
		Database database =  null;
		Connection connection = null;
		PreparedStatement statement  =null;
		ResultSet rsId = null;
		
		database =  new Database();
		try	{		
			database.dbInit();
			connection = database.getConnection();

			// The join returns one row per unresolved error, so an order with several such errors
			// is updated once per error.
			statement = connection.prepareStatement(
							"SELECT o.order_id, oe.error_no, o.payment_id " +
							"FROM TDB_Order o, TDB_OrderError oe, TDB_PaymentInfo p " +
							"WHERE oe.order_id = o.order_id " +
								"AND p.payment_id = o.payment_id " +
								"AND o.order_status = ? " +
								"AND o.fulfillment_pipeline_id = ? " + 
								"AND oe.error_cd = 'ccard' " +								
								"AND (p.pay_status_id = 6 OR p.pay_status_id = 8) " + 
								"AND oe.resolved = 'N'");
			statement.setInt(1, startStatusId);
			statement.setInt(2, pipelineID);

			rsId = statement.executeQuery();
			
			while(success && rsId.next()){
				
				// A null or blank error_no skips only the error update; the order update below
				// still runs for that row.
				if(rsId.getString("error_no") != null && 
					!rsId.getString("error_no").trim().equals("")){								

					// log the TDB_OrderError which will be updated.
					System.out.println("AtgToEpipeStatusUpdater updating error_no: "
						+ rsId.getString("error_no"));
					
					statement = connection.prepareStatement(
							"UPDATE TDB_OrderError SET " +
								"resolved = 'Y', " +
								"resolved_by = 'AtgToEpipeStatusUpdater', " +
								"date_resolved = getDate(), " +
								"resolution_desc = ? " +
							"WHERE error_no = ?");
	
					statement.setString(1,"CC Failed - Update order status to send e-mail notification");
					statement.setString(2,rsId.getString("error_no"));
					statement.execute();
				}				

				if(rsId.getString("order_id") != null && 
					!rsId.getString("order_id").trim().equals("")){
								
					// log the TDB_Order which will be updated
					System.out.println("AtgToEpipeStatusUpdater updating order_id: "
							+ rsId.getString("order_id"));

					//Update the TDB_Order record.
					statement = connection.prepareStatement(
							"UPDATE TDB_Order SET " +
								"last_error_cd = NULL, " +
								"order_status = ? " +
							"WHERE order_id = ?");
	
					statement.setInt(1,endStatusId);
					statement.setString(2,rsId.getString("order_id"));
					statement.execute();
				}
			}
			rsId.close();
			statement.close();
		}catch(SQLException eSQL){
			System.out.println(eSQL.getMessage());
			writeLog("run", "SQLException: " + eSQL.getMessage());		
			success = false;		
		}finally{
			database.dbClose();
			connection = null;						
		}	
		
		this.completed(success);
	}


	public void cancel()
	{

	}
}
