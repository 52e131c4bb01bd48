package com.zalvedex.specialpromotion.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.specialpromotion.bean.SpecialPromotionsEntry;
import com.zalvedex.specialpromotion.bean.SpecialPromotionsPreference;
import com.zalvedex.specialpromotion.bean.SpecialPromotionsSweepsEntry;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.sql.CallableStatement;
import java.util.Calendar;
import java.util.Iterator;

import net.sf.hibernate.Criteria;
import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.expression.Expression;

/**
 * Every method takes the session from HibernateUtil and neither opens nor commits a transaction
 * itself.
 */
public class SpecialPromotionEntryManager extends BaseHibernateManager {
    // cached class literal of SpecialPromotionsEntry
    static Class specialPromotionsEntryClass;

    @Override
    protected String getConfig(){
        return null;
    }

    public static void createOrUpdateSpecialPromotionEntry(
    		SpecialPromotionsEntry specialPromotionEntry)
        throws Exception {
        
        try{
            Session session = HibernateUtil.getSession();
            
            session.saveOrUpdate(specialPromotionEntry);
        }catch (HibernateException he) {
            //log the failure message and the given parameter list before throwing the exception
            LoggerImpl.log(LoggerImpl.WARNING,"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager", "createOrUpdatespecialPromotionEntry(specialPromorionEntry specialPromotionEntry)", "Failed: createOrUpdatespecialPromotionEntry");
            he.printStackTrace();
            throw he;
        }

    }

    public static void createSpecialPromotionEntry(
    		SpecialPromotionsEntry specialPromotionEntry)
        throws Exception {
        
        try{
            Session session = HibernateUtil.getSession();
            
            // The parent must be saved first so its generated id can be copied into each child key
            // below.
            session.save(specialPromotionEntry);
            
            //Save all the children i.e Preferences
            if (specialPromotionEntry.getPreferences() != null) {
                Iterator preferenceIt = specialPromotionEntry.getPreferences().iterator();
                while (preferenceIt.hasNext()) {
                	SpecialPromotionsPreference preference = (SpecialPromotionsPreference) preferenceIt.next();
                    // Children reference the parent only through the key, so the id has to be set
                    // before each save.
                    preference.getKey().setPromotionEntryId(specialPromotionEntry.getPromotionEntryId());
                    session.save(preference);
                }
            }

            // save the sweeps entries, if any
            if (specialPromotionEntry.getSweepsEntries() != null) {
                Iterator sweepsEntryIt = specialPromotionEntry.getSweepsEntries().iterator();
                while (sweepsEntryIt.hasNext()) {
                	SpecialPromotionsSweepsEntry sweepsEntry = (SpecialPromotionsSweepsEntry) sweepsEntryIt.next();
                    sweepsEntry.getKey().setPromotionEntryId(specialPromotionEntry.getPromotionEntryId());
                    session.save(sweepsEntry);
                }
            }
        }catch (HibernateException he) {
            //log the failure message and the given parameter list before throwing the exception
            LoggerImpl.log(LoggerImpl.WARNING,"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager", "createspecialPromotionEntry(specialPromotionEntry specialPromotionEntry)", "Failed: createspecialPromotionEntry");
            he.printStackTrace();
            throw he;
        } 
    }
    
