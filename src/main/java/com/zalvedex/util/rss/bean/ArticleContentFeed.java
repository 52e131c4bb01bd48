package com.zalvedex.util.rss.bean;

import java.sql.Date;

/**
 * The POJO bean to hold the Feed.
 * 
 */
public class ArticleContentFeed {
	
	/**
	 * Every reference field starts as null, whether or not it is written out, so callers must
	 * treat any getter as possibly returning null until its setter runs.
	 */
	private String contentId = null;
	private String titleText = null;
	/**
	 * java.sql.Date is used rather than java.util.Date, so the value holds the calendar day a SQL
	 * DATE column would carry.
	 */
	private Date publishedDate = null;
	private String teaserText = null;
	private String byLine = null;
	
	private String path = null;
	private String browserTitleText = null;
	
	/**
	 * Fields without an initializer still default to null, the same as the ones set to null
	 * explicitly.
	 */
	private String urlName ;
	private String fullContentFriendlyUrl = null;
	private String urlSuffix;
	private String otherPath;
	private String otherId;
	/**
	 * A primitive int defaults to 0, so an unset rating cannot be told apart from a rating of 0.
	 */
	private int currentRating;
	private String imageTitle = null;
	private String imageUrl = null;
	private String imageLink = null;


	/**
	 * @return Returns the contentId.
	 */
	public String getContentId() {
		return contentId;
	}
	/**
	 * @param contentId The contentId to set.
	 */
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
	/**
	 * @return Returns the titleText.
	 */
	public String getTitleText() {
		return titleText;
	}
	/**
	 * @param titleText The titleText to set.
	 */
	public void setTitleText(String titleText) {
		this.titleText = titleText;
	}
	/**
	 * @return Returns the publishedDate.
	 */
	public Date getPublishedDate() {
		// The same Date object that was stored is handed back, so a caller that mutates it changes
		// this bean's value too.
		return publishedDate;
	}
	/**
	 * @param publishedDate The publishedDate to set.
	 */
	public void setPublishedDate(Date publishedDate) {
		// The reference is kept as is, so later changes to the caller's Date show through this
		// bean.
		this.publishedDate = publishedDate;
	}
	/**
	 * @return Returns the teaserText.
	 */
	public String getTeaserText() {
		return teaserText;
	}
	/**
	 * @param teaserText The teaserText to set.
	 */
	public void setTeaserText(String teaserText) {
		this.teaserText = teaserText;
	}
	/**
	 * @return Returns the byLine.
	 */
	public String getByLine() {
		return byLine;
	}
	/**
	 * @param byLine The byLine to set.
	 */
	public void setByLine(String byLine) {
		this.byLine = byLine;
	}
	/**
	 * @return Returns the path.
	 */
	public String getPath() {
		return path;
	}
	/**
	 * @param path The path to set.
	 */
	public void setPath(String path) {
		this.path = path;
	}


	/**
	 * @param browserTitleText The browserTitleText to set.
	 */
	public void setBrowserTitleText(String browserTitleText) {
		this.browserTitleText = browserTitleText;
	}


	/**
	 * @return Returns the browserTitleText.
	 */
	public String getBrowserTitleText() {
		return browserTitleText;
	}

	/**
	 * @return Returns the urlName.
	 */
	public String getUrlName() {
		return urlName;
	}
	/**
	 * @param urlName The urlName to set.
	 */
	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}
	/**
	 * @return Returns the urlSuffix.
	 */
	public String getUrlSuffix() {
		return urlSuffix;
	}
	/**
	 * @param urlSuffix The urlSuffix to set.
	 */
	public void setUrlSuffix(String urlSuffix) {
		this.urlSuffix = urlSuffix;
	}
	/**
	 * @return Returns the fullContentFriendlyUrl.
	 */
	public String getFullContentFriendlyUrl() {
		return fullContentFriendlyUrl;
	}
	/**
	 * @param fullContentFriendlyUrl The fullContentFriendlyUrl to set.
	 */
	public void setFullContentFriendlyUrl(String fullContentFriendlyUrl) {
		this.fullContentFriendlyUrl = fullContentFriendlyUrl;
	}
	/**
	 * @return Returns the otherPath.
	 */
	public String getOtherPath() {
		return otherPath;
	}
	/**
	 * @param otherPath The otherPath to set.
	 */
	public void setOtherPath(String otherPath) {
		this.otherPath = otherPath;
	}
	/**
	 * @return Returns the otherId.
	 */
	public String getOtherId() {
		return otherId;
	}
	/**
	 * @param otherId The otherId to set.
	 */
	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
/**
 * @param currentRating The currentRating to set.
 */
public void setCurrentRating(int currentRating) {
	this.currentRating = currentRating;
}

/**
 * @return Returns the currentRating.
 */
public int getCurrentRating() {
	return currentRating;
}
/**
 * @return Returns the imageTitle.
 */
public String getImageTitle() {
	return imageTitle;
}
/**
 * @param imageTitle The imageTitle to set.
 */
public void setImageTitle(String imageTitle) {
	this.imageTitle = imageTitle;
}
/**
 * @return Returns the imageLink.
 */
public String getImageLink() {
	return imageLink;
}
/**
 * @param imageLink The imageLink to set.
 */
public void setImageLink(String imageLink) {
	this.imageLink = imageLink;
}
/**
 * These two accessors follow the same get/set naming as the rest, so bean-property tools see
 * imageUrl as an ordinary read-write property.
 */
public String getImageUrl() {
	return imageUrl;
}
public void setImageUrl(String imageUrl) {
	this.imageUrl = imageUrl;
}
}
