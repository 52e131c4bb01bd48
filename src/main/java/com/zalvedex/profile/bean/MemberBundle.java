/*
 * Links a Member to a Bundle under a MemberBundleCompositeId, with a MemberStatus, creation,
 * update and expiry dates and an auto-renew flag. The setters only store references, so nothing
 * here keeps the composite id in step with the member and bundle fields.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Date;

public class MemberBundle implements Serializable {

	private MemberBundleCompositeId memberBundleCompositeId;
	private Member member;
	private Bundle bundle;
	private MemberStatus memberStatus;
	private Date createDate;
	private Date updateDate;
	/**
	 * Starts null and is only stored and returned; this class never compares it with the current
	 * date or any other date.
	 */
	private Date expiryDate;
	/**
	 * A primitive boolean, so it reads false until setAutoRenew is called.
	 */
	private boolean autoRenew;

	public MemberBundleCompositeId getMemberBundleCompositeId() {
		return memberBundleCompositeId;
	}

	public void setMemberBundleCompositeId(MemberBundleCompositeId memberBundleCompositeId) {
		this.memberBundleCompositeId = memberBundleCompositeId;
	}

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

	public MemberStatus getMemberStatus() {
		return memberStatus;
	}

	public void setMemberStatus(MemberStatus memberStatus) {
		this.memberStatus = memberStatus;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public boolean isAutoRenew() {
		return autoRenew;
	}

	public void setAutoRenew(boolean autoRenew) {
		this.autoRenew = autoRenew;
	}
}
