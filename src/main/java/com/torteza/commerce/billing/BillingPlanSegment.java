/*
 * Carries one segment of a billing plan: the owning planId, a sequenceNo for its position, the
 * promoKey and oracleId strings, and audit names and dates. Every field except planId is public,
 * so fields can be set directly as well as through the setters.
 */
package com.torteza.commerce.billing;

import java.util.Date;

public class BillingPlanSegment {

	Integer planId;
	public int sequenceNo;
	public String promoKey;
	public String oracleId;
	public Date createDate;
	public Date modifyDate;
	public String createdBy;
	public String modifiedBy;

	
	public Integer getPlanId() {
	    return planId;
	}
	
	public void setPlanId(Integer inPlanId) {
		planId = inPlanId;
	}

	/**
	 * Writes the same planId field as setPlanId(Integer), boxing the int into a new Integer.
	 */
	public void setBillingPlanId(int inPlanId) {
		this.planId = new Integer(inPlanId);
	}

	public int getSequenceNo() {
		return sequenceNo;
	}

	public void setSequenceNo(int inNo) {
		sequenceNo = inNo;
	}

	public String getPromoKey() {
		return promoKey;
	}

	public void setPromoKey(String inKey) {
		promoKey = inKey;
	}

	public String getOracleId() {
		return oracleId;
	}

	public void setOracleId(String inId) {
		oracleId = inId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date inDate) {
		createDate = inDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date inDate) {
		modifyDate = inDate;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String inName) {
		createdBy = inName;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String inName) {
		modifiedBy = inName;
	}

}
