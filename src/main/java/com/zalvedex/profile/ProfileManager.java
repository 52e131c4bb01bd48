/*
 * Coordinates profile work over four data managers, where a profile holds either a member or a
 * non-member record and most methods branch on isMemberProfile to pick the member or non-member
 * manager. Create and load methods store the resulting Profile in an instance field, which
 * getProfile, destroyNonMemberProfile and setNonMemberToMemberProfile then read, so those need a
 * prior successful create or load. Lookup methods delegate to a manager and wrap each
 * ProfileManagerException in a ProfileException. getEmail, getPhoneNumber and getAddress each pick
 * one current entry out of a profile's member data.
 */
package com.zalvedex.profile;

import com.zalvedex.preferences.bean.SourcePref;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.Attribute;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.bean.Language;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.MemberAttribute;
import com.zalvedex.profile.bean.NonMemberProfile;
import com.zalvedex.profile.bean.PhoneNumber;
import com.zalvedex.profile.bean.PhoneNumberType;
import com.zalvedex.profile.dao.AddressManager;
import com.zalvedex.profile.dao.BaseManager;
import com.zalvedex.profile.dao.EmailManager;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.profile.dao.NonMemberManager;
import com.zalvedex.profile.dao.ProfileManagerException;

import java.util.Iterator;
import java.util.Set;

/**
 * 
 * This class provides all methods that concern to a Profile.
 */

public class ProfileManager extends BaseManager {
	private static final String BUNDLE_NAME = "com.zalvedex.profile.ProfileManager";
	/**
	 * Profile last created or loaded through this instance; null until one of those calls
	 * succeeds.
	 */
	private Profile profile = null;
	private NonMemberManager nonMemberManager = null;
	private MemberManager memberManager = null;
	private EmailManager emailManager = null;
	private AddressManager addressManager = null;
        private ProfileValidator profileValidator = null;

	/**
	 * Each instance builds its own data managers, so two ProfileManager instances never share a
	 * cached profile.
	 */
	public ProfileManager() {
		super();
		nonMemberManager = new NonMemberManager();
		memberManager = new MemberManager();
		emailManager = new EmailManager();
		addressManager = new AddressManager();
                profileValidator = new ProfileValidator();
	}

	public String getConfig() {
		return BUNDLE_NAME;
	}

