/*
 * Converts incoming order data from four input shapes into the internal Order value object, along
 * with its payment info, profiles, credit card, EBT info, item groups, items and return info. Two
 * flat inputs, OrderServiceRequest and SimpleOrder, carry every field on one object and each build
 * one item group holding one item, whose shipping profile is taken from the billing profile built
 * just before it. Two nested inputs, the skeleton and stubs Order types, are walked part by part
 * through overloaded methods that Java selects at compile time from the argument's declared type,
 * so each family only ever calls converters for its own package's classes. In the nested paths an
 * absent child becomes an empty internal object rather than null, except for a null group array,
 * and optional dates are copied only when present. The class keeps no fields, so conversions share
 * no state between calls.
 */
package com.zalvedex.commerce.order.service;

import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.EBTInfo;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.commerce.order.ReturnInfo;

/**
 * Every method builds fresh target objects and only reads its input through getters; no setter is
 * ever called on the input object outside of main.
 */
public class OrderServiceUtils {
	/**
	 * This class is a utils which will provide business methods on object/bean convertion
	 * be it input from OrderService and DPS Stub, convert them to value object used internally
	 */
	public OrderServiceUtils(){
	}
	
	/**
	 * Builds an Order from a flat OrderServiceRequest; no create or modify date and no shipping
	 * profile id are set on this path. Payment info must be attached before the item group is
	 * built, because convertRequestOrderItemGroup reads the billing profile back out of newOrder;
	 * swapping the two calls would make the group read the order's payment info before it is
	 * filled.
	 */
	public Order convertRequestOrder(com.zalvedex.commerce.order.service.skeleton.OrderServiceRequest inOrder) {

		Order newOrder = new Order();
		// Fixed to true rather than read from the request; the item group built below likewise
		// ships to the billing profile.
		newOrder.setBillingIsShipping(true);
		newOrder.setClientIPAddress(inOrder.getClientIPAddress());
		newOrder.setComments(inOrder.getComments());
		newOrder.setDivisionId(inOrder.getDivisionId());
		newOrder.setFulfillmentChannelId(inOrder.getFulfillmentChannelId());
		newOrder.setLastErrorCode(inOrder.getLastErrorCode());
		newOrder.setMerchantMessage(inOrder.getMerchantMessage());
		newOrder.setOfferPackageId(inOrder.getOfferPackageId());
		newOrder.setOrderAmount(inOrder.getOrderAmount());
		newOrder.setOrderCalculationMethodId(inOrder.getOrderCalculationMethodId());
		newOrder.setOrderId(inOrder.getOrderId());
		newOrder.setOrderStatus(inOrder.getOrderStatus());
		newOrder.setOrderType(inOrder.getOrderType());
		newOrder.setPipelineStepId(inOrder.getPipelineStepId());
		newOrder.setSourceOrderId(inOrder.getSourceOrderId());
		newOrder.setTrackingId(inOrder.getTrackingId());
		// Must stay ahead of the item-group call on the next line, which looks up this payment
		// info's billing profile on newOrder.
		newOrder.setPaymentInfo(this.convertRequestPaymentInfo(inOrder));
		newOrder.addOrderItemGroup(this.convertRequestOrderItemGroup(inOrder, newOrder));
		// The request carries no return data, so an empty ReturnInfo is attached instead of
		// leaving the field unset.
		newOrder.setReturnInfo(new ReturnInfo());
		
		return newOrder;
	}
	
	/**
	 * Wraps the request's item fields into one OrderItem inside a new OrderItemGroup; group id,
	 * item list number and order id stay unset on this path. newOrder is only read, for its
	 * billing profile, so the caller must already have set payment info with a billing profile on
	 * it.
	 */
	public OrderItemGroup convertRequestOrderItemGroup(com.zalvedex.commerce.order.service.skeleton.OrderServiceRequest inOrder, Order newOrder){
		OrderItemGroup orderItemGroup = new OrderItemGroup();
		OrderItem orderItem = new OrderItem();
	
		orderItem.setPromoKey(inOrder.getPromoKey());
		orderItem.setOracleId(inOrder.getOracleId());
		orderItem.setProductId(inOrder.getProductId());
		orderItem.setStatusId(inOrder.getStatusId());
		orderItem.setQuantity(inOrder.getQuantity());
		orderItem.setSubmittedPrice(inOrder.getSubmittedPrice());
		orderItem.setIsRenewal(inOrder.getIsRenewal());
		orderItem.setSubmittedProductTypeId(inOrder.getSubmittedProductTypeId());
		orderItem.setSubmittedTerm(inOrder.getSubmittedTerm());
		orderItem.setSpecialInstructionCode(inOrder.getSpecialInstructionCode());
		orderItem.setSubmittedInstallmentPlanId(inOrder.getSubmittedInstallmentPlanId());
		orderItem.setSubmittedShippingPrice(inOrder.getSubmittedShippingPrice());

		orderItemGroup.addOrderItem(orderItem);
		// The shipping profile is the billing profile that convertRequestProfile just produced,
		// which that method already flags as both bill and ship profile.
		orderItemGroup.setShippingProfile(newOrder.getPaymentInfo().getBillingProfile());
		
		return orderItemGroup;
	}
	
