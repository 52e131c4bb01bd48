/*
 * Builds the single argument of the stub's processOrder call. A caller can attach a whole Order or
 * a SimpleOrder together with an action and user credentials, or fill the flat fields, which cover
 * the order header, one name-and-address profile, one payment, one card and one item. Nothing here
 * ties the two forms together or checks which one is set; each setter stores its value, and many
 * ids and amounts have an int or double overload that boxes the value into the Integer or Double
 * field. Two setters turn text into flags.
 */
package com.zalvedex.commerce.order.service.skeleton;


import java.io.Serializable;

public class OrderServiceRequest implements Serializable
{
	/**
	 * These five fields are package-private, so code outside this package reaches them only
	 * through their accessors.
	 */
	Order order;
	SimpleOrder simpleOrder;
	String action;
	String userId;
	String password;
	
	/**
	 * The flat fields from here on are public, so any code can write them directly and skip the
	 * setters; setEmailOptOut's Y/N conversion then does not happen.
	 */
	public Integer orderId;
	public int fulfillmentChannelId;
	public int orderType;
	public Integer orderStatus;
	public String trackingId;
	public String lastErrorCode;
	public String sourceOrderId;
	public double orderAmount;
	public String comments;
	public boolean billingIsShipping;
	public Integer pipelineStepId;
	public Integer orderCalculationMethodId;
	public String clientIPAddress;
	public Integer divisionId;
	public String merchantMessage;
	public Integer offerPackageId;
	/**
	 * Unlike most boxed ids, this one has only an Integer setter, with no int overload.
	 */
	public Integer optStatusTransactionId;

	public String prefix;
	public String firstName;
	public String middleName;
	public String lastName;
	public String suffix;
	public String address1;
	public String address2;
	public String address3;
	public String address4;
	public String city;
	public String state;
	public String postalCode;
	public String phone;
	public String phoneExt;
	public String fax;
	/**
	 * province and state are kept separately; nothing here copies one into the other.
	 */
	public String province;
	public String email;
	/**
	 * Holds "Y" or "N" when set through setEmailOptOut, and stays null if that setter never gets a
	 * non-null value.
	 */
	public String emailOptOut;
	public String country;
	public Integer countryId;
	public String gender;
	public String accountNumber;
	
	/**
	 * Boxed flags, so each can be true, false or null.
	 */
	public Boolean isBillProfile;
	public Boolean isShipProfile;	
	public String DPSProfileId;

	public Integer paymentId;
	/**
	 * The int and double payment fields read 0 when never set.
	 */
	public int paymentTypeId;
	public int payStatusId;	
	public double amount;	
	public int authorizingAgentId;
	public String authorizationCode;
	
	public Integer creditCardId;
	public int creditCardTypeId;
	public String nameOnCard;
	public int expMonth;
	public int expYear;
	public String cardNumber;
	/**
	 * cardMask is set on its own; nothing here derives it from cardNumber.
	 */
	public String cardMask;
	public String securityCode;
	public Boolean isSecurityCheck;

	public String promoKey;
	public String oracleId;
	public String productId;
	public Integer statusId;
	public Integer quantity;
	public Double submittedPrice;
	public Boolean isRenewal;
	/**
	 * These five item fields are package-private, unlike the other item fields above, so outside
	 * this package they are reached only through their accessors.
	 */
	Integer submittedProductTypeId;
	Integer submittedTerm;
	String specialInstructionCode;	
	Integer submittedInstallmentPlanId;
	Double submittedShippingPrice;
	
	

	public OrderServiceRequest()
	{
	
	}

	public Integer getPipelineStepId()
	{
		return pipelineStepId;
	}
	
	/**
	 * An int argument binds to this overload and is boxed; an Integer argument, including null,
	 * binds to the one below.
	 */
	public void setPipelineStepId(int inStepId)
	{
		pipelineStepId = new Integer(inStepId);
	}

	public void setPipelineStepId(Integer inStepId)
	{
		pipelineStepId = inStepId;
	}	
	