	/**
	 * Adds a special promotion entry. The implementation of this method uses a database stored procedure to enforce business rules regarding which fields are
	 * not null, the uniqueness of records, etc. No further checks are done on the entry. <br>
	 * <br>
	 * This method will enforce max limit.<br>
	 * 
	 * @param specialPromotionEntry a specialPromotionEntry to add.
	 * @param maxLimit the max limit.
	 * @return the status returned by the stored procedure
	 * @throws Exception
	 */
	public static int createSpecialPromotionEntry(
			SpecialPromotionsEntry specialPromotionEntry, int maxLimit)
			throws Exception {
		
		try {
			Session session = HibernateUtil.getSession();

			// Runs on the session's JDBC connection so it shares that connection with the
			// Hibernate work.
			CallableStatement callableStatement = session
					.connection()
					.prepareCall(
							"{ ? = call epipe.dbo.insert_SpecialPromotionsEntry(?,?,?,?,?,?,?,?,?,?,?,?,?)}");

			// registers the return value as int
			callableStatement.registerOutParameter(1, java.sql.Types.INTEGER);
			// sets/passes the i/p params
			callableStatement.setInt(2, specialPromotionEntry.getSourceId());
			callableStatement.setString(3, specialPromotionEntry.getFirstName());
			callableStatement.setString(4, specialPromotionEntry.getLastName());
			callableStatement.setString(5, specialPromotionEntry.getAddress1());
			callableStatement.setString(6, specialPromotionEntry.getAddress2());
			callableStatement.setString(7, specialPromotionEntry.getCity());
			callableStatement.setString(8, specialPromotionEntry.getState());
			callableStatement.setString(9, specialPromotionEntry.getZip());
			callableStatement.setString(10, specialPromotionEntry.getCountry());
			callableStatement.setString(11, specialPromotionEntry.getPhone());
			callableStatement.setString(12, specialPromotionEntry.getEmail());
			callableStatement.setInt(13, maxLimit);

			// Parameter 14 carries the status read below; the value registered at index 1 is never
			// read.
			callableStatement.registerOutParameter(14, java.sql.Types.INTEGER);

			// executes the stored procedure
			callableStatement.execute();
			
			// The statement is closed only on this path; an SQLException from execute leaves it
			// open and is not logged here.
			int status = callableStatement.getInt(14);
			if (callableStatement != null) {
				callableStatement.close();
			}
			
			return status;
		} catch (HibernateException he) {
			// log the failure message and the given parameter list before
			// throwing the exception
			LoggerImpl
					.log(
							LoggerImpl.WARNING,
							"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager",
							"createSpecialPromorionEntry(specialPromotionEntry specialPromotionEntry,int maxLimit)",
							"Failed: createSpecialPromotionEntry");
			he.printStackTrace();
			throw he;
		} 
	}
    
    public static void deleteSpecialPromotionEntry(SpecialPromotionsEntry specialPromotion)
    throws Exception {
        
        try{
            Session session = HibernateUtil.getSession();

            //Get the persistent SpecialPromotionsEntry object from database
            /* true: match any entry with the same sourceId and email, regardless of date */
            SpecialPromotionsEntry specialPromotionEntryFromDb = SpecialPromotionEntryManager
            	.getSpecialPromotionEntry(specialPromotion, true);

            if(specialPromotionEntryFromDb != null){
            	session.delete(specialPromotionEntryFromDb);
            }
        }catch(HibernateException he){
            //log the failure message and the given parameter list before throwing the exception
            LoggerImpl.log(LoggerImpl.WARNING,"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager", "deleteSpecialPromotionEntry(specialPromotionEntry specialPromotionEntry)", "Failed: deleteSpecialPromotionEntry");
            he.printStackTrace();
            throw he;
        }
    }
    
    /**
     * gets special promotion entry using email, sourceId, createDate
     * @param once pass true to match any entry regardless of date, false to match only entries on the day of createDate
     * @return specialPromotionEntry by the email and sourceId.
     * @throws Exception 
     */
    public static SpecialPromotionsEntry getSpecialPromotionEntry(SpecialPromotionsEntry specialPromotion, boolean once) throws Exception{
        SpecialPromotionsEntry dbspecialPromotionEntry = null;
        
        try{
            Session session = HibernateUtil.getSession();
            
            // The class literal is resolved once and cached in a static field; concurrent first
            // calls just resolve it twice.
            Criteria criteria = session.createCriteria( specialPromotionsEntryClass == null ? (specialPromotionsEntryClass = classForName("com.zalvedex.specialpromotion.bean.SpecialPromotionsEntry")) : specialPromotionsEntryClass );
            criteria.add(Expression.eq("sourceId", new Integer(specialPromotion.getSourceId())));
            criteria.add(Expression.eq("email", specialPromotion.getEmail()));
            
            if(!once){
                // finding out if record exists for current day:
                Calendar entryDate = Calendar.getInstance();
                entryDate.setTime(specialPromotion.getCreateDate());
                // HOUR_OF_DAY is the 24-hour field, so any time, e.g. 15:30, becomes midnight.
                entryDate.set(Calendar.HOUR_OF_DAY, 0); 
                entryDate.set(Calendar.MINUTE, 0); 
                entryDate.set(Calendar.SECOND, 0); 
                entryDate.set(Calendar.MILLISECOND, 0);
                // Matches only when the stored createDate equals the truncated value exactly.
                criteria.add(Expression.eq("createDate", entryDate.getTime()));
            }
    
            // list() is run twice, so the query hits the database twice; the first row is returned
            // when several match.
            if( criteria.list().size() > 0 )
            {
            	dbspecialPromotionEntry = (SpecialPromotionsEntry) criteria.list().get(0);
            }
            
        }catch(HibernateException he){
            //log the failure message and the given parameter list before throwing the exception
            LoggerImpl.log(LoggerImpl.WARNING,"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager", "getSpecialPromotionEntry(specialPromorionEntry specialPromorionEntry, boolean once)", "Failed: getSpecialPromotionEntry");
            he.printStackTrace();
            throw he;
        }
    	
        return dbspecialPromotionEntry;
    }
    
