package com.zalvedex.commerce.order;

import java.util.Date;

/**
 * The entity class for a change of address
 *
 */
public class ChangeOfAddress implements Cloneable {

	/**
	 * Fields are package-private, so code in this package can set them directly.
	 */
	Integer productTypeId;
	Integer transactionId;
	String lastErrorCode;
	Integer transactionStatus;
	Integer pipelineStepId;
	/**
	 * oldProfileId and newProfileId are never read by their getters, which derive the ids from the
	 * profile objects.
	 */
	Integer oldProfileId;
	Integer newProfileId;
	String trackingId;
	String sourceTransactionId;
	Integer fulfillmentPipelineId;
	Date effectiveDate;
	Date createDate;
	Date modifyDate;
	Profile oldProfile;
	Profile newProfile;
	String reason;
	Integer optStatusTransactionId;

	/**
	 * @return Returns the productTypeId.
	 */
	public Integer getProductTypeId() {
		return productTypeId;
	}
	/**
	 * @param productTypeId The productTypeId to set.
	 */
	public void setProductTypeId(Integer productTypeId) {
		this.productTypeId = productTypeId;
	}
	/**
	 * @param productTypeId The productTypeId to set.
	 */
	public void setProductTypeId(int productTypeId) {
		this.productTypeId = new Integer(productTypeId);
	}
	/**
	 * @return Returns the transactionId.
	 */
	public Integer getTransactionId() {
		return transactionId;
	}
	
	/**
	 * @param inTransactionId The transaction id to set.
	 */
	public void setTransactionId(Integer inTransactionId) {
		this.transactionId = inTransactionId;
	}
	/**
	 * @param inTransactionId The transaction id to set.
	 */
	public void setTransactionId(int inTransactionId) {
		this.transactionId = new Integer(inTransactionId);
	}
	
	/**
	 * @return Returns the source transaction Id
	 */
	public String getSourceTransactionId() {
		return sourceTransactionId;
	}
	
	/**
	 * @param inSource the new source id
	 */
	public void setSourceTransactionId(String inSource) {
		this.sourceTransactionId = inSource;
	}
	/**
	 * @return Returns the transactionStatus.
	 */
	public Integer getTransactionStatus() {
		return transactionStatus;
	}
	/**
	 * @param inStatus The status to set.
	 */
	public void setTransactionStatus(Integer inStatus) {
		this.transactionStatus = inStatus;
	}
	/**
	 * @param inStatus The status to set.
	 */
	public void setTransactionStatus(int inStatus) {
		this.transactionStatus = new Integer(inStatus);
	}
	/**
	 * @return Returns the pipelineStepId.
	 */
	public Integer getPipelineStepId() {
		return pipelineStepId;
	}
	/**
	 * @param inStepId The pipeline step id to set.
	 */
	public void setPipelineStepId(Integer inStepId) {
		this.pipelineStepId = inStepId;
	}
	/**
	 * @param inStepId The pipeline step id to set.
	 */
	public void setPipelineStepId(int inStepId) {
		this.pipelineStepId = new Integer(inStepId);
	}
	
	/**
	 * @return Returns the lastErrorCode.
	 */
	public String getLastErrorCode() {
		return lastErrorCode;
	}
	/**
	 * @param inErrorCode The lastErrorCode to set.
	 */
	public void setLastErrorCode(String inErrorCode) {
		this.lastErrorCode = inErrorCode;
	}
	/**
	 * @return The old profile.
	 */
	public Profile getOldProfile() {
		return oldProfile;
	}
	/**
	 * @param inProfile The profile.
	 */
	public void setOldProfile(Profile inProfile) {
		this.oldProfile = inProfile;
	}	
	/**
	 * @return The new profile.
	 */
	
	public Profile getNewProfile() {
		return newProfile;
	}
	/**
	 * @param inProfile The profile.
	 */
	public void setNewProfile(Profile inProfile) {
		this.newProfile = inProfile;
	}	
	
