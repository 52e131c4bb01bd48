/*
 * Id and description pair that MemberBundle uses for its status; plain accessors, with the id
 * reading 0 until it is set.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class MemberStatus implements Serializable {

	private int memberStatusId;
	private String description;

	public int getMemberStatusId() {
		return memberStatusId;
	}

	public void setMemberStatusId(int memberStatusId) {
		this.memberStatusId = memberStatusId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
