package com.zalvedex.util.rss.bean;

import java.sql.Date;

/**
 * The POJO bean to hold the Feed.
 * 
 */
public class WidgetFeed {
	
	/**
	 * Same shape as ArticleContentFeed plus a newflag field, minus fullContentFriendlyUrl, so
	 * values cannot be copied between the two by matching every property name.
	 */
	private String contentId = null;
	private String titleText = null;
	private Date publishedDate = null;
	private String teaserText = null;
	private String byLine = null;
	
	private String path = null;
	private String browserTitleText = null;
	
	private String urlName ;
	private String urlSuffix;
	/**
	 * The field is spelled newflag, but the accessors are getNewFlag and setNewFlag, so bean-based
	 * tools and templates must use the property name newFlag.
	 */
	private String newflag;
	private String imageLink;
	private String otherPath;
	private String otherId;
	/**
	 * Defaults to 0 when never set, which is indistinguishable from a real rating of 0.
	 */
	private int currentRating;
	private String imageTitle = null;
	private String imageUrl = null;
	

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
		// The stored Date object itself is returned, not a copy, so mutating it alters this bean.
		return publishedDate;
	}
	/**
	 * @param publishedDate The publishedDate to set.
	 */
	public void setPublishedDate(Date publishedDate) {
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
	 * @return Returns the newFlag.
	 */
	public String getNewFlag() {
		// The property name seen by introspection comes from this accessor (newFlag), not from the
		// field.
		return newflag;
	}
	/**
	 * @param newflag The newflag to set.
	 */
	public void setNewFlag(String newflag) {
		this.newflag = newflag;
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
 * These accessors carry no javadoc but act as plain get/set pairs like the others.
 */
public String getImageUrl() {
	return imageUrl;
}
public void setImageUrl(String imageUrl) {
	this.imageUrl = imageUrl;
}
}
