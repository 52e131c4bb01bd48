package com.zalvedex.content.business;

import com.zalvedex.content.bean.FeatureGroup;
import com.zalvedex.content.bean.FeatureGroupSchedule;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.content.dao.FeatureGroupManager;

import java.util.Date;

public class FeatureGroupHandler {
	private static final FeatureGroupHandler INSTANCE = new FeatureGroupHandler();
	public static FeatureGroupHandler getInstance() {
		return INSTANCE;
	}
	
	// Wrapper around FeatureGroupManager.getFeatureGroup that includes the schedule
	// for the specified date. It returns a (new) clone of the feature group, so that
	// the schedule is set on the returned instance and not on the bean returned by
	// FeatureGroupManager.
	public FeatureGroup getFeatureGroupWithSchedule(int siteId, int featureGroupId, Date scheduleDate) throws ContentManagerException {
		FeatureGroupManager fgm = new FeatureGroupManager();		
		// getFeatureGroup must not return null, or this call throws NullPointerException.
		FeatureGroup featureGroup = (FeatureGroup)fgm.getFeatureGroup(featureGroupId).clone();
		
		FeatureGroupSchedule fgs = FeatureGroupScheduleHandler.getInstance().getScheduleForFeatureGroupAndDate(siteId, featureGroupId, scheduleDate);
		// The schedule may be null when none matches the date; it is still set on the clone.
		featureGroup.setSchedule(fgs);
		return featureGroup;
	}
}
