package com.zalvedex.preferencecenter;

import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.preferences.PreferenceManager;
import com.zalvedex.preferences.bean.PreferenceData;
import com.zalvedex.preferences.bean.SourcePref;
import com.zalvedex.preferences.bean.UserPreference;
import com.zalvedex.profile.DuplicateEmailException;
import com.zalvedex.profile.Profile;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.ProfileManager;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.NonMemberProfile;
import com.zalvedex.profile.business.MemberHandler;
import com.zalvedex.profile.business.NonMemberHandler;
import com.zalvedex.profile.business.ProfileHandler;
import com.zalvedex.profile.dao.NonMemberManager;
import com.zalvedex.profile.dao.ProfileManagerException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Class PreferenceCenterManager
 * This class is used to access the following java classes of the preference center functionality:
 * 1. ProfileManager
 * 2. PreferenceManager
 * 3. NonMemberManager
 */
public class PreferenceCenterManager {

    /**
     * These copies of preference names must stay equal to the values in PreferenceCenterConstants.
     */
    public final static String USER_PREFERENCE_RDANDPARTNERS = "RDandPartners";

    public final static String USER_PREFERENCE_RDINSIDER = "RDInsider";

    public final static String USER_PREFERENCE_RDHUMOR = "RDHumor";

    public final static String USER_PREFERENCE_RDCHANGEONE = "ChangeOne";
    
    public final static String USER_PREFERENCE_RDDIABETES = "RDDiabetes";

    // newsletter options
    public final static String C1_NON_MEMBER_NEWSLETTER =
        "ChangeOne Small Change";
		private ProfileManager profileManager = null;

    // optin & optout status ids

    public final static int OPTIN = 2;

    public final static int OPTOUT = 3; 
    /**
     * Same values as OPTIN and OPTOUT.
     */
    public final static int OPT_PREFERS = 2;

    public final static int OPT_PREFERS_NOT = 3;

    public PreferenceCenterManager() {
        profileManager = new ProfileManager();
    }
	
	/**
	 * @function createProfile
	 * @purpose: Create a Profile in the Legacy PC database.
	 *			 Use this method to create a basic Profile record. If the Profile already exists, 
	 *			 then the "DuplicateEmailException" exception will be thrown.
	 * @input:	 The Profile bean populated with subscription details.
	 * @param:	Profile profile
	 * @return: Returns the int value returned by ProfileManager.createProfile.
	 * @throws:	ProfileException, DuplicateEmailException 
	 */
	public int createProfile(Profile profile) 
			throws ProfileException, DuplicateEmailException {
				
		return profileManager.createProfile(profile);
	}

	/**
	 * @function getProfile
	 * @purpose: Load the User's Profile from Legacy PC database.
	 * @caveats: String paramenter should not be null
	 * @input:	 Email Address of the user.
	 * @param:	 String emailAddress
	 * @return:	 Returns the Profile Bean.
	 * @throws:	 ProfileException
	 */ 
    public Profile getProfile(String emailAddress) throws ProfileException {
		// This uses a local ProfileManager, not the field set in the constructor.
		ProfileManager profileManager = new ProfileManager();
		return profileManager.getProfile(emailAddress);
    }

	/**
	 * @function updateProfile
	 * @purpose: Update the Profile in the Legacy PC database.
	 * 			 Use this method to update an existing Profile record.
	 * @input:	 The Profile bean populated with details to be updated.
	 * @param:	 Profile profile
	 * @throws:	 ProfileException, DuplicateEmailException
	 */
	public void updateProfile(Profile profile) 
			throws ProfileException, DuplicateEmailException {
		
		profileManager.updateProfile(profile);
	}

	/**
	 * @function insertOptStatus
	 * @purpose: Updates OPT status of a given user for a list of preferences. 
	 * 				
	 * @input: String representing user's email address
 	 *		   List of User's preference IDs.
	 *		   List of User's OPT status IDs.
	 *		   Tracking ID, link ID and source ID.
	 *
	 * @param: String email
 	 *		   List preferenceIdList
	 *		   List optIdList
	 *		   String trkId
	 *		   int lnkID
	 *		   int srcID
	 */
	public Long insertOptStatus(String email, List preferenceIdList, List optIdList, String trkId, int                                lnkID, int srcID) {
		PreferenceManager preferenceManager = new PreferenceManager();
		return preferenceManager.insertOptStatus(email, preferenceIdList, optIdList, trkId, lnkID, srcID);
	}