	/**
	 * Saves a new profile and returns the id from the member or non-member manager; a null profile
	 * matches neither branch and yields -1.
	 */
	public int createProfile(Profile profile) throws ProfileException, DuplicateEmailException {
		try {
			if (profile != null && !profile.isMemberProfile()) {
				NonMemberProfile nonMemberProfile =
					profile.getNonMember();
				Set attributes = profile.getAttributes();
				// The address kept on the Profile itself is copied onto the non-member record
				// before saving.
				String email = profile.getEmailAddress();
				nonMemberProfile.setEmailAddress(email);
				if (attributes != null) {
					Iterator iterator = attributes.iterator();
					// Each attribute is pointed back at its owning non-member record before
					// saving; every element must be a MemberAttribute or the cast throws
					// ClassCastException.
					while (iterator.hasNext()) {
						MemberAttribute attribute = (MemberAttribute) iterator.next();
						attribute.setNonMemberProfile(nonMemberProfile);
					}
				}
				nonMemberProfile.setMemberAttributes(attributes);
				int profileId = nonMemberManager.createNonMemberProfile(nonMemberProfile);
				profile.setNonMember(nonMemberProfile);
				this.profile = profile;
				return profileId;
			} else if (profile != null && profile.isMemberProfile()) {
				Member member = profile.getMember();
				int profileId = memberManager.createMember(member);
				profile.setMember(member);
				this.profile = profile;
				// Once the member is saved, the non-member fields on the cached profile are
				// cleared, so it holds only member data.
				destroyNonMemberProfile();
				return profileId;
			}

		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
		return -1;
	}

	/**
	 * Clears the non-member record, attributes and email on the cached profile; the cached profile
	 * must be non-null or this throws NullPointerException.
	 */
	protected void destroyNonMemberProfile() {
		profile.setNonMember(null);
		profile.setAttributes(null);
		profile.setEmailAddress(null);
	}

	public Profile getProfile() {
		return this.profile;
	}

	/**
	 * Non-member data is cleared before the member check, so even when this throws, that data is
	 * already gone.
	 */
	public void setNonMemberToMemberProfile() throws ProfileException {
		destroyNonMemberProfile();
		if (profile.getMember() == null) {
			throw new ProfileException("error changing profile status");
		}
	}

	/**
	 * Saves edits through the manager matching the profile kind; a null profile is ignored, and
	 * the cached profile is neither read nor replaced.
	 */
	public void updateProfile(Profile profile) throws ProfileException, DuplicateEmailException {
		try {
			if (profile != null) {
				if (!profile.isMemberProfile()) {
					NonMemberProfile nonMemberProfile =
						profile.getNonMember();
					nonMemberManager.updateNonMemberProfile(nonMemberProfile);
				} else if (profile.isMemberProfile()) {
					Member member = profile.getMember();
					memberManager.updateMember(member);
				}
			}
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	public void updateNonMemberProfile(NonMemberProfile nonMemberProfile)
		throws ProfileException {
		try {
			nonMemberManager.updateNonMemberProfile(nonMemberProfile);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	public void updateEmail(Email email) throws ProfileException {
		try {
			emailManager.updateEmail(email);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	public void updateAddress(Address address) throws ProfileException {
		try {
			addressManager.createAddress(address);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}
        
	/**
	 * Creates the cached profile if needed, attaches the loaded non-member and clears any member,
	 * so only the non-member remains.
	 */
	public void loadNonMemberProfile(int profileId) throws ProfileException {
		try {
			NonMemberProfile profile = nonMemberManager.getNonMemberProfile(profileId);
			if (this.profile == null) {
				this.profile = new Profile();
			}
			this.profile.setNonMember(profile);
			this.profile.setMember(null);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	/**
	 * Unlike the non-member load, this sets the member but leaves any non-member record already on
	 * the cached profile in place.
	 */
	public void loadMemberProfile(int profileId) throws ProfileException {

		try {
			Member member = memberManager.getMember(profileId);
			if (profile == null) {
				profile = new Profile();
			}
			this.profile.setMember(member);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}

	}

	public void loadProfile(String emailAddress) throws ProfileException {
	}

	/**
	 * Looks up by email with fresh local managers and leaves the cached profile untouched; a
	 * member match wins, so if a member and a non-member share the address only the member is set,
	 * and null comes back when neither exists.
	 */
	public Profile getProfile(String emailAddress) throws ProfileException {
		Profile profile = new Profile();
        MemberManager memberManager = new MemberManager();
		NonMemberManager nonMemberManager = new NonMemberManager();
		try {
			Member member = memberManager.getMemberFromEmailAddress(emailAddress);
			if (member != null){ 
				profile.setMember(member);
				return profile;
			}
			NonMemberProfile nonMemberProfile = nonMemberManager.getNonMemberProfileFromEmailAddress(emailAddress);
			if (nonMemberProfile != null){ 
				profile.setNonMember(nonMemberProfile);
				return profile;
			}
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
        return null;
	}

	/**
	 * Same as the id-based member load, but looks the member up by name.
	 */
	public void loadMemberProfile(String memberName) throws ProfileException {

		try {
			Member member = memberManager.getMember(memberName);
			if (profile == null) {
				profile = new Profile();
			}
			profile.setMember(member);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	public Attribute getAttribute(int attributeId) throws ProfileException {
		try {
			return nonMemberManager.getAttribute(attributeId);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	public SourcePref getSource(int sourceId) throws ProfileException {

		try {
			return nonMemberManager.getSource(sourceId);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}

	}

	/**
	 * Static, so it calls the static MemberManager.getLanguage and needs no instance or cached
	 * profile.
	 */
	public static Language getLanguage(int languageId) throws ProfileException {
		try {
			return MemberManager.getLanguage(languageId);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}
	
	public PhoneNumberType getPhoneNumberType(int phoneNumberTypeId) throws ProfileException {
		try {
			return memberManager.getPhoneNumberType(phoneNumberTypeId);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	/**
	 * For a member, returns the email with the latest effective date, or null when the set is
	 * empty; for a non-member, builds a new Email holding only the non-member address. A member
	 * profile must have a non-null email set.
	 */
	public Email getEmail(Profile profile) throws ProfileException {
		Set emailSet = null;
		Email email = null;
		Email tempEmail = null;

		if (profile == null) {
			throw new ProfileException("Profile is null");
		} else {
			if (profile.isMemberProfile()) {
				emailSet = profile.getMember().getEmails();
				Iterator iterator = emailSet.iterator();
				while (iterator.hasNext()) {
					tempEmail = (Email)iterator.next();
					// An entry replaces the pick when nothing is picked yet or the pick has no
					// date; a dated pick is replaced only by a strictly later date. Example
					// visiting undated A, then B on day 5, then C on day 3: A is picked, B
					// replaces it because A is undated, and C is older so B stays.
					if (email == null 
							|| email.getEffectiveDate() == null) {
								email = tempEmail;
					} 
					else if (email.getEffectiveDate() != null 
								&& tempEmail.getEffectiveDate() != null
							  && tempEmail.getEffectiveDate().after(email.getEffectiveDate())){
								email = tempEmail;
					} 
				}
			} else {
				email = new Email();
				email.setEmailAddress(profile.getNonMember().getEmailAddress());
			} 
		}
		return email;
	}
        
	/**
	 * Returns the member phone with the highest id, e.g. ids 4, 9, 7 give 9; non-members and
	 * members with no phones get null.
	 */
	public PhoneNumber getPhoneNumber(Profile profile) throws ProfileException {
		Set phoneNumberSet = null;
		PhoneNumber phone = null;
		PhoneNumber tempPhone = null;

		if (profile == null) {
			throw new ProfileException("Profile is null");
		} else {
			if (profile.isMemberProfile()) {
				phoneNumberSet = profile.getMember().getPhoneNumbers();
				Iterator iterator = phoneNumberSet.iterator();
				while (iterator.hasNext()) {
					tempPhone = (PhoneNumber)iterator.next();
					if (phone == null 
						|| tempPhone.getPhoneNumberId() > phone.getPhoneNumberId()){
							phone = tempPhone;
					}
				}
			}
		}
		return phone;
	}
    
	/**
	 * Rejects a null profile and a type id of 0 up front; for a non-member it returns null without
	 * querying.
	 */
	public Address getAddress(Profile profile, int addressTypeId) throws ProfileException {
		Address address = null;
		if (profile == null) {
			throw new ProfileException("profile is null");
		}
		if (addressTypeId == 0) {
			throw new ProfileException("addressTypeId is 0");
		}
		if (profile.isMemberProfile()) {
			try {
                address = addressManager.getCurrentAddressByType(profile.getMember(), addressTypeId);
			} catch (ProfileManagerException pme) {
				throw new ProfileException(pme);
			}	
		}
		return address;		
	}

	/**
	 * Name-based counterpart of the id lookup, through the same non-member manager.
	 */
	public Attribute getAttribute(String attributeName) throws ProfileException {
		try {
			return nonMemberManager.getAttribute(attributeName);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

	public SourcePref getSource(String sourceName) throws ProfileException {
		
		try {
			return nonMemberManager.getSource(sourceName);
		} catch (ProfileManagerException pme) {
			throw new ProfileException(pme);
		}
	}

}