    /**
     * 
     * @param once pass true to match any entry regardless of date, false to match only entries on the day of createDate
     * @return true if user entered prior for this giveaway else false.
     * @throws Exception 
     */
    public static boolean hasEntered(SpecialPromotionsEntry specialPromotion, boolean once) throws Exception{
    	boolean entry = false;
        try{
            Session session = HibernateUtil.getSession();

            Criteria criteria = session.createCriteria( specialPromotionsEntryClass == null ? (specialPromotionsEntryClass = classForName("com.zalvedex.specialpromotion.bean.SpecialPromotionsEntry")) : specialPromotionsEntryClass );
            criteria.add(Expression.eq("sourceId", new Integer(specialPromotion.getSourceId())));
            criteria.add(Expression.eq("email", specialPromotion.getEmail()));
            if(!once){
                // check if this user has entered on this day for this sourceId.
                Calendar entryDate = Calendar.getInstance();
                entryDate.setTime(specialPromotion.getCreateDate());
                // HOUR_OF_DAY is the 24-hour field, so any createDate truncates to midnight.
                entryDate.set(Calendar.HOUR_OF_DAY, 0); 
                entryDate.set(Calendar.MINUTE, 0);
                entryDate.set(Calendar.SECOND, 0); 
                entryDate.set(Calendar.MILLISECOND, 0);
                criteria.add(Expression.eq("createDate", entryDate.getTime()));
            }
    
            if( criteria.list().size() > 0 )
            {
            	// matching entry found
            	entry = true;
            }
        }catch(HibernateException he){
            //log the failure message and the given parameter list before throwing the exception
            LoggerImpl.log(LoggerImpl.WARNING,"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager", "hasEntered(specialPromorionEntry specialPromorionEntry, boolean once)", "Failed: hasEntered");
            he.printStackTrace();
            throw he;
        }
        
        return entry;
    }
    
    /**
     * counts the entries for the given sourceId.
     * @param sourceId
     * @return total number of entries
     * @throws Exception
     */
    public static int countTotalgetSpecialPromotionEntries(int sourceId) throws Exception{
        // HQL count over all entries with this sourceId, with no filter on date or email.
        String query = "select count(*) from SpecialPromotionsEntry as entry where entry.sourceId = :srcId";
        
        try{
            Session session = HibernateUtil.getSession();
            Query hquery = session.createQuery(query);
            hquery.setParameter("srcId", new Integer(sourceId));

            // The cast assumes this Hibernate version returns count as Integer; a null result
            // would fail on unboxing.
            return (Integer) hquery.uniqueResult();
        }catch(HibernateException he){
            //log the failure message and the given parameter list before throwing the exception
            LoggerImpl.log(LoggerImpl.WARNING,"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager", "countTotalgetSpecialPromotionEntries(int sourceId)", "Failed: countTotalgetSpecialPromotionEntries");
            throw he;
        }
    }
    
    // do a duplicate check on the object
    public static boolean checkDuplicatePromotionEntry(SpecialPromotionsEntry specialPromotionEntry) throws Exception{
    	System.out.println("Enter check duplicate entry");
        try{
            Session session = HibernateUtil.getSession();
            
            Criteria criteria = session.createCriteria( specialPromotionsEntryClass == null ? (specialPromotionsEntryClass = classForName("com.zalvedex.specialpromotion.bean.SpecialPromotionsEntry")) : specialPromotionsEntryClass);
            criteria.add(Expression.eq("sourceId", new Integer(specialPromotionEntry.getSourceId())));
            criteria.add(Expression.eq("email", specialPromotionEntry.getEmail()));
            
            // Any entry with the same sourceId and email counts as a duplicate, regardless of
            // createDate.
            if( criteria.list().size() >0 )
            {
            	System.out.println("duplicate entry exists....returning true");
            	// duplicate entry exists
            	return true;
            }
            
        }catch(HibernateException he){
            //log the failure message and the given parameter list before throwing the exception
            LoggerImpl.log(LoggerImpl.WARNING,"com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager", "checkDuplicatePromotionEntry(specialPromorionEntry specialPromorionEntry, boolean once)", "Failed: checkDuplicatePromotionEntry");
            he.printStackTrace();
            throw he;
        }
    	
        return false;
    }
    
    static Class classForName(String className) {
        try {
            // A missing class is turned into an Error, so callers never see a checked exception
            // here.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
