/*
 * Describes a profile attribute by id, name and value type. Equality and the hash code both rest
 * on the id alone.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class Attribute implements Serializable {

	private int attributeId;
	private String name;
	private ValueType valueType;

	public int getAttributeId() {
		return attributeId;
	}

	public void setAttributeId(int attributeId) {
		this.attributeId = attributeId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public boolean equals(Object obj) {
		// Two attributes with the same id are equal even if their names or value types differ.
		// Attributes whose id was never set all have id 0, so they all equal one another.
		return obj instanceof Attribute && ((Attribute) obj).getAttributeId() == attributeId;
	}

	public int hashCode() {
		return attributeId;
	}
}
