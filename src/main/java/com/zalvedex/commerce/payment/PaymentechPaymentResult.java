package com.zalvedex.commerce.payment;

import java.util.Hashtable;

//Static Fields:
//------------------
//responsereasoncode                      the response code returned by paymentech
//cardsecurityresponse                    security response that needs to be checked for fraud
//mop                                     payment method (AX, VI, etc)
//avsaavresponsecode                      the AVS code that needs to be checked for fraud
//recurringpaymentadvice                  the recurring payment advice from paymentech

public class PaymentechPaymentResult extends PaymentResult {

    /**
     * Builds the result from the raw reply fields, which are read back by key through getProperty.
     */
    PaymentechPaymentResult (Hashtable pData) {
        super (pData);
    }

    PaymentechPaymentResult () {
        super();
    }

    /**
     * Any key that is neither null nor empty is accepted; the field names listed above the class
     * are not enforced here.
     */
    protected boolean isValidPropertyKey (String key) {
        if ((key != null)&&(! key.equals(""))) {
            return true;
        }
        return false;
    }

    //Evaluate PaymentResult, Return codes:
    //Return 1  = Payment Denied
    //Return 0  = Payment Approved
    //Return -1 = PaymentResult Invalid
    public int transactionResult (int pCheckAVS, int pCheckFraud) {
        String reasonCode = null;
        String securityResponse = null;
        String mop = null;
        String responseCode = null;
        String avsResponse = null;
        String recurringPaymentAdvice = null;
        int respCode = 0;

        try {
            reasonCode = (String) getProperty("responsereasoncode");
            securityResponse = (String) getProperty("cardsecurityresponse");
            mop = (String) getProperty("mop");
            // Reads the same key as reasonCode; this is the value that is parsed and range-checked
            // below.
            responseCode = (String) getProperty("responsereasoncode");
            avsResponse = (String) getProperty("avsaavresponsecode");
            recurringPaymentAdvice = (String) getProperty("recurringpaymentadvice");
            // A missing code throws NumberFormatException when parsed, so the method returns -1
            // rather than a denial.
            respCode = Integer.parseInt(responseCode);
        } catch (InvalidPaymentPropertyException ippe) {
            setResultMessage(ippe.getMessage());
            return -1;
        } catch (NumberFormatException nfe) {
            setResultMessage(nfe.getMessage());
            return -1;
        }
        // A code that parses to zero, such as "000", counts as invalid data rather than a denial.
        if ((reasonCode == null)||(reasonCode.equals(""))||(respCode == 0))  {
            setResultMessage("Invalid Paymentech Result Data");
            return -1;
        }

        //Check security code only if fraud flag is on (AX cards are skipped)
        if ((pCheckFraud == PaymentConstants.FRAUD_YES)) {
            // A missing method of payment is still checked here; only an explicit "AX" skips the
            // security-code check.
            if ((mop == null) || (!(mop.equals("AX")))) {
                if ((securityResponse != null)) {
                    if ((securityResponse.equals("N"))||
                            (securityResponse.equals("S"))||
                            (securityResponse.equals("I")))
                    {
                        setResultMessage("Security Code Denied");
                        return 1;
                    }
                }
            }
        }

        //Check AVS only if AVS flag is on
        if ((pCheckAVS == PaymentConstants.AVS_FULL)) {
            // Full AVS denies on I2, I4, I5, I6, I7 and I8.
            if ((avsResponse != null)&&
                ((avsResponse.equals("I2"))||
                (avsResponse.equals("I4"))||
                (avsResponse.equals("I5"))||
                (avsResponse.equals("I6"))||
                (avsResponse.equals("I7"))||
                (avsResponse.equals("I8")))) {
                setResultMessage("Full AVS is Denied");
                return 1;
            }
        }
        
        //Check AVS only if AVS flag is on
        if ((pCheckAVS == PaymentConstants.AVS_ZIPONLY)) {
            // Zip-only AVS denies on a smaller set, I5 to I8, so I2 and I4 pass here.
            if ((avsResponse != null)&&
                ((avsResponse.equals("I5"))||
                (avsResponse.equals("I6"))||
                (avsResponse.equals("I7"))||
                (avsResponse.equals("I8")))) {
                setResultMessage("Zip Only AVS is Denied");
                return 1;
            }
        }

        //Paymentech defines 100 to 121 as "Successful Transaction" Return Codes
        if ((respCode >= 100)&&(respCode <= 121)) {
            setResultMessage("Successfull transaction Code=" + respCode);
            return 0;
        } else {
            //MasterCard response code 530 with recurring payment advice 02
            //is treated as an exception rather than a denial
            if ((respCode == 530) && (mop != null) && (mop.equals("MC"))) {
                // Returns -1 and not 1, so the caller sees this transaction as neither approved
                // nor denied.
                if ((recurringPaymentAdvice != null) && (recurringPaymentAdvice.equals("02") )) {
                	setResultMessage("Excepted transaction Code=" + respCode);
                    return -1;
                }
            }

            setResultMessage("Denied transaction Code=" + respCode);
            return 1;
        }
    }
}
