/*
 * Holds the shared names and codes the offer web layer uses: forward keys, request or session
 * attribute names, URL parameter names, and numeric status, type and offer codes. The class has no
 * state or methods, and every field is a compile-time constant. Java copies such constants into
 * each class that uses them, so changing a value means recompiling those classes, not only this
 * one.
 */
package com.zalvedex.offer;

public final class Constants
{

	/**
	 * Generic outcome keys, with no link to any particular action.
	 */
	public static final String SUCCESS_KEY	= "success";
	public static final String FAILURE_KEY	= "failure";
	public static final String ERROR_KEY    = "error";
	
	/**
	 * Each action's forward key must match a forward name in the web configuration, or the forward
	 * lookup by this key will fail. The _A and _B bill-order keys at the end are separate forwards
	 * from the plain bill-order key.
	 */
	public static final String	CREATE_CREDIT_ORDER_SUCCESS_FORWARD_KEY		= "createCreditOrderSuccess";
	public static final String	CREATE_BILL_ORDER_SUCCESS_FORWARD_KEY		= "createBillOrderSuccess";
	public static final String	CREATE_SWEEPS_ENTRY_SUCCESS_FORWARD_KEY		= "createSweepsEntrySuccess";
	public static final String	LOAD_OFFER_SUCCESS_FORWARD_KEY				= "loadOfferSuccess";
	public static final String	CREATE_ORDER_SUCCESS_FORWARD_KEY			= "createOrderSuccess";
	public static final String	UPDATE_ORDER_SUCCESS_FORWARD_KEY			= "updateOrderSuccess";
	public static final String	COMMIT_ORDER_SUCCESS_FORWARD_KEY 			= "commitOrderSuccess";
	public static final String	CREATE_BILL_ORDER_SUCCESS_FORWARD_KEY_A		= "createBillOrderSuccess_A";
	public static final String	CREATE_BILL_ORDER_SUCCESS_FORWARD_KEY_B		= "createBillOrderSuccess_B";
	
	/**
	 * Names under which objects are stored as request or session attributes. Whoever reads one
	 * must use the same constant as the code that stored it.
	 */
	public final static String	OFFER_PACKAGE_ATTRIBUTE                     = "rootOfferPackage";
    public final static String	ORDER_COLLECTION_ATTRIBUTE                  = "orders";
	public final static String	STATE_ARRAY_LIST_ATTRIBUTE					= "states";
	public final static String	COUNTRY_ARRAY_LIST_ATTRIBUTE				= "countries";
	public final static String	MONTH_ARRAY_LIST_ATTRIBUTE					= "months";
	public final static String	YEAR_ARRAY_LIST_ATTRIBUTE					= "years";
    public final static String	SWEEPS_ATTRIBUTE	                        = "sweep";
	public final static String	QUERYSTRING_ATTRIBUTE	                    = "queryString";	

	/**
	 * Short parameter names as they appear in query strings, kept apart from the descriptive
	 * constant names used in the code.
	 */
	public final static String  TRACKING_ID_PARAM		= "trkid";
	public final static String  OFFER_PACKAGE_ID_PARAM	= "opid";
	public final static String  PREPOP_ID_PARAM			= "pp_id";
	public final static String  SWEEPS_ENTRY_POINT_ID_PARAM		= "sep_id";
	public final static String  MUTABLE_FIELDS_PARAM	= "edit";

	/**
	 * Form field names for contact details. They are read from the request under exactly these
	 * strings.
	 */
	public final static String  PARAM_FIRST_NAME	    = "fname";
	public final static String  PARAM_LAST_NAME	        = "lname";
	public final static String  PARAM_ADDRESS1	        = "addr1";
	public final static String  PARAM_ADDRESS2	        = "addr2";
	public final static String  PARAM_CITY	            = "city";
	public final static String  PARAM_STATE	            = "state";
	public final static String  PARAM_ZIP	            = "zip";
	public final static String  PARAM_PHONE	            = "phone";
	public final static String  PARAM_EMAIL	            = "email";
	
	
	/**
	 * SOURCE_PARAM is the parameter name, and PROFILE_SOURCE is one value it may hold.
	 */
	public final static String  EP_ID_PARAM	            = "epid";
	public final static String  SOURCE_PARAM	        = "source";
	public final static String  PROFILE_SOURCE	        = "profile";
	
