/*
 * Plain data holder for one country's id, abbreviation and name, all null until set.
 */
package com.zalvedex.bean;

public class CountryBean extends BaseBean
{
    /**
     * The id is a String here, while ProfileBean keeps countryId as an int, so values need
     * converting between them.
     */
    private String countryId = null;
    private String countryAbbreviation = null;
    private String countryName = null;

    public CountryBean()
    {
    }

    public String getCountryId()
    {
        return countryId;
    }

    public void setCountryId(String inCountryId)
    {
        countryId = inCountryId;
    }

    public String getCountryAbbreviation()
    {
        return countryAbbreviation;
    }

    public void setCountryAbbreviation(String inCountryAbbreviation)
    {
        countryAbbreviation = inCountryAbbreviation;
    }

    public String getCountryName()
    {
        return countryName;
    }

    public void setCountryName(String inCountryName)
    {
        countryName = inCountryName;
    }
}
