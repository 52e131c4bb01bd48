/*
 * Holds a payment card's details in plain form, encrypted form or both, and yields the usable
 * number and expiry. A plain cardNumber always wins; otherwise keyIndex decides how the number is
 * decrypted, and the expiry getters follow the same test through decryptedExp.
 */
package com.zalvedex.commerce.order;

import com.zalvedex.CryptClient.PCICryptWrapper;
import com.zalvedex.util.CreditCardCrypt;

public class CreditCard
{

    public Integer creditCardId;

    public int creditCardTypeId;

    public String nameOnCard;

    public int expMonth;

    public int expYear;

    public String cardNumber;

    public String cardMask;
    
    public String securityCode;
    
    public String encCardNumber;
    
    public String encExpMonth;

    public String encExpYear;

    /**
     * Null by default; a non-null value routes decryption of the number and expiry through
     * PCICryptWrapper with this key.
     */
    public String keyIndex = null;
    
    public Integer getCreditCardId()
	{
		return creditCardId;
	}

	public void setCreditCardId(Integer inCreditCardId)
	{
		this.creditCardId = inCreditCardId;
	}

	/**
	 * Boxes the primitive, so creditCardId is never null after this call; the Integer overload can
	 * still set it to null.
	 */
	public void setCreditCardId(int inCreditCardId)
	{
		this.creditCardId = new Integer(inCreditCardId);
	}

	public int getCreditCardTypeId()
    {
        return creditCardTypeId;
    }

    public void setCreditCardTypeId(int inCreditCardTypeId)
    {
        this.creditCardTypeId = inCreditCardTypeId;
    }

    public String getNameOnCard()
    {
        return nameOnCard;
    }

    public void setNameOnCard(String inNameOnCard)
    {
        this.nameOnCard = inNameOnCard;
    }

    public int getExpMonth()
    {
        return expMonth;
    }

    public void setExpMonth(int inExpMonth)
    {
        this.expMonth = inExpMonth;
    }

    public int getExpYear()
    {
        return expYear;
    }

    public void setExpYear(int inExpYear)
    {
        this.expYear = inExpYear;
    }

    public String getCardNumber()
    {
        return cardNumber;
    }

    public void setCardNumber(String inCardNumber)
    {
        this.cardNumber = inCardNumber;
    }

    public String getCardMask()
    {
    	return cardMask;
    }
    
    public void setCardMask(String inCardMask)
    {
    	cardMask = inCardMask;
    }
    
    public String getSecurityCode()
	{
		return securityCode;
	}

	public void setSecurityCode(String inCode)
	{
		this.securityCode = inCode;
	}
	public String getEncCardNumber()
	{
		return this.encCardNumber;
	}
	public void setEncCardNumber(String inCardNumber)
	{
		this.encCardNumber = inCardNumber;
	}
	public String getEncExpMonth()
	{
		return this.encExpMonth;
	}
	public void setEncExpMonth(String expMonth)
	{
		this.encExpMonth = expMonth;
	}
	public String getEncExpYear()
	{
		return this.encExpYear;
	}
	public void setEncExpYear(String expYear)
	{
		this.encExpYear = expYear;
	}
	public String getKeyIndex() {
		return keyIndex;
	}

	public void setKeyIndex(String keyIndex) {
		this.keyIndex = keyIndex;
	}

	/**
	 * Returns the plain number if set; otherwise a keyIndex decrypts encCardNumber with that key
	 * through the PCICryptWrapper singleton, and without one CreditCardCrypt decrypts it without a
	 * key.
	 */
	public String getDecryptedCardNumber() {
		if (cardNumber != null)
			return cardNumber;
		return keyIndex != null ? PCICryptWrapper.getInstance().decryptText(encCardNumber, keyIndex) : CreditCardCrypt.decryptText(encCardNumber);
	}

	/**
	 * The expiry goes with the number: encrypted only beside an encrypted number with a key index,
	 * else the plain month and year.
	 */
	public int getDecryptedExpMonth() {
		return decryptedExp(encExpMonth, expMonth);
	}

	public int getDecryptedExpYear() {
		return decryptedExp(encExpYear, expYear);
	}

	/**
	 * Decrypts only when there is no plain number and a keyIndex is present; decrypted text "07"
	 * gives 7. A null result, or either condition failing, returns the plain field. Non-numeric
	 * text makes parseInt throw NumberFormatException.
	 */
	private int decryptedExp(String encExp, int exp) {
		String text = cardNumber == null && keyIndex != null ? PCICryptWrapper.getInstance().decryptText(encExp, keyIndex) : null;
		return text != null ? Integer.parseInt(text) : exp;
	}
}
