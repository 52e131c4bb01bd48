package com.zalvedex.preferences.business;

import com.zalvedex.dao.QueryException;
import com.zalvedex.dao.QueryFactory;
import com.zalvedex.dao.QueryProcessor;
import com.zalvedex.preferencecenter.PreferenceCenterManager;
import com.zalvedex.preferences.EmailAddressOptStatusManager;
import com.zalvedex.preferences.PreferenceException;
import com.zalvedex.preferences.PreferenceManager;
import com.zalvedex.preferences.SourceManager;
import com.zalvedex.preferences.bean.EmailAddressOptStatus;
import com.zalvedex.preferences.bean.PreferenceData;
import com.zalvedex.preferences.bean.SourcePref;
import com.zalvedex.preferences.bean.UserPreference;
import com.zalvedex.preferences.bean.UserPreferenceGroup;
import com.zalvedex.preferences.bean.UserPreferenceGroupMember;
import com.zalvedex.profile.DuplicateEmailException;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.Attribute;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.bean.MarketingAttribute;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.MemberBundle;
import com.zalvedex.profile.business.ProfileHandler;
import com.zalvedex.profile.dao.AddressManager;
import com.zalvedex.profile.dao.EmailManager;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.profile.dao.NonMemberManager;
import com.zalvedex.profile.dao.ProfileManagerException;

