/*
 * Checked exception thrown when decrypted card number or expiry text is null or blank.
 */
package com.zalvedex.commerce.payment;

public class InvalidCardDetailsException extends Exception
{
   InvalidCardDetailsException()
   {
      super();
   }

   InvalidCardDetailsException(String s)
   {
      super(s);
   }
}
