package com.zalvedex.commerce.order.na_int.processor.bean;

/**
 * The card of an e-store order as the Canadian e-store database holds it: the number (digits
 * only) and the expiry month and year as text.
 */
public class EstoreOrderCC
{
	private String ccNumber;
	/**
	 * Month and year are text, so any leading zero ("05") or a two- or four-digit year is kept
	 * exactly as set.
	 */
	private String expireMonth;
	private String expireYear;

	public String getCcNumber()
	{
		return ccNumber;
	}

	public void setCcNumber(String ccNumber)
	{
		this.ccNumber = ccNumber;
	}

	public String getExpireMonth()
	{
		return expireMonth;
	}

	public void setExpireMonth(String expireMonth)
	{
		this.expireMonth = expireMonth;
	}

	public String getExpireYear()
	{
		return expireYear;
	}

	public void setExpireYear(String expireYear)
	{
		this.expireYear = expireYear;
	}
}
