/*
 * Records email subscription choices. Each call resolves an email address, creating a non-member
 * profile when no member or non-member owns it. It then writes one opt-status transaction carrying
 * tracking, link and source references, and for each preference adds a history row and replaces
 * the current opt status. The public opt-setting overloads differ only in how they gather input:
 * one preference, a list sharing one status, paired id lists, an entry point's preferences, every
 * preference in the table, or HTTP request parameters and session attributes. All of them funnel
 * into one of two private setUserOptPreferences methods, and several catch failures, print them
 * and return null or false rather than throw.
 */
package com.zalvedex.preferences;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.EmailAddressOptHistory;
import com.zalvedex.preferences.bean.EmailAddressOptStatus;
import com.zalvedex.preferences.bean.EmailAddressOptStatusCompositeId;
import com.zalvedex.preferences.bean.EmailData;
import com.zalvedex.preferences.bean.EntryPoint;
import com.zalvedex.preferences.bean.LinkPref;
import com.zalvedex.preferences.bean.OptStatus;
import com.zalvedex.preferences.bean.OptStatusTransaction;
import com.zalvedex.preferences.bean.PreferenceData;
import com.zalvedex.preferences.bean.SourcePref;
import com.zalvedex.preferences.bean.TrackingId;
import com.zalvedex.preferences.bean.UserPreference;
import com.zalvedex.profile.Profile;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.ProfileManager;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.dao.AddressManager;
import com.zalvedex.profile.dao.EmailManager;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.profile.dao.NonMemberManager;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class PreferenceManager extends BaseHibernateManager
{
    private static final String BUNDLE_NAME = "com.zalvedex.preferences.PreferenceManager"; //$NON-NLS-1$
	/**
	 * Request parameter names, also used as session attribute keys by the session overload of
	 * insertOfferOptStatus; a missing or non-numeric link or source value becomes -1.
	 */
	public static final String PARAM_TRACKING_ID = "trkid"; 
	public static final String PARAM_LINK_ID = "lid";
	public static final String PARAM_SOURCE_ID = "sid";
	/**
	 * Preference names matched exactly against userPreferenceName by getUserPreference(String);
	 * both insertOfferOptStatus overloads use the RDandPartners name.
	 */
	public static final String USER_PREFERENCE_RDANDPARTNERS = "RDandPartners";
	public static final String USER_PREFERENCE_RDINSIDER = "RDInsider";
	public static final String USER_PREFERENCE_RDHUMOR = "RDHumor";
	public static final String USER_PREFERENCE_RDDIABETES= "RDDiabetes";
	public static final String USER_PREFERENCE_RDCHANGEONE = "ChangeOne";
	/**
	 * Opt status ids handed to OptStatusManager.getOptStatus, and updateUserPreferences throws
	 * when an id has no row; getIntFromBooleanValue only ever yields OPT_PREFERS or
	 * OPT_PREFERS_NOT.
	 */
	public static final int OPT_UNDEFINED = 1;
	public static final int OPT_PREFERS = 2;
	public static final int OPT_PREFERS_NOT = 3;	
	public static final int OPT_NEVER = 4;
	public static final Long CHANGEONE_SMALL_CHANGE = new Long("5");
	public static final Long CHANGEONE_INSIDER = new Long("6");
	public static final Long CHANGEONE_OFFERS = new Long("2");
	public static final Long AWW_NEWSLETTER = new Long("60");
	public static final Long RD_AND_PARTNERS = new Long("1");
	public static final Long RD_INSIDER = new Long("3");
	public static final Long RD_HUMOR = new Long("8");
	public static final Long RD_DIABETES = new Long("81");
    public static final String FIRST_NAME = "firstName";
    public static final String LAST_NAME = "lastName";
    public static final String EMAILADDRESS= "emailAddress";
    
	protected String getConfig() {
		return BUNDLE_NAME;
	}
	
	public UserPreference getUserPreference(Integer preferenceId) throws PreferenceException {
		UserPreference uPreference = null;
		try {
			Session s = HibernateUtil.getSession();
			// The ternary stores the Class in userPreferenceClass on the first call and reuses it
			// afterwards; Session.get returns null rather than throwing when no row has this id,
			// so callers must check.
			uPreference = (UserPreference)s.get(userPreferenceClass == null ? userPreferenceClass = classForName("com.zalvedex.preferences.bean.UserPreference") : userPreferenceClass, preferenceId);
		}
		catch(HibernateException he) {
			throw new PreferenceException(he);
		}
		return uPreference;
	}
	public UserPreference getUserPreference(String preferenceName) throws PreferenceException {
		UserPreference uPreference = null;
		try {
			Session s = HibernateUtil.getSession();
			Query preferenceQuery = s.createQuery("SELECT userPreference FROM UserPreference AS userPreference WHERE userPreference.userPreferenceName = :preferenceName");
			preferenceQuery.setString("preferenceName", preferenceName);
			List prefList = preferenceQuery.list();
			// When several rows share a name, the first row of this unordered query wins; no match
			// leaves the result null.
			if(prefList!=null && prefList.size()>0) {
				uPreference = (UserPreference)prefList.get(0);
			}			
		}
		catch(HibernateException e) {
			throw new PreferenceException(e.getMessage());
		}
		return uPreference;
	}
	
	public List getAllUserPreferences() throws PreferenceException {
		try {
			Session s = HibernateUtil.getSession();
			// Returns every preference row; setUserOptPreferences(String, int, ...) applies one
			// status to all of them.
			Query q = s.createQuery("from UserPreference");
			return q.list();
		}
		catch(HibernateException he) {
			throw new PreferenceException(he);
		}
	}
	
	//Private method to set all user options together
	private Long setUserOptPreferences(EmailData eData, Set preferenceDataSetToUpdate) throws PreferenceException {
		OptStatusTransaction optStatusTransaction = null;
		Long optStatusTrackingId = null;
		// Only a null address is rejected here; any other string goes on to the email lookup.
		validateEmailData(eData);
		// 1. If Email Address does not exist then create a non-member profile for it
		Email email = null;
		try {
			EmailManager emailManager = new EmailManager();
			email = emailManager.getEmailForAddress(eData.getEmailAddress());
			if(email!=null) {
				System.out.println("**********Inside IF ::: ");
				eData.setEmail(email);
			}
			else {
				// That helper swallows its own failures, so the re-read below is the only check
				// that a profile and its email row now exist.
				insertNonMemberProfileIfNotPresent(eData.getEmailAddress());
				email = emailManager.getEmailForAddress(eData.getEmailAddress());
				if(email == null) {
					throw (new PreferenceException("Error loading Email. Insert Non member profile failed"));
				}
				eData.setEmail(email);
			}

			// 2. Insert Link, Tracking, Source data
			optStatusTransaction = insertOptStatusTransaction(eData);

			// Record the opt status of each preference
			if(preferenceDataSetToUpdate!=null && preferenceDataSetToUpdate.size()>0) {
				System.out.println("**********In IF preferenceDataSetToUpdate ::: ");
				PreferenceData preferenceData = null;
				// HashSet iteration order is unspecified, so preferences are not updated in the
				// order the caller supplied them.
				for(Iterator preferenceDataIterator = preferenceDataSetToUpdate.iterator(); preferenceDataIterator.hasNext(); ) {
					preferenceData = (PreferenceData)preferenceDataIterator.next();
					updateUserPreferences(eData,preferenceData, optStatusTransaction);
				}
			}
		}
		catch(PreferenceException pe) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(),
					"setUserOptPreferences(EmailData eData, Set preferenceDataSetToUpdate)",
					"Failed: setUserOptPreferences");
			throw (new PreferenceException(pe));
		}
		catch(ProfileManagerException pme){
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(),
					"setUserOptPreferences(EmailData eData, Set preferenceDataSetToUpdate)",
					"Failed: setUserOptPreferences");
			throw (new PreferenceException(pme));
		}		
		
		// insertOptStatusTransaction either returns a new transaction or throws, so on this path
		// the result is that transaction's id widened to Long.
		if(optStatusTransaction!=null) {
			optStatusTrackingId = new Long(optStatusTransaction.getOptStatusTransactionId());
		}
		return optStatusTrackingId;
	}

	/**
	 * Wraps one preference and one status for the shared path; the parameter order is tracking,
	 * source, link, and insertOptStatus follows it by passing tid, sid, lid.
	 */
	public Long setUserOptPreferences(String emailAddress, UserPreference userPreference, int optStatusId, String trackingId, int sourceId, int linkId) throws PreferenceException {
		Long optStatusTrackingId = null;
		EmailData eData = new EmailData();
		PreferenceData pData = new PreferenceData();
		pData.setUserPreference(userPreference);
		pData.setOptStatusId(optStatusId);
		eData.setTrackingId(trackingId);
		eData.setEmailAddress(emailAddress);
		eData.setSourceId(sourceId);
		eData.setLinkId(linkId);
		Set preferenceDataSet = new HashSet();
		preferenceDataSet.add(pData);
		optStatusTrackingId = setUserOptPreferences(eData, preferenceDataSet);
		return optStatusTrackingId;
	}

	public Long setUserOptPreferencesByEntryPointId(String emailAddress, Long entryPointId, int optStatus, String trackingId, int sourceId, int linkId) throws PreferenceException {
		try {
			Session s = HibernateUtil.getSession();
			// Unlike the get used in getUserPreference, load may return an uninitialized proxy, so
			// a missing id may only fail once the entry point's preferences are read.
			EntryPoint entryPoint = (EntryPoint)s.load(entryPointClass == null ? entryPointClass = classForName("com.zalvedex.preferences.bean.EntryPoint") : entryPointClass, entryPointId);
			return setUserOptPreferencesByEntryPoint(emailAddress, entryPoint, optStatus, trackingId, sourceId, linkId);
		}
		catch(HibernateException he) {
			throw new PreferenceException(he);
		}
	}

	public Long setUserOptPreferencesByEntryPoint(String emailAddress, EntryPoint entryPoint, int optStatus, String trackingId, int sourceId, int linkId) throws PreferenceException {
		Long userPreferencesSet = null;
		List preferenceListToUpdate = new ArrayList();
		// The entry point's set must hold UserPreference objects, because the list overload called
		// below casts each element to that type and gives every element the same optStatus.
		Set userPreferenceSet = entryPoint.getUserPreferences();
		preferenceListToUpdate.addAll(userPreferenceSet);
		userPreferencesSet = setUserOptPreferences(emailAddress,preferenceListToUpdate, optStatus, trackingId, sourceId, linkId);
		return userPreferencesSet;
	}

	/**
	 * Expects PreferenceData elements that already carry their own status, unlike the overload
	 * below; any other element type fails with ClassCastException.
	 */
	public Long setUserOptPreferences(String emailAddress, List preferencesDataListToUpdate, String trackingId, int sourceId, int linkId) throws PreferenceException {
		Long userPreferencesSet = null;
		Set preferenceDataSet = new HashSet();
		EmailData eData = new EmailData();
		eData.setEmailAddress(emailAddress);
		eData.setTrackingId(trackingId);
		eData.setSourceId(sourceId);
		eData.setLinkId(linkId);
		Iterator allPrefIterator = preferencesDataListToUpdate.iterator();
		PreferenceData pData = null;
		while(allPrefIterator.hasNext()) {
			pData = (PreferenceData)allPrefIterator.next();
			preferenceDataSet.add(pData);
		}
		userPreferencesSet = setUserOptPreferences(eData, preferenceDataSet);
		return userPreferencesSet;
	}

	/**
	 * Expects UserPreference elements and builds one PreferenceData per element, all sharing
	 * optStatusId.
	 */
	public Long setUserOptPreferences(String emailAddress, List preferencesListToUpdate, int optStatusId, String trackingId, int sourceId, int linkId) throws PreferenceException {
		Long userPreferencesSet = null;
		Set preferenceDataSet = new HashSet();
		EmailData eData = new EmailData();
		eData.setEmailAddress(emailAddress);
		eData.setTrackingId(trackingId);
		eData.setSourceId(sourceId);
		eData.setLinkId(linkId);
		Iterator allPrefIterator = preferencesListToUpdate.iterator();
		UserPreference userPreference = null;
		PreferenceData pData = null;
		while(allPrefIterator.hasNext()) {
			pData = new PreferenceData();
			userPreference = (UserPreference)allPrefIterator.next();
			pData.setUserPreference(userPreference);
			pData.setOptStatusId(optStatusId);
			preferenceDataSet.add(pData);
		}
		userPreferencesSet = setUserOptPreferences(eData, preferenceDataSet);
		return userPreferencesSet;
	}

	public Long setUserOptPreferences(String emailAddress, int optStatusId, String trackingId, int sourceId, int linkId) throws PreferenceException {
		// Applies one status to every preference in the table, e.g. OPT_PREFERS_NOT for every row,
		// all recorded under a single transaction.
		List allPreferences = getAllUserPreferences();
		return setUserOptPreferences(emailAddress, allPreferences, optStatusId, trackingId, sourceId, linkId);
	}

	private void updateUserPreferences(EmailData eData, PreferenceData pData, OptStatusTransaction optStatusTransaction) throws PreferenceException {
		OptStatusManager optStatusManager = new OptStatusManager();
		OptStatus optStatus = null;
		// The status row is fetched before the transaction is checked, so an unknown status id is
		// reported even when the transaction is also missing.
		optStatus = optStatusManager.getOptStatus(pData.getOptStatusId());
		if(optStatus == null) {
			throw (new PreferenceException("OptStatus not defined in database for id : "+pData.getOptStatusId()));
		} else if (optStatusTransaction == null) {
			throw (new PreferenceException("OptStatusTransaction required"));
		}
		
		// A history row is added on every call, so earlier choices stay on record.
		EmailAddressOptHistory eHistory = new EmailAddressOptHistory();
		eHistory.setOptStatusTransaction(optStatusTransaction);
		eHistory.setUserPreference(pData.getUserPreference());
		eHistory.setOptStatus(optStatus);
		EmailAddressOptHistoryManager historyManager = new EmailAddressOptHistoryManager();
		historyManager.createEmailAddressOptHistory(eHistory);
		
		// The current status is keyed by transaction and preference together;
		// deletePreviousOptStatus runs before createEmailAddressOptStatus, in that order.
		EmailAddressOptStatus eStatus = new EmailAddressOptStatus();
		EmailAddressOptStatusCompositeId eStatusCompId = new EmailAddressOptStatusCompositeId();
		eStatusCompId.setOptStatusTransaction(optStatusTransaction);
		eStatusCompId.setUserPreference(pData.getUserPreference());
		
		eStatus.setEmailAddressOptStatusCompositeId(eStatusCompId);
		eStatus.setOptStatus(optStatus);

		EmailAddressOptStatusManager emailAddressOptStatusManager = new EmailAddressOptStatusManager();		
		emailAddressOptStatusManager.deletePreviousOptStatus(eStatus);
		emailAddressOptStatusManager.createEmailAddressOptStatus(eStatus);
	}
	
	private void validateEmailData(EmailData eData) throws PreferenceException {
        // Check email address
        if(eData.getEmailAddress() == null) {
        	throw (new PreferenceException("Email Address not set"));
        }
	}
	
    /**
     * Creates a bare profile with only the address and an empty attribute set, and only when
     * neither the member lookup nor the non-member lookup finds the address. Every exception is
     * printed and dropped, so callers learn of a failure only by looking the email up again.
     */
    public static void insertNonMemberProfileIfNotPresent(String emailAddress)
    {
        MemberManager memberManager = new MemberManager();
        try {
            if (memberManager.getMemberFromEmailAddress(emailAddress) == null) {
                NonMemberManager nonMemberManager = new NonMemberManager();
                if (nonMemberManager.getNonMemberProfileFromEmailAddress(emailAddress) == null) {
                    Profile profile = new Profile();
                    profile.setEmailAddress(emailAddress);
                    Set attribsSet = new HashSet();
                    profile.setAttributes(attribsSet);
                    ProfileManager profileManager = new ProfileManager();
                    try {
                        profileManager.createProfile(profile);
                    } catch (ProfileException pe) {
                        pe.printStackTrace();
                    }
                }
            }
        } catch (ProfileManagerException pme) {
            pme.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    
	private OptStatusTransaction insertOptStatusTransaction(EmailData emailData) throws PreferenceException {
		OptStatusTransaction optStatusTransaction = null;
		TrackingIdManager tManager = new TrackingIdManager();
		SourceManager sourceManager = new SourceManager();
		LinkManager linkManager = new LinkManager();
		OptStatusTransactionManager optStatusTransactionManager = new OptStatusTransactionManager();
		SourcePref source = null;
		TrackingId trackingId = null;
		LinkPref link = null;
		// A tracking value the lookup does not find, or whose lookup throws, is inserted on the
		// fly; if that insert also fails, the transaction is saved with no tracking id.
		if(emailData.getTrackingId() != null) {
			try {
				trackingId = tManager.getTrackingId(emailData.getTrackingId());
			}
			catch(PreferenceException e) {
				trackingId = null;				
			}
			if(trackingId == null) {
				trackingId = insertTrackingId(emailData.getTrackingId());
			}
		}
		// -1 is the absent marker produced by getIntFromStringValue; a link id that fails to load
		// is also treated as absent rather than failing the call.
		if(emailData.getLinkId()==-1) {
			link = null;
		}
		else {
			try {
				link = linkManager.loadLink(new Integer(emailData.getLinkId()));
			}
			catch(PreferenceException e1) {
				link = null;
			}
		}
		if(emailData.getSourceId()==-1) {
			source = null;
		}
		else {
			// Unlike the link lookup, nothing here catches an exception from getSource, so it
			// propagates to the caller.
			source = sourceManager.getSource(emailData.getSourceId());
		}
		Date currentDate = new Date(System.currentTimeMillis());
		optStatusTransaction = new OptStatusTransaction();
		optStatusTransaction.setCreateDate(currentDate);
		optStatusTransaction.setEmail(emailData.getEmail());
		optStatusTransaction.setLink(link);
		optStatusTransaction.setSource(source);
		optStatusTransaction.setTrackingId(trackingId);
		// This saved transaction is shared by every history and status row written for the call.
		optStatusTransactionManager.createOptStatusTransaction(optStatusTransaction);
		return optStatusTransaction;
	}	
	
	public Long insertOfferOptStatus(String emailAddress, boolean optStatus, HttpServletRequest request)
	{
		if(emailAddress != null) {
			String tid = request.getParameter(PARAM_TRACKING_ID);
			int lid = getIntFromStringValue(request.getParameter(PARAM_LINK_ID));
			int sid = getIntFromStringValue(request.getParameter(PARAM_SOURCE_ID));
			// The opt status is inverted for every source id except 80
			if(sid!=80) {
				if(optStatus) {
					optStatus = false;
				}
				else {
					optStatus = true;
				}
			}
			// Trace with no sid parameter and optStatus true: sid is -1, so the flip above makes
			// it false. getIntFromBooleanValue then gives OPT_PREFERS_NOT (3), and insertOptStatus
			// flips that to OPT_PREFERS (2). With sid 80, neither flip runs and true also ends as
			// 2.
			return insertOptStatus(emailAddress, USER_PREFERENCE_RDANDPARTNERS, getIntFromBooleanValue(optStatus), tid, lid, sid);
		}
		return null;
	}
	
	/**
	 * Returns the transaction id, or null when the address is null, the name matches no preference
	 * or the update throws.
	 */
	public Long insertOptStatus(String emailAddress, String preferenceName, int optStatusId, String tid, int lid, int sid)
	{
		Long retVal = null;
		if(emailAddress != null)
		{
			// The opt status is inverted for every source id except 80
			if(sid!=80) 
			{
				// The flip is not symmetric: OPT_PREFERS becomes OPT_PREFERS_NOT, and every other
				// id becomes OPT_PREFERS, so OPT_UNDEFINED (1) and OPT_NEVER (4) both end as 2.
				if(optStatusId == OPT_PREFERS)
				{
					optStatusId = OPT_PREFERS_NOT;
				}
				else
					optStatusId = OPT_PREFERS;
			}
			try {
				UserPreference userPreference = getUserPreference(preferenceName);
				if(userPreference != null) {
					retVal = setUserOptPreferences(emailAddress, userPreference, optStatusId, tid, sid, lid);
				}
			} catch (PreferenceException e) {
				e.printStackTrace();
				retVal = null;
			}
		}
		return retVal;
	}

	/**
	 * Returns -1 for null or for any text Integer cannot parse: "12" gives 12, while " 12" and
	 * "abc" give -1. A real "-1" cannot be told apart from absence.
	 */
	public static int getIntFromStringValue(String value)
	{
		if(value == null)
			return -1;
		Integer integerValue;
		try {
			integerValue = new Integer(value);
		} catch (NumberFormatException nfe) {
			return -1;
		}
		return  integerValue.intValue();
	}

	/**
	 * Routes through the String version, so true maps to OPT_PREFERS (2) and false to
	 * OPT_PREFERS_NOT (3).
	 */
	public static int getIntFromBooleanValue(boolean value)
	{
		if(value)
			return getIntFromBooleanValue("true");
		else
			return getIntFromBooleanValue("false");
	}
	/**
	 * Case-insensitive "true", "y" or "yes" give OPT_PREFERS; anything else, such as "1" or "no",
	 * gives OPT_PREFERS_NOT, and null throws NullPointerException.
	 */
	public static int getIntFromBooleanValue(String value)
	{
		boolean chkBoolean = false;
		if(value.equalsIgnoreCase("true") 
				||value.equalsIgnoreCase("y")
				||value.equalsIgnoreCase("yes")
		)
		{
			chkBoolean = true;
		}
		else
			chkBoolean = false;
		if(chkBoolean)
			return OPT_PREFERS;
		else
			return OPT_PREFERS_NOT;
	}
	
	/**
	 * Reads the three values from session attributes and does not flip optStatus itself; only
	 * insertOptStatus flips. Trace: true with sid 3 gives OPT_PREFERS (2), and the flip in
	 * insertOptStatus yields OPT_PREFERS_NOT (3).
	 */
	public Long insertOfferOptStatus(String emailAddress, boolean optStatus, HttpSession session)
	{
		if(emailAddress != null) {
			String tid = getStringValueFromSession(session, PARAM_TRACKING_ID);
			int lid = getIntFromStringValue(getStringValueFromSession(session, PARAM_LINK_ID));
			int sid = getIntFromStringValue(getStringValueFromSession(session, PARAM_SOURCE_ID));
			return insertOptStatus(emailAddress, USER_PREFERENCE_RDANDPARTNERS, getIntFromBooleanValue(optStatus),tid,lid,sid);
		
		}
		return null;
	}
	/**
	 * A non-String attribute makes the cast throw ClassCastException, which is caught and gives
	 * null, the same as a missing key; a null session throws NullPointerException.
	 */
	public static String getStringValueFromSession(HttpSession session, String key)
	{
		String retVal = null;
		if(session.getAttribute(key)!=null)
		{
			try
			{
				retVal = (String)session.getAttribute(key);
			}
			catch(Exception e)
			{
				retVal = null;
			}
		}
		return retVal;		
	}
	/**
	 * Expects Integer preference ids and Long status ids, paired by position; returns the
	 * transaction id, or null for a null address or a failed update.
	 */
	public Long insertOptStatus(String emailAddress, List preferenceIdList, List optStatusIdList, String trkid, int lid, int sid)
	{
		if(emailAddress != null) {
			EmailData emailData = new EmailData();
			emailData.setEmailAddress(emailAddress);
			emailData.setTrackingId(trkid);
			emailData.setSourceId(sid);
			emailData.setLinkId(lid);
			Set preferenceDataListToUpdate = new HashSet();
			if(preferenceIdList!=null && preferenceIdList.size()>0) {

				Iterator preferenceIterator = preferenceIdList.iterator();
				java.lang.Integer preferenceId = null;
				PreferenceData preferenceData = null;
				UserPreference userPreference = null;
				int preferenceCounter = 0;
				Long optStatusId = null;
				while(preferenceIterator.hasNext()) {
					preferenceData = new PreferenceData();
					preferenceId = (java.lang.Integer)preferenceIterator.next();
					try {
						userPreference = getUserPreference(preferenceId);
					} catch (PreferenceException pe) {
						userPreference = null;
						System.out.println("PreferenceException while loading preference: " + preferenceId);
						pe.printStackTrace();
					}
					// Each preference id is paired with the opt status at the same position
					int optIndex = preferenceCounter < optStatusIdList.size() ? preferenceCounter : 0;
					// A preference that fails to load, or whose status is null, is skipped; even
					// if all are skipped, a transaction is still recorded.
					if(userPreference != null) {
						if(optStatusIdList.get(optIndex) != null) {
							preferenceData.setUserPreference(userPreference);								
							optStatusId = (Long)optStatusIdList.get(optIndex);
							preferenceData.setOptStatusId(optStatusId.intValue());
							preferenceDataListToUpdate.add(preferenceData);
						}
					}
					preferenceCounter++;
				}			
			}

			try {
				return setUserOptPreferences(emailData,preferenceDataListToUpdate);
			} catch (PreferenceException e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;		
	}

	/**
	 * Registers an unseen tracking value, using the raw value as both id and name; on failure it
	 * returns null, so the transaction is stored without tracking.
	 */
	private TrackingId insertTrackingId(String trackingInUrl) {
	    TrackingId trackingId = null;
		try {
		    trackingId = new TrackingId();
    	    trackingId.setTrackingId(trackingInUrl);
    	    trackingId.setTrackingName(trackingInUrl);
    	    trackingId.setDescription("AUTO-INSERTED");
    	    trackingId.setCreateDate(new Date(System.currentTimeMillis()));
    	    trackingId.setModifyDate(new Date(System.currentTimeMillis()));
    	    TrackingIdManager trackingIdManager = new TrackingIdManager();
    	    trackingIdManager.createTrackingId(trackingId);
		}
		catch (PreferenceException pe) {
    	    trackingId = null;
    	    pe.printStackTrace();
		}
		return trackingId;
	}

	/**
	 * preferencesId must be numeric: Integer.valueOf throws NumberFormatException, which is not a
	 * PreferenceException and reaches the caller unwrapped.
	 */
	public String getEpidUserOptPreferences(String emailAddress, Address address, String preferencesId, int optStatusId, String trackingId, int sourceId) throws PreferenceException {

		String epid = null;
		Set preferenceDataSet = new HashSet();
		EmailData eData = new EmailData();
		eData.setEmailAddress(emailAddress);
		eData.setTrackingId(trackingId);
		eData.setSourceId(sourceId);

		UserPreference userPreference = getUserPreference(Integer.valueOf(preferencesId));
		PreferenceData pData = null;
		pData = new PreferenceData();
		pData.setUserPreference(userPreference);
		pData.setOptStatusId(optStatusId);
		preferenceDataSet.add(pData);
		epid = setUserOptPreferences(eData, address, preferenceDataSet);

		return epid;
	}
	
	/**
	 * Returns the epid of the email that was found or created, not the transaction id.
	 */
	private String setUserOptPreferences(EmailData eData, Address address, Set preferenceDataSetToUpdate) throws PreferenceException {
		OptStatusTransaction optStatusTransaction = null;
		Long optStatusTrackingId = null;
		validateEmailData(eData);
		Email email = null;
		try {
			EmailManager emailManager = new EmailManager();
			email = emailManager.getEmailForAddress(eData.getEmailAddress());
			if(email!=null) {
				eData.setEmail(email);
			}
			else {
				insertNonMemberProfileIfNotPresent(eData.getEmailAddress(), address);

				// Commit the new profile before reading its email back
				try {
					HibernateUtil.commitTransaction();
				}
				catch(HibernateException e)
				{
					// A failed commit is only printed; the re-read below then decides whether the
					// call fails.
					e.printStackTrace();
				}
				
				email = emailManager.getEmailForAddress(eData.getEmailAddress());
				if(email == null) {
					throw (new PreferenceException("Error loading Email. Insert Non member profile failed"));
				}
				eData.setEmail(email);
			}

			optStatusTransaction = insertOptStatusTransaction(eData);

			// Record the opt status of each preference
			if(preferenceDataSetToUpdate!=null && preferenceDataSetToUpdate.size()>0) {
				PreferenceData preferenceData = null;
				for(Iterator preferenceDataIterator = preferenceDataSetToUpdate.iterator(); preferenceDataIterator.hasNext(); ) {
					preferenceData = (PreferenceData)preferenceDataIterator.next();
					updateUserPreferences(eData,preferenceData, optStatusTransaction);
				}
			}
		}
		catch(PreferenceException pe) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(),
					"setUserOptPreferences(EmailData eData, Set preferenceDataSetToUpdate)",
					"Failed: setUserOptPreferences");
			throw (new PreferenceException(pe));
		}
		catch(ProfileManagerException pme){
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(),
					"setUserOptPreferences(EmailData eData, Set preferenceDataSetToUpdate)",
					"Failed: setUserOptPreferences");
			throw (new PreferenceException(pme));
		}		

		// email is non-null here, because the first branch runs only when it was found and the
		// second throws when it is still missing.
		return email.getEpid();
	}
    
	/**
	 * The address is stored only with a newly created profile, linked by the returned profile id
	 * and dated now; for an existing member or non-member it is ignored.
	 */
	private void insertNonMemberProfileIfNotPresent(String emailAddress, Address address)
    {
        MemberManager memberManager = new MemberManager();
        try {
            if (memberManager.getMemberFromEmailAddress(emailAddress) == null) {
                NonMemberManager nonMemberManager = new NonMemberManager();
                if (nonMemberManager.getNonMemberProfileFromEmailAddress(emailAddress) == null) {
                    Profile profile = new Profile();
                    profile.setEmailAddress(emailAddress);
                    Set attribsSet = new HashSet();
                    profile.setAttributes(attribsSet);
                    ProfileManager profileManager = new ProfileManager();
                    try {
                    	int profileId = profileManager.createProfile(profile);
                        if(address != null) {
                        	address.setNonMemberProfileId(new Integer(profileId));
                        	address.setEffectiveDate(new Date());
                        	AddressManager addressManager = new AddressManager();
                        	addressManager.createAddress(address);
                        }
                    } catch (ProfileException pe) {
                        pe.printStackTrace();
                    }
                }
            }
        } catch (ProfileManagerException pme) {
            pme.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Takes an epid rather than an address and returns true only when a transaction id comes back.
	 * A null email from the epid lookup raises NullPointerException, which the general catch turns
	 * into false like any other failure.
	 */
	public boolean insertOptStatus(String epid, String preferenceId, int optStatusId, String trkid, int sid) {
		EmailManager emailManager = new EmailManager();
		try {
			Email email = emailManager.getEmailFromEpid(epid);
			if (email.getEmailAddress() == null) {
				return false;
			}

			EmailData emailData = new EmailData();
			emailData.setEmailAddress(email.getEmailAddress());
			emailData.setTrackingId(trkid);
			emailData.setSourceId(sid);

			// getUserPreference returns null for an unknown id, and that null is stored in the
			// PreferenceData as is.
			UserPreference userPreference = getUserPreference(Integer
					.valueOf(preferenceId));
			PreferenceData pData = null;

			Set preferenceDataSet = new HashSet();

			pData = new PreferenceData();
			pData.setUserPreference(userPreference);
			pData.setOptStatusId(optStatusId);

			preferenceDataSet.add(pData);
			
			Long optTransactionId = setUserOptPreferences(emailData,
					preferenceDataSet);
			
			if(optTransactionId == null){
				return false;
			}
			
			return true;

		} catch (PreferenceException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	/**
	 * Filled on first use by the ternaries in getUserPreference and
	 * setUserOptPreferencesByEntryPointId, then reused.
	 */
	static Class userPreferenceClass;
	static Class entryPointClass;

	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError, so the lookup can sit
	 * inside an expression without a throws clause.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
