/*
 * Checks profile data before it is saved: email format, whether an address is already held by a
 * member, a non-member profile or a lonely email record, and whether a configured query finds an
 * account number or member name. The create and update uniqueness methods combine those lookups to
 * either throw DuplicateEmailException or relink the stored non-member email or record onto the
 * profile passed in, which they return. The account and member checks open their own Hibernate
 * session and run a query text read from this class's bundle. validateProfile, validateAddress and
 * validatePaymentInfo return true for any input.
 */
package com.zalvedex.profile;

import com.zalvedex.preferences.PreferenceManager;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.NonMemberProfile;
import com.zalvedex.profile.bean.PaymentInfo;
import com.zalvedex.profile.dao.BaseManager;
import com.zalvedex.profile.dao.EmailManager;
import com.zalvedex.profile.dao.MemberManager;
import com.zalvedex.profile.dao.NonMemberManager;
import com.zalvedex.profile.dao.ProfileManagerException;
import com.zalvedex.tools.form.validation.EmailValidator;

import java.util.Date;
import java.util.Iterator;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;
import net.sf.hibernate.Transaction;

/**
 *
 *
 * This class allows to validate a profile.
 */

public class ProfileValidator extends BaseManager {

	private static final String BUNDLE_NAME = "com.zalvedex.profile.ProfileValidator";

	/**
	 * Bundle keys whose values are the query texts run by validateMember and validateAccount.
	 */
	private static final String MEMBER_QUERY_PROPERTY = "memberQuery";
    private static final String ACCOUNT_QUERY_PROPERTY = "accountQuery";
    
	public String getConfig() {
		return BUNDLE_NAME;
	}

	public ProfileValidator() {
	}

	public boolean validateProfile(Profile profile) {
		return true;
	}

	/**
	 * A null address fails; otherwise EmailValidator decides. The Email object itself must be
	 * non-null.
	 */
	public boolean validateEmail(Email email) {

		EmailValidator emailValidator = new EmailValidator();
		String emailAddress = email.getEmailAddress();

		if (emailAddress != null) {
			return emailValidator.isValid(emailAddress);
		}
		return false;
	}

	/**
	 * True when no member holds this address; the next two checks do the same for non-member
	 * profiles and lonely emails.
	 */
	public boolean validateUniqueMemberEmail(String emailAddress)
		throws ProfileException {

		MemberManager memberMgr = new MemberManager();
		try {
			return memberMgr.getMemberFromEmailAddress(emailAddress) == null;
		} catch (ProfileManagerException e) {
			throw new ProfileException(e);
		}
	}

	public boolean validateUniqueNonMemberEmail(String emailAddress)
		throws ProfileException {

		NonMemberManager mgr = new NonMemberManager();
		try {
			return mgr.getNonMemberProfileFromEmailAddress(emailAddress) == null;
		} catch (ProfileManagerException e) {
			throw new ProfileException(e);
		}
	}
    
	public boolean validateUniqueLonelyEmail(String emailAddress) throws ProfileException {

		EmailManager mgr = new EmailManager();
		try {
			return mgr.getLonelyEmail(emailAddress) == null;
		} catch (ProfileManagerException e) {
			throw new ProfileException(e);
		}
	}