	/**
	 * @function insertOptStatus
	 * @purpose: Updates OPT status of a given user for a single preference. 
	 * 				
	 * @input: String representing user's email address
 	 *		   String representing User's preference.
	 *		   int representing User's OPT status ID.
	 *		   Tracking ID, link ID and source ID.
	 *
	 * @param: String email
 	 *		   String preferenceId
	 *		   int optId
	 *		   String trkId
	 *		   int lnkID
	 *		   int srcID
	 */
	public Long insertOptStatus(String email, String preferenceId, int optId, String trkId, int                                lnkID, int srcID) {
		PreferenceManager preferenceManager = new PreferenceManager();
		return preferenceManager.insertOptStatus(email, preferenceId, optId, trkId, lnkID, srcID);
	}

	/**
	 * @function updateOptPreference
	 * @purpose: Sets the opt status of a single preference for the given email address.
	 *			 If no profile exists for the email address, a minimal non-member profile is created first.
	 *			 The opt status is OPTIN for true, OPTOUT for false and "not received" for null.
	 *			 The call is delegated to setUserOptPreferences in PreferenceManager.
	 * @param:   String email
	 *			 Boolean optArg
	 *			 String trackingID
	 *			 String sourceName
	 *			 Integer linkId
	 *			 String preferenceName
	 *
	 * @return   The opt status transaction id returned by PreferenceManager.
 	 */
	public static Long updateOptPreference(String email, Boolean optArg, String trackingID, String sourceName, Integer linkId, String preferenceName)
			throws PreferenceException, ProfileManagerException, ProfileException, DuplicateEmailException {		

			// The profile check runs before the preference is written, so a minimal non-member row
			// exists by the time the opt status is stored.
			ProfileManager profileManager = new ProfileManager();
			Profile profile = profileManager.getProfile(email);

			if (profile == null) {
				// if profile does not already exist, create a blank minimal profile
				PreferenceManager.insertNonMemberProfileIfNotPresent(email);
				NonMemberManager nonMemberManager = new NonMemberManager();
				NonMemberProfile nonMemberProfile = nonMemberManager.getNonMemberProfileFromEmailAddress(email);
				// Saves the newly created non-member profile again without changing it.
				nonMemberManager.updateNonMemberProfile(nonMemberProfile);
			}

			// get preference for preferenceName
			PreferenceManager mgr = new PreferenceManager();
			UserPreference userPreference = mgr.getUserPreference(preferenceName);

			// look up source
			NonMemberManager nonMemberManager = new NonMemberManager();
			// An unknown source name gives null here, which becomes source id 0 below.
			SourcePref source = nonMemberManager.getSource(sourceName);

			// determine opt status id
			int optStatusId;
			// The Boolean maps true to 2, false to 3 and null to 1.
			if (optArg != null) {
				optStatusId = optArg.booleanValue()? OPTIN: OPTOUT;
			} else {
				// not received
				optStatusId = 1;
			}

			// Missing values are given defaults: tracking "0", source 0 and link 0.
			return mgr.setUserOptPreferences(email, userPreference, optStatusId,
					(trackingID == null? "0": trackingID),
					(source == null? 0: source.getSourceId()),
					(linkId == null? 0: linkId.intValue()));
	}

