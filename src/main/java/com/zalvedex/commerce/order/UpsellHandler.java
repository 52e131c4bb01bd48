package com.zalvedex.commerce.order;

import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.StringTokenizer;

public class UpsellHandler  {

	public static final int START_STATUS_ID = 2200;
	public static final int MDSE_TYPE_MAGAZINE = 1;
	public static final int MDSE_TYPE_PRODUCT = 2;
	public static final int TOPS_FULFILLMENT_PIPELINE = 205581;
	public static final int TOPS_PAID_TRANSCATION_CODE = 7030;

	private HashMap upsellData;
	private ArrayList errorList;
	private String originalPromoKey;
	private boolean updatePromotionKey;
	private boolean hasMultipleOffers;

	public UpsellHandler(){

	}


	//getter and setter for the hashmap of upsell data
	public HashMap getUpsellData(){
		return this.upsellData;
	}

	public void setUpsellData(HashMap pUpsellData){
		this.upsellData = pUpsellData;
	}


	//getter and setter and add method for the arraylist of errors for this handler
	public ArrayList getErrorList(){
		return this.errorList;
	}

	public void setErrorList(ArrayList pErrorList){
		this.errorList = pErrorList;
	}

	public void addError(String pError){
		if (this.errorList == null){
			this.errorList = new ArrayList( );
			if (pError != null && !pError.trim().equals( "" ))
				this.errorList.add( pError );
		}
		else{
			if (pError != null && !pError.trim().equals( "" ))
				this.errorList.add( pError );
		}

	}

	public String getOriginalPromoKey(){

		return this.originalPromoKey;
	}

	public void setOriginalPromoKey(String pPromoKey){
		this.originalPromoKey = pPromoKey;
	}

  	public boolean getUpdatePromotionKey () {
    	return updatePromotionKey;
  	}

  	public void setUpdatePromotionKey (boolean pUpdatePromotionKey) {
  		this.updatePromotionKey = pUpdatePromotionKey;
  	}
  	
  	public boolean getHasMultipleOffers () {
    	return hasMultipleOffers;
  	}

  	public void setHasMultipleOffers (boolean pHasMultipleOffers) {
  		this.hasMultipleOffers = pHasMultipleOffers;
  	}


	/**
	 * Upsell - Credit card type
	 * Objective: charge the credit card for an already placed order
	 * Requires:  order id, name on card and credit card number
	 *
	 *@param pArgs required input parameters in the form of a pipe delimited string of name:value pairs
	 */
	public boolean processCreditCardUpsell(String pArgs){
		boolean success = true;
		int orderId = 0;

		success = this.populateUpsellData( pArgs );
		if (!success){
			return success;
		}
		//special validation to see that the order # is valid at this point
		try {
			orderId = Integer.parseInt((String) this.upsellData.get("orderId"));
		}
		catch (NumberFormatException nfe) {
			this.addError("No order id specified." );
			return false;
		}
		success = this.isOrderValidForUpsell(orderId);
		
		//validate data
		if (success) {
			success = this.validateCreditCardUpsellData();
		}

		if (success){
			success = this.updateOrderForCharging( this.MDSE_TYPE_MAGAZINE );
		}

		//charge credit card/process order
		if (success){
			success = this.chargeCreditCardUpsell();
		}

		//update fulfillment pipeline
		if (success){
			success = this.updateFulfillmentPipelineId();
		}

		//update order post charge
		success = this.updateOrderPostCharge() && success;
	    return success;

	}



	public boolean processProductCreditCardUpsell(String pArgs){
		boolean success = true;
		int orderId = 0;
		System.out.println("Inside processProductCreditCardUpsell ");
		success = this.populateUpsellData( pArgs );
		if (!success){
			return success;
		}
		
		//special validation to see that the order # is valid at this point
		try {
			orderId = Integer.parseInt((String) this.upsellData.get("orderId"));
		}
		catch (NumberFormatException nfe) {
			this.addError("No order id specified." );
			return false;
		}
		success = this.isOrderValidForUpsell(orderId);
		
		//validate data
		if (success) {
			success = this.validateCreditCardUpsellData();
		}

		if (success){
			success = this.updateOrderForCharging( this.MDSE_TYPE_PRODUCT );
		}

		//charge credit card/process order
		if (success){
			success = this.chargeCreditCardUpsell();
		}

		//update the payment information amount if the charge returned with an error
		if (!success){
			success = this.updateOrderPaymentAmount();
		}

		//update fulfillment pipeline
		if (success){
			success = this.updateFulfillmentPipelineId();
		}

		//update order post charge
		success = this.updateOrderPostCharge() && success;

	    return success;

	}
	
	
	/**
	 * Upsell - Credit card type
	 * Objective: charge the credit card and insert a new order for the upsell
	 * Requires:  billing and shipping information, name on card and credit card number
	 *
	 *@param pArgs required input parameters in the form of a pipe delimited string of name:value pairs
	 */
	public boolean processCreditCardUpsellNewOrder(String pArgs){

		boolean success = true;

		//set up value objects
		success = this.populateUpsellData( pArgs );

		//validate data
		if (success){
			success = this.validateCreditCardUpsellData( );
		}

		if (success){
			success = this.updateOrderForCharging( this.MDSE_TYPE_MAGAZINE );
		}
		//charge credit card
		if (success){
			success = this.chargeCreditCardUpsell();
		}
		if (success){
			success = this.insertNewOrder();
		}

		success = this.updateOrderPostCharge() && success;
	   return success;
	}



