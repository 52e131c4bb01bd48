/*
 * Holds one payment of an order as a serializable JavaBean: ids and amount, the authorization
 * result, and references to a billing Profile, a CreditCard and an EBTInfo of the same package.
 * Every accessor reads or writes its field directly, with no checks and no copying, so the bean
 * carries whatever a caller or a serializer puts into it.
 */
package com.zalvedex.commerce.order.service.skeleton;

import java.io.Serializable;

/**
 * The payment of an OrderGateway order: billing profile, card or EBT (bank) details.
 */
public class PaymentInfo implements Serializable
{
	/**
	 * Boxed, so it is null when never set, while the int ids below read 0 until set, so for them 0
	 * and unset look the same.
	 */
	private Integer paymentId;
	private int paymentTypeId;
	private int payStatusId;
	private double amount;
	private int authorizingAgentId;
	private String authorizationCode;
	/**
	 * The setter keeps the caller's Calendar and the getter hands back that same object, so
	 * changing it elsewhere changes this payment's date too.
	 */
	private java.util.Calendar authorizationDate;
	/**
	 * Billing profile, card and EBT details are independent references, and nothing here requires
	 * exactly one of card or EBT to be set.
	 */
	private Profile billingProfile;
	private CreditCard creditCard;
	private EBTInfo ebtInfo;

	public PaymentInfo()
	{
	}

	public Integer getPaymentId()
	{
		return paymentId;
	}

	public void setPaymentId(Integer paymentId)
	{
		this.paymentId = paymentId;
	}

	public int getPaymentTypeId()
	{
		return paymentTypeId;
	}

	public void setPaymentTypeId(int paymentTypeId)
	{
		this.paymentTypeId = paymentTypeId;
	}

	public int getPayStatusId()
	{
		return payStatusId;
	}

	public void setPayStatusId(int payStatusId)
	{
		this.payStatusId = payStatusId;
	}

	public double getAmount()
	{
		return amount;
	}

	public void setAmount(double amount)
	{
		this.amount = amount;
	}

	public int getAuthorizingAgentId()
	{
		return authorizingAgentId;
	}

	public void setAuthorizingAgentId(int authorizingAgentId)
	{
		this.authorizingAgentId = authorizingAgentId;
	}

	public String getAuthorizationCode()
	{
		return authorizationCode;
	}

	public void setAuthorizationCode(String authorizationCode)
	{
		this.authorizationCode = authorizationCode;
	}

	public java.util.Calendar getAuthorizationDate()
	{
		return authorizationDate;
	}

	public void setAuthorizationDate(java.util.Calendar authorizationDate)
	{
		this.authorizationDate = authorizationDate;
	}

	public Profile getBillingProfile()
	{
		return billingProfile;
	}

	public void setBillingProfile(Profile billingProfile)
	{
		this.billingProfile = billingProfile;
	}

	public CreditCard getCreditCard()
	{
		return creditCard;
	}

	public void setCreditCard(CreditCard creditCard)
	{
		this.creditCard = creditCard;
	}

	public EBTInfo getEbtInfo()
	{
		return ebtInfo;
	}

	public void setEbtInfo(EBTInfo ebtInfo)
	{
		this.ebtInfo = ebtInfo;
	}

	/** The same as setEbtInfo. */
	public void setEBTInfo(EBTInfo ebtInfo)
	{
		this.ebtInfo = ebtInfo;
	}
}