	/**
	 * Copies the flat payment fields and nests a billing profile and a credit card built from the
	 * same request. Unlike convertSimplePaymentInfo, no authorization code is copied here, and
	 * neither path sets an authorization date or EBT info.
	 */
	public PaymentInfo convertRequestPaymentInfo(com.zalvedex.commerce.order.service.skeleton.OrderServiceRequest inOrder){
		PaymentInfo  paymentInfo = new PaymentInfo();
		
		paymentInfo.setPaymentId(inOrder.getPaymentId());
		paymentInfo.setPaymentTypeId(inOrder.getPaymentTypeId());
		paymentInfo.setPayStatusId(inOrder.getPayStatusId());
		paymentInfo.setAmount(inOrder.getAmount());
		paymentInfo.setAuthorizingAgentId(inOrder.getAuthorizingAgentId());
		paymentInfo.setBillingProfile(this.convertRequestProfile(inOrder));
		paymentInfo.setCreditCard(this.convertRequestCreditCard(inOrder));

		return paymentInfo;
	}
	
	/**
	 * Builds the billing profile from the request's name, address, contact and account fields.
	 * Both bill and ship flags are fixed to true, and no profile id, birthday or create date is
	 * set on this path.
	 */
	public Profile convertRequestProfile(com.zalvedex.commerce.order.service.skeleton.OrderServiceRequest inOrder){
		Profile profile = new Profile();
		
		profile.setPrefix(inOrder.getPrefix());
		profile.setFirstName(inOrder.getFirstName());
		profile.setMiddleName(inOrder.getMiddleName());
		profile.setLastName(inOrder.getLastName());
		profile.setSuffix(inOrder.getSuffix());
		profile.setAddress1(inOrder.getAddress1());
		profile.setAddress2(inOrder.getAddress2());
		profile.setAddress3(inOrder.getAddress3());
		profile.setAddress4(inOrder.getAddress4());
		profile.setCity(inOrder.getCity());
		profile.setState(inOrder.getState());
		profile.setPostalCode(inOrder.getPostalCode());
		profile.setPhone(inOrder.getPhone());
		profile.setPhoneExt(inOrder.getPhoneExt());
		profile.setFaxNumber(inOrder.getFaxNumber());
		profile.setProvince(inOrder.getProvince());
		profile.setEmail(inOrder.getEmail());
		// Uses the two-argument setter with true, whereas the nested-input converters call the
		// one-argument form.
		profile.setEmailOptOut(inOrder.getEmailOptOut(), true);
		profile.setCountry(inOrder.getCountry());
		profile.setCountryId(inOrder.getCountryId());
		profile.setGender(inOrder.getGender());
		profile.setAccountNumber(inOrder.getAccountNumber());
		profile.setIsBillProfile(true);
		profile.setIsShipProfile(true);
		profile.setDPSProfileId(inOrder.getDPSProfileId());
		
		return profile;
	}
	
	/**
	 * Copies type, holder name, expiry and number and security code from the request; the card id
	 * stays unset on this path.
	 */
	public CreditCard convertRequestCreditCard(com.zalvedex.commerce.order.service.skeleton.OrderServiceRequest inOrder){
		CreditCard creditCard = new CreditCard();
		
		creditCard.setCreditCardTypeId(inOrder.getCreditCardTypeId());
		creditCard.setNameOnCard(inOrder.getNameOnCard());
		creditCard.setExpMonth(inOrder.getExpMonth());
		creditCard.setExpYear(inOrder.getExpYear());
		creditCard.setCardNumber(inOrder.getCardNumber());
		creditCard.setSecurityCode(inOrder.getSecurityCode());
		
		return creditCard;
	}
	
	/**
	 * Same mapping as convertRequestOrderItemGroup but reading a SimpleOrder; newOrder must
	 * already hold payment info with a billing profile, which convertOrder(SimpleOrder) ensures by
	 * setting it first.
	 */
	public OrderItemGroup convertSimpleOrderItemGroup(com.zalvedex.commerce.order.service.skeleton.SimpleOrder inOrder, Order newOrder){
		OrderItemGroup orderItemGroup = new OrderItemGroup();
		OrderItem orderItem = new OrderItem();
	
		orderItem.setPromoKey(inOrder.getPromoKey());
		orderItem.setOracleId(inOrder.getOracleId());
		orderItem.setProductId(inOrder.getProductId());
		orderItem.setStatusId(inOrder.getStatusId());
		orderItem.setQuantity(inOrder.getQuantity());
		orderItem.setSubmittedPrice(inOrder.getSubmittedPrice());
		orderItem.setIsRenewal(inOrder.getIsRenewal());
		orderItem.setSubmittedProductTypeId(inOrder.getSubmittedProductTypeId());
		orderItem.setSubmittedTerm(inOrder.getSubmittedTerm());
		orderItem.setSpecialInstructionCode(inOrder.getSpecialInstructionCode());
		orderItem.setSubmittedInstallmentPlanId(inOrder.getSubmittedInstallmentPlanId());
		orderItem.setSubmittedShippingPrice(inOrder.getSubmittedShippingPrice());

		orderItemGroup.addOrderItem(orderItem);
		// Ships to the billing profile from convertSimpleProfile, whose bill and ship flags come
		// from the SimpleOrder rather than being forced to true.
		orderItemGroup.setShippingProfile(newOrder.getPaymentInfo().getBillingProfile());
		
		return orderItemGroup;
	}
	
	/**
	 * Differs from convertRequestPaymentInfo only in also copying the authorization code; no
	 * authorization date or EBT info is set.
	 */
	public PaymentInfo convertSimplePaymentInfo(com.zalvedex.commerce.order.service.skeleton.SimpleOrder inOrder){
		PaymentInfo  paymentInfo = new PaymentInfo();
		
		paymentInfo.setPaymentId(inOrder.getPaymentId());
		paymentInfo.setPaymentTypeId(inOrder.getPaymentTypeId());
		paymentInfo.setPayStatusId(inOrder.getPayStatusId());
		paymentInfo.setAmount(inOrder.getAmount());
		paymentInfo.setAuthorizingAgentId(inOrder.getAuthorizingAgentId());
		paymentInfo.setAuthorizationCode(inOrder.getAuthorizationCode());
		paymentInfo.setBillingProfile(this.convertSimpleProfile(inOrder));
		paymentInfo.setCreditCard(this.convertSimpleCreditCard(inOrder));

		return paymentInfo;
	}
	
