/*
 * Plain id and description pair with getters and setters; the id reads 0 and the description null
 * until they are set.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class ValueType implements Serializable {

	private int valueTypeId;
	private String description;

	public int getValueTypeId() {
		return valueTypeId;
	}

	public void setValueTypeId(int valueTypeId) {
		this.valueTypeId = valueTypeId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
