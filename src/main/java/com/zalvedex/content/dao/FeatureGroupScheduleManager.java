package com.zalvedex.content.dao;

import com.zalvedex.content.bean.FeatureGroupSchedule;
import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Date;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * Utility class for interacting with the persistent datastore using Hibernate
 * with respect to FeatureGroupSchedule objects.
 * 
 */
public class FeatureGroupScheduleManager extends BaseHibernateManager
{
	/**
	 * Returned by getConfig as the name of the bundle holding this manager's configuration values,
	 * so it must match that bundle's name exactly.
	 */
	private final static String BUNDLE_NAME = "com.zalvedex.content.dao.FeatureGroupScheduleManager";
	
	/**
	 * Cached entity class, resolved on first use by classForName; unsynchronized, so concurrent
	 * first calls may each resolve it, which is harmless because they all get the same Class.
	 */
	@SuppressWarnings("rawtypes")
    static Class featureGroupScheduleClass;

	/**
	 * Gets the specified feature group schedule.
	 * 
	 * @param featureGroupScheduleId The id of the feature group schedule to
	 *            retrieve.
	 * @return The feature group schedule.
	 * 
	 */
    @SuppressWarnings("unchecked")
	public FeatureGroupSchedule getFeatureGroupSchedule(int featureGroupScheduleId) throws ContentManagerException
	{
		FeatureGroupSchedule featureGroupSchedule = null;
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, this.getClass().getName(),
				"getFeatureGroupSchedule(int featureGroupScheduleId)",
					"Begin: getFeatureGroupSchedule");