	/**
	 * Unlike convertRequestProfile, the bill and ship flags are taken from the SimpleOrder instead
	 * of being fixed to true, so the profile reused as the group's shipping profile carries
	 * whatever flags the caller sent.
	 */
	public Profile convertSimpleProfile(com.zalvedex.commerce.order.service.skeleton.SimpleOrder inOrder){
		Profile profile = new Profile();
		
		profile.setPrefix(inOrder.getPrefix());
		profile.setFirstName(inOrder.getFirstName());
		profile.setMiddleName(inOrder.getMiddleName());
		profile.setLastName(inOrder.getLastName());
		profile.setSuffix(inOrder.getSuffix());
		profile.setAddress1(inOrder.getAddress1());
		profile.setAddress2(inOrder.getAddress2());
		profile.setAddress3(inOrder.getAddress3());
		profile.setAddress4(inOrder.getAddress4());
		profile.setCity(inOrder.getCity());
		profile.setState(inOrder.getState());
		profile.setPostalCode(inOrder.getPostalCode());
		profile.setPhone(inOrder.getPhone());
		profile.setPhoneExt(inOrder.getPhoneExt());
		profile.setFaxNumber(inOrder.getFaxNumber());
		profile.setProvince(inOrder.getProvince());
		profile.setEmail(inOrder.getEmail());
		profile.setEmailOptOut(inOrder.getEmailOptOut(), true);
		profile.setCountry(inOrder.getCountry());
		profile.setCountryId(inOrder.getCountryId());
		profile.setGender(inOrder.getGender());
		profile.setAccountNumber(inOrder.getAccountNumber());
		profile.setIsBillProfile(inOrder.getIsBillProfile());
		profile.setIsShipProfile(inOrder.getIsShipProfile());
		profile.setDPSProfileId(inOrder.getDPSProfileId());
		
		return profile;
	}
	
	/**
	 * Copies the same card fields as convertRequestCreditCard; the card id again stays unset.
	 */
	public CreditCard convertSimpleCreditCard(com.zalvedex.commerce.order.service.skeleton.SimpleOrder inOrder){
		CreditCard creditCard = new CreditCard();
		
		creditCard.setCreditCardTypeId(inOrder.getCreditCardTypeId());
		creditCard.setNameOnCard(inOrder.getNameOnCard());
		creditCard.setExpMonth(inOrder.getExpMonth());
		creditCard.setExpYear(inOrder.getExpYear());
		creditCard.setCardNumber(inOrder.getCardNumber());
		creditCard.setSecurityCode(inOrder.getSecurityCode());
		
		return creditCard;
	}
	
	/**
	 * Builds an Order from a flat SimpleOrder, field for field like convertRequestOrder; billing
	 * is again forced to be shipping, and payment info is set before the item group because the
	 * group reads the billing profile from newOrder.
	 */
	public Order convertOrder(com.zalvedex.commerce.order.service.skeleton.SimpleOrder inOrder) {

		Order newOrder = new Order();
		newOrder.setBillingIsShipping(true);
		newOrder.setClientIPAddress(inOrder.getClientIPAddress());
		newOrder.setComments(inOrder.getComments());
		newOrder.setDivisionId(inOrder.getDivisionId());
		newOrder.setFulfillmentChannelId(inOrder.getFulfillmentChannelId());
		newOrder.setLastErrorCode(inOrder.getLastErrorCode());
		newOrder.setMerchantMessage(inOrder.getMerchantMessage());
		newOrder.setOfferPackageId(inOrder.getOfferPackageId());
		newOrder.setOrderAmount(inOrder.getOrderAmount());
		newOrder.setOrderCalculationMethodId(inOrder.getOrderCalculationMethodId());
		newOrder.setOrderId(inOrder.getOrderId());
		newOrder.setOrderStatus(inOrder.getOrderStatus());
		newOrder.setOrderType(inOrder.getOrderType());
		newOrder.setPipelineStepId(inOrder.getPipelineStepId());
		newOrder.setSourceOrderId(inOrder.getSourceOrderId());
		newOrder.setTrackingId(inOrder.getTrackingId());
		// Must precede the group conversion on the next line, which reads this payment info's
		// billing profile.
		newOrder.setPaymentInfo(this.convertSimplePaymentInfo(inOrder));
		newOrder.addOrderItemGroup(this.convertSimpleOrderItemGroup(inOrder, newOrder));
		// SimpleOrder supplies no return data here either, so an empty ReturnInfo is attached.
		newOrder.setReturnInfo(new ReturnInfo());
		
		return newOrder;
	}
	
