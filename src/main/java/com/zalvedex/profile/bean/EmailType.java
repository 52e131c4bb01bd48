/*
 * Describes a kind of e-mail address by numeric id, name and description. Identity is defined by
 * the id alone, using the Apache Commons Lang builders.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class EmailType implements Serializable {
    private int emailTypeId;
    private String emailTypeName;
    private String description;
    
    public EmailType(int id, String emailTypeName, String description) {
        this.emailTypeId = id;
        this.emailTypeName = emailTypeName;
        this.description = description;
    }
    
    /**
     * Leaves the id at 0 and both strings null until the setters run.
     */
    public EmailType() {
        
    }
    
    /**
     * Builds an id-only instance, which is enough for equals and hashCode because they ignore name
     * and description.
     */
    public EmailType(int id) {
        this.emailTypeId = id;
    }
    
    public int getEmailTypeId() {
        return emailTypeId;
    }
    
    public void setEmailTypeId(int id) {
        this.emailTypeId = id;
    }
    
    public String getEmailTypeName() {
        return emailTypeName;
    }
    
    public void setEmailTypeName(String emailTypeName) {
        this.emailTypeName = emailTypeName;
    }
    
    public String getDescription() {
        return description;
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    /**
     * Prints only the id, so two types with the same id but different names print the same.
     */
    public String toString() {
        return new ToStringBuilder(this)
                    .append("id", this.getEmailTypeId())
                    .toString();
    }

    /**
     * Two types are equal when their ids match, whatever their names or descriptions. A null
     * argument fails instanceof and returns false.
     */
    public boolean equals(Object other) {
         if ( !(other instanceof EmailType) ) return false;
         EmailType castOther = (EmailType)other;
         return new EqualsBuilder()
             .append(this.getEmailTypeId(), castOther.getEmailTypeId())
             .isEquals();
    }

    /**
     * Hashes the id alone, matching equals so that equal types share a hash.
     */
    public int hashCode() {
        return new HashCodeBuilder()
            .append(this.getEmailTypeId())
            .toHashCode();
    }
}
