/*
 * Holds one order as a single serializable bean. It covers the order header, one consumer's name,
 * address and contact details, one payment, one credit card and one line item, each reached
 * through getters and setters. Many id and amount fields have two setters: one boxes a primitive
 * and one stores a wrapper that may be null, so an unset wrapper reads back as null while
 * primitive fields read back as 0 or false. Two setters change text: setEmailOptOut turns it into
 * "Y" or "N", and setIsRenewal(String) turns it into a Boolean by the same test. The fields are
 * public, so direct writes skip that conversion.
 */
package com.zalvedex.commerce.order.service;

import java.io.Serializable;

/**
 * Java serialization writes every non-transient field, so the package-private item fields near the
 * end travel with the public ones.
 */
public class SimpleOrder implements Serializable {

   /**
    * Stays null until a setter or direct write supplies it, so callers must test for null before
    * unboxing.
    */
   public Integer orderId;
   /**
    * Primitive fields such as this one and orderType default to 0 and cannot express "not set".
    */
   public int fulfillmentChannelId;
   public int orderType;
   public Integer orderStatus;
   public String trackingId;
   public String lastErrorCode;
   public String sourceOrderId;
   /**
    * Kept apart from the payment amount field; no method here derives one from the other or checks
    * that they agree.
    */
   public double orderAmount;
   public String comments;
   /**
    * Defaults to false, so an order built without calling the setter reads as having separate
    * billing and shipping.
    */
   public boolean billingIsShipping;
   public Integer pipelineStepId;
   public Integer orderCalculationMethodId;
   public String clientIPAddress;
   public Integer divisionId;
   public String merchantMessage;
   public Integer offerPackageId;
   public Integer optStatusTransactionId;

  //consumer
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
  public String province;
  public String email;
  /**
   * Holds "Y" or "N" once setEmailOptOut receives non-null text, and stays null until then unless
   * the field is written directly.
   */
  public String emailOptOut;
  public String country;
  public Integer countryId;
  public String gender;
  public String accountNumber;
  /**
   * Three-state flag: TRUE, FALSE or null when never set, unlike the primitive billingIsShipping.
   */
  public Boolean isBillProfile;
  public Boolean isShipProfile;
  public String DPSProfileId;

  //payment
  public Integer paymentId;
  public int paymentTypeId;
  public int payStatusId;
  public double amount;
  public int authorizingAgentId;
  public String authorizationCode;

  //cc
  public Integer creditCardId;
  public int creditCardTypeId;
  public String nameOnCard;
  public int expMonth;
  public int expYear;
  /**
   * Stored as given, with no link to cardMask; setting one leaves the other unchanged.
   */
  public String cardNumber;
  public String cardMask;
  public String securityCode;
  public Boolean isSecurityCheck;