	/**
	 * Validates if the email address inside the Profile object is allowed for the create operation
	 * If email is not unique it will be linked to the Profile and returned
	 */
	public Profile validateEmailUniquenessForCreation(Profile profile)
		throws ProfileException, ProfileManagerException, DuplicateEmailException {
		String emailAddress = "";

		ProfileManager profileManager = new ProfileManager();
		if (profile != null && !profile.isMemberProfile()) {
			profile.getNonMember();
			emailAddress = profile.getEmailAddress();
		
			// For a non-member profile, a non-member already holding the address is not an error:
			// the stored record is swapped in by linkandUpdateNonMemberEmailToProfile.
			boolean isUniqueNonMemberEmail =  validateUniqueNonMemberEmail(emailAddress);
			boolean isUniqueMemberEmail = validateUniqueMemberEmail(emailAddress);

			if (!isUniqueNonMemberEmail) {
				profile = linkandUpdateNonMemberEmailToProfile(profile);
			} 
		} else if (profile != null && profile.isMemberProfile()){
			// For a member profile, the address is the latest one from getEmail, or an empty
			// string when the member has no emails.
			Email emailToBeInserted = profileManager.getEmail(profile);
			emailAddress = "";
			if (emailToBeInserted != null) {
				emailAddress = emailToBeInserted.getEmailAddress();
			}
		
			boolean isUniqueMemberEmail = validateUniqueMemberEmail(emailAddress);
			boolean isUniqueLonelyEmail = validateUniqueLonelyEmail(emailAddress);
			boolean isUniqueNonMemberEmail = validateUniqueNonMemberEmail(emailAddress);

			// The member check runs before any linking, so a duplicate member address throws
			// before anything is relinked.
			if (!isUniqueMemberEmail) {
				throw new DuplicateEmailException();
			} 
			// A non-member or lonely match relinks that existing email to this member instead of
			// failing.
			if (!isUniqueNonMemberEmail || !isUniqueLonelyEmail){
				profile = linkNonMemberEmailToProfile(profile);
			} 
		}
		return profile;
	}

	/**
	 * Validates if the email address inside the Profile object is allowed for the update operation
	 * If email is not unique it will be linked to the Profile and returned
	 * This method should only be called BEFORE profile is updated
	 */
	public Profile validateEmailUniquenessForUpdate(Profile profile)
		throws ProfileException, ProfileManagerException, DuplicateEmailException {

		ProfileManager profileManager = new ProfileManager();
		// The profile must be non-null, and a member profile must have at least one email, since
		// the result of getEmail is dereferenced.
		Email emailObj = profileManager.getEmail(profile);

		String emailToValidate = emailObj.getEmailAddress();
		
		boolean isUniqueNonMemberEmail =  validateUniqueNonMemberEmail(emailToValidate);
		boolean isUniqueMemberEmail = validateUniqueMemberEmail(emailToValidate);
		boolean isUniqueLonelyEmail = validateUniqueLonelyEmail(emailToValidate);

		// A member already holding the address is only an error when it differs from the address
		// stored for this profile; if it is the profile's own saved address, nothing else in this
		// chain runs.
		if (!isUniqueMemberEmail) {
			if (EmailToUpdateIsDifferentFromSavedProfile(profile)){
					throw new DuplicateEmailException();
			} 
		} else if (!isUniqueNonMemberEmail) {
				//link it for a member profile, link and update it for a non-member profile
				if (profile.isMemberProfile()){
                    profile = linkNonMemberEmailToProfile(profile); 
                } else {
					profile = linkandUpdateNonMemberEmailToProfile(profile);
                }

			} else if (!isUniqueLonelyEmail && profile.isMemberProfile()) {
				profile = linkNonMemberEmailToProfile(profile);
		}
		
		return profile;
	}

	// When user updates his email to a e-address that is associated to an non-member,
	// the non-member email is re-hooked with the member profile and replaces the
	// matching email of the member.
	public Profile linkNonMemberEmailToProfile(Profile profile)
		throws ProfileException, ProfileManagerException, DuplicateEmailException {
		EmailManager  emailManager = new EmailManager();
		ProfileManager profileManager = new ProfileManager();

		// Requires a member profile; the address is the latest one from getEmail, or empty when
		// the member has none.
		Member member = profile.getMember();
		Email emailToBeInserted = profileManager.getEmail(profile);
		String emailAddress = "";
		if (emailToBeInserted != null) {
			emailAddress = emailToBeInserted.getEmailAddress();
		}

		Email emailToLinkTo = null;

		// With a lonely email present, a non-member profile is first ensured for the address and
		// the fetched non-member email is tied to this member's id; otherwise the fetched
		// non-member email is stamped with the current time as its effective date.
		if (!validateUniqueLonelyEmail(emailAddress)) {
			PreferenceManager.insertNonMemberProfileIfNotPresent(
				emailAddress);
			emailToLinkTo = emailManager.getNonMemberEmail(emailAddress);
			if (emailToLinkTo != null) {
				emailToLinkTo.setMemberProfileId(new Integer(member.getMemberId()));
			}
        } else {
            emailToLinkTo = emailManager.getNonMemberEmail(emailAddress);
            emailToLinkTo.setEffectiveDate(new Date());
        }

		Set emails = member.getEmails();
		Iterator emailsIterator = emails.iterator();
		Email emailToRemove = null;
		// Takes the first member email whose address equals the chosen one, compared
		// case-sensitively; each stored email needs a non-null address.
		while (emailsIterator.hasNext()) {
            Email newEmail = (Email) emailsIterator.next();
            if  (newEmail.getEmailAddress().equals(emailAddress)){
                emailToRemove = newEmail;
                break;
            }
		}
        
		// Only when a match exists is it swapped for the linked email; the member's own set is
		// changed in place.
		if (emailToRemove != null) {
			emails.remove(emailToRemove);
			emails.add(emailToLinkTo);
			member.setEmails(emails);
		}
		profile.setMember(member);
		return profile;
	}

