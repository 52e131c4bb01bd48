package com.zalvedex.util;

import com.zalvedex.CryptClient.PCICryptWrapper;

/**
 * Converts credit card number to decrypted text.
 * <br>
 * <code>TextConverter</code> implementation to take an encrypted, delimited credit card 
 * number and decrypt the text  
 * it decrypts using PCICryptWrapper when a key index is passed as part of the parameters,
 * otherwise it decrypts using the CreditCardCrypt implementation
 */
public class CreditCardDecrypter implements TextConverter
{
  public static final String DELIM="_";
  
  /**
   * Gets the delimited, encrypted credit card data from the parameter arguments and decrypts it.
   *
   * @param params A parameterized Object array containing the credit card data
   *
   * @return Decrypted credit card number
   * 
   * @see TextConverter#convert(Object[])
   */
  public String convert(Object[] params) throws IllegalArgumentException
  {
    // Only params[0] is used. A null array or a non-String first element is rejected.
    if(params!=null && params[0] instanceof String) {
      
      String ccData = (String) params[0];
      String ccNumber = ccData;
      String keyIndex = "";
      
      // The expected form is "<number>_<keyIndex>". The number runs up to the first "_" and the
      // key index follows the last one, so "ABC_x_7" gives number "ABC" and key "7".
      if(ccData.indexOf(DELIM)!=-1)
      {
        ccNumber = ccData.substring(0, ccData.indexOf(DELIM));
        keyIndex = ccData.substring(ccData.lastIndexOf(DELIM)+DELIM.length());
      }
      String temp;
    
      // With no delimiter or a blank key index, decryption falls back to CreditCardCrypt.
      // Otherwise PCICryptWrapper decrypts using the key index.
      if(keyIndex==null || (keyIndex!=null && keyIndex.trim().equals("")))
      {
        temp = CreditCardCrypt.decryptText(ccNumber);
      }
      else
      {
        temp = PCICryptWrapper.getInstance().decryptText(ccNumber, keyIndex);
      }
      return temp;
    }
    else throw new IllegalArgumentException("Incorrect Number of parameters passed.");
  }
}