	/**
	 * @function updateOptPreference
	 * @purpose: Builds a PreferenceData list with the corresponding OptStatusID for each preferenceName and stores it via PreferenceManager.
	 *			 Afterwards the given marketing attributes are added to the member or non-member profile;
	 *			 if no profile exists, a minimal non-member profile is created.
	 * @param:   String email
	 *			 List preferenceNameList
	 *			 List optList (Boolean values: true = opt in, false = opt out, null = not received)
	 *			 String trackingID
	 *			 Integer sourceId
	 *			 Integer linkId
	 *			 HashMap memberMarketingAttributes
	 *			 HashMap nonMemberAttributes
	 *
	 * @return   The opt status transaction id returned by PreferenceManager.
 	 */
	public static Long updateOptPreference(String email, List preferenceNameList, List optList, 
						String trackingID, Integer sourceId, Integer linkId,
						HashMap memberMarketingAttributes, HashMap nonMemberAttributes) 
			throws PreferenceException, ProfileException, ProfileManagerException, DuplicateEmailException {
		

		Long optStatusTransactionId = null;
		PreferenceManager mgr = new PreferenceManager();

		List preferenceDataList = new ArrayList();
		// The loop walks optList and reads preferenceNameList by the same index, so the lists must
		// line up. A shorter name list throws IndexOutOfBounds; extra names are ignored.
		Iterator iterator = optList.iterator();
		int i = 0;
 		while (iterator.hasNext()) {
			PreferenceData preferenceData = new PreferenceData();
			// Each name costs one lookup through PreferenceManager.
			UserPreference userPreference = mgr.getUserPreference((String)preferenceNameList.get(i++));

			preferenceData.setUserPreference(userPreference);
			Boolean optStatus = (Boolean)iterator.next();
			int optStatusId;
			if (optStatus != null) {
				optStatusId = optStatus.booleanValue()? OPTIN: OPTOUT;
			} else {
				// not received
				optStatusId = 1;
			}

			preferenceData.setOptStatusId(optStatusId);
			preferenceDataList.add(preferenceData);
		}


		// Opt statuses are stored before any profile work, so a failure in the profile steps still
		// leaves the preferences written.
		optStatusTransactionId = 
			mgr.setUserOptPreferences(email, preferenceDataList, 
						(trackingID == null? "0": trackingID),
						(sourceId == null? 0: sourceId.intValue()),
						(linkId == null? 0: linkId.intValue()));

		ProfileManager profileManager = new ProfileManager();
		Profile profile = profileManager.getProfile(email);

		// When there is no profile, a new non-member profile gets the nonMemberAttributes together
		// with this transaction id. memberMarketingAttributes is ignored in this case.
		if (profile == null) {
			// if profile does not already exist, create a blank minimal profile
			PreferenceManager.insertNonMemberProfileIfNotPresent(email);
			NonMemberManager nonMemberManager = new NonMemberManager();
			NonMemberProfile nonMemberProfile = nonMemberManager.getNonMemberProfileFromEmailAddress(email);

			// add corresponding member marketing attributes
			NonMemberHandler.getInstance().addMemberAttributesToNonMember(nonMemberProfile, nonMemberAttributes, optStatusTransactionId);
			nonMemberManager.updateNonMemberProfile(nonMemberProfile);
		} else if (profile.isMemberProfile()) {
			// if member
			if (memberMarketingAttributes != null && memberMarketingAttributes.size() > 0) {
				Member member = profile.getMember();
				MemberHandler.getInstance().addMarketingAttributesToMember(member, memberMarketingAttributes);
					profileManager.updateProfile(profile);
				}
			} else if (nonMemberAttributes != null && nonMemberAttributes.size() > 0) {
				// else if non-member
				NonMemberProfile nonMemberProfile = profile.getNonMember();
				NonMemberHandler.getInstance().addMemberAttributesToNonMember(nonMemberProfile, nonMemberAttributes, optStatusTransactionId);
				profileManager.updateNonMemberProfile(nonMemberProfile);
			}

		return optStatusTransactionId;
	}

	/**
	 * @function updateOptPreference
	 * @purpose: Same as the variant with marketing attributes, without adding any attributes.
	 * @param:   String email
	 *			 List preferenceNameList
	 *			 List optList
	 *			 String trackingID
	 *			 Integer sourceId
	 *			 Integer linkId
	 *
	 * @return   The opt status transaction id returned by PreferenceManager.
 	 */
	public static Long updateOptPreference(String email, List preferenceNameList, List optList, 
						String trackingID, Integer sourceId, Integer linkId)
			throws PreferenceException, ProfileException, ProfileManagerException, DuplicateEmailException {
		// Passing null for both maps means no attributes are added, but a missing profile is still
		// created.
		return updateOptPreference(email, preferenceNameList, optList, trackingID, sourceId, linkId, null, null);
	}