	public boolean populateUpsellData(String pArgs){
		boolean success = true;
		int startIndex = 0;
		int endIndex = 0;
		HashMap tempMap = new HashMap();
		StringTokenizer st = new StringTokenizer(pArgs, "|");

		while(st.hasMoreElements()) {
			try {
				String tempString = st.nextElement().toString();
				String tempName = tempString.substring(0,tempString.indexOf(":"));
				String tempValue = tempString.substring(tempString.indexOf(":") + 1,tempString.length());
				tempMap.put(tempName,tempValue);
			}
			catch(IndexOutOfBoundsException e){
				success = false;
				this.addError("Error parsing parameters");
			}
		}

		//put hashmap values into the upsellData object
		this.setUpsellData(tempMap);

		return success;

	}




	public boolean updateFulfillmentPipelineId(){
		boolean success = false;
	    	Database db = new Database();
	    	Connection conn = null;
	        CallableStatement statement = null;
	       	int orderId = 0;

	       	int fulfillmentChannelId = 0;
	       	int ret_code = 0;
	       	String promotionKey = "";

		orderId = Integer.parseInt((String) this.upsellData.get("orderId"));
		String upsellTrackingId = (String) this.upsellData.get("upsellTrackingId");
		promotionKey = (String) this.upsellData.get("promotionkey");
		int promoLookupCode = new Integer((String) this.upsellData.get("promoLookupCode")).intValue();
		
		//Get fulfillment channel id based on the promotion key
		fulfillmentChannelId = OrderUtils.getFulfillmentChannelId(promotionKey);

	   	try{
		 	db.dbInit( );
			conn = db.getConnection( );
			statement = conn.prepareCall("{? = call update_pipeline_by_order_id (?, ?, ?)}");


			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			statement.setInt(2, orderId);
			statement.setInt(3, fulfillmentChannelId);
			statement.setInt(4, this.START_STATUS_ID);
			statement.execute();

			ret_code = statement.getInt(1);

			if(ret_code < 0)
		   			success = false;
			else
		   			success = true;

		}
		catch(java.sql.SQLException e){
			success = false;
			e.getMessage();
			e.printStackTrace();
		}
		finally {
	   		closeDBConnection(null, statement, db, conn);
	   	}

	    return success;

	}



