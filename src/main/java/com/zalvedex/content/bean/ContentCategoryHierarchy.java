package com.zalvedex.content.bean;

/**
 * represents an hierarchy of parent and child categories.
 */
public class ContentCategoryHierarchy {
  /**
   * the hierarchy's instance id
   */
  private int contentCategoryHierarchyId;
  /**
   * the parent category 
   */
  private ContentCategory parentCategory;
  /**
   * the child category
   */
  private ContentCategory childCategory;
  /**
   * the order in which the parent category is displayed
   */
  private int displayOrder;
  /**
   * a flag that identifies whether or not the parent category is the default parent category for the child category
   */
  private boolean defaultParentCategory;
  /**
   * represents the site for which the hierarchy exists.
   */
  private int siteId;
  
  /**
   * @return the contentCategoryHierarchyId
   */
  public int getContentCategoryHierarchyId() {
    // This id identifies the hierarchy link itself, not either category, so one parent and child
    // pair can be told apart from another.
    return contentCategoryHierarchyId;
  }
  /**
   * @param contentCategoryHierarchyId the contentCategoryHierarchyId to set
   */
  public void setContentCategoryHierarchyId(int contentCategoryHierarchyId) {
    this.contentCategoryHierarchyId = contentCategoryHierarchyId;
  }
  /**
   * @return the parentCategory
   */
  public ContentCategory getParentCategory() {
    return parentCategory;
  }
  /**
   * @param parentCategory the parentCategory to set
   */
  public void setParentCategory(ContentCategory parentCategory) {
    this.parentCategory = parentCategory;
  }
  /**
   * @return the childCategory
   */
  public ContentCategory getChildCategory() {
    return childCategory;
  }
  /**
   * @param childCategory the childCategory to set
   */
  public void setChildCategory(ContentCategory childCategory) {
    this.childCategory = childCategory;
  }
  /**
   * @return the displayOrder
   */
  public int getDisplayOrder() {
    // The display order orders the parent category, not the child, as the field comment states.
    return displayOrder;
  }
  /**
   * @param displayOrder the displayOrder to set
   */
  public void setDisplayOrder(int displayOrder) {
    this.displayOrder = displayOrder;
  }
  /**
   * @return defaultParentCategory
   */
  public boolean isDefaultParentCategory() {
    // This flag marks which of a child's several parents is the default. Keeping one default per
    // child is left to the code that sets it.
    return defaultParentCategory;
  }
  /**
   * @param defaultParentCategory the defaultParentCategory to set
   */
  public void setDefaultParentCategory(boolean defaultParentCategory) {
    this.defaultParentCategory = defaultParentCategory;
  }
  /**
   * @return the siteId
   */
  public int getSiteId() {
    // The hierarchy is scoped to a site, so the same pair of categories may be linked differently
    // per site.
    return siteId;
  }
  /**
   * @param siteId the siteId to set
   */
  public void setSiteId(int siteId) {
    this.siteId = siteId;
  }
  
 
}
