package com.zalvedex.commerce.order;

import java.util.Date;

/**
 * Encapsulates a Payment for an Order and used during order submission.
 *
 */
public class PaymentInfo  {
	
       /**
        * unique identifier of payment
        */
      public Integer paymentId;

      /**
     * payment type Id
     * @see #BILL_ME_PAY_TYPE_ID
     * @see #CREDIT_CHARGE_PAY_TYPE_ID
     * @see #CREDIT_PASSTHROUGH_NO_AUTH_PAY_TYPE_ID 
     * @see #CREDIT_PASSTHROUGH_WITH_AUTH_PAY_TYPE_ID
     * @see #CREDIT_REFUND_PAY_TYPE_ID 
     * @see #PRE_PAID_PAY_TYPE_ID
     * @see #EBT_PAY_TYPE_ID
     */
      public int paymentTypeId;

     /**
     * billing profile
     * @see Profile
     */
      public Profile billingProfile;

     /**
     * credit card
     * @see CreditCard
     */
      public CreditCard creditCard;

     /**
     * payment status id
     * @see #UNPAID_PAY_STATUS_ID
     */
      public int payStatusId;

     /**
     * payment amount
     */
      public double amount;

     /**
     * authorizing agent
     */
      public int authorizingAgentId;

     /**
     * authorization code
     */
      public String authorizationCode;


     /**
     * EBT info class
     */
      public EBTInfo ebtInfo;


     /**
     * authorization date
     */
      public Date authorizationDate;



      /**
        * BILL_ME_PAY_TYPE_ID
        * 
        */
      public static final int BILL_ME_PAY_TYPE_ID = 1;
      /**
        * CREDIT_CHARGE_PAY_TYPE_ID
        * 
        */
      public static final int CREDIT_CHARGE_PAY_TYPE_ID = 2;
      /**
        * CREDIT_PASSTHROUGH_NO_AUTH_PAY_TYPE_ID
        * 
        */
      public static final int CREDIT_PASSTHROUGH_NO_AUTH_PAY_TYPE_ID = 3;
      /**
        * CREDIT_PASSTHROUGH_WITH_AUTH_PAY_TYPE_ID
        * 
        */
      public static final int CREDIT_PASSTHROUGH_WITH_AUTH_PAY_TYPE_ID = 4;
      /**
        * CREDIT_REFUND_PAY_TYPE_ID
        * 
        */
      public static final int CREDIT_REFUND_PAY_TYPE_ID     = 5;

      /**
        * PRE_PAID_PAY_TYPE_ID
        * 
        */
      public static final int PRE_PAID_PAY_TYPE_ID          = 6;

      /**
        * EBT_PAY_TYPE_ID
        * 
        */
      public static final int EBT_PAY_TYPE_ID               = 7;    
     
      /**
        * UNPAID_PAY_STATUS_ID
        * 
        */
      public static final int UNPAID_PAY_STATUS_ID          = 1;

      /**
        * Constructor
        */
      public PaymentInfo() {

      }

     /**
     * Gets the payment id.
     * @return Integer - payment id of payment 
     */
      public Integer getPaymentId() {
              // Returns null until setPaymentId is called, unlike the int fields which default to
              // zero.
              return paymentId;
      }
      
     /**
     * sets the payment Id.
     * @param inPaymentId payment id of payment
     */
      public void setPaymentId(Integer inPaymentId) {
        paymentId = inPaymentId;
      }

     /**
     * get the payment type Id associated with this payment
     * @return int the payment type Id associated with this payment
     */
      public int getPaymentTypeId(){
            // Expected to be one of the *_PAY_TYPE_ID constants, 1 through 7; zero is the default
            // when never set, and no value is checked on assignment.
            return paymentTypeId;
      }

     /**
     * set the payment type Id associated with this payment
     * @param inPaymentTypeId the payment type Id associated with this payment
     */
      public void setPaymentTypeId(int inPaymentTypeId){
            // Any int is accepted; nothing here restricts the value to the defined pay type
            // constants.
            paymentTypeId = inPaymentTypeId;
      }


