/*
 * Reads and writes Email and EmailType rows through Hibernate, logging each HibernateException it
 * catches and rethrowing it as ProfileManagerException. Creation and deletion go through the
 * inherited createObject and deleteObject. Updates and most lookups use the session returned by
 * HibernateUtil.getSession. The four address lookups differ only in which profile columns must be
 * null: none, memberProfileId, nonMemberProfileId, or both. Each returns the first row of an
 * unordered result, or null when nothing matches. Entity classes for the load calls are resolved
 * by name on first use and cached in static fields.
 */
package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.Email;
import com.zalvedex.profile.bean.EmailType;
import com.zalvedex.profile.bean.Member;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.Collection;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class EmailManager extends BaseHibernateManager {

	/**
	 * Returned by getConfig and passed as the first argument to the SEVERE log calls below.
	 */
	private static final String BUNDLE_NAME =
		"com.zalvedex.profile.dao.EmailManager";

	public String getConfig() {
		return BUNDLE_NAME;
	}

	/**
	 * Creates an Email object in database.
	 * @param email
	 */
	public void createEmail(Email email)
		throws ProfileManagerException {
		try {
			createObject(email);
		} catch (HibernateException he) {
			LoggerImpl.log(
				LoggerImpl.WARNING,
				this.getClass().getName(),
				"createEmail(Email email)",
				"Failed: createEmail");
			// A HibernateException caught here is printed and rethrown as ProfileManagerException.
			// Exceptions of other types still propagate.
			he.printStackTrace();
			throw new ProfileManagerException(he.getMessage(), he);
		}
	}

	/**
	 * Deletes an Email object in database.
	 * @param email
	 */
	public void deleteEmail(Email email)
		throws ProfileManagerException {
		try {
			deleteObject(email);
		} catch (HibernateException he) {
			LoggerImpl.log(
				LoggerImpl.WARNING,
				this.getClass().getName(),
				"deleteEmail(Email email)",
				"Failed: deleteEmail");
			he.printStackTrace();
			// The cause is passed along with the message, so the Hibernate stack trace survives in
			// the wrapper.
			throw new ProfileManagerException(he.getMessage(), he);
		}
	}

	/**
	 * Updates an Email object
	 * @param email Email object to be updated
	 */
	public void updateEmail(Email email) throws ProfileManagerException {
		try {
			// No transaction is begun or committed in this method, so when the change reaches the
			// database depends on how the HibernateUtil session is flushed and committed
			// elsewhere.
			Session session = HibernateUtil.getSession();
			session.update(email);
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(),
					"updateEmail(Email email)", "Failed: updateEmail");
			// Only the message is kept; the Hibernate exception itself is not attached as a cause.
			throw new ProfileManagerException(e.getMessage());
		}
	}
	
	/**
	 * Get Email Object for a id
	 * @param emailId
	 * @return Email object
	 */
	public Email getEmail(int emailId) throws ProfileManagerException {
		Email email = null;
		try {
			Session session = HibernateUtil.getSession();
			// session.load may return an uninitialized proxy, so a missing id can surface as an
			// ObjectNotFoundException on first property access rather than here; load does not
			// return null.
			email = (Email) session.load(emailClass==null?(emailClass=classForName("com.zalvedex.profile.bean.Email")):emailClass,
			Integer.valueOf(emailId));
		} catch (HibernateException e) {
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE,
					getClass().getName(), "getEmail(int emailId)", "Failed: getEmail");
			throw new ProfileManagerException(e.getMessage());
		}
		return email;
	}
	
	/**
	 * Get Emails for a member
	 * @param memberId pk of member
	 */
	public Collection getMemberEmails(int memberId)
		throws ProfileManagerException {
		// Returns null rather than an empty collection when getMember yields null; otherwise
		// returns whatever the member's getEmails returns.
		MemberManager manager = new MemberManager();
		Member member = null;
		member = manager.getMember(memberId);
		if (member != null)
			return member.getEmails();

		return null;
	}
	
	/**
	 * Get the Email Object of an address that has no member profile
	 * @param emailAddress
	 * @return Email object
	 */
	public Email getNonMemberEmail(String emailAddress)
		throws ProfileManagerException {

		try {
			Session session = HibernateUtil.getSession();
			// Only rows with a null memberProfileId and a matching address qualify; the address is
			// bound as a parameter, so its text is never parsed as HQL.
			Query eQuery =
				session.createQuery(
					"FROM com.zalvedex.profile.bean.Email as e "
						+ " WHERE e.memberProfileId is null"
						+ " and e.emailAddress = :emailAddress");
			eQuery.setString("emailAddress", emailAddress);
			
			List emails = eQuery.list();
			Email email = null;
			// There is no ORDER BY, so when several rows match, which one comes first depends on
			// the database; an empty list gives null.
			if (emails!=null && emails.size() > 0)
				email = (Email) emails.get(0);
			return email;
		} catch (HibernateException e) {
			LoggerImpl.log(
				BUNDLE_NAME,
				LoggerImpl.SEVERE,
				this.getClass().getName(),
				"getNonMemberEmail(String emailAddress)",
				"Failed: getNonMemberEmail");
			throw new ProfileManagerException(e.getMessage());
		}
	}
	
	/**
	 * Get the Email Object of an address that has no non-member profile
	 * @param emailAddress
	 * @return Email object
	 */
	public Email getMemberEmail(String emailAddress)
		throws ProfileManagerException {

		try {
			Session session = HibernateUtil.getSession();
			// Mirror of getNonMemberEmail: here nonMemberProfileId must be null, so an address
			// held by a member profile, or by no profile at all, matches.
			Query eQuery =
				session.createQuery(
					"FROM com.zalvedex.profile.bean.Email as e"
						+ " WHERE e.nonMemberProfileId is null"
						+ " and e.emailAddress = :emailAddress");
			eQuery.setString("emailAddress", emailAddress);
			
			List emails = eQuery.list();
			Email email = null;
			if (emails!=null && emails.size() > 0)
				email = (Email) emails.get(0);
			return email;
		} catch (HibernateException e) {
			LoggerImpl.log(
				BUNDLE_NAME,
				LoggerImpl.SEVERE,
				this.getClass().getName(),
				"getMemberEmail(String emailAddress)",
				"Failed: getMemberEmail");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	/**
	 * Get  Email Object for an email address
	 * @param emailAddress
	 * @return Email object
	 */
	public Email getEmailForAddress(String emailAddress) throws ProfileManagerException{
		try {
			Session session = HibernateUtil.getSession();
			// Applies no profile filter, so the first matching row is returned whichever profile
			// it belongs to.
			Query eQuery =
				session.createQuery(
					"FROM com.zalvedex.profile.bean.Email as e"
						+ " WHERE e.emailAddress = :emailAddress");
			
			eQuery.setString("emailAddress", emailAddress);
			List emails = eQuery.list();
			Email email = null;
			if (emails != null && emails.size() > 0)
				email = (Email) emails.get(0);
			return email;
		} catch (HibernateException he) {
			LoggerImpl.log(
				BUNDLE_NAME,
				LoggerImpl.SEVERE,
				this.getClass().getName(),
				"getEmailForAddress(String emailAddress)",
				"Failed: getEmailForAddress");
			throw new ProfileManagerException(he.getMessage(), he);
		}
	}

	/**
	 * Get the Email Object of an address that has neither a member nor a
	 * non-member profile
	 * @param emailAddress
	 * @return Email object
	 */
	public Email getLonelyEmail(String emailAddress) throws ProfileManagerException {
		try {
			Session session = HibernateUtil.getSession();
			// Any row matched here is also matched by getMemberEmail and getNonMemberEmail, since
			// each of those checks only one of the two nulls.
			Query eQuery =
				session.createQuery(
					"FROM com.zalvedex.profile.bean.Email as e"
						+ " WHERE e.nonMemberProfileId is null"
						+ " and e.memberProfileId is null"
						+ " and e.emailAddress = :emailAddress");
			eQuery.setString("emailAddress", emailAddress);
			
			List emails = eQuery.list();
			Email email = null;
			if (emails!=null && emails.size() > 0)
				email = (Email) emails.get(0);
			return email;
		} catch (HibernateException e) {
			LoggerImpl.log(
				BUNDLE_NAME,
				LoggerImpl.SEVERE,
				this.getClass().getName(),
				"getLonelyEmail(String emailAddress)",
				"Failed: getLonelyEmail");
			throw new ProfileManagerException(e.getMessage());
		}
	}
	
	/**
	 * Get Email Attributes for a  email type ID
	 * @param <code>int</code> email type ID.
	 * @return <code>EmailType</code> object
	 */
	public EmailType getEmailType(int emailTypeId)
		throws ProfileManagerException {
		EmailType emailTypeObj = null;
		try {
			Session session = HibernateUtil.getSession();
			// Uses the same lazy class cache and load behaviour as getEmail, so a missing type id
			// is not reported as null.
			emailTypeObj =
				(EmailType) session.load(
					emailTypeClass==null?(emailTypeClass=classForName("com.zalvedex.profile.bean.EmailType")):emailTypeClass,
					Integer.valueOf(emailTypeId));

		} catch (HibernateException e) {
			LoggerImpl.log(
				BUNDLE_NAME,
				LoggerImpl.SEVERE,
				getClass().getName(),
				"getEmailType(int emailTypeId)",
				"Failed: getEmailType");
			throw new ProfileManagerException(e.getMessage());
		}

		return emailTypeObj;
	}

	/**
	 * Get Email Attributes for a  email type Name
	 * @param emailTypeName name of the type
	 * @return <code>EmailType</code> object
	 */
	public EmailType getEmailType(String emailTypeName)
		throws ProfileManagerException {
		EmailType emailTypeObj = null;

		try {
			Session session = HibernateUtil.getSession();
			Query emtQuery =
				session.createQuery(
					"FROM com.zalvedex.profile.bean.EmailType as ET WHERE ET.emailTypeName = :emailTypeName ");
			emtQuery.setString("emailTypeName", emailTypeName);

			List attributes = emtQuery.list();
			// The name is not treated as unique: the first returned row wins, and null means no
			// type has that name.
			if (attributes != null && attributes.size() > 0)
				emailTypeObj = (EmailType) attributes.get(0);

		} catch (HibernateException e) {
			LoggerImpl.log(
				BUNDLE_NAME,
				LoggerImpl.SEVERE,
				getClass().getName(),
				"getEmailType(String emailTypeName)",
				"Failed: getEmailType");
			throw new ProfileManagerException(e.getMessage());
		}
		return emailTypeObj;
	}

	public Email getEmailFromEpid(String epid) throws ProfileManagerException{
	    try {
			Session session = HibernateUtil.getSession();
			// For example, ab-12 is matched against legacy_epid and ab12 against epid. A null epid
			// throws NullPointerException from indexOf, which the catch below does not handle.
			Query query = null;
			// ids containing a dash are looked up as legacy epids
			if (epid.indexOf("-") >= 0 ) {	
				query = 
					session.createQuery("FROM com.zalvedex.profile.bean.Email WHERE legacy_epid = :legacyEpid");
				query.setString("legacyEpid", epid);
			} else {
				query = 
					session.createQuery("FROM com.zalvedex.profile.bean.Email WHERE epid = :epid");
				query.setString("epid", epid);
			}
			// uniqueResult returns null when no row matches and throws a HibernateException when
			// more than one does; the caller receives that exception as a ProfileManagerException.
			return (Email) query.uniqueResult();
    	}catch (HibernateException hex) {
			LoggerImpl.log(
				BUNDLE_NAME,
				LoggerImpl.SEVERE,
				getClass().getName(),
				"getEmailFromEpid(String epid)",
				"Failed: getEmailFromEpid");
			throw new ProfileManagerException(hex.getMessage());
		}
	    
	}

	public List getAllEmail() throws ProfileManagerException{
		try {
			Session session = HibernateUtil.getSession();
			// The unqualified entity name Email is resolved through Hibernate's mapping imports;
			// all rows are loaded into one list.
			Query query = session.createQuery("from Email");
			return query.list();
		} catch (HibernateException he) {
			LoggerImpl.log(
					LoggerImpl.SEVERE,
					this.getClass().getName(),
					"getAllEmail()",
					"Failed: getAllEmail");
				// Here the exception itself is wrapped, and the log call omits the BUNDLE_NAME
				// argument used by the other lookups.
				throw new ProfileManagerException(he);	
		}
	}

	static Class emailClass;
	static Class emailTypeClass;
	/**
	 * Resolves a class by name for the emailClass and emailTypeClass caches. The ternaries in
	 * getEmail and getEmailType call it only while a cache is null. A missing class becomes
	 * NoClassDefFoundError, an Error that the HibernateException catches do not intercept.
	 */
	static Class classForName(String s) {
		try {
			return Class.forName(s);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
}
