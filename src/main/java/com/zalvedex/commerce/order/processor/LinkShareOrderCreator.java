/*
 * Copies orders that LinkShare accepts into new orders. After calling markForProcessing through
 * EpipeOrderStatusTools, run lists the orders of fulfillment pipeline 8000 whose status equals the
 * processing status id and loads each one with OrderHandler. For each order where
 * send_linkshare_report returns 1, it clears the ids with cleanOrder and inserts the order as a
 * new one with channel 8100 and status 2200. The step's success combines the marking, each order's
 * load or insert, and markForProcessingComplete. Ids and stored-procedure names come from the
 * pipeline, or from the test property set in stand-alone mode.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.EBTInfo;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

public class LinkShareOrderCreator extends PipelineStepProcessor {

	/**
	 * Set as the fulfillment channel id of each copied order in run.
	 */
	public static final int LINKSHARE_FULFILLMENT_PIPELINE_ID = 8100;
	public static final int OWN_ORDER_TYPE_ID = 1;
	public static final int CC_PAYMENT_TYPE_ID = 2;
    
	public static final int UNPAID = 1;
    public static final int PAID = 3;
    
	/**
	 * When true, ids and procedure names are read from testPropertySet and completed is not
	 * called.
	 */
	public boolean runStandAlone = false;
	PropertySet testPropertySet;
	public boolean getRunStandAlone() { return runStandAlone; }
	public void setRunStandAlone(boolean standAlone) { runStandAlone = standAlone; }
	public PropertySet getTestPropertySet(){return testPropertySet;}
	public void setTestPropertySet(PropertySet inPS){ testPropertySet = inPS;}

	/**
	 * Calls send_linkshare_report with the order's id and returns true only when its return code
	 * is 1. A null order returns false without a call, and SQLException propagates to the caller.
	 */
	public boolean sendLinkShareOrder(Connection conn, Order order)
		throws SQLException {
		boolean temp = false;

		CallableStatement statement = null;

		if (order != null) {
			int orderId = order.getOrderId();
			statement = conn.prepareCall("{? = call send_linkshare_report (?) }");
			statement.registerOutParameter(1, Types.INTEGER);
			statement.setInt(2, orderId);
			statement.execute();
			temp = (statement.getInt(1) == 1);
		    statement.close();
		}//if

		return temp;

	}
	
	/**
	 * Nulls the ids so that insertOrder creates new rows. Every item group and every item are
	 * reset. The old id is kept as the source order id.
	 */
	public void cleanOrder(Order order){
		Profile billProfile = null;
		Profile shipProfile = null;
		OrderItemGroup orderItemGroup = null;
		OrderItemGroup[] orderItemGroups = null;
		OrderItem orderItem = null ;
		OrderItem[] orderItems = null;
		PaymentInfo paymentInfo = null;
		CreditCard creditCard = null;
		EBTInfo ebtInfo = null;
		
		if(order != null){
			paymentInfo = order.getPaymentInfo();
			orderItemGroups = order.getOrderItemGroups();
			//update the source order id with this id, and clear the orderid
			order.setSourceOrderId("" + order.getOrderId());
			order.setOrderId(null);
		}
			
		if(paymentInfo != null){
			billProfile = paymentInfo.getBillingProfile();
			creditCard = paymentInfo.getCreditCard();
			paymentInfo.setPaymentId(null);
			
			ebtInfo = paymentInfo.getEBTInfo();
		}
		
		if(orderItemGroups != null && orderItemGroups.length >= 1){
			for(int g = 0; g < orderItemGroups.length; g++){
				orderItems = orderItemGroups[g].getOrderItems();
				shipProfile = orderItemGroups[g].getShippingProfile();
				
				orderItemGroups[g].setOrderId(null);		
				orderItemGroups[g].setGroupId(null);
				if(shipProfile != null){
					shipProfile.setProfileId(null);
				}
				// A group whose item array is null skips this loop through the null check in the
				// condition.
				for(int i = 0; orderItems != null && i < orderItems.length; i++){
					orderItems[i].setOrderId(null);
					orderItems[i].setGroupId(null);
					orderItems[i].setItemListNumber(null);
				}
			}
		}
			
		// The billing profile, credit card and EBT ids are cleared from references taken before
		// the loop; each one is skipped when absent.
		if(billProfile != null){
			billProfile.setProfileId(null);
		}
			
		if(creditCard != null){
			creditCard.setCreditCardId(null);
		}
			
		if(ebtInfo != null){
			ebtInfo.setEBTInfoId(null);
		}
		
	}//method

	public void run() {

		int stepID;
		int startStatID;
		int procStatID;
		int endStatID;
		boolean success = false;
		CallableStatement markForProcessing = null;
		OrderHandler orderHandler = new OrderHandler();
		Connection conn = null;
		Database connDatabase = null;
		PropertySet ps;
		int fulfillmentChannelId;
		int orderId = 0;
		ResultSet rs;
		String orderListSQL;
		String markForProcessingSP;
		String markCompletedSP;

		if (!getRunStandAlone()) {
			ps = this.getPropertySet();
			this.getPipelineID();
			startStatID = this.getStartStatusID();
			procStatID = this.getProcessingStatusID();
			endStatID = this.getEndStatusID();
			fulfillmentChannelId = this.getFulfillmentChannelID();
			stepID = this.getStepID();
			// Outside stand-alone mode the procedure names come from the processor; in stand-alone
			// mode they come from the markForProcessingSP and markCompletedSP properties.
			markForProcessingSP = this.getMarkForProcessingSP();
			markCompletedSP = this.getMarkCompletedSP();
		}
		else {
			ps = this.getTestPropertySet();
			// Missing or non-numeric ids throw NumberFormatException here, before the try, so no
			// connection is opened and completed is not called.
			Integer.parseInt(ps.getValue("pipelineID"));
			startStatID = Integer.parseInt(ps.getValue("startStatusID"));
			procStatID = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
			markForProcessingSP = ps.getValue("markForProcessingSP");
			markCompletedSP = ps.getValue("markCompletedSP");
		}

		// orders of pipeline 8000 currently in the processing status
		orderListSQL =
			"select order_id from vw_order" +
			" where fulfillment_pipeline_id = 8000" + " and order_status = ?";
			try {
				// open a dedicated DB connection; it is closed in the finally block
				connDatabase = new Database();
				connDatabase.dbInit(Database.EPIPE);
				conn = connDatabase.getConnection();

				// Orders are listed even if marking fails. Each order is loaded and sent on its
				// own; a failure is recorded in success without skipping later rows.
				success =
					EpipeOrderStatusTools.markForProcessing(conn, markForProcessingSP, 
							fulfillmentChannelId, stepID, startStatID,
							procStatID);

				PreparedStatement orderList =
					conn.prepareStatement(orderListSQL);
				orderList.setInt(1, procStatID);
				rs = orderList.executeQuery();

				Order order;
				while (rs.next()) {
                    order = new Order();
                    orderId = rs.getInt("order_id");
                    // getOrder fills the new Order in place; false means the order could not be
                    // loaded, so it is logged and counted as a failure.
                    boolean orderOk = orderHandler.getOrder(conn, order, orderId);
                    if(!orderOk){
                        writeLog("run","order null "+orderId);
                    }
                    else{
                        // When send_linkshare_report does not return 1, orderOk stays true and
                        // nothing is inserted, so that order does not count as a failure.
                        if(this.sendLinkShareOrder(conn, order)){
	
    						cleanOrder(order);
    						order.setFulfillmentChannelId(LINKSHARE_FULFILLMENT_PIPELINE_ID);
    						order.setOrderStatus(2200);
							orderOk = orderHandler.insertOrder(conn, order);
    					}//if send LinkShare
                    }
					// Both failure cases log orderId, which still holds the listed source id,
					// because cleanOrder changes only the Order object.
					if(!orderOk)
						writeLog("run","order insert failed "+orderId);
					success = success && orderOk;
                }//rs
	
				// The single & does not short-circuit, so markForProcessingComplete is still
				// called after an earlier order or marking failure.
				success =
					success & EpipeOrderStatusTools.markForProcessingComplete(conn, markCompletedSP,
							fulfillmentChannelId,
							procStatID, startStatID, endStatID);

			}//try
			catch(SQLException e){
                e.printStackTrace();
				writeLog("run", "SQLException " + e.getMessage());
                 // An SQLException from any order ends the loop, so the remaining listed orders
                 // are not handled in this run.
                 success = false;
			}
			finally {
				// dbClose is reached only if the Database was constructed; setting conn to null
				// clears just the local reference.
				if(connDatabase != null){
					connDatabase.dbClose();
					if(conn !=null)
						conn = null;
				}//if
			}//finally

		if (!getRunStandAlone()) {
			this.completed(success);
		}//if
	}//run method

	public void cancel() {
		}

	public static void main (String args[])
		{
			LinkShareOrderCreator lsoc = new LinkShareOrderCreator();
			lsoc.run();
		}//main

	}
