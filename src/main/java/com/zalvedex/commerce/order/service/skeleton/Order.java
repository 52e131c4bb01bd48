/*
 * Holds a whole order as a serializable bean: header values, an array of OrderItemGroup (each with
 * its own OrderItem array and shipping Profile), a PaymentInfo and a ReturnInfo.
 * OrderServiceRequest carries it through setOrder, and the SOAP stub registers each of these
 * classes, so the tree is sent as nested beans. No accessor copies or checks a value; each getter
 * returns the stored object, so a change made through a returned array or Calendar shows in the
 * order.
 */
package com.zalvedex.commerce.order.service.skeleton;

import java.io.Serializable;

/**
 * An order as the OrderGateway service receives it: the internal commerce.order.Order's fields, with arrays for lists and Calendars for dates.
 */
public class Order implements Serializable
{
	/**
	 * A primitive boolean reads false when never set. Its getter uses the "is" prefix, which the
	 * JavaBeans rules accept only for primitive boolean, so the property is still named
	 * billingIsShipping.
	 */
	private boolean billingIsShipping;
	private String clientIPAddress;
	private String comments;
	/**
	 * createDate and modifyDate are Calendars, which carry a time zone as well as an instant; Axis
	 * sends a Calendar as an XML dateTime value.
	 */
	private java.util.Calendar createDate;
	/**
	 * Boxed ids such as this one can be null, while the int and double fields
	 * (fulfillmentChannelId, orderAmount, orderType) read 0 when never set, so for those a 0
	 * cannot be told apart from a missing value.
	 */
	private Integer divisionId;
	private int fulfillmentChannelId;
	private String lastErrorCode;
	private String merchantMessage;
	private java.util.Calendar modifyDate;
	private Integer offerPackageId;
	private double orderAmount;
	private Integer orderCalculationMethodId;
	private Integer orderId;
	private Integer orderStatus;
	private int orderType;
	private Integer pipelineStepId;
	private Integer shippingProfileId;
	private String sourceOrderId;
	private String trackingId;
	/**
	 * The same array is stored and returned; null and a zero-length array are both possible here
	 * and stay distinct values.
	 */
	private OrderItemGroup[] orderItemGroups;
	private PaymentInfo paymentInfo;
	private ReturnInfo returnInfo;

	public Order()
	{
	}

	public boolean isBillingIsShipping()
	{
		return billingIsShipping;
	}

	public void setBillingIsShipping(boolean billingIsShipping)
	{
		this.billingIsShipping = billingIsShipping;
	}

	public String getClientIPAddress()
	{
		return clientIPAddress;
	}

	public void setClientIPAddress(String clientIPAddress)
	{
		this.clientIPAddress = clientIPAddress;
	}

	public String getComments()
	{
		return comments;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public java.util.Calendar getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(java.util.Calendar createDate)
	{
		this.createDate = createDate;
	}

	public Integer getDivisionId()
	{
		return divisionId;
	}

	public void setDivisionId(Integer divisionId)
	{
		this.divisionId = divisionId;
	}

	public int getFulfillmentChannelId()
	{
		return fulfillmentChannelId;
	}

	public void setFulfillmentChannelId(int fulfillmentChannelId)
	{
		this.fulfillmentChannelId = fulfillmentChannelId;
	}

	public String getLastErrorCode()
	{
		return lastErrorCode;
	}

	public void setLastErrorCode(String lastErrorCode)
	{
		this.lastErrorCode = lastErrorCode;
	}

	public String getMerchantMessage()
	{
		return merchantMessage;
	}

	public void setMerchantMessage(String merchantMessage)
	{
		this.merchantMessage = merchantMessage;
	}

	public java.util.Calendar getModifyDate()
	{
		return modifyDate;
	}

	public void setModifyDate(java.util.Calendar modifyDate)
	{
		this.modifyDate = modifyDate;
	}

	public Integer getOfferPackageId()
	{
		return offerPackageId;
	}

	public void setOfferPackageId(Integer offerPackageId)
	{
		this.offerPackageId = offerPackageId;
	}

	public double getOrderAmount()
	{
		return orderAmount;
	}

	public void setOrderAmount(double orderAmount)
	{
		this.orderAmount = orderAmount;
	}

	public Integer getOrderCalculationMethodId()
	{
		return orderCalculationMethodId;
	}

	public void setOrderCalculationMethodId(Integer orderCalculationMethodId)
	{
		this.orderCalculationMethodId = orderCalculationMethodId;
	}

	public Integer getOrderId()
	{
		return orderId;
	}

	public void setOrderId(Integer orderId)
	{
		this.orderId = orderId;
	}

	public Integer getOrderStatus()
	{
		return orderStatus;
	}

	public void setOrderStatus(Integer orderStatus)
	{
		this.orderStatus = orderStatus;
	}

	public int getOrderType()
	{
		return orderType;
	}

	public void setOrderType(int orderType)
	{
		this.orderType = orderType;
	}

	public Integer getPipelineStepId()
	{
		return pipelineStepId;
	}

	public void setPipelineStepId(Integer pipelineStepId)
	{
		this.pipelineStepId = pipelineStepId;
	}

	public Integer getShippingProfileId()
	{
		return shippingProfileId;
	}

	public void setShippingProfileId(Integer shippingProfileId)
	{
		this.shippingProfileId = shippingProfileId;
	}

	public String getSourceOrderId()
	{
		return sourceOrderId;
	}

	public void setSourceOrderId(String sourceOrderId)
	{
		this.sourceOrderId = sourceOrderId;
	}

	public String getTrackingId()
	{
		return trackingId;
	}

	public void setTrackingId(String trackingId)
	{
		this.trackingId = trackingId;
	}

	public OrderItemGroup[] getOrderItemGroups()
	{
		return orderItemGroups;
	}

	public void setOrderItemGroups(OrderItemGroup[] orderItemGroups)
	{
		this.orderItemGroups = orderItemGroups;
	}

	public PaymentInfo getPaymentInfo()
	{
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo paymentInfo)
	{
		this.paymentInfo = paymentInfo;
	}

	public ReturnInfo getReturnInfo()
	{
		return returnInfo;
	}

	public void setReturnInfo(ReturnInfo returnInfo)
	{
		this.returnInfo = returnInfo;
	}
}