	/**
	 * Validates the data for a credit card upsell
	 */
	public boolean validateCreditCardUpsellData(){
		boolean success = true;
		HashMap tempMap = this.getUpsellData();

		//check if we should update the promotion key
		if (tempMap.get("updatePromotionKey") != null && tempMap.get("updatePromotionKey").equals( "true" )){
			this.setUpdatePromotionKey( true );
		}
		else{
			this.setUpdatePromotionKey( false );
		}
		
		//check if we there are multiple possible promotion keys for this order
		if (tempMap.get("hasMultipleOffers") != null && tempMap.get("hasMultipleOffers").equals( "true" )){
			this.setHasMultipleOffers( true );
		}
		else{
			this.setHasMultipleOffers( false );
		}		

		//if we need to update the promotion key make sure that we have valid values for the trackingId and the promoLookupCode
		if (this.getUpdatePromotionKey() ){
			if (tempMap.get("upsellTrackingId") == null || tempMap.get("upsellTrackingId").equals( "" )){
				success = false;
				this.addError("No upsell tracking id specified." );
			}
			if (tempMap.get("promoLookupCode") == null || tempMap.get("promoLookupCode").equals( "" )){
				success = false;
				this.addError("No promo lookup code specified." );
			}
		}
		
		if (this.getHasMultipleOffers()){
			if (tempMap.get("upsellTrackingId2") == null || tempMap.get("upsellTrackingId2").equals( "" )){
				success = false;
				this.addError("No upsell tracking id 2 specified." );
			}
		}

		
		/*CHECK FOR NULL VALUES IN ALL OF THE PARAMETERS AS THEY ARE USED FOR ALL TYPES OF CREDIT CARDS*/
		if(tempMap.get("orderId")==null||tempMap.get("orderId").equals("")){
			success = false;
			this.addError("No order id specified." );
		}
		if(tempMap.get("nameOnCard")==null||tempMap.get("nameOnCard").equals("")){
			success = false;
			this.addError("Please go back and enter your name exactly as it appears on your credit card.");
		}
		if(tempMap.get("creditCardTypeId")==null||tempMap.get("creditCardTypeId").equals("")){
			success = false;
			this.addError("Please go back and select a credit card type.");
		}
		if(tempMap.get("creditCardNumber")==null||tempMap.get("creditCardNumber").equals("")){
			success = false;
			this.addError("Please go back and enter your credit card number.");
		}
		if(tempMap.get("creditCardExpirationMonth")==null||tempMap.get("creditCardExpirationMonth").equals("")){
			success = false;
			this.addError("Please go back and enter your credit card expiration month.");
		}
		if(tempMap.get("creditCardExpirationYear")==null||tempMap.get("creditCardExpirationYear").equals("")){
			success = false;
			this.addError("Please go back and enter your credit card expiration year.");
		}
		
		return success;
	}



