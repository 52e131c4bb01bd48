package com.zalvedex.offer.bean;

import com.zalvedex.bean.BaseBean;

import java.util.Date;

/*
* bean used to hold an offer
*/
public class OfferBean extends BaseBean implements Cloneable
{
	/*
	* instance variables
	*/
	private int productId						= 0;			/* product id */
	private String productNumber				= null;			/* product number */
	private String promotionKey					= null;			/* promotion key */
	private double price						= 0.00;			/* price */
	private double shippingAndHandling			= 0.00;			/* s and h */
	/**
	 * The term is a number of issues; toString treats 0 or less as unset.
	 */
	private int term							= 0;			/* non-zero number of issues */
	private int quantity						= 0;			/* non-zero quantity */
	private int fulfillmentSystemId 			= 0;			/* fulfillment system id */
	private Date expirationDate					= null;			/* expiration date */
	private boolean activeFlag					= true;			/* active flag */
	private int sequenceNumber					= 0;			/* sequence number into a promotion */
	private String creditCardMerchantMessage	= null;		/* credit card merchant message */
	private int creditCardDivisionId			= 0;			/* Id to identify a credit card that is sent with a merchant message */
	
	/**
	* constructor
	*/
	public OfferBean()
	{
	}
	
	/**
	* gets the id of the product
	*@return	int		- the product id
	*/
	public int getProductId()
	{
		return productId;
	}
	
	/**
	* sets the product id
	*@param		inProductId		- the id of the product
	*/
	public void setProductId(int inProductId)
	{
		productId = inProductId;
	}
	
	/**
	* gets the product number
	*@return	String	- the product number
	*/
	public String getProductNumber()
	{
		return productNumber;
	}
	
	/**
	* sets the product number
	*@param		inProductNumber	- the product number
	*/
	public void setProductNumber(String inProductNumber)
	{
		productNumber = inProductNumber;
	}
	
	/**
	* gets the Promotion Key
	*@return	String	- the Promotion Key
	*/
	public String getPromotionKey()
	{
		return promotionKey;
	}
	
	/**
	* sets the  Promotion Key
	*@param		inPromotionKey	- the Promotion Key
	*/
	public void setPromotionKey(String inPromotionKey)
	{
		promotionKey = inPromotionKey;
	}
	
	/**
	* gets the price
	*@return	double		- the price
	*/
	public double getPrice()
	{
		return price;
	}
	
	/**
	* sets the price
	*@param		inPrice	- the price
	*/
	public void setPrice(double inPrice)
	{
		price = inPrice;
	}
	
	/**
	* gets the shipping and handling
	*@return	double		- the s and h
	*/
	public double getShippingAndHandling()
	{
		return shippingAndHandling;
	}
	
	/**
	* sets the shipping and handling
	*@param		inShippingAndHandling	- the s and h
	*/
	public void setShippingAndHandling(double inShippingAndHandling)
	{
		shippingAndHandling = inShippingAndHandling;
	}
	
	/**
	* gets the term (number of issues)
	*@return	int		- the term
	*/
	public int getTerm()
	{
		return term;
	}
	
	/**
	* sets the term
	*@param		inTerm	- the term
	*/
	public void setTerm(int inTerm)
	{
		term = inTerm;
	}
	
	/**
	* gets the quantity
	*@return	int		- the quantity
	*/
	public int getQuantity()
	{
		return quantity;
	}
	
	/**
	* sets the quantity
	*@param		inQuantity	- the quantity
	*/
	public void setQuantity(int inQuantity)
	{
		quantity = inQuantity;
	}
	
	/**
	* gets the fulfillment system id
	*@return	int		- the fulfillment system id
	*/
	public int getFulfillmentSystemId()
	{
		return fulfillmentSystemId;
	}
	
	/**
	* sets the fulfillment system id
	*@param		inFulfillmentSystemId	- the fulfillment system id
	*/
	public void setFulfillmentSystemId(int inFulfillmentSystemId)
	{
		fulfillmentSystemId = inFulfillmentSystemId;
	}
	
	/**
	* gets the expiration date
	*@return	Date		- the expiration date
	*/
	public Date getExpirationDate()
	{
		return expirationDate;
	}
	
	/**
	* sets the expiration date
	*@param		inExpirationDate	- the expiration date
	*/
	public void setExpirationDate(Date inExpirationDate)
	{
		expirationDate = inExpirationDate;
	}
	
	/**
	* gets the active flag
	*@return	boolean		- the active flag
	*/
	public boolean getActiveFlag()
	{
		return activeFlag;
	}
	
