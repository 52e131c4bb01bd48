package com.zalvedex.commerce.order;

/**
 * Encapsulates information about an order item used during submission.
  */
public class PaidOrderItem {
	
    /**
     * unique identifier of order
     */
    public Integer orderId;
    
    /**
     * unique identifier of group
     */
    public Integer groupId;
    
    /**
     * order item list number
     */
    public Integer itemListNumber;
    
    /**
     * promotion key
     */
    public String promoKey;
    
    /**
     * Oracle product ID
     */
    public String oracleId;
    
    
    /**
     * product ID
     */
    public String productId;
    
    
    /**
     * order item status
     */
    public Integer statusId;
    
    /**
     * order item quantity
     */
    public Integer quantity;
    
    /**
     * submitted price
     */
    public Double submittedPrice;
    
    /**
     * is renewal order item
     */
    public Boolean isRenewal;
    
    /**
     * submitted product type
     */
    Integer submittedProductTypeId;
 
      
    /**
     * submitted term
     */
    Integer submittedTerm;
      
    
    /**
     * special instruction code
     */
    String specialInstructionCode;
    
    /**
     * submitted installment plan
     */
    Integer submittedInstallmentPlanId;
       
    /**
     * submitted shipping price
     */
    Double submittedShippingPrice; 
    /**
     * 
     * Order marketing data to support downstream processes
     */
    private MarketingKeyData marketingKeyData;
    
    /**
     * 
     * Order marketing data to support downstream processes
     */
    private MarketingKeyDataCAPaid marketingKeyDataCAPaid;
    
    /**
     * Constructor 
     */
    public PaidOrderItem() {}

    /**
     * Gets the Order Id.
     * @return Integer - orderId attribute 
     */
    public Integer getOrderId() {
        // Returns null until one of the setOrderId overloads has been called, since the field is
        // never initialized.
        return orderId;
    }
    
    /**
     * Sets the Order Id.
     * @param inOrderId order id of order item
     */
    public void setOrderId(Integer inOrderId) {
    	orderId = inOrderId;
    }
    
    /**
     * Sets the Order Id.
     * @param int - order id of order item
     */
    public void setOrderId(int inOrderId) {
    	// Boxes the primitive so a caller passing an int stores a non-null id; use the Integer
    	// overload to clear the id back to null.
    	orderId = new Integer(inOrderId);
    }
    
    /**
     * Gets the group Id.
     * @return groupId of order item
     */
    public Integer getGroupId() {
    	return groupId;
    }

    /**
     * sets the group Id.
     * @param Integer inGroupId
     */
    public void setGroupId(Integer inGroupId) {
    	groupId = inGroupId;
    }
    
    /**
     * sets the group Id.
     * @param int inGroupId
     */
    public void setGroupId(int inGroupId) {
    	// Boxes the primitive; the Integer overload is the only way to set the group id to null.
    	groupId = new Integer(inGroupId);
    }
    
    /**
     * gets the item list number of order item
     * @return Integer - the list number
     */
    public Integer getItemListNumber() {
    	return itemListNumber;
    }
    
    /**
     * sets the item list number of order item
     * @param Integer list number associated with this order item
     */
    public void setItemListNumber(Integer inItemListNumber) {
    	itemListNumber = inItemListNumber;
    }
    
    /**
     * sets the item list number of order item
     * @param int list number associated with this order item
     */
    public void setItemListNumber(int inItemListNumber) {
    	// Boxes the primitive; the Integer overload accepts null to leave the list number unset.
    	itemListNumber = new Integer (inItemListNumber);
    }

    /**
     * gets the promotionKey of order item
     * @return String - the promotionKey associated with order item
     */
    public String getPromoKey(){
    	return promoKey;
    }

    /**
     * set the promotionKey associated with order item
     * @param String - the promotionKey associated with this order item
     */
    public void setPromoKey(String inPromoKey){
    	promoKey = inPromoKey;
    }

    /**
     * gets the Oracle id of order item
     * @return String - the Oracle id associated with order item
     */
    public String getOracleId(){
    	return oracleId;
    }

    /**
     * set the oracle id associated with order item
     * @param String - the oracle id associated with this order item
     */
    public void setOracleId(String inOracleId){
    	oracleId = inOracleId;
    }
    
    /**
     * gets the product id of order item
     * @return String - the Product id associated with order item
     */
    public String getProductId(){
    	return productId;
    }

    /**
     * set the product id associated with order item
     * @param String - the product id associated with this order item
     */
    public void setProductId(String inProductId){
    	productId = inProductId;
    }
    
    /**
     * gets the status id of order item
     * @return Integer - the status id associated with order item
     */
    public Integer getStatusId(){
    	return statusId;
    }

    /**
     * set the status id associated with order item
     * @param Integer - the status id associated with this order item
     * 
     */
    public void setStatusId(Integer inStatusId){
    	statusId = inStatusId;
    }
    

    /**
     * set the status id associated with order item
     * @param int - the status id associated with this order item
     * 
     */
    public void setStatusId(int inStatusId){
    	// Boxes the primitive status id; the Integer overload is the one that can store null.
    	statusId = new Integer(inStatusId);
    }

