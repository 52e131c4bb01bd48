/*
 * Holds a member profile's card details: the PaymentMethod, card number, name on card, expiry
 * month and year, and an optional address id. clone returns a shallow field-by-field copy.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class PaymentInfo implements Serializable, Cloneable {

	private int paymentInfoId;
	private int memberProfileId;
	/**
	 * An Integer, so it may be null, unlike the int ids beside it; unbox it only after a null
	 * check.
	 */
	private Integer addressId;
	private PaymentMethod paymentMethod;
	private String cardNumber;
	private String nameOnCard;
	/**
	 * Stored as given with no range check, so a month outside 1 to 12 is kept unchanged.
	 */
	private int expiryMonth;
	private int expiryYear;

	public int getPaymentInfoId() {
		return paymentInfoId;
	}

	public void setPaymentInfoId(int paymentInfoId) {
		this.paymentInfoId = paymentInfoId;
	}

	public int getMemberProfileId() {
		return memberProfileId;
	}

	public void setMemberProfileId(int memberProfileId) {
		this.memberProfileId = memberProfileId;
	}

	public Integer getAddressId() {
		return addressId;
	}

	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}

	public PaymentMethod getPaymentMethod() {
		return paymentMethod;
	}

	public void setPaymentMethod(PaymentMethod paymentMethod) {
		this.paymentMethod = paymentMethod;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getNameOnCard() {
		return nameOnCard;
	}

	public void setNameOnCard(String nameOnCard) {
		this.nameOnCard = nameOnCard;
	}

	public int getExpiryMonth() {
		return expiryMonth;
	}

	public void setExpiryMonth(int expiryMonth) {
		this.expiryMonth = expiryMonth;
	}

	public int getExpiryYear() {
		return expiryYear;
	}

	public void setExpiryYear(int expiryYear) {
		this.expiryYear = expiryYear;
	}

	/**
	 * Object.clone copies each field, so the copy shares the same PaymentMethod object, and a
	 * change made through one instance's PaymentMethod shows in the other. Because the class
	 * implements Cloneable, the catch branch is not reached.
	 */
	public Object clone() {
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.getMessage());
		}
	}
}
