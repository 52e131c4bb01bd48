/*
 * Gathers a member's id, user name, email, first and last name, postal address and a list held
 * under bundleName. Every property is a plain getter and setter with no derived values.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class UserProfile implements Serializable {

	/**
	 * A primitive int, so it reads 0 until it is set.
	 */
	private int memberId;
	private String userName;
	private String emailAddress;
	private String firstName;
	private String lastName;
	private String address1;
	private String address2;
	private String city;
	private String state;
	private String zipCode;
	/**
	 * A raw ArrayList with no element type, so the compiler checks nothing that goes into it and
	 * readers must cast each element. The setter keeps the caller's list itself, so later changes
	 * to that list show through getBundleName.
	 */
	private ArrayList bundleName;

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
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

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public ArrayList getBundleName() {
		return bundleName;
	}

	public void setBundleName(ArrayList bundleName) {
		this.bundleName = bundleName;
	}
}
