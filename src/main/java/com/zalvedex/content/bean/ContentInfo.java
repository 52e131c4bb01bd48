package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Summary information about a content page
 */
public class ContentInfo implements Serializable {

  /**
   * the id of the content page
   */
  private int contentId;

  /**
   * the urlName of the content page
   */
  private String urlName;

  /**
   * the titleText of the content page
   */
  private String titleText;

  /**
   * the date the content page was published
   */
  private Date publishedDate;

  /**
   * the date the content page was created
   */
  private Date createDate;

  /**
   * the date the content page was modified
   */
  private Date modifyDate;

  /**
   * The empty constructor allows a framework to build the bean and fill it through the setters.
   */
  public ContentInfo() {
  }

  /**
   * This constructor serves callers that need only summary fields. createDate and modifyDate stay
   * null, so readers must allow for that.
   */
  public ContentInfo(int contentId, String urlName, String titleText, Date publishedDate) {
    this.contentId = contentId;
    this.urlName = urlName;
    this.titleText = titleText;
    this.publishedDate = publishedDate;
  }

  /**
   * This constructor fills every field. The dates are stored as given, without copying, so later
   * changes to those Date objects show through the getters.
   */
  public ContentInfo(int contentId, String urlName, String titleText, Date publishedDate, Date createDate,
                     Date modifyDate) {
    this.contentId = contentId;
    this.urlName = urlName;
    this.titleText = titleText;
    this.publishedDate = publishedDate;
    this.createDate = createDate;
    this.modifyDate = modifyDate;
  }

  /**
   * @return the contentId
   */
  public int getContentId() {
    return contentId;
  }

  /**
   * @param contentId the contentId to set
   */
  public void setContentId(int contentId) {
    this.contentId = contentId;
  }

  /**
   * @return the urlName
   */
  public String getUrlName() {
    return urlName;
  }

  /**
   * @param urlName the urlName to set
   */
  public void setUrlName(String urlName) {
    this.urlName = urlName;
  }

  /**
   * @return the titleText
   */
  public String getTitleText() {
    return titleText;
  }

  /**
   * @param titleText the titleText to set
   */
  public void setTitleText(String titleText) {
    this.titleText = titleText;
  }

  /**
   * @return the publishedDate
   */
  public Date getPublishedDate() {
    return publishedDate;
  }

  /**
   * @param publishedDate the publishedDate to set
   */
  public void setPublishedDate(Date publishedDate) {
    this.publishedDate = publishedDate;
  }

  /**
   * @return the createDate
   */
  public Date getCreateDate() {
    return createDate;
  }

  /**
   * @param createDate the createDate to set
   */
  public void setCreateDate(Date createDate) {
    this.createDate = createDate;
  }

  /**
   * @return the modifyDate
   */
  public Date getModifyDate() {
    return modifyDate;
  }

  /**
   * @param modifyDate the modifyDate to set
   */
  public void setModifyDate(Date modifyDate) {
    this.modifyDate = modifyDate;
  }
}
