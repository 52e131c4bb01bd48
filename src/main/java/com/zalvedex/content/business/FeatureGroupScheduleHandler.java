/*
 * Singleton that looks up feature-group schedules through a new FeatureGroupScheduleManager per
 * call. For a date lookup it also fills in breadcrumb paths for the schedule's features via
 * ContentHandler before returning, while the earliest-schedule lookup returns the manager's result
 * unchanged.
 */
package com.zalvedex.content.business;

import com.zalvedex.content.bean.FeatureGroupSchedule;
import com.zalvedex.content.dao.ContentManagerException;
import com.zalvedex.content.dao.FeatureGroupScheduleManager;

import java.util.Date;

public class FeatureGroupScheduleHandler {
	private static final FeatureGroupScheduleHandler INSTANCE = new FeatureGroupScheduleHandler();
	
	public static FeatureGroupScheduleHandler getInstance() {
		return INSTANCE;
	}
	
	public FeatureGroupSchedule getScheduleForFeatureGroupAndDate(int siteId, int featureGroupId, Date date) throws ContentManagerException {
		FeatureGroupScheduleManager fgsm = new FeatureGroupScheduleManager();
		FeatureGroupSchedule schedule = fgsm.getScheduleForFeatureGroupAndDate(featureGroupId, date);

		// update the breadcrumb path for this schedule
		if ((schedule != null) && (schedule.getFeatures() != null)) {
			ContentHandler.getInstance().loadFeatureContentBreadcrumbPath(siteId, schedule.getFeatures());
		}
			
		// A null schedule, or one without features, is returned exactly as the manager gave it.
		return schedule;
	}
	
	public FeatureGroupSchedule getEarliestScheduleForGroup(int featureGroupId) throws ContentManagerException {
		FeatureGroupScheduleManager fgsm = new FeatureGroupScheduleManager();
		return fgsm.getEarliestScheduleForGroup(featureGroupId);
	}
}
