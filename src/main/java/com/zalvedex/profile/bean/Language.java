/*
 * Describes a language by an int id, a code string and a display name. No equality is defined, so
 * two instances with the same id stay distinct in sets and maps.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class Language implements Serializable {

	private int languageId;
	private String languageCode;
	private String name;

	public int getLanguageId() {
		return languageId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
