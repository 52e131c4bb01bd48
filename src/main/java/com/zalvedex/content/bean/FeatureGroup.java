package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.List;

/**
 * This object contains all methods supporting feature group details
 */
public class FeatureGroup implements Serializable, Cloneable {
  /**
   * the featureGroupId which represents the instance of the feature group on the page 
   */
  private int featureGroupId;
  /**
   * the id of the category to which the feature group is associated
   */
  private int contentCategoryId;
  /**
   * the slot identifier representing the area of the page at which this feature group is to be displayed
   */
  private String slot;
  /**
   * the maximum number of features allowed in the feature group
   */
  private Integer maxNumberOfFeatures;
  /**
   * the minimum number of features allowed in the feature group
   */
  private Integer minNumberOfFeatures;
  /**
   * the schedule representing the features within this feature group
   */
  private FeatureGroupSchedule schedule;
  /**
   * the order in which this feature group is to be displayed in relation to all others
   */
  private int displayOrder;
  
  /**
   * @return the featureGroupId
   */
  public int getFeatureGroupId() {
    return featureGroupId;
  }
  /**
   * @param featureGroupId the featureGroupId to set
   */
  public void setFeatureGroupId(int featureGroupId) {
    this.featureGroupId = featureGroupId;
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
   * Name, description, headline, image and features are delegated to the schedule, so these
   * getters throw while no schedule is set.
   */
  public String getName() {
    return this.schedule.getName();
  }

  public String getDescription() {
    return this.schedule.getDescription();
  }

  /**
   * @return the slot
   */
  public String getSlot() {
    return slot;
  }
  /**
   * @param slot the slot to set
   */
  public void setSlot(String slot) {
    this.slot = slot;
  }
  /**
   * @return the maxNumberOfFeatures
   */
  public Integer getMaxNumberOfFeatures() {
    // Integer rather than int lets a limit be absent, so callers must handle null.
    return maxNumberOfFeatures;
  }
  /**
   * @param maxNumberOfFeatures the maxNumberOfFeatures to set
   */
  public void setMaxNumberOfFeatures(Integer maxNumberOfFeatures) {
    this.maxNumberOfFeatures = maxNumberOfFeatures;
  }
  /**
   * @return the minNumberOfFeatures
   */
  public Integer getMinNumberOfFeatures() {
    return minNumberOfFeatures;
  }
  /**
   * @param minNumberOfFeatures the minNumberOfFeatures to set
   */
  public void setMinNumberOfFeatures(Integer minNumberOfFeatures) {
    this.minNumberOfFeatures = minNumberOfFeatures;
  }
  /**
   * @return the schedule
   */
  public FeatureGroupSchedule getSchedule() {
    return this.schedule;
  }
  /**
   * @param schedule the schedule to set
   */
  public void setSchedule(FeatureGroupSchedule schedule) {
    this.schedule = schedule;
  }
  /**
   * @return the features
   */
  public List getFeatures() {
    // The list returned is the schedule's own list, so the group keeps no separate copy of its
    // features.
    return this.schedule.getFeatures();
  }
  /**
   * @return the displayOrder
   */
  public int getDisplayOrder() {
    return displayOrder;
  }
  /**
   * @param displayOrder the displayOrder to set
   */
  public void setDisplayOrder(int displayOrder) {
    this.displayOrder = displayOrder;
  }

  public String getHeadline() {
    return this.schedule.getHeadline();
  }

  public String getImage() {
    return this.schedule.getImage();
  }

  /**
   * This copies field by field, but the schedule is shared rather than copied. A change made to
   * the schedule through the clone is therefore seen by the original. Name, headline and features
   * are read through that shared schedule.
   */
  public Object clone() {
    FeatureGroup featureGroup = new FeatureGroup();
    featureGroup.setContentCategoryId(this.contentCategoryId);
    featureGroup.setDisplayOrder(this.displayOrder);
    featureGroup.setFeatureGroupId(this.featureGroupId);
    featureGroup.setMaxNumberOfFeatures(this.maxNumberOfFeatures);
    featureGroup.setMinNumberOfFeatures(this.minNumberOfFeatures);
    featureGroup.setSchedule(this.schedule);
    featureGroup.setSlot(this.slot);

    return featureGroup;
  }

}
