package com.torteza.commerce.billing;

import java.util.ArrayList;
import java.util.Date;

/**
 * Holds one billing plan's descriptive text, audit names and dates, and an ordered list of its
 * segments. The segment list is created on the first add, and getBillingPlanSegments returns a
 * fresh array. Reordering or replacing entries in that array does not change the plan.
 */
public class BillingPlan {
	Integer planId;
	String planName;
	String planDescription;
	String displayValue;
	String createdBy;
	String modifiedBy;

	Date createDate;
	Date modifyDate;

	ArrayList billingPlanSegments;

	public Integer getPlanId() {
	    return planId;
	}
	
	public void setPlanId(Integer inPlanId) {
		planId = inPlanId;
	}

	/**
	 * Boxes a primitive id into the same Integer field as the other setter.
	 */
	public void setPlanId(int inPlanId) {
		this.planId = new Integer(inPlanId);
	}

	public String getPlanName() {
		return planName;
	}

	public void setPlanName(String inName) {
		planName = inName;
	}

	public String getPlanDescription() {
		return planDescription;
	}

	public void setPlanDescription(String inDesc) {
		planDescription = inDesc;
	}

	/**
	 * Accessors for displayValue under a different property name, which matters to any code that
	 * maps properties by name.
	 */
	public String getDefaultDisplayValue() {
		return displayValue;
	}

	public void setDefaultDisplayValue(String inDisplay) {
		displayValue = inDisplay;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String inCreated) {
		createdBy = inCreated;
	}

	public String getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(String inModifiedBy) {
		modifiedBy = inModifiedBy;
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

	public BillingPlanSegment[] getBillingPlanSegments() {
		// Returns an empty array, never null, when nothing was added; otherwise a new array in
		// insertion order, so after two adds the first segment is at index 0.
		BillingPlanSegment[] temp = new BillingPlanSegment[0];

		if (billingPlanSegments != null) {
			temp = new BillingPlanSegment[billingPlanSegments.size()];

			for (int i = 0; i < billingPlanSegments.size(); i++) {
				temp[i] = (BillingPlanSegment) billingPlanSegments.get(i);
			}

		}

		return temp;
	}

	public void addBillingPlanSegment(BillingPlanSegment segment) {
		if (billingPlanSegments == null) {
			billingPlanSegments = new ArrayList();
		}
		billingPlanSegments.add(segment);
	}
}