	/**
	* sets the active flag
	*@param		inActiveFlag	- the active flag
	*/
	public void setActiveFlag(boolean inActiveFlag)
	{
		activeFlag = inActiveFlag;
	}
	
	/**
	* gets the sequence number
	*@return	int		- the sequence number
	*/
	public int getSequenceNumber()
	{
		return sequenceNumber;
	}
	
	/**
	* sets the sequence number
	*@param		inSequenceNumber	- the sequence number
	*/
	public void setSequenceNumber(int inSequenceNumber)
	{
		sequenceNumber = inSequenceNumber;
	}
	
	/**
	* overridden from java.lang.Object
	*/
	public String toString()
	{
		String tOffer				= "";
		
		String tProductId			= "";
		String tProductNumber		= "";
		String tPromotionKey		= "";
		String tPrice				= "";
		String tShippingAndHandling	= "";
		String tTerm				= "";
		String tQuantity			= "";
		String tFulfillmentSystemId = "";
		String tExpirationDate		= "";
		String tActiveFlag			= "";
		String tSequenceNumber		= "";
		
		// Ids, term and quantity of 0 or less print as an empty value, but a price, S&H or
		// sequence number of 0 prints as its number ("0.0" and "0").
		if (getProductId() > 0)
		{
			tProductId = String.valueOf(getProductId());
		}
		if (getProductNumber() != null)
		{
			tProductNumber = getProductNumber();
		}
		if (getPromotionKey() != null)
		{
			tPromotionKey = getPromotionKey();
		}
		// Negative price and S&H print as empty.
		if (getPrice() >= 0)
		{
			tPrice = String.valueOf(getPrice());
		}
		if (getShippingAndHandling() >= 0)
		{
			tShippingAndHandling = String.valueOf(getShippingAndHandling());
		}
		if (getTerm() > 0)
		{
			tTerm = String.valueOf(getTerm());
		}
		if (getQuantity() > 0)
		{
			tQuantity = String.valueOf(getQuantity());
		}
		if ( getFulfillmentSystemId() > 0)
		{
			tFulfillmentSystemId = String.valueOf(getFulfillmentSystemId());
		}
		if ( getExpirationDate() != null)
		{
			tExpirationDate = getExpirationDate().toString();
		}
		// The active flag always prints, as "true" or "false".
		tActiveFlag = String.valueOf(getActiveFlag());
		if ( getSequenceNumber() >= 0)
		{
			tSequenceNumber = String.valueOf(getSequenceNumber());
		}
		
		// The credit card merchant message and division id are not included in this output.
		tOffer = "product id: " + tProductId + "\n";
		tOffer += "product number: " + tProductNumber + "\n";
		tOffer += "promotion key: " + tPromotionKey + "\n";
		tOffer += "price: " + tPrice + "\n";
		tOffer += "s&h: " + tShippingAndHandling + "\n";
		tOffer += "term: " + tTerm + "\n";
		tOffer += "quantity: " + tQuantity + "\n";
		tOffer += "fulfillment system id: " + tFulfillmentSystemId + "\n";
		tOffer += "expiration date: " + tExpirationDate + "\n";
		tOffer += "active flag: " + tActiveFlag + "\n";
		tOffer += "sequence number: " + tSequenceNumber + "\n";
		
		return tOffer;
	}	
	
	
	/**
	* gets the Credit Card Division Id
	*@return	int		- the Credit Card Division Id
	*/
	public int getCreditCardDivisionId()
	{
		return creditCardDivisionId;
	}
	
	/**
	* sets the Credit Card Division Id
	*@param		creditCardDivisionId		- the Credit Card Division Id
	*/
	public void setCreditCardDivisionId(int creditCardDivisionId)
	{
		this.creditCardDivisionId = creditCardDivisionId;
	}

	/**
	* gets the Merchant Message
	*@return	String	- the Credit Card Merchant Message
	*/
	public String getCreditCardMerchantMessage()
	{
		return creditCardMerchantMessage;
	}
	
	/**
	* sets the Credit Card Merchant Message
	*@param		creditCardMerchantMessage		- the CreditCard Merchant Message
	*/
	public void setCreditCardMerchantMessage(String creditCardMerchantMessage)
	{
		this.creditCardMerchantMessage = creditCardMerchantMessage;
	}

	
	/**
	 * The copy is shallow, so both beans share the same expirationDate Date object; changing that
	 * Date through one bean affects the other. Returns null if super.clone fails.
	 */
	public Object clone()
	{
		Object clone = null;
		
		try
		{
			clone = super.clone();
		}
		catch (CloneNotSupportedException e)
		{}
		
		return clone;
	}
	
}
