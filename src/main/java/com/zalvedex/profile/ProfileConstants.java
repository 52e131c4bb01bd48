package com.zalvedex.profile;

/**
 * A simple class of defined, public constant values
 * for use within the package.
 */
public class ProfileConstants {

	public static final String SESSION_PROFILE = "sessionProfile";

	public static final String SESSION_SECURITY_CHECK = "sessionSecurityCheck";

	public static final String AUTO_LOGIN_COOKIE_NAME = "autoLoginCookie";

	/**
	 * Pass phrase for the GUID cookie; changing it should be expected to stop existing cookies
	 * from being read back.
	 */
	public static final String GUID_COOKIE_PASS_PHRASE = "PASS_PHRASE_PLACEHOLDER";

	/**
	 * Type id that marks an email as the primary one.
	 */
	public static final int PRIMARY_EMAIL_TYPE_ID = 1;

	public static final String APPICATION_ID_NUMBER = "ApplicationIdNumber";

	/**
	 * The default registration package id.
	 */
	public static final int DEFAULT_REGISTRATION_PACKAGE = 4;

	/**
	 * A constant value that can be used to programattically set and compare the inactive bundle status.
	 */
	public static final int INACTIVE_BUNDLE_STATUS = 7;

	/**
	 * A constant value that can be used to programattically set and compare the active bundle status.
	 */
	public static final int ACTIVE_BUNDLE_STATUS = 1;

	/**
	 * A constant value that can be used to programatically set and compare the pending bundle status.
	 */
	public static final int PENDING_BUNDLE_STATUS = 9;

	/**
	 * Attribute name used for setting and retrieving the request URL, prior to redirecting a user for entering their user
	 * account details. This allows post-login redirection.
	 */
	public static final String PRE_REDIRECT_REQUEST_URL = "preRedirectRequestURL";

	/**
	 * Attribute name used for setting and retrieving the inferred bundle purchase request.
	 *
	 * @see com.zalvedex.searching.business.PurchaseBundleForm
	 */
	public static final String ATTRIBUTE_PURCHASE_BUNDLE = "purchaseBundle";

	/**
	 * Attribute name used for setting and retrieving the inferred content purchase request.
	 *
	 * @see com.zalvedex.searching.business.PurchaseContentForm
	 */
	public static final String ATTRIBUTE_PURCHASE_CONTENT = "purchaseContent";

	/**
	 * Attribute name used for setting and retrieving the selected purchase choice on the purchase inference
	 * screen/page.
	 * <p/>
	 * Note: This attribute may have the string values: {@link #PURCHASE_CHOICE_BUNDLE} or {@link
	 * #PURCHASE_CHOICE_CONTENT}.
	 */
	public static final String ATTRIBUTE_PURCHASE_CHOICE = "purchaseChoice";

	/**
	 * Attribute name used for setting and retrieving the list of <code>UserPreferenceGroup</code> information. This list
	 * is used for the lists, of what marketing message can be sent to the user.
	 *
	 * @see com.zalvedex.productpages.action.ProfileControllerAction
	 */
	public static final String ATTRIBUTE_USER_PREFERENCE_GROUP_LIST = "userPreferenceGroupList";

	/**
	 * Attribute name used for setting and retrieving the standard list of valid subdivisions, for use on any address
	 * form.
	 * This list is used for the dropdown on address list forms.
	 */
	public static final String ATTRIBUTE_SUBDIVISIONS_LIST = "subdivisions";

	/**
	 * Attribute name used for setting and retrieving the standard payment information form.
	 */
	public static final String ATTRIBUTE_FORM_CURRENT_PAYMENT_INFO =
			"currentPaymentInfoForm";

	/**
	 * Attribute name used for setting and retrieving the new payment information form.
	 */
	public static final String ATTRIBUTE_FORM_NEW_PAYMENT_INFO =
			"paymentInfoForm";

	/**
	 * The purchase choise string value when the user selects to purchase the bundle.
	 *
	 * @see #ATTRIBUTE_PURCHASE_CHOICE
	 */
	public static final String PURCHASE_CHOICE_BUNDLE = "bundle";

	/**
	 * The purchase choice string value when the user selects to purchase the content item.
	 *
	 * @see #ATTRIBUTE_PURCHASE_CHOICE
	 */
	public static final String PURCHASE_CHOICE_CONTENT = "content";

	/**
	 * The name of the cookie to store user's dropdown submissions for credit cards
	 */
	public static final String DROPDOWN_CARDS = "dropdownCards";

    /**
     * The name of the cookie to store shipping addresses for a session
     */
    public static final String SESSION_ADDRESSES = "sessionAddresses";

    /**
     * The name of the cookies to store sourceid for a session
     */
    public static final String SESSION_SOURCE_ID = "sourceId";

    /**
     * The name of the session_email cookie
     */
    public static final String SESSION_EMAIL = "sessionEmail";

}