	public Integer getOrderId()
	{
		return orderId;
	}
	
	public void setOrderId(Integer inOrderId)
	{
		orderId = inOrderId;
	}

	/**
	 * Delegates to the Integer setter, unlike the other int overloads, which assign the field
	 * directly, so anything added to setOrderId(Integer) also applies to int callers.
	 */
	public void setOrderId(int inOrderId)
	{
		setOrderId(new Integer(inOrderId));		
	}	
	
	public int getFulfillmentChannelId()
	{
		return fulfillmentChannelId;
	}
	
	public void setFulfillmentChannelId(int inFulfillmentChannelId)
	{
		fulfillmentChannelId = inFulfillmentChannelId;
	}

	public Integer getDivisionId()
	{
		return divisionId;
	}
	
	public void setDivisionId(Integer inDivision)
	{
		divisionId = inDivision;
	}

	public void setDivisionId(int inDivision)
	{
		divisionId = new Integer(inDivision);
	}	
	
	public int getOrderType()
	{
		return orderType;
	}
	public void setOrderType(int newOrderType)
	{
		orderType = newOrderType;
	}
	
	public Integer getOrderStatus()
	{
		return orderStatus;
	}
	
	public void setOrderStatus(int inOrderStatus)
	{
		orderStatus = new Integer(inOrderStatus);
	}
	
	public void setOrderStatus(Integer inOrderStatus)
	{
		orderStatus = inOrderStatus;
	}	
	
	public String getTrackingId()
	{
		return trackingId;
	}
	public void setTrackingId(String inTrackingId)
	{
		trackingId = inTrackingId;
	}
	
	public String getLastErrorCode()
	{
		return lastErrorCode;
	}
	public void setLastErrorCode(String inLastErrorCode)
	{
		lastErrorCode = inLastErrorCode;
	}
	
	public String getSourceOrderId()
	{
		return sourceOrderId;
	}
	public void setSourceOrderId(String inSourceOrderId)
	{
		sourceOrderId = inSourceOrderId;
	}
	
	public double getOrderAmount()
	{
		return orderAmount;
	}
	public void setOrderAmount(double newOrderAmount)
	{
		orderAmount = newOrderAmount;
	}

	/**
	 * Uses the "get" prefix for a primitive boolean, unlike Order.isBillingIsShipping; the
	 * JavaBeans rules accept both, and either way the property is named billingIsShipping.
	 */
	public boolean getBillingIsShipping()
	{
		return billingIsShipping;
	}
	public void setBillingIsShipping(boolean inBillingIsShipping)
	{
		billingIsShipping = inBillingIsShipping;
	}		
	
	public String getComments()
	{
		return comments;
	}
	public void setComments(String newComments)
	{
		comments = newComments;
	}	

	public Integer getOrderCalculationMethodId()
	{
		return orderCalculationMethodId;
	}
	
	public void setOrderCalculationMethodId(Integer inMethodId)
	{
		orderCalculationMethodId = inMethodId;
	}

	public void setOrderCalculationMethodId(int inMethodId)
	{
		orderCalculationMethodId = new Integer(inMethodId);
	}	

	public String getClientIPAddress()
	{
		return clientIPAddress;
	}
	public void setClientIPAddress(String inIP)
	{
		clientIPAddress = inIP;
	}
	
	
	public String getMerchantMessage()
	{
		return merchantMessage;
	}
	public void setMerchantMessage(String inMessage)
	{
		merchantMessage = inMessage;
	}
	
	public Integer getOfferPackageId()
	{
		return offerPackageId;
	}
	
	public void setOfferPackageId(Integer inPackageId)
	{
		offerPackageId = inPackageId;
	}

	public void setOfferPackageId(int inPackageId)
	{
		offerPackageId = new Integer(inPackageId);
	}
	
	public Integer getOptStatusTransactionId()
	{
		return optStatusTransactionId;
	}
	
	public void setOptStatusTransactionId(Integer inOptId)
	{
		optStatusTransactionId = inOptId;
	}	
	
