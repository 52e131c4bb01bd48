package com.zalvedex.commerce.order.processor;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.CDSTextUtils;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 * This class is responsible for picking up pending 
 * records of tdb_InternetPartner_records, turning each record 
 * into an order and inserting the order into the database.
 * The OrderHandler object actually does the work of inserting the order.
 * 
 */
public class IPOrderFileProcessor extends PipelineStepProcessor
{
	// local constants
	public static final int IP_FULFILLMENT_PIPELINE_ID = 500;
	/**
	 * Credit card payments for products whose fulfillment channel equals this value are typed
	 * CREDIT_CARD_CHARGE_OTHER, and all other credit card payments are typed
	 * CREDIT_CARD_CHARGE_HERE.
	 */
	public static final int PRODUCT_FULFILLMENT_PIPELINE_ID = 100;
	
	public static final int OWN_ORDER_TYPE_ID = 1;
	public static final int GIFT_ORDER_TYPE_ID = 2;
	
	/**
	 * Billing phone numbers are trimmed and then cut to at most this many characters before they
	 * are stored. For example, a 25 character number keeps its first 20 characters.
	 */
	public static final int MAX_PHONE_LEN = 20;
	
	public static final int BILL_ME_PAY_TYPE = 1;
	public static final int CREDIT_CARD_CHARGE_HERE = 2;
	public static final int CREDIT_CARD_CHARGE_OTHER = 3;
	
	public static final int UNPAID_STATUS = 1;
	public static final int PREPAID_PAY_TYPE = 6;
	
	OrderHandler orderHandler; // object that will insert orders in Order table
	
	Hashtable promoMap;
	
	Connection conn;
	Connection logConn;
	PropertySet testPS; // used to test this class
	
	public PropertySet getTestPropertySet() { return testPS; }
	public void setTestPropertySet(PropertySet inPS) { testPS = inPS; }

	public OrderHandler getOrderHandler() { return orderHandler; }
	public void setOrderHandler(OrderHandler inOrderHandler) { orderHandler = inOrderHandler; }

	public Hashtable getPromoMap() { return promoMap; }
	public void setPromoMap(Hashtable ht) { promoMap = ht; }

	public Connection getConnection() {
		return conn;
	}

	public void setConnection(Connection inConn) {
		conn = inConn;
	}
	public Connection getLogConnection() {
		return logConn;
	}

	public void setLogConnection(Connection inLogConn) {
		logConn = inLogConn;
	}
	public boolean runStandAlone = false;

	public boolean getRunStandAlone() { return runStandAlone; }
	public void setRunStandAlone(boolean standAlone) { runStandAlone = standAlone; }
	public IPOrderFileProcessor()
	{
		init();
	}

	/**
	 * Opens separate data and log connections and stores them in the fields. The constructor calls
	 * this, and main calls it a second time. Each call replaces both fields without closing the
	 * connections already held there.
	 */
	public void init()
	{
		Hashtable newPromoMap = new Hashtable();
		Connection conn = null;
		Connection logConn = null;
		Connection newConn = null;
		PreparedStatement statement = null;
		Database dataDatabase = new Database();
		Database logDatabase = new Database();
		ResultSet rs = null;
		
		// open the data and log connections
		dataDatabase.dbInit();
		logDatabase.dbInit();
		newConn = dataDatabase.getConnection();
		setConnection(newConn);
		logConn = logDatabase.getConnection();
		setLogConnection(logConn);
	}

	public boolean writeLogEntry()
	{
		// this should log information on every record processed
		return true;
	}
	
	/**
	 * convenience method for converting a "Y"/"N" string
	 * into a boolean. Y = true, blank or anything else = false
	 */	
	public boolean getBoolean(String value)
	{
		boolean temp;
		
		if (value == null || value.trim().equals(""))
			temp = false;
		else
			temp = (value.toLowerCase().equals("y"));

		return temp;
	}
	
	/**
	 * convenience method for converting the IP payment codes
	 * into int values that we can use.
	 */	
	public int convertCCType(String type)
	{
		int temp =0;
		if (type != null && type.trim().length() == 1){
			switch (type.charAt(0))
				{
					case 'M':
						temp = 1;
						break;
					case 'V':
						temp = 2;
						break;
					case 'D':
						temp = 3;
						break;
					case 'A':
						temp = 4;
						break;
					default:
						break;
				}
		}
		return temp;
	}
	
