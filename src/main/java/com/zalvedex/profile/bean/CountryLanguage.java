/*
 * Each entry is identified by the nested Key, which pairs a country code with a language id and
 * compares by value, so it works in maps and sets. The outer bean adds only the name text.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

/**
 * The name of a country in one language.
 */
public class CountryLanguage implements Serializable {

	private CountryLanguage.Key key;
	private String name;

	public CountryLanguage.Key getKey() {
		return key;
	}

	public void setKey(CountryLanguage.Key key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static class Key implements Serializable {

		private String countryCode;
		private int languageId;

		public String getCountryCode() {
			return countryCode;
		}

		public void setCountryCode(String countryCode) {
			this.countryCode = countryCode;
		}

		public int getLanguageId() {
			return languageId;
		}

		public void setLanguageId(int languageId) {
			this.languageId = languageId;
		}

		public boolean equals(Object o) {
			if (!(o instanceof Key)) return false;
			Key k = (Key) o;
			// A null country code is handled without throwing: two keys that both have a null code
			// are equal when their language ids match.
			return k.languageId == languageId && (countryCode == null ? k.countryCode == null : countryCode.equals(k.countryCode));
		}

		public int hashCode() {
			// For example, language 3 with code "FR" gives 3 + 2252 = 2255. A null code adds 0, so
			// the hash is then just the language id.
			return languageId + (countryCode == null ? 0 : countryCode.hashCode());
		}
	}
}
