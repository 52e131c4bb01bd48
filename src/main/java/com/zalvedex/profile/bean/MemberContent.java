/*
 * Records that a member has a piece of content, keyed by the nested Key of member id and content
 * id, together with a creation date.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Date;

public class MemberContent implements Serializable {

	/**
	 * Created up front, so getKey on a new instance returns a Key with both ids at 0 rather than
	 * null; only setKey(null) makes it null.
	 */
	private MemberContent.Key key = new MemberContent.Key();
	private Date createDate;

	public MemberContent.Key getKey() {
		return key;
	}

	public void setKey(MemberContent.Key key) {
		this.key = key;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Composite key of a member's content: member id and content id.
	 */
	public static class Key implements Serializable {

		private int memberId;
		private int contentId;

		public int getMemberId() {
			return memberId;
		}

		public void setMemberId(int memberId) {
			this.memberId = memberId;
		}

		public int getContentId() {
			return contentId;
		}

		public void setContentId(int contentId) {
			this.contentId = contentId;
		}

		public boolean equals(Object o) {
			if (!(o instanceof Key)) return false;
			Key k = (Key) o;
			return k.memberId == memberId && k.contentId == contentId;
		}

		public int hashCode() {
			// Agrees with equals, which compares both ids. For example, member 2 and content 5
			// give 31 * 2 + 5 = 67.
			return 31 * memberId + contentId;
		}
	}
}
