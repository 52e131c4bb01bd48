package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * This object contains all methods supporting content category friendly url details
 */
public class ContentCategoryFriendlyUrl implements Serializable {
  /**
   * represents the primary key for this object
   */
  private Key key;
  /**
   * represents the id of the category this friendly url belongs to
   */
  private int contentCategoryId;
  /**
   * represents whether or not this url is the default URL for the category
   */
  private boolean defaultUrl;
  /**
   * represents the title of the content page to be displayed in the browser's title
   */
  private String friendlyBrowserTitle;
  
  /**
   * @return the key
   */
  public Key getKey() {
    return key;
  }
  /**
   * @param key the key to set
   */
  public void setKey(Key key) {
    this.key = key;
  }
  /**
   * @return the contentCategoryId
   */
  public int getContentCategoryId() {
    return contentCategoryId;
  }
  /**
   * @param contentCategoryId the contentCategoryId to set
   */
  public void setContentCategoryId(int contentCategoryId) {
    this.contentCategoryId = contentCategoryId;
  }
  /**
   * @return the defaultUrl
   */
  public boolean getDefaultUrl() {
    return defaultUrl;
  }
  /*
   * @param defaultUrl the defaultUrl to set
   */
  public void setDefaultUrl(boolean defaultUrl) {
    this.defaultUrl = defaultUrl;
  }

  /**
   * This title is used as the browser title of the page reached through this url.
   */
  public String getFriendlyBrowserTitle() {
    return friendlyBrowserTitle;
  }
  public void setFriendlyBrowserTitle(String friendlyBrowserTitle) {
    this.friendlyBrowserTitle = friendlyBrowserTitle;
  }

  /**
   * This is the composite primary key. A friendly url name is unique per site, not globally, so
   * the same urlName may exist on different sites.
   */
  public static class Key implements Serializable {
    /**
     * represents the id of the site where the content to which this friendly url belongs
     */
    private int siteId;
    /**
     * the urlName component of the key
     */
    private String urlName;
    /**
     * @return the siteId
     */
    public int getSiteId() {
      return siteId;
    }
    /*
     * @param siteId the siteId to set
     */
    public void setSiteId(int siteId) {
      this.siteId = siteId;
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
     * Two keys are equal only when both siteId and urlName match. urlName must be set on the
     * argument before comparing, since it is dereferenced without a null check.
     */
    public boolean equals(Object o) {
      if (o == null) return false;
      if (o == this) return true;
      if (!(o instanceof Key)) return false;
      Key mpk = (Key)o;
      return (mpk.siteId == this.siteId && mpk.urlName.equals(this.urlName));
    }
    /**
     * Kept consistent with equals by mixing the same two fields. For example, siteId 2 and urlName
     * hash h give 9 * (9 * 53 + 2) + h = 4311 + h. A null urlName throws here, so it must be set
     * before the key goes into a hash-based collection.
     */
    public int hashCode() {
      int result = 53;
      result = 9 * result + siteId;
      result = 9 * result + urlName.hashCode();
      return result;
    }
  }
}
