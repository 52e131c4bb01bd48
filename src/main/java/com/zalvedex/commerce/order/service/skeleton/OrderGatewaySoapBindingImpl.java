/*
 * Serves the SOAP OrderGateway operation: processOrder turns an incoming request into an internal
 * order request, checks the caller and the action, then inserts the order, authorizes a charge, or
 * confirms or cancels a charge, depending on the action string. The order comes from a full order,
 * a simple order, or fields on the request itself, checked in that order. A single
 * OrderServiceResponse is filled with defaults first and then overwritten as each stage runs, so
 * later stages build on the result code set by earlier ones. setErrors copies charge handler
 * errors into the response message, and getAuthCode reloads an authorization code from the
 * database.
 */
package com.zalvedex.commerce.order.service.skeleton;

import com.zalvedex.commerce.order.CreditCardChargeHandler;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.service.OrderServiceAuthenticator;
import com.zalvedex.commerce.order.service.OrderServiceUtils;
import com.zalvedex.commerce.order.service.OrderServiceValidationException;
import com.zalvedex.commerce.payment.PaymentConstants;
import com.zalvedex.util.Database;
import com.zalvedex.util.logging.LoggerImpl;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.ArrayList;

public class OrderGatewaySoapBindingImpl implements com.zalvedex.commerce.order.service.skeleton.OrderService{
    /**
     * Passed as both status arguments to chargeOrder, and as the first status argument to
     * confirmCharge and cancelCharge.
     */
    public static final int CHARGE_CAPTURED_STATUS = 1300;

    /**
     * Order status argument handed to confirmCharge and cancelCharge.
     */
    public static final int SUCCESS_ORDER_STATUS = 2200;

    /**
     * Pipeline id handed to confirmCharge and cancelCharge.
     */
    public static final int DEFAULT_PAYMENT_PIPELINE_ID = 9000;
    
    
    public static final int CHARGE_CANCELLED_STATUS = -1;
    

 
    