	public String getDPSProfileId()
	{
		return DPSProfileId;
	}
	public void setDPSProfileId(String inId)
	{
		DPSProfileId = inId;
	}
	
	public String getPrefix()
	{
		return prefix;
	}
	public void setPrefix(String newPrefix)
	{
		prefix = newPrefix;
	}
	
	public String getFirstName()
	{
		return firstName;
	}
	public void setFirstName(String newFirstName)
	{
		firstName = newFirstName;
	}
	
	public String getMiddleName()
	{
		return middleName;
	}
	public void setMiddleName(String newMiddleName)
	{
		middleName = newMiddleName;
	}
	
	public String getLastName()
	{
		return lastName;
	}
	public void setLastName(String newLastName)
	{
		lastName = newLastName;
	}
	
	public String getSuffix()
	{
		return suffix;
	}
	public void setSuffix(String newSuffix)
	{
		suffix = newSuffix;
	}
	
	public String getAddress1()
	{
		return address1;
	}
	public void setAddress1(String newAddress1)
	{
		address1 = newAddress1;
	}
	
	public String getAddress2()
	{
		return address2;
	}
	public void setAddress2(String newAddress2)
	{
		address2 = newAddress2;
	}
	
	public String getAddress3()
	{
		return address3;
	}
	public void setAddress3(String newAddress3)
	{
		address3 = newAddress3;
	}
	
	public String getAddress4()
	{
		return address4;
	}
	public void setAddress4(String newAddress4)
	{
		address4 = newAddress4;
	}
	
	public String getCity()
	{
		return city;
	}
	public void setCity(String newCity)
	{
		city = newCity;
	}
	
	public String getState()
	{
		return state;
	}
	public void setState(String newState)
	{
		state = newState;
	}

	public String getPostalCode()
	{
		return postalCode;
	}
	public void setPostalCode(String newPostalCode)
	{
		postalCode = newPostalCode;
	}
	
	public String getPhone()
	{
		return phone;
	}
	public void setPhone(String newPhone)
	{
		phone = newPhone;
	}
	
	public String getPhoneExt()
	{
		return phoneExt;
	}
	public void setPhoneExt(String newPhoneExt)
	{
		phoneExt = newPhoneExt;
	}
	
	public String getProvince()
	{
		return province;
	}	
	public void setProvince(String newProvince)
	{
		province = newProvince;
	}	
	
	public String getEmail()
	{
		return email;
	}
	public void setEmail(String newEmail)
	{
		email = newEmail;
	}

	public String getEmailOptOut()
	{
		return emailOptOut;
	}
	
	/**
	 * Stored as "Y" if the input is "y" in any case or contains a "t" in any case anywhere (for
	 * example "true") and "N" otherwise; a null input leaves the old value as it was.
	 */
	public void setEmailOptOut(String newEmailOptOut)
	{
		// Worked cases: "" is not "y" and holds no "t", so it becomes "N"; "yes" also becomes "N"
		// for the same reason; "not" holds a "t", so it becomes "Y".
		if(newEmailOptOut != null)
		{
			// This match ignores case, so "TRUE" and "Y" become "Y".
			if(newEmailOptOut.equalsIgnoreCase("y") || newEmailOptOut.toLowerCase().indexOf("t") > -1)
				emailOptOut = "Y";
			else
				emailOptOut = "N";
		}
	}	
	
	public String getCountry()
	{
		return country;
	}	
	public void setCountry(String newCountry)
	{
		country = newCountry;
	}	

	public Integer getCountryId()
	{
		return countryId;
	}	
	public void setCountryId(Integer inCountryId)
	{
		countryId = inCountryId;
	}	
	
	public String getGender()
	{
		return gender;
	}	
	public void setGender(String newGender)
	{
		gender = newGender;
	}	
	
	public String getAccountNumber()
	{
		return accountNumber;
	}	
	public void setAccountNumber(String newAccountNumber)
	{
		accountNumber = newAccountNumber;
	}		
	
