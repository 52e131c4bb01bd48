/*
 * Records member and customer-service activities by turning each call into one write through a
 * single ActivityLogManager, with a fixed type code chosen per method. Ordinary methods pass the
 * member, application and comment; the CSR methods also pass the acting CSR's member and
 * application ids. Callers reach it through getInstance, and every call uses the manager held by
 * that one instance.
 */
package com.zalvedex.profile.business;

import com.zalvedex.profile.bean.ActivityLog;
import com.zalvedex.profile.dao.ActivityLogManager;
import com.zalvedex.profile.dao.ProfileManagerException;

import java.util.Date;

/**
 *   Manages member activities
 */
public class ActivityLogHandler {

	/**
	 * Public type codes that other code can refer to. The CSR codes 6 to 9 keep an action logged
	 * through a CSR apart from its non-CSR counterpart, e.g. CSR_ACTIVITY_CHADD 7 versus
	 * ACTIVITY_CHADD 10.
	 */
	public static final int CSR_ACTIVITY_SELECT_CUSTOMER = 6;
	public static final int CSR_ACTIVITY_CHADD = 7;
	public static final int CSR_ACTIVITY_PAYMENT = 8;
	public static final int CSR_ACTIVITY_RELEASE_CUSTOMER = 9;
	public static final int ACTIVITY_CHADD = 10;
	public static final int ACTIVITY_PAYMENT = 11;
	public static final int ACTIVITY_PAYMENT_PENDING = 12;
	public static final int ACTIVITY_PAYMENT_REFUSED = 13;
	public static final int ACTIVITY_PAYMENT_OTHER = 14;

	/**
	 * Codes used only inside this class; registration code 4 is written by both the member and the
	 * CSR registration methods.
	 */
	private static final int ACTIVITY_REGISTRATION = 4;
	private static final int ACTIVITY_LOGIN = 2;
	private static final int ACTIVITY_LOGOUT = 3;

	private static ActivityLogHandler instance;

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static ActivityLogHandler getInstance() {
		if (instance == null) {
		instance = new ActivityLogHandler();
		}
		return instance;
	}

	private ActivityLogHandler() {

	}

	 /**
	  * Created once with the single instance and used by every log method.
	  */
	 private ActivityLogManager manager = new ActivityLogManager();


	/* Registration */
	public void logRegistration(int memberId, int applicationId, String comment, Integer contentId) throws ProfileManagerException {
		// Builds the record itself instead of calling logActivity, so that the content id can be
		// stored; the activity date is the moment of the call.
		ActivityLog activity = new ActivityLog();
		activity.setActivityDate(new Date());
		activity.setApplicationId(applicationId);
		activity.setComment(comment);
		activity.setMemberId(memberId);
		activity.setTypeId(ACTIVITY_REGISTRATION);
		activity.setContentId(contentId);
		manager.createActivityLog(activity);
	 }

	/**
	 * Same type code as the overload above, but no content id is recorded.
	 */
	public void logRegistration(int memberId, int applicationId, String comment) throws ProfileManagerException {
			   manager.logActivity(memberId, applicationId, ACTIVITY_REGISTRATION, comment);
    		 }

	 /* Login */
	public void logLogin(int memberId, int applicationId, String comment) throws ProfileManagerException {
		 manager.logActivity(memberId, applicationId, ACTIVITY_LOGIN, comment);
	 }


	 /* Logout */
	public void logLogout(int memberId, int applicationId, String comment) throws ProfileManagerException {
		 manager.logActivity(memberId, applicationId, ACTIVITY_LOGOUT, comment);
	 }

	 /* Chadd */
	public void logChadd(int memberId, int applicationId, String comment) throws ProfileManagerException {
		 manager.logActivity(memberId, applicationId, ACTIVITY_CHADD, comment);
	 }

	 /* Payment */
	public void logPayment(int memberId, int applicationId, String comment) throws ProfileManagerException {
		 manager.logActivity(memberId, applicationId, ACTIVITY_PAYMENT, comment);
	 }

	/* Payment Pending */
	public void logPaymentPending(int memberId, int applicationId, String comment) throws ProfileManagerException {
		 manager.logActivity(memberId, applicationId, ACTIVITY_PAYMENT_PENDING, comment);
	 }

	/* Payment Refused */
	public void logPaymentRefused(int memberId, int applicationId, String comment) throws ProfileManagerException {
		 manager.logActivity(memberId, applicationId, ACTIVITY_PAYMENT_REFUSED, comment);
	 }


	/* Payment Other */
	public void logPaymentOther(int memberId, int applicationId, String comment) throws ProfileManagerException {
		 manager.logActivity(memberId, applicationId, ACTIVITY_PAYMENT_OTHER, comment);
	 }


	 /* CSR Registration */
	public void logCsrRegistration(int csrMemberId, int csrApplicationId, String comment) throws ProfileManagerException {
		 // Passes the CSR's own ids as both the subject and the actor, so the record names the CSR
		 // on both sides.
		 manager.logCsrActivity(csrMemberId, csrApplicationId, ACTIVITY_REGISTRATION, csrMemberId, csrApplicationId, comment);
	 }

	 /* CSR Select Customer */
	public void logCsrSelectCustomer(int memberId, int applicationId, int csrMemberId, int csrApplicationId, String comment) throws ProfileManagerException {
		 // Argument order is customer ids, type code, then CSR ids; the release, chadd and payment
		 // methods below use the same order.
		 manager.logCsrActivity(memberId, applicationId, CSR_ACTIVITY_SELECT_CUSTOMER, csrMemberId, csrApplicationId, comment);
	 }


	 /* CSR Release Customer */
	public void logCsrReleaseCustomer(int memberId, int applicationId, int csrMemberId, int csrApplicationId, String comment) throws ProfileManagerException {
		 manager.logCsrActivity(memberId, applicationId, CSR_ACTIVITY_RELEASE_CUSTOMER, csrMemberId, csrApplicationId, comment);
	 }


	 /* CSR Chadd */
	public void logCsrChadd(int memberId, int applicationId, int csrMemberId, int csrApplicationId, String comment) throws ProfileManagerException {
		 manager.logCsrActivity(memberId, applicationId, CSR_ACTIVITY_CHADD, csrMemberId, csrApplicationId, comment);
	 }


	 /* CSR Payment */
	public void logCsrPayment(int memberId, int applicationId, int csrMemberId, int csrApplicationId, String comment) throws ProfileManagerException {
		 manager.logCsrActivity(memberId, applicationId, CSR_ACTIVITY_PAYMENT, csrMemberId, csrApplicationId, comment);
	 }

	}