    /**
     * gets the quantity of order item
     * @return Integer - the quantity associated with order item
     */
    public Integer getQuantity(){
    	return quantity;
    }

    /**
     * set the quantity associated with order item
     * @param Integer - the quantity associated with this order item
     * 
     */
    public void setQuantity(Integer inQuantity){
    	quantity = inQuantity;
    }
    
    
    /**
     * set the quantity associated with order item
     * @param int - the quantity associated with this order item
     * 
     */
    public void setQuantity(int inQuantity){
    	// Boxes the primitive; no range check is made, so zero or negative quantities are stored
    	// as given.
    	quantity = new Integer(inQuantity);
    }
    
    
    /**
     * gets the submitted price of order item
     * @return Double - the submitted price associated with order item
     */
    public Double getSubmittedPrice(){
    	return submittedPrice;
    }

    /**
     * set the submitted price associated with order item
     * @param Double - the submitted price associated with this order item
     */
    public void setSubmittedPrice(Double inPrice){
    	submittedPrice = inPrice;
    }
    
    /**
     * set the submitted price associated with order item
     * @param double - the submitted price associated with this order item
     */
    public void setSubmittedPrice(double inPrice){
    	// Boxes the primitive price; no rounding or sign check is applied here.
    	submittedPrice = new Double(inPrice);
    }
    
    /**
     * Returns null when the renewal flag was never set or was set from a null string.
     */
    public Boolean getIsRenewal() {
    	return isRenewal;
    }
    
    public void setIsRenewal(Boolean renewal){
          isRenewal = renewal;
    }
    public void setIsRenewal(boolean renewal){
      // Boxes the primitive so the flag is never null after this overload.
      isRenewal = new Boolean(renewal);
    }    
    /**
     * Parses a text flag: null stays null, "y" or "Y" is true, and any text containing a "t" in
     * either case is true, so "true", "T" and "yes it is" with a t are true while "n" or "" is
     * false.
     */
    public void setIsRenewal(String renewal){
      // Null is kept as null rather than mapped to false, so callers can tell an unset flag from a
      // false one.
      if (renewal == null)
          isRenewal = null;
      else if (renewal.equalsIgnoreCase("y") || 
          	renewal.toLowerCase().indexOf("t") >= 0)
          isRenewal = new Boolean(true);
      else
          isRenewal = new Boolean(false);
    }    
         
    
   
    /**
     * Package-private fields below this point are readable by other classes in this package
     * without the getters.
     */
    public Integer getSubmittedProductTypeId(){
      return submittedProductTypeId;
    }
    public void setSubmittedProductTypeId(Integer inID){
      submittedProductTypeId = inID;
    }
    public void setSubmittedProductTypeId(int inID){
      // Boxes the primitive; the Integer overload can reset the product type to null.
      submittedProductTypeId = new Integer(inID);
    }

  
    public Integer getSubmittedTerm(){
      return submittedTerm;
    }
    public void setSubmittedTerm(Integer inTerm){
      submittedTerm = inTerm;
    }
    public void setSubmittedTerm(int inTerm){
      // Boxes the primitive term; the Integer overload can reset it to null.
      submittedTerm = new Integer(inTerm);
    }  
    
    public String getSpecialInstructionCode(){
      return specialInstructionCode;
    }
    public void setSpecialInstructionCode(String inCode){
	  specialInstructionCode = inCode;
	}
    public Integer getSubmittedInstallmentPlanId(){
      return submittedInstallmentPlanId;
    }
    public void setSubmittedInstallmentPlanId(Integer inID){
      submittedInstallmentPlanId = inID;
    }
    public void setSubmittedInstallmentPlanId(int inID){
      // Boxes the primitive plan id; the Integer overload can reset it to null.
      submittedInstallmentPlanId = new Integer(inID);
    }  
    
    public Double getSubmittedShippingPrice(){
      return submittedShippingPrice;
    }
    public void setSubmittedShippingPrice(Double inPrice){
      submittedShippingPrice = inPrice;
    }
    public void setSubmittedShippingPrice(double inPrice){
      // Boxes the primitive shipping price; no rounding or sign check is applied.
      submittedShippingPrice = new Double(inPrice);
    } 
    
    
    public MarketingKeyData getMarketingKeyData() {
 		// The two marketing key holders are independent; setting one does not clear or change the
 		// other.
 		return marketingKeyData;
 	}

	public void setMarketingKeyData(MarketingKeyData marketingKeyData) {
		this.marketingKeyData = marketingKeyData;
	}

	/**
	 * @return the marketingKeyDataCAPaid
	 */
	public MarketingKeyDataCAPaid getMarketingKeyDataCAPaid() {
		// Returns null unless setMarketingKeyDataCAPaid was called; it is not derived from
		// marketingKeyData.
		return marketingKeyDataCAPaid;
	}

	/**
	 * @param marketingKeyDataCAPaid the marketingKeyDataCAPaid to set
	 */
	public void setMarketingKeyDataCAPaid(MarketingKeyDataCAPaid marketingKeyDataCAPaid) {
		this.marketingKeyDataCAPaid = marketingKeyDataCAPaid;
	}

}
