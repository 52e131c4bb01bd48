package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.preferences.bean.SourcePref;
import com.zalvedex.profile.ProfileConstants;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.AddressType;
import com.zalvedex.profile.bean.Attribute;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.bean.EmailType;
import com.zalvedex.profile.bean.MemberAttribute;
import com.zalvedex.profile.bean.NonMemberProfile;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

/**
 * Data access for non-member profiles and their attributes, sources, emails and addresses. Every
 * method uses the session returned by HibernateUtil.getSession and never commits, so transaction
 * boundaries belong to the caller.
 */
public class NonMemberManager extends BaseHibernateManager {

	// Bundle name
	private static final String BUNDLE_NAME = "com.zalvedex.profile.dao.NonMemberManager";
	/**
	 * The four property keys name HQL strings looked up through getProperty in the bundle named by
	 * getConfig, so changing a key here needs the matching bundle entry changed too.
	 */
	private static final String ATTRIBUTE_QUERY_PROPERTY = "attributeQuery";
	private static final String SOURCE_QUERY_PROPERTY = "sourceQuery";
	private static final String ADDRESSES_TYPE_QUERY = "addressesTypeQuery";
	private static final String CURRENT_ADDRESS_TYPE_QUERY = "currentAddressTypeQuery";


	public NonMemberManager() {
		super();
	}

	/**
	 * The getConfig method returns the resource bundle configuration name
	 */
	public String getConfig() {
		return BUNDLE_NAME;
	}

	// / Non Member Profile Manager APIs //////

