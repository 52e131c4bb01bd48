package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * This object contains all methods supporting photo details
 */
public class Photo extends Content implements Serializable {
  /**
   * string version of id assigned to photo by the photo provider
   */
  private String photoId;
  /**
   * the contentId of the gallery to which the photo is associated
   */
  private int galleryContentId;
  /**
   * the reverse page id of the photo
   */
  private Integer reversePageId;
  
  /**
   * @return the photoId
   */
  public String getPhotoId() {
    return photoId;
  }
  /**
   * @param photoId the photoId to set
   */
  public void setPhotoId(String photoId) {
    // The photo provider's own id is kept as a String, separate from the inherited content id.
    this.photoId = photoId;
  }
  /**
   * @return the galleryContentId
   */
  public int getGalleryContentId() {
    return galleryContentId;
  }
  /**
   * @param galleryContentId the galleryContentId to set
   */
  public void setGalleryContentId(int galleryContentId) {
    // This links the photo to its gallery by the gallery's content id, not by the provider's
    // gallery id.
    this.galleryContentId = galleryContentId;
  }
  /**
   * @return the reversePageId
   */
  public Integer getReversePageId() {
    // Integer allows no reverse page to be set, so this may return null.
    return reversePageId;
  }
  /**
   * @param reversePageId the reversePageId to set
   */
  public void setReversePageId(Integer reversePageId) {
    this.reversePageId = reversePageId;
  }
}
