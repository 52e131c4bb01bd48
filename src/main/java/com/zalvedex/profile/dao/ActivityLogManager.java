/*
 * Builds activity records and saves them through createActivityLog, which hands them to the
 * inherited createObject. The logActivity overloads fill a plain ActivityLog with the member,
 * application, activity type, comment and the current time. logCsrActivity fills a CsrActivityLog
 * the same way and also adds the representative's member and application ids. Hibernate failures
 * are logged at SEVERE and rethrown as ProfileManagerException. getInstance creates the manager on
 * its first call and reuses it afterward.
 */
package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.ActivityLog;
import com.zalvedex.profile.bean.CsrActivityLog;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Date;

import net.sf.hibernate.HibernateException;

/**
 * <code>ActivityLogManager</code> is used to log activity.
 * If the
 * activity is done through customer service representative,
 * special
 * CsrActivityLog is populated.
 */
public class ActivityLogManager extends BaseHibernateManager {
    /**
     * getConfig returns this as the manager's configuration name.
     */
    private static final String BUNDLE_NAME = "com.zalvedex.profile.dao.ActivityLogManager";

    private static ActivityLogManager instance;

    /**
     *         Method that returns this instance of the class.
     */
    public static ActivityLogManager getInstance() {
        // The instance is created only while the static field is still null, and later calls reuse
        // the stored object.
        if (instance == null) {
            instance = new ActivityLogManager();
        }
        return instance;
    }

    /**
     * Gets the manager's configuration file
     * @return String
     */
    public String getConfig() {
        return BUNDLE_NAME;
    }

    /**
     * Creates persistent object for activity log
     *
     * @param activityLog a new populated activity log
     * @throws ProfileManagerException an exception that is raised
     */
    public void createActivityLog(ActivityLog activityLog) throws ProfileManagerException {
        try {
            // Callers never see a HibernateException from createObject, because it is logged and
            // rethrown wrapped in ProfileManagerException.
            createObject(activityLog);
        }
        catch (HibernateException he) {
            LoggerImpl.log(LoggerImpl.SEVERE,
                    this.getClass().getName(),
                    "createActivityLog(ActivityLog activityLog)",
                    "Failed: createActivityLog");
            throw new ProfileManagerException(he);
        }
    }

    public void logActivity(
            int memberId,
            int applicationId,
            int activityType)
            throws ProfileManagerException {
        // This overload passes a null comment, so the record's comment is null rather than an
        // empty string.
        logActivity(memberId, applicationId, activityType, null);
    }

    public void logActivity(
            int memberId,
            int applicationId,
            int activityType,
            String comment)
            throws ProfileManagerException {
        ActivityLog activityLog = new ActivityLog();
        activityLog.setMemberId(memberId);
        activityLog.setApplicationId(applicationId);
        activityLog.setTypeId(activityType);
        // The activity date is always the moment of the call, because callers cannot supply one.
        activityLog.setActivityDate(new Date());
        activityLog.setComment(comment);
        createActivityLog(activityLog);
    }

    public void logCsrActivity(
            int memberId,
            int applicationId,
            int activityType,
            int csrMemberId,
            int csrApplicationId,
            String comment)
            throws ProfileManagerException {
        // The CSR ids are set alongside the usual fields, and the object is then passed to
        // createActivityLog as an ActivityLog, so it is saved and its failures wrapped in the same
        // way.
        CsrActivityLog activityLog = new CsrActivityLog();
        activityLog.setCsrMemberId(csrMemberId);
        activityLog.setCsrApplicationId(csrApplicationId);
        activityLog.setMemberId(memberId);
        activityLog.setApplicationId(applicationId);
        activityLog.setTypeId(activityType);
        activityLog.setComment(comment);
        activityLog.setActivityDate(new Date());
        createActivityLog(activityLog);
    }
}