	/*
	 * CONVERT SKELETON.ORDER TO SERVICE.ORDER
	 */
	public Order convertOrder(com.zalvedex.commerce.order.service.skeleton.Order inOrder) {
		// Maps a nested skeleton Order. Unlike the flat paths, billingIsShipping and the shipping
		// profile id come from the input, every group and item is copied, and each absent child
		// becomes an empty internal object.
		Order newOrder = new Order();
		newOrder.setBillingIsShipping(inOrder.isBillingIsShipping());
		newOrder.setClientIPAddress(inOrder.getClientIPAddress());
		newOrder.setComments(inOrder.getComments());
		// Create and modify dates are optional; getTime() is only called on a non-null date, and a
		// null date leaves the target's date unset.
		if (inOrder.getCreateDate() != null) {
			newOrder.setCreateDate(inOrder.getCreateDate().getTime());
		}
		newOrder.setDivisionId(inOrder.getDivisionId());
		newOrder.setFulfillmentChannelId(inOrder.getFulfillmentChannelId());
		newOrder.setLastErrorCode(inOrder.getLastErrorCode());
		newOrder.setMerchantMessage(inOrder.getMerchantMessage());
		if (inOrder.getModifyDate() != null) {
			newOrder.setModifyDate(inOrder.getModifyDate().getTime());
		}
		newOrder.setOfferPackageId(inOrder.getOfferPackageId());
		newOrder.setOrderAmount(inOrder.getOrderAmount());
		newOrder.setOrderCalculationMethodId(inOrder.getOrderCalculationMethodId());
		newOrder.setOrderId(inOrder.getOrderId());
		newOrder.setOrderStatus(inOrder.getOrderStatus());
		newOrder.setOrderType(inOrder.getOrderType());
		newOrder.setPipelineStepId(inOrder.getPipelineStepId());
		newOrder.setShippingProfileId(inOrder.getShippingProfileId());
		newOrder.setSourceOrderId(inOrder.getSourceOrderId());
		newOrder.setTrackingId(inOrder.getTrackingId());
		// Each group's shipping profile is taken from the input group, not from the payment info,
		// so this call does not depend on payment info being set first.
		convertOrderItemGroups(newOrder, inOrder);
		convertPaymentInfo(newOrder, inOrder);
		// A null input return info still yields an empty ReturnInfo, so a non-null ReturnInfo is
		// passed in every case.
		newOrder.setReturnInfo(convertReturnInfo(inOrder.getReturnInfo()));
		
		return newOrder;
	}
	
	/**
	 * Converts each input group in array order and adds it to newOrder. A null array explicitly
	 * sets the groups to null, while an empty array adds nothing and leaves the order's groups as
	 * they were. Example: an array of two groups holding three and zero items yields two added
	 * groups, the first with three items and the second with none.
	 */
	public void convertOrderItemGroups(Order newOrder, com.zalvedex.commerce.order.service.skeleton.Order inOrder) {
		com.zalvedex.commerce.order.service.skeleton.OrderItemGroup[] groups = inOrder.getOrderItemGroups();
		
		if (groups != null) {
			for (int i=0; i < groups.length; i++) {
				OrderItemGroup newGroup = convertOrderItemGroup(groups[i]);
				newOrder.addOrderItemGroup(newGroup);
			}
		}
		else {
			// The cast types the null as an OrderItemGroup array, so the call resolves to the
			// array-taking setter.
			newOrder.setOrderItemGroups((OrderItemGroup[])null);
		}
	}
	
	/**
	 * Copies group id, order id, ship status and shipping method, converts the shipping profile
	 * (an absent one becomes an empty Profile), then appends the items. The input group itself
	 * must be non-null, since its getters are called directly.
	 */
	public OrderItemGroup convertOrderItemGroup(com.zalvedex.commerce.order.service.skeleton.OrderItemGroup inGroup) {
		OrderItemGroup newOrderItemGroup = new OrderItemGroup();
		
		newOrderItemGroup.setGroupId(inGroup.getGroupId());
		newOrderItemGroup.setOrderId(inGroup.getOrderId());
		newOrderItemGroup.setShipStatus(inGroup.getShipStatus());
		newOrderItemGroup.setShippingMethodId(inGroup.getShippingMethodId());
		newOrderItemGroup.setShippingProfile(convertProfile(inGroup.getShippingProfile()));
		convertOrderItems(newOrderItemGroup, inGroup);
		
		return newOrderItemGroup;
	}
	
	/**
	 * Appends each converted item in array order; a null item array leaves the group without items
	 * and, unlike the group array, sets nothing to null.
	 */
	public void convertOrderItems(OrderItemGroup newGroup, com.zalvedex.commerce.order.service.skeleton.OrderItemGroup inGroup) {
		com.zalvedex.commerce.order.service.skeleton.OrderItem[] orderItems = inGroup.getOrderItems();
		if (orderItems != null) {
			for (int i=0; i < orderItems.length; i++) {
				newGroup.addOrderItem(convertOrderItem(orderItems[i]));
			}
		}
	}
	
	/**
	 * Copies item fields one to one, including group id, item list number and order id, which the
	 * flat paths never set.
	 */
	public OrderItem convertOrderItem(com.zalvedex.commerce.order.service.skeleton.OrderItem inItem) {
		OrderItem orderItem = new OrderItem();
		
		orderItem.setGroupId(inItem.getGroupId());
		orderItem.setItemListNumber(inItem.getItemListNumber());
		orderItem.setPromoKey(inItem.getPromoKey());
		orderItem.setOracleId(inItem.getOracleId());
		orderItem.setProductId(inItem.getProductId());
		orderItem.setStatusId(inItem.getStatusId());
		orderItem.setQuantity(inItem.getQuantity());
		orderItem.setSubmittedPrice(inItem.getSubmittedPrice());
		orderItem.setIsRenewal(inItem.getIsRenewal());
		orderItem.setSubmittedProductTypeId(inItem.getSubmittedProductTypeId());
		orderItem.setSubmittedTerm(inItem.getSubmittedTerm());
		orderItem.setSpecialInstructionCode(inItem.getSpecialInstructionCode());
		orderItem.setSubmittedInstallmentPlanId(inItem.getSubmittedInstallmentPlanId());
		orderItem.setSubmittedShippingPrice(inItem.getSubmittedShippingPrice());
		orderItem.setOrderId(inItem.getOrderId());
		
		return orderItem;
	}
	