	/**
	 * The createNonMemberProfile method creates a NonMemberProfile in the
	 * profile table in the database.
	 * 
	 * @param nonMemberProfile
	 *            NonMemberProfile instance
	 * @return The Database Id for the new registration
	 * @exception ProfileManagerException
	 */
	public int createNonMemberProfile(NonMemberProfile nonMemberProfile)
			throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			// The profile is saved before its dependencies so that its generated id exists when
			// the attributes and the email are linked to it.
			Integer id = (Integer) s.save(nonMemberProfile);
			// A failure in the dependencies arrives as ProfileManagerException rather than
			// HibernateException, so it passes this catch without the createNonMemberProfile log
			// entry.
			saveProfileDependencies(nonMemberProfile, s);
			return id.intValue();
		} catch (HibernateException e) {
			
			LoggerImpl.log(
					BUNDLE_NAME,
					LoggerImpl.SEVERE,
					getClass().getName(),
					"createNonMemberProfile(NonMemberProfile nonMemberProfile)",
					"Failed: createNonMemberProfile");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * @param nonMemberProfile
	 * @throws ProfileManagerException
	 */
	private void saveProfileDependencies(NonMemberProfile nonMemberProfile,
			Session s) throws ProfileManagerException {
		// Each member attribute is pointed back at the profile before saving, so its foreign key
		// is set even if the caller built the set without the back reference.
		Set dependencies = nonMemberProfile.getMemberAttributes();

		try {
			if (dependencies != null) {
                for (Iterator i = dependencies.iterator(); i.hasNext();) {
                    MemberAttribute memberAttribute = (MemberAttribute) i.next();
                    memberAttribute.setNonMemberProfile(nonMemberProfile);
                    // Adding to the set being iterated leaves it unchanged only because the
                    // element is already present; adding a new element here would break the
                    // iterator.
                    nonMemberProfile.getMemberAttributes().add(memberAttribute);
                    s.save(memberAttribute);
                }
			}

			EmailManager emailMgr = new EmailManager();
			// An existing email row for the same address is reused and repointed at this profile,
			// so one address never produces a second email row.
			Email email = emailMgr.getMemberEmail(
					nonMemberProfile.getEmailAddress());

			if (email == null){
				email = new Email();
			}


			// Every email saved here is given email type 1.
			EmailType emailType = emailMgr.getEmailType(ProfileConstants.PRIMARY_EMAIL_TYPE_ID);

			email.setEmailType(emailType);
			email.setNonMemberProfileId(new Integer(nonMemberProfile.getNonMemberProfileId()));
			email.setEmailAddress(nonMemberProfile.getEmailAddress());
			// The effective date is reset on every save, including when an existing email row is
			// reused.
			email.setEffectiveDate(new Date());
			email
					.setNonMemberProfileId(new Integer(nonMemberProfile
							.getNonMemberProfileId()));

			s.saveOrUpdate(email);

		} catch (HibernateException he) {
			
			LoggerImpl
					.log(
							BUNDLE_NAME,
							LoggerImpl.SEVERE,
							getClass().getName(),
							"saveProfileDependencies(NonMemberProfile nonMemberProfile, Session session) ",
							"Failed: saveProfileDependencies");
			throw new ProfileManagerException(he.getMessage());
		}
	}

	/**
	 * The updateNonMemberProfile method updates the NonMemberProfile in the
	 * database.
	 * 
	 * @param nonMemberProfile
	 *            NonMemberProfile instance
	 * @exception ProfileManagerException
	 */
	public void updateNonMemberProfile(NonMemberProfile nonMemberProfile)
			throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			// Attributes are saved or updated before the profile itself; the first attribute that
			// fails stops the loop and leaves the rest unsaved.
			updateProfileDependencies(nonMemberProfile, s);
			s.update(nonMemberProfile);
		} catch (HibernateException e) {
			
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"updateNonMemberProfile(NonMemberProfile nonMemberProfile) ",
					"Failed: updateNonMemberProfile");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * @param nonMemberProfile
	 * @param s
	 * @throws ProfileManagerException
	 */
	private void updateProfileDependencies(NonMemberProfile nonMemberProfile,
			Session s) throws ProfileManagerException {

		Set dependencies = nonMemberProfile.getMemberAttributes();

		if (dependencies != null) {
            for (Iterator i = dependencies.iterator(); i.hasNext();) {
                try {
                    MemberAttribute memberAttribute = (MemberAttribute) i.next();
                    s.saveOrUpdate(memberAttribute);
                } catch (HibernateException he) {
                    LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass()
                            .getName(),
                            "updateProfileDependencies(NonMemberProfile nonMemberProfile, Session session) ",
                            "Failed: updateProfileDependencies");
                    throw new ProfileManagerException(he.getMessage());
                }
            }
		}

	}

	/**
	 * The getNonMemberProfile method returns the NonMemberProfile from the
	 * database.
	 * 
	 * @param nonMemberProfileId
	 *            Database Id of the NonMemberProfile
	 * @return Non Member Profile Object
	 * @exception ProfileManagerException
	 */
	public NonMemberProfile getNonMemberProfile(int nonMemberProfileId)
			throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			// Session.load may return a proxy without touching the database, so a missing id can
			// surface as an exception only when the object is first used.
			NonMemberProfile nonMemberProfile = (NonMemberProfile) s.load(
					nonMemberProfileClass == null ? (nonMemberProfileClass = classForName("com.zalvedex.profile.bean.NonMemberProfile"))
							: nonMemberProfileClass, new Integer(
							nonMemberProfileId));
			return nonMemberProfile;
		} catch (HibernateException e) {
			
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getNonMemberProfile(int nonMemberProfileId)",
					"Failed: getNonMemberProfile");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * The getNonMemberProfileFromEmailAddress method returns the
	 * NonMemberProfile for a given email address
	 * 
	 * @param emailAddress
	 *            email address
	 * @return NonMemberProfile
	 * @exception ProfileManagerException
	 */
	public NonMemberProfile getNonMemberProfileFromEmailAddress(
			String emailAddress) throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			Query q = s.createQuery(
							"FROM com.zalvedex.profile.bean.NonMemberProfile as np "
							+ "WHERE np.emailAddress = :emailAddress ");
			q.setString("emailAddress", emailAddress);
			List addresses = q.list();
			NonMemberProfile p = null;
			// When several profiles share the address, only the first row returned is used, and
			// that order is not fixed by the query; no match returns null.
			if (addresses != null && addresses.size() > 0) {
				p = (NonMemberProfile) addresses.get(0);
			}
			return p;

		} catch (HibernateException e) {
			
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getNonMemberProfileFromEmailAddress(String emailAddress)",
					"Failed: getNonMemberProfileFromEmailAddress");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	// / Utility Methods for Attribute management ///

	/**
	 * The getAttribute method returns the Attribute from the database.
	 * 
	 * @param attributeId
	 *            Database Id of the Attribute
	 * @return Attribute object
	 * @exception ProfileManagerException
	 */
	public Attribute getAttribute(int attributeId) throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			Attribute attribute = (Attribute) s.load(
					attributeClass == null ? (attributeClass = classForName("com.zalvedex.profile.bean.Attribute")) : attributeClass, new Integer(attributeId));
			return attribute;
		} catch (HibernateException e) {
			
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getAttribute(int attributeId)", "Failed: getAttribute");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * The getAttribute method returns an Attribute from the database given the
	 * attribute name
	 * 
	 * @param attributeName
	 *            Name of the Attribute
	 * @return Attribute object
	 * @exception ProfileManagerException
	 */
	public Attribute getAttribute(String attributeName)
			throws ProfileManagerException {

		try {
			Session s = HibernateUtil.getSession();
			Query q = s.createQuery(
					"FROM com.zalvedex.profile.bean.Attribute as A "
					+ "WHERE A.name = :name ");
			q.setString("name", attributeName);
			List attributes = q.list();
			Attribute a = null;
			// Only the first attribute with this name is returned, and no match returns null.
			if (attributes != null && attributes.size() > 0) {
				a = (Attribute) attributes.get(0);
			}
			return a;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getAttribute(String attributeName)",
					"Failed: getAttribute");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * The getAllAttributes method returns an collection of all the Attributes
	 * in the database
	 * 
	 * @return A Collection of Attribute objects
	 * @exception ProfileManagerException
	 */
	public Collection getAllAttributes() throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			// The HQL for this list comes from the bundle entry attributeQuery, not from this
			// class.
			List attributes = s
					.find(
							getProperty(ATTRIBUTE_QUERY_PROPERTY));
			return attributes;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getAllAttributes()", "Failed: getAllAttributes");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	// / APIs for source preference ///

	/**
	 * The getSource method returns the Source from the database.
	 * 
	 * @param sourceId
	 *            Database Id of the Source preference
	 * @return SourcePref object
	 * @exception ProfileManagerException
	 */
	public SourcePref getSource(int sourceId) throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			SourcePref source = (SourcePref) s.load(
					sourcePrefClass == null ? (sourcePrefClass = classForName("com.zalvedex.preferences.bean.SourcePref")) : sourcePrefClass, new Integer(sourceId));
			return source;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getSource(int sourceId)", "Failed: getSource");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * The getSource method returns the Source from the database given a source
	 * name.
	 * 
	 * @param sourceName
	 *            Source Preference Name
	 * @return SourcePref object
	 * @exception ProfileManagerException
	 */
	public SourcePref getSource(String sourceName)
			throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();

			Query q = s.createQuery(
							"FROM com.zalvedex.preferences.bean.SourcePref as S "
							+ "WHERE S.sourceName = :name ");
			q.setString("name", sourceName);
			List sources = q.list();
			SourcePref source = null;
			// Only the first source with this name is returned, and no match returns null.
			if (sources != null && sources.size() > 0) {
				source = (SourcePref) sources.get(0);
			}

			return source;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getSource(String sourceName)", "Failed: getSource");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * The getAllSources method returns a collection of all the sources in the
	 * database.
	 * 
	 * @return Collection of SourcePref objects
	 * @exception ProfileManagerException
	 */
	public Collection getAllSources() throws ProfileManagerException {
		try {
			Session s = HibernateUtil.getSession();
			// The HQL for this list comes from the bundle entry sourceQuery.
			List sources = s
					.find(
							getProperty(SOURCE_QUERY_PROPERTY));
			return sources;
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"getAllSources()", "Failed: getAllSources");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * The getMemberAttribute method returns an attribute object from the
	 * non member's attribute set given the attribute name.
	 * 
	 * @param nonMemberProfile
	 *            Non member profile
	 * @param attributeName
	 *            Name of the Attribute
	 * @return MemberAttribute object, or null if none matches
	 */
	public static MemberAttribute getMemberAttribute(
			NonMemberProfile nonMemberProfile, String attributeName) {

		if (nonMemberProfile != null && attributeName != null
				&& nonMemberProfile.getMemberAttributes() != null) {
			Set attributes = nonMemberProfile.getMemberAttributes();

			for (Iterator i = attributes.iterator(); i.hasNext();) {
				MemberAttribute ma = (MemberAttribute) i.next();
				// Names match without regard to case, and the first match found in set iteration
				// order is returned.
				if (ma.getAttribute().getName().equalsIgnoreCase(attributeName)) {
					return ma;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * The getAddresses method returns a collection of unique Addresses for all
	 * valid AddressTypes for a given non member. At most one address is
	 * returned for each type.
	 * 
	 * @param nonMemberProfile
	 *            The non member profile
	 * @return Collection containing Address objects
	 * @exception ProfileManagerException
	 */
	public Set getAddresses(NonMemberProfile nonMemberProfile)
			throws ProfileManagerException {

		// A null profile fails here with NullPointerException before the try, and that exception
		// is not wrapped.
		int nonMemberProfileId = nonMemberProfile.getNonMemberProfileId();

		try {
			Session s = HibernateUtil.getSession();
			Set allAddresses = new HashSet();
			// Get all the address types
			AddressManager addressManager = new AddressManager();
			// One query is run per address type, so the cost grows with the number of types.
			List allAddressTypes = addressManager.getAllAddressTypes();

			for (Iterator iterAllTypes = allAddressTypes.iterator(); iterAllTypes
					.hasNext();) {
				AddressType currentAddressType = (AddressType) iterAllTypes
						.next();
				// Retrieve an address for the type
				Query q = s.createQuery(
						getProperty(ADDRESSES_TYPE_QUERY));

				q
						.setInteger("nonMemberProfileId",
								nonMemberProfileId);
				q.setInteger("typeId",
						                    currentAddressType.getAddressTypeId());
				// Get only the top result
				q.setMaxResults(1);
				if (q != null) {
					// Results go into a HashSet, so two addresses that are equal under
					// Address.equals collapse into one entry.
					for (Iterator addrIter = q.list().iterator(); addrIter
					        .hasNext();)
						allAddresses.add((Address) addrIter.next());
				}
			}

			return allAddresses;
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, "NonMemberManager",
					"getAddresses(NonMemberProfile)",
					"Failed: getAddresses");
			throw new ProfileManagerException(he);
		}

	}

	/**
	 * The getAddressByType method returns an address by a given addressType for
	 * a given non member.
	 * 
	 * @param nonMemberProfile
	 *            NonMemberProfile
	 * @param typeId
	 *            address type ID number
	 * @return Address object
	 * @exception ProfileManagerException
	 */
	public Address getAddressByType(NonMemberProfile nonMemberProfile,
			int typeId) throws ProfileManagerException {
		// A null profile fails here with NullPointerException before the try, and that exception
		// is not wrapped.
		int nonMemberProfileId = nonMemberProfile.getNonMemberProfileId();

		try {
			Session s = HibernateUtil.getSession();
			Address addr = null;
			// Get the current address of this type
			Query q = s
					.createQuery(
							getProperty(CURRENT_ADDRESS_TYPE_QUERY));
			q.setInteger("nonMemberProfileId", nonMemberProfileId);
			q.setInteger("typeId", typeId);

			// Get only the top result
			q.setMaxResults(1);

			if (q == null) {
				return null;
			}

			for (Iterator i = q.list().iterator(); i.hasNext();) {
				addr = (Address) i.next();
			}

			return addr;
		} catch (HibernateException he) {
			LoggerImpl
					.log(
							LoggerImpl.SEVERE,
							"NonMemberManager",
							"getAddressByType(NonMemberProfile nonMemberProfile, int typeId)",
							"Failed: getAddressByType");
			throw new ProfileManagerException(he);
		}

	}

	/**
	 * Returns true only when the profile already holds an address of the same type id that is also
	 * equal to newAddress under Address.equals. A new address with no type always returns false
	 * without querying.
	 */
	public boolean addressAlreadyExistForNonMember(
			NonMemberProfile nonMemberProfile, Address newAddress)
			throws ProfileManagerException {
		Address oldAddress = null;
		// Get the addresses that are associated with the old nonmember profile
		AddressType newAddressType = newAddress.getType();

		if (newAddressType != null) {
			Set allAddresses = getAddresses(nonMemberProfile);
			// Check to see if new address is the same as old
			for (Iterator iter = allAddresses.iterator(); iter.hasNext();) {
				oldAddress = (Address) iter.next();
				if (oldAddress != null
						&& oldAddress.getType() != null
						&& oldAddress.getType().getAddressTypeId() == newAddressType
								.getAddressTypeId()
						&& oldAddress.equals(newAddress)) {
					return true;
				}
			}
		}
		return false;
	}

	//
	// CLASS FIELD
	//

	static Class nonMemberProfileClass;

	static Class attributeClass;

	static Class sourcePrefClass;

	/**
	 * An unknown class name is turned into NoClassDefFoundError, an Error, so it escapes the
	 * HibernateException handlers.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
