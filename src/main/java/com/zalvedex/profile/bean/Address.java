/*
 * Holds a postal address with its type, the profile it belongs to, the addressee's name parts,
 * four address lines, city, postal code, country, subdivision and an effective date. Two nullable
 * Integer owner fields take either a member or a non-member profile id. Besides the plain
 * accessors, two derived getters read codes from the country and subdivision objects and return
 * null when those are unset.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.Date;

public class Address implements Serializable {

	private int addressId;
	private AddressType type;
	/**
	 * This is an Integer so it can be null. The class does not enforce that exactly one of the two
	 * profile ids is set.
	 */
	private Integer memberProfileId;
	private Integer nonMemberProfileId;
	private String title;
	private String firstName;
	private String middleName;
	private String lastName;
	/**
	 * Four free-form lines; any line that is not used stays null.
	 */
	private String address1;
	private String address2;
	private String address3;
	private String address4;
	private String city;
	private String postalCode;
	private Country country;
	private Subdivision subdivision;
	private Date effectiveDate;

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public AddressType getType() {
		return type;
	}

	public void setType(AddressType type) {
		this.type = type;
	}

	public Integer getMemberProfileId() {
		return memberProfileId;
	}

	public void setMemberProfileId(Integer memberProfileId) {
		this.memberProfileId = memberProfileId;
	}

	public Integer getNonMemberProfileId() {
		return nonMemberProfileId;
	}

	public void setNonMemberProfileId(Integer nonMemberProfileId) {
		this.nonMemberProfileId = nonMemberProfileId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(String middleName) {
		this.middleName = middleName;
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

	public String getAddress3() {
		return address3;
	}

	public void setAddress3(String address3) {
		this.address3 = address3;
	}

	public String getAddress4() {
		return address4;
	}

	public void setAddress4(String address4) {
		this.address4 = address4;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(String postalCode) {
		this.postalCode = postalCode;
	}

	public Country getCountry() {
		return country;
	}

	public void setCountry(Country country) {
		this.country = country;
	}

	public Subdivision getSubdivision() {
		return subdivision;
	}

	public void setSubdivision(Subdivision subdivision) {
		this.subdivision = subdivision;
	}

	public Date getEffectiveDate() {
		return effectiveDate;
	}

	public void setEffectiveDate(Date effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	/**
	 * Returns null when no country is set, instead of throwing. Otherwise it returns whatever
	 * Country.getCountryCode gives.
	 */
	public String getCountryCode() {
		return country == null ? null : country.getCountryCode();
	}

	/**
	 * Follows the same pattern for the subdivision: it gives null when no Subdivision is set,
	 * otherwise the subdivision's own code.
	 */
	public String getSubdivisionCode() {
		return subdivision == null ? null : subdivision.getSubdivisionCode();
	}
}
