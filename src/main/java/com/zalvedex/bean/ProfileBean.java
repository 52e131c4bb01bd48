/*
 * Mutable data holder for a person's profile: name parts, up to four address lines, city, state or
 * province, postal code, country, phone, email and an email opt-in flag. Every field starts unset,
 * null for strings and 0 for countryId. Each setter stores its argument with no checks or
 * conversion.
 */
package com.zalvedex.bean;

public class ProfileBean extends BaseBean
{
    /**
     * Name parts are stored separately; no combined display name is built here.
     */
    private String prefix = null;
    private String firstName = null;
    private String middleName = null;
    private String lastName = null;
    private String suffix = null;
    /**
     * Four independent street-address lines, each null until set.
     */
    private String address1 = null;
    private String address2 = null;
    private String address3 = null;
    private String address4 = null;
    /**
     * state and province are separate fields, and nothing here requires only one of them to be
     * filled.
     */
    private String city = null;
    private String state = null;
    private String postalCode = null;
    private String phone = null;
    private String province = null;
    private String email = null;
    /**
     * Opt-in is kept as free text rather than a boolean; this class accepts any string, including
     * null.
     */
    private String emailOptIn = null;
    /**
     * country and countryId are set independently; neither setter updates the other, so they can
     * disagree.
     */
    private String country = null;
    /**
     * 0 is the default when unset, so it cannot be told apart from an explicit 0.
     */
    private int countryId = 0;

    public ProfileBean()
    {
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String inPrefix)
    {
        prefix = inPrefix;
    }

    public String getFirstName()
    {
        return firstName;
    }

    public void setFirstName(String inFirstName)
    {
        firstName = inFirstName;
    }

    public String getMiddleName()
    {
        return middleName;
    }

    public void setMiddleName(String inMiddleName)
    {
        middleName = inMiddleName;
    }

    public String getLastName()
    {
        return lastName;
    }

    public void setLastName(String inLastName)
    {
        lastName = inLastName;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public void setSuffix(String inSuffix)
    {
        suffix = inSuffix;
    }

    public String getAddress1()
    {
        return address1;
    }

    public void setAddress1(String inAddress1)
    {
        address1 = inAddress1;
    }

    public String getAddress2()
    {
        return address2;
    }

    public void setAddress2(String inAddress2)
    {
        address2 = inAddress2;
    }

    public String getAddress3()
    {
        return address3;
    }

    public void setAddress3(String inAddress3)
    {
        address3 = inAddress3;
    }

    public String getAddress4()
    {
        return address4;
    }

    public void setAddress4(String inAddress4)
    {
        address4 = inAddress4;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String inCity)
    {
        city = inCity;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String inState)
    {
        state = inState;
    }

    public String getPostalCode()
    {
        return postalCode;
    }

    public void setPostalCode(String inPostalCode)
    {
        postalCode = inPostalCode;
    }

    public String getPhone()
    {
        return phone;
    }

    public void setPhone(String inPhone)
    {
        phone = inPhone;
    }

    public String getProvince()
    {
        return province;
    }

    public void setProvince(String inProvince)
    {
        province = inProvince;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String inEmail)
    {
        email = inEmail;
    }

    public String getEmailOptIn()
    {
        return emailOptIn;
    }

    public void setEmailOptIn(String inEmailOptIn)
    {
        emailOptIn = inEmailOptIn;
    }

    public String getCountry()
    {
        return country;
    }

    public void setCountry(String inCountry)
    {
        country = inCountry;
    }

    public int getCountryId()
    {
        return countryId;
    }

    /**
     * Stores the int as given; a String id from CountryBean would need parsing before it is passed
     * here.
     */
    public void setCountryId(int inCountryId)
    {
        countryId = inCountryId;
    }

}
