/*
 * Checked exception thrown when an order's payment type has no amount rule here.
 */
package com.zalvedex.commerce.payment;

public class InvalidOrderPaymentTypeException extends Exception
{
   InvalidOrderPaymentTypeException()
   {
      super();
   }

   InvalidOrderPaymentTypeException(String s)
   {
      super(s);
   }
}
