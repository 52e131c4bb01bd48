/*
 * Holds one order's header data and owns a list of item groups, keeping the order id consistent
 * down that tree. Whenever the id changes through setOrderId, or the groups or return info are
 * replaced, the current id is pushed to every OrderItemGroup and, if present, to the ReturnInfo.
 * Each OrderItemGroup in turn passes it on to each of its OrderItem objects. Groups added with
 * addOrderItemGroup get the id held at that moment, and a later setOrderId still reaches them
 * through the cascade. Most other members are plain fields with getters and setters, several with
 * int overloads that box into Integer fields, where null means not set.
 */
package com.zalvedex.commerce.order;

import java.util.ArrayList;
import java.util.Date;

/**
 * A class that represents order objects
 */
public class Order implements Cloneable {
	/**
	 * Public, so code may assign it directly, which skips the cascade that setOrderId performs to
	 * groups, items and return info.
	 */
	public Integer orderId;
	public int fulfillmentChannelId;
	/**
	 * Raw list whose elements must all be OrderItemGroup, because setOrderId and
	 * getOrderItemGroups cast each one; null until the first group is added or a list is set.
	 */
	public ArrayList orderItemGroups;

	public PaymentInfo paymentInfo;

	public int orderType;

	public Integer orderStatus;
	public String trackingId;
	public String lastErrorCode;
	public String sourceOrderId;
	public Date createDate;
	public Date modifyDate;
	public double orderAmount;
	public String comments;
	public boolean billingIsShipping;
	public Integer pipelineStepId;

	public Integer orderCalculationMethodId;
	public String clientIPAddress;
	public Integer divisionId;
	public String merchantMessage;
	public Integer offerPackageId;
	public Integer optStatusTransactionId;
	public AddressDetails addressDetails;
	public PaymentReference paymentReference;

	/**
	 * Not updated by setOrderId, so its own orderId has to be set separately.
	 */
	private OrderMarketingData orderMarketingData;

	private ReturnInfo returnInfo = null;

	public void setReturnInfo(ReturnInfo returnInfo) {
		this.returnInfo = returnInfo;
		// Re-applying the current id pushes it into the new return info, and again into every
		// group, so the return info matches the order; the assignment above must come first or the
		// previous return info would receive the id instead.
		this.setOrderId(this.getOrderId());
	}

	public ReturnInfo getReturnInfo() {
		return this.returnInfo;
	}

	public Integer getPipelineStepId() {
		return pipelineStepId;
	}

	/**
	 * Boxes the int so the field can still be null when no step has been set.
	 */
	public void setPipelineStepId(int inStepId) {
		this.pipelineStepId = new Integer(inStepId);
	}

	public void setPipelineStepId(Integer inStepId) {
		this.pipelineStepId = inStepId;
	}

	public Integer getOrderId() {
		return orderId;
	}

	/**
	 * Stores the id and cascades it, copying null down as null; for example, an order with two
	 * groups of three items each updates both groups and all six items.
	 */
	public void setOrderId(Integer inOrderId) {
		orderId = inOrderId;
		if (orderItemGroups != null) {
			for (int i = 0; i < orderItemGroups.size(); i++) {
				OrderItemGroup orderItemGroup = (OrderItemGroup) orderItemGroups.get(i);
				orderItemGroup.setOrderId(orderId);
			}
		}
		// Return info set before or after this call ends up with the same id, because
		// setReturnInfo re-runs this method.
		if (returnInfo != null) {
			returnInfo.setOrderId(orderId);
		}
	}

	public void setOrderId(int inOrderId) {
		setOrderId(new Integer(inOrderId));
	}

	public int getFulfillmentChannelId() {
		return fulfillmentChannelId;
	}

	public void setFulfillmentChannelId(int inFulfillmentChannelId) {
		this.fulfillmentChannelId = inFulfillmentChannelId;
	}

	public Integer getDivisionId() {
		return divisionId;
	}

	public void setDivisionId(Integer inDivision) {
		this.divisionId = inDivision;
	}

	public void setDivisionId(int inDivision) {
		this.divisionId = new Integer(inDivision);
	}

	public PaymentInfo getPaymentInfo() {
		return paymentInfo;
	}

	public void setPaymentInfo(PaymentInfo inPaymentInfo) {
		paymentInfo = inPaymentInfo;
	}


	public AddressDetails getAddressDetails() {
		return addressDetails;
	}

	public void setAddressDetails(AddressDetails inAddressDetails) {
		addressDetails = inAddressDetails;
	}

	public PaymentReference getPaymentReference() {
		return paymentReference;
	}

	public void setPaymentReference(PaymentReference inPaymentReference) {
		paymentReference = inPaymentReference;
	}


	public OrderMarketingData getOrderMarketingData() {
		return orderMarketingData;
	}

	public void setOrderMarketingData(OrderMarketingData orderMarketingData) {
		this.orderMarketingData = orderMarketingData;
	}

	/**
	 * Sets the profile id of the shipping profile of every item group in the order.
	 *
	 * @param inShippingProfileId The integer id of the shipping profile for the item groups
	 */
	public void setShippingProfileId(Integer inShippingProfileId) {
		// Works on a fresh array of the groups present at call time; when no groups exist nothing
		// happens.
		OrderItemGroup[] orderItemGroups = getOrderItemGroups();
		if (orderItemGroups != null) {
			for (int i = 0; i < orderItemGroups.length; i++) {
				Profile shippingProfile = orderItemGroups[i].getShippingProfile();
				// Each group must already hold a shipping profile, since it is used without a null
				// check; the profile object itself is changed, so anything sharing it sees the new
				// id.
				shippingProfile.setProfileId(inShippingProfileId);
			}
		}
	}