	/**
	 * Stores the entered credit card on the existing order and prepares the order for charging,
	 * optionally switching it to the promotion key of the selected upsell.
	 *
	 * @param merchandiseType MDSE_TYPE_MAGAZINE or MDSE_TYPE_PRODUCT
	 * @return true if the order was updated
	 */
	public boolean updateOrderForCharging(int merchandiseType){
		boolean success = true;
	    	Database db = null;
	    	Connection conn = null;
	        CallableStatement statement = null;

		HashMap tempMap = this.getUpsellData();
		OrderHandler oHandler = new OrderHandler();
		Order order = new Order();
		String expirationMonth = (String) tempMap.get("creditCardExpirationMonth");
	   String expirationYear = (String) tempMap.get("creditCardExpirationYear");
	   int intCCExpirationMonth = 0;
	   int intCCExpirationYear = 0;

		int orderId = new Integer((String) tempMap.get("orderId")).intValue();
		String promotionKey = null;
	   //get the correct month for the credit card to check against
	   Date today = new Date( );
	   Locale locale = new Locale ("En", "Us");
	   DateFormat myDateFormatter = new SimpleDateFormat ("MM/yy", locale);
	   double price = 0;
	   double shipping = 0;
	   double amount = 0;
	   String upsellTrackingId = "";
	   int promoLookupCode = 0;
	   
	   System.out.println("Inside updateOrderForCharging merchandiseType " + merchandiseType);

		success = oHandler.getOrder(order, orderId);

		if (this.getUpdatePromotionKey()) {
			upsellTrackingId = (String) tempMap.get("upsellTrackingId");
			if (this.getHasMultipleOffers() && order.getOrderItemGroupArrayList().size() == 1){
				upsellTrackingId = (String) tempMap.get("upsellTrackingId2");
			}
			promoLookupCode = new Integer((String) tempMap.get("promoLookupCode")).intValue();
			if (success){
				//Get the original promotionKey
				this.setOriginalPromoKey( ((OrderItem)(((OrderItemGroup)order.getOrderItemGroupArrayList().get(0)).getOrderItemArrayList().get(0))).getPromoKey() );
			}
			//Get the correct promotion key for the selected upsell
			promotionKey = OrderUtils.getPromotionKey(upsellTrackingId, promoLookupCode, upsellTrackingId);
			
			System.out.println("Inside updateOrderForCharging upsellTrackingId " + upsellTrackingId);
			System.out.println("Inside updateOrderForCharging promoLookupCode " + promoLookupCode);
			System.out.println("Inside updateOrderForCharging promotionKey " + promotionKey);
			
			//check
			if (promotionKey == null || promotionKey.trim().equals( "" )){
				this.addError("Unfortunately we are unable to process your credit card at this time.  " +
					"Your card has not been charged.  Rather, we will send a " +
					"bill to the mailing address you provided.  Thanks again for your order!");
				success = false;
			}
		}

		if (success){
			PaymentInfo payInfo = order.getPaymentInfo();
	      CreditCard cc = new CreditCard ();
	      cc.setNameOnCard((String) tempMap.get("nameOnCard"));
	      cc.setCreditCardTypeId(new Integer((String) tempMap.get("creditCardTypeId")).intValue());

	      //check if the date has been entered, if so then check against current month
	      if ((!expirationMonth.equals("") && !expirationYear.equals( "" ))){
	      	try{
		      	if (today.compareTo(myDateFormatter.parse(String.valueOf(Integer.parseInt(expirationMonth) + 1)+ "/" + expirationYear )) >= 0){
		      		this.addError("The credit card expiration date you have entered has already passed." );
		      		success = false;
	   			}
	      	}
				// a non-numeric month cannot be parsed
		      	catch (NumberFormatException nfe) {
	      		this.addError("The credit card expiration date you have entered is invalid" );
	      		success = false;
		      	}

	      	catch (ParseException pe){
	      		this.addError("The credit card expiration date you have entered is invalid" );
	      		success = false;
	      	}
	      }
	      if (!success){
	      	return success;
	      }
	      try{
	      	intCCExpirationMonth = Integer.parseInt(expirationMonth);
				intCCExpirationYear = Integer.parseInt(expirationYear.length() == 4 ? expirationYear : ("20") + expirationYear);
	      }
			catch (NumberFormatException nfe) {
				//nothing we can do if the month or year is not a number
	      }
	      cc.setExpMonth(intCCExpirationMonth);
	      cc.setExpYear(intCCExpirationYear);
	      cc.setCardNumber((String) tempMap.get("creditCardNumber"));

	      payInfo.setCreditCard(cc);
	      try {

		      db = new Database();
		      db.dbInit( );
				conn = db.getConnection( );

				oHandler.insertCreditCardInfo(conn, payInfo);

				int ccId = payInfo.getCreditCard().getCreditCardId();


				int ret_code = 0;
				String stmt = null;

				//create a call for the SP
				if (merchandiseType == this.MDSE_TYPE_MAGAZINE){
					stmt = "{? = call sp_update_order_for_charging (?, ?, ?)}";
				}
				else{
					stmt = "{? = call sp_update_product_order_for_charging (?, ?, ?)}";
				}
				statement = conn.prepareCall(stmt);	
	        statement.registerOutParameter(1, java.sql.Types.INTEGER);
				statement.setInt(2, orderId);


	      	statement.setInt(3,ccId);
					statement.setString(4, promotionKey);

				statement.execute();

				ret_code = statement.getInt(1);

				if(ret_code < 0){
		   		success = false;
					
					if(ret_code == -30905){
						this.addError("This special offer has expired.  We will send a " +
								"bill for your renewal subscription to the mailing address you provided.  " +
								"Thanks again for your order!");
					}
				}
			}
			catch(java.sql.SQLException e){
				success = false;
				e.getMessage();
				e.printStackTrace();
			}
			finally {
		   		closeDBConnection(null, statement, db, conn);
		   	}

		}
		return success;
	}



