package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Subdivision bean
 */
public class Subdivision implements Serializable{

    /**
     * The resource bundle maps language codes to numeric language ids as strings.
     */
    private static final String COUNTRY_MAP = "com.zalvedex.profile.LanguageMap";
	/**
	 * Transient, so it is null after deserialisation and getLocalizedName(String) then loads it
	 * again. It is loaded on every construction and throws MissingResourceException
	 * if the bundle is absent.
	 */
	private transient ResourceBundle languageCodeMap = ResourceBundle.getBundle(COUNTRY_MAP);
    private String subdivisionCode;
    private String countryCode;
    private String i3cSubdivisionCode;
    private String name1;
    private String name2;
    private String name3;
    private String regionalDivision;
    private String subdivisionCategory;
    private Set localizedNames;

    /**
     * Default constructor
     */
    public Subdivision() {

    }

    /**
     * Get subdivision code
     * @return subdivision code
     */
    public String getSubdivisionCode() {
		return subdivisionCode;
	}

    /**
     * Set subdivision code
     * @param subdivisionCode subdivision code
     */
    public void setSubdivisionCode(String subdivisionCode) {
		this.subdivisionCode = subdivisionCode;
	}

    /**
     * Get country code
     * @return country code
     */
    public String getCountryCode() {
		return countryCode;
	}

    /**
     * Set country code
     * @param countryCode country code
     */
    public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

    /**
     * Get three of internationals code
     * @return three of internationals code
     */
    public String getI3cSubdivisionCode() {
		return i3cSubdivisionCode;
	}

    /**
     * Set three of internationals code
     * @param subdivisionCode three of internationals code
     */
    public void setI3cSubdivisionCode(String subdivisionCode) {
		i3cSubdivisionCode = subdivisionCode;
	}

    /**
     * Get Name1
     * @return Name1
     */
    public String getName1() {
		return name1;
	}

    /**
     * Set name1
     * @param name1 name1
     */
    public void setName1(String name1) {
		this.name1 = name1;
	}

    /**
     * Get name2
     * @return name2
     */
    public String getName2() {
		return name2;
	}

    /**
     * Set name2
     * @param name2 name2
     */
    public void setName2(String name2) {
		this.name2 = name2;
	}

    /**
     * Get name3
     * @return name3
     */
    public String getName3() {
		return name3;
	}

    /**
     * Set name3
     * @param name3 name3
     */
    public void setName3(String name3) {
		this.name3 = name3;
	}

    /**
     * Get regional division
     * @return regional division
     */
    public String getRegionalDivision() {
		return regionalDivision;
	}

    /**
     * Set regional division
     * @param regionalDivision Regional division
     */
    public void setRegionalDivision(String regionalDivision) {
		this.regionalDivision = regionalDivision;
	}

    /**
     * Get subdivision category
     * @return subdivision cagegory
     */
    public String getSubdivisionCategory() {
		return subdivisionCategory;
	}

    /**
     * Set subdivision category
     * @param subdivisionCategory subdivision cagegory
     */
    public void setSubdivisionCategory(String subdivisionCategory) {
		this.subdivisionCategory = subdivisionCategory;
	}

	public Set getLocalizedNames() {
		return localizedNames;
	}

	public void setLocalizedNames(Set localizedNames) {
		this.localizedNames = localizedNames;
	}

	public String getLocalizedName(String languageCode)
	{
		// An unknown code throws MissingResourceException, and a non-numeric mapped value throws
		// NumberFormatException from the parse below.
		if (languageCodeMap == null) {
			languageCodeMap = ResourceBundle.getBundle(COUNTRY_MAP);
		}
		String languageId = languageCodeMap.getString(languageCode);
		return getLocalizedName(Integer.parseInt(languageId));
	}

	/**
	 * Returns the first localized name whose language id matches, otherwise name1. Throws
	 * NullPointerException if localizedNames was never set.
	 */
	public String getLocalizedName(int languageId)
	{
		Iterator names = localizedNames.iterator();
		while(names.hasNext())
		{
			SubdivisionLanguage localName = (SubdivisionLanguage) names.next();
			if(localName.getKey().getLanguageId() == languageId)
			{
				return localName.getName();
			}
		}

		// Falls back to name1 even when the set is empty, so callers always get the default name.
		return name1;
	}
}