    /**
     * This method assumes that profile object passed does NOT contain a member
     * and retrieves the nonMember profile then attaches it to the profile that
     * was passed.
     */ 
    public Profile linkandUpdateNonMemberEmailToProfile(Profile profile) throws ProfileManagerException  {
        NonMemberManager nonMemberManager = new NonMemberManager();
        NonMemberProfile nonMemberProfile = profile.getNonMember();
        String  email  = profile.getEmailAddress();
        // The stored non-member with the same address is fetched and must exist when the incoming
        // record has attributes, since it is dereferenced then.
        NonMemberProfile nonMemberProfileToUpdate = nonMemberManager.getNonMemberProfileFromEmailAddress(email);

        Set newNonMemberAttributes = nonMemberProfile.getMemberAttributes();
		// Non-empty incoming attributes replace the stored record's; a null or empty set keeps the
		// stored ones.
		if (newNonMemberAttributes != null && newNonMemberAttributes.size() != 0) {
				nonMemberProfileToUpdate.setMemberAttributes(newNonMemberAttributes);				
		} 
        
        // The incoming non-member record is replaced by the stored one, so other edits on it are
        // not in the returned profile.
        profile.setNonMember(nonMemberProfileToUpdate);
    
        return profile;
    }
    
    /**
     *    This method checks if the email of the profile passed is different from
     *    the one that is stored at the DB.
     */ 
            
	public boolean EmailToUpdateIsDifferentFromSavedProfile(Profile profile)
		throws ProfileException, ProfileManagerException {

        boolean result = false;
		Email originalEmailObj = null;
        String originalEmailStr = null;
		ProfileManager profileManager = new ProfileManager();
        MemberManager memberManager = new MemberManager();
        NonMemberManager nonMemberManager = new NonMemberManager();

		if (profile != null) {
            // The incoming address is the one getEmail picks from the edited profile.
            Email emailObj = profileManager.getEmail(profile);
            String emailToValidate = emailObj.getEmailAddress();


			if (profile.isMemberProfile()) {
                // Reloads the member by id and repeats getEmail's latest-effective-date pick over
                // the stored emails to find the saved address.
                Member originalMember = memberManager.getMember(profile.getMember().getMemberId());
                Set emailSet = originalMember.getEmails();
        		Iterator iterator = emailSet.iterator();
                Email tempEmail = null; 

                while (iterator.hasNext()) {
                    tempEmail = (Email)iterator.next();
                    if (originalEmailObj == null || originalEmailObj.getEffectiveDate() == null){
                            originalEmailObj = tempEmail;
                    }
                    else if (originalEmailObj.getEffectiveDate() != null 
                            && tempEmail.getEffectiveDate() != null
                            && tempEmail.getEffectiveDate().after(originalEmailObj.getEffectiveDate())){
                                originalEmailObj = tempEmail;
                    }

                }
				if (originalEmailObj != null) {
					originalEmailStr = originalEmailObj.getEmailAddress();
				}
			} else { //if non member profile
                // The non-member is reloaded by id; if none is found, the saved address stays
                // null.
                NonMemberProfile originalNonMember = nonMemberManager.getNonMemberProfile(
						profile.getNonMember().getNonMemberProfileId());
              if (originalNonMember != null) {
                originalEmailStr = originalNonMember.getEmailAddress();
              }
            }
             // True when no saved address exists but an incoming one does, or when both exist and
             // differ; example: saved "old", incoming "new" gives true, while both null gives
             // false.
             if (originalEmailStr== null && emailToValidate != null) {
                result = true;
             } else if (originalEmailStr != null && !originalEmailStr.equals(emailToValidate)) {
                result = true;
             }
           } else {
            // A null profile always throws.
            throw new ProfileException();
        }
        return result;
	}