	/**
	 * Result codes set here are 0 for success, -2 for a rejected user, -3 for a rejected action,
	 * -4 for an order without payment info or credit card, and -5 for a failed insert or charge
	 * step. The order and payment ids stay -1 unless a later step sets them.
	 */
	public OrderServiceResponse processOrder(OrderServiceRequest request) throws RemoteException 
	{
		LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  started");
		boolean success = false;
		OrderServiceResponse serviceResponse = new OrderServiceResponse();
		OrderServiceAuthenticator authenticator = new OrderServiceAuthenticator();
		com.zalvedex.commerce.order.service.OrderServiceRequest osr = new com.zalvedex.commerce.order.service.OrderServiceRequest();
		
		osr.setAction(request.getAction());

		OrderServiceUtils osu = new OrderServiceUtils();
		
		// A full order wins over a simple order when both are present, and request fields are used
		// only when neither is.
		if (request.getOrder() != null) {
			osr.setOrder(osu.convertOrder(request.getOrder()));
			LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  full order");
		} else if(request.getSimpleOrder() != null) {
			osr.setOrder(osu.convertOrder(request.getSimpleOrder()));
            LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  simple order");
		} else {
            LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  request order");
		    
		    // an order id of 0 is treated as no order id
		    if (request.getOrderId() != null) {
		        if (request.getOrderId().intValue() == 0) {
		            request.setOrderId(null);		        
		        }
		    }
		    
			// At this point a zero order id on the request has already been turned into null.
			osr.setOrder(osu.convertRequestOrder(request));
			
			// clear payment and credit card ids so new ones are assigned
			com.zalvedex.commerce.order.PaymentInfo pi = osr.getOrder().getPaymentInfo();
			com.zalvedex.commerce.order.CreditCard cc = pi.getCreditCard();
			
			pi.setPaymentId(null);
		    cc.setCreditCardId(null);					
			
			// A zero id on the wrapper request is also removed from the converted order.
			if (osr.getOrderId() != null) {
				if (osr.getOrderId().intValue() == 0) {
					osr.getOrder().setOrderId(null);				
				}
			}
		}
		
		if (osr.getOrder().getOrderId() != null) {
		    LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  OrderId=" + osr.getOrder().getOrderId().intValue());			
		} else {
		    LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  OrderId is null");
		}
		// Credentials are copied onto osr because the authenticator reads them from there.
		osr.setPassword(request.getPassword());
		osr.setUserId(request.getUserId());
		
		//set defaults in response object
		serviceResponse.setAuthCode("");
		serviceResponse.setMessage("");
		// These placeholders are sent back for any field that no later step overwrites.
		serviceResponse.setOrderId(new Integer(-1));
		serviceResponse.setPaymentId(new Integer(-1));
		serviceResponse.setResultCode(-1);	
		
		boolean allowUser = false;
		boolean allowAction = false;
		String paymentApplicationName = "";
		
		// A validation exception leaves the flags at their last values. If allowUser throws, the
		// result is -2; if allowUser passes but allowAction throws, the result is -3. The
		// application name is fetched only for an allowed user.
		try {
			allowUser = authenticator.allowUser(osr);
			allowAction = authenticator.allowAction(osr);
			if(allowUser) paymentApplicationName = authenticator.getApplicationName(osr);
		} catch (OrderServiceValidationException osve) {
            LoggerImpl.log(LoggerImpl.SEVERE, "OrderGatewaySoapBindingImpl.processOrder():  request order");
			osve.printStackTrace();
		}
		
		if(!allowUser) {
			serviceResponse.setResultCode( -2);
		} else if(!allowAction) {
			serviceResponse.setResultCode( -3);
		} else {
		    LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  Action:  "+osr.getAction());
		    // A blank or missing application name falls back to "epipe_webservice" for the charge
		    // calls.
		    if(paymentApplicationName.trim().equals("")) paymentApplicationName = "epipe_webservice";
		    
			// Authenticate only checks credentials: no order is inserted or charged, and the order
			// id stays -1.
			if(osr.getAction().equalsIgnoreCase("authenticate")) {
				serviceResponse.setResultCode( 0);
			} else {
				// chargeonly and cancelcharge act on an order that already exists, so insertion is
				// skipped. Every other action, authorize included, inserts the order first.
				if (osr.getAction().equalsIgnoreCase("chargeonly")
						|| osr.getAction().equalsIgnoreCase("cancelcharge")) {

					success = true;
				} else {
					OrderHandler handler = new OrderHandler();
					com.zalvedex.commerce.order.Order order = osr.getOrder(); 
				
					success = handler.insertOrder(order);
				}
				
				if(success) {
					serviceResponse.setResultCode( 0);
			
					com.zalvedex.commerce.order.Order order = osr.getOrder();
	 		
					// The order id is read after insertOrder, so any id it assigned is the one
					// returned.
					serviceResponse.setOrderId(order.getOrderId());
					
					// Yields -4 and clears success; the final block keeps -4 instead of turning it
					// into -5. For inserted actions, the insert has already happened by this
					// point.
					if(order.getPaymentInfo() == null || order.getPaymentInfo().getCreditCard() == null) {
						serviceResponse.setResultCode( -4);
						success = false;
					} else {				
						if(osr.getAction().equalsIgnoreCase("authorize")) {
							CreditCardChargeHandler  charger = new CreditCardChargeHandler();
							
							System.out.println("In Authorize check - isSecurityCheck(): "+request.getIsSecurityCheck());
							
							//default to legacy process with no security check
							if(request.getIsSecurityCheck() == null) {
								success = charger.chargeOrder(order,paymentApplicationName,CHARGE_CAPTURED_STATUS,CHARGE_CAPTURED_STATUS);
							
							} else if(!request.getIsSecurityCheck()) {
								//legacy process no security check
								success = charger.chargeOrder(order,paymentApplicationName,CHARGE_CAPTURED_STATUS,CHARGE_CAPTURED_STATUS);
							
							} else {
								//process with security check turned on
								success = charger.chargeOrder(order,paymentApplicationName,CHARGE_CAPTURED_STATUS,CHARGE_CAPTURED_STATUS,PaymentConstants.AVS_NO,PaymentConstants.FRAUD_YES);
						
							}					
							// Handler errors are logged as warnings whether the charge succeeded
							// or not.
							ArrayList error = charger.getErrors();
							if(error!=null){
								for(int i = 0; i < error.size(); i++){
							    LoggerImpl.log(LoggerImpl.WARNING, "OrderGatewaySoapBindingImpl.processOrder():  "+(String)error.get(i));
								}
							}
							if(success) {
								// The auth code is reloaded through getAuthCode using the
								// charger's payment order id, which also becomes the response
								// payment id.
								serviceResponse.setAuthCode(getAuthCode(charger.getPaymentOrderId()));
								serviceResponse.setPaymentId(charger.getPaymentOrderId());
							} else {
								serviceResponse.setResultCode( -5);
							    LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  Authorize Failed");
								setErrors(serviceResponse,charger);							
							}
							
						} 
						
						// The success guard means a confirm only runs when the earlier steps
						// passed. It targets the order id taken from the request.
						if(success && osr.getAction().equalsIgnoreCase("chargeonly")) {
							
							CreditCardChargeHandler charger = new CreditCardChargeHandler();
							
							success = charger.confirmCharge(osr.getOrder().getOrderId(),CHARGE_CAPTURED_STATUS,DEFAULT_PAYMENT_PIPELINE_ID,SUCCESS_ORDER_STATUS);
							
							if (success) {
								serviceResponse.setAuthCode(osr.getOrder().getPaymentInfo().getAuthorizationCode());
								serviceResponse.setAuthCode(getAuthCode(osr.getOrder().getOrderId()));
								// Even on success, any handler errors are copied into the message.
								setErrors(serviceResponse,charger);
							} else {
								serviceResponse.setResultCode( -5);
								setErrors(serviceResponse,charger);
							}				
							
						}
						
						if(success && osr.getAction().equalsIgnoreCase("cancelcharge")) {
							
							CreditCardChargeHandler charger = new CreditCardChargeHandler();					
						
							// The cancel targets the existing order id, with the same status and
							// pipeline constants used by confirm.
							success = charger.cancelCharge(osr.getOrder().getOrderId(),CHARGE_CAPTURED_STATUS,SUCCESS_ORDER_STATUS,DEFAULT_PAYMENT_PIPELINE_ID,true);
							
							if (success) {
								serviceResponse.setAuthCode(getAuthCode(osr.getOrder().getOrderId()));
							} else {
								serviceResponse.setResultCode( -5);
								setErrors(serviceResponse,charger);							
							}				
							
						}
						
					}	
				}
				
				// A single place decides the final code. Success gives 0 plus the order id;
				// otherwise the code is -5 unless it is already -4.
				if(success) {
					serviceResponse.setOrderId(osr.getOrder().getOrderId());
					serviceResponse.setResultCode( 0);
				} else if (serviceResponse.getResultCode() != -4) {
					serviceResponse.setResultCode( -5);
				}
			}
			
		}
		
	    LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  ResponseCode:  "+serviceResponse.getResultCode());
	    LoggerImpl.log(LoggerImpl.INFO, "OrderGatewaySoapBindingImpl.processOrder():  ended");
		
		return serviceResponse;
	}
	
