/*
 * Base for payment result types: a key/value table whose allowed keys each subclass defines
 * through isValidPropertyKey, and whose mapping from response codes to the TRANSACTION_ constants
 * each subclass supplies through transactionResult. The table is private and is reached only
 * through getProperty and setProperty, both of which reject keys the subclass does not accept.
 */
package com.zalvedex.commerce.payment;

import java.util.Hashtable;

public abstract class PaymentResult
{

  private Hashtable mResults;
  private String mResultMessage = null;

  public static final int TRANSACTION_SUCCESSFUL = 0;
  public static final int TRANSACTION_DENIED = 1;
  public static final int TRANSACTION_DENIED_BY_ZIP_CODE = 2;
  public static final int TRANSACTION_EXCEPTED = -1;

  PaymentResult()
  {
    setResults (new Hashtable());
  }

  PaymentResult (Hashtable pResults)
  {
    setResults (pResults);
  }

  private Hashtable getResults ()
  {
    return mResults;
  }

  private void setResults (Hashtable pResults)
  {
    mResults = pResults;
  }

  public String getResultMessage ()
  {
    return mResultMessage;
  }

  public void setResultMessage (String pResultMessage)
  {
    mResultMessage = pResultMessage;
  }

  public abstract int transactionResult (int resultCode, int zipCodeResult);

  protected abstract boolean isValidPropertyKey (String key);

  public Object getProperty (String key) throws InvalidPaymentPropertyException
  {
    if (!isValidPropertyKey (key))
      throw new InvalidPaymentPropertyException (new StringBuffer ("Invalid Property key:  ").append (key).toString ());

    return getResults().get (key);
  }

  public void setProperty (String key,Object value) throws InvalidPaymentPropertyException
  {
    if (!isValidPropertyKey (key))
      throw new InvalidPaymentPropertyException (new StringBuffer ("Invalid Property key:  ").append (key).toString ());

    // Hashtable rejects null keys and values with NullPointerException, so a null value fails here
    // even for a valid key.
    getResults().put (key,value);
  }

  public String toString()
  {
    return getResults().toString();
  }
}
