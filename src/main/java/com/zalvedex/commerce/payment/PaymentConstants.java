package com.zalvedex.commerce.payment;

/**
 * Program Name : PaymentConstants.java
 * <p/>
 * Description : Constants used by the Payment Server when communicating with a client
 * <p/>
 * Environment : Java
 */

public abstract class PaymentConstants
{

    /**   
     * Constant value of Auth
     */
    public static int AUTH = 9;

    /**
     * Constant value of credit
     */
    public static int CREDIT = 5;

    /**
     * Constant value of sale
     */
    public static int SALE = 2;
    
    /**
     * This setting means that the AvsCode will not be 
     * be used to intepret Transactional Results.
     * <p>This setting is used when calling 
     * PaymentResult.transactionResult()
     * <li>PaymentConstants.AVS_FULL</li>
     * <li>PaymentConstants.AVS_ZIPONLY</li>
     */
    public static int AVS_NO = 0;

    /**
     * This setting means that the AvsCode will be
     * completely analyzed to intepret Transactional Results.
     * <p>This setting is used when calling
     * PaymentResult.transactionResult()
     * <li>PaymentConstants.AVS_NO</li>
     * <li>PaymentConstants.AVS_ZIPONLY</li>
     */
    public static int AVS_FULL = 1;

    /**
     * This setting means that only the zipcode returned
     * in the AVSCode will be used to intepret Transactional
     * Results.
     * <p>This setting is used when calling
     * PaymentResult.transactionResult()
     * <li>PaymentConstants.AVS_NO</li>
     * <li>PaymentConstants.AVS_FULL</li>
     */
    public static int AVS_ZIPONLY = 2;

    
    /**
     * This setting means that the fraud check
     * will not be be used to intepret Transactional Results.
     * <p>This setting is used when calling
     * PaymentResult.transactionResult()
     * <li>PaymentConstants.FRAUD_YES</li>
     */
    public static int FRAUD_NO = 0;

    /**
     * This setting means that the fraud check
     * will be used to intepret Transactional Results.
     * <p>This setting is used when calling
     * PaymentResult.transactionResult()
     * <li>PaymentConstants.FRAUD_NO</li>
     */
    public static int FRAUD_YES = 1;

    /**
     * Constant value of order id
     */
    public static String ORDER_ID = "orderid";

    /**
     * Constant value of transaction
     */
    public static String TRANSACTION = "transaction";
    
}
