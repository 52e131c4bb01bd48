package com.zalvedex.profile.business;

import com.zalvedex.preferences.PreferenceManager;
import com.zalvedex.profile.DuplicateEmailException;
import com.zalvedex.profile.Profile;
import com.zalvedex.profile.ProfileException;
import com.zalvedex.profile.ProfileManager;
import com.zalvedex.profile.ProfileValidator;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.profile.bean.NonMemberProfile;
import com.zalvedex.profile.dao.AddressManager;
import com.zalvedex.profile.dao.NonMemberManager;
import com.zalvedex.profile.dao.ProfileManagerException;

import java.util.Date;
import java.util.Map;

/**
 * Stateless singleton that routes a profile update by the kind of profile found for an email.
 */
public class ProfileHandler {

    private static final ProfileHandler INSTANCE = new ProfileHandler();

    private ProfileHandler() {
    }

    public static ProfileHandler getInstance() {
        return INSTANCE;
    }

    /**
     * Routes update requests to an exising profile to the correct changes
     * based on whether the profile is an existing member, new member or non-member
     *
     * @param emailAddress:              email address of person to update
     * @param address:                   Address bean to be added to the member's existing addresses
     * @param memberMarketingAttributes: map of marketing attributes to be added to the member profile
     * @param nonMemberAttributes:       map of attributes to be added to the non-member attributes
     * @param optStatusTransactionId:    id of the opt status transaction stored with new non-member attributes
     * @throws com.zalvedex.profile.ProfileException:
     *          Profile exception wrapping ProfileManager, DAO or other internal error
     */
    public void updateProfile(String emailAddress, Address address,
                              Map memberMarketingAttributes, Map nonMemberAttributes, Long optStatusTransactionId)
            throws ProfileException {
        ProfileManager profileManager = new ProfileManager();
        // The lookup is outside the try, so its exceptions are not wrapped here.
        Profile profile = profileManager.getProfile(emailAddress);
        try {
            boolean updateProfile = false;

            // No profile: a non-member profile is created, then reloaded to get its id for the
            // address and attributes.
            if (profile == null) {
                //no profile exists yet for this user therefore we need to create the nonmember profile and add the profile
                //data
                PreferenceManager.insertNonMemberProfileIfNotPresent(emailAddress);
                NonMemberManager nonMemberManager = new NonMemberManager();
                NonMemberProfile nonMemberProfile = nonMemberManager.getNonMemberProfileFromEmailAddress(emailAddress);
                //if we were provided an address then associate it with the nonmemberprofile
                if (address != null) {
                    //give the address an effective date of now
                    address.setNonMemberProfileId(new Integer(nonMemberProfile.getNonMemberProfileId()));
                    address.setEffectiveDate(new Date());
                    AddressManager addressManager = new AddressManager();
                    addressManager.createAddress(address);
                    // Any address given is always created for a new non-member profile; no
                    // duplicate check is needed for a new profile.
                    updateProfile = true;
                }
                //if we were provided memberAttributes then associate them with the nonmemberprofile
                if (NonMemberHandler.getInstance().addMemberAttributesToNonMember(nonMemberProfile, nonMemberAttributes, optStatusTransactionId)) {
                    updateProfile = true;
                }
                // The non-member profile is only saved when something changed.
                if (updateProfile) {
                    profileManager.updateNonMemberProfile(nonMemberProfile);
                }
            } else if (profile.isMemberProfile()) {
                //Parameters passed for update of a profile of type Member then make sure if attempting to update
                //email address, it does not conflict with another user's email address
                ProfileValidator profileValidator = new ProfileValidator();
                // Throws DuplicateEmailException if the member's email clashes with another user;
                // this check runs before any address is written.
                profileValidator.validateEmailUniquenessForUpdate(profile);
                Member member = profile.getMember();
                //if we were provided an address then associate it with the member
                if (address != null) {
                    // Unlike the non-member paths, member addresses get no effective date and no
                    // duplicate check.
                    address.setMemberProfileId(new Integer(member.getMemberId()));
                    AddressManager addressManager = new AddressManager();
                    addressManager.createAddress(address);
                    updateProfile = true;
                }
                //if we were provided marketing attributes then associate them with the member
                if (MemberHandler.getInstance().addMarketingAttributesToMember(member, memberMarketingAttributes)) {
                    updateProfile = true;
                }
                // A member profile is always saved, whether or not anything changed.
                profileManager.updateProfile(profile);
            } else {
                NonMemberProfile nonMemberProfile = profile.getNonMember();
                //if we were provided an address then associate it with the non member, unless the non member
                //already has that address
                if (address != null) {
                    address.setNonMemberProfileId(new Integer(nonMemberProfile.getNonMemberProfileId()));
                    address.setEffectiveDate(new Date());
                    AddressManager addressManager = new AddressManager();
                    NonMemberManager nonMemberManager = new NonMemberManager();
                    // An address the non-member already has is not created again and does not by
                    // itself trigger a save.
                    if (!nonMemberManager.addressAlreadyExistForNonMember(nonMemberProfile, address)) {
                        addressManager.createAddress(address);
                        updateProfile = true;
                    }
                }
                //if we were provided a member attributes then associate them with the non member profile
                if (NonMemberHandler.getInstance().addMemberAttributesToNonMember(nonMemberProfile, nonMemberAttributes, optStatusTransactionId)) {
                    updateProfile = true;
                }
                // Saved only if an address or attribute was actually added or changed.
                if (updateProfile) {
                    profileManager.updateNonMemberProfile(nonMemberProfile);
                }
            }
        } catch (ProfileManagerException pme) {
            // Both data and duplicate email failures reach callers as ProfileException.
            throw new ProfileException(pme);
        } catch (DuplicateEmailException dme) {
            throw new ProfileException(dme);
        }
    }
}
