/*
 * Serializable two-part key made of a content id and a sequence number, compared field by field in
 * equals. Its hash mixes both fields, so equal keys always hash alike.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

public class ContentBodyKey implements Serializable {

	private int contentId;

	private int sequenceNo;


	/**
	 * @return the contentId
	 */
	public int getContentId() {
		return contentId;
	}


	/**
	 * @param contentId
	 *            the contentId to set
	 */
	public void setContentId(int contentId) {
		this.contentId = contentId;
	}


	/**
	 * @return the sequenceNo
	 */
	public int getSequenceNo() {
		return sequenceNo;
	}


	/**
	 * @param pSequenceNo
	 *            the sequenceNo to set
	 */
	public void setSequenceNo(int pSequenceNo) {
		this.sequenceNo = pSequenceNo;
	}


	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else if (!(o instanceof ContentBodyKey)) {
			return false;
		}
		else {
			ContentBodyKey cbk = (ContentBodyKey) o;
			return (cbk.contentId == this.contentId) && (cbk.sequenceNo == this.sequenceNo);
		}
	}


	public int hashCode() {
		int hash = 0;
		// For contentId 2 and sequenceNo 3 this gives 14 + 33 = 47. Large ids wrap on int
		// overflow, which only affects bucket spread.
		hash = 7 * this.contentId + 11 * this.sequenceNo;
		return hash;
	}
}