	/**
	 * Attribute names for the order total and the order ids. The upsell order has its own key, so
	 * it does not overwrite the main order id.
	 */
	public final static String ATTRIB_ORDER_TOTAL = "cost";
    
    public final static String ATTRIB_ORDER_ID = "orderId";
    public final static String ATTRIB_UPSELL_ORDER_ID  = "upsellOrderId";

	/**
	 * An absolute server filesystem path, not a URL path.
	 */
	public final static String SERVER_CONTENT_PATH = "/rdappls/sites/rddotcom/webapps/ROOT";

	/**
	 * Numeric codes compared against pipeline and order data. They are kept exactly as given, and
	 * the cancel status is the only negative one.
	 */
	public final static int EPIPE_PIPELINE_STEP_ID = 22;
	public final static int EPIPE_ORDER_STATUS = 3200;	
	public final static int EPIPE_REQUIRED_CONF_ORDER_STATUS = 6100;	
    public final static int EPIPE_ORDER_CANCEL_STATUS = -2;    
			
    public final static int INTERIM_PIPELINE = 800;
    	
    /**
     * The two original-order sequence values differ only by being 1 and 2.
     */
    public final static int TWO_RECIPIENT_ORIGINAL_ORDER_SEQUENCE = 1;
    public final static int SINGLE_RECIPIENT_ORIGINAL_ORDER_SEQUENCE = 2;
    
	public static final String SUBSCRIBING_DONOR_SPECIAL_INSTRUCTION_CODE 	= "SUB_DONOR"; // Subscribing Donor
    
    public static final int SWEEPS_TEMPLATE = 1;
    
	public final static String ROOT_RELATION_TYPE                           = "root";
	public final static String SINGLEGIFT_RELATION_TYPE                     = "singleGiftAlternate";
    public final static String BILLCONF_CREDIT_UPSELL_RELATION_TYPE         = "billConfCreditUpsell";
    public final static String RENEWONLY_RELATION_TYPE                      = "renewalOnlyAlternate";
    
    /**
     * The recipient codes 1 and 2 share their values with UPSELL_CANCEL_CREATE_CHARGE and
     * UPSELL_GIFT_PLUS_OWN. A bare int cannot show which set it came from, so the field it is read
     * from decides its meaning.
     */
    public final static int    RECIPIENT_A_CODE                             =  1;
    public final static int    RECIPIENT_B_CODE                             =  2;
    public final static int    RECIPIENT_IS_BILLING_CODE                    =  3;

    public final static int    UPSELL_CANCEL_CREATE_CHARGE                  =  1;
    public final static int    UPSELL_GIFT_PLUS_OWN                         =  2;
    public final static int    UPSELL_GIFT                                  =  3;

    /**
     * Offer ids are stored as strings, so they must be compared with equals, not ==. Their order
     * here does not follow numeric order, as with "118" between "71" and "72", so position in the
     * list implies no ranking.
     */
    public final static String SID_OFFER_BILLONLY                           = "68";
    public final static String SID_OFFER_BILLONLY_SURVEY_LANDING            = "110";
    public final static String SID_OFFER_GIFT                               = "69";
    public final static String SID_OFFER_GRANDPRIZE_SWEEPS                  = "70";
    public final static String SID_OFFER_OWN                                = "71";
    public final static String SID_OFFER_NO_OPT_OWN                         = "118";
    public final static String SID_OFFER_RENEWAL_PLUS_GIFT                  = "72";
    public final static String SID_OFFER_RENEWAL_PLUS_GIFT_SWEEPS           = "73";
    public final static String SID_OFFER_TWOFORONE                          = "74";
    public final static String SID_OFFER_TWOFORONE_SWEEPS                   = "75";
    public final static String SID_OFFER_OWN_3RD_PTY_UPSELL                 = "104";
    public final static String SID_OFFER_GIFT_PLUS_OWN_SWEEPS               = "107";    
    public final static String SID_OFFER_GRANDPRIZE_RENEWAL_PLUS_GIFT_SWEEPS = "108";
     
    public final static String SID_OFFER_CREDIT_CARD     	    			=  "153";
    
    public final static String SID_OFFER_MINIBOX                         = "80";
    
    /**
     * Session attribute name. Unlike the attribute names above, this one is declared static final
     * rather than final static, which means the same thing.
     */
    public static final String SESSION_OPTTRANSID					= "optTransactionId";
    
    public static final String MERCHANT_MESSAGE_TVGUIDE             = "TV GUIDE FROM RD.COM";
}
