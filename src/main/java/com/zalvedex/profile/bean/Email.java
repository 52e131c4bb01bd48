/*
 * Carries one e-mail address with its id, type, effective date, two identifier strings and an
 * owning profile id, which may be a member or a non-member profile id. Only plain getters and
 * setters appear here, and no method checks which of the two profile ids is set.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Email.java is the entity bean representation of an e-mail address.
 */

public class Email implements Serializable{
    
    private int emailId;
    private String emailAddress;
    private EmailType emailType;
    /**
     * Defaults to the moment the object is constructed, so the effective date is not null unless
     * setEffectiveDate(null) is called.
     */
    private Date effectiveDate = new Date();
    /**
     * Boxed Integer, unlike emailId, so each profile id can stay null while unset.
     */
    private Integer nonMemberProfileId;
    private Integer memberProfileId;               

    private String epid;
    private String legacyEpid;
    
    public int getEmailId() {
        return emailId;
    }
    
    public void setEmailId(int emailId) {
        this.emailId = emailId;
    }
    
    public String getEmailAddress() {
        return emailAddress;
    }
    
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    
    public Date getEffectiveDate() {
        return effectiveDate;
    }
    
    public EmailType getEmailType() {
        return emailType;
    }
    
    public void setEffectiveDate(Date date) {
        effectiveDate = date;
    }
    
    public void setEmailType(EmailType type) {
        emailType = type;
    }
        
    public Integer getNonMemberProfileId() {
        return nonMemberProfileId;
    }
    
    public void setNonMemberProfileId(Integer nonMemberProfileId) {
        this.nonMemberProfileId = nonMemberProfileId;
    }
    
    public Integer getMemberProfileId() {
        return memberProfileId;
    }
    
    public void setMemberProfileId(Integer memberProfileId) {
        this.memberProfileId = memberProfileId;
    }
    
    public String getEpid() {
        return epid;
    }
    
    public void setEpid(String epid) {
        this.epid = epid;
    }
    
    public String getLegacyEpid() {
        return legacyEpid;
    }
    
    public void setLegacyEpid(String legacyEpid) {
        this.legacyEpid = legacyEpid;
    }
    
}
