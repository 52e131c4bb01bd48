/*
 * Links a non-member profile to a contact reason. It stores the two objects and a composite id for
 * the pair as separate fields that all start null. Nothing here derives the composite id from the
 * other two fields, so each is set on its own.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class NonMemberContactReason  implements Serializable {

    private NonMemberContactReasonCompositeId nonMemberContactReasonCompositeId = null;
    private NonMemberProfile nonMemberProfile = null;
    private ContactReason contactReason = null;

    public ContactReason getContactReason() {
        return contactReason;
    }

    public void setContactReason(ContactReason contactReason) {
        this.contactReason = contactReason;
    }

    public NonMemberContactReasonCompositeId getNonMemberContactReasonCompositeId() {
        return nonMemberContactReasonCompositeId;
    }

    public void setNonMemberContactReasonCompositeId(NonMemberContactReasonCompositeId nonMemberContactReasonCompositeId) {
        this.nonMemberContactReasonCompositeId = nonMemberContactReasonCompositeId;
    }

    public NonMemberProfile getNonMemberProfile() {
        return nonMemberProfile;
    }

    public void setNonMemberProfile(NonMemberProfile nonMemberProfile) {
        this.nonMemberProfile = nonMemberProfile;
    }
}
