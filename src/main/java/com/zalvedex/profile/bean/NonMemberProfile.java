/*
 * Holds a non-member profile's id and e-mail address, plus a raw set of member attributes managed
 * through add and remove helpers.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class NonMemberProfile  implements Serializable{
	private int nonMemberProfileId;
    private String emailAddress = null;
    private Set memberAttributes = null;
    
    public int getNonMemberProfileId() {
		return nonMemberProfileId;
	}
	public void setNonMemberProfileId(int nonMemberProfileId) {
		this.nonMemberProfileId = nonMemberProfileId;
	}
	public String getEmailAddress() {
        return emailAddress;
    }
    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
    public Set getMemberAttributes() {
        return memberAttributes;
    }
    public void setMemberAttributes(Set memberAttributes) {
        this.memberAttributes = memberAttributes;
    }
    /**
     * Creates the HashSet on the first add, so it works even while the set is still null.
     */
    public void addMemberAttribute(MemberAttribute memberAttribute){
        if (memberAttributes == null){
            memberAttributes = new HashSet();
        }
        memberAttributes.add(memberAttribute);
    }
    /**
     * This and removeAllMemberAttributes need the set to exist, or they throw
     * NullPointerException.
     */
    public void removeMemberAttribute(MemberAttribute memberAttribute){
        memberAttributes.remove(memberAttribute);
    }
    public void removeAllMemberAttributes(){
        memberAttributes.clear();
    }

}
