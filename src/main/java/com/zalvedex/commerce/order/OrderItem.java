/*
 * Holds one line of an order: product identifiers, quantity, submitted pricing and terms, and
 * marketing key data. Its orderId and groupId are normally filled in by OrderItemGroup when the
 * item is added or when the group's ids change, rather than set by callers. Each numeric setter
 * has an Integer or Double form that stores the value as given and a primitive form that boxes it,
 * so a null field means the value was never supplied.
 */
package com.zalvedex.commerce.order;

/**
 * This class represents one item in an order.
 */
public class OrderItem {

	/**
	 * Public and also written by OrderItemGroup.setOrderId and addOrderItem, so a value set here
	 * directly is overwritten when the group's order id is reapplied.
	 */
	public Integer orderId;
	/**
	 * Overwritten in the same way by the group's setGroupId, addOrderItem and setOrderItems.
	 */
	public Integer groupId;
	public Integer itemListNumber;
	public String promoKey;
	public String oracleId;
	public String productId;
	public Integer statusId;
	public Integer quantity;
	/**
	 * Null means no price was submitted, which is distinct from a price of 0.0.
	 */
	public Double submittedPrice;
	/**
	 * Three-state: null when unknown, otherwise true or false; the String setter below shows how
	 * text input maps onto it.
	 */
	public Boolean isRenewal;
	/**
	 * Package-private, so classes in this package can read and write it without the accessors.
	 */
	Integer submittedProductTypeId;
	Integer submittedTerm;
	String specialInstructionCode;
	Integer submittedInstallmentPlanId;
	Double submittedShippingPrice;
	private MarketingKeyData marketingKeyData;

	private MarketingKeyDataCAPaid marketingKeyDataCAPaid;

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer inOrderId) {
		this.orderId = inOrderId;
	}

	public void setOrderId(int inOrderId) {
		this.orderId = new Integer(inOrderId);
	}

	public Integer getGroupId() {
		return groupId;
	}


	public void setGroupId(Integer inGroupId) {
		groupId = inGroupId;
	}

	public void setGroupId(int inGroupId) {
		groupId = new Integer(inGroupId);
	}

	public Integer getItemListNumber() {
		return itemListNumber;
	}

	public void setItemListNumber(Integer inItemListNumber) {
		itemListNumber = inItemListNumber;
	}

	public void setItemListNumber(int inItemListNumber) {
		itemListNumber = new Integer(inItemListNumber);
	}

	public String getPromoKey() {
		return promoKey;
	}

	public void setPromoKey(String inPromoKey) {
		promoKey = inPromoKey;
	}

	public String getOracleId() {
		return oracleId;
	}

	public void setOracleId(String inOracleId) {
		oracleId = inOracleId;
	}


	public String getProductId() {
		return productId;
	}

	public void setProductId(String inProductId) {
		productId = inProductId;
	}


	public Integer getStatusId() {
		return statusId;
	}

	public void setStatusId(Integer inStatusId) {
		statusId = inStatusId;
	}

	public void setStatusId(int inStatusId) {
		statusId = new Integer(inStatusId);
	}


	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer inQuantity) {
		quantity = inQuantity;
	}

	public void setQuantity(int inQuantity) {
		quantity = new Integer(inQuantity);
	}

	public Double getSubmittedPrice() {
		return submittedPrice;
	}

	public void setSubmittedPrice(Double inPrice) {
		submittedPrice = inPrice;
	}

	public void setSubmittedPrice(double inPrice) {
		submittedPrice = new Double(inPrice);
	}

	public Boolean getIsRenewal() {
		return isRenewal;
	}

	public void setIsRenewal(Boolean renewal) {
		isRenewal = renewal;
	}

	public void setIsRenewal(boolean renewal) {
		isRenewal = new Boolean(renewal);
	}

	public void setIsRenewal(String renewal) {
		if (renewal == null) {
			isRenewal = null;
		} else {
			// Case-insensitive: the exact text "y" or any text containing a t counts as true, so
			// "Y", "T" and "true" give true while "N", "false" and "yes" give false; null leaves
			// the value unknown.
			if (renewal.equalsIgnoreCase("y") || renewal.toLowerCase().indexOf("t") >= 0) {
				isRenewal = new Boolean(true);
			} else {
				isRenewal = new Boolean(false);
			}
		}
	}

	public Integer getSubmittedProductTypeId() {
		return submittedProductTypeId;
	}

	public void setSubmittedProductTypeId(Integer inID) {
		submittedProductTypeId = inID;
	}

	public void setSubmittedProductTypeId(int inID) {
		submittedProductTypeId = new Integer(inID);
	}

	public Integer getSubmittedTerm() {
		return submittedTerm;
	}

	public void setSubmittedTerm(Integer inTerm) {
		submittedTerm = inTerm;
	}

	public void setSubmittedTerm(int inTerm) {
		submittedTerm = new Integer(inTerm);
	}

	public String getSpecialInstructionCode() {
		return specialInstructionCode;
	}

	public void setSpecialInstructionCode(String inCode) {
		specialInstructionCode = inCode;
	}

	public Integer getSubmittedInstallmentPlanId() {
		return submittedInstallmentPlanId;
	}

	public void setSubmittedInstallmentPlanId(Integer inID) {
		submittedInstallmentPlanId = inID;
	}

	public void setSubmittedInstallmentPlanId(int inID) {
		submittedInstallmentPlanId = new Integer(inID);
	}

	public Double getSubmittedShippingPrice() {
		return submittedShippingPrice;
	}

	public void setSubmittedShippingPrice(Double inPrice) {
		submittedShippingPrice = inPrice;
	}

	public void setSubmittedShippingPrice(double inPrice) {
		submittedShippingPrice = new Double(inPrice);
	}


	public MarketingKeyData getMarketingKeyData() {
		return marketingKeyData;
	}

	public void setMarketingKeyData(MarketingKeyData marketingKeyData) {
		this.marketingKeyData = marketingKeyData;
	}


	public MarketingKeyDataCAPaid getMarketingKeyDataCAPaid() {
		return marketingKeyDataCAPaid;
	}

	public void setMarketingKeyDataCAPaid(MarketingKeyDataCAPaid marketingKeyDataCAPaid) {
		this.marketingKeyDataCAPaid = marketingKeyDataCAPaid;
	}
}