	/**
	 * This method will call the credit card handler to charge the order.
	 *
	 * @return true if the order was charged
	 */
	public boolean chargeCreditCardUpsell(){
		boolean success = true;
		ArrayList tempErrorList = new ArrayList();
		HashMap tempMap = this.getUpsellData();
		CreditCardChargeHandler ccHandler = new CreditCardChargeHandler();
		OrderHandler oHandler = new OrderHandler();
		Order order = new Order();

		int orderId = new Integer((String) tempMap.get("orderId")).intValue();
		//get the order
		success = oHandler.getOrder(order, orderId);

		//charge order
		if (success){
			success = ccHandler.chargeOrder( order, "COPP-UpsellHandler" );
		}


		if (!success){
			//check if the error list is null and reset it to contain the old errors (so all errors are returned)
			if (this.getErrorList() != null){
				tempErrorList = this.getErrorList();
			}

			if (ccHandler.getErrors() != null){
				 tempErrorList.add( "UPDATE: We have recieved your order.  However, we were unable to process " +
						 "your credit card.  Your card has not been charged.  Rather, we will send a " +
						 "bill to the mailing address you provided.  Thanks again for your order!" );
			}

			this.setErrorList( tempErrorList );
		}
		return success;
	}

	
	/**
	 * Updates the order after the charge attempt, restoring the original promotion key
	 * when it was replaced, and sets the TOPS transaction code for TOPS orders.
	 *
	 * @return true if the order was updated
	 */
	public boolean updateOrderPostCharge(){
		boolean success = true;
	    	Database db = null;
	    	Connection conn = null;
	      CallableStatement statement = null;

		HashMap tempMap = this.getUpsellData();
		OrderHandler oHandler = new OrderHandler();
		Order order = new Order();
		int ret_code = 0;
		int orderId = new Integer((String) tempMap.get("orderId")).intValue();
		String promotionKey = null;
		
		//get the order
		success = oHandler.getOrder(order, orderId);

		if (this.getUpdatePromotionKey()){
			//update the promo key to the original promotion key 
			promotionKey = this.getOriginalPromoKey();
		}

		if (success){
			try {

		      db = new Database();
		      db.dbInit( );
				conn = db.getConnection( );

				statement = conn.prepareCall("{? = call sp_update_order_post_charge (?, ?)}");

				statement.registerOutParameter(1, java.sql.Types.INTEGER);
				statement.setInt(2, orderId);
				statement.setString(3,promotionKey);
					
				statement.execute();

				ret_code = statement.getInt(1);

				if(ret_code < 0){
		   		success = false;
				}
			}
			catch(java.sql.SQLException e){
				success = false;
				e.getMessage();
				e.printStackTrace();
			}
			finally {
		   		closeDBConnection(null, statement, db, conn);
		   	}

	    }

		System.out.println("Inside updateOrderPostCharge orderId "  + orderId);
		System.out.println("Inside updateOrderPostCharge order.getFulfillmentChannelId() "  + order.getFulfillmentChannelId());
		
		//Update TOPS transcaction code if fulfillment pipeline is TOPS
		if (success && order.getFulfillmentChannelId() == this.TOPS_FULFILLMENT_PIPELINE){
			//Update transaction code field in the order
			success = OrderUtils.updateTOPSTransactionCode(orderId, this.TOPS_PAID_TRANSCATION_CODE);
		}
		
	
		return success;
	}





	public boolean insertNewOrder(){
		boolean success = true;
		HashMap tempMap = this.getUpsellData();
		String upsellTrackingId = (String) tempMap.get("upsellTrackingId");
		int promoLookupCode = new Integer((String) tempMap.get("promoLookupCode")).intValue();
		String promotionKey = OrderUtils.getPromotionKey(upsellTrackingId, promoLookupCode, upsellTrackingId);
		String sourceOrderId = (String) tempMap.get("orderId");
		
		Profile billing = new Profile();
		Profile shipping = new Profile();
		Order order = new Order();
		OrderItemGroup itemGroup = new OrderItemGroup();
		OrderItem item = new OrderItem();
		CreditCard creditCard = new CreditCard();
		PaymentInfo payInfo = new PaymentInfo();
		OrderHandler handler = new OrderHandler();

		//billing addres
    	billing.setFirstName( (String) tempMap.get("billFirstName") );
    	billing.setLastName( (String) tempMap.get("billLastName") );
    	billing.setAddress1( (String) tempMap.get("billAddress1") );
    	billing.setAddress2( (String) tempMap.get("billAddress2") );
    	billing.setCity( (String) tempMap.get("billCity") );
    	billing.setState( (String) tempMap.get("billState") );
    	billing.setCountry( (String) tempMap.get("billCountry") );
    	billing.setCountryId(new Integer((String) tempMap.get("billCountryId")).intValue() );
    	billing.setPostalCode( (String) tempMap.get("billZip") );
    	billing.setEmail( (String) tempMap.get("billEmail") );
    	billing.setIsBillProfile( true );

		//shipping address
		shipping.setFirstName( (String) tempMap.get("shipFirstName") );
    	shipping.setLastName( (String) tempMap.get("shipLastName") );
    	shipping.setAddress1( (String) tempMap.get("shipAddress1") );
    	shipping.setAddress2( (String) tempMap.get("shipAddress2") );
    	shipping.setCity( (String) tempMap.get("shipCity") );
    	shipping.setState( (String) tempMap.get("shipState") );
    	shipping.setCountry( (String) tempMap.get("shipCountry") );
    	shipping.setCountryId (new Integer ((String) tempMap.get("shipCountryId")).intValue() );
    	shipping.setPostalCode( (String) tempMap.get("shipZip") );
    	shipping.setIsShipProfile( true );

		//item
		item.setItemListNumber(1);
		item.setPromoKey(promotionKey);
		item.setQuantity(1);
		itemGroup.addOrderItem(item);
		itemGroup.setShippingProfile( shipping );

		//payment type
		payInfo.setPaymentTypeId(6);
		payInfo.setBillingProfile(billing);
		payInfo.setAmount(.01);

		order.addOrderItemGroup(itemGroup);
		order.setFulfillmentChannelId(300);
		order.setPipelineStepId(22);
		order.setOrderStatus(START_STATUS_ID);
		order.setTrackingId(upsellTrackingId);
		order.setPaymentInfo(payInfo);
		order.setOrderType(2);
		order.setOrderAmount(.01);
		order.setSourceOrderId(sourceOrderId);

		success = handler.insertOrder(order);
		return success;
}



public static void main(String args[]){


		String param = "orderId:219845|billFirstName:test|billLastName:test|billAddress1:test|billAddress2:test|billCity:test|billState:AZ|billZip:12345|billCountry:US|billCountryId:1|billEmail:jdoe@mail.example|shipFirstName:test|shipLastName:test|shipAddress1:test|shipAddress2:test|shipCity:test|shipState:AZ|shipZip:12345|shipCountry:US|shipCountryId:1|nameOnCard:Jane Q Sample|creditCardTypeId:1|creditCardNumber:4444333322221111|creditCardExpirationMonth:5|creditCardExpirationYear:2003|upsellTrackingId:multipub02_upsell|promoLookupCode:4|";
		boolean success = true;

		ArrayList localErrors = new ArrayList();

		UpsellHandler uHandler = new UpsellHandler();

		success = uHandler.processCreditCardUpsellNewOrder(param);

		if (uHandler.getErrorList() != null && !uHandler.getErrorList().isEmpty()){
			localErrors = uHandler.getErrorList();
			for (int i = 0; i < localErrors.size(); i++){
				System.out.println(localErrors.get(i));
			}
		}

	}