	/**
	 * Returns a new ReturnInfo in every case; a null input yields one with order id and reason
	 * code unset.
	 */
	public ReturnInfo convertReturnInfo(com.zalvedex.commerce.order.service.skeleton.ReturnInfo inInfo) {
		ReturnInfo returnInfo = new ReturnInfo();
		if (inInfo != null) {
			returnInfo.setOrderId(inInfo.getOrderId());
			returnInfo.setReasonCode(inInfo.getReasonCode());
		}
		return returnInfo;
	}
	
	/**
	 * Sets newOrder's payment info to a fresh PaymentInfo in every case; when the input has none,
	 * the attached object carries no fields and no billing profile, card or EBT info. Otherwise
	 * each nested part passes through its own null-tolerant converter, so a present payment info
	 * gets non-null billing profile, credit card and EBT objects, empty where the input lacks
	 * them.
	 */
	public void convertPaymentInfo(Order newOrder, com.zalvedex.commerce.order.service.skeleton.Order inOrder) {
		PaymentInfo paymentInfo = new PaymentInfo();
		com.zalvedex.commerce.order.service.skeleton.PaymentInfo inInfo = inOrder.getPaymentInfo();
		
		if (inInfo != null) {
			paymentInfo.setPaymentId(inInfo.getPaymentId());
			paymentInfo.setPaymentTypeId(inInfo.getPaymentTypeId());
			paymentInfo.setPayStatusId(inInfo.getPayStatusId());
			paymentInfo.setAmount(inInfo.getAmount());
			paymentInfo.setAuthorizingAgentId(inInfo.getAuthorizingAgentId());
			paymentInfo.setAuthorizationCode(inInfo.getAuthorizationCode());
			// The authorization date is optional and is copied only when non-null, so getTime() is
			// never called on a missing date.
			if (inInfo.getAuthorizationDate() != null) {
				paymentInfo.setAuthorizationDate(inInfo.getAuthorizationDate().getTime());
			}
			paymentInfo.setBillingProfile(convertProfile(inInfo.getBillingProfile()));
			paymentInfo.setCreditCard(convertCreditCard(inInfo.getCreditCard()));
			paymentInfo.setEBTInfo(convertEBTInfo(inInfo.getEbtInfo()));
		}
		
		newOrder.setPaymentInfo(paymentInfo);
	}
	
	/**
	 * Returns an empty Profile for a null input. Unlike the flat converters, it copies the profile
	 * id, birthday and create date, and takes both bill and ship flags from the input.
	 */
	public Profile convertProfile(com.zalvedex.commerce.order.service.skeleton.Profile inProfile) {
		Profile profile = new Profile();
		
		if (inProfile != null) {
			profile.setProfileId(inProfile.getProfileId());
			profile.setPrefix(inProfile.getPrefix());
			profile.setFirstName(inProfile.getFirstName());
			profile.setMiddleName(inProfile.getMiddleName());
			profile.setLastName(inProfile.getLastName());
			profile.setSuffix(inProfile.getSuffix());
			profile.setAddress1(inProfile.getAddress1());
			profile.setAddress2(inProfile.getAddress2());
			profile.setAddress3(inProfile.getAddress3());
			profile.setAddress4(inProfile.getAddress4());
			profile.setCity(inProfile.getCity());
			profile.setState(inProfile.getState());
			profile.setPostalCode(inProfile.getPostalCode());
			profile.setPhone(inProfile.getPhone());
			profile.setPhoneExt(inProfile.getPhoneExt());
			profile.setFaxNumber(inProfile.getFaxNumber());
			profile.setProvince(inProfile.getProvince());
			profile.setEmail(inProfile.getEmail());
			profile.setEmailOptOut(inProfile.getEmailOptOut());
			profile.setCountry(inProfile.getCountry());
			profile.setCountryId(inProfile.getCountryId());
			profile.setGender(inProfile.getGender());
			// Birthday and create date use the same null guard as the order and authorization
			// dates.
			if (inProfile.getBirthDay() != null) {
				profile.setBirthDay(inProfile.getBirthDay().getTime());
			}
			profile.setAccountNumber(inProfile.getAccountNumber());
			profile.setIsBillProfile(inProfile.getIsBillProfile());
			profile.setIsShipProfile(inProfile.getIsShipProfile());
			profile.setDPSProfileId(inProfile.getDPSProfileId());
			if (inProfile.getCreateDate() != null) {
				profile.setCreateDate(inProfile.getCreateDate().getTime());
			}
		}
		
		return profile;
	}
	
	/**
	 * Returns an empty CreditCard for a null input; otherwise it copies the card id along with the
	 * fields the flat paths copy.
	 */
	public CreditCard convertCreditCard(com.zalvedex.commerce.order.service.skeleton.CreditCard inCard) {
		CreditCard creditCard = new CreditCard();
		
		if (inCard != null) {
			creditCard.setCreditCardId(inCard.getCreditCardId());
			creditCard.setCreditCardTypeId(inCard.getCreditCardTypeId());
			creditCard.setNameOnCard(inCard.getNameOnCard());
			creditCard.setExpMonth(inCard.getExpMonth());
			creditCard.setExpYear(inCard.getExpYear());
			creditCard.setCardNumber(inCard.getCardNumber());
			creditCard.setSecurityCode(inCard.getSecurityCode());
		}
		
		return creditCard;
	}
	
