/*
 * Serializable body entry identified by a ContentBodyKey, carrying a URL, a label and an optional
 * set of ContentBodyMedia. The media set is created lazily on first add and tolerated as null on
 * remove. equals and hashCode cover the same four fields, so two bodies match only when key, URL,
 * label and media set all match.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class ContentBody implements Serializable {

	private ContentBodyKey contentBodyKey;

	private String bodyUrl;

	private String bodyLabel;

	/**
	 * May stay null until addContentBodyMedia creates it or a setter assigns it.
	 */
	private Set contentBodyMedia;


	/**
	 * @return the contentBodyKey
	 */
	public ContentBodyKey getContentBodyKey() {
		return contentBodyKey;
	}


	/**
	 * @param pContentBodyKey
	 *            the contentBodyKey to set
	 */
	public void setContentBodyKey(ContentBodyKey pContentBodyKey) {
		this.contentBodyKey = pContentBodyKey;
	}


	/**
	 * @return the bodyUrl
	 */
	public String getBodyUrl() {
		return bodyUrl;
	}


	/**
	 * @param bodyUrl
	 *            the bodyUrl to set
	 */
	public void setBodyUrl(String bodyUrl) {
		this.bodyUrl = bodyUrl;
	}


	/**
	 * @return the bodyLabel
	 */
	public String getBodyLabel() {
		return bodyLabel;
	}


	/**
	 * @param pBodyLabel
	 *            the bodyLabel to set
	 */
	public void setBodyLabel(String pBodyLabel) {
		this.bodyLabel = pBodyLabel;
	}


	/**
	 * @return the contentBodyMedia
	 */
	public Set getContentBodyMedia() {
		return contentBodyMedia;
	}


	/**
	 * @param pContentBodyMedia
	 *            the contentBodyMedia to set
	 */
	public void setContentBodyMedia(Set pContentBodyMedia) {
		this.contentBodyMedia = pContentBodyMedia;
	}


	/**
	 * Creates a HashSet on first use, so adding works even when no set was ever assigned.
	 */
	public void addContentBodyMedia(ContentBodyMedia pContentBodyMedia) {
		if (this.contentBodyMedia == null) {
			this.contentBodyMedia = new HashSet();
		}
		this.contentBodyMedia.add(pContentBodyMedia);
	}


	public void removeContentBodyMedia(ContentBodyMedia pContentBodyMedia) {
		if (this.contentBodyMedia != null) {
			this.contentBodyMedia.remove(pContentBodyMedia);
		}
	}


	/**
	 * Treats two nulls as equal for each field, and returns false at the first field that differs.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else if (!(o instanceof ContentBody)) {
			return false;
		}
		else {
			ContentBody cb = (ContentBody) o;
			if ((cb.getContentBodyKey() != null && this.contentBodyKey == null) ||
					(cb.getContentBodyKey() == null && this.contentBodyKey != null) ||
					(this.contentBodyKey != null && !this.contentBodyKey.equals(cb.getContentBodyKey()))) {
				return false;
			}

			if ((cb.getBodyUrl() != null && this.bodyUrl == null) ||
					(cb.getBodyUrl() == null && this.bodyUrl != null) ||
					(this.bodyUrl != null && !this.bodyUrl.equals(cb.getBodyUrl()))) {
				return false;
			}

			if ((cb.getBodyLabel() != null && this.bodyLabel == null) ||
					(cb.getBodyLabel() == null && this.bodyLabel != null) ||
					(this.bodyLabel != null && !this.bodyLabel.equals(cb.getBodyLabel()))) {
				return false;
			}

			// Set equality here relies on ContentBodyMedia.equals, which compares only media keys.
			if ((cb.getContentBodyMedia() != null && this.contentBodyMedia == null) ||
					(cb.getContentBodyMedia() == null && this.contentBodyMedia != null) ||
					(this.contentBodyMedia != null && !this.contentBodyMedia.equals(cb.getContentBodyMedia()))) {
				return false;
			}
		}

		return true;
	}


	/**
	 * Sums the hashes of the fields equals compares, with null adding 0. Changing a field while
	 * this body sits in a hash-based set leaves it under a stale hash.
	 */
	public int hashCode() {
		int hash = 0;

		if (contentBodyKey != null)
			hash += this.contentBodyKey.hashCode();

		if (bodyUrl != null)
			hash += this.bodyUrl.hashCode();

		if (bodyLabel != null)
			hash += this.bodyLabel.hashCode();

		if (contentBodyMedia != null)
			hash += this.contentBodyMedia.hashCode();

		return hash;
	}

}
