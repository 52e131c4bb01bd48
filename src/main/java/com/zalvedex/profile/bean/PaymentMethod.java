/*
 * Id and description pair used by PaymentInfo; plain accessors with no checks, and the id reads 0
 * until it is set.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

	private int paymentMethodId;
	private String description;

	public int getPaymentMethodId() {
		return paymentMethodId;
	}

	public void setPaymentMethodId(int paymentMethodId) {
		this.paymentMethodId = paymentMethodId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
