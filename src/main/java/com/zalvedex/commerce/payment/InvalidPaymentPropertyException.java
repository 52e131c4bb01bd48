/*
 * Checked exception whose constructors are package-private, so only classes in this package create
 * it.
 */
package com.zalvedex.commerce.payment;

public class InvalidPaymentPropertyException extends Exception
{
   InvalidPaymentPropertyException()
   {
      super();
   }

   InvalidPaymentPropertyException(String s)
   {
      super(s);
   }
}
