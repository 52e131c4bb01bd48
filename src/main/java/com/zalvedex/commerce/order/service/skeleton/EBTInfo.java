/*
 * Holds an order's bank account details as a serializable bean. Every field is an Integer or a
 * String, so any of them can be null, and the SOAP stub maps the class under the OrderGateway
 * namespace by its property names.
 */
package com.zalvedex.commerce.order.service.skeleton;

import java.io.Serializable;

/**
 * The EBT (bank account) details of an OrderGateway order.
 */
public class EBTInfo implements Serializable
{
	/**
	 * The JavaBeans rules keep a property name unchanged when its first two letters are capitals,
	 * so getEBTInfoId and setEBTInfoId form the property "EBTInfoId", and both must keep that
	 * spelling to stay one property.
	 */
	private Integer EBTInfoId;
	private String countryCode;
	private String bankAccountName;
	private String bankAccountNumber;
	private String bankName;
	private String bankLocation;
	private String bankCode;

	public EBTInfo()
	{
	}

	public Integer getEBTInfoId()
	{
		return EBTInfoId;
	}

	public void setEBTInfoId(Integer EBTInfoId)
	{
		this.EBTInfoId = EBTInfoId;
	}

	public String getCountryCode()
	{
		return countryCode;
	}

	public void setCountryCode(String countryCode)
	{
		this.countryCode = countryCode;
	}

	public String getBankAccountName()
	{
		return bankAccountName;
	}

	public void setBankAccountName(String bankAccountName)
	{
		this.bankAccountName = bankAccountName;
	}

	public String getBankAccountNumber()
	{
		return bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber)
	{
		this.bankAccountNumber = bankAccountNumber;
	}

	public String getBankName()
	{
		return bankName;
	}

	public void setBankName(String bankName)
	{
		this.bankName = bankName;
	}

	public String getBankLocation()
	{
		return bankLocation;
	}

	public void setBankLocation(String bankLocation)
	{
		this.bankLocation = bankLocation;
	}

	public String getBankCode()
	{
		return bankCode;
	}

	public void setBankCode(String bankCode)
	{
		this.bankCode = bankCode;
	}
}