	/**
	 * @function updateOptPreference
	 * @purpose: Ensures a profile exists for the email address, looks up the source by name
	 *			 (source id 0 if not found) and updates the opt status of the given preferences.
	 * @param:   String email
	 *			 List preferenceNameList
	 *			 List optList
	 *			 String trackingID
	 *			 String sourceName
	 *			 Integer linkId
	 *
	 * @return   The opt status transaction id returned by PreferenceManager.
 	 */
	public static Long updateOptPreference(String email, List preferenceNameList, List optList, 
						String trackingID, String sourceName, Integer linkId) 
			throws PreferenceException, ProfileException, ProfileManagerException, DuplicateEmailException {
		

		ProfileManager profileManager = new ProfileManager();
		Profile profile = profileManager.getProfile(email);

		// This creates the profile before the source lookup. The delegate checks for a profile
		// again after it has written the opt statuses.
		if (profile == null) {
			// if profile does not already exist, create a blank minimal profile
			PreferenceManager.insertNonMemberProfileIfNotPresent(email);
			NonMemberManager nonMemberManager = new NonMemberManager();
			NonMemberProfile nonMemberProfile = nonMemberManager.getNonMemberProfileFromEmailAddress(email);
			nonMemberManager.updateNonMemberProfile(nonMemberProfile);

		}

		NonMemberManager nonMemberManager = new NonMemberManager();
		SourcePref source = nonMemberManager.getSource(sourceName);

		// An unknown source becomes id 0, the same default used for a null sourceId.
		return updateOptPreference(email, preferenceNameList, optList, trackingID, 
						(source == null? new Integer(0): new Integer(source.getSourceId())), linkId);
	}
	/**
	 * @function updateOptPreference
	 * @purpose: Builds a PreferenceData list with the corresponding OptStatusID for each preferenceName and stores it via PreferenceManager.
	 *			 Afterwards the profile is updated with the address and marketing attributes through ProfileHandler.
	 * @param:   String email
	 *			 List preferenceNameList
	 *			 List optList (Boolean values: true = opt in, false = opt out, null = not received)
	 *			 String trackingID
	 *			 Integer sourceId
	 *			 Integer linkId
	 *			 Address address
	 *			 HashMap memberMarketingAttributes
	 *			 HashMap nonMemberAttributes
	 *
	 * @return   The opt status transaction id returned by PreferenceManager.
 	 */
	public Long updateOptPreference(String email, List preferenceNameList, List optList, 
						String trackingID, Integer sourceId, Integer linkId, Address address, 
						HashMap memberMarketingAttributes, HashMap nonMemberAttributes) throws PreferenceException {
		

		Long optStatusTransactionId = null;
		PreferenceManager mgr = new PreferenceManager();

		List preferenceDataList = new ArrayList();
		// Same index pairing as the static variant: optList drives the loop and preferenceNameList
		// is read by position.
		Iterator iterator = optList.iterator();
		int i = 0;
 		while (iterator.hasNext()) {
			PreferenceData preferenceData = new PreferenceData();
			UserPreference userPreference = mgr.getUserPreference((String)preferenceNameList.get(i++));

			preferenceData.setUserPreference(userPreference);
			Boolean optStatus = (Boolean)iterator.next();
			int optStatusId;
			if (optStatus != null) {
				optStatusId = optStatus.booleanValue()? OPTIN: OPTOUT;
			} else {
				// not received
				optStatusId = 1;
			}

			preferenceData.setOptStatusId(optStatusId);
			preferenceDataList.add(preferenceData);
		}


		optStatusTransactionId = 
			mgr.setUserOptPreferences(email, preferenceDataList, 
						(trackingID == null? "0": trackingID),
						(sourceId == null? 0: sourceId.intValue()),
						(linkId == null? 0: linkId.intValue()));


		// Profile failures are wrapped, so callers only see PreferenceException. The opt statuses
		// are already written by then.
		try {
			ProfileHandler.getInstance().updateProfile(email, address, memberMarketingAttributes, nonMemberAttributes, optStatusTransactionId);
		} catch (ProfileException pe) {
			throw new PreferenceException(pe);
		}

		return optStatusTransactionId;
	}



