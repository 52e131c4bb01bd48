/*
 * Identifies a member-bundle link by its Member and Bundle, comparing and hashing through their
 * numeric ids.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class MemberBundleCompositeId implements Serializable{

    private Member member;
    private Bundle bundle;

    public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public Bundle getBundle() {
		return bundle;
	}

	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}
    
    /**
     * Matches on member id and bundle id rather than on object identity, so separately loaded
     * copies of the same pair are equal. Both keys need non-null members and bundles.
     */
    public boolean equals(Object obj) {

        if (obj == null) {
			return false;
		}
        if (obj == this) {
			return true;
		}
		if (!(obj instanceof MemberBundleCompositeId)) {
			return false;
		}

        MemberBundleCompositeId mbci = (MemberBundleCompositeId) obj;

        return (mbci.getMember().getMemberId() == member.getMemberId()
                && mbci.getBundle().getBundleId() == bundle.getBundleId());
    }

    /**
     * Example: member 5 and bundle 7 give 2*36+5 = 77, then 2*77+7 = 161.
     */
    public int hashCode() {
        int result = 36;

        result = 2 * result + member.getMemberId();
        result = 2 * result + bundle.getBundleId();

        return result;
    }

}
