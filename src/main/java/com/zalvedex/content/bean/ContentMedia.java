package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.Set;

/**
 * This object contains all methods supporting content media details
 */
public class ContentMedia implements Serializable {
  /**
   * the key for this object
   */
  private ContentMediaKey contentMediaKey;
  /**
   * the caption of the media
   */
  private String caption;
  /**
   * the credit of the media
   */
  private String credit;
  /**
   * the alternate text of the media
   */
  private String altText;
  /**
   * the type of media represented by this object
   */
  private int mediaType;
  /**
   * the URI of the media to display.
   */
  private String contentUri;
  /**
   * the parameters describing the display of the media for the slot on the page
   */
  private Set mediaParameters;

  /**
   * @return the contentMediaKey
   */
  public ContentMediaKey getContentMediaKey() {
    return contentMediaKey;
  }
  /**
   * @param key the key to set
   */
  public void setContentMediaKey(ContentMediaKey key) {
    this.contentMediaKey = key;
  }
  /**
   * @return the caption
   */
  public String getCaption() {
    return caption;
  }
  /**
   * @param caption the caption to set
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
   * @param credit the credit to set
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
   * @param altText the altText to set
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
   * @param mediaType the mediaType to set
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
   * @param contentUri the contentUri to set
   */
  public void setContentUri(String contentUri) {
    this.contentUri = contentUri;
  }
  /**
   * @return the mediaParameters
   */
  public Set getMediaParameters() {
    return mediaParameters;
  }
  /**
   * @param mediaParameters the mediaParameters to set
   */
  public void setMediaParameters(Set mediaParameters) {
    this.mediaParameters = mediaParameters;
  }

  /**
   * Adds a media parameter into the set of existing parameters
   *
   * @param mediaParameter the ContentMediaParameter to add to the media parameter set
   */
  public void addMediaParameter(ContentMediaParameter mediaParameter) {
    // The set must be assigned first, since this dereferences it. A parameter that is already
    // present, by its own equals, is not added twice.
    mediaParameters.add(mediaParameter);
  }

  /**
   * Removes a media parameter from the set of existing parameters
   *
   * @param mediaParameter the ContentMediaParameter to remove from the media parameter set
   */
  public void removeMediaParameter(ContentMediaParameter mediaParameter) {
    // The set must be non-null. Removing an absent parameter leaves the set unchanged.
    mediaParameters.remove(mediaParameter);
  }

  /**
   * Overrides the object.equals method so that the object can be compared against an existing object if needed
   *
   * @param o the object to be compared to this object
   * @return true if they are the same or false if not
   */
  public boolean equals(Object o) {
    if (o == null) return false;
    if (o == this) return true;
    if (!(o instanceof ContentMedia)) return false;
    ContentMedia cm = (ContentMedia)o;
    // Strings and the parameter set are compared by value, and two null fields count as equal.
    // contentMediaKey takes no part in the comparison.
    return (cm.mediaType == this.mediaType && same(cm.altText, this.altText) && same(cm.caption, this.caption) && same(cm.contentUri, this.contentUri) && same(cm.credit, this.credit) && same(cm.mediaParameters, this.mediaParameters));
  }

  private static boolean same(Object a, Object b) {
    return a == null ? b == null : a.equals(b);
  }

  /**
   * Returns the hashCode for this object, overridden together with equals
   *
   * @return the hashCode for this object
   */
  public int hashCode() {
    // This starts from mediaType and adds the hashes of the non-null strings, so null fields add
    // nothing. For example, mediaType 3 with only a caption of hash 10 gives 13. mediaParameters
    // and the key are left out.
    int hash = 0;
    hash = this.mediaType;
    if (this.caption != null) hash += this.caption.hashCode();
    if (this.credit != null) hash += this.credit.hashCode();
    if (this.altText != null) hash += this.altText.hashCode();
    if (this.contentUri != null) hash += this.contentUri.hashCode();
    return hash;
  }
}
