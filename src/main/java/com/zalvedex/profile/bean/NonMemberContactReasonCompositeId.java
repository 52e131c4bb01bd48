/*
 * Keys a non-member contact-reason link by its NonMemberProfile and ContactReason.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class NonMemberContactReasonCompositeId implements Serializable{

	private NonMemberProfile nonMemberProfile = null;
	private ContactReason contactReason = null;


	public ContactReason getContactReason() {
		return contactReason;
	}
	public void setContactReason(ContactReason contactReason) {
		this.contactReason = contactReason;
	}
	public NonMemberProfile getNonMemberProfile() {
		return nonMemberProfile;
	}
	public void setNonMemberProfile(NonMemberProfile nonMemberProfile) {
		this.nonMemberProfile = nonMemberProfile;
	}

	public boolean equals(Object o){

        if (o == this){
            return true;
        }

        if (!(o instanceof NonMemberContactReasonCompositeId)) {
            return false;
        }

        NonMemberContactReasonCompositeId nmcr = (NonMemberContactReasonCompositeId)o;

        // Equal only when both fields refer to the same instances as the other key's fields. A
        // null argument fails the instanceof check.
        return (nmcr.getContactReason() == contactReason) && (nmcr.getNonMemberProfile() == nonMemberProfile);
    }

    /**
     * Needs both fields set. Example: contact reason 2 and profile 8 give 37*17+2 = 631, then
     * 37*631+8 = 23355.
     */
    public int hashCode(){
        int result = 17;

        result=37 *result + contactReason.getContactReasonId();
        result=37 *result + nonMemberProfile.getNonMemberProfileId();

        return result;
    }
}