	/**
	 * The property these accessors form is named faxNumber, though the field they read and write
	 * is fax.
	 */
	public String getFaxNumber()
	{
		return fax;
	}	
	public void setFaxNumber(String inFaxNumber)
	{
		fax = inFaxNumber;
	}	

	public Integer getPaymentId()
	{
		return paymentId;
	}	
	public void setPaymentId(Integer inPaymentId)
	{
		paymentId = inPaymentId;
	}	
	
	public int getPaymentTypeId()
	{
		return paymentTypeId;
	}	
	public void setPaymentTypeId(int inPaymentTypeId)
	{
		paymentTypeId = inPaymentTypeId;
	}	
	
	public int getPayStatusId()
	{
		return payStatusId;
	}	
	public void setPayStatusId(int inPayStatusId)
	{
		payStatusId = inPayStatusId;
	}
	
	public double getAmount()
	{
		return amount;
	}	
	public void setAmount(double inAmount)
	{
		amount = inAmount;
	}	
	
	public int getAuthorizingAgentId()
	{
		return authorizingAgentId;
	}	
	public void setAuthorizingAgentId(int inAuthorizingAgentId)
	{
		authorizingAgentId = inAuthorizingAgentId;
	}

	
	public Integer getCreditCardId()
	{
		return creditCardId;
	}	
	public void setCreditCardId(Integer inCreditCardId)
	{
		creditCardId = inCreditCardId;
	}
	
	/**
	 * The int overload boxes the value; the Integer overload above also accepts null.
	 */
	public void setCreditCardId(int inCreditCardId)
	{
		creditCardId = new Integer(inCreditCardId);
	}	
	
	public int getCreditCardTypeId()
	{
		return creditCardTypeId;
	}	
	public void setCreditCardTypeId(int inCreditCardTypeId)
	{
		creditCardTypeId = inCreditCardTypeId;
	}	
	
	public String getNameOnCard()
	{
		return nameOnCard;
	}	
	public void setNameOnCard(String inNameOnCard)
	{
		nameOnCard = inNameOnCard;
	}	
	
	public int getExpMonth()
	{
		return expMonth;
	}	
	public void setExpMonth(int inExpMonth)
	{
		expMonth = inExpMonth;
	}	

	public int getExpYear()
	{
		return expYear;
	}	
	public void setExpYear(int inExpYear)
	{
		expYear = inExpYear;
	}	

	public String getCardNumber()
	{
		return cardNumber;
	}	
	public void setCardNumber(String inCardNumber)
	{
		cardNumber = inCardNumber;
	}		
	
	public String getCardMask()
	{
		return cardMask;
	}	
	public void setCardMask(String inCardMask)
	{
		cardMask = inCardMask;
	}		
	
	public String getSecurityCode()
	{
		return securityCode;
	}	
	public void setSecurityCode(String inCode)
	{
		securityCode = inCode;
	}	
	
	/**
	 * Boxed, so the flag can be null as well as true or false; the "get" prefix is needed because
	 * "is" applies only to primitive boolean.
	 */
	public Boolean getIsSecurityCheck()
	{
		return isSecurityCheck;
	}

    public void setIsSecurityCheck(Boolean isSecurityCheck)
    {
    	this.isSecurityCheck = isSecurityCheck;
    }

	public String getPromoKey()
	{
		return promoKey;
	}	
	public void setPromoKey(String inPromoKey)
	{
		promoKey = inPromoKey;
	}		
	
	public String getOracleId()
	{
		return oracleId;
	}	
	public void setOracleId(String inOracleId)
	{
		oracleId = inOracleId;
	}	
	
	public String getProductId()
	{
		return productId;
	}	
	public void setProductId(String inProductId)
	{
		productId = inProductId;
	}	
	
	public Integer getStatusId()
	{
		return statusId;
	}	
	public void setStatusId(Integer inStatusId)
	{
		statusId = inStatusId;
	}

	public void setStatusId(int inStatusId)
	{
		statusId = new Integer(inStatusId);
	}
	
