/*
 * PaymentResult that accepts any property key and gives -1 as the transaction result, whatever the
 * AVS and fraud settings.
 */
package com.zalvedex.commerce.payment;

import java.util.Hashtable;

public class ErrorPaymentResult extends PaymentResult
{
   ErrorPaymentResult()
   {
      super();
   }

   ErrorPaymentResult(Hashtable pData)
   {
      super(pData);
   }

   protected boolean isValidPropertyKey(String key)
   {
      return true;
   }

   public int transactionResult(int pCheckAVS, int pCheckFraud)
   {
      return -1;
   }
}
