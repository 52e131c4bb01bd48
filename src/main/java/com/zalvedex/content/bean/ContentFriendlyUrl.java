package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * This object contains all methods supporting content friendly url details
 */
public class ContentFriendlyUrl implements Serializable {
  /**
   * the primary key for this object
   */
  private Key key;
  /**
   * the contentId of the content page to which this friendly url is associated
   */
  private int contentId;
  /**
   * whether or not this url is the default URL for the content page
   */
  private boolean defaultUrl;
  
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
   * This is a composite primary key, so a url name is unique only within its site.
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
     * Equality uses only siteId and urlName, matching the category key. The argument's urlName
     * must be non-null or this throws.
     */
    public boolean equals(Object o) {
      if (o == null) return false;
      if (o == this) return true;
      if (!(o instanceof Key)) return false;
      Key mpk = (Key)o;
      return (mpk.siteId == this.siteId && mpk.urlName.equals(this.urlName));
    }
    /**
     * The hash has the same form as the category key, for example siteId 2 gives 4311 plus the
     * urlName hash. A null urlName throws here.
     */
    public int hashCode() {
      int result = 53;
      result = 9 * result + siteId;
      result = 9 * result + urlName.hashCode();
      return result;
    }
  }
}
