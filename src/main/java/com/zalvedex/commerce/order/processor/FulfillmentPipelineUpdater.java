/*
 * Moves the orders of one fulfillment step from a start status to an end status and gives each
 * order a new pipeline id on the way. run reads its status, channel and step ids from the
 * inherited pipeline getters, or in stand-alone mode by parsing propertySet. It marks matching
 * orders as processing through EpipeOrderStatusTools and selects the orders now in the processing
 * status for the channel. It then calls a stored function for each order, with a pipeline id
 * chosen from that order's promotion key or product type, and marks processing complete. One
 * shared Database instance opens the connection and closes it at the end.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

	public class FulfillmentPipelineUpdater extends PipelineStepProcessor {
		
		/**
		 * When true, run takes its ids from propertySet instead of the inherited getters, and it
		 * skips the call to completed.
		 */
		private boolean runStandAlone = false;
		/**
		 * Read only in stand-alone mode, where each value is parsed with Integer.parseInt. A
		 * missing or non-numeric value throws NumberFormatException before any database work
		 * starts.
		 */
		private PropertySet propertySet; 
		private Connection dataConn;
		
		/**
		 * Stand-alone entry point: it sets every key that run parses, then runs once without
		 * reporting to a pipeline.
		 */
		public static void main(String[] args) {
			
		FulfillmentPipelineUpdater	fpu = new FulfillmentPipelineUpdater();
			PropertySet ps = new PropertySet(50);
			
			ps.setValue("startStatusID", "2200");
			ps.setValue("processingStatusID", "3250");
			ps.setValue("endStatusID", "2200");
			ps.setValue("pipelineID", "800");
			ps.setValue("stepID", "104");
			ps.setValue("fulfillmentPipelineID", "800");
			ps.setValue("fulfillmentChannelID", "800");
			
			
			fpu.setRunStandAlone(true);
			fpu.setPropertySet(ps);
			fpu.run();
		}

		public void cancel() {
			// This process cannot be cancelled.

		}

		public void run() {
			boolean success = false;
			CallableStatement cStatement = null;
			PreparedStatement pStatement = null;
			ResultSet rsOrderId = null;		
			// Starts at 0 and is only lowered by Math.min, so it goes negative only if some
			// per-order update returns a negative code. With no matching orders it stays 0, which
			// counts as success.
			int ret_code = 0;
			int startStatusId;
			int processingStatusId;
			int endStatusId;
			int fulfillmentChannelId;
			int stepId;
			
			if (!isRunStandAlone()){
				PropertySet ps = getPropertySet();
								
				getPipelineID();
				startStatusId = getStartStatusID();
				processingStatusId = getProcessingStatusID();
				endStatusId = getEndStatusID();
				fulfillmentChannelId = getFulfillmentChannelID();
				stepId = getStepID();
				
			} else {
				PropertySet ps = getPropertySet();
				
				Integer.parseInt(ps.getValue("pipelineID"));
				startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
				processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
				endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
				
				fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
				stepId = Integer.parseInt(ps.getValue("stepID"));
			}
			
			
			// The second parameter takes the fulfillment channel id, which is matched against the
			// fulfillment_pipeline_id column.
			String sqlQuery = "SELECT order_id FROM TDB_Order WHERE order_status = ? AND fulfillment_pipeline_id = ?";
			try {
				dataConn = getNewConnection();
				// Runs before the query so that the orders just moved into the processing status
				// are the ones selected.
				success = EpipeOrderStatusTools.markForProcessing (dataConn, fulfillmentChannelId, stepId, startStatusId, processingStatusId);
				pStatement = dataConn.prepareStatement(sqlQuery);
				pStatement.setInt(1, processingStatusId );
				pStatement.setInt(2, fulfillmentChannelId );
				rsOrderId = pStatement.executeQuery();
				int orderId;
				// Loop stops at the first result only if markForProcessing failed; a failed update
				// does not stop the loop, and ret_code keeps the lowest result of any order.
				while (success && rsOrderId.next()){ 
					orderId = rsOrderId.getInt("order_id");
					ret_code = Math.min(ret_code, updateFulfillmentChannelId(orderId, processingStatusId, dataConn));
				}
				// indicate success
				success = success && ret_code >= 0;
				// The short-circuit && skips completion whenever marking or any order update
				// failed, so the orders stay in the processing status.
				success = success && EpipeOrderStatusTools.markForProcessingComplete (dataConn, fulfillmentChannelId, processingStatusId, startStatusId, endStatusId);
			}
			catch (SQLException e) {
				// Any SQL failure, including one from markForProcessing, makes the step report
				// failure.
				success = false;
				writeLog("run", new StringBuffer("SQLException ").append(e.getMessage()).toString());
				e.printStackTrace();
			} 
			finally {
				// Closing goes through the Database instance that opened the connection, not
				// through dataConn itself.
				if (dataConn != null) {
					database.dbClose();
				}
			}
					
			// Stand-alone runs have no pipeline to notify.
			if (!isRunStandAlone()){
				completed(success);
			}
		}
		public PropertySet getPropertySet() {
			return propertySet;
		}

		public boolean isRunStandAlone() {
			return runStandAlone;
		}

		public void setPropertySet(PropertySet set) {
			propertySet = set;
		}

		public void setRunStandAlone(boolean b) {
			runStandAlone = b;
		}

		/**
		 * One instance per updater: getNewConnection initialises it and run closes it, so two run
		 * calls on the same object must not overlap.
		 */
		Database database = new Database();
	    public Connection getNewConnection() {

	        database.dbInit();
	        return database.getConnection();
	    }
			
		/**
		 * Rebinds one order to a new pipeline with the update_pipeline_by_order_id stored
		 * function. It returns the function's integer result, or -1 when any SQL step fails. The
		 * promotion key and product type are read on the same connection before the call executes.
		 */
		private int updateFulfillmentChannelId(int orderid, int processingStatusId, Connection conn) {
			int retCode = -1;
			CallableStatement cStatement = null;
			try {
				cStatement = conn.prepareCall("{ ? = call update_pipeline_by_order_id" +
						"(?, ?, ?)}");					
				cStatement.registerOutParameter(1,java.sql.Types.INTEGER);
				cStatement.setInt(2, orderid);
				String promoKeyFromOrder = getPromotionKeyFromOrderId(orderid, conn);
				int productTypeId = getProductTypeIdFromOrderId(orderid, conn);
				// The fallback channel here is fixed at 800. With no promotion key the order gets
				// 800; otherwise it gets the key's channel, or the product type's channel when the
				// key yields zero or less.
				int newPipeId = getNewFulfillmentChannelId(promoKeyFromOrder, 800, productTypeId);
				cStatement.setInt(3, newPipeId);
				cStatement.setInt(4, processingStatusId);
				cStatement.execute();
				// Out-parameter 1 holds the function's result, and run treats a negative value as
				// failure.
				retCode = cStatement.getInt(1);
			} catch (SQLException eSQL){
				writeLog("updateFulfillmentChannelId", new StringBuffer().append("SQLException: ").append(eSQL.getMessage()).append(". For OrderId = ").append(orderid).toString());
				retCode = -1 ;
			}	
			finally{
				try{
					if(cStatement != null)
						cStatement.close();		
				}
				catch(SQLException e) {
					writeLog("updateFulfillmentChannelId", new StringBuffer().append("SQLException: ").append(e.getMessage()).append(". For OrderId = ").append(orderid).toString());
				}
			}
			return retCode;
		}//updateFulfillmentChannelId
		
		/**
		 * A null key returns fulfillmentChannelId unchanged. Otherwise the promotion key's channel
		 * is used, and a result of 0 or less falls back to the product type's lookup. For example,
		 * a key mapped to 0 with product type 5 returns OrderUtils.getFulfillmentChannelId(5).
		 */
		private int getNewFulfillmentChannelId( String promotionKey, 
												int fulfillmentChannelId, 
												int productTypeId )
		{
			int newFulfillmentChannelId = 0;
			
			if (promotionKey == null)
				return fulfillmentChannelId;
			
			newFulfillmentChannelId = OrderUtils.getFulfillmentChannelId( promotionKey);
			
			
			if (newFulfillmentChannelId <= 0)
				// get fulfillment pipeline by product type id
				newFulfillmentChannelId = OrderUtils.getFulfillmentChannelId(productTypeId);
			
			return newFulfillmentChannelId;
		}
		/**
		 * Returns promo_key from the first order-item row found for the order. It returns null
		 * when the order has no items or the query fails. No ORDER BY is given, so for an order
		 * with several items, which row comes first is not fixed.
		 */
		private String getPromotionKeyFromOrderId(int orderid, Connection conn) {
			String retCode = null;
			PreparedStatement p = null;
			ResultSet rsPromoKey = null;         
			try {
				String strSql = "select b.promo_key from tdb_order a, tdb_orderitems b where a.order_id = b.order_id and a.order_id = ?";
				p = conn.prepareStatement(strSql);
				p.setInt(1, orderid);
				rsPromoKey = p.executeQuery();
				if (rsPromoKey.next()){
					retCode = rsPromoKey.getString(1);
				}
				if(rsPromoKey!=null)
					rsPromoKey.close();
			} catch (SQLException eSQL){
				// Logs under the caller's method name, updateFulfillmentChannelId.
				writeLog("updateFulfillmentChannelId", new StringBuffer().append("SQLException: ").append(eSQL.getMessage()).append(". For OrderId = ").append(orderid).toString());
			}	
			finally{
				try{
					if(p != null)
						p.close();		
				}
				catch(SQLException e) {
					writeLog("updateFulfillmentChannelId", new StringBuffer().append("SQLException: ").append(e.getMessage()).append(". For OrderId = ").append(orderid).toString());
				}
			}
			return retCode;
		}

		/**
		 * Uses the same join as getPromotionKeyFromOrderId but returns submitted_product_type_id.
		 * It returns 0 when no row exists or the query fails.
		 */
		private int getProductTypeIdFromOrderId(int orderid, Connection conn) {
			int retCode = 0;
			PreparedStatement p = null;
			ResultSet rsProductId = null;         
			try {
				String strSql = "select b.submitted_product_type_id from tdb_order a, tdb_orderitems b where a.order_id = b.order_id and a.order_id = ?";
				p = conn.prepareStatement(strSql);
				p.setInt(1, orderid);
				rsProductId = p.executeQuery();
				if (rsProductId.next()){
					retCode = rsProductId.getInt(1);
				}
				if(rsProductId!=null)
					rsProductId.close();
			} catch (SQLException eSQL){
				writeLog("updateFulfillmentChannelId", new StringBuffer().append("SQLException: ").append(eSQL.getMessage()).append(". For OrderId = ").append(orderid).toString());
			}	
			finally{
				try{
					if(p != null)
						p.close();		
				}
				catch(SQLException e) {
					writeLog("updateFulfillmentChannelId", new StringBuffer().append("SQLException: ").append(e.getMessage()).append(". For OrderId = ").append(orderid).toString());
				}
			}
			return retCode;
		}
		
	}//class
