/*
 * Holds one email property and its string value, keyed by a nested Key of email address and
 * property id. Key's equals and hashCode make two keys with the same address and id match, for
 * example in hashed collections.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

/**
 *   Bean object for smart marketing
 */
public class SmartMarketing implements Serializable{

	private EmailProperty emailProperty;
	private String emailPropertyValue;
	private SmartMarketing.Key key;

	public EmailProperty getEmailProperty() {
		return emailProperty;
	}
	public void setEmailProperty(EmailProperty EmailProperty) {
		this.emailProperty = EmailProperty;
	}
	public String getEmailPropertyValue() {
		return emailPropertyValue;
	}
	public void setEmailPropertyValue(String emailPropertyValue) {
		this.emailPropertyValue = emailPropertyValue;
	}
	public SmartMarketing.Key getKey() {
		return key;
	}
	public void setKey(SmartMarketing.Key key) {
		this.key = key;
	}

	/**
	 *  Composite key object for smart marketing
	 */
	public static class Key implements Serializable {

		private String emailAddress;
		private int emailPropertyId;

		public String getEmailAddress() {
			return emailAddress;
		}

		public void setEmailAddress(String emailAddress) {
			this.emailAddress = emailAddress;
		}

		public int getEmailPropertyId() {
			return emailPropertyId;
		}

		public void setEmailPropertyId(int emailPropertyId) {
			this.emailPropertyId = emailPropertyId;
		}

	    public boolean equals( Object o ) {
	    	if(o==null)	return false;
	    	if(o==this) return true;
	    	if(o instanceof Key==false) return false;
	    	   SmartMarketing.Key k = (SmartMarketing.Key)o;
	    	 // Fails when exactly one address is null, or when both are set and differ; two null
	    	 // addresses fall through, so then only the property ids decide.
	    	 if( ((k.emailAddress!=null) && (this.emailAddress==null))|| ((k.emailAddress==null) && (this.emailAddress!=null))|| ((this.emailAddress!=null) && (!this.emailAddress.equals(k.emailAddress)))) {
	    		return false;
			}
	    	return ((k.emailPropertyId==this.emailPropertyId));
    	}

	    public int hashCode() {
	    	// Adds the property id to the address hash, using 0 for a null address, so keys that
	    	// are equal also hash alike; for example id 5 with no address hashes to 5.
	    	return this.emailPropertyId + (this.emailAddress!=null?this.emailAddress.hashCode():0)  ;
	    }
	}

}
