package com.zalvedex.CryptClient;

/**
 * What PCICryptWrapper.encryptText hands back: the cipher text and the index of the key that made
 * it, and the encrypted card fields of one card.
 */
public class CreditCardInfo
{
	private String encText;
	/**
	 * Must go back to decryptText together with encText; the text cannot be decrypted without it.
	 */
	private String keyIndex;
	/**
	 * encryptText fills only encText and keyIndex; these card fields stay null unless a caller
	 * sets them.
	 */
	private String encCardNumber;
	private String encExpMonth;
	private String encExpYear;

	public String getEncText()
	{
		return encText;
	}

	public void setEncText(String encText)
	{
		this.encText = encText;
	}

	public String getKeyIndex()
	{
		return keyIndex;
	}

	public void setKeyIndex(String keyIndex)
	{
		this.keyIndex = keyIndex;
	}

	public String getEncCardNumber()
	{
		return encCardNumber;
	}

	public void setEncCardNumber(String encCardNumber)
	{
		this.encCardNumber = encCardNumber;
	}

	public String getEncExpMonth()
	{
		return encExpMonth;
	}

	public void setEncExpMonth(String encExpMonth)
	{
		this.encExpMonth = encExpMonth;
	}

	public String getEncExpYear()
	{
		return encExpYear;
	}

	public void setEncExpYear(String encExpYear)
	{
		this.encExpYear = encExpYear;
	}
}
