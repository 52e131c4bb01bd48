package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * This object contains all methods supporting related content details
 */
public class RelatedContent implements Serializable {
  /**
   * the primary key for this object
   */
  private RelatedContentKey key;
  /**
   * the display title of the related content
   */
  private String displayTitle;
  /**
   * the id of the map point associated to this related content
   */
  private Integer mapPointId;
  /**
   * the related content object associated to the master content
   */
  private Content relatedContent;

  /**
   * @return the key
   */
  public RelatedContentKey getKey() {
    return key;
  }
  /**
   * @param key the key to set
   */
  public void setKey(RelatedContentKey key) {
    this.key = key;
  }
  /**
   * @return the relatedContent
   */
  public Content getRelatedContent() {
    return relatedContent;
  }
  /**
   * @param relatedContent the relatedContent to set
   */
  public void setRelatedContent(Content relatedContent) {
    this.relatedContent = relatedContent;
  }
  /**
   * @return the displayTitle
   */
  public String getDisplayTitle() {
    return displayTitle;
  }
  public void setDisplayTitle(String displayTitle) {
    this.displayTitle = displayTitle;
  }
  /**
   * @return the mapPointId
   */
  public Integer getMapPointId() {
    // Integer allows related content with no map point, in which case this returns null.
    return mapPointId;
  }
  /**
   * @param mapPointId the mapPointId to set
   */
  public void setMapPointId(Integer mapPointId) {
    this.mapPointId = mapPointId;
  }

  /**
   * Equality and hashing depend only on the key, so display title, map point and the related
   * content itself are ignored. The key must be set on both objects, or this throws.
   */
  public boolean equals(Object obj) {
    if (obj == null) return false;
    if (obj == this) return true;
    if (!(obj instanceof RelatedContent)) return false;
    RelatedContent rc = (RelatedContent)obj;
    return (rc.key.equals(this.key));
  }

  /**
   * This throws while the key is unset, so the key must be assigned before the object goes into a
   * hash-based set.
   */
  public int hashCode() {
    return key.hashCode();
  }
  
}
