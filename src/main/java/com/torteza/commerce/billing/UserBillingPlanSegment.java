package com.torteza.commerce.billing;

import java.util.Date;

/**
* Java class which represents a UserBillingPlanSegment
*/
public class UserBillingPlanSegment {

    /**
     * The fields are public, so direct writes bypass the setters, including the userId propagation
     * in UserBillingPlan.
     */
    public String userId;
    /**
     * Set by UserBillingPlan to match list positions; it is not validated here.
     */
    public int sequenceNo;
    public String promoKey;
    public String oracleId;
    public Date createDate;
    public Date modifyDate;
    public String createdBy;
    public String modifiedBy;
    public boolean deleted;
    public Integer term;
    public Double price;

    /**
     * A UserBillingPlanSegment has an attribute of userId
     */
    public String getUserId() {
        return userId;
    }

    /** Sets the value of the userId attribute */
    public void setUserId(String inId) {
        userId = inId;
    }

    /**
     * A UserBillingPlanSegment has an attribute of sequenceNo
     */
    public int getSequenceNo() {
        return sequenceNo;
    }

    /** Sets the value of the sequenceNo attribute */
    public void setSequenceNo(int inNo) {
        sequenceNo = inNo;
    }

    /**
     * A UserBillingPlanSegment has an attribute of promoKey
     */
    public String getPromoKey() {
        return promoKey;
    }

    /** Sets the value of the promoKey attribute */
    public void setPromoKey(String inKey) {
        promoKey = inKey;
    }

    /**
     * A UserBillingPlanSegment has an attribute of oracleId
     */
    public String getOracleId() {
        return oracleId;
    }

    /** Sets the value of the oracleId attribute */
    public void setOracleId(String inId) {
        oracleId = inId;
    }

    /**
     * A UserBillingPlanSegment has an attribute of createDate
     */
    public Date getCreateDate() {
        return createDate;
    }

    /** Sets the value of the createDate attribute */
    public void setCreateDate(Date inDate) {
        createDate = inDate;
    }

    /**
     * A UserBillingPlanSegment has an attribute of modifyDate
     */
    public Date getModifyDate() {
        return modifyDate;
    }

    /** Sets the value of the modifyDate attribute */
    public void setModifyDate(Date inDate) {
        modifyDate = inDate;
    }

    /**
     * A UserBillingPlanSegment has an attribute of createdBy
     */
    public String getCreatedBy() {
        return createdBy;
    }

    /** Sets the value of the createdBy attribute */
    public void setCreatedBy(String inName) {
        createdBy = inName;
    }

    /**
     * A UserBillingPlanSegment has an attribute of modifiedBy
     */
    public String getModifiedBy() {
        return modifiedBy;
    }

    /** Sets the value of the modifiedBy attribute */
    public void setModifiedBy(String inName) {
        modifiedBy = inName;
    }

    /**
     * A UserBillingPlanSegment has an attribute of deleted
     */
    public boolean getDeleted() {
        return deleted;
    }

    /** Sets the value of the deleted attribute */
    public void setDeleted(boolean inDeleted) {
        deleted = inDeleted;
    }

    /** Sets the value of the deleted attribute ('Y' or 'T' = true, anything else = false) */
    public void setDeleted(char inDeleted) {
        // Lowercase 'y' and 't' are accepted as well.
        if ((inDeleted == 'Y') || (inDeleted == 'y') || (inDeleted == 'T') || (inDeleted == 't')) {
            deleted = true;
        } else {
            deleted = false;
        }
    }

    /** Sets the value of the deleted attribute ("Y" or "T" = true, anything else = false; null is ignored) */
    public void setDeleted(String inDeleted) {
        // A null argument leaves the current flag unchanged rather than clearing it.
        if (inDeleted != null) {
            // Case-insensitive, and only an exact one-character "Y" or "T" counts. "Yes" is false.
            if ((inDeleted.equalsIgnoreCase("Y")) || (inDeleted.equalsIgnoreCase("T"))) {
                deleted = true;
            } else {
                deleted = false;
            }
        }
    }

    /**
     * A UserBillingPlanSegment has an attribute of term
     */
    public Integer getTerm() {
        return term;
    }

    /** Sets the value of the term attribute */
    public void setTerm(int inTerm) {
        // Boxes the int, so getTerm never returns null after this call.
        term = new Integer(inTerm);
    }

    /**
     * A null argument is stored as is, and getTerm then returns null.
     */
    public void setTerm(Integer inTerm) {
        term = inTerm;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double inPrice) {
        price = inPrice;
    }

    public void setPrice(double inPrice) {
        // Boxes the double, so getPrice never returns null after this call.
        price = new Double(inPrice);
    }


}
