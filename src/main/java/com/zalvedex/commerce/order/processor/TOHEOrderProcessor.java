/*
 * Turns each TOHE order row that has no epipe order id yet into an epipe order and writes the new
 * id back onto the row. run() reads its step ids from the pipeline or, in stand-alone mode, from
 * the test property set, and marks the step as processing. It then builds one Order per row, with
 * billing and shipping profiles from the ship-to columns, one item and a prepaid payment. Each
 * order is inserted through OrderHandler on the shared connection and committed together with
 * updateTOHEItemDetail(), or rolled back if either fails. The step is marked complete only when
 * every row succeeded.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The constructor opens the connection through init(). run() does all its queries, inserts and
 * commits on that one connection, and destroy() closes it.
 */
public class TOHEOrderProcessor  extends PipelineStepProcessor {
	Connection 	conn;
	Database 	database = new Database();
	OrderHandler orderHandler;
	PropertySet testPS;
	
    /**
     * Order type ids written by run(): type 2 when is_a_gift is non-zero, otherwise type 1.
     */
    public static final int OWN_ORDER_TYPE_ID		=	1;
    public static final int GIFT_ORDER_TYPE_ID		=	2;
    public static final int GIFT_PROCESSING_STATUS_ID=	202300;
    /**
     * Upper bound on a stored phone number; longer trimmed values are cut to their first 20
     * characters.
     */
    public static final int MAX_PHONE_LEN			=   20; 
    /**
     * Payment type id given to every imported order, with the row's price as the paid amount.
     */
    public static final int PREPAID_PAY_TYPE        = 6;
    /**
     * Stored as the comments text of each order this step creates.
     */
    public static final String SOURCE				=	"TOHE";

	public TOHEOrderProcessor() {
		init();    
	}
	
		/**
		 * @return	returns connection
		 */
		public Connection getConnection() {
			return conn;
		}
	
	public void setConnection(Connection inConn) {
		conn = inConn;
	}
	
		/**
		 * opens the database connection
		 */
					
		public void init() {          	
			// Opens the database and takes its connection. The constructor calls this, so a new
			// instance is ready for run().
			database.dbInit();
			setConnection(database.getConnection());
		}
		
	    public PropertySet
	    getTestPropertySet()
	    {
	        return testPS;
	    }

	    public void
	    setTestPropertySet(PropertySet inPS)
	    {
	        testPS	=	inPS;
	    }
	    
	    public boolean	runStandAlone	=	false;

	    public boolean getRunStandAlone()
	    {
	        return runStandAlone;
	    }


	    public void setRunStandAlone(boolean standAlone)
	    {
	        runStandAlone	=	standAlone;
	    }	    

	    /**
		 * converts to boolean	    
		 */
	    public boolean getBoolean(int value)
	    {
	    	// Any non-zero value, negative included, maps to true. For example, an is_a_gift value
	    	// of 1 or -1 makes the order a gift.
	    	boolean temp;
	    	if(value == 0) {
	    		temp = false;
	    	}else {
	    		temp = true;
	    	}
	    	return temp;
	    }

	    public boolean updateTOHEItemDetail(String orderId, String sourceOrderId, String productId, String priceType)
	    {
	    	CallableStatement	statement = null;
	    	// The processing time is formatted in the JVM's local time zone and bound as a string,
	    	// so converting it to the column type is left to the database.
	    	String processingDate=new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss").format(new Date());
	    	System.out.println("processingDate: " + processingDate);
	    	// The row is matched by packslip number, part number and price type together, the same
	    	// values run() read from the row it just inserted as an order.
	    	String SQLQuery = "UPDATE TOHE_item_detail SET epipe_order_id = ?, ";
	    	SQLQuery += "input_processing_date = ? ";
	    	SQLQuery += "WHERE packslip_number = ? and part_number = ? ";
	    	SQLQuery += "AND price_type = ?";
	    	
			try {
		    	// Binding epipe_order_id marks the row as imported, because run() selects only
		    	// rows where epipe_order_id is null. If this update fails, false is returned and
		    	// the caller rolls the order back, so the row is inserted again on the next run.
		    	statement =  conn.prepareCall(SQLQuery);
		    	statement.setString(1,orderId);
		    	statement.setString(2,processingDate);
		    	statement.setString(3,sourceOrderId);
		    	statement.setString(4,productId);
		    	statement.setString(5,priceType);		    	
		    	// Success means only that the statement ran; the number of rows changed is not
		    	// examined.
		    	statement.execute();
		    	
		  		
            } catch (SQLException e) {   
                // Any SQL error is printed and reported as false, which makes run() roll the order
                // back.
                System.out.println("SQLException: " + e);			
                return false;
			} finally {
				// The statement is closed on every path. A failure while closing is ignored, so it
				// cannot change the returned result.
				if (statement != null) {
					try {
						statement.close();
					} catch (SQLException e) {
					}
				}
			}
			return true;
	    }

