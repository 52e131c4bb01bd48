package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The key identifying a content media entry
 */
public class ContentMediaKey implements Serializable {
  /**
   * the id of the content to which the media is associated
   */
  private int contentId;
  /**
   * the id of the slot on the page to which the media is associated
   */
  private int slotId;


  public int getContentId() {
    return contentId;
  }

  public void setContentId(int contentId) {
    this.contentId = contentId;
  }

  public int getSlotId() {
    return slotId;
  }

  public void setSlotId(int slotId) {
    this.slotId = slotId;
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
    if (!(o instanceof ContentMediaKey)) return false;
    ContentMediaKey cmk = (ContentMediaKey)o;
    // Both fields must match, so the same content can carry different media in different slots.
    return (cmk.contentId == this.contentId && cmk.slotId == this.slotId);
  }

  /**
   * Returns the hashCode for this object, overridden together with equals
   *
   * @return the hashCode for this object
   */
  public int hashCode() {
    int hash = 0;
    // For example, contentId 2 and slotId 1 give 7*2 + 11*1 = 25. The result is consistent with
    // equals, since it uses the same two fields.
    hash = 7 * contentId + 11 * slotId;
    return hash;
  }
}