	/**
	 * Returns an empty EBTInfo for a null input; otherwise it copies its id, country code and bank
	 * account details field by field.
	 */
	public EBTInfo convertEBTInfo(com.zalvedex.commerce.order.service.skeleton.EBTInfo inInfo) {
		EBTInfo ebtInfo = new EBTInfo();
		
		if (inInfo != null) {
			ebtInfo.setEBTInfoId(inInfo.getEBTInfoId());
			ebtInfo.setCountryCode(inInfo.getCountryCode());
			ebtInfo.setBankAccountName(inInfo.getBankAccountName());
			ebtInfo.setBankAccountNumber(inInfo.getBankAccountNumber());
			ebtInfo.setBankName(inInfo.getBankName());
			ebtInfo.setBankLocation(inInfo.getBankLocation());
			ebtInfo.setBankCode(inInfo.getBankCode());
		}
		
		return ebtInfo;
	}
	
	
	/*
	 * CONVERT STUBS.ORDER TO SERVICE.ORDER
	 */
	public Order convertOrder(com.zalvedex.commerce.order.service.stubs.Order inOrder) {
		// Mirrors the skeleton conversion field for field for the stubs package types; the calls
		// below resolve to the stubs overloads because inOrder is declared as stubs.Order. The two
		// families share no code, so a mapping change has to be made in both to keep them
		// producing the same fields.
		Order newOrder = new Order();
		
		newOrder.setBillingIsShipping(inOrder.isBillingIsShipping());
		newOrder.setClientIPAddress(inOrder.getClientIPAddress());
		newOrder.setComments(inOrder.getComments());
		if (inOrder.getCreateDate() != null) {
			newOrder.setCreateDate(inOrder.getCreateDate().getTime());
		}
		newOrder.setDivisionId(inOrder.getDivisionId());
		newOrder.setFulfillmentChannelId(inOrder.getFulfillmentChannelId());
		newOrder.setLastErrorCode(inOrder.getLastErrorCode());
		newOrder.setMerchantMessage(inOrder.getMerchantMessage());
		if (inOrder.getModifyDate() != null) {
			newOrder.setModifyDate(inOrder.getModifyDate().getTime());
		}
		newOrder.setOfferPackageId(inOrder.getOfferPackageId());
		newOrder.setOrderAmount(inOrder.getOrderAmount());
		newOrder.setOrderCalculationMethodId(inOrder.getOrderCalculationMethodId());
		newOrder.setOrderId(inOrder.getOrderId());
		newOrder.setOrderStatus(inOrder.getOrderStatus());
		newOrder.setOrderType(inOrder.getOrderType());
		newOrder.setPipelineStepId(inOrder.getPipelineStepId());
		newOrder.setShippingProfileId(inOrder.getShippingProfileId());
		newOrder.setSourceOrderId(inOrder.getSourceOrderId());
		newOrder.setTrackingId(inOrder.getTrackingId());
		// Resolves to the stubs overload of convertOrderItemGroups, chosen at compile time from
		// the declared type of inOrder.
		convertOrderItemGroups(newOrder, inOrder);
		convertPaymentInfo(newOrder, inOrder);
		newOrder.setReturnInfo(convertReturnInfo(inOrder.getReturnInfo()));
		
		return newOrder;
	}
	
	/**
	 * Same rules as the skeleton version: a null array sets the groups to null, and an empty array
	 * adds none.
	 */
	public void convertOrderItemGroups(Order newOrder, com.zalvedex.commerce.order.service.stubs.Order inOrder) {
		com.zalvedex.commerce.order.service.stubs.OrderItemGroup[] groups = inOrder.getOrderItemGroups();
		
		if (groups != null) {
			for (int i=0; i < groups.length; i++) {
				OrderItemGroup newGroup = convertOrderItemGroup(groups[i]);
				newOrder.addOrderItemGroup(newGroup);
			}
		}
		else {
			newOrder.setOrderItemGroups((OrderItemGroup[])null);
		}
	}
	
	/**
	 * Stubs counterpart of the skeleton group converter; the input group must be non-null, and an
	 * absent shipping profile becomes an empty Profile.
	 */
	public OrderItemGroup convertOrderItemGroup(com.zalvedex.commerce.order.service.stubs.OrderItemGroup inGroup) {
		OrderItemGroup newOrderItemGroup = new OrderItemGroup();
		
		newOrderItemGroup.setGroupId(inGroup.getGroupId());
		newOrderItemGroup.setOrderId(inGroup.getOrderId());
		newOrderItemGroup.setShipStatus(inGroup.getShipStatus());
		newOrderItemGroup.setShippingMethodId(inGroup.getShippingMethodId());
		newOrderItemGroup.setShippingProfile(convertProfile(inGroup.getShippingProfile()));
		convertOrderItems(newOrderItemGroup, inGroup);
		
		return newOrderItemGroup;
	}
	
	/**
	 * Appends converted items in array order; a null item array adds nothing.
	 */
	public void convertOrderItems(OrderItemGroup newGroup, com.zalvedex.commerce.order.service.stubs.OrderItemGroup inGroup) {
		com.zalvedex.commerce.order.service.stubs.OrderItem[] orderItems = inGroup.getOrderItems();
		
		if (orderItems != null) {
			for (int i=0; i < orderItems.length; i++) {
				newGroup.addOrderItem(convertOrderItem(orderItems[i]));
			}
		}
	}
	
