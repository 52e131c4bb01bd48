/*
 * Contract for a preference form that collects a complete postal contact, adding surname, address,
 * region, postal code and phone text on top of the inherited first name, email address, preference
 * ids and source id.
 */
package com.zalvedex.preferences.business;

/**
 * User preference form that also captures full name, address and phone data.
 */
public interface FullAddressUserPreferenceForm extends NamableUserPreferenceForm
{
    public String getLastName();

    public void setLastName(String value);

    public String getAddress1();

    public void setAddress1(String value);

    public String getAddress2();

    public void setAddress2(String value);

    public String getCity();

    public void setCity(String value);

    public String getCountry();

    public void setCountry(String value);

    public String getSubdivision();

    public void setSubdivision(String value);

    public String getPostalCode();

    public void setPostalCode(String value);

    public String getPhoneNumber();

    public void setPhoneNumber(String value);

}