     /**
   	 * Checks whether the order is still valid for an upsell
   	 * @param orderid
   	 * @return true if the order is valid
   	 */
   	public boolean isOrderValidForUpsell(int orderid)
   	{
	   	Database db = null;
	   	Connection conn = null;
	      CallableStatement statement = null;
	      boolean success = false;

	     try{
	  		 db = new Database();
	         db.dbInit( );
			   conn = db.getConnection( );

			   statement = conn.prepareCall("{? = call validate_epipe_order(?)}");
			   statement.registerOutParameter(1,java.sql.Types.INTEGER);
			   statement.setInt(2,orderid);
			   statement.execute();
			   if(statement.getInt(1) < 0)
		   		   success = false;
			   else
		   		   success = true;

			   if(!success){
			   		this.addError("We're sorry, this offer has expired. You will be mailed a bill for your order.");
			   }

	      }
		  catch(SQLException e){
				success = false;
		  	    e.getMessage();
		  	    e.printStackTrace();
			}
		  finally {
		   		closeDBConnection(null, statement, db, conn);
		   }

	      return success;
   	}




	/**
	 * This method will update the orderPaymentInfo with the price and shipping of the original promotion key.
	 */
	public boolean updateOrderPaymentAmount(){
	    boolean success = false;
	   double price = 0;
	   double shipping = 0;
	   double amount = 0;
	   String promotionKey = null;
	   HashMap tempMap = this.getUpsellData();
	
	   promotionKey = this.getOriginalPromoKey();	
	   
	   System.out.println("Inside updateOrderPaymentAmount promotionKey " + promotionKey);
	   int orderId = new Integer((String) tempMap.get("orderId")).intValue();
	   price = OrderUtils.getPrice(promotionKey);
	   shipping = OrderUtils.getShippingPrice(promotionKey);
	   amount = price + shipping;
	   System.out.println("Inside updateOrderPaymentAmount price " + price);
	   System.out.println("Inside updateOrderPaymentAmount shipping " + shipping);
	   System.out.println("Inside updateOrderPaymentAmount amount " + amount);
	   

	   success = OrderUtils.updatePaymentInfoAmount(orderId, amount);

	    return success;
	   }
	   


	public static void closeDBConnection(ResultSet results, PreparedStatement statement, Database dBase, Connection conn)
	{
		try {
			if(results != null)
				results.close();
		} catch (SQLException se) {
			se.printStackTrace();
		}
		finally
		{
			results = null;
			try {
				if(statement != null)
					statement.close();
			} catch (SQLException se) {
				se.printStackTrace();
			}
			finally
			{
				statement = null;
				if(dBase != null)
				{
					dBase.dbClose();
					if (conn != null)
						conn = null;
				}
			}
		}
	}


}
