/*
 * Carries per-order address data as plain fields read and written through getters and setters,
 * with no validation or derived values.
 */
package com.zalvedex.commerce.order;

/**
 * Java Bean for the address details of an order
 */

public class AddressDetails {

    /**
     * orderId and addressDetail are public, so callers can change them without the setters;
     * orderId is an Integer and may be null.
     */
    public Integer orderId;
    public String addressDetail;
    private String salutation;
    /**
     * emailChannelId and matchType are primitive ints, so an unset value reads as 0 rather than
     * null.
     */
    private int emailChannelId;
    private String xref;
    private int matchType;
    private String language;
 
    
    
    
    /**
     * Returns the boxed id as stored, which may be null if it was never set.
     */
    public Integer getOrderId() {
        return orderId;
    }

	public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    
	public String getAddressDetail() {
        return addressDetail;
    }

    public void setAddressDetail(String addressDetail) {
        this.addressDetail = addressDetail;
    }

    public String getSalutation() {
        return salutation;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public int getEmailChannelId() {
        return emailChannelId;
    }

    public void setEmailChannelId(int emailChannelId) {
        this.emailChannelId = emailChannelId;
    }

    public String getXref() {
        return xref;
    }

    public void setXref(String xref) {
        this.xref = xref;
    }

    /**
     * @return the matchType
     */
    public int getMatchType() {
        return matchType;
    }

    /**
     * @param matchType the matchType to set
     */
    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    /**
     * @return the language
     */
    public String getLanguage() {
        return language;
    }

    /**
     * @param language the language to set
     */
    public void setLanguage(String language) {
        this.language = language;
    }
}
