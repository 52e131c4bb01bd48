/*
 * Defines a marketing attribute by id, value type and name, with equality and hashing keyed on the
 * id only.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class MarketingAttribute implements Serializable {

	private int MarketingAttributeId;
	private ValueType valueType;
	private String marketingAttributeName;

	public int getMarketingAttributeId() {
		return MarketingAttributeId;
	}

	public void setMarketingAttributeId(int marketingAttributeId) {
		MarketingAttributeId = marketingAttributeId;
	}

	public ValueType getValueType() {
		return valueType;
	}

	public void setValueType(ValueType valueType) {
		this.valueType = valueType;
	}

	public String getMarketingAttributeName() {
		return marketingAttributeName;
	}

	public void setMarketingAttributeName(String value) {
		marketingAttributeName = value;
	}

	/**
	 * Two attributes are equal when their ids match, and name and value type are ignored.
	 */
	public boolean equals(Object o){
		if(o == null) {
			return false;
		}
		if (o == this) {
			return true;
		}

		if (!(o instanceof MarketingAttribute)) {
			return false;
		}

		MarketingAttribute ma = (MarketingAttribute)o;
		return (ma.MarketingAttributeId == MarketingAttributeId);
	}

	/**
	 * Uses the id itself as the hash, so id 42 hashes to 42, which stays consistent with equals.
	 */
	public int hashCode(){
		int hash = 0;
		hash = MarketingAttributeId;
		return hash;
	}
}
