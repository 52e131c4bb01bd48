package com.zalvedex.offer.bean;

import com.zalvedex.bean.ProfileBean;

/**
 * bean used to hold a billing profile
 */
public class BillingProfileBean extends ProfileBean implements Cloneable
{
	/*
	* constants
	*/
	public static final int BILL 					= 1;
	/**
	 * These payment type codes are not contiguous; 4, 5, 7 and 8 have no constant here.
	 */
	public static final int CREDIT_CARD_CHARGE		= 2;
	public static final int CREDIT_CARD_PASSTHROUGH	= 3;
	public static final int CREDIT_CARD_PREPAID		= 6;
	public static final int CREDIT_CARD_AUTH_ONLY	= 9;

	/*
	* instance variables
	*/
	private int paymentType						= 0;
	private CreditCardBean creditCard			= null;
	private String emailOptInPartners			= null;

	/**
	* constructor
	*/
	public BillingProfileBean()
	{
		super();
	}
	
	/**
	* constructor
	*@param		inProfile	- ProfileBean instance
	*/
	public BillingProfileBean(ProfileBean inProfile)
	{
		// A null profile yields an empty bean. Only name, address1-2, city, state, postal code,
		// phone and email are copied; prefix, suffix, address3-4, province and country are not.
		if (inProfile != null)
		{
			setFirstName(inProfile.getFirstName());
			setMiddleName(inProfile.getMiddleName());
			setLastName(inProfile.getLastName());
			setAddress1(inProfile.getAddress1());
			setAddress2(inProfile.getAddress2());
			setCity(inProfile.getCity());
			setState(inProfile.getState());
			setPostalCode(inProfile.getPostalCode());
			setPhone(inProfile.getPhone());
			setEmail(inProfile.getEmail());
		}	
	}
	
	/**
	* Getter for email opt-in partners
	*@return String 	- string value of email opt-in partners status
	*/
	public String getEmailOptInPartners()
	{
		return emailOptInPartners;
	}

	/**
	* Setter for email opt-in partners
	*@param emailOptInPartners	- String value for email opt-in partners
	*/
	public void setEmailOptInPartners(String emailOptInPartners)
	{
		this.emailOptInPartners = emailOptInPartners;
	}
		
	/**
	* gets the payment type
	*@return	int		- payment type (bill or charge)
	*/
	public int getPaymentType()
	{
		return paymentType;
	}

	/**
	* sets the payment type
	*@param 	inPaymentType		- one of the payment type constants (BILL, CREDIT_CARD_CHARGE, ...)
	*/
	public void setPaymentType(int inPaymentType)
	{
		paymentType = inPaymentType;
	}

	/**
	* gets the CreditCard bean
	*@return	CreditCardBean	- if the credit card information was set, then
	*							  the CreditCardBean, otherwise null
	*/
	public CreditCardBean getCreditCard()
	{
		return creditCard;
	}

	/**
	* sets the CreditCard bean
	*@param		inCreditCard	- bean to set the CreditCardBean to
	*/
	public void setCreditCard(CreditCardBean inCreditCard)
	{
		creditCard = inCreditCard;
	}
	
	/**
	* overridden from java.lang.Object
	*/
	public String toString()
	{
		String tBillingProfile	= "";

		String tPrefix			= super.getPrefix();
		String tFirstName		= super.getFirstName();
		String tMiddleName		= super.getMiddleName();
		String tLastName		= super.getLastName();
		String tSuffix			= super.getSuffix();
		String tAddress1		= super.getAddress1();
		String tAddress2		= super.getAddress2();
		String tAddress3		= super.getAddress3();
		String tAddress4		= super.getAddress4();
		String tCity			= super.getCity();
		String tState			= super.getState();
		String tPostalCode		= super.getPostalCode();
		// These getter results are discarded, so phone, province, email, opt-in and country id
		// never appear in the output.
		super.getPhone();
		super.getProvince();
		super.getEmail();
		super.getEmailOptIn();
		String tCountry			= super.getCountry();
		super.getCountryId();

		tBillingProfile = "name: ";
		
		// Null parts are skipped. For example, first "Ann", last "Lee", city "Troy", state "NY",
		// zip "12180" gives "name:  Ann Lee" with two spaces, then "city, state, zip, country:
		// Troy, NY 12180".
		if (tPrefix != null)
			tBillingProfile += tPrefix;
		if (tFirstName != null)
			tBillingProfile += " " + tFirstName;
		if (tMiddleName != null)
			tBillingProfile += " " + tMiddleName;
		if (tLastName != null)
			tBillingProfile += " " + tLastName;
		if (tSuffix != null)
			tBillingProfile += " " + tSuffix;
		
		if (tAddress1 != null)
			tBillingProfile += "\naddress1: " + tAddress1;
		if (tAddress2 != null)
			tBillingProfile += "\naddress2: " + tAddress2;
		if (tAddress3 != null)
			tBillingProfile += "\naddress3: " + tAddress3;
		if (tAddress4 != null)
			tBillingProfile += "\naddress4" + tAddress4;
			
		tBillingProfile += "\ncity, state, zip, country: ";

		if (tCity != null)
			tBillingProfile += tCity;
		if (tState != null)
			tBillingProfile += ", " + tState;
		if (tPostalCode != null)
			tBillingProfile += " " + tPostalCode;
		if (tCountry != null)
			tBillingProfile += ", " + tCountry;

		return tBillingProfile;
	}
	
	/**
	* overridden clone()
	*/
	public Object clone()
	{
		Object clone     = null;

		try
		{
			clone                           = super.clone();
			BillingProfileBean billingProfile = (BillingProfileBean) clone;
			// The credit card is cloned separately so that changing the copy's card does not alter
			// the original's card.
			if (billingProfile.getCreditCard() != null)
			{
				CreditCardBean creditCard = (CreditCardBean) billingProfile.getCreditCard().clone();
				billingProfile.setCreditCard(creditCard);
			}
		}
		catch (CloneNotSupportedException e)
		{}

		// Returns null if super.clone throws CloneNotSupportedException.
		return clone;
	}
}
