package com.zalvedex.commerce.order.service.stubs;

import java.io.Serializable;

/**
 * A billing or shipping profile of an OrderGateway order.
 */
public class Profile implements Serializable
{
	private Integer profileId;
	private String prefix;
	private String firstName;
	private String middleName;
	private String lastName;
	private String suffix;
	private String address1;
	private String address2;
	private String address3;
	private String address4;
	private String city;
	private String state;
	private String postalCode;
	private String phone;
	private String phoneExt;
	private String faxNumber;
	private String province;
	private String email;
	private String emailOptOut;
	private String country;
	private Integer countryId;
	private String gender;
	private java.util.Calendar birthDay;
	private String accountNumber;
	private Boolean isBillProfile;
	private Boolean isShipProfile;
	private String DPSProfileId;
	private java.util.Calendar createDate;

	public Profile()
	{
	}

	public Integer getProfileId()
	{
		return profileId;
	}

	public void setProfileId(Integer profileId)
	{
		this.profileId = profileId;
	}

	public String getPrefix()
	{
		return prefix;
	}

	public void setPrefix(String prefix)
	{
		this.prefix = prefix;
	}

	public String getFirstName()
	{
		return firstName;
	}

	public void setFirstName(String firstName)
	{
		this.firstName = firstName;
	}

	public String getMiddleName()
	{
		return middleName;
	}

	public void setMiddleName(String middleName)
	{
		this.middleName = middleName;
	}

	public String getLastName()
	{
		return lastName;
	}

	public void setLastName(String lastName)
	{
		this.lastName = lastName;
	}

	public String getSuffix()
	{
		return suffix;
	}

	public void setSuffix(String suffix)
	{
		this.suffix = suffix;
	}

	public String getAddress1()
	{
		return address1;
	}

	public void setAddress1(String address1)
	{
		this.address1 = address1;
	}

	public String getAddress2()
	{
		return address2;
	}

	public void setAddress2(String address2)
	{
		this.address2 = address2;
	}

	public String getAddress3()
	{
		return address3;
	}

	public void setAddress3(String address3)
	{
		this.address3 = address3;
	}

	public String getAddress4()
	{
		return address4;
	}

	public void setAddress4(String address4)
	{
		this.address4 = address4;
	}

	public String getCity()
	{
		return city;
	}

	public void setCity(String city)
	{
		this.city = city;
	}

	public String getState()
	{
		return state;
	}

	public void setState(String state)
	{
		this.state = state;
	}

	public String getPostalCode()
	{
		return postalCode;
	}

	public void setPostalCode(String postalCode)
	{
		this.postalCode = postalCode;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getPhoneExt()
	{
		return phoneExt;
	}

	public void setPhoneExt(String phoneExt)
	{
		this.phoneExt = phoneExt;
	}

	public String getFaxNumber()
	{
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber)
	{
		this.faxNumber = faxNumber;
	}

	public String getProvince()
	{
		return province;
	}

	public void setProvince(String province)
	{
		this.province = province;
	}

	public String getEmail()
	{
		return email;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public String getEmailOptOut()
	{
		return emailOptOut;
	}

	public void setEmailOptOut(String emailOptOut)
	{
		this.emailOptOut = emailOptOut;
	}

	public String getCountry()
	{
		return country;
	}

	public void setCountry(String country)
	{
		this.country = country;
	}

	public Integer getCountryId()
	{
		return countryId;
	}

	public void setCountryId(Integer countryId)
	{
		this.countryId = countryId;
	}

	public String getGender()
	{
		return gender;
	}

	public void setGender(String gender)
	{
		this.gender = gender;
	}

	public java.util.Calendar getBirthDay()
	{
		return birthDay;
	}

	public void setBirthDay(java.util.Calendar birthDay)
	{
		this.birthDay = birthDay;
	}

	public String getAccountNumber()
	{
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber)
	{
		this.accountNumber = accountNumber;
	}

	public Boolean getIsBillProfile()
	{
		return isBillProfile;
	}

	public void setIsBillProfile(Boolean isBillProfile)
	{
		this.isBillProfile = isBillProfile;
	}

	public Boolean getIsShipProfile()
	{
		return isShipProfile;
	}

	public void setIsShipProfile(Boolean isShipProfile)
	{
		this.isShipProfile = isShipProfile;
	}

	public String getDPSProfileId()
	{
		return DPSProfileId;
	}

	public void setDPSProfileId(String DPSProfileId)
	{
		this.DPSProfileId = DPSProfileId;
	}

	public java.util.Calendar getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(java.util.Calendar createDate)
	{
		this.createDate = createDate;
	}
}
