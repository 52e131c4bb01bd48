package com.zalvedex.commerce.order.service.stubs;

import java.io.Serializable;

/**
 * The card of an OrderGateway order.
 */
public class CreditCard implements Serializable
{
	private Integer creditCardId;
	private int creditCardTypeId;
	private String nameOnCard;
	private int expMonth;
	private int expYear;
	private String cardNumber;
	private String securityCode;

	public CreditCard()
	{
	}

	public Integer getCreditCardId()
	{
		return creditCardId;
	}

	public void setCreditCardId(Integer creditCardId)
	{
		this.creditCardId = creditCardId;
	}

	public int getCreditCardTypeId()
	{
		return creditCardTypeId;
	}

	public void setCreditCardTypeId(int creditCardTypeId)
	{
		this.creditCardTypeId = creditCardTypeId;
	}

	public String getNameOnCard()
	{
		return nameOnCard;
	}

	public void setNameOnCard(String nameOnCard)
	{
		this.nameOnCard = nameOnCard;
	}

	public int getExpMonth()
	{
		return expMonth;
	}

	public void setExpMonth(int expMonth)
	{
		this.expMonth = expMonth;
	}

	public int getExpYear()
	{
		return expYear;
	}

	public void setExpYear(int expYear)
	{
		this.expYear = expYear;
	}

	public String getCardNumber()
	{
		return cardNumber;
	}

	public void setCardNumber(String cardNumber)
	{
		this.cardNumber = cardNumber;
	}

	public String getSecurityCode()
	{
		return securityCode;
	}

	public void setSecurityCode(String securityCode)
	{
		this.securityCode = securityCode;
	}
}
