/*
 * Maps a payment type and an installment plan value to one of four payment codes. Type 1 gives the
 * bill-me codes and any other type gives the credit codes. A non-blank plan picks the installment
 * variant over full price.
 */
package com.zalvedex.util;

import java.util.Hashtable;

public class MexicoPaymentMapper implements TextConverter {

    public static final String BILL_ME_FULL_PRICE = "1";
    public static final String BILL_ME_INSTALLMENT_PLAN = "2";
    public static final String CREDIT_FULL_PRICE = "3";
    public static final String CREDIT_INSTALLMENT_PLAN = "4";
    
    public MexicoPaymentMapper() {
        
    }
    
    /* (non-Javadoc)
     * @see
     * com.zalvedex.util.TextConverter#convert(java.lang.Object[])
     **/
    public String convert(Object[] params) throws IllegalArgumentException {
        String temp = null;
        Hashtable h = new Hashtable();
        
        // Exactly two arguments are required: an Integer payment type, then the plan. The plan may
        // be null but must otherwise be a String, or the cast below throws ClassCastException.
        if (params != null && params.length == 2) {
            if (!(params[0] instanceof Integer)) {
                throw new IllegalArgumentException("Parameters are not of type Integer, String");
            }
            
            if (params[0] == null) {
                return null;
            }
            
            int paymentType = ((Integer)params[0]).intValue();
            String installmentPlan = (String)(params[1]);
            
            // Only the value 1 selects billing; every other integer, including 0 and negatives,
            // falls to the credit branch.
            if (paymentType == 1) {
                // Whitespace-only plans count as absent; for example (1, " ") gives "1" while (2,
                // "6") gives "4".
                if ((installmentPlan != null) && (!installmentPlan.trim().equals(""))) {
                    temp = BILL_ME_INSTALLMENT_PLAN;
                } else {
                    temp = BILL_ME_FULL_PRICE;
                }
            } else {
                if ((installmentPlan != null) && (!installmentPlan.trim().equals(""))) {
                    temp = CREDIT_INSTALLMENT_PLAN;
                } else {
                    temp = CREDIT_FULL_PRICE;
                }
            }
        } else {
            throw new IllegalArgumentException(
                    "Incorrect Number of parameters passed");
        }
        
        return temp;
    }
    
    /**
     * Takes the payment type and the plan as its two command-line arguments.
     */
    public static void main(String[] args) {
        MexicoPaymentMapper vm = new MexicoPaymentMapper();
        Object[] objs = new Object[args.length];
        objs[0] = new Integer(args[0]);
        objs[1] = args[1];
        try {
            System.out.println(vm.convert(objs));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
