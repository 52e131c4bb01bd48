package com.zalvedex.commerce.order.service.skeleton;

import java.io.Serializable;

/**
 * Result returned to callers; resultCode holds one of the constants below.
 */
public class OrderServiceResponse implements Serializable
{
	
	/**
	 * Zero means success and all failure codes are negative, so a new response reads as success
	 * until its code is set.
	 */
	public static final int ACTION_SUCCEEDED = 0;
	public static final int GENERAL_FAILURE = -1;
	public static final int AUTHENTICATION_FAILED = -2;
	public static final int ACTION_DISALLOWED = -3;
	public static final int MALFORMED_REQUEST = -4;
	public static final int ACTION_FAILED = -5;
	
	Integer orderId;
	Integer paymentId;
	int resultCode;
	String authCode;
	String message;
	
	public OrderServiceResponse()
	{
	
	}

	public Integer getOrderId()
	{
		return orderId;
	}
	
	public void setOrderId(Integer inOrderId)
	{
		orderId = inOrderId;
	}

	public Integer getPaymentId()
	{
		return paymentId;
	}
	
	public void setPaymentId(Integer inPaymentId)
	{
		paymentId = inPaymentId;
	}
	
	public int getResultCode()
	{
		return resultCode;
	}
	
	public void setResultCode(int inResultCode)
	{
		resultCode = inResultCode;
	}


	public String getAuthCode()
	{
		return(authCode);
	}
	
	public void setAuthCode(String inAuthCode)
	{
		authCode = inAuthCode;
	}
	
	public String getMessage()
	{
		return(message);
	}	
	
	public void setMessage(String inMessage)
	{
		message = inMessage;
	}		

}
