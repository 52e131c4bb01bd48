/*
 * Holds a named feature group's display data, its date range and its list of features as a
 * serializable bean whose accessors store and return values as given.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The features a feature group shows from its start date on (to its end date, if any).
 */
public class FeatureGroupSchedule implements Serializable {

	private int featureGroupScheduleId;

	private int featureGroupId;

	private String name;

	private String description;

	private String headline;

	private String image;

	/**
	 * Dates are mutable and stored as passed, so the caller and this schedule share them; a null
	 * endDate stays null, and nothing here checks that it falls after startDate.
	 */
	private Date startDate;

	private Date endDate;

	/**
	 * A raw List, so its element type is not checked here and readers must cast what they take
	 * out; the setter keeps the caller's list, so later changes to it show up here.
	 */
	private List features;

	public int getFeatureGroupScheduleId() {
		return featureGroupScheduleId;
	}

	public void setFeatureGroupScheduleId(int featureGroupScheduleId) {
		this.featureGroupScheduleId = featureGroupScheduleId;
	}

	public int getFeatureGroupId() {
		return featureGroupId;
	}

	public void setFeatureGroupId(int featureGroupId) {
		this.featureGroupId = featureGroupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getHeadline() {
		return headline;
	}

	public void setHeadline(String headline) {
		this.headline = headline;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public List getFeatures() {
		return features;
	}

	public void setFeatures(List features) {
		this.features = features;
	}
}