	/**
	 * inserts the unprocessed TOHE orders into epipe
	  */	   
	public void run() {
	    Profile shipProfile = null;	   
		// Reused for several outcomes: first the markForProcessing result, then each row's insert
		// and update result, then the final step result.
		boolean success			= true;
		boolean isGift			= false;
		
		OrderHandler orderHandler	= new OrderHandler();
		
        //---Local Step variables
        int pipelineId, startStatusId, processingStatusId, 
                        endStatusId, fulfillmentChannelId, stepId;
	      
        // In pipeline mode the ids come from the inherited getters after getPropertySet() is
        // called. Stand-alone mode parses the same six ids from the test property set, where a
        // non-numeric value throws NumberFormatException before any database work.
        if(!getRunStandAlone())
        {
            getPropertySet();
            pipelineId	    =	  getPipelineID();
            startStatusId	    =	  getStartStatusID();
            processingStatusId  =	  getProcessingStatusID();
            endStatusId	    =	  getEndStatusID();
            fulfillmentChannelId   =	  getFulfillmentChannelID();
            stepId	   	    =	  getStepID();
        }
        else
        {
            PropertySet ps	   = getTestPropertySet();

            pipelineId	    =     Integer.parseInt(ps.getValue("pipelineID"));
            startStatusId	    =     Integer.parseInt(ps.getValue("startStatusID"));
            processingStatusId =     Integer.parseInt(ps.getValue("processingStatusID"));
            endStatusId	    =     Integer.parseInt(ps.getValue("endStatusID"));
            fulfillmentChannelId=       Integer.parseInt(ps.getValue("fulfillmentChannelID"));
            stepId	    =     Integer.parseInt(ps.getValue("stepID"));
        }

        // Only rows without an epipe order id are fetched, so rows committed on earlier runs are
        // skipped. Ordering by packslip number keeps the import order repeatable.
        String sqlQuery = "SELECT * FROM epipe..TOHE_vw_orders WHERE epipe_order_id IS NULL ORDER by [packslip_number]";
        Statement		statement	=	null;
        ResultSet          resultset     = null;
        boolean allInserted = true;
        try {
        	statement	= conn.createStatement();
        	resultset	= statement.executeQuery(sqlQuery);
        	System.out.println("SQL: " + sqlQuery);
        	// Marks the step as processing before the loop. When no rows are fetched, this result
        	// alone (with allInserted still true) decides whether the step is marked complete.
        	success = EpipeOrderStatusTools.markForProcessing(conn, 
        			                                          fulfillmentChannelId,
                                                              stepId,
                                                              startStatusId,
        	                                                  processingStatusId);        	
        	while(resultset.next()){    			

    			String sourceOrderId =resultset.getString("packslip_number");
    			isGift =getBoolean(resultset.getInt("is_a_gift"));
    			Order order;
    			order = new Order();          		    			
    			order.setComments(SOURCE);
    			order.setSourceOrderId(sourceOrderId);
    			
    			order.setFulfillmentChannelId(fulfillmentChannelId);
    			order.setOrderStatus(processingStatusId);
    			order.setPipelineStepId(stepId);

    			//process order payment   
    			PaymentInfo paymentInfo = new PaymentInfo();
    			paymentInfo		= new PaymentInfo();
    			Profile billProfile		= null;
    			billProfile		= new Profile();            		
    			// The billing profile is filled from the ship_to columns as well, so an order's
    			// billing and shipping profiles carry the same name, address and phone.
    			String billName =resultset.getString("ship_to_name");
    			// A null or blank name leaves first and last name unset; otherwise CDSTextUtils
    			// splits it into the two parts.
    			if(billName != null && !(billName.trim().equals(""))) {
    				String billFirstName = CDSTextUtils.getFirstName(billName);
    				String billLastName = CDSTextUtils.getLastName(billName);
    				billProfile.setFirstName(billFirstName);
    				billProfile.setLastName(billLastName);
    			}
    			billProfile.setAddress1(resultset.getString("ship_to_address_1"));
    			billProfile.setAddress2(resultset.getString("ship_to_address_2"));
    			billProfile.setAddress2(resultset.getString("ship_to_address_3"));
    			billProfile.setCity(resultset.getString("ship_to_city"));
    			billProfile.setState(resultset.getString("ship_to_state"));
    			billProfile.setCountry(resultset.getString("ship_to_country"));
    			billProfile.setPostalCode(resultset.getString("ship_to_zip"));
    			String billPhone = resultset.getString("ship_to_phone_number");
    			System.out.println("orderID: " + sourceOrderId);
    			if(billPhone != null) {
					// The phone is trimmed and capped at MAX_PHONE_LEN: a 25-character value keeps
					// its first 20 characters, and a 12-character value is kept whole. A null
					// phone leaves the profile's phone unset.
					int phoneLen = billPhone.trim().length();
					 if(phoneLen >= MAX_PHONE_LEN) {
						 phoneLen = MAX_PHONE_LEN;
					 }
    				billProfile.setPhone(billPhone.trim().substring(0, phoneLen));
    			}
    			billProfile.setIsBillProfile(true);
    			paymentInfo.setBillingProfile(billProfile);

    			// create shipping profile
    			shipProfile = new Profile();		
    			String shipName =resultset.getString("ship_to_name");
    			if(shipName != null && !(shipName.trim().equals(""))) {
    				String shipFirstName = CDSTextUtils.getFirstName(shipName);
    				String shipLastName = CDSTextUtils.getLastName(shipName);
    				shipProfile.setFirstName(shipFirstName);
    				shipProfile.setLastName(shipLastName);
    			}
    			shipProfile.setAddress1(resultset.getString("ship_to_address_1"));
    			shipProfile.setAddress2(resultset.getString("ship_to_address_2"));
    			shipProfile.setAddress2(resultset.getString("ship_to_address_3"));
    			shipProfile.setCity(resultset.getString("ship_to_city"));
    			shipProfile.setState(resultset.getString("ship_to_state"));
    			shipProfile.setCountry(resultset.getString("ship_to_country"));
    			shipProfile.setPostalCode(resultset.getString("ship_to_zip"));
    			String shipPhone = resultset.getString("ship_to_phone_number");
    			if(shipPhone != null) {
					int phoneLen = shipPhone.trim().length();
					 if(phoneLen >= MAX_PHONE_LEN) {
						 phoneLen = MAX_PHONE_LEN;
					 }
    				shipProfile.setPhone(shipPhone.trim().substring(0, phoneLen));
    			}
    			shipProfile.setIsShipProfile(true);

    			// The same price column feeds the payment amount, the order total and the item's
    			// submitted price, with shipping fixed at 0.0. Each order therefore holds one item
    			// whose price is the whole total.
    			paymentInfo.setPaymentTypeId(PREPAID_PAY_TYPE);
                paymentInfo.setAmount(resultset.getDouble("price"));

                order.setPaymentInfo(paymentInfo);

                // Set the order total.
                order.setOrderAmount(resultset.getDouble("price"));
                
                // set the profile into the order item group
    			OrderItemGroup orderItemGroup = new OrderItemGroup();
    			orderItemGroup.setShippingProfile(shipProfile);

    			// process order item
    			OrderItem orderItem		= null;
    			orderItem		        = new OrderItem();
    			orderItem.setPromoKey(resultset.getString("promo_key"));
    			orderItem.setQuantity(resultset.getInt("quantity_to_ship"));
    			orderItem.productId = resultset.getString("part_number");
    			orderItem.setSubmittedPrice(resultset.getDouble("price"));
    			orderItem.setSubmittedShippingPrice(0.0);                
			    order.setTrackingId("");
                orderItemGroup.addOrderItem(orderItem);
              
                order.addOrderItemGroup(orderItemGroup);
                
                if(isGift) {
                	order.setOrderType(GIFT_ORDER_TYPE_ID);
                }else {
                	order.setOrderType(OWN_ORDER_TYPE_ID);
                }
                // Any failed insert or update is remembered so the run is not reported as success.
                // The order is committed only together with the order id of its item detail row.
                success = orderHandler.insertOrder(conn, order, false);
    			System.out.println("order_id" + sourceOrderId + "success: " + success);
    			if(success) {
    				// order.orderId is read after insertOrder returns. price_type comes from the
    				// current result set row, which is still positioned on the order just built.
    				success = updateTOHEItemDetail(order.orderId.toString(),sourceOrderId, orderItem.productId, resultset.getString("price_type"));
    			}
    			if(success) {
    				conn.commit();
    			}else {
    				conn.rollback();
    			}
                // allInserted keeps any earlier failure. For example, with three rows where the
                // second fails, success is true again after the third row, but allInserted stays
                // false.
                allInserted = allInserted && success;
    		}
        	// Auto-commit is turned back on before markForProcessingComplete runs, so that call is
        	// not part of any row's transaction.
        	conn.setAutoCommit(true);
        	// In the three-row example success becomes false, the step is not marked complete, and
        	// completed(false) is reported.
        	success = success && allInserted;
        	if (success) {            	    	        
        		System.out.println("Marking completed");
        		success = success && EpipeOrderStatusTools.markForProcessingComplete(
		        			conn,
		        			pipelineId,
		        			processingStatusId, 
							startStatusId,
							endStatusId);
			}
        	// When a SQLException is thrown, the catch below reports the step as failed.
        	completed(success);
		} catch (SQLException e) {
			// Any SQL error from the query, the status calls or a commit ends the loop and reports
			// the step as failed. Rows committed before the error stay committed.
			System.out.println("SQLException: " + e);
			completed(false);
		}
		try{
    	// If createStatement or executeQuery threw, these references are still null, so each is
    	// closed only when it was set.
    	if (resultset != null) resultset.close();
    	if (statement != null) statement.close();
		}catch(SQLException e){
		}
		
	}

	public static void main(String[] args)
	{
		// Stand-alone run with fixed step ids. run() parses pipelineID, startStatusID,
		// processingStatusID, endStatusID, fulfillmentChannelID and stepID from this set, so all
		// six must be numeric.
		TOHEOrderProcessor 	rdop		=	new TOHEOrderProcessor();
		rdop.init();
		rdop.setRunStandAlone(true);
		PropertySet	ps	=	new PropertySet(202120);

		ps.setValue("startStatusID",        "0");
		ps.setValue("processingStatusID",   "0");
		ps.setValue("endStatusID",          "700");
		ps.setValue("pipelineID",           "202120");
		ps.setValue("stepID",	            "2");
		ps.setValue("fulfillmentPipelineID", "202120");
		
		ps.setValue("fulfillmentChannelID",	"202120");
		ps.setValue("sourceFilePath", "D:\\jdoe\\My Documents\\Projects\\TOHE file transfers\\sampleFiles\\");

		rdop.setTestPropertySet(ps);
	
		rdop.run();
		rdop.destroy();
	}

	public void cancel() {
	}

	public void destroy()
	{
		// Closes the database opened by init(); main calls this after run().
		database.dbClose();
	}
}