  //item
  public String promoKey;
  public String oracleId;
  public String productId;
  public Integer statusId;
  public Integer quantity;
  public Double submittedPrice;
  public Boolean isRenewal;
  /**
   * These item fields have no access modifier, so code outside this package reaches them only
   * through the accessors below.
   */
  Integer submittedProductTypeId;
  Integer submittedTerm;
  String specialInstructionCode;
  Integer submittedInstallmentPlanId;
  Double  submittedShippingPrice;

   
public Integer getPipelineStepId() { return pipelineStepId ; }
/**
 * Boxes the primitive; the Integer overload below may also be given null to clear the step.
 */
public void setPipelineStepId(int inStepId){ pipelineStepId = new Integer(inStepId); }
public void setPipelineStepId(Integer inStepId){ pipelineStepId = inStepId; }

public Integer getOrderId() { return orderId ; }
public void setOrderId(Integer inOrderId){ orderId = inOrderId; }
/**
 * Routes through the Integer overload, so both forms end in the same single assignment.
 */
public void setOrderId(int inOrderId){ setOrderId( new Integer(inOrderId)); }

public int getFulfillmentChannelId() { return fulfillmentChannelId; }
public void setFulfillmentChannelId(int inFulfillmentChannelId){ fulfillmentChannelId = inFulfillmentChannelId; }

public Integer getDivisionId(){ return divisionId; }
public void setDivisionId(Integer inDivision) { divisionId = inDivision; }
public void setDivisionId(int inDivision) { divisionId = new Integer(inDivision); }

public int getOrderType(){ return orderType; }
public void setOrderType(int newOrderType) { this.orderType = newOrderType; }

public Integer getOrderStatus(){ return orderStatus; }
/**
 * Overload choice follows the argument type: setOrderStatus(3) picks this version, an Integer
 * variable picks the next one, and a null literal can only match the Integer version.
 */
public void setOrderStatus(int inOrderStatus) { orderStatus = new Integer(inOrderStatus); }
public void setOrderStatus(Integer inOrderStatus) { orderStatus = inOrderStatus; }


public String getTrackingId(){ return trackingId; }
public void setTrackingId(String inTrackingId) { trackingId=inTrackingId; }

public String getLastErrorCode(){ return lastErrorCode; }
public void setLastErrorCode(String inLastErrorCode) { lastErrorCode=inLastErrorCode; }

public String getSourceOrderId(){ return sourceOrderId; }
public void setSourceOrderId(String inSourceOrderId) { sourceOrderId = inSourceOrderId; }

public double getOrderAmount(){ return orderAmount; }
public void setOrderAmount(double newOrderAmount) { this.orderAmount = newOrderAmount; }

public boolean getBillingIsShipping(){ return billingIsShipping; }
public void setBillingIsShipping(boolean inBillingIsShipping){ billingIsShipping = inBillingIsShipping;}

public String getComments(){ return comments; }
public void setComments(String newComments) { this.comments = newComments ;}

public Integer getOrderCalculationMethodId(){ return orderCalculationMethodId ;}
public void setOrderCalculationMethodId( Integer inMethodId ){ orderCalculationMethodId = inMethodId; }
public void setOrderCalculationMethodId( int inMethodId ){ orderCalculationMethodId = new Integer(inMethodId);}

public String getClientIPAddress(){ return clientIPAddress; }
public void setClientIPAddress( String inIP ){ clientIPAddress = inIP; }

public String getMerchantMessage(){ return merchantMessage; }
public void setMerchantMessage( String inMessage ){ merchantMessage = inMessage; }

public Integer getOfferPackageId(){ return offerPackageId; }
public void setOfferPackageId(Integer inPackageId){ offerPackageId = inPackageId;}
public void setOfferPackageId(int inPackageId){ offerPackageId = new Integer(inPackageId);}

public Integer getOptStatusTransactionId(){ return optStatusTransactionId; }
/**
 * Has no int overload; an int argument is autoboxed into this setter.
 */
public void setOptStatusTransactionId(Integer inOptId){ optStatusTransactionId = inOptId; }

public String getDPSProfileId(){ return DPSProfileId; }
public void setDPSProfileId(String inId){ DPSProfileId=inId; }

public String getPrefix() { return prefix; }
public void setPrefix(String newPrefix) { this.prefix = newPrefix; }

public String getFirstName() { return firstName; }
public void setFirstName(String newFirstName) { this.firstName = newFirstName; }

public String getMiddleName() { return middleName; }
public void setMiddleName(String newMiddleName) { this.middleName = newMiddleName; }

public String getLastName() { return lastName; }
public void setLastName(String newLastName) { this.lastName = newLastName; }

public String getSuffix() { return suffix; }
public void setSuffix(String newSuffix) { this.suffix = newSuffix; }

public String getAddress1() { return address1; }
public void setAddress1(String newAddress1) { this.address1 = newAddress1; }

public String getAddress2() { return address2; }
public void setAddress2(String newAddress2) { this.address2 = newAddress2; }

public String getAddress3() { return address3; }
public void setAddress3(String newAddress3) { this.address3 = newAddress3; }

public String getAddress4() { return address4; }
public void setAddress4(String newAddress4) { this.address4 = newAddress4; }

public String getCity() { return city; }
public void setCity(String newCity) { this.city = newCity; }

public String getState() { return state; }
public void setState(String newState) { this.state = newState; }

public String getPostalCode() { return postalCode; }
public void setPostalCode(String newPostalCode) { this.postalCode = newPostalCode; }

public String getPhone() { return phone; }
public void setPhone(String newPhone) { this.phone = newPhone; }

public String getPhoneExt() {return phoneExt;}
public void setPhoneExt(String newPhoneExt) {this.phoneExt = newPhoneExt;}

public String getProvince() { return province; }
public void setProvince(String newProvince) { this.province = newProvince; }

public String getEmail() { return email; }
public void setEmail(String newEmail) { this.email = newEmail; }

/**
 * Returns "Y", "N" or null; it never returns the raw text passed to the setter.
 */
public String getEmailOptOut() { return emailOptOut; }
/**
 * Reduces any text to "Y" or "N": "Y" when the input is "y" or "Y" or contains a "t" anywhere, so
 * "true", "TRUE", "t" or "Y" give "Y", while "yes" or "N" give "N". Case is ignored here because
 * the input is lowercased before the search.
 */
public void setEmailOptOut(String newEmailOptOut) {
       // A null argument leaves the earlier value in place, so setEmailOptOut("Y") followed by
       // setEmailOptOut(null) still reads "Y". This differs from setIsRenewal(String), which
       // clears on null.
       if (newEmailOptOut != null) {
           if (newEmailOptOut.equalsIgnoreCase("y") || newEmailOptOut.toLowerCase().indexOf("t") > -1) { this.emailOptOut = "Y"; }
           else { this.emailOptOut = "N"; }
       }
}

public String getCountry() { return country; }
public void setCountry(String newCountry) { this.country = newCountry; }

public Integer getCountryId() {return countryId ;}
public void setCountryId( Integer inCountryId ){ countryId = inCountryId; }

public String getGender() { return gender; }
public void setGender(String newGender) { this.gender = newGender; }

public String getAccountNumber() { return accountNumber; }
public void setAccountNumber(String newAccountNumber) { this.accountNumber = newAccountNumber; }

/**
 * Reads and writes the field fax, so bean tools see the property as faxNumber, not fax.
 */
public String getFaxNumber() { return fax;}
public void setFaxNumber( String inFaxNumber ) {fax = inFaxNumber;}

public Integer getPaymentId(){return paymentId;}
public void setPaymentId(Integer inPaymentId){paymentId=inPaymentId;}

public int getPaymentTypeId(){return paymentTypeId;}
public void setPaymentTypeId( int inPaymentTypeId ){paymentTypeId=inPaymentTypeId;}

public int getPayStatusId(){return payStatusId;}
public void setPayStatusId( int inPayStatusId ){ payStatusId = inPayStatusId;}

/**
 * Payment amount, held apart from orderAmount; it defaults to 0.0 when never set.
 */
public double getAmount(){return amount;}
public void setAmount( double inAmount ){amount=inAmount;}

public int getAuthorizingAgentId(){return authorizingAgentId;}
public void setAuthorizingAgentId( int inAuthorizingAgentId){ authorizingAgentId = inAuthorizingAgentId;}

public Integer getCreditCardId(){return creditCardId;}
public void setCreditCardId(Integer inCreditCardId){ creditCardId = inCreditCardId; }
public void setCreditCardId(int inCreditCardId){ creditCardId = new Integer(inCreditCardId); }

public int getCreditCardTypeId(){return creditCardTypeId;}
public void setCreditCardTypeId( int inCreditCardTypeId ){ creditCardTypeId = inCreditCardTypeId;}

public String getNameOnCard(){return nameOnCard;}
public void setNameOnCard( String inNameOnCard ){ nameOnCard = inNameOnCard; }

/**
 * Month and year are plain ints, 0 when unset, and neither setter checks their range.
 */
public int getExpMonth(){return expMonth;}
public void setExpMonth( int inExpMonth ){expMonth=inExpMonth;}

public int getExpYear(){return expYear;}
public void setExpYear( int inExpYear ){expYear=inExpYear;}

public String getCardNumber(){return cardNumber;}
public void setCardNumber( String inCardNumber ){cardNumber=inCardNumber;}

public String getCardMask(){ return cardMask; }
public void setCardMask( String inCardMask ){cardMask = inCardMask;}

public String getSecurityCode(){ return securityCode; }
public void setSecurityCode(String inCode){securityCode=inCode;}

public String getPromoKey(){return promoKey;}
public void setPromoKey( String inPromoKey ){promoKey=inPromoKey;}

public String getOracleId(){return oracleId;}
public void setOracleId( String inOracleId ){oracleId=inOracleId;}

public String getProductId(){return productId;}
public void setProductId( String inProductId ){ productId=inProductId; }

public Integer getStatusId(){return statusId;}
public void setStatusId( Integer inStatusId){statusId=inStatusId;}
public void setStatusId( int inStatusId){statusId=new Integer(inStatusId);}

public Integer getQuantity(){ return quantity; }
public void setQuantity( Integer inQuantity ){quantity=inQuantity;}
public void setQuantity( int inQuantity ){quantity=new Integer(inQuantity);}

public Double getSubmittedPrice(){return submittedPrice;}
public void setSubmittedPrice( Double inPrice ){submittedPrice=inPrice;}
/**
 * Boxes the primitive; pass a Double through the other overload to store null.
 */
public void setSubmittedPrice( double inPrice ){submittedPrice=new Double(inPrice);}

public Boolean getIsRenewal(){ return isRenewal; }
public void setIsRenewal( Boolean renewal ){ this.isRenewal = renewal; }
public void setIsRenewal( boolean renewal ){this.isRenewal = new Boolean(renewal);}
/**
 * Turns text into a three-state flag by the same test as setEmailOptOut. For example, "TRUE"
 * contains a "t" and gives TRUE, "Y" gives TRUE, and "false" has no "t" and gives FALSE.
 */
public void setIsRenewal( String renewal ){
    // Null clears the flag back to unknown instead of keeping the previous value.
    if ( renewal == null){
        isRenewal = null;
    }else if (renewal.equalsIgnoreCase("y") || renewal.toLowerCase().indexOf("t") >-1 ){
        // The Boolean constructor makes a fresh object each call, so compare results with equals
        // or booleanValue rather than ==.
        isRenewal = new Boolean(true);
    }else{isRenewal = new Boolean(false);}
}

/**
 * Like the other submitted-item fields, this stays null until set, so a caller can tell an omitted
 * value from zero.
 */
public Integer getSubmittedProductTypeId(){return submittedProductTypeId;}
public void setSubmittedProductTypeId(Integer inID){submittedProductTypeId=inID;}
public void setSubmittedProductTypeId(int inID){submittedProductTypeId= new Integer(inID);}

public Integer getSubmittedTerm(){return submittedTerm;}
public void setSubmittedTerm(Integer inTerm){submittedTerm=inTerm;}
/**
 * Boxes the primitive term; the Integer overload above accepts null to leave the term unset.
 */
public void setSubmittedTerm(int inTerm){submittedTerm=new Integer(inTerm);}

public String getSpecialInstructionCode(){return specialInstructionCode;}
public void setSpecialInstructionCode(String inCode){specialInstructionCode = inCode;}

public Integer getSubmittedInstallmentPlanId(){return submittedInstallmentPlanId;}
public void setSubmittedInstallmentPlanId(Integer inID){submittedInstallmentPlanId=inID;}
public void setSubmittedInstallmentPlanId(int inID){submittedInstallmentPlanId=new Integer(inID);}

public Double getSubmittedShippingPrice(){return submittedShippingPrice;}
public void setSubmittedShippingPrice(Double inPrice){submittedShippingPrice=inPrice;}
/**
 * Boxes the primitive price into the Double field read back by getSubmittedShippingPrice.
 */
public void setSubmittedShippingPrice(double inPrice){submittedShippingPrice=new Double(inPrice);}

/**
 * The getter name makes bean tools call this property isSecurityCheck, and it returns null when
 * never set.
 */
public Boolean getIsSecurityCheck() {
    return isSecurityCheck;
}

/**
 * Takes only the wrapper type, so null is accepted and stored as is. A boolean argument is
 * autoboxed into this setter.
 */
public void setIsSecurityCheck(Boolean isSecurityCheck) {
    this.isSecurityCheck = isSecurityCheck;
}

}
