package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Set;

/**
 * Country.java represents an entity bean for a country.
 */

public class Country implements Serializable {

	private static final String COUNTRY_MAP = "com.zalvedex.profile.LanguageMap";
	/**
	 * Loaded when the object is built. Maps a language code to a numeric language id.
	 */
	private transient ResourceBundle languageCodeMap = ResourceBundle.getBundle(COUNTRY_MAP);

        private String countryCode;
        private String name;
        private String descriptiveInformation;
        private Set subdivisions;
        private Set localizedNames;

	/**
	 * @return the country code, or null if not set.
	 */
	public String getCountryCode() {
			return countryCode;
	}

	/**
	 * setting the countryCode value.
	 * @param countryCode - the country code
	 */
	public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
	}

	/**
	 * @return the name, or null if not set.
	 */
	public String getName() {
			return name;
	}

	/**
	 * setting the name value
	 * @param name - the default name
	 */
	public void setName(String name) {
			this.name = name;
	}

	/**
	 * @return the descriptive information, or null if not set.
	 */
	public String getDescriptiveInformation() {
			return descriptiveInformation;
	}

	/**
	 * setting the descriptiveInformation value
	 * @param descriptiveInformation - the descriptive information
	 */
	public void setDescriptiveInformation(String descriptiveInformation) {
			this.descriptiveInformation = descriptiveInformation;
	}

	/**
	 * @return Set of subdivisions, or null if not set.
	 */
	public Set getSubdivisions() {
			return subdivisions;
	}

	/**
	 * Sets the sub divisions for a country
	 * @param subdivisions
	 */
	public void setSubdivisions(Set subdivisions) {
			this.subdivisions = subdivisions;
	}

	/**
	 * Adds a subdivision to a country
	 * @param subdivision
	 */
	public void addSubdivision(Subdivision subdivision){
		// Creates the set on first use, so a subdivision can be added before any set is assigned.
		if (subdivisions == null){
			subdivisions = new HashSet();
		}
		subdivisions.add(subdivision);
	}

	/**
	 * Removes a subdivision for a country
	 * @param subdivision
	 */
	public void removeSubdivision(Subdivision subdivision){
		// Needs the set to be in place already; otherwise this throws NullPointerException.
		subdivisions.remove(subdivision);
	}

	/**
	 * Removes all the subdivisions for a country
	 */
	public void removeAllStates(){
		// Clears every subdivision, whatever its kind, in the shared set. Needs the set to be in
		// place, as with removeSubdivision.
		subdivisions.clear();
	}

	/**
	 * @return Set of localized names, or null if not set.
	 */
	public Set getLocalizedNames() {
		return localizedNames;
	}

	/**
	 * Setting the localized names of the country
	 * @param localizedNames - Set of CountryLanguage objects
	 */
	public void setLocalizedNames(Set localizedNames) {
			this.localizedNames = localizedNames;
	}

	/**
	 * Returns the localized name for given language code.
	 * @param languageCode
	 * @return - Returns the localized name for given language code. If localized name for given language code is not found then default name (i.e. 'name') is returned.
	 */
	public String getLocalizedName(String languageCode) {

		// Throws MissingResourceException when the code has no entry in the map. Throws
		// NumberFormatException when the entry is not an integer.
		String languageId = languageCodeMap.getString(languageCode);
		return getLocalizedName(Integer.parseInt(languageId));
	}

	/**
	 * Returns the localized name for given language id.
	 * @param languageId
	 * @return - Returns the localized name for given language id. If localized name for given language id is not found then default name (i.e. 'name') is returned.
	 */
	public String getLocalizedName(int languageId) {

		// localizedNames must be set, or this throws NullPointerException. An empty set goes
		// straight to the default name.
		Iterator iter = localizedNames.iterator();
		CountryLanguage localName;

		while(iter.hasNext()) {
			localName = (CountryLanguage) iter.next();
			// Returns the first entry that matches. If several entries share one language id,
			// which one wins depends on the set's iteration order.
			if(localName.getKey().getLanguageId() == languageId) {
			 	return localName.getName();
			}
		}
		return name;
	}
}