import java.lang.reflect.Constructor;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UserPreferenceFormTool {
	
	private static final int STATUS_ACTIVE = 1;
	private static final int STATUS_CANCELLED = 8;	
	
	private static final int OPT_IN_STATUS_ID = 2;
	private static final int OPT_OUT_STATUS_ID = 3;
	/**
	 * MARKET_RESEARCH is a user preference id; it is hidden unless the user already has an opt
	 * status row for it, and every save of it is mirrored into the research panel table.
	 */
	private static final int MARKET_RESEARCH = 4;

	/**
	 * Keys are preference ids with a current opt-in status; rebuilt per epid by
	 * buildOptedUserPrefrencesMap and left as is when the epid is null, so a reused instance can
	 * still hold the previous user's entries.
	 */
	private HashMap userOptedPreferences;
	/**
	 * Ids to pre-check on the form, filled by buildFormPreferences and emptied by
	 * buildOptedOutFormPreferences; loadOptedIdPreferences reads it, so one of those must run
	 * first.
	 */
	private List preferenceIds;
	private boolean userIsInMarketResearch = false;

	/**
	 * The same query processor is reused for every statement; each use resets value, type,
	 * parameters and attributes, so calls on one instance must not interleave across threads.
	 */
	private QueryProcessor query = QueryFactory.getInstance("jdbc");
	private static final int CHANGE_ONE_MEMBER_NEWSLETTER = 6;
	private static final int CHANGE_ONE_NON_MEMBER_NEWSLETTER = 5;
	private static final int CHANGE_ONE_OFFERS = 2;
	
	private QueryProcessor procedure = QueryFactory.getTransactionnalInstance("jdbc");

	/**
	 * The method loads a form with the available user preferences for a source. If the optedOutOnly parameter
	 * is true, the preferences the user has opted in to are left out. When an epid is given, the user's opt
	 * information is looked up for it.
	 * <p>
	 * If the epid checks out, the form's email address is set to the result of the profile manager call.
	 * <p>
	 * A List of UserPreferenceGroups is returned for display on multiple pages of the preference center.
	 * 
	 * @param epid The user's epid
	 * @param preferenceForm The Preference Form to be filled
	 * @param optedOutOnly true to leave out the preferences the user has opted in to
	 * @return A List containing UserPreferenceGroup beans
	 * @throws PreferenceException 
	 */
	public List loadFormForSource(String epid, UserPreferenceForm preferenceForm, boolean optedOutOnly) throws PreferenceException, ProfileManagerException {
		// A cloned source is used because the build methods below remove members and groups from
		// these lists; working on the cached source would strip them for later users.
		SourcePref source = getManipulableSource(preferenceForm.getSourceId());
		List groups = filterFormPreferences(source.getUserPreferenceGroups());
		Member member = null;
		Email email = null;

		if(epid != null) {
			member = (new MemberManager()).getMemberForEpid(epid);
			// Must run before the build step, which reads userOptedPreferences and
			// userIsInMarketResearch.
			buildOptedUserPrefrencesMap(epid);
			email = (new EmailManager()).getEmailFromEpid(epid);
		}
        
		if (optedOutOnly) {
			buildOptedOutFormPreferences(groups, member, email);
		} else {
			buildFormPreferences(groups, member, email);
		}

		if( email != null) {
			preferenceForm.setEmailAddress(email.getEmailAddress());
		}

		// Runs last because preferenceIds is only filled by the build step above.
		preferenceForm.setPreferences(loadOptedIdPreferences(preferenceForm.getPreferences()));
				
		return groups;
	}
	
	/**
     * This method goes through a List of UserPreferenceGroup and removes all UserPreferenceGroupMember objects
     * that are null.
     * @param A List of UserPreferenceGroup
     * @return A List containing UserPreferenceGroup beans
     */
	private List filterFormPreferences(List userPreferenceGroups) {
	    
	    // Groups are edited in place and the same list is returned; a group whose members are all
	    // null ends up with an empty list.
	    for (int i = 0; i < userPreferenceGroups.size(); i++) {	
		    List newGroupPreferences = new ArrayList();
		    UserPreferenceGroup group = (UserPreferenceGroup)userPreferenceGroups.get(i);
            List groupPreferences = group.getMemberPreferences();		    
            
            for (int j = 0; j < groupPreferences.size(); j++) {
                UserPreferenceGroupMember preference = (UserPreferenceGroupMember)groupPreferences.get(j);			
    			if (preference != null) {
    			    newGroupPreferences.add(preference);
    			}
            }

			// Always replaced; an all-null group becomes empty and the build step drops it.
			group.setMemberPreferences(newGroupPreferences);
		}		
	    return userPreferenceGroups;
	}
	
	/**
	 * 
	 * @param sourceId
	 * @return a copy of the source that can be modified
	 * @throws PreferenceException
	 */
	private SourcePref getManipulableSource(int sourceId) throws PreferenceException {
		SourceManager sourceManager = new SourceManager();
		SourcePref source = sourceManager.getSource(sourceId);
		SourcePref sourceClone = null;
		
		try {
			sourceClone = (SourcePref)source.clone();
		} catch (Exception e) {
			throw new PreferenceException(e.getMessage(), e);
		}
		
		return sourceClone;
	}
	
	/**
	 * 
	 * @param epid
	 * @param preferenceForm
	 * @return A List containing UserPreferenceGroup beans
	 * @throws PreferenceException
	 */
	public List loadFormForSource(String epid, UserPreferenceForm preferenceForm) throws PreferenceException, ProfileManagerException {		
		// Same as the three-argument form with optedOutOnly false, so opted-in preferences stay on
		// the form and are pre-checked.
		return loadFormForSource(epid, preferenceForm, false);
	}	
	
	/**
	 * 
	 * @param userPreferenceId
	 * @param epid
	 * @param preferenceForm
	 * @return the preference wrapped in a UserPreferenceGroupMember
	 * @throws PreferenceException
	 */
	public UserPreferenceGroupMember loadFormForSinglePreference(int userPreferenceId, String epid, UserPreferenceForm preferenceForm) throws PreferenceException, ProfileManagerException {
		
		UserPreferenceGroupMember preference = new UserPreferenceGroupMember();
		PreferenceManager preferenceManager = new PreferenceManager();
		
		// The epid is required here: buildOptedUserPrefrencesMap and getEmailFromEpid are both
		// called with it.
		UserPreference userPreference = preferenceManager.getUserPreference(new Integer(userPreferenceId));
		UserPreferenceHandler.getInstance().buildNewsletterUrl(userPreference);		
		preference.setUserPreference(userPreference);

		Email email = (new EmailManager()).getEmailFromEpid(epid);

		if(email != null) {
			preferenceForm.setEmailAddress(email.getEmailAddress());
		}

		buildOptedUserPrefrencesMap(epid);
		
		// Preferences are only overwritten when the user is opted in; otherwise whatever the form
		// already held stays.
		if(isUserOptedInForPreference(new Integer(userPreference.getUserPreferenceId()))) {
			Integer[] optInPreferences = new Integer[] {new Integer(userPreference.getUserPreferenceId())};
			preferenceForm.setPreferences(optInPreferences);
		}

		return preference;
	}
	
	/**
	 * This method goes through the list of userPreferenceGroup and strips away all preferences the
	 * user has no access to. A list of ids (Integer) of the opted-in or selected preferences is built
	 * for later comparison.
	 * 
	 * This method also makes a list of distinct preferences on the form and will remove duplicates.
	 * The first occurence imposes its opt-status
	 * 
	 * @param userPreferenceGroups
	 * @param member
	 * @param email
	 * @throws PreferenceException
	 */
	private void buildFormPreferences(List userPreferenceGroups, Member member, Email email) throws PreferenceException {
		HashMap userPreferenceIds = new HashMap();
		preferenceIds = new ArrayList();
		
		for (int i = 0; i < userPreferenceGroups.size(); i++) {
			UserPreferenceGroup group = (UserPreferenceGroup)userPreferenceGroups.get(i);
			List groupPreferences = group.getMemberPreferences();
			
			for(int j = 0; j < groupPreferences.size(); j++) {
				UserPreferenceGroupMember preference = (UserPreferenceGroupMember)groupPreferences.get(j);
				Integer preferenceId = new Integer(preference.getKey().getUserPreferenceId());
								
				// Removal keeps the first occurrence of an id across all groups, so its opt state
				// wins; the member newsletter also needs a ChangeOne member match, which is never
				// found without an email.
				if(userPreferenceIds.containsKey(preferenceId)
					|| (preference.getKey().getUserPreferenceId() == CHANGE_ONE_MEMBER_NEWSLETTER && !changeOneUserHasAccess(email))					
					|| !userHasAccess(member, preference)) {
					group.removeMemberPreference(preference);
					// Step back because removal shifts the next member into index j;
					// groupPreferences is assumed to be the group's live list.
					j--;
				} else {
					userPreferenceIds.put(preferenceId, preferenceId);
					
					UserPreferenceHandler.getInstance().buildNewsletterUrl(preference.getUserPreference());
					
					// With a known email the stored opt-in decides the check; anonymous visitors
					// get the preference's own selected default.
					if(email != null) {
						if(isUserOptedInForPreference(preferenceId)){
							preferenceIds.add(new Integer(preference.getKey().getUserPreferenceId()));
						}
					} else if (preference.isSelected()) {
						preferenceIds.add(new Integer(preference.getKey().getUserPreferenceId()));
					}
				}
			}
			
			// Empty groups are dropped, with i stepped back for the same shift reason as j.
			if(group.getMemberPreferences().size() < 1) {
				userPreferenceGroups.remove(group);
				i--;
			}
		}
	}
	
	
	/**
	 * This method goes through the list of userPreferenceGroup and strips away all preferences that
	 * are opt-in or that the user has no access to. The list of ids of preferences is left empty.
	 * 
	 * This method also makes a list of distinct preferences on the form and will remove duplicates.
	 * 
	 * @param userPreferenceGroups
	 * @param member
	 * @param email
	 * @throws PreferenceException
	 */
	private void buildOptedOutFormPreferences(List userPreferenceGroups, Member member, Email email) throws PreferenceException {
		HashMap userPreferenceIds = new HashMap();
		preferenceIds = new ArrayList();
		
		for (int i = 0; i < userPreferenceGroups.size(); i++) {
			UserPreferenceGroup group = (UserPreferenceGroup)userPreferenceGroups.get(i);
			List groupPreferences = group.getMemberPreferences();
			
			for(int j = 0; j < groupPreferences.size(); j++) {
				UserPreferenceGroupMember preference = (UserPreferenceGroupMember)groupPreferences.get(j);
				Integer preferenceId = new Integer(preference.getKey().getUserPreferenceId());
								
				if(userPreferenceIds.containsKey(preferenceId)
					|| (preference.getKey().getUserPreferenceId() == CHANGE_ONE_MEMBER_NEWSLETTER && !changeOneUserHasAccess(email))					
					|| !userHasAccess(member, preference)) {
					group.removeMemberPreference(preference);
					j--;
				} else if (isUserOptedInForPreference(preferenceId)) {
					group.removeMemberPreference(preference);
					j--;
				} else {
					// The id is only recorded for kept preferences; preferenceIds stays empty, so
					// loadOptedIdPreferences yields an empty array.
					userPreferenceIds.put(preferenceId, preferenceId);					
					UserPreferenceHandler.getInstance().buildNewsletterUrl(preference.getUserPreference());
				}
			}
			
			if(group.getMemberPreferences().size() < 1) {
				userPreferenceGroups.remove(group);
				i--;
			}
		}
	}	
	
	/**
	 * 
	 * @param member
	 * @param preference
	 */
	private boolean userHasAccess(Member member, UserPreferenceGroupMember preference) {
		
		// If the user is not in the market reasearch, he/she doesn't get the preference.
		if(preference.getUserPreference().getUserPreferenceId() == MARKET_RESEARCH && !userIsInMarketResearch) {
			return false;
		}
		
		// A bundle-bound preference is shown only to a member holding that bundle with status
		// active or cancelled; anonymous users never see it.
		if(preference.getBundleId() != null) {

			if(member != null) {
				Iterator bundles = member.getMemberBundles().iterator();
				
				while(bundles.hasNext()) {
					MemberBundle memberBundle = (MemberBundle) bundles.next();
					int bundleId = memberBundle.getMemberBundleCompositeId().getBundle().getBundleId();
					int statusId = memberBundle.getMemberStatus().getMemberStatusId();
					if (bundleId == preference.getBundleId().intValue() && 
						(statusId == STATUS_ACTIVE || statusId == STATUS_CANCELLED)) {
						return true;
					}
				}
			}

			return false;
		}
				
		return true;
	}
	
	/**
	 * @param selectedPreferenceIds
	 * @return an array of preferences that contains all preferences the user opted on.
	 */
	private Integer[] loadOptedIdPreferences(Integer[] selectedPreferenceIds) {
		
		int size = preferenceIds.size();
		Integer[] preferences = new Integer[size];
		for(int i = 0; i < size; i++) {
			preferences[i] = (Integer)preferenceIds.get(i);
		}

		// The result keeps the length of preferenceIds; ids not present in the submitted selection
		// stay null in their slot. Example: ids [3,7,9] with selection [7] give [null,7,null].
		Integer[] resPreferences = new Integer[size];
		if(selectedPreferenceIds != null && selectedPreferenceIds.length > 0) {
			for(int i = 0; i < size; i++) {
				for(int selectedindex = 0; selectedindex < selectedPreferenceIds.length; selectedindex++) {
					if( selectedPreferenceIds[selectedindex].intValue() == preferences[i].intValue()) {
						resPreferences[i] = preferences[i];
					}
				}
			}
		} else {
			// No submitted selection means every opted-in id is checked.
			resPreferences = preferences;
		}
		
		return resPreferences;		
	}

	/**
	 * @param preferenceId
	 * @return true if the user opted in for this preference.
	 */
	private boolean isUserOptedInForPreference(Integer preferenceId) {
		
		if(userOptedPreferences != null && userOptedPreferences.containsKey(preferenceId)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * This method generates a map of user opted-in preferences.
	 * If the user has a market research opt status, the
	 * $userIsInMarketResearch flag is set to true.
	 * 
	 * @param epid the user's epid
	 */
	private void buildOptedUserPrefrencesMap(String epid) throws PreferenceException, ProfileManagerException{
		
		// Reset first so a previous call's research flag never carries over, even when the epid is
		// null.
		userIsInMarketResearch = false;
		
		if(epid != null) {		
			userOptedPreferences = new HashMap();
			
			EmailManager emailManager = new EmailManager();
			// Fails when the epid has no email record; callers pass epids they already resolved.
			String emailAddress = emailManager.getEmailFromEpid(epid).getEmailAddress();
			
			EmailAddressOptStatusManager eaosm = new EmailAddressOptStatusManager();
			List optStatuses = eaosm.getCurrentOptStatusFromEmail(emailAddress);		
			
			int size = optStatuses.size();
			for (int i = 0; i < size; i++) {
	
				EmailAddressOptStatus status = (EmailAddressOptStatus)optStatuses.get(i);
				
				Integer preferenceId = new Integer(status.getEmailAddressOptStatusCompositeId().getUserPreference().getUserPreferenceId());
				
				// Any status row for research, in or out, grants access to the research
				// preference.
				if(preferenceId.intValue() == MARKET_RESEARCH) {
					userIsInMarketResearch = true;
				}
				
				if(status.getOptStatus().getOptStatusId() == OPT_IN_STATUS_ID) {
					userOptedPreferences.put(preferenceId, Boolean.TRUE);
				}
			}
		}
	}	

	/**
	 * 
	 * @param preferenceForm
	 * @param linkId
	 * @param trackingId
	 * @throws PreferenceException
	 * @throws ProfileManagerException
	 */
	public Long saveUserPreferences(UserPreferenceForm preferenceForm, int linkId, String trackingId) throws PreferenceException, ProfileManagerException, InstantiationException {

		UserPreferenceForm emptyForm;
		try {
			// A fresh instance of the same form class is loaded so filtering uses no user data;
			// the class needs a public no-arg constructor.
			Class c = preferenceForm.getClass();
			Constructor con = c.getConstructor();
			emptyForm = (UserPreferenceForm)con.newInstance();
			emptyForm.setSourceId(preferenceForm.getSourceId());
		} catch (Exception e) {
			throw new InstantiationException(e.getMessage());
		}		
		String emptyEpid = null;
		// The source id is copied so the reference groups come from the submitted form's
		// source.
		List groups = loadFormForSource(emptyEpid, emptyForm);
		
		return saveUserPreferences(groups, preferenceForm, linkId, trackingId);		
	}
	
	/**
	 * 
	 * @param groups
	 * @param preferenceForm
	 * @param linkId
	 * @param trackingId
	 * @throws PreferenceException
	 * @throws ProfileManagerException
	 */
	public Long saveUserPreferences(List groups, UserPreferenceForm preferenceForm, int linkId, String trackingId) throws PreferenceException, ProfileManagerException {
	      
		Integer[] formPreferences = preferenceForm.getPreferences();
		String emailAddress = preferenceForm.getEmailAddress();
		Address address = null;
		
		List preferenceList = new ArrayList();
		
		// A null preference array from the form throws here.
		for(int i = 0; i < formPreferences.length; i++) {
			preferenceList.add(formPreferences[i]);
		}
		
		// groups are the prefs. preferencesList is currently checked prefs (if any).
		List preferences = pullFormUserPreferences(preferenceForm, groups, preferenceList);

		PreferenceManager preferenceManager = new PreferenceManager();

		Long optStatusTransactionId = preferenceManager.setUserOptPreferences(emailAddress, preferences, trackingId, preferenceForm.getSourceId(), linkId);
		
		HashMap nonMemberAttributes = new HashMap(), memberMarketingAttributes = new HashMap();
	    
		if (preferenceForm instanceof BirthdayUserPreferenceForm) {
		    BirthdayUserPreferenceForm birthdayForm = (BirthdayUserPreferenceForm)preferenceForm;
		    
		    if( ((birthdayForm.getBirthMonth() != null) && !(birthdayForm.getBirthMonth().equals("")))
		        && 
		        ((birthdayForm.getBirthDay() != null) && !(birthdayForm.getBirthDay().equals("")))
		    ) {
		        // Month and day are joined without a separator, e.g. "07" and "15" give "0715".
		        String birthdayValue = (new StringBuffer(birthdayForm.getBirthMonth())).append(birthdayForm.getBirthDay()).toString();
		        
		        // birthday attribute ids for non members and members
		        NonMemberManager nonMemberManager = new NonMemberManager();
		        // 32 and 15 are the birthday attribute ids for non-members and members
		        // respectively.
		        Attribute nonMemberAttribute = nonMemberManager.getAttribute(32);
		        nonMemberAttributes.put(nonMemberAttribute, birthdayValue);

		        MemberManager memberManager = new MemberManager();
		        MarketingAttribute memberAttribute = memberManager.getMarketingAttribute(15);
		        memberMarketingAttributes.put(memberAttribute, birthdayValue);
		    }
		}
		
		if (preferenceForm instanceof NamableUserPreferenceForm) {

		    String firstName = ((NamableUserPreferenceForm)preferenceForm).getFirstname();
		    
		    if( (firstName != null && firstName.length() > 0) 
		    		||
		        (preferenceForm instanceof FullAddressUserPreferenceForm && !addressEmpty((FullAddressUserPreferenceForm)preferenceForm))
		    ) { 
		        address = new Address();
		        address.setFirstName(firstName);
		        address.setEffectiveDate(new Date());

		        AddressManager am = new AddressManager();
		        address.setType(am.getAddressType(16));
		        
		        if (preferenceForm instanceof FullAddressUserPreferenceForm) {
		            FullAddressUserPreferenceForm fullAddress = (FullAddressUserPreferenceForm)preferenceForm;
		            address.setLastName(fullAddress.getLastName());
		            address.setAddress1(fullAddress.getAddress1());
		            address.setAddress2(fullAddress.getAddress2());
		            address.setCity(fullAddress.getCity());	
		            address.setCountry(AddressManager.getCountryForCode(fullAddress.getCountry()));
		            address.setEffectiveDate(new Date());
		            address.setPostalCode(fullAddress.getPostalCode());
		            address.setSubdivision(AddressManager.getSubdivisionForCode(fullAddress.getSubdivision()));
		        }
		    }
		}
		
		try {
			// The profile update is tied to the opt transaction id returned above.
			ProfileHandler.getInstance().updateProfile(emailAddress, address, memberMarketingAttributes, nonMemberAttributes, optStatusTransactionId);
		} catch (ProfileException pe) {
			throw new PreferenceException(pe);
		}

		return optStatusTransactionId;
	}
	
	/**
	 * 
	 * @param preferenceForm
	 * @param linkId
	 * @param trackingId
	 * @throws PreferenceException
	 * @throws ProfileManagerException
	 */
	public Long collectUserPreferences(UserPreferenceForm preferenceForm, int linkId, String trackingId) throws PreferenceException, ProfileManagerException, ProfileException, DuplicateEmailException, InstantiationException {
	      
		UserPreferenceForm emptyForm;
		try {
			Class c = preferenceForm.getClass();
			Constructor con = c.getConstructor();
			emptyForm = (UserPreferenceForm)con.newInstance();
			// The source id is copied so the reference groups come from the submitted form's
			// source.
			emptyForm.setSourceId(preferenceForm.getSourceId());
		} catch (Exception e) {			
			throw new InstantiationException(e.getMessage());
		}
		String emptyEpid = null;
		List groups = loadFormForSource(emptyEpid, emptyForm);
		
		return collectUserPreferences(groups, preferenceForm, linkId, trackingId);		
	}	
	
	/**
	 * 
	 * @param groups
	 * @param preferenceForm
	 * @param linkId
	 * @param trackingId
	 * @throws PreferenceException
	 * @throws ProfileManagerException
	 * @throws DuplicateEmailException
	 * @throws ProfileException
	 */
	public Long collectUserPreferences(List groups, UserPreferenceForm preferenceForm, int linkId, String trackingId) throws PreferenceException, ProfileManagerException, DuplicateEmailException, ProfileException {
	      
		Integer[] formPreferences = preferenceForm.getPreferences();
		String emailAddress = preferenceForm.getEmailAddress();
		
		List preferenceList = new ArrayList();
		
		for(int i = 0; i < formPreferences.length; i++) {
			preferenceList.add(formPreferences[i]);
		}				

		HashMap nonMemberAttributes = new HashMap(), memberMarketingAttributes = new HashMap();		
				
		// Only checked preferences are collected; unchecked ones are not touched, so this never
		// opts anyone out.
		List preferences = pullCollectedFormUserPreferences(preferenceForm, groups, preferenceList);		
		
		List preferenceNameList = new ArrayList();
		List optList = new ArrayList();
		
		
		for(Iterator i = preferences.iterator(); i.hasNext(); ) {
		    
		    PreferenceData preferenceData = (PreferenceData)i.next();
		    preferenceNameList.add(preferenceData.getUserPreference().getUserPreferenceName());
		    // Every collected preference is sent as opted in, matching the names list position by
		    // position.
		    optList.add(Boolean.TRUE);
		}
		
		if (preferenceForm instanceof BirthdayUserPreferenceForm) {
		    BirthdayUserPreferenceForm birthdayForm = (BirthdayUserPreferenceForm)preferenceForm;
		    
		    if( ((birthdayForm.getBirthMonth() != null) && !(birthdayForm.getBirthMonth().equals("")))
		        && 
		        ((birthdayForm.getBirthDay() != null) && !(birthdayForm.getBirthDay().equals("")))
		    ) {
		        String birthdayValue = (new StringBuffer(birthdayForm.getBirthMonth())).append(birthdayForm.getBirthDay()).toString();
		        
		        // birthday attribute ids for non members and members
		        NonMemberManager nonMemberManager = new NonMemberManager();
		        Attribute nonMemberAttribute = nonMemberManager.getAttribute(32);
		        nonMemberAttributes.put(nonMemberAttribute, birthdayValue);

		        MemberManager memberManager = new MemberManager();
		        MarketingAttribute memberAttribute = memberManager.getMarketingAttribute(15);
		        memberMarketingAttributes.put(memberAttribute, birthdayValue);
		    }
		}
		
		PreferenceCenterManager pcm = new PreferenceCenterManager();		
		
		Long optStatusTransactionId;
		if (preferenceForm instanceof NamableUserPreferenceForm) {

		    String firstName = ((NamableUserPreferenceForm)preferenceForm).getFirstname();
		    
		    if( (firstName != null && firstName.length() > 0) 
		    		||
		        (preferenceForm instanceof FullAddressUserPreferenceForm && !addressEmpty((FullAddressUserPreferenceForm)preferenceForm))
		    ) { 
		        Address address = new Address();
		        address.setFirstName(firstName);
		        address.setEffectiveDate(new Date());

		        AddressManager am = new AddressManager();
		        address.setType(am.getAddressType(16));
		        
		        if (preferenceForm instanceof FullAddressUserPreferenceForm) {
		            FullAddressUserPreferenceForm fullAddress = (FullAddressUserPreferenceForm)preferenceForm;
		            address.setLastName(fullAddress.getLastName());
		            address.setAddress1(fullAddress.getAddress1());
		            address.setAddress2(fullAddress.getAddress2());
		            address.setCity(fullAddress.getCity());	
		            address.setCountry(AddressManager.getCountryForCode(fullAddress.getCountry()));
		            address.setEffectiveDate(new Date());
		            address.setPostalCode(fullAddress.getPostalCode());
		            address.setSubdivision(AddressManager.getSubdivisionForCode(fullAddress.getSubdivision()));
		        }
		        optStatusTransactionId = pcm.updateOptPreference(emailAddress, preferenceNameList, optList, trackingId, new Integer(preferenceForm.getSourceId()), new Integer(linkId), address, memberMarketingAttributes, nonMemberAttributes);
		    } else {
		        optStatusTransactionId = PreferenceCenterManager.updateOptPreference(emailAddress, preferenceNameList, optList, trackingId, new Integer(preferenceForm.getSourceId()), new Integer(linkId), memberMarketingAttributes, nonMemberAttributes);
			}
		} else {
		    optStatusTransactionId = PreferenceCenterManager.updateOptPreference(emailAddress, preferenceNameList, optList, trackingId, new Integer(preferenceForm.getSourceId()), new Integer(linkId), memberMarketingAttributes, nonMemberAttributes);
		}		

		return optStatusTransactionId;
	}	
	
	/**
	 * This method is responsible for populating a list of PreferenceData
	 * from the submitted form.
	 * 
	 * @param preferenceForm
	 * @param userPreferenceGroups
	 * @param preferenceList
	 * @return List of PreferenceData to set in a bean.
	 * @throws ProfileManagerException
	 * @throws PreferenceException
	 */
	private List pullFormUserPreferences(UserPreferenceForm preferenceForm, List userPreferenceGroups, List preferenceList) throws ProfileManagerException, PreferenceException {
		
		    Thread.dumpStack();
			System.out.println("\n\n\n ***pullFormUserPreferences******preferenceForm  "+preferenceForm);
			System.out.println("\n\n\n ***pullFormUserPreferences******preferenceForm.getSourceId()  "+preferenceForm.getSourceId());
			System.out.println("\n\n\n ***pullFormUserPreferences******preferenceForm.getPreferences()  "+preferenceForm.getPreferences());			
			System.out.println("\n\n\n ***pullFormUserPreferences******userPreferenceGroups  "+userPreferenceGroups);
			System.out.println("\n\n\n ***pullFormUserPreferences******userPreferenceGroups.size()  "+userPreferenceGroups.size());
			System.out.println("\n\n\n ***pullFormUserPreferences******preferenceList  "+preferenceList);
		    
		int groupListSize = userPreferenceGroups.size();
		
		ArrayList userPreferences = new ArrayList();
		
		for(int i = 0; i < groupListSize; i++) {
			UserPreferenceGroup group = (UserPreferenceGroup) userPreferenceGroups.get(i);
			List groupPreferences = group.getMemberPreferences();
			
			int preferencesListSize = groupPreferences.size();
						
			for(int j = 0; j < preferencesListSize; j++) {
				UserPreferenceGroupMember preference = (UserPreferenceGroupMember)groupPreferences.get(j);
				int userPreferenceId = preference.getKey().getUserPreferenceId();
				
				PreferenceData preferenceData = new PreferenceData();
				preferenceData.setUserPreference(preference.getUserPreference());

				// Market research changes are written to the panel table while the list is built,
				// before the opt statuses themselves are saved.
				if(preferenceList.contains(new Integer(userPreferenceId))) {
					preferenceData.setOptStatusId(OPT_IN_STATUS_ID);					
				} else {
					preferenceData.setOptStatusId(OPT_OUT_STATUS_ID);
				}
				
				userPreferences.add(preferenceData);
				
				// Keep the market reasearch opt in and out synced with the research panel table.
				if(userPreferenceId == MARKET_RESEARCH) {
					saveMarketReaserchOption(preferenceForm.getEmailAddress(), preferenceData.getOptStatusId());					
				}		        
			}
		}								
		
		return userPreferences;
	}
	
	/**
	 * This method is responsible for populating a list of PreferenceData
	 * from the opted-in preferences of the submitted form.
	 * 
	 * @param preferenceForm
	 * @param userPreferenceGroups
	 * @param preferenceList
	 * @return List of PreferenceData to set in a bean.
	 * @throws ProfileManagerException
	 * @throws PreferenceException
	 */
	private List pullCollectedFormUserPreferences(UserPreferenceForm preferenceForm, List userPreferenceGroups, List preferenceList) throws ProfileManagerException, PreferenceException {
		
		int groupListSize = userPreferenceGroups.size();
		
		ArrayList userPreferences = new ArrayList();
		
		for(int i = 0; i < groupListSize; i++) {
			UserPreferenceGroup group = (UserPreferenceGroup) userPreferenceGroups.get(i);
			List groupPreferences = group.getMemberPreferences();
			
			int preferencesListSize = groupPreferences.size();
						
			for(int j = 0; j < preferencesListSize; j++) {
				UserPreferenceGroupMember preference = (UserPreferenceGroupMember)groupPreferences.get(j);
				int userPreferenceId = preference.getKey().getUserPreferenceId();
				
				if(preferenceList.contains(new Integer(userPreferenceId))) {

					PreferenceData preferenceData = new PreferenceData();
					preferenceData.setUserPreference(preference.getUserPreference());					
					preferenceData.setOptStatusId(OPT_IN_STATUS_ID);
					
					userPreferences.add(preferenceData);
					
					// Keep the market reasearch opt in and out synced with the research panel table.
					if(userPreferenceId == MARKET_RESEARCH) {
						saveMarketReaserchOption(preferenceForm.getEmailAddress(), preferenceData.getOptStatusId());											    
					}							        
				}
			}
		}								
		
		return userPreferences;
	}		
	
	/**
	 * 
	 * @param preference
	 * @param preferenceForm
	 * @param linkId
	 * @param trackingId
	 * @throws PreferenceException
	 * @throws ProfileManagerException
	 * @throws DuplicateEmailException
	 * @throws ProfileException
	 */
	public Long saveSingleUserPreference(UserPreferenceGroupMember preference, UserPreferenceForm preferenceForm, int linkId, String trackingId) throws PreferenceException, ProfileManagerException, DuplicateEmailException, ProfileException {
		  
		Integer[] formPreferences = preferenceForm.getPreferences();		
		String emailAddress = preferenceForm.getEmailAddress();
		
		Boolean booleanOptStatus = Boolean.FALSE;
		int intOptStatus = OPT_OUT_STATUS_ID;
		
		// Any non-empty preference array means opt-in; the ids in it are not compared against this
		// preference.
		if(formPreferences.length > 0) {
			booleanOptStatus = Boolean.TRUE;
			intOptStatus = OPT_IN_STATUS_ID;
		}
		
		int userPreferenceId = preference.getUserPreference().getUserPreferenceId();
				
		// Keep the market reasearch opt in and out synced with the research panel table.
		if(userPreferenceId == MARKET_RESEARCH) {
			saveMarketReaserchOption(emailAddress, intOptStatus);
		}
		
		List preferenceNameList = new ArrayList();
		preferenceNameList.add(preference.getUserPreference().getUserPreferenceName());
		List optList = new ArrayList();
		optList.add(booleanOptStatus);		
		
		PreferenceCenterManager pcm = new PreferenceCenterManager();		
		
		if (preferenceForm instanceof NamableUserPreferenceForm) {

		    String firstName = ((NamableUserPreferenceForm)preferenceForm).getFirstname();
		    System.out.println("firstName :: "+firstName);
		    // Unlike the other save paths, any full-address form takes the address branch even
		    // when all its fields are null.
		    if( (firstName != null && firstName.length() > 0) 
		    		||
		        (preferenceForm instanceof FullAddressUserPreferenceForm)
		    ) { 
		        Address address = new Address();
		        address.setFirstName(firstName);
		        address.setEffectiveDate(new Date());

		        AddressManager am = new AddressManager();
		        address.setType(am.getAddressType(16));
		        

		        if (preferenceForm instanceof FullAddressUserPreferenceForm) {
		            FullAddressUserPreferenceForm fullAddress = (FullAddressUserPreferenceForm)preferenceForm;
		            address.setLastName(fullAddress.getLastName());
		            address.setAddress1(fullAddress.getAddress1());
		            address.setAddress2(fullAddress.getAddress2());
		            address.setCity(fullAddress.getCity());	
		            address.setCountry(AddressManager.getCountryForCode(fullAddress.getCountry()));
		            address.setEffectiveDate(new Date());
		            address.setPostalCode(fullAddress.getPostalCode());
		            address.setSubdivision(AddressManager.getSubdivisionForCode(fullAddress.getSubdivision()));
		        }
		        
		        System.out.println("*********** Inside If Condition ********************");
		        return pcm.updateOptPreference(emailAddress, preferenceNameList, optList, trackingId, new Integer(preferenceForm.getSourceId()), new Integer(linkId), address);
		    }
		}

		System.out.println("*********** Outside If Condition ********************");
		return pcm.setUserOptPreferences(emailAddress, preference.getUserPreference(), intOptStatus, trackingId, preferenceForm.getSourceId(), linkId);
	}

	/**
	 * The following method syncs the market reasearch opt in and out with the
	 * research panel table.
	 * 
	 * @param emailAddress
	 * @param optStatus
	 * @throws ProfileManagerException 
	 */
	private void saveMarketReaserchOption(String emailAddress, int optStatus) throws ProfileManagerException {
		EmailManager emailManager = new EmailManager();
		// Fails if no email record exists for the address; an email without an epid makes this a
		// no-op.
		String epid = emailManager.getEmailForAddress(emailAddress).getEpid();
		
		if( epid == null) {
			return;
		}
		
		String s;
		
		switch(optStatus) {
			// The panel column stores an opt-out flag, so opting in writes "N" and opting out
			// writes "Y"; any other status leaves the row alone.
			case OPT_IN_STATUS_ID: s = "N"; break;
			case OPT_OUT_STATUS_ID: s = "Y"; break;
			default: return;
		}
		
		try {
			Object[] params = { s, epid };
			query.setValue("UPDATE [atg].[dbo].[RDS_Panel] SET [OptOut] = ? WHERE [ResponseId] = ?");
			query.init();
			query.setType(1);		
			query.setParameters(params);
			String[] attributes = new String[0];
			query.setAttributes(attributes);
		
			query.process();
		
		} catch (QueryException qe) {
			throw new ProfileManagerException(qe);
		}
	}	

	/**
	 * @param fullAddressUserPreferenceForm
	 * @return true is the address is empty, false otherwise.
	 */
	private boolean addressEmpty(FullAddressUserPreferenceForm fullAddressUserPreferenceForm) {

		// Only null counts as empty; fields holding empty strings make the address non-empty.
		if(fullAddressUserPreferenceForm.getFirstname() == null &&
			fullAddressUserPreferenceForm.getLastName() == null &&
			fullAddressUserPreferenceForm.getAddress1() == null &&
			fullAddressUserPreferenceForm.getAddress2() == null &&
			fullAddressUserPreferenceForm.getCity() == null &&
			fullAddressUserPreferenceForm.getPhoneNumber() == null &&
			fullAddressUserPreferenceForm.getPostalCode() == null &&
			fullAddressUserPreferenceForm.getSubdivision() == null &&
			fullAddressUserPreferenceForm.getCountry() == null) {

			return true;
		}
		
		return false;
	}

	/**
	 * This method checks if the user hs access to opt in for 'Change One Members Newsletter'.
	 * A user has access when his/her email is found in the changeone database and when
	 * it is marked as a member.
	 * 
	 * @param email
	 * @return true if the user has access, false otherwise.
	 */
	private boolean changeOneUserHasAccess(Email email) {
		if(email != null) {
			String emailAddress = email.getEmailAddress();
			
			try {
				String userId = getChangeOneUserId(emailAddress);
	
				// Access needs a ChangeOne user flagged as member with an active contact row; a
				// query error also denies access.
				if(userId == null) {
					return false;
				}
				
				return true;
				
			} catch (QueryException qe) {
				// deny access
				return false;
			}
		}

		return false;				
	}

	/**
	 * This method inserts in the ChangeOne database the user's opt-in string.
	 * It looks up for the user's unique ID before inserting in the opt table.
	 * 
	 * @param preferenceId
	 * @param emailAddress
	 * @param optStatus
	 * @throws PreferenceException
	 */
	private void saveChangeOnePreference(int preferenceId, String emailAddress, int optStatus) throws PreferenceException {
		
		try {

			String s, userId = getChangeOneUserId(emailAddress);

			// Only the three ChangeOne preference ids are written; others return without
			// inserting.
			switch(preferenceId) {
				case CHANGE_ONE_MEMBER_NEWSLETTER: s = "ChangeOne_MemberEmail"; break;
				case CHANGE_ONE_NON_MEMBER_NEWSLETTER: s = "ChangeOne_NonMemberEmail"; break;
				case CHANGE_ONE_OFFERS: s = "ChangeOne_GeneralEmail"; break;
			   	default: return;	
			}			
	    
			Integer integer;
			switch(optStatus) {
				case OPT_IN_STATUS_ID: integer = new Integer(1); break;
				case OPT_OUT_STATUS_ID: integer =  new Integer(0); break;
				default: return;
			}

			procedure.setStoredProcedureName("changeone.dbo.RD_GetNextIDResult(?)");
			
			procedure.init();
			procedure.setType(5);		
			
			String[] procAttributes = { "RD_NumericID", "RD_StringID" };
			procedure.setAttributes(procAttributes);

			String[] procParams = { "optInfo" };
			procedure.setParameters(procParams);

			procedure.process();
			
			// The first row of the procedure result supplies the new numeric id used as the insert
			// key.
			List results = (List)procedure.getResult().iterator().next();
			
			BigDecimal decimal = (BigDecimal)results.get(0);
			Integer id = new Integer(decimal.intValue());
							
			Object[] params = { id, userId, integer, s, emailAddress, new Date()};
			query.setValue("INSERT INTO [changeone].[dbo].[dps_opt_info] ([id], [user_id], [status], [location], [source], [email], [create_date]) " +
					"VALUES (?, ?, ?, 'PREFERENCE CENTER; Profile Center', ?, ?, ?)");
			query.init();
			query.setType(3);
			query.setParameters(params);
			String[] attributes = new String[0];
			query.setAttributes(attributes);
		
			query.process();
			
		} catch (QueryException qe) {
			throw new PreferenceException(qe);
		}
		
	}	
	
	/**
	 * This method looks up for the unique ID in the chanegone database
	 * for the provided email address.
	 * 
	 * @param emailAddress
	 * @return the user id, or null if none was found
	 * @throws QueryException
	 */
	private String getChangeOneUserId(String emailAddress) throws QueryException {
		Object[] params = { emailAddress };
		query.setValue("SELECT duser.[id] FROM [changeone].[dbo].[dps_user] duser, " +
				"     [changeone].[dbo].[dps_contact_info] dcontact " +
				"WHERE duser.member = 1 AND duser.[id] = dcontact.[user_id] " +
				"AND dcontact.[active] in (1,2) AND duser.[email] = ?");
		query.init();
		query.setType(0);		
		query.setParameters(params);		
		String[] attributes = new String[] { "id" };
		query.setAttributes(attributes);		
		query.process();
		Iterator results = query.getResult().iterator();

		// Only the first matching user id is used when several rows match.
		if(results.hasNext()) {	
			List values = (List)results.next();
			return (String)values.get(0);
		}
		
		return null;
	}
}
