/*
 * Names one kind of address by an int id and a description. The class defines no equals, so
 * instances compare by identity.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class AddressType implements Serializable {

	private int addressTypeId;
	private String description;

	public int getAddressTypeId() {
		return addressTypeId;
	}

	public void setAddressTypeId(int addressTypeId) {
		this.addressTypeId = addressTypeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