			Session session = HibernateUtil.getSession();
			// Session.load may hand back a proxy without hitting the database, so a missing id can
			// surface only later, when the object is first touched, instead of as a
			// HibernateException here.
			featureGroupSchedule = (FeatureGroupSchedule) session.load((featureGroupScheduleClass == null ? (featureGroupScheduleClass = FeatureGroupScheduleManager.classForName("com.zalvedex.content.bean.FeatureGroupSchedule")) : featureGroupScheduleClass), new Integer(featureGroupScheduleId));
			return featureGroupSchedule;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
				"getFeatureGroupSchedule(int featureGroupScheduleId)",
					"Failed: getFeatureGroupSchedule");
			// Callers only ever see ContentManagerException; the Hibernate cause is wrapped, not
			// logged in detail here.
			throw new ContentManagerException(he);
		}
	}

    /**
     * Retrieves the feature group schedule whose time range brackets the given date
     * for the given feature group.
     * <p>
     * The rules are:
     * - Only schedules with startDate <= date and (endDate >= date or endDate = NULL) are considered.
     * - Among those, the schedule with the latest startDate is returned.
     * - If several share that startDate, a schedule with an endDate is preferred
     *   over one with endDate = NULL.
     * - Among those with an endDate, the one with the earlier endDate is returned.
     * - Any remaining tie is resolved by returning the schedule with the highest ID.
     * @param featureGroupId the id of the feature group to retrieve the schedule for
     * @param date A date we want the relevant schedule for
     * @return A feature group schedule working for the given date, or null if there is none
     * @see FeatureGroupSchedule
     * @throws ContentManagerException
     */
	@SuppressWarnings("unchecked")
    public FeatureGroupSchedule getScheduleForFeatureGroupAndDate(int featureGroupId, Date date) throws ContentManagerException {
		try
		{
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(),
					"getScheduleForFeatureGroupAndDate(int featureGroupId, Date date)",
					"Begin: getScheduleForFeatureGroupAndDate");

			Session session = HibernateUtil.getSession();

			// Use a native query to allow the use of 'special sorting'
			Query sheduleForDateQuery =  session.createSQLQuery("SELECT {fgs.*} "
					+ "FROM feature_group_schedule {fgs} "
					+ "WHERE feature_group_id = :featureGroupId "
					+ " AND start_date <= :date "
					+ " AND (end_date >= :date OR end_date IS NULL) "
					+ "ORDER BY start_date DESC, "                    
					+ "                    CASE WHEN end_date IS NULL THEN 1 ELSE 0 END, "
					+ "                    end_date, "
					+ "                    feature_group_schedule_id DESC ", "fgs", (featureGroupScheduleClass == null ? (featureGroupScheduleClass = FeatureGroupScheduleManager.classForName("com.zalvedex.content.bean.FeatureGroupSchedule")) : featureGroupScheduleClass) )
					.setInteger("featureGroupId", featureGroupId)
					.setDate("date", date)
					.setMaxResults(1);
			
			// setMaxResults(1) limits the list to the single best match, so it holds zero or one
			// element.
			List schedules = sheduleForDateQuery.list();

			// No schedule brackets the date, so null is returned rather than an exception.
			if (schedules.size() == 0) return null;

			FeatureGroupSchedule schedule = (FeatureGroupSchedule)schedules.get(0);

			// At this point the 'Features' collection is probably lazily loaded.
			// Calling loadFeatures on the returned entity attempts to solve any
			// synchronization issues that might arise from that scenario.
			loadFeatures(schedule);

			return schedule;
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
					"getScheduleForFeatureGroupAndDate(int featureGroupId, Date date)",
					"Failed: getScheduleForFeatureGroupAndDate");
			throw new ContentManagerException(he);
		}
	}

	/**
	 * get an earliest schedule item for feature group Id
	 * 
	 * @param featureGroupId the id of the feature group
	 * @return FeatureGroupSchedule
	 *  
	 */
	@SuppressWarnings({ "unchecked" })
	public FeatureGroupSchedule getEarliestScheduleForGroup(int featureGroupId) throws ContentManagerException {
		try
		{
			Session session = HibernateUtil.getSession();
			// The subquery picks the minimum start date for the group; several schedules can share
			// it, and with no ORDER BY which one comes first is up to the database.
			Query query = session.createQuery(
				"FROM FeatureGroupSchedule AS fgs " +
				"WHERE fgs.featureGroupId = :featureGroupId " +
				"AND fgs.startDate IN ( " +
					"  SELECT min(schedule.startDate) " +
					"FROM FeatureGroupSchedule AS schedule " +
					"   WHERE schedule.featureGroupId = :featureGroupId)");
			
			query.setInteger("featureGroupId", featureGroupId);
			List schedules = query.list();

			// Empty means the group has no schedules at all.
			if (schedules == null || schedules.size() < 1) return null;
			return (FeatureGroupSchedule)schedules.get(0);
		}
		catch (HibernateException he)
		{
			LoggerImpl.log(LoggerImpl.SEVERE, this.getClass().getName(),
					"getEarliestScheduleForGroup(int featureGroupId)",
					"Failed: getEarliestScheduleForGroup");
			throw new ContentManagerException(he);
		}
	}
	
	/**
	 * 
	 * @param featureGroupSchedule
	 * @throws HibernateException
	 * 
	 * Checks if featureGroupSchedule.getFeatures() is not null 
	 * and attempts to synchronize if necessary (when exception is thrown).
	 */
	public void loadFeatures(FeatureGroupSchedule featureGroupSchedule) throws HibernateException {
		// Touching the collection forces a lazy or detached collection to initialize; any
		// Exception, not only HibernateException, sends control to the refresh path.
		try {
		
			// attempt to iterate over the collection (will cause exception if in an "in limbo" state)
			if (featureGroupSchedule != null && featureGroupSchedule.getFeatures()  != null) {
				featureGroupSchedule.getFeatures().iterator();
			}
			
		} catch (Exception e) {
			
			Session session = HibernateUtil.getSession();
			// refresh reloads the entity from the database; with a null argument it fails, so the
			// null check below cannot protect this call.
			session.refresh(featureGroupSchedule);
			
			// Iterating again after the refresh lets a second failure propagate to the caller,
			// since this handler does not catch it.
			if (featureGroupSchedule != null && featureGroupSchedule.getFeatures()  != null) {
				featureGroupSchedule.getFeatures().iterator();
			}
			
			if (featureGroupSchedule != null) {
				LoggerImpl.log(this.getConfig(), LoggerImpl.INFO, this.getClass().getName(),
					"loadFeatures(FeatureGroupSchedule featureGroupSchedule)",
						"Features (for feature group schedule with id " + featureGroupSchedule.getFeatureGroupScheduleId() + ") loaded fine after a possible lazy loading synchronization issue");
			}
		}
	}
	
	//--------------------------------------------------------------------------
	// Protected methods
	//--------------------------------------------------------------------------
	/**
	 * Gets the name of the bundle containing the configuration values for this
	 * manager class. 
	 */
	protected String getConfig() {
		return BUNDLE_NAME;
	}

    /**
     * Implementation specific replacement for calling java.lang.Class.forName.
     * 
     * @param className          The name of the class.
     * @return Returns the class.
     */
    static Class classForName(String className) {
        // Turns the checked ClassNotFoundException into an Error so the inline cached-class
        // expressions need no try block.
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

}
