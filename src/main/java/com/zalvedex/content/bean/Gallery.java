package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * This object contains all methods supporting gallery details
 */
public class Gallery extends Content implements Serializable {
  /**
   * the id of the gallery as used by the photo provider being used
   */
  private String galleryId;
  /**
   * the upload key used to upload photos into a gallery
   */
  private String galleryUploadKey;
  /**
   * the upload text to associate each photo with
   */
  private String uploadText;
  
  /**
   * @return the galleryId
   */
  public String getGalleryId() {
    // This id belongs to the photo provider, not to the content system, which is why it is a
    // String.
    return galleryId;
  }
  /**
   * @param galleryId the galleryId to set
   */
  public void setGalleryId(String galleryId) {
    this.galleryId = galleryId;
  }
  /**
   * @return the galleryUploadKey
   */
  public String getGalleryUploadKey() {
    // This key is needed to upload photos into this gallery at the provider.
    return galleryUploadKey;
  }
  /**
   * @param galleryUploadKey the galleryUploadKey to set
   */
  public void setGalleryUploadKey(String galleryUploadKey) {
    this.galleryUploadKey = galleryUploadKey;
  }
  /**
   * @return the uploadText
   */
  public String getUploadText() {
    return uploadText;
  }
  /**
   * @param uploadText the uploadText to set
   */
  public void setUploadText(String uploadText) {
    this.uploadText = uploadText;
  }
}
