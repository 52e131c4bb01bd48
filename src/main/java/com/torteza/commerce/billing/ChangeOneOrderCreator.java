/*
 * Turns billing-plan rows from one database into orders in another as a pipeline step. init,
 * called by the constructor, opens both connections and creates the billing handler that
 * makeOrderFromRow uses. run first calls a stored procedure to mark subscriptions and commits. It
 * then reads every user row whose billing plan has order_status 1, builds an Order per row with
 * makeOrderFromRow, and inserts it through OrderHandler on the second connection. Both databases
 * are closed when run ends, so an instance serves one run, and the combined success flag goes to
 * completed.
 */
package com.torteza.commerce.billing;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChangeOneOrderCreator 
	extends PipelineStepProcessor 
{
	/**
	 * Upper bound on the stored phone length; makeOrderFromRow cuts trimmed numbers to this many
	 * characters.
	 */
	public static final int MAX_PHONE_LEN = 20;
	
	/**
	 * Identifiers written into each built order and its payment info; PAID and UNPAID are chosen
	 * by the segment price in makeOrderFromRow.
	 */
	public static final int CHANGE_ONE_FULFILLMENT_PIPELINE_ID = 8000;
	public static final int OWN_ORDER_TYPE_ID = 1;
	public static final int CC_PAYMENT_TYPE_ID = 2;
	public static final int CORP_PAYMENT_TYPE_ID = 10;
	public static final int UNPAID = 1;
	public static final int PAID = 3;

	public static final int DEFAULT_DIVISION_ID = 914812;
	
	/**
	 * Source of user and billing-plan rows; it also receives the mark-for-processing call and is
	 * switched to manual commit in run.
	 */
	Connection changeOneConn;
	
	/**
	 * @return Returns the changeOneConn.
	 */
	public Connection getChangeOneConnection() {
		return changeOneConn;
	}
	/**
	 * @param changeOneConn The changeOneConn to set.
	 */
	public void setChangeOneConnection(Connection changeOneConn) {
		this.changeOneConn = changeOneConn;
	}
	
	/**
	 * Destination connection that OrderHandler.insertOrder writes each built order to.
	 */
	Connection epipeConn;
	
	/** Get the epipeConn instance
	 * 
	 * @return the value of the epipeConn instance
	 */
	public Connection getEpipeConnection() {
		return epipeConn;
	}
	
	/** Set the epipeConn instance to the given value
	 * 
	 * @param inConn the value to set for the epipeConn instance
	 */
	public void setEpipeConnection( Connection inConn ) {
		this.epipeConn = inConn;
	}
	
	/**
	 * Loads billing plans and their segments for makeOrderFromRow.
	 */
	ChangeOneBillingHandler cobh;
	
	/**
	 * @return Returns the cobh.
	 */
	public ChangeOneBillingHandler getChangeOneBillingHandler() {
		return cobh;
	}
	
	/**
	 * @param inHandler The cobh to set.
	 */
	public void setChangeOneBillingHandler(ChangeOneBillingHandler inHandler) {
		this.cobh = inHandler;
	}
	
	public ChangeOneOrderCreator()
	{
		// Field initializers, including changeOneDB and epipeDB below, run before this body, so
		// init finds both Database objects ready.
		this.init();
	}
	
	Database changeOneDB = new Database();
	Database epipeDB = new Database();
	
	public void init()
	{
		Connection changeOneConn = null;
		Connection epipeConn = null;
		// Each Database is initialized for its own target before its connection is read; the
		// locals shadow the fields of the same name and only carry the connections into the
		// setters.
		this.changeOneDB.dbInit(Database.CHANGEONE);
		this.epipeDB.dbInit(Database.EPIPE);
		changeOneConn = this.changeOneDB.getConnection();
		epipeConn = this.epipeDB.getConnection();
		this.setChangeOneConnection(changeOneConn);
		this.setEpipeConnection(epipeConn);
		this.setChangeOneBillingHandler(new ChangeOneBillingHandler());
	}
	
	/**
	 * Returns an Order for the current row of rs, or null when the billing plan or its segment
	 * terms and prices cannot be loaded on conn. It only reads columns of the current row; the
	 * caller advances rs.
	 */
	public Order makeOrderFromRow(Connection conn, ResultSet rs)
		throws SQLException
	{
		boolean success= false;
		Order order = new Order();
		ChangeOneBillingHandler handler = this.getChangeOneBillingHandler();
		UserBillingPlan ubp = new UserBillingPlan();
		String sourceOrderId = rs.getString("id");
		ubp.setUserId(sourceOrderId);		
		success = handler.getUserBillingPlan(conn,ubp);
		// Short-circuit: segments are loaded only when the plan lookup succeeded.
		success = success && handler.setBillingPlanSegmentsTermAndPrice(conn,ubp);
		if ( success )
		{
			order = new Order();
			order.setSourceOrderId(sourceOrderId);
			order.setFulfillmentChannelId(CHANGE_ONE_FULFILLMENT_PIPELINE_ID);
			PaymentInfo paymentInfo = new PaymentInfo();
			Profile billProfile = new Profile();
			billProfile.setFirstName( rs.getString("first_name"));
			billProfile.setMiddleName( rs.getString("middle_name"));
			billProfile.setLastName( rs.getString("last_name"));
			billProfile.setAddress1( rs.getString("address1"));
			billProfile.setAddress2( rs.getString("address2"));
			billProfile.setCity( rs.getString("city"));
			billProfile.setState( rs.getString("state"));
			billProfile.setPostalCode( rs.getString("postal_code"));
			billProfile.setProvince( rs.getString("province"));
			// A null country defaults to id 1; a non-numeric value throws NumberFormatException
			// out of this method.
			String country = rs.getString("country");
			int countryId;
			if ( country != null ) {
				countryId = Integer.parseInt(country);
			} else {
				countryId = 1;
			}
			billProfile.setCountryId(countryId);
			
			billProfile.setEmail( rs.getString("email"));				
			// The phone is trimmed, then kept up to MAX_PHONE_LEN characters: a 25-character
			// number keeps its first 20, an 11-character one is kept whole; null leaves the phone
			// unset.
			String billPhone = rs.getString("phone_number");
			if ( billPhone != null ) {
				int phoneLen = billPhone.trim().length();
				if ( phoneLen >= MAX_PHONE_LEN ) {
					phoneLen = MAX_PHONE_LEN;
				}
				billProfile.setPhone( billPhone.trim().substring(0,phoneLen) );
			}
			// The user id doubles as the profile id, and the one profile serves as both billing
			// and shipping address, here and in the item group.
			billProfile.setDPSProfileId( rs.getString("id") );
			billProfile.setEmailOptOut("N");
			billProfile.setIsBillProfile(true);
			billProfile.setIsShipProfile(true);
			order.setBillingIsShipping(true);
			paymentInfo.setBillingProfile(billProfile);
			CreditCard creditCard = new CreditCard();
			creditCard.setEncCardNumber( rs.getString("cc_number") );
			// A null cc_type leaves the card type unset; text throws NumberFormatException.
			String ccType = rs.getString("cc_type");
			if ( ccType != null ) {
				creditCard.setCreditCardTypeId( Integer.parseInt(ccType));
			}
			// String concatenation turns a null first or last name into the text null.
			creditCard.setNameOnCard( billProfile.getFirstName() + " " +
									          billProfile.getLastName() );
			// getInt returns 0 for an SQL NULL expiry column.
			creditCard.setExpMonth((rs.getInt(("cc_exp_month"))));
			creditCard.setExpYear((rs.getInt(("cc_exp_year"))));
			paymentInfo.setCreditCard(creditCard);
			OrderItemGroup orderItemGroup = new OrderItemGroup();
			orderItemGroup.setShippingProfile( billProfile );
			OrderItem orderItem = new OrderItem();
			// The single item, quantity 1, takes its promo key and id from the plan's next
			// segment.
			UserBillingPlanSegment nextSegment = ubp.getNextBillingPlanSegment();		
			orderItem.setPromoKey(nextSegment.getPromoKey());
			orderItem.setOracleId(nextSegment.getOracleId());
			orderItem.setQuantity(1);		
			orderItemGroup.addOrderItem(orderItem);
			
			System.out.println("use billing " + ubp.getUsesCorporateBilling() );
			if ( ubp.getUsesCorporateBilling() ) {
				paymentInfo.setPaymentTypeId(CORP_PAYMENT_TYPE_ID);
			} else {
				paymentInfo.setPaymentTypeId(CC_PAYMENT_TYPE_ID);
			}
			

			// A segment price above zero leaves the payment UNPAID (1) for later charging; a null,
			// zero or negative price marks it PAID (3).
			if (((nextSegment.getPrice() != null) && (nextSegment.getPrice() > 0)))
			{
				paymentInfo.setPayStatusId( UNPAID );
			} else {
				paymentInfo.setPayStatusId( PAID );
			}				
			
			order.setDivisionId(DEFAULT_DIVISION_ID);
			order.setPaymentInfo(paymentInfo);
			order.addOrderItemGroup(orderItemGroup);
			order.setOrderType(OWN_ORDER_TYPE_ID);		
			// Status and step come from the step configuration inherited from
			// PipelineStepProcessor.
			order.setOrderStatus(this.getProcessingStatusID());
			order.setPipelineStepId(this.getStepID() );
		}
		if ( !success )
		{
			order = null;
		}
		return order;
	}
	
	public void run()
	{
		boolean success = false;
		Connection epipeConn = this.getEpipeConnection();
		Connection changeOneConn = this.getChangeOneConnection();
		CallableStatement markForProcessing = null;
		OrderHandler orderHandler = new OrderHandler();
		
		// Joins contact info, billing plan, user and address tables; only plans with order_status
		// 1 are read, and this query runs after the mark procedure has been committed.
		String orderListSQL = "select t3.id, " +
		                      "t1.first_name, " +
                                      "t1.middle_name, " +
                                      "t1.last_name, " +
                                      "t1.address1, " +
                                      "t1.address2, " +
                                      "t1.city, " +
                                      "t1.state, " +
                                      "t1.postal_code, " +
                                      "t1.province, " +
                                      "t1.country, " +
                                      "t1.phone_number, " +
                                      "t1.fax_number, " +
                                      "t1.cc_type, " +
                                      "t1.cc_number, " +     
                                      "t1.cc_exp_month, "  +
                                      "t1.cc_exp_year, " +                                                                  
                                      "t3.email " +
                                      "from dps_contact_info t1, " +
				      "RD_userBillingPlan t2, " +
				      "dps_user t3, " +
				      "dps_user_address t4 " +
				      "where  t2.user_id = t3.id and " +
				      "t3.id = t4.id and " +
				      "t4.home_addr_id = t1.id and " +
				      "t2.order_status = 1  "; 
			
		try 
		{
			// Manual commit lets the procedure's marks be committed on their own before any row is
			// processed.
			changeOneConn.setAutoCommit(false);
			markForProcessing = this.changeOneConn.prepareCall("{? = call sp_mark_subs_for_processing }");
			markForProcessing.registerOutParameter(1, java.sql.Types.INTEGER);
			markForProcessing.execute();
			changeOneConn.commit();
			markForProcessing.close();
			
			PreparedStatement orderList = 
				this.changeOneConn.prepareStatement(orderListSQL);
			ResultSet rs = orderList.executeQuery();
			success = true;
			Order order = new Order();
			while ( rs.next() )
			{
				/// for each item in the result set, 
				//get the DPS user info from the parameters ...			
				order = this.makeOrderFromRow(changeOneConn,rs);
				// Once success is false it stays false, but every later row is still inserted
				// on its own.
				boolean rowSuccess = (order != null);
				if ( !rowSuccess )
				{
					this.writeLog("run","order null " + rs.getString("id"));
				}
				// insertOrder runs only for a non-null order because of the short-circuit, so a
				// null order is logged twice, once as null and once as a failed insert.
				rowSuccess = (rowSuccess && orderHandler.insertOrder(epipeConn,order));
				if ( !rowSuccess )
				{
					this.writeLog("run","order insert failed " + rs.getString("id"));
				}
				success = (success && rowSuccess);
			}					    	
		} catch(SQLException e){
                      e.printStackTrace();
                      this.writeLog("run","SQLException "+e.getMessage());
                      success = false;
		}
		finally {
			// Closing both databases here means this instance cannot run again without init.
			this.changeOneDB.dbClose();	
			this.epipeDB.dbClose();			
		}
		// Reported even after an SQLException, in which case success is false.
		this.completed(success);
	}
		
	/**
	 * Empty, so cancelling has no effect on a run in progress.
	 */
	public void cancel()
	{		
	}
	
	public static void main( String[] args )
	{
		// The constructor opens both connections, so main needs no other setup.
		ChangeOneOrderCreator choc = new ChangeOneOrderCreator();
		choc.run();
	}

}
