/*
 * Each name is keyed by the nested Key of subdivision code and language id, whose equals and
 * hashCode let it serve as a key in a hash map or set.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

/**
 * The name of a subdivision in one language.
 */
public class SubdivisionLanguage implements Serializable {

	/**
	 * Not initialised, so getKey returns null until setKey is called.
	 */
	private SubdivisionLanguage.Key key;
	private String name;

	public SubdivisionLanguage.Key getKey() {
		return key;
	}

	public void setKey(SubdivisionLanguage.Key key) {
		this.key = key;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public static class Key implements Serializable {

		private String subdivisionCode;
		private int languageId;

		public String getSubdivisionCode() {
			return subdivisionCode;
		}

		public void setSubdivisionCode(String subdivisionCode) {
			this.subdivisionCode = subdivisionCode;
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
			return k.languageId == languageId && (subdivisionCode == null ? k.subdivisionCode == null : subdivisionCode.equals(k.subdivisionCode));
		}

		public int hashCode() {
			// Sums the language id and the code's hash, with a null code counting as 0, so equal
			// keys always give equal results. For example, language 3 with a null code hashes to
			// 3.
			return languageId + (subdivisionCode == null ? 0 : subdivisionCode.hashCode());
		}
	}
}