	/**
	 * Copies the same fields as the skeleton item converter, including group id, item list number
	 * and order id.
	 */
	public OrderItem convertOrderItem(com.zalvedex.commerce.order.service.stubs.OrderItem inItem) {
		OrderItem orderItem = new OrderItem();
		
		orderItem.setGroupId(inItem.getGroupId());
		orderItem.setItemListNumber(inItem.getItemListNumber());
		orderItem.setPromoKey(inItem.getPromoKey());
		orderItem.setOracleId(inItem.getOracleId());
		orderItem.setProductId(inItem.getProductId());
		orderItem.setStatusId(inItem.getStatusId());
		orderItem.setQuantity(inItem.getQuantity());
		orderItem.setSubmittedPrice(inItem.getSubmittedPrice());
		orderItem.setIsRenewal(inItem.getIsRenewal());
		orderItem.setSubmittedProductTypeId(inItem.getSubmittedProductTypeId());
		orderItem.setSubmittedTerm(inItem.getSubmittedTerm());
		orderItem.setSpecialInstructionCode(inItem.getSpecialInstructionCode());
		orderItem.setSubmittedInstallmentPlanId(inItem.getSubmittedInstallmentPlanId());
		orderItem.setSubmittedShippingPrice(inItem.getSubmittedShippingPrice());
		orderItem.setOrderId(inItem.getOrderId());
		
		return orderItem;
	}
	
	/**
	 * Returns a new ReturnInfo for every input; a null input leaves order id and reason code
	 * unset.
	 */
	public ReturnInfo convertReturnInfo(com.zalvedex.commerce.order.service.stubs.ReturnInfo inInfo) {
		ReturnInfo returnInfo = new ReturnInfo();
		if (inInfo != null) {
			returnInfo.setOrderId(inInfo.getOrderId());
			returnInfo.setReasonCode(inInfo.getReasonCode());
		}
		return returnInfo;
	}
	
	/**
	 * Always attaches a fresh PaymentInfo to newOrder; the nested parts are filled only when the
	 * stubs payment info is present.
	 */
	public void convertPaymentInfo(Order newOrder, com.zalvedex.commerce.order.service.stubs.Order inOrder) {
		PaymentInfo paymentInfo = new PaymentInfo();
		com.zalvedex.commerce.order.service.stubs.PaymentInfo inInfo = inOrder.getPaymentInfo();
		
		if (inInfo != null) {
			paymentInfo.setPaymentId(inInfo.getPaymentId());
			paymentInfo.setPaymentTypeId(inInfo.getPaymentTypeId());
			paymentInfo.setPayStatusId(inInfo.getPayStatusId());
			paymentInfo.setAmount(inInfo.getAmount());
			paymentInfo.setAuthorizingAgentId(inInfo.getAuthorizingAgentId());
			paymentInfo.setAuthorizationCode(inInfo.getAuthorizationCode());
			if (inInfo.getAuthorizationDate() != null) {
				paymentInfo.setAuthorizationDate(inInfo.getAuthorizationDate().getTime());
			}
			paymentInfo.setBillingProfile(convertProfile(inInfo.getBillingProfile()));
			paymentInfo.setCreditCard(convertCreditCard(inInfo.getCreditCard()));
			paymentInfo.setEBTInfo(convertEBTInfo(inInfo.getEbtInfo()));
		}
		
		newOrder.setPaymentInfo(paymentInfo);
	}
	
	/**
	 * Returns an empty Profile for a null input; the optional birthday and create date are copied
	 * only when non-null.
	 */
	public Profile convertProfile(com.zalvedex.commerce.order.service.stubs.Profile inProfile) {
		Profile profile = new Profile();
		
		if (inProfile != null) {
			profile.setProfileId(inProfile.getProfileId());
			profile.setPrefix(inProfile.getPrefix());
			profile.setFirstName(inProfile.getFirstName());
			profile.setMiddleName(inProfile.getMiddleName());
			profile.setLastName(inProfile.getLastName());
			profile.setSuffix(inProfile.getSuffix());
			profile.setAddress1(inProfile.getAddress1());
			profile.setAddress2(inProfile.getAddress2());
			profile.setAddress3(inProfile.getAddress3());
			profile.setAddress4(inProfile.getAddress4());
			profile.setCity(inProfile.getCity());
			profile.setState(inProfile.getState());
			profile.setPostalCode(inProfile.getPostalCode());
			profile.setPhone(inProfile.getPhone());
			profile.setPhoneExt(inProfile.getPhoneExt());
			profile.setFaxNumber(inProfile.getFaxNumber());
			profile.setProvince(inProfile.getProvince());
			profile.setEmail(inProfile.getEmail());
			profile.setEmailOptOut(inProfile.getEmailOptOut());
			profile.setCountry(inProfile.getCountry());
			profile.setCountryId(inProfile.getCountryId());
			profile.setGender(inProfile.getGender());
			if (inProfile.getBirthDay() != null) {
				profile.setBirthDay(inProfile.getBirthDay().getTime());
			}
			profile.setAccountNumber(inProfile.getAccountNumber());
			profile.setIsBillProfile(inProfile.getIsBillProfile());
			profile.setIsShipProfile(inProfile.getIsShipProfile());
			profile.setDPSProfileId(inProfile.getDPSProfileId());
			if (inProfile.getCreateDate() != null) {
				profile.setCreateDate(inProfile.getCreateDate().getTime());
			}
		}
		
		return profile;
	}
	
