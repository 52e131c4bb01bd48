/*
 * Serializable category record holding naming and SEO text, a display template, feature groups,
 * property flags and the set of contents assigned to it. Feature groups live in a map keyed by the
 * decimal string of their id, which addFeatureGroup and removeFeatureGroup both rely on. Two flag
 * checks read "Y" values from the properties map under fixed Integer keys. Equality and hashing
 * use only contentCategoryId, so instances with the same id are interchangeable in sets and maps.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContentCategory implements Serializable {

	private int contentCategoryId;

	private String name;

	private String longName;

	private String description;

	private String metaDescription;

	private String action;

	private String urlName;

	private DisplayTemplate displayTemplate;

	private ContentCategoryType type;

	/**
	 * Keys are String.valueOf(featureGroupId), not the numeric id, so lookups must use the string
	 * form.
	 */
	private Map featureGroups;

	/**
	 * isPropertyEditorial and isPropertyDisplay look up Integer keys here, so a map keyed by the
	 * strings "1" or "2" would never match.
	 */
	private Map properties;

	private List orderedFeatureGroups;

	/**
	 * Content has no equals override, so this set tells members apart by identity.
	 */
	private Set contents;

	private Set friendlyUrls;

	private Map slotedTemplates;

	private String keywordsList;

	private int siteId;

	private String browserTitle;

	private boolean active;


	public String getKeywordsList() {
		return keywordsList;
	}


	public void setKeywordsList(String keywordsList) {
		this.keywordsList = keywordsList;
	}


	public int getContentCategoryId() {
		return contentCategoryId;
	}


	public void setContentCategoryId(int contentCategoryId) {
		this.contentCategoryId = contentCategoryId;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getLongName() {
		return longName;
	}


	public void setLongName(String longName) {
		this.longName = longName;
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getMetaDescription() {
		return metaDescription;
	}


	public void setMetaDescription(String metaDescription) {
		this.metaDescription = metaDescription;
	}


	public String getAction() {
		return action;
	}


	public void setAction(String action) {
		this.action = action;
	}


	public String getUrlName() {
		return urlName;
	}


	public void setUrlName(String urlName) {
		this.urlName = urlName;
	}


	public DisplayTemplate getDisplayTemplate() {
		return displayTemplate;
	}


	public void setDisplayTemplate(DisplayTemplate displayTemplate) {
		this.displayTemplate = displayTemplate;
	}


	public Map getFeatureGroups() {
		return featureGroups;
	}


	public void setFeatureGroups(Map featureGroups) {
		this.featureGroups = featureGroups;
	}


	/**
	 * For a group with id 42 the key is "42". A second group with the same id replaces the first.
	 * A null map throws NullPointerException.
	 */
	public void addFeatureGroup(FeatureGroup featureGroup) {
		featureGroups.put(String.valueOf(featureGroup.getFeatureGroupId()), featureGroup);
	}


	/**
	 * Removes by the same string key that addFeatureGroup builds, so any group object with the
	 * matching id removes the entry.
	 */
	public void removeFeatureGroup(FeatureGroup featureGroup) {
		featureGroups.remove(String.valueOf(featureGroup.getFeatureGroupId()));
	}


	public Map getProperties() {
		return properties;
	}


	public void setProperties(Map properties) {
		this.properties = properties;
	}


	public Set getContents() {
		return contents;
	}


	public void setContents(Set contents) {
		this.contents = contents;
	}


	/**
	 * Requires contents to be set beforehand; there is no lazy creation.
	 */
	public void addContent(Content content) {
		contents.add(content);
	}


	public void removeContent(Content content) {
		contents.remove(content);
	}


	public Set getFriendlyUrls() {
		return friendlyUrls;
	}


	public void setFriendlyUrls(Set friendlyUrls) {
		this.friendlyUrls = friendlyUrls;
	}


	public ContentCategoryType getType() {
		return type;
	}


	public void setType(ContentCategoryType type) {
		this.type = type;
	}


	public List getOrderedFeatureGroups() {
		return orderedFeatureGroups;
	}


	public void setOrderedFeatureGroups(List orderedFeatureGroups) {
		this.orderedFeatureGroups = orderedFeatureGroups;
	}


	public Map getSlotedTemplates() {
		return slotedTemplates;
	}


	public void setSlotedTemplates(Map pSlotedTemplates) {
		this.slotedTemplates = pSlotedTemplates;
	}


	public int getSiteId() {
		return siteId;
	}


	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}


	public String getBrowserTitle() {
		return browserTitle;
	}


	public void setBrowserTitle(String browserTitle) {
		this.browserTitle = browserTitle;
	}


	public boolean getActive() {
		return active;
	}


	public void setActive(boolean pActive) {
		this.active = pActive;
	}

	// static properties

	private static Integer PROPERTY_EDITORIAL = new Integer(1);

	/**
	 * Lookup key for isPropertyDisplay; HashMap-style maps match it by Integer.equals, not by
	 * instance.
	 */
	private static Integer PROPERTY_DISPLAY = new Integer(2);


	/**
	 * Returns false for a null map, a missing key, or any value other than exactly "Y", including
	 * "y".
	 */
	public boolean isPropertyEditorial() {
		if (properties == null) {
			return false;
		}
		return "Y".equals(properties.get(PROPERTY_EDITORIAL));
	}


	public boolean isPropertyDisplay() {
		if (properties == null) {
			return false;
		}
		return "Y".equals(properties.get(PROPERTY_DISPLAY));
	}


	/**
	 * Compares only contentCategoryId, so two categories with different names but the same id are
	 * equal.
	 */
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}
		else if (o == this) {
			return true;
		}
		else if (!(o instanceof ContentCategory)) {
			return false;
		}
		else {
			ContentCategory cc = (ContentCategory) o;
			return (cc.contentCategoryId == this.contentCategoryId);
		}
	}


	/**
	 * Uses the id itself as the hash, so it stays consistent with equals, which also compares only
	 * the id.
	 */
	public int hashCode() {
		int hash = 0;
		hash = this.contentCategoryId;
		return hash;
	}
}