	public Integer getQuantity()
	{
		return quantity;
	}	
	public void setQuantity(Integer inQuantity)
	{
		quantity = inQuantity;
	}

	public void setQuantity(int inQuantity)
	{
		quantity = new Integer(inQuantity);
	}
	
	
	public Double getSubmittedPrice()
	{
		return submittedPrice;
	}	
	public void setSubmittedPrice(Double inPrice)
	{
		submittedPrice = inPrice;
	}
	
	
	/**
	 * Both price setters end in a Double field; the double overload always stores a non-null
	 * value, while the Double one can store null.
	 */
	public void setSubmittedPrice(double inPrice)
	{
		submittedPrice = new Double(inPrice);
	}
	
	
	public Boolean getIsRenewal()
	{
		return isRenewal;
	}
	public void setIsRenewal(Boolean renewal)
	{
		isRenewal = renewal;
	}
	
	public void setIsRenewal(boolean renewal)
	{
		isRenewal = new Boolean(renewal);
	}

	/**
	 * Uses the same text rule as setEmailOptOut but clears the flag on null instead of keeping the
	 * old value; "" gives false, and "t" or "Y" gives true.
	 */
	public void setIsRenewal(String renewal)
	{
		if(renewal == null)
			isRenewal = null;
		else if(renewal.equalsIgnoreCase("y") || renewal.toLowerCase().indexOf("t")>-1)
			isRenewal = new Boolean(true);
		else
			isRenewal = new Boolean(false);
	}
	
	
	public Integer getSubmittedProductTypeId()
	{
		return submittedProductTypeId;
	}
	
	public void setSubmittedProductTypeId(Integer inID)
	{
		submittedProductTypeId = inID;
	}
	
	public void setSubmittedProductTypeId(int inID)
	{
		submittedProductTypeId = new Integer(inID);
	}

	public Integer getSubmittedTerm()
	{
		return submittedTerm;
	}
	
	public void setSubmittedTerm(Integer inTerm)
	{
		submittedTerm = inTerm;
	}

	public void setSubmittedTerm(int inTerm)
	{
		submittedTerm = new Integer(inTerm);
	}

	public String getSpecialInstructionCode()
	{
		return specialInstructionCode;
	}
	public void setSpecialInstructionCode(String inCode)
	{
		specialInstructionCode = inCode; 		
	}	
	
	
	public Integer getSubmittedInstallmentPlanId()
	{
		return submittedInstallmentPlanId;
	}
	
	public void setSubmittedInstallmentPlanId(Integer inID)
	{
		submittedInstallmentPlanId = inID;
	}
	
	public void setSubmittedInstallmentPlanId(int inID)
	{
		submittedInstallmentPlanId = new Integer(inID);
	}

	public Double getSubmittedShippingPrice()
	{
		return submittedShippingPrice;
	}
	
	public void setSubmittedShippingPrice(Double inPrice)
	{
		submittedShippingPrice = inPrice;
	}
	
	public void setSubmittedShippingPrice(double inPrice)
	{
		submittedShippingPrice = new Double(inPrice);
	}
	
	
	
	/**
	 * order and simpleOrder are independent; setting one does not clear the other, so a request
	 * can carry both, either, or neither.
	 */
	public Order getOrder()
	{
		return order;
	}

	public SimpleOrder getSimpleOrder()
	{
		return simpleOrder;
	}
	public void setSimpleOrder(SimpleOrder inOrder)
	{
		simpleOrder = inOrder;
	}	
	
	
	public void setOrder(Order inOrder)
	{
		order = inOrder;
	}
	
	public String getAction()
	{
		return action;
	}
	
	/**
	 * action, userId and password are stored exactly as given, with no trimming or checking.
	 */
	public void setAction(String inAction)
	{
		action = inAction;
	}
	
	public String getUserId()
	{
		return userId;
	}
	
	public void setUserId(String inUserId)
	{
		userId = inUserId;
	}
	
	public String getPassword()
	{
		return password;
	}
	
	public void setPassword(String inPassword)
	{
		password = inPassword;
	}
	
}