	/**
	 * @return old profile id
	 */
	public Integer getOldProfileId() {
        // Returns null when no old profile is set.
        if (this.oldProfile != null) {
			return this.oldProfile.getProfileId();
        }
		else {
			return null;
		}     
	}
	
	/**
	 * @return new profile id
	 */
	public Integer getNewProfileId() {
        if (this.newProfile != null) {
			return this.newProfile.getProfileId();
        }
		else {
			return null;
		}     
	}
	
	/**
	 * @return the tracking id
	 */
	public String getTrackingId() {
		return trackingId;
	}
	
	/**
	 * @param inTrackingId the new tracking id
	 */
	public void setTrackingId(String inTrackingId) {
		this.trackingId = inTrackingId;
	}
	
	/**
	 * @return pipeline id
	 */
	public Integer getFulfillmentPipelineId() {
		return fulfillmentPipelineId;
	}
	
	/**
	 * @param inId the new pipeline id
	 */
	public void setFulfillmentPipelineId(Integer inId) {
		this.fulfillmentPipelineId = inId;
	}
	
	/**
	 * @param inId the new pipeline id
	 */
	public void setFulfillmentPipelineId(int inId) {
		this.fulfillmentPipelineId = new Integer(inId);
	}
	
	/**
	 * @return Returns the effectiveDate.
	 */
	public Date getEffectiveDate() {
		return effectiveDate;
	}
	/**
	 * @param inEffectiveDate The effectiveDate to set.
	 */
	public void setEffectiveDate(Date inEffectiveDate) {
		this.effectiveDate = inEffectiveDate;
	}
	
	/**
	 * @return Returns the createDate.
	 */
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * @param inCreateDate The createDate to set.
	 */
	public void setCreateDate(Date inCreateDate) {
		this.createDate = inCreateDate;
	}
	
	/**
	 * @return Returns the modifyDate.
	 */
	public Date getModifyDate() {
		return modifyDate;
	}
	/**
	 * @param inModifiyDate The modifyDate to set.
	 */
	public void setModifyDate(Date inModifiyDate) {
		this.modifyDate = inModifiyDate;
	}
	
	/**
	 * @return reason
	 */
	public String getReason() {
		return reason;
	}
	
	/**
	 * @param inReason the 'chg of address' reason
	 */
	public void setReason(String inReason) {
		this.reason = inReason;
	}

	
	/**
	 * @return opt status change transaction id
	 */
	public Integer getOptStatusTransactionId() {
		return optStatusTransactionId;
	}
	
	/**
	 * @param inOptId the opt status transaction id
	 */
	public void setOptStatusTransactionId(Integer inOptId) {
		this.optStatusTransactionId = inOptId;
	}
	
	/**
	 * @param inOptId the opt status transaction id
	 */
	public void setOptStatusTransactionId(int inOptId) {
		this.optStatusTransactionId = new Integer(inOptId);
	}	
	
	/**
	 * Override the clone method
	 */
	public Object clone() {
  	     // Build a new object carrying over selected fields
  	     ChangeOfAddress temp = new ChangeOfAddress();

  	     //set value attribute(s)
  	     temp.setEffectiveDate(this.getEffectiveDate());
  	     temp.setTrackingId(this.getTrackingId());
  	     temp.setOptStatusTransactionId(this.getOptStatusTransactionId());
  	     temp.setTransactionStatus(this.getTransactionStatus());
  	     temp.setPipelineStepId(this.getPipelineStepId());
  	     temp.setReason(this.getReason());
  	     temp.setProductTypeId(this.getProductTypeId());
  	    
  	     //set reference object(s) as clones
  	     Profile oldProfile = this.getOldProfile();
  	     Profile newProfile = this.getNewProfile();
  	     // Both profiles must be set, otherwise this throws NullPointerException.
  	     temp.setOldProfile((Profile)oldProfile.clone());
  	     temp.setNewProfile((Profile)newProfile.clone());

  	     return temp;
  		
	}
  
}
