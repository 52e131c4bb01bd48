/*
 * Holds one promotion entry: an entry id, a source id, an email, a creation date, a name, a postal
 * address, a phone and two sets, preferences and sweepsEntries. Every member is a plain getter or
 * setter.
 */
package com.zalvedex.specialpromotion.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;

public class SpecialPromotionsEntry implements Serializable {

	/**
	 * This id and sourceId are primitive ints, so they read 0 until set and can never be null.
	 */
	private int promotionEntryId;
	private int sourceId;
	private String email;
	/**
	 * Starts null; nothing in this class sets it from the clock.
	 */
	private Date createDate;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zip;
	/**
	 * A free-form String beside state and zip, stored without any format check.
	 */
	private String country;
	private String phone;
	/**
	 * A raw Set with no element type, so nothing checks what the set holds, and callers must cast
	 * each element they read.
	 */
	private Set preferences;
	/**
	 * The same raw type as preferences. The setter keeps the caller's set itself, so changes made
	 * later through either reference are seen by both.
	 */
	private Set sweepsEntries;

	public int getPromotionEntryId() {
		return promotionEntryId;
	}

	public void setPromotionEntryId(int promotionEntryId) {
		this.promotionEntryId = promotionEntryId;
	}

	public int getSourceId() {
		return sourceId;
	}

	public void setSourceId(int sourceId) {
		this.sourceId = sourceId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getAddress1() {
		return address1;
	}

	public void setAddress1(String address1) {
		this.address1 = address1;
	}

	public String getAddress2() {
		return address2;
	}

	public void setAddress2(String address2) {
		this.address2 = address2;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public Set getPreferences() {
		return preferences;
	}

	public void setPreferences(Set preferences) {
		this.preferences = preferences;
	}

	public Set getSweepsEntries() {
		return sweepsEntries;
	}

	public void setSweepsEntries(Set sweepsEntries) {
		this.sweepsEntries = sweepsEntries;
	}
}