	/**
	 * @function updateOptPreference
	 * @purpose: Same as the variant with address and marketing attributes, without adding any attributes.
	 * @param:   String email
	 *			 List preferenceNameList
	 *			 List optList
	 *			 String trackingID
	 *			 Integer sourceId
	 *			 Integer linkId
	 *			 Address address
	 *
	 * @return   The opt status transaction id returned by PreferenceManager.
 	 */
	public Long updateOptPreference(String email, List preferenceNameList, List optList, 
						String trackingID, Integer sourceId, Integer linkId, Address address)  
			throws PreferenceException, ProfileException, ProfileManagerException, DuplicateEmailException {

		// The declared profile exceptions cannot come from this delegate, which only throws
		// PreferenceException.
		return updateOptPreference(email, preferenceNameList, optList, trackingID, sourceId, linkId, address, null, null);
	}


	/**
	 * @function convertStringIDToIntID
	 * @purpose: Converts the String ID to an int; returns -1 if it is null or not a number.
	 *
	 * @input: String ID, an int ID in string format.
	 *
	 * @param: String ID
 	 */

	public static int convertStringIDToIntID(String id){
		// -1 marks both null and text that is not a number, so callers can't tell these two apart
		// from a real -1.
		if (id == null) {
			return -1;
		}
		try{
			Integer longID = new Integer(id); 
			// The Integer is auto-unboxed to int here.
			return longID;
		}
		catch( NumberFormatException nfe ){
				return -1;
		}
	}

	/**
	 * @function calculateOptStatusId
	 * @purpose: Calculates the OptStatusId based on the input value ("true", "y" or "yes" mean opt in).
	 *
	 * @input: String value
	 *
	 * @param: String value
 	 */

	public static int calculateOptStatusId(String value) {
		// value must not be null, because equalsIgnoreCase is called on it. Any text other than
		// "true", "y" or "yes", in any case, counts as opt out, even an empty string.
		int optStatusId;
		if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("y") || value.equalsIgnoreCase("yes")) {
			optStatusId = OPTIN;
		} else {
			optStatusId = OPTOUT;
		}
		return optStatusId;
	}

	public static int calculateOptStatusId(boolean value) {
		// true becomes "true", which maps to 2 (OPTIN); false becomes "false", which maps to 3
		// (OPTOUT).
		return calculateOptStatusId(String.valueOf(value));
	}
	/**
	 * @function setUserOptPreferences
	 * @purpose: Wrapper method for setUserOptPreferences in PreferenceManager.
	 * @param:   String email
	 *			 int optArg
	 *			 String trackingID
	 *			 int sourceID
	 *			 int linkID
	 *
	 * @return   The value returned by PreferenceManager.
 	 */
	public Long setUserOptPreferences(String email, int optArg, String trackingID, int sourceID, int linkID) 
			throws PreferenceException {
		PreferenceManager preferenceManager = new PreferenceManager();
		return preferenceManager.setUserOptPreferences(email, optArg, trackingID, sourceID, linkID);
	}

	/**
	 * @function setUserOptPreferences
	 * @purpose: Wrapper method for setUserOptPreferences in PreferenceManager for a single preference.
	 * @param:   String email
	 *			 UserPreference userPreference
	 *			 int optArg
	 *			 String trackingID
	 *			 int sourceID
	 *			 int linkID
	 *
	 * @return   The value returned by PreferenceManager.
 	 */
	public Long setUserOptPreferences(String email, UserPreference userPreference, int optArg, String trackingID, int sourceID, int linkID) 
			throws PreferenceException, DuplicateEmailException {
		PreferenceManager preferenceManager = new PreferenceManager();
		return preferenceManager.setUserOptPreferences(email, userPreference, optArg, trackingID,
									sourceID, linkID);
	}

}