	public void addOrderItemGroup(OrderItemGroup orderItemGroup) {
		// Lazy creation keeps the field null for orders with no groups, which getOrderItemGroups
		// then reports as null rather than as an empty array.
		if (orderItemGroups == null) {
			orderItemGroups = new ArrayList();			//set up list of order groups
		}
		// Stamps the current order id into the group and, through it, its items; if the order id
		// is still null they get null until setOrderId is called.
		orderItemGroup.setOrderId(getOrderId());
		orderItemGroups.add(orderItemGroup);
	}

	/**
	 * Copies the references into a new array, so changing the array does not affect the order but
	 * editing a group does; returns null when no list exists and a zero-length array for an empty
	 * list.
	 */
	public OrderItemGroup[] getOrderItemGroups() {
		OrderItemGroup[] temp = null;
		if (orderItemGroups != null) {
			temp = new OrderItemGroup[orderItemGroups.size()];
			for (int i = 0; i < orderItemGroups.size(); i++) {
				temp[i] = (OrderItemGroup) orderItemGroups.get(i);
			}
		}
		return temp;
	}

	/**
	 * Returns the live list; groups added through it skip the id stamping done by
	 * addOrderItemGroup.
	 */
	public ArrayList getOrderItemGroupArrayList() {
		return orderItemGroups;
	}

	public void setOrderItemGroups(ArrayList inOrderItemGroups) {
		orderItemGroups = inOrderItemGroups;
		// The caller's list itself is kept, not copied; re-running setOrderId with the current id
		// then stamps it into every element.
		this.setOrderId(getOrderId());
	}

	public void setOrderItemGroups(OrderItemGroup[] inOrderItemGroups) {
		ArrayList temp = null;
		// A null array clears the groups and leaves the field null.
		if (inOrderItemGroups != null) {
			temp = new ArrayList(inOrderItemGroups.length);
			for (int i = 0; i < inOrderItemGroups.length; i++) {
				temp.add(inOrderItemGroups[i]);
			}
		}
		orderItemGroups = temp;
		this.setOrderId(getOrderId());
	}

	public int getOrderType() {
		return orderType;
	}

	public void setOrderType(int newOrderType) {
		this.orderType = newOrderType;
	}

	public Integer getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int inOrderStatus) {
		this.orderStatus = new Integer(inOrderStatus);
	}

	public void setOrderStatus(Integer inOrderStatus) {
		orderStatus = inOrderStatus;
	}


	public String getTrackingId() {
		return trackingId;
	}

	public void setTrackingId(String inTrackingId) {
		this.trackingId = inTrackingId;
	}

	public String getLastErrorCode() {
		return lastErrorCode;
	}

	public void setLastErrorCode(String inLastErrorCode) {
		this.lastErrorCode = inLastErrorCode;
	}


	public String getSourceOrderId() {
		return sourceOrderId;
	}

	public void setSourceOrderId(String inSourceOrderId) {
		this.sourceOrderId = inSourceOrderId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date inDate) {
		this.createDate = inDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date inDate) {
		this.modifyDate = inDate;
	}

	public double getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(double newOrderAmount) {
		orderAmount = newOrderAmount;
	}

	public boolean getBillingIsShipping() {
		return billingIsShipping;
	}

	public void setBillingIsShipping(boolean inBillingIsShipping) {
		this.billingIsShipping = inBillingIsShipping;
	}

	public void setBillingIsShipping(String inBillingIsShipping) {
		if (inBillingIsShipping != null) {
			// Only "Y" or "y" gives true; "N", "yes" or any other text gives false, as does null
			// below.
			this.billingIsShipping = inBillingIsShipping.equalsIgnoreCase("Y");
		} else {
			this.billingIsShipping = false;
		}
	}

	public String getComments() {
		return comments;
	}

	public void setComments(String newComments) {
		this.comments = newComments;
	}

	public Integer getOrderCalculationMethodId() {
		return orderCalculationMethodId;
	}

	public void setOrderCalculationMethodId(Integer inMethodId) {
		orderCalculationMethodId = inMethodId;
	}

	public void setOrderCalculationMethodId(int inMethodId) {
		orderCalculationMethodId = new Integer(inMethodId);
	}

	public String getClientIPAddress() {
		return clientIPAddress;
	}

	public void setClientIPAddress(String inIP) {
		this.clientIPAddress = inIP;
	}

	public String getMerchantMessage() {
		return merchantMessage;
	}

	public void setMerchantMessage(String inMessage) {
		this.merchantMessage = inMessage;
	}

	public Integer getOfferPackageId() {
		return offerPackageId;
	}

	public void setOfferPackageId(Integer inPackageId) {
		offerPackageId = inPackageId;
	}

	public void setOfferPackageId(int inPackageId) {
		this.offerPackageId = new Integer(inPackageId);
	}

	public Integer getOptStatusTransactionId() {
		return optStatusTransactionId;
	}

	public void setOptStatusTransactionId(Integer inOptId) {
		optStatusTransactionId = inOptId;
	}

	public void setOptStatusTransactionId(int inOptId) {
		optStatusTransactionId = new Integer(inOptId);
	}

	public Object clone() {
		try {
			// Object.clone makes a shallow copy: the clone shares the item-group list, payment,
			// address, marketing and return objects with the original, so changing one of them
			// through either order affects both.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot occur while the class implements Cloneable; it is rethrown as an Error so
			// callers need not handle a checked exception.
			throw new InternalError();
		}
	}
}