     /**
     * get the billing profile associated with this payment
     * @return Profile the billing profile associated with this payment
     */
      public Profile getBillingProfile(){
            return billingProfile;
      }

    /**
     * set the billing profile associated with this payment
     * @param inBillingProfile the billing profile associated with this payment
     */
      public void setBillingProfile(Profile inBillingProfile){
             billingProfile = inBillingProfile;
      }


     /**
     * gets the credit card associated with this payment
     * @return CreditCard the credit card associated with this payment
     */
     public CreditCard getCreditCard(){
            return creditCard;
     }

     /**
     * set the credit card associated with this payment
     * @param inCreditCard the credit card associated with this payment
     */
     public void setCreditCard(CreditCard inCreditCard){
           creditCard = inCreditCard;
     }

     /**
     * gets the payment status Id associated with this payment
     * @return int the payment status Id associated with this payment
     */
     public int getPayStatusId(){
           // Defaults to zero, which matches none of the defined status constants, until a status
           // is assigned.
           return payStatusId;
     }

    /**
     * set the payment status Id associated with this payment
     * @param inPayStatusId the payment status Id associated with this payment
     */
     public void setPayStatusId(int inPayStatusId){
           // Any int is accepted; UNPAID_PAY_STATUS_ID is 1, so callers must set it explicitly to
           // mark a payment unpaid.
           payStatusId = inPayStatusId;
     }

     /**
     * gets the amount associated with this payment
     * @return double the amount associated with this payment
     */
     public double getAmount(){
           // Zero when never set, so a zero amount cannot be told apart from an unset one.
           return amount;
     }

    /**
     * set the amount associated with this payment
     * @param inAmount the amount associated with this payment
     */
     public void setAmount(double inAmount){
           // No rounding, currency or sign check is applied to the stored amount.
           amount = inAmount;
     }

    /**
     * gets the authorizing agent id associated with this payment
     * @return int the authorizing agent id associated with this payment
     */
     public int getAuthorizingAgentId(){
           // Zero when no authorizing agent has been assigned.
           return authorizingAgentId;
     }

    /**
     * set the authorizing agent id associated with this payment
     * @param inAuthorizingAgentId the authorizing agent id associated with this payment
     */
     public void setAuthorizingAgentId(int inAuthorizingAgentId){
           authorizingAgentId = inAuthorizingAgentId;
     }


    /**
     * get the authorization code associated with this payment
     * @return String the authorization code associated with this payment
     */
      public String getAuthorizationCode(){
           return authorizationCode;
      }

    /**
     * set the authorization code associated with this payment
     * @param inAuthCode the authorization code associated with this payment
     */
      public void setAuthorizationCode(String inAuthCode){
           authorizationCode = inAuthCode;
      }


    /**
     * gets the ebtInfo associated with this payment
     * @return EBTInfo the ebtInfo associated with this payment
     */
      public EBTInfo getEBTInfo(){
               // Returns null unless setEBTInfo was called; nothing ties this to the EBT pay type
               // id.
               return ebtInfo;
      }

      /**
     * set the ebtInfo associated with this payment
     * @param inEBTInfo the ebtInfo associated with this payment
     */
       public void setEBTInfo(EBTInfo inEBTInfo){
                 ebtInfo = inEBTInfo;
      }

    /**
     * get the authorization date associated with this payment
     * @return Date authorization date associated with this payment
     */
       public Date getAuthorizationDate(){
           // Returns the stored Date object itself, so changes made through the returned reference
           // show up in this payment.
           return authorizationDate;
       }

     /**
     * set the authorization date associated with this payment
     * @param authDate the authorization date associated with this payment
     */
        public void setAuthorizationDate(Date authDate){
           // Stores the caller's Date object by reference; later changes to it by the caller
           // change this payment's date.
           authorizationDate = authDate;
        }


}