	/**
	 * convenience method for reversing a Y/N flag.
	 * Anything other than Y or N gives null.
 	 */
	public String reverseOpt(String opt)
	{
		String temp = null;
		
		if (opt != null)
		{
			if (opt.equalsIgnoreCase("Y"))
				temp = "N";
			else if (opt.equalsIgnoreCase("n"))
				temp = "Y";
		}
		
		return temp;
	}
	
	/**
	 * convenience method for getting year out of mmyy string
	 * where yy is the last 2 digits of a 4 digit year
 	 */
	public int getYearFromDateString(String inDate)
	{
		int temp = 0;
		
		if (inDate != null && inDate.trim().length() == 4)
		{
			//only take the last two digits and add them to 2000
			String year = new StringBuffer().append("20").append(inDate.substring(2,4)).toString();
			try {
				temp = Integer.parseInt(year);
			} catch (NumberFormatException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return temp;
	}
	
	/**
	 * convenience method for getting the month out of mmyy
 	 */
	public int getMonthFromDateString(String inDate)
	{
		int temp = 0;
		
		if (inDate !=null && inDate.trim().length()==4)
		{
			String year = inDate.substring(0,2);
			try {
				temp=Integer.parseInt(year);
			} catch (NumberFormatException e) {
				System.out.println(e.getMessage());
				e.printStackTrace();
			}
		}
		return temp;
	}
	
	/**
	 * Flags one source order as failed through the stored procedure and commits at once. An order
	 * with no source id is skipped and reported as false. A negative return code also means
	 * failure.
	 */
	public boolean markError(Connection conn, Order order, String errorMessage)
		throws SQLException
	{
		
		boolean success = false;
		// get source order id from order object
		String orderId = order.getSourceOrderId();
		
		if (orderId != null  && !orderId.trim().equals("")){
			CallableStatement statement = conn.prepareCall("{? = call sp_mark_ip_order_error (?, ?)}");
			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			statement.setString(2, orderId);
			statement.setString(3, errorMessage);
			statement.execute();
			conn.commit();
			  
			// get the return code
			int ret_code = statement.getInt(1);
	
			// check return code
			success = ret_code >= 0;
		}
		return success;
	}

	/**
	 * Unlike markError, this does not commit. Its result is overwritten by the next call in
	 * processInternetPartnerOrders, so only that later result gates the run.
	 */
	public boolean markForProcessing(Connection conn)
	throws SQLException
	{
		boolean success = false;
		CallableStatement statement = conn.prepareCall("{? = call sp_mark_ip_orders_for_processing }");
		statement.registerOutParameter(1, java.sql.Types.INTEGER);
		statement.execute();
		  
		// get the return code
		int ret_code = statement.getInt(1);

		// check return code
		success = ret_code >= 0;
		return success;
	}

	/**
	 * finds orders in the tdb_InternetPartner_records table and inserts
	 * them into the Order table with all the proper attributes along
	 * with payment info, profiles, and items.
	 */
	public boolean processInternetPartnerOrders()
	{
		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;

		// In a pipeline run the ids come from the step properties. In stand-alone mode they come
		// from the test property set, and a missing or non-numeric value throws
		// NumberFormatException, which is not caught here.
		if (!getRunStandAlone())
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
			//this is a test harness scenario
			PropertySet ps = getTestPropertySet();
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}
		boolean success = false;
		Connection conn = null;
		PreparedStatement statement = null;

		ResultSet rs = null;

		Profile shipProfile = null;

		OrderHandler orderHandler = new OrderHandler();

		try {
			conn = getConnection();
			success=markForProcessing(conn);
			success = EpipeOrderStatusTools.markForProcessing(conn,fulfillmentChannelId,stepId,
															  startStatusId,processingStatusId);
		 	if (success)
			{
				// prepare statement
				statement = conn.prepareStatement(
				"select \tguid,"
				+" file_processing_guid,"
				+" partner_name,"
				+" partner_contact_name,"
				+" partner_phone,"
				+" bill_full_name,"
				+" bill_title,"
				+" bill_first_name,"
				+" bill_middle_name,"
				+" bill_last_name,"
				+" bill_suffix,"
				+" bill_street1,"
				+" bill_street2,"
				+" bill_apartment,"
				+" bill_city,"
				+" bill_state,"
				+" bill_zip_code,"
				+" bill_country,"
				+" bill_phone,"
				+" bill_email_address,"
				+" bill_promotable,"
				+" ship_full_name,"
				+" ship_title,"
				+" ship_first_name,"
				+" ship_middle_name,"
				+" ship_last_name,"
				+" ship_suffix,"
				+" ship_street1,"
				+" ship_street2,"
				+" ship_apartment,"
				+" ship_city,"
				+" ship_state,"
				+" ship_zip_code,"
				+" ship_country,"
				+" language,"
				+" promotion_key,"
				+" item_description,"
				+" item_price,"
				+" date_of_purchase,"
				+" transmission_text,"
				+" processed,"
				+" date_processed,"
				+" has_invalid_address,"
				+" has_profanity,"
				+" has_other_error,"
				+" error_description, "
				+" oracle_id,"
				+" cc_number,"
				+" cc_name,"
				+" cc_exp,"
				+" cc_type,"
				+" paid,"
				+" gift,"
				+" quantity,"
				+" key_index"
				+" from tdb_InternetPartner_records where processed = ?");

				// Only rows whose processed flag is "P" are read.
				statement.setString(1, "P");
				// don't have to do any conversion - its a String in the db and it will stay that way
				
				// get the result set
				rs = statement.executeQuery();
			
				// step thru the results. Each row is translated into 
				// an Order object and then the orderHandler is called 
				// to insert it into the database
				while (rs.next())
				{
					String sourceOrderId = rs.getString("guid");
					
					// Only "y" in any case counts as true, so a null or blank gift or paid flag
					// means an own, bill-me order.
					boolean isGift = getBoolean(rs.getString("gift"));
					boolean isPaid = getBoolean(rs.getString("paid"));
					
					// store source order id
					Order order = new Order();
					order.setSourceOrderId(sourceOrderId);
				
					// set the fulfillment pipelineID
					order.setFulfillmentChannelId(pipelineId);
										
					// create a payment object
					PaymentInfo paymentInfo = new PaymentInfo();
					
					// always populate the bill_to profile
					Profile billProfile = new Profile();
					
					// A non-blank full name takes precedence. It is split into first and last
					// names, and the separate first and last name columns are then ignored.
					String billFullName = rs.getString("bill_full_name");
					if (billFullName != null && !billFullName.trim().equals(""))
					{
						String billFirstName = CDSTextUtils.getFirstName(billFullName);
						String billLastName = CDSTextUtils.getLastName(billFullName);
						
						billProfile.setFirstName(billFirstName);
						billProfile.setLastName(billLastName);
					}
					
					else
					{
						billProfile.setFirstName(rs.getString("bill_first_name"));
						billProfile.setLastName(rs.getString("bill_last_name"));
					}
					billProfile.setPrefix(rs.getString("bill_title"));
					billProfile.setSuffix(rs.getString("bill_suffix"));
					billProfile.setMiddleName(rs.getString("bill_middle_name"));
					billProfile.setAddress1(rs.getString("bill_street1"));
					billProfile.setAddress2(rs.getString("bill_street2"));
					billProfile.setAddress3(rs.getString("bill_apartment"));
					billProfile.setCity(rs.getString("bill_city"));
					billProfile.setState(rs.getString("bill_state"));
					billProfile.setCountry(rs.getString("bill_country"));
					billProfile.setPostalCode(rs.getString("bill_zip_code"));
					billProfile.setEmail(rs.getString("bill_email_address"));
					
					String billPhone = rs.getString("bill_phone");
					if (billPhone != null)
					{
						int phoneLen = billPhone.trim().length();
						if (phoneLen >= MAX_PHONE_LEN)
							phoneLen = MAX_PHONE_LEN; 
						billProfile.setPhone(
							billPhone.trim().substring(0,phoneLen));
					}

					// this is a text string so should be set to Y or N
					billProfile.setEmailOptOut(reverseOpt(rs.getString("bill_promotable")));
					// set the is billProfile flag to true
					billProfile.setIsBillProfile(true);
					
					paymentInfo.setBillingProfile(billProfile);
					
					if (isGift)
					{
						// if gift then ship is ship_name else ship is bill_name
						shipProfile = new Profile();
						String shipFullName = rs.getString("ship_full_name");
						if (shipFullName != null && !shipFullName.trim().equals(""))
						{
							String shipFirstName = CDSTextUtils.getFirstName(shipFullName);
							String shipLastName = CDSTextUtils.getLastName(shipFullName);
							
							shipProfile.setFirstName(shipFirstName);
							shipProfile.setLastName(shipLastName);
						}
					
						else
						{
							shipProfile.setFirstName(rs.getString("ship_first_name"));
							shipProfile.setLastName(rs.getString("ship_last_name"));
						}
						shipProfile.setPrefix(rs.getString("ship_title"));
						// The getters use mixed-case column names here: ship_Suffix is passed as
						// spelled.
						shipProfile.setSuffix(rs.getString("ship_Suffix"));
						shipProfile.setMiddleName(rs.getString("ship_middle_name"));

						shipProfile.setAddress1(rs.getString("ship_street1"));
						shipProfile.setAddress2(rs.getString("ship_street2"));
						shipProfile.setAddress3(rs.getString("ship_apartment"));
						shipProfile.setCity(rs.getString("ship_city"));
						shipProfile.setState(rs.getString("ship_state"));
						shipProfile.setCountry(rs.getString("ship_country"));
						shipProfile.setPostalCode(rs.getString("ship_zip_code"));
						// the partner records hold no ship_promotable column, so the recipient's opt-out stays unset
						shipProfile.setIsShipProfile(true);
					}
					
					else
					{
						// not a gift: the bill profile is stored as the ship profile too
						billProfile.setIsShipProfile(true);
						// For own orders the ship profile is the same object as the bill profile,
						// flagged as both.
						shipProfile = billProfile;
						order.setBillingIsShipping(true);
					}
					
					// get the promokey and the product type for it
					String promokey = rs.getString("promotion_key");
					
					int productType = OrderUtils.getProductTypeId(promokey);

					if (isPaid)
					{
						// The card number and expiry are decrypted with the row's key_index before
						// use. The expiry must decrypt to mmyy for the year and month to parse.
						if (rs.getString("cc_number") != null && !rs.getString("cc_number").equalsIgnoreCase(""))
						{
							// if CC_number is not null then for CDS order
							// PayType=Charge to Here, for PS order paytype =
							// charge to other
							// PayStatus = unpaid
							
							CreditCard creditCard = new CreditCard();
							
							// the card number and expiry are stored encrypted
							String keyIndex = rs.getString("key_index");
							String ccNumber = rs.getString("cc_number");
							ccNumber = PCICryptWrapper.getInstance().decryptText(ccNumber, keyIndex);
 
							String expString = rs.getString("cc_exp");
							expString = PCICryptWrapper.getInstance().decryptText(expString, keyIndex);
							
							creditCard.setCardNumber(ccNumber);
							creditCard.setNameOnCard(rs.getString("cc_name"));// field name is cc_name
							creditCard.setExpYear(getYearFromDateString(expString));
							creditCard.setExpMonth(getMonthFromDateString(expString));
							creditCard.setCreditCardTypeId(convertCCType(rs.getString("cc_type")));
							
							paymentInfo.setCreditCard(creditCard);
							
							// The payment type depends on the channel the product type maps to.
							// Credit card orders always start with pay status unpaid.
							int productFulfillmentChannelId = OrderUtils.getFulfillmentChannelId(productType);							
							if (productFulfillmentChannelId == PRODUCT_FULFILLMENT_PIPELINE_ID)
								paymentInfo.setPaymentTypeId(CREDIT_CARD_CHARGE_OTHER);
							else
								paymentInfo.setPaymentTypeId(CREDIT_CARD_CHARGE_HERE);
								
							paymentInfo.setPayStatusId(UNPAID_STATUS);
						}
						
						else
						{
							// else PayType=Prepaid/Unknown
							paymentInfo.setPaymentTypeId(PREPAID_PAY_TYPE);
						}
					}
					
					else
					{
						// else paytype=bill me, paystatus=NULL
							paymentInfo.setPaymentTypeId(BILL_ME_PAY_TYPE);
					}
					
					order.setPaymentInfo(paymentInfo);
					
					
					// create an orderItem group for these items. even though we only
					// have one item on this feed we still need to group it
					// so it will be put into the database					
					OrderItemGroup orderItemGroup = new OrderItemGroup();
					orderItemGroup.setShippingProfile(shipProfile);
					OrderItem orderItem = new OrderItem();
					orderItem.setPromoKey(promokey);
					
					// get the oracle id from the IP feed
					orderItem.setOracleId(rs.getString("oracle_id"));
					orderItem.setSubmittedProductTypeId(productType);

					// if oracle ID is empty then look it up by promo key
					if (orderItem.getOracleId() == null || orderItem.getOracleId().trim().equals(""))
					{
						orderItem.setOracleId(OrderUtils.getOracleId(orderItem.getPromoKey()));
					}
					
					orderItem.setQuantity(rs.getInt("quantity"));
					orderItem.setSubmittedPrice(CDSTextUtils.getDoubleFromString(rs.getString("item_price")));
					
					orderItemGroup.addOrderItem(orderItem);

					// add the orderItem group to the order
					order.addOrderItemGroup(orderItemGroup);
					
					
					if (isGift)
					{
						order.setOrderType(GIFT_ORDER_TYPE_ID);
					}
					else
					{
						order.setOrderType(OWN_ORDER_TYPE_ID);
					}

					// This overwrites the channel set from pipelineId earlier in the loop, so
					// every order carries 500.
					order.setFulfillmentChannelId(IP_FULFILLMENT_PIPELINE_ID);//IP pipelineID
					order.setOrderStatus(processingStatusId);
					order.setPipelineStepId(stepId);

					String language = rs.getString("language");
					order.setComments(language);
					order.setDivisionId(OrderUtils.getDivisionId(productType));
					// insert the order
					success = orderHandler.insertOrder(order) && success;
				}
				rs.close();
		  		success = success && EpipeOrderStatusTools.markForProcessingComplete(conn,pipelineId,
																			 processingStatusId,
																			 startStatusId,
																			 endStatusId);
			}
		// This closes both connections held by the fields. A later run on the same instance
		// therefore works with closed connections unless init is called again. On SQLException
		// this line is skipped.
		destroy();
		}
		catch (SQLException e)
		{
			writeLog("run",new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
			e.printStackTrace();
		}

		// Stand-alone runs do not report completion to the pipeline.
		if (!getRunStandAlone()){
        	completed(success);
		}
		return success;
	}
	
	public String retrieveOracleId(Connection conn, String promoKey)
	{
		String oracleId =null;
		return oracleId;
	}

	/**
	 * Closes the data connection first and then the log connection. If the first close throws, the
	 * finally block retries both, because the locals are still non-null.
	 */
	public void destroy()
	
	{
		Connection conn = null;
		Connection logConn = null;
		
		try {
			conn = getConnection();
			logConn = getLogConnection();
			conn.close();
			conn = null;
			logConn.close();
			logConn = null;
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		finally{
			try{
				if(conn != null){
					conn.close();
				}
				if(logConn != null){
					logConn.close();
				}
			}	catch (SQLException e){
				e.printStackTrace();
			}
		}
	}
	
	public void cancel()
	{
		destroy();
	}

	public void run()
	{

		processInternetPartnerOrders();
	}
	
	/**
	 * test harness
	 */
	public static void main(String args[])
	{
		IPOrderFileProcessor ipop = new IPOrderFileProcessor();
		// The constructor has already called init, so this opens a second pair of connections.
		ipop.init();
		ipop.setRunStandAlone(true);
		PropertySet ps = new PropertySet(500);
		
		// for testing only
		ps.setValue("startStatusID", "1");
		ps.setValue("processingStatusID", "2");
		ps.setValue("endStatusID", "3");
		ps.setValue("pipelineID", "500");
		ps.setValue("stepID","1");
		ps.setValue("fulfillmentPipelineID","500");
		ps.setValue("fulfillmentChannelID","500");

	
		ipop.setTestPropertySet(ps);
		ipop.run();
		ipop.destroy();
	}
}
