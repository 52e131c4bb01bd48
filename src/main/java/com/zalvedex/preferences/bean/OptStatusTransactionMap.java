package com.zalvedex.preferences.bean;

import java.io.Serializable;
import java.util.Date;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Store map of an opt in transaction
 *
 */
public class OptStatusTransactionMap implements Serializable {

	/** identifier field */
	private String map;
	
	private int optStatusTransactionId;
	
	private Date createDate;
	
	private String countryId;
	
	/**
	 * Boxed so that it can be null when no template is set.
	 */
	private Integer confirmConfirmTemplateId;

	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String toString() {
		return new ToStringBuilder(this).append("map", getMap()).toString();
	}

	/**
	 * Two instances with null maps compare equal, because EqualsBuilder treats two nulls as equal.
	 */
	public boolean equals(Object other) {
		if (!(other instanceof OptStatusTransactionMap)) {
			return false;
		}
		OptStatusTransactionMap castOther = (OptStatusTransactionMap) other;
		return new EqualsBuilder().append(this.getMap(), castOther.getMap())
				.isEquals();
	}

	public int hashCode() {
		return new HashCodeBuilder().append(getMap()).toHashCode();
	}

	/**
	 * @return the map
	 */
	public String getMap() {
		return map;
	}

	/**
	 * @param map
	 *            the map to set
	 */
	public void setMap(String map) {
		this.map = map;
	}

	/**
	 * @return the optStatusTransactionId
	 */
	public int getOptStatusTransactionId() {
		return optStatusTransactionId;
	}

	/**
	 * @param optStatusTransactionId the optStatusTransactionId to set
	 */
	public void setOptStatusTransactionId(int optStatusTransactionId) {
		this.optStatusTransactionId = optStatusTransactionId;
	}

	/**
	 * @return the countryId
	 */
	public String getCountryId() {
		return countryId;
	}

	/**
	 * @param countryId the countryId to set
	 */
	public void setCountryId(String countryId) {
		this.countryId = countryId;
	}

	/**
	 * @return the confirmConfirmTemplateId
	 */
	public Integer getConfirmConfirmTemplateId() {
		return confirmConfirmTemplateId;
	}

	/**
	 * @param confirmConfirmTemplateId the confirmConfirmTemplateId to set
	 */
	public void setConfirmConfirmTemplateId(Integer confirmConfirmTemplateId) {
		this.confirmConfirmTemplateId = confirmConfirmTemplateId;
	}

}
