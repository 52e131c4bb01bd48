/*
 * Stores and reads payment records and payment methods through Hibernate, using one shared
 * instance obtained from getInstance. Writes go through the inherited createObject, updateObject
 * and deleteObject helpers. Reads take the current session from HibernateUtil and either load a
 * row by id or run a query. Every HibernateException is logged at SEVERE and rethrown as
 * ProfileManagerException, so callers only catch that one checked type.
 */
package com.zalvedex.profile.dao;

import com.zalvedex.dao.BaseHibernateManager;
import com.zalvedex.profile.bean.Address;
import com.zalvedex.profile.bean.PaymentInfo;
import com.zalvedex.profile.bean.PaymentMethod;
import com.zalvedex.util.hibernate.HibernateUtil;
import com.zalvedex.util.logging.LoggerImpl;

import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Query;
import net.sf.hibernate.Session;

public class PaymentInfoManager extends BaseHibernateManager {
	
	/**
	 * Built once when the class loads; with the constructor private, this is the only instance.
	 */
	private static final PaymentInfoManager INSTANCE = new PaymentInfoManager();
	
	private static final String BUNDLE_NAME = "com.zalvedex.profile.dao.PaymentInfoManager";

	// Query properties
	private static final String ALL_PAYMENT_METHODS_QUERY = "allPaymentMethodsQuery";
	
	private PaymentInfoManager(){
		super();
	}
	
	/**
	 * The getInstance method returns the singleton instance of the
	 * PaymentInfoManager class
	 */
	public static PaymentInfoManager getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The getConfig method returns the resource bundle configuration name
	 */
	public String getConfig() {
		return BUNDLE_NAME;
	}
	
	/**
	 * The create PaymentInfo method creates a new PaymentInfo object.
	 * 
	 * @param paymentInfo
	 *            PaymentInfo object
	 * @exception ProfileManagerException
	 */
	public void createPaymentInfo(PaymentInfo paymentInfo) throws ProfileManagerException {
		try {
			createObject(paymentInfo);
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "createPaymentInfo(PaymentInfo paymentInfo)", "Failed: createPaymentInfo");
			//  handle the exception
			throw new ProfileManagerException(he);
		}
	}
	
	/**
	 * The updatePaymentInfo method updates a PaymentInfo in the database.
	 *
	 * @param paymentInfo PaymentInfo
	 * @exception ProfileManagerException
	 */
	public void updatePaymentInfo(PaymentInfo paymentInfo) throws ProfileManagerException {
		try {
			updateObject(paymentInfo);
		} catch (HibernateException e) {
			// Unlike the other catch blocks here, only the message text is passed on, not the
			// HibernateException itself.
			LoggerImpl.log(BUNDLE_NAME, LoggerImpl.SEVERE, getClass().getName(), "updatePaymentInfo(PaymentInfo paymentInfo)", "Failed: updatePaymentInfo");
			throw new ProfileManagerException(e.getMessage());
		}
	}

	public void deletePaymentInfo(PaymentInfo paymentInfo) throws ProfileManagerException {
		try {
			deleteObject(paymentInfo);
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "deletePaymentInfo(PaymentInfo paymentInfo)", "Failed: deletePaymentInfo");
		    //  handle the exception
			throw new ProfileManagerException(he);
		}
	}
	public PaymentInfo getPaymentInfo(int paymentInfoId) throws ProfileManagerException {
		try {
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getPaymentInfo(int paymentInfoId)", "Begin: getPaymentInfo");
			Session s = HibernateUtil.getSession();
			// load does not return null for an unknown id. Hibernate raises an error, either here
			// or when the object is first used, which may be outside this try block.
			PaymentInfo paymentInfo = (PaymentInfo) s.load(
					paymentInfoClass == null ? (paymentInfoClass = classForName("com.zalvedex.profile.bean.PaymentInfo")) : paymentInfoClass, new Integer(paymentInfoId));
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getPaymentInfo(int paymentInfoId)", "End: getPaymentInfo");
			return paymentInfo;
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getPaymentInfo(int paymentInfoId)", "Failed: getPaymentInfo");
			throw new ProfileManagerException(he);
		}
	}

	public List getPaymentInfoForAddress(Address address) throws ProfileManagerException {
		try {
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getPaymentInfoForAddress(Address address)", "Begin: getPaymentInfoForAddress");
			Session s = HibernateUtil.getSession();
			Query q = s.createQuery(
						"FROM com.zalvedex.profile.bean.PaymentInfo paymentInfo " +
						"WHERE paymentInfo.addressId = :addressId");
			// The address must not be null. The id is bound as a named parameter rather than
			// joined into the HQL text.
			q.setInteger("addressId", address.getAddressId());
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getPaymentInfoForAddress(Address address)", "End: getPaymentInfoForAddress");
			// Returns every PaymentInfo row with that addressId. The list is empty, not null, when
			// none match.
			return q.list();
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getPaymentInfoForAddress(Address address)", "Failed: getPaymentInfoForAddress");
			throw new ProfileManagerException(he);
		}
	}
	public PaymentMethod getPaymentMethod(int paymentMethodId) throws ProfileManagerException {
		try {
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getPaymentMethod(int paymentMethodId)", "Begin: getPaymentMethod");
			Session s = HibernateUtil.getSession();
			PaymentMethod paymentMethod = (PaymentMethod) s.load(
					paymentMethodClass == null ? (paymentMethodClass = classForName("com.zalvedex.profile.bean.PaymentMethod")) : paymentMethodClass, new Integer(paymentMethodId));
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getPaymentMethod(int paymentMethodId)", "End: getPaymentMethod");
			return paymentMethod;
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getPaymentMethod(int paymentMethodId)", "Failed: getPaymentMethod");
			throw new ProfileManagerException(he);
		}
	}
	
	
	public List getAllPaymentMethods() throws ProfileManagerException {
		try {
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getAllPaymentMethods()", "Begin: getAllPaymentMethods");
			Session s = HibernateUtil.getSession();
			// The HQL comes from configuration, so the shape of the result is set by that stored
			// query.
			Query paymentMethodQuery = s.createQuery(getProperty(ALL_PAYMENT_METHODS_QUERY));
			List payemntMethods = paymentMethodQuery.list();
			LoggerImpl.log(LoggerImpl.FINE, getClass().getName(), "getAllPaymentMethods()", "End: getAllPaymentMethods");
			return payemntMethods;
		} catch (HibernateException he) {
			LoggerImpl.log(LoggerImpl.SEVERE, getClass().getName(), "getAllPaymentMethods()", "Failed: getAllPaymentMethods");
			throw new ProfileManagerException(he);
		}
	}
	


		//
		// CLASS FIELD
		//

	static Class paymentInfoClass;
	static Class paymentMethodClass;

	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so callers
	 * need no extra catch for a bean class that cannot be found.
	 */
	static Class classForName(String className) {
	 	try {
			 return Class.forName(className);
		} catch (ClassNotFoundException e) {
			 throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