	/**
	 * Returns an empty CreditCard for a null input, including the card id otherwise.
	 */
	public CreditCard convertCreditCard(com.zalvedex.commerce.order.service.stubs.CreditCard inCard) {
		CreditCard creditCard = new CreditCard();
		
		if (inCard != null) {
			creditCard.setCreditCardId(inCard.getCreditCardId());
			creditCard.setCreditCardTypeId(inCard.getCreditCardTypeId());
			creditCard.setNameOnCard(inCard.getNameOnCard());
			creditCard.setExpMonth(inCard.getExpMonth());
			creditCard.setExpYear(inCard.getExpYear());
			creditCard.setCardNumber(inCard.getCardNumber());
			creditCard.setSecurityCode(inCard.getSecurityCode());
		}
		
		return creditCard;
	}
	
	/**
	 * Returns an empty EBTInfo for a null input; otherwise copies its id, country code and bank
	 * details.
	 */
	public EBTInfo convertEBTInfo(com.zalvedex.commerce.order.service.stubs.EBTInfo inInfo) {
		EBTInfo ebtInfo = new EBTInfo();
		
		if (inInfo != null) {
			ebtInfo.setEBTInfoId(inInfo.getEBTInfoId());
			ebtInfo.setCountryCode(inInfo.getCountryCode());
			ebtInfo.setBankAccountName(inInfo.getBankAccountName());
			ebtInfo.setBankAccountNumber(inInfo.getBankAccountNumber());
			ebtInfo.setBankName(inInfo.getBankName());
			ebtInfo.setBankLocation(inInfo.getBankLocation());
			ebtInfo.setBankCode(inInfo.getBankCode());
		}
		
		return ebtInfo;
	}
	
	/**
	 * Builds a small skeleton order by hand and runs it through convertOrder; the returned Order
	 * is discarded, so the run only shows whether the conversion completes without an exception.
	 */
	public static void main(String args[]){
		com.zalvedex.commerce.order.service.skeleton.Order inOrder = new com.zalvedex.commerce.order.service.skeleton.Order();
		OrderServiceUtils osu = new OrderServiceUtils();
		inOrder.setOrderId(new Integer(1));
		com.zalvedex.commerce.order.service.skeleton.PaymentInfo  paymentInfo = new com.zalvedex.commerce.order.service.skeleton.PaymentInfo();
		com.zalvedex.commerce.order.service.skeleton.Profile profile = new com.zalvedex.commerce.order.service.skeleton.Profile();
		com.zalvedex.commerce.order.service.skeleton.Profile profile1 = new com.zalvedex.commerce.order.service.skeleton.Profile();
		inOrder.setPaymentInfo(paymentInfo);
		// This first name is replaced further down by another setFirstName call on the same
		// profile, so the converted billing profile carries the later value.
		profile.setFirstName("Sample");
		paymentInfo.setBillingProfile(profile);
		
		com.zalvedex.commerce.order.service.skeleton.OrderItem orderItem = new com.zalvedex.commerce.order.service.skeleton.OrderItem();
		com.zalvedex.commerce.order.service.skeleton.OrderItemGroup oig = new com.zalvedex.commerce.order.service.skeleton.OrderItemGroup();
		com.zalvedex.commerce.order.service.skeleton.OrderItemGroup[] groups = new com.zalvedex.commerce.order.service.skeleton.OrderItemGroup[1];
		com.zalvedex.commerce.order.service.skeleton.OrderItem[] orderItems = new com.zalvedex.commerce.order.service.skeleton.OrderItem[1];
		com.zalvedex.commerce.order.service.skeleton.CreditCard creditCard = new com.zalvedex.commerce.order.service.skeleton.CreditCard();
		com.zalvedex.commerce.order.service.skeleton.EBTInfo ebtInfo = new com.zalvedex.commerce.order.service.skeleton.EBTInfo();
		com.zalvedex.commerce.order.service.skeleton.ReturnInfo returnInfo = new com.zalvedex.commerce.order.service.skeleton.ReturnInfo();
		

		// One group holding one item: the converted order ends with one OrderItemGroup whose
		// single OrderItem has submitted price 5.95.
		orderItems[0] = orderItem;
		orderItem.setSubmittedPrice(new Double(5.95));
		inOrder.setFulfillmentChannelId(-1);
		inOrder.setOrderStatus(new Integer(-1));
		// Copied as is by the skeleton converter, unlike the flat paths, which force true.
		inOrder.setBillingIsShipping(false);
		paymentInfo.setPayStatusId(1);
		inOrder.setReturnInfo(returnInfo);
		paymentInfo.setEBTInfo(ebtInfo);
		paymentInfo.setCreditCard(creditCard);
		creditCard.setNameOnCard("xyz");
		paymentInfo.setCreditCard(creditCard);
		profile.setFirstName("xyzServiceTest1");
		profile.setLastName("xyzServiceTest1");
		profile.setAddress1("xyzServiceTest1");
		profile.setCity("xyzServiceTest1");
		profile.setPostalCode("xyzServiceTest1");
		profile1.setFirstName("xyzServiceTest1");
		profile1.setLastName("xyzServiceTest1");
		profile1.setAddress1("xyzServiceTest1");
		profile1.setCity("xyzServiceTest1");
		profile1.setPostalCode("xyzServiceTest1");
		oig.setOrderItems(orderItems);
		groups[0] = oig; 
		// profile1 becomes the group's shipping profile; convertProfile builds a new Profile on
		// each call, so the converted shipping and billing profiles are separate objects.
		oig.setShippingProfile(profile1);
		inOrder.setOrderItemGroups(groups);
		// The declared type skeleton.Order selects the skeleton overload; tracing the setup gives
		// order id 1, billingIsShipping false, fulfillment channel -1, order status -1, pay status
		// 1, one group with one item priced 5.95, and ReturnInfo and EBTInfo converted from inputs
		// on which no field was set.
		osu.convertOrder(inOrder);
	}
}