	public boolean validateAddress(Address address) {
		return true;
	}

	public boolean validatePaymentInfo(PaymentInfo paymnetInfo) {
		return true;
	}

	/**
	 * Returns true as soon as the configured account query yields any row for accountNumber, false
	 * otherwise; Hibernate failures become a ProfileException carrying only the message.
	 */
	public boolean validateAccount(String accountNumber)
		throws ProfileException {

		Session session = null;
        Transaction tx = null;

		try {
			session = getSessionFactory().openSession();
            tx = session.beginTransaction();
			Query accountQuery = session.createQuery(getProperty(ACCOUNT_QUERY_PROPERTY));
			accountQuery.setString("accountNumber", accountNumber);

 			// The true result returns before tx.commit, and the finally block still closes the
 			// session.
 			Iterator iterator = accountQuery.iterate();
			if (iterator.hasNext()){
				return true;
            }
            tx.commit();
		} catch (HibernateException e) {
            // On failure the transaction is rolled back; if the rollback also fails, that error is
            // thrown instead of the first one.
            try {
                tx.rollback();
            } catch (HibernateException e2) {
			    throw new ProfileException(e2.getMessage()); 
		    }
			throw new ProfileException(e.getMessage()); 
		} finally {
			// A failure to close the session throws from finally and so replaces any return value
			// or earlier exception.
			if (session != null) {
				try { 
					session.close();
					session = null;
				} catch (HibernateException e) {
					throw new ProfileException(e.getMessage()); 
				}
			}
		}
		return false;
	}

	/**
	 * Prints the lowercased name to standard output on each call before checking it.
	 */
	public boolean validateMember(String memberName)
		throws ProfileException {
        
        System.out.println("## validateMember name = "
                + (memberName != null ? memberName.toLowerCase() : null));
        
        // Any name containing "moderator" in any letter case, e.g. "ChatModerator2", returns false
        // before the database is touched; otherwise true means the member query found a row with
        // that name.
        if (memberName !=null && memberName.toLowerCase().indexOf("moderator") != -1){
            return false;
        }
        
		Session session = null;
        Transaction tx = null; 
		
		try {
			session = getSessionFactory().openSession();
            tx = session.beginTransaction();
			Query memberQuery = session.createQuery(getProperty(MEMBER_QUERY_PROPERTY));
			memberQuery.setString("memberName", memberName);

 			Iterator iterator = memberQuery.iterate();
			if (iterator.hasNext()){
				return true;
            }
            tx.commit();
		} catch (HibernateException e) {
            try {
                tx.rollback();
            } catch (HibernateException e2) {
			    throw new ProfileException(e2.getMessage()); 
		    }
			throw new ProfileException(e.getMessage()); 
		} finally {
			if (session != null) {
				try { 
					session.close();
					session = null;
				} catch (HibernateException e) {
					throw new ProfileException(e.getMessage()); 
				}
			}
		}
		return false;
	}
	
	/**
	 * Runs validateMember on the first argument and prints the result; at least one argument is
	 * needed, else ArrayIndexOutOfBoundsException.
	 */
	public static void main(String[] args)throws Exception {
        String value = args[0];
	
        ProfileValidator validator = new ProfileValidator();
        System.out.println("value = "+ value); 
		boolean isValid = validator.validateMember(value);
        System.out.println("is valid = ?"+ isValid);
    }
}
