/*
 * Builds one epipe order per row of RDStore_vw_sales whose funds are captured or authorized and
 * that has no epipe_order_id, then writes the new order id back into RDStore_sale_detail. run maps
 * each row into bill and ship Profiles, a prepaid PaymentInfo and a single OrderItem. It inserts
 * the order through OrderHandler and commits or rolls back that row on its own. Missing MSR postal
 * ids are looked up by e-mail through getMSRData before the order is built. Every method shares
 * the conn field, which the constructor opens through the Database field and destroy() releases.
 */
package com.zalvedex.commerce.order.processor;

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
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * Turns RDStore sales without an epipe order into epipe orders.
 */

public class RDStoreOrderProcessor extends PipelineStepProcessor {

/**
 * Order types chosen in run: gift rows get 2, rows whose ship and bill addresses differ get 5, and
 * the rest get 1.
 */
public static final int OWN_ORDER_TYPE_ID = 1;
public static final int GIFT_ORDER_TYPE_ID = 2;
public static final int SUBSCRIBING_DONOR_ORDER_TYPE_ID = 5;
/**
 * Phones are trimmed and then cut to at most this many characters, so a 25-character number keeps
 * its first 20.
 */
public static final int MAX_PHONE_LEN = 20;

public static final int bill_ME_PAY_TYPE = 1;
public static final int CREDIT_CARD_PAY_TYPE = 3;
public static final int PREPAID_PAY_TYPE = 6;

public static final String SOURCE = "RDSTORE";

/**
 * Shared by every query and update in this class; it is set by init() in the constructor and
 * released through database.dbClose() in destroy().
 */
Connection conn;
Database database = new Database();

OrderHandler orderHandler;

/**
 * Stand-alone runs parse their ids from this set instead of calling the inherited getters.
 */
PropertySet testPS;

public RDStoreOrderProcessor ()
{	
	super();	
	init();	
}

public Connection getConnection() {
	return conn;
}

public void setConnection( Connection inConn) {
	conn = inConn;
}

public void init() {
	database.dbInit();
	setConnection( database.getConnection() );
}

public PropertySet getTestPropertySet() {
	return testPS;
}

public void setTestPropertySet( PropertySet inPS) {
	testPS = inPS;
}

/**
 * Chooses testPS over the pipeline getters in run; completed() is still called in either mode.
 */
public boolean runStandAlone = false;

public boolean getRunStandAlone(){
	return runStandAlone;
}

public void setRunStandAlone(boolean standAlone) {

	runStandAlone = standAlone;	

}
             /**
              * Maps 0 to false and any other value, negatives included, to true.
              */
             public boolean getBoolean(int value) {
             boolean temp;
             if (value == 0) {
             temp = false;
             }
             else {
             temp = true;
             }
             return temp;
             }
            /**
             * Looks up the MSR ids for the e-mail address and stores them on the
             * bill or ship side of the matching sale rows.
             */
             public void getMSRData(String email, String addressType, String optStatus) {
             
             try{
             
             // Calls sp_get_postal_id_by_email_address with the e-mail and the opt status parsed
             // as an int. A null or non-numeric optStatus throws NumberFormatException, which the
             // SQLException catch does not handle.
             CallableStatement postalIdStatement = conn.prepareCall("{ ? = call sp_get_postal_id_by_email_address(?,?)}");
             postalIdStatement.registerOutParameter(1,java.sql.Types.INTEGER);
             postalIdStatement.setString(2,email);
             postalIdStatement.setInt(3,Integer.parseInt(optStatus));
             ResultSet resultset = postalIdStatement.executeQuery();
             // Each returned row overwrites the MSR columns of every sale detail row with that
             // e-mail, so when several rows come back the last one wins; any addressType other
             // than "bill" writes the ship side.
             while (resultset.next()) {
             if (addressType.equals("bill")) {
             updateBillMSRData(email,resultset.getInt("crap_id"),resultset.getString("household_id"),resultset.getString("individual_id"));
             } else {
             updateShipMSRData(email,resultset.getInt("crap_id"),resultset.getString("household_id"),resultset.getString("individual_id")); 
             }
             }
             } catch (SQLException e) {
             System.out.println(new StringBuffer().append("SQLException: ").append(e).toString());
             writeLog("getMSRData", new StringBuffer().append("SQLException: ").append(e).toString());
             }
             }
             public void updateRDStoreDetail(String orderId, String sourceOrderId, String productCode, double shipping, String trackingId, int isAGift) {
            
               PreparedStatement statement = null;
            // Current local time as text, stored as the input processing date of the matched rows.
            String processingDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());            
             String SQLQuery = "UPDATE RDStore_sale_detail SET epipe_order_id = ?, ";
             SQLQuery = new StringBuffer().append(SQLQuery).append("input_processing_date = ?, ").toString();
             SQLQuery = new StringBuffer().append(SQLQuery).append("product_shipping = ?, ").toString();
             SQLQuery = new StringBuffer().append(SQLQuery).append("tracking_id = ? ").toString();
             SQLQuery =  new StringBuffer().append(SQLQuery).append("WHERE order_id = ? and product_code = ? and is_a_gift = ? ").toString();
             try{
             
            // orderId is the new epipe order id written into epipe_order_id, while sourceOrderId
            // matches the RDStore order_id column; an SQLException is only logged.
            statement = conn.prepareCall(SQLQuery);
             statement.setString(1,orderId);
             statement.setString(2,processingDate);
             statement.setDouble(3,shipping);
             statement.setString(4,trackingId);
             statement.setString(5,sourceOrderId);
             statement.setString(6,productCode);
             statement.setInt(7,isAGift);
             statement.execute();
             } catch (SQLException e) {
            
               System.out.println(new StringBuffer().append("SQLException: ").append(e).toString());
           writeLog("updateRDStoreDetail", new StringBuffer().append("SQLException: ").append(e).toString());
           } 
             }            

             /**
              * Adds rdstore_sale_detail_id to the match so only one detail row is updated, unlike
              * the overload without it, which updates every row of that order, product and gift
              * flag. Returns false when the update fails.
              */
             public boolean updateRDStoreDetail(String orderId, String sourceOrderId, String productCode, double shipping, String trackingId, int isAGift, int rdStoreSalesDetailId) {
            
               PreparedStatement statement = null;
            String processingDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());            
             String SQLQuery = "UPDATE RDStore_sale_detail SET epipe_order_id = ?, ";
             SQLQuery = new StringBuffer().append(SQLQuery).append("input_processing_date = ?, ").toString();
             SQLQuery = new StringBuffer().append(SQLQuery).append("product_shipping = ?, ").toString();
             SQLQuery = new StringBuffer().append(SQLQuery).append("tracking_id = ? ").toString();
             // Same column mapping as the other overload; the result is true whenever no
             // SQLException occurs, even if no row matched.
             SQLQuery =  new StringBuffer().append(SQLQuery).append("WHERE order_id = ? and product_code = ? and is_a_gift = ?  "
						+ "and rdstore_sale_detail_id = ? ").toString();
             try{
             
            statement = conn.prepareCall(SQLQuery);
             statement.setString(1,orderId);
             statement.setString(2,processingDate);
             statement.setDouble(3,shipping);
             statement.setString(4,trackingId);
             statement.setString(5,sourceOrderId);
             statement.setString(6,productCode);
             statement.setInt(7,isAGift);
			 statement.setInt(8,rdStoreSalesDetailId);             
             statement.execute();
             } catch (SQLException e) {
            
               System.out.println(new StringBuffer().append("SQLException: ").append(e).toString());
           writeLog("updateRDStoreDetail", new StringBuffer().append("SQLException: ").append(e).toString());
           return false;
           } 
             return true;
             }            
             
             public void updateBillMSRData(String email, int crapId, String householdId, String individualID) {
             PreparedStatement statement = null;
             // Writes the MSR ids to every sale detail row whose bill_email equals the address,
             // not only the row being processed.
             String SQLQuery = "UPDATE RDStore_sale_detail SET bill_postal_id = ?, bill_msr_household_id = ?, bill_msr_individual_id = ? WHERE bill_email = ? ";
             try{
             statement = conn.prepareCall(SQLQuery);
             statement.setInt(1,crapId);
             statement.setString(2,householdId);
             statement.setString(3,individualID);
             statement.setString(4,email);
             statement.execute();
             } catch (SQLException e) {
             System.out.println(new StringBuffer().append("SQLException: ").append(e).toString());
             writeLog("updateBillMSRData", new StringBuffer().append("SQLException: ").append(e).toString());
             }
             }
             public void updateShipMSRData(String email, int crapId, String householdId, String individualId) {
             PreparedStatement statement = null;
             // Same as updateBillMSRData, but matched on ship_to_email and written to the ship
             // columns.
             String SQLQuery = "UPDATE RDStore_sale_detail SET ship_postal_id = ?, ship_msr_household_id = ?, ship_msr_individual_id = ? WHERE ship_to_email = ? ";
             try{
             statement = conn.prepareCall(SQLQuery);
             statement.setInt(1,crapId);
             statement.setString(2,householdId);
             statement.setString(3,individualId);
             statement.setString(4,email);
             statement.execute();
             } catch (SQLException e) {
             System.out.println(new StringBuffer().append("SQLException: ").append(e).toString());
             writeLog("updateShipMSRData", new StringBuffer().append("SQLException: ").append(e).toString());
             }
             }
            /**
             * Returns the value of the trkid parameter of the landing URL, or null.
             */
             public String extractTrackingId(String landingURL) {
             String trackingId = null;
             if (landingURL == null) {
             return trackingId;
              }
              // 6 is the length of "trkid=". For "a=1&trkid=AB12&b=2" the value runs from after
              // "trkid=" up to the next "&", giving "AB12"; with no "&" it runs to the end, so a
              // URL ending in "trkid=" gives an empty string.
              if (landingURL.indexOf("trkid=") >= 0) {
                int indexOftkid = landingURL.indexOf("trkid=") + 6;
                   int indexOfamp = landingURL.indexOf("&", indexOftkid);
                     if (indexOfamp >= 0) {
                               trackingId = landingURL.substring(indexOftkid,indexOfamp);
                                    } else {
                                              trackingId = landingURL.substring(indexOftkid);
                                              }
                }
                       return trackingId;
        }
              public static boolean compareProfile(Profile ship, Profile bill) {
              boolean match = true;
              if ((!bill.getAddress1().toLowerCase().equals(ship.getAddress1().toLowerCase())) ||
              (!bill.getCity().toLowerCase().equals(ship.getCity().toLowerCase())) ||
              (!bill.getState().toLowerCase().equals(ship.getState().toLowerCase()))) {
              match = false;
              }
              return match;
              }
   
	public void run() 
	{
		Profile shipProfile = null;
		boolean success = true;
		
		OrderHandler orderHandler = new OrderHandler();

		//****************************************Run stand alone or pipeline flows*******************************
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;       
	
		// Pipeline mode uses the inherited getters; stand-alone mode parses testPS, where a
		// missing key throws NumberFormatException before the query runs.
		if( getRunStandAlone() == false )
		{
			getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID(); 
		}
		else
		{
			PropertySet ps = getTestPropertySet();
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));       
		}
		//****************************************Run stand alone or pipeline flows*******************************

		String sqlQuery = "SELECT * FROM epipe..RDStore_vw_sales "
			+ "WHERE [order_status] IN ('Funds Captured', 'Funds Authorized') "
			+ "AND epipe_order_id IS NULL ORDER by [order_id]";
	
		Statement statement = null;
		ResultSet resultset = null;
		boolean allInserted = true;
	
		try
		{	
			// The query takes no parameters; its result set stays open while the same connection
			// runs the inserts, updates and commits below.
			statement = conn.createStatement();
			// Sales with captured or authorized funds that have no epipe order yet
			resultset = statement.executeQuery( sqlQuery );

			String last_order_id = null;	
			// Marking uses fulfillmentChannelId, while markForProcessingComplete below is given
			// pipelineId.
			success = EpipeOrderStatusTools.markForProcessing(conn, fulfillmentChannelId, stepId, startStatusId, processingStatusId);
			while (resultset.next())
			{
				String sourceOrderId = resultset.getString("order_id");
				// is_a_gift is read twice: here as a boolean for the order type, and again as the
				// raw int that selects the sale detail row to update.
				boolean isGift = getBoolean(resultset.getInt("is_a_gift"));
				int rdstoreSalesDetailID = resultset.getInt("RdStore_sale_detail_id");
				Order order = new Order();
				order.setComments( SOURCE );
				order.setSourceOrderId( sourceOrderId );
				order.setFulfillmentChannelId( fulfillmentChannelId );
				order.setOrderStatus( processingStatusId );
				order.setPipelineStepId( stepId );
				
				PaymentInfo paymentInfo = new PaymentInfo();
				
				Profile billProfile = new Profile();
				billProfile.setFirstName(resultset.getString("bill_firstname"));
				billProfile.setLastName(resultset.getString("bill_lastname"));
				billProfile.setAddress1(resultset.getString("bill_street_1"));
				billProfile.setAddress2(resultset.getString("bill_street_2"));
				billProfile.setCity(resultset.getString("bill_city"));
				billProfile.setState(resultset.getString("bill_state_code"));
				billProfile.setCountry(resultset.getString("bill_country"));
				billProfile.setPostalCode(resultset.getString("bill_zipcode"));
				billProfile.setEmail(resultset.getString("bill_email"));
				String billPhone = resultset.getString("bill_primary_phone");
				// A null phone leaves the profile phone unset; otherwise the phone is trimmed
				// before the length cap.
				if (billPhone != null) {
					int phoneLen = billPhone.trim().length();
					if (phoneLen >= MAX_PHONE_LEN) phoneLen = MAX_PHONE_LEN;
					billProfile.setPhone(billPhone.trim().substring(0, phoneLen));
				}
				// The same opt_in column sets the e-mail opt-out flag of both profiles and is
				// passed to getMSRData as the opt status.
				billProfile.setEmailOptOut(resultset.getString("opt_in"));
				billProfile.setIsBillProfile(true);
				paymentInfo.setBillingProfile(billProfile);
					
				shipProfile = new Profile();
				shipProfile.setFirstName(resultset.getString("ship_to_first_name"));
				shipProfile.setLastName(resultset.getString("ship_to_last_name"));
				shipProfile.setAddress1(resultset.getString("ship_to_street_1"));
				shipProfile.setAddress2(resultset.getString("ship_to_street_2"));
				shipProfile.setCity(resultset.getString("ship_to_city"));
				shipProfile.setState(resultset.getString("ship_to_state_code"));
				shipProfile.setCountry(resultset.getString("ship_to_country"));
				shipProfile.setPostalCode(resultset.getString("ship_to_zipcode"));
				shipProfile.setEmail(resultset.getString("ship_to_email"));
				String shipPhone = resultset.getString("ship_to_primary_phone");
				if (shipPhone != null) {
					int phoneLen = shipPhone.trim().length();
					if (phoneLen >= MAX_PHONE_LEN) phoneLen = MAX_PHONE_LEN;
					shipProfile.setPhone(shipPhone.trim().substring(0, phoneLen));
				}
				shipProfile.setEmailOptOut(resultset.getString("opt_in"));
				shipProfile.setIsShipProfile(true);

				// Fetch MSR data when the postal id is still blank
				if (resultset.getString("bill_postal_id") == null && billProfile.getEmail() != null) getMSRData(billProfile.getEmail(), "bill", resultset.getString("opt_in")); 
				// Both lookups write only to RDStore_sale_detail, so nothing they find reaches the
				// order built from this row.
				if (resultset.getString("ship_postal_id") == null && shipProfile.getEmail() != null) getMSRData(shipProfile.getEmail(), "ship", resultset.getString("opt_in")); 

				// Shipping is charged only on the first row of each source order
				double shippingCost = 0;
				// The view is ordered by order_id, so the rows of one source order are adjacent.
				// For example, rows of order A priced 10 and 20 with shipping 5 give amounts 15
				// and 20, because the second row sees last_order_id equal to A.
				if (!sourceOrderId.equals(last_order_id)) {
					shippingCost = resultset.getDouble("shipping");
				}
				last_order_id = sourceOrderId;
				// Every order is recorded as prepaid for the selling price plus this row's
				// shipping share.
				paymentInfo.setPaymentTypeId(PREPAID_PAY_TYPE);
				paymentInfo.setAmount(resultset.getDouble("selling_price") + shippingCost);

				order.setPaymentInfo( paymentInfo );
				order.setOrderAmount(resultset.getDouble("selling_price") + shippingCost);
				OrderItemGroup orderItemGroup = new OrderItemGroup();
				orderItemGroup.setShippingProfile(shipProfile);
				OrderItem orderItem = new OrderItem();
				orderItem.setPromoKey(resultset.getString("promo_key"));
				orderItem.setOracleId(resultset.getString("oracle_id"));
				orderItem.setQuantity(resultset.getInt("quantity"));
				orderItem.productId = resultset.getString("product_code");
				orderItem.setSubmittedPrice(resultset.getDouble("selling_price"));
				orderItem.setSubmittedShippingPrice(shippingCost);
					
				// Null when landing_url is null or has no trkid parameter.
				order.setTrackingId(extractTrackingId(resultset.getString("landing_url")));
					
				orderItemGroup.addOrderItem(orderItem);
				order.addOrderItemGroup( orderItemGroup );
				// The gift check comes before the address check, so a gift with differing
				// addresses still gets the gift type.
				if (isGift)
				{
					order.setOrderType( GIFT_ORDER_TYPE_ID );
				} else if (!compareProfile(shipProfile, billProfile)) {
					order.setOrderType( SUBSCRIBING_DONOR_ORDER_TYPE_ID );	
					System.out.println(new StringBuffer().append("order_id ").append(sourceOrderId).append(" Address doesn't match - Donor").toString());
				} else {
					order.setOrderType( OWN_ORDER_TYPE_ID );
				}
					
				// Any failed insert or update is remembered so the run is not reported as success.
				// The order is committed only together with the order id of its sale detail row.
				success = orderHandler.insertOrder(conn, order, false);
				// Update the order_id in RDStore_sale_detail table
				success = success && updateRDStoreDetail(order.orderId.toString(), sourceOrderId, orderItem.productId, shippingCost, order.getTrackingId(), resultset.getInt("is_a_gift"), rdstoreSalesDetailID);
				// Each row is committed or rolled back on its own, so one failure does not undo
				// earlier orders, and later rows are still processed.
				if (success) conn.commit(); else conn.rollback();
				allInserted = allInserted && success;
			}
			// Auto-commit is turned on only after the loop, once every row has been committed or
			// rolled back.
			conn.setAutoCommit(true);
			// With no rows, allInserted stays true and success is whatever markForProcessing
			// returned.
			success = success && allInserted;
			if (success == true)
			{
				success = success && EpipeOrderStatusTools.markForProcessingComplete(conn, pipelineId, processingStatusId, startStatusId, endStatusId);				
			}
			// Completion is reported even in stand-alone runs; an SQLException reports it as
			// failed in the catch.
			completed(success);	
		}
		catch (SQLException e)
		{
			System.out.println(new StringBuffer().append("SQLException: ").append(e).toString());
			writeLog("run", new StringBuffer().append("SQLException: ").append(e).toString());
			completed(false);
		}
		// The result set and statement are closed after either outcome, and close errors are
		// ignored.
		try
		{
			if (resultset != null) resultset.close();
			if (statement != null) statement.close();
		}
		catch (SQLException e)
		{
		}
	}
	
	
	/**
	 * Stand-alone run with fixed test ids, followed by destroy() to release the database.
	 */
	public static void main(String[] args) {
		RDStoreOrderProcessor rdop = new RDStoreOrderProcessor();
		rdop.init();
		rdop.setRunStandAlone(true);
		PropertySet ps = new PropertySet(202200);
		ps.setValue("startStatusID", "1");		
		ps.setValue("processingStatusID", "3200");	
		ps.setValue("endStatusID", "700");	
		ps.setValue("pipelineID", "202200");	
		ps.setValue("stepID", "1201");
		ps.setValue("fulfillmentPipelineID", "202200");	
		ps.setValue("fulfillmentChannelID", "202200");		
		rdop.setTestPropertySet( ps );
		rdop.run();
		rdop.destroy();
	}

	public void cancel() {
		
	}

	/**
	 * Releases the Database that init() opened in the constructor.
	 */
	public void destroy()
	{
		database.dbClose();
	}
}