	/**
	 * Joins the charger's errors into the response message with newlines between them and none at
	 * the end, so errors ["a", "b"] give "a\nb". A null or empty list leaves the message
	 * unchanged.
	 */
	private void setErrors(OrderServiceResponse serviceResponse, CreditCardChargeHandler charger){
	    ArrayList errors = charger.getErrors();
	    String message = "";
	    
	    if (errors != null && errors.size() > 0) {
	        for (int i = 0; i < errors.size()-1; i++) {
	            message = message + errors.get(i).toString() + "\n";    
	        }
	        
	        message = message + errors.get(errors.size()-1);
	        serviceResponse.setMessage(message);
	    }
	}
	
	
	/**
	 * Opens its own database connection, loads the order with the given id into a fresh Order and
	 * returns its payment authorization code. Any exception is printed and null is returned;
	 * dbClose runs in finally whenever the Database was created.
	 */
	private String getAuthCode(int orderId) {
		String authCode = null;
		
		Connection conn = null;
		Database connDatabase = null;
		
		try {
			//Populate Order Object
			OrderHandler payhandler = new OrderHandler();
			
			connDatabase = new Database();
			connDatabase.dbInit();
			conn = connDatabase.getConnection();
			
	        //get order via orderId			
			com.zalvedex.commerce.order.Order payOrder = new com.zalvedex.commerce.order.Order();	
			payhandler.getOrder(conn, payOrder, orderId);	
			authCode = payOrder.getPaymentInfo().getAuthorizationCode();
			
		} catch (Exception e) {
			e.printStackTrace();
			
		} finally {
			if (connDatabase!=null) {
				connDatabase.dbClose();
				if (conn!=null) conn=null;
			}
		}		

				
		return authCode;	
	}

}
