/*
 * Serializable three-part key made of a content id, a body sequence number and a media name, with
 * equals and hashCode built from the same fields. A null name equals only another null name, and
 * contributes nothing to the hash.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

public class ContentBodyMediaKey implements Serializable {

	private int contentId;

	private int contentBodySequenceNo;

	private String contentBodyMediaName;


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
	 * @return the contentBodySequenceNo
	 */
	public int getContentBodySequenceNo() {
		return contentBodySequenceNo;
	}


	/**
	 * @param pContentBodySequenceNo
	 *            the contentBodySequenceNo to set
	 */
	public void setContentBodySequenceNo(int pContentBodySequenceNo) {
		this.contentBodySequenceNo = pContentBodySequenceNo;
	}


	/**
	 * @return the contentBodyMediaName
	 */
	public String getContentBodyMediaName() {
		return contentBodyMediaName;
	}


	/**
	 * @param pContentBodyMediaName
	 *            the contentBodyMediaName to set
	 */
	public void setContentBodyMediaName(String pContentBodyMediaName) {
		this.contentBodyMediaName = pContentBodyMediaName;
	}


	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else if (!(o instanceof ContentBodyMediaKey)) {
			return false;
		}
		else {
			ContentBodyMediaKey cbmk = (ContentBodyMediaKey) o;

			// Null-safe name comparison: both null counts as a match, and exactly one null is a
			// mismatch.
			if ((cbmk.getContentBodyMediaName() != null && this.contentBodyMediaName == null) ||
					(cbmk.getContentBodyMediaName() == null && this.contentBodyMediaName != null) ||
					(this.contentBodyMediaName != null && !this.contentBodyMediaName.equals(cbmk.getContentBodyMediaName()))) {
				return false;
			}

			return (cbmk.getContentId() == this.contentId) && (cbmk.getContentBodySequenceNo() == this.contentBodySequenceNo);
		}
	}


	public int hashCode() {
		int hash = 0;
		// Same weighting as ContentBodyKey. For contentId 2 and sequence 3 the base is 47, which
		// is the whole hash when the name is null.
		hash = 7 * this.contentId + 11 * this.contentBodySequenceNo;
		if (this.contentBodyMediaName != null) {
			// Adds the name's hash times 13; int overflow wraps silently and keeps the result
			// consistent with equals.
			hash += 13 * this.contentBodyMediaName.hashCode();
		}
		return hash;
	}
}
