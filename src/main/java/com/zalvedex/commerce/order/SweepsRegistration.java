package com.zalvedex.commerce.order;

import java.util.Date;

/**
 * Instances of this class represent a Sweeps Registration request and the
 * results of a sweeps request.
 *
 */
public class SweepsRegistration {

    /**
     * The int fields default to zero and the object fields to null; no constructor sets them.
     */
    private int sweepsId;
    private int fulfillmentPipelineId;
    private int pipelineStepId;
    private int orderStatus;
    private String lastErrorCd;
    
    private Date createDate;
    private Date modifyDate;
    private String source;
    private String marketingKey;
    private String productCode;
    private Profile billingProfile;
    private AddressDetails addressDetails;
    private Date registrationDate;
    private String surveyResponse;
    private String idbarcode;
    private String edmOrderId;
    private Profile chaddProfile;
    private String ipAddress;
    private String comments;
    private String eventId;
    private String uniqueRecordLinkingId;
    

    /**
     * Returns the value of the sweeps ID.
     * 
     * @return the value of the sweeps ID.
     */
    public int getSweepsId() {
        return sweepsId;
    }

    /**
     * Sets the new value of the sweeps ID.
     * 
     * @param sweepsId
     *            the new value of the sweeps ID.
     */
    public void setSweepsId(int sweepsId) {
        this.sweepsId = sweepsId;
    }

    /**
     * Returns the value of the fulfillment pipeline ID.
     * 
     * @return the value of the fulfillment pipeline ID.
     */
    public int getFulfillmentPipelineId() {
        return fulfillmentPipelineId;
    }

    /**
     * Sets the new value of the fulfillment pipeline ID.
     * 
     * @param fulfillmentPipelineId
     *            the new value of the fulfillment pipeline ID.
     */
    public void setFulfillmentPipelineId(int fulfillmentPipelineId) {
        this.fulfillmentPipelineId = fulfillmentPipelineId;
    }

    /**
     * Returns the value of the pipeline step ID.
     * 
     * @return the value of the pipeline step ID.
     */
    public int getPipelineStepId() {
        return pipelineStepId;
    }

    /**
     * Sets the new value of the pipeline step ID.
     * 
     * @param pipelineStepId
     *            the new value of the pipeline step ID.
     */
    public void setPipelineStepId(int pipelineStepId) {
        this.pipelineStepId = pipelineStepId;
    }

    /**
     * Returns the value of the sweeps registration order status.
     * 
     * @return the value of the sweeps registration order status.
     */
    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Sets the new value of the sweeps registration order status.
     * 
     * @param orderStatus
     *            the new value of the sweeps registration order status.
     */
    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    /**
     * Returns the value of the last error code for the sweeps registration.
     * 
     * @return the value of the last error code for the sweeps registration.
     */
    public String getLastErrorCd() {
        return lastErrorCd;
    }

    /**
     * Sets the new value of the last error code for the sweeps registration.
     * 
     * @param lastErrorCd
     *            the new value of the last error code for the sweeps
     *            registration.
     */
    public void setLastErrorCd(String lastErrorCd) {
        this.lastErrorCd = lastErrorCd;
    }

    /**
     * Returns the value of the create date for the sweeps registration.
     * 
     * @return the value of the create date for the sweeps registration.
     */
    public Date getCreateDate() {
        return createDate;
    }

    /**
     * Sets the new value of the create date for the sweeps registration.
     * 
     * @param createDate
     *            the new value of the create date for the sweeps registration.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    /**
     * Returns the value of the modify date for the sweeps registration.
     * 
     * @return the value of the modify date for the sweeps registration.
     */
    public Date getModifyDate() {
        return modifyDate;
    }

    /**
     * Sets the new value of the modify date for the sweeps registration.
     * 
     * @param modifyDate
     *            the new value of the modify date for the sweeps registration.
     */
    public void setModifyDate(Date modifyDate) {
        this.modifyDate = modifyDate;
    }

    /**
     * Returns the value of the source for the sweeps registration.
     * 
     * @return the value of the source for the sweeps registration.
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the new value of the source for the sweeps registration.
     * 
     * @param source
     *            the new value of the source for the sweeps registration.
     */
    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Billing profile and chaddProfile are separate Profile references; setting one does not
     * affect the other.
     */
    public Profile getBillingProfile() {
        return billingProfile;
    }

    public void setBillingProfile(Profile billingProfile) {
        // Stores the caller's Profile by reference, so later edits to that Profile show through
        // this registration.
        this.billingProfile = billingProfile;
    }

    public AddressDetails getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(AddressDetails addressDetails) {
        // Stored by reference; the same AddressDetails instance is shared with the caller.
        this.addressDetails = addressDetails;
    }

