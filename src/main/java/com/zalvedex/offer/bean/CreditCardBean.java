package com.zalvedex.offer.bean;

import com.zalvedex.bean.BaseBean;

/*
* Bean to hold any relevant information regarding a Credit Card
*/
public class CreditCardBean extends BaseBean implements Cloneable
{
	/*
	* constants
	*/
	public static final int MASTERCARD 	= 1;
	public static final int VISA		= 2;
	public static final int DISCOVER	= 3;
	public static final int AMEX		= 4;
	
	/*
	* instance variables
	*/
	private int creditCardType	= 0;	/* 1=MasterCard, 2=Visa, 3=Discover, 4=Amex */
	private String nameOnCard	= null;
	/**
	 * 0 means unset for both the month and the year.
	 */
	private int expMonth		= 0;
	private int expYear			= 0;
	private String cardNumber	= null;
	private String cardMask		= null;
	private String securityCode = null;
	
	/**
	* gets the credit card type
	*@return	int		- credit card type
	*/
	public int getCreditCardType()
	{
		return creditCardType;
	}
	
	/**
	* sets the credit card type
	*@param		inCreditCardType	- credit card type
	*/
	public void setCreditCardType(int inCreditCardType)
	{
		creditCardType = inCreditCardType;
	}
	
	/**
	* gets the name on the credit card
	*@return	String	- name on the card
	*/
	public String getNameOnCard()
	{
		return nameOnCard;
	}
	
	/**
	* sets the name on the credit card
	*@param		inNameOnCard	- name on the card
	*/
	public void setNameOnCard(String inNameOnCard)
	{
		nameOnCard = inNameOnCard;
	}
	
	/**
	* gets the expiration month
	*@return	int		- expiration month
	*/
	public int getExpMonth()
	{
		return expMonth;
	}
	
	/**
	* sets the expiration month
	*@param		inExpMonth	- expiration month
	*/
	public void setExpMonth(int inExpMonth)
	{
		expMonth = inExpMonth;
	}
	
	/**
	* gets the expiration year
	*@return	int		- expiration year
	*/
	public int getExpYear()
	{
		return expYear;
	}
	
	/**
	* sets the expiration year
	*@param		inExpYear	- expiration year
	*/
	public void setExpYear(int inExpYear)
	{
		expYear = inExpYear;
	}
	
	/**
	* gets the credit card number
	*@return	String	- credit card number
	*/
	public String getCardNumber()
	{
		return cardNumber;
	}
	
	/**
	* sets the credit card number
	*@param		inCardNumber	- credit card number
	*/
	public void setCardNumber(String inCardNumber)
	{
		cardNumber = inCardNumber;
	}
	
	/**
	* gets the credit card mask
	*@return	String	- credit card # hashed out in masked format, like xxxxxxxxxxxx1234
	*/
	public String getCardMask()
	{
		return cardMask;
	}
	
	/**
	* sets the credit card mask
	*@param		inCardMask	- credit card mask
	*/
	public void setCardMask(String inCardMask)
	{
		cardMask = inCardMask;
	}
	
	/**
	* gets the credit card security code
	*@return	String	- credit card security code
	*/
	public String getSecurityCode()
	{
		return securityCode;
	}
	
	/**
	* sets the credit card security code
	*@param		inCode	- credit card security code
	*/
	public void setSecurityCode(String inCode)
	{
		securityCode = inCode;
	}
	
	/**
	* overridden clone()
	*/
	public Object clone()
	{
		// The copy is shallow; its fields are ints and Strings. Returns null if super.clone fails.
		Object clone = null;
		
		try
		{
			clone = super.clone();
		}
		catch(CloneNotSupportedException e) {}
		
		return clone;
	}
}
