package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * Serializable bean for one media item inside a content body.
 */
public class ContentBodyMedia implements Serializable {

	private ContentBodyMediaKey contentBodyMediaKey;

	private String caption;

	private String credit;

	private String altText;

	private int mediaType;

	private String contentUri;

	private String enlargedContentUri;

	private Map bodyMediaParameters;


	/**
	 * @return the contentBodyMediaKey
	 */
	public ContentBodyMediaKey getContentBodyMediaKey() {
		return contentBodyMediaKey;
	}


	/**
	 * @param pContentBodyMediaKey
	 *            the contentBodyMediaKey to set
	 */
	public void setContentBodyMediaKey(ContentBodyMediaKey pContentBodyMediaKey) {
		this.contentBodyMediaKey = pContentBodyMediaKey;
	}


	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}


	/**
	 * @param caption
	 *            the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}


	/**
	 * @return the credit
	 */
	public String getCredit() {
		return credit;
	}


	/**
	 * @param credit
	 *            the credit to set
	 */
	public void setCredit(String credit) {
		this.credit = credit;
	}


	/**
	 * @return the altText
	 */
	public String getAltText() {
		return altText;
	}


	/**
	 * @param altText
	 *            the altText to set
	 */
	public void setAltText(String altText) {
		this.altText = altText;
	}


	/**
	 * @return the mediaType
	 */
	public int getMediaType() {
		return mediaType;
	}


	/**
	 * @param mediaType
	 *            the mediaType to set
	 */
	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}


	/**
	 * @return the contentUri
	 */
	public String getContentUri() {
		return contentUri;
	}


	/**
	 * @param contentUri
	 *            the contentUri to set
	 */
	public void setContentUri(String contentUri) {
		this.contentUri = contentUri;
	}


	/**
	 * @return the enlargedContentUri
	 */
	public String getEnlargedContentUri() {
		return enlargedContentUri;
	}


	/**
	 * @param pEnlargedContentUri
	 *            the enlargedContentUri to set
	 */
	public void setEnlargedContentUri(String pEnlargedContentUri) {
		this.enlargedContentUri = pEnlargedContentUri;
	}


	/**
	 * @return the bodyMediaParameters
	 */
	public Map getBodyMediaParameters() {
		return bodyMediaParameters;
	}


	/**
	 * @param pBodyMediaParameters
	 *            the bodyMediaParameters to set
	 */
	public void setBodyMediaParameters(Map pBodyMediaParameters) {
		this.bodyMediaParameters = pBodyMediaParameters;
	}


	/**
	 * Identity rests on the key alone; caption, URIs and the other fields are ignored, so two
	 * media with the same key are equal even if their content differs.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else if (!(o instanceof ContentBodyMedia)) {
			return false;
		}
		else {
			ContentBodyMedia cbm = (ContentBodyMedia) o;
			// Two media with null keys are treated as equal.
			if ((cbm.getContentBodyMediaKey() != null && this.contentBodyMediaKey == null) ||
					(cbm.getContentBodyMediaKey() == null && this.contentBodyMediaKey != null) ||
					(this.contentBodyMediaKey != null && !this.contentBodyMediaKey.equals(cbm.getContentBodyMediaKey()))) {
				return false;
			}
			else {
				return true;
			}

		}

	}


	/**
	 * Uses only the key, matching equals; a null key hashes to 0.
	 */
	public int hashCode() {
		return this.contentBodyMediaKey == null ? 0 : this.contentBodyMediaKey.hashCode();
	}
}