    /**
     * Returns the value of the marketing key for the sweeps registration.
     * 
     * @return the value of the marketing key for the sweeps registration.
     */
    public String getMarketingKey() {
        return marketingKey;
    }

    /**
     * Sets the new value of the marketing key for the sweeps registration.
     * 
     * @param marketingKey
     *            the new value of the marketing key for the sweeps
     *            registration.
     */
    public void setMarketingKey(String marketingKey) {
        this.marketingKey = marketingKey;
    }

    /**
     * Returns the value of the product code for the sweeps registration.
     * 
     * @return the value of the product code for the sweeps registration.
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the new value of the product code for the sweeps registration.
     * 
     * @param productCode
     *            the new value of the product code for the sweeps
     *            registration.
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    /**
     * Returns the value of the registration date for the sweeps registration.
     * 
     * @return the value of the registration date for the sweeps registration.
     */
    public Date getRegistrationDate() {
        // Returns the stored Date itself, so changes through the returned reference alter this
        // registration.
        return registrationDate;
    }

    /**
     * Sets the new value of the registration date for the sweeps registration.
     * 
     * @param registrationDate
     *            the new value of the registration date for the sweeps
     *            registration.
     */
    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    /**
     * Returns the value of the survey response for the sweeps registration.
     * 
     * @return the value of the survey response for the sweeps registration.
     */
    public String getSurveyResponse() {
        return surveyResponse;
    }

    /**
     * Sets the new value of the survey response for the sweeps registration.
     * 
     * @param surveyResponse
     *            the new value of the survey response for the sweeps
     *            registration.
     */
    public void setSurveyResponse(String surveyResponse) {
        this.surveyResponse = surveyResponse;
    }

    /**
     * Returns the value of the ID barcode for the sweeps registration.
     * 
     * @return the value of the ID barcode for the sweeps registration.
     */
    public String getIdbarcode() {
        return idbarcode;
    }

    /**
     * Sets the new value of the ID barcode for the sweeps registration.
     * 
     * @param idbarcode
     *            the new value of the ID barcode for the sweeps registration.
     */
    public void setIdbarcode(String idbarcode) {
        this.idbarcode = idbarcode;
    }

    /**
     * Returns the value of the Edm order ID for the sweeps registration.
     * 
     * @return the value of the Edm order ID for the sweeps registration.
     */
    public String getEdmOrderId() {
        return edmOrderId;
    }

    /**
     * Sets the new value of the Edm order ID for the sweeps registration.
     * 
     * @param edmOrderId
     *            the new value of the Edm order ID for the sweeps registration.
     */
    public void setEdmOrderId(String edmOrderId) {
        this.edmOrderId = edmOrderId;
    }

    /**
     * Returns the chaddProfile object for this sweeps registration.
     * 
     * @return the chaddProfile object for this sweeps registration.
     */
    public Profile getChaddProfile() {
        return chaddProfile;
    }

    /**
     * Sets the chaddProfile object for this sweeps registration.
     * 
     * @param chaddProfile
     *            the chaddProfile object for this sweeps registration.
     */
    public void setChaddProfile(Profile chaddProfile) {
        // Stored by reference; clone the Profile first if the caller's copy may change later.
        this.chaddProfile = chaddProfile;
    }

    /**
     * Returns the value of the IP address for the sweeps registration.
     * 
     * @return the value of the IP address for the sweeps registration.
     */
    public String getIpAddress() {
        return ipAddress;
    }

    /**
     * Sets the new value of the IP address for the sweeps registration.
     * 
     * @param ipAddress
     *            the new value of the IP address for the sweeps registration.
     */
    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    /**
     * Returns the value of the comments for the sweeps registration.
     * 
     * @return the value of the comments for the sweeps registration.
     */
    public String getComments() {
        return comments;
    }

    /**
     * Sets the new value of the comments for the sweeps registration.
     * 
     * @param comments
     *            the new value of the comments for the sweeps registration.
     */
    public void setComments(String comments) {
        this.comments = comments;
    }

    /**
     * Returns the eventId for the sweeps registration.
     * 
     * @return the eventId for the sweeps registration.
     */
    public String getEventId() {
        return eventId;
    }

    /**
     * Sets the new value of the eventId for the sweeps registration.
     * 
     * @param eventId
     *            the new value of the eventId for the sweeps registration.
     */
    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * @return the uniqueRecordLinkingId
     */
    public String getUniqueRecordLinkingId() {
        return uniqueRecordLinkingId;
    }

    /**
     * @param uniqueRecordLinkingId the uniqueRecordLinkingId to set
     */
    public void setUniqueRecordLinkingId(String uniqueRecordLinkingId) {
        this.uniqueRecordLinkingId = uniqueRecordLinkingId;
    }
    

}
