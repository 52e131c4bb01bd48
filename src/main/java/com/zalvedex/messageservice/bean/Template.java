/*
 * Describes a stored email template: subject, encoding, sender and reply-to addresses, a
 * description, and the language and country codes behind its locale. getLocale rebuilds the Locale
 * from the two codes on every call. The locale field therefore only mirrors the codes, and a value
 * passed to setLocale is replaced on the next read.
 */
package com.zalvedex.messageservice.bean;

import com.zalvedex.bean.BaseBean;

import java.util.Locale;

public class Template extends BaseBean {

	private String subject = null;

	private String encoding;

	private String fromAddress = null;

	private String replyToAddress = null;

	private String description = null;

	private String languageCode = null;

	private String countryCode = null;

	private Locale locale = null;

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}
	/**
	 * @return Returns the encoding.
	 */
	public String getEncoding() {
		return encoding;
	}
	/**
	 * @param encoding
	 *         The encoding to set.
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}
	public void setFromAddress(String fromAddress) {
		this.fromAddress = fromAddress;
	}

	public String getFromAddress() {
		return fromAddress;
	}

	public void setReplyToAddress(String replyToAddress) {
		this.replyToAddress = replyToAddress;
	}

	public String getReplyToAddress() {
		return replyToAddress;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @param description
	 *         The description to set.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getCountryCode() {
		return countryCode;
	}

	/**
	 * @param countryCode
	 *         The countryCode to set.
	 */
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	/**
	 * @param languageCode
	 *         The languageCode to set.
	 */
	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public Locale getLocale() {
		// With no language code the template falls back to en and US, and writes both into the
		// fields. This overwrites any country code already set, so fr is not kept when the
		// language is missing.
		if (getLanguageCode() == null) {
			setLanguageCode("en");
			setCountryCode("US");
		}
		// A null country becomes an empty string, so language de with no country gives a Locale
		// that has a language only.
		Locale loc = new Locale(getLanguageCode(), (getCountryCode() == null) ? "" : getCountryCode());
		setLocale(loc);
		return locale;
	}

	/**
	 * @param locale
	 *         The locale to set.
	 */
	public void setLocale(Locale locale) {
		this.locale = locale;
	}

}
