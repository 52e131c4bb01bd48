/*
 * Pairs an int member id with a Member object and two strings, topsAccountNumber and
 * topsCountryCode. The id and the Member reference are set separately, and nothing checks that
 * they match.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class MemberInfo implements Serializable {

	private int memberId;
	private Member member;
	private String topsAccountNumber;
	private String topsCountryCode;

	public int getMemberId() {
		return memberId;
	}

	public void setMemberId(int memberId) {
		this.memberId = memberId;
	}

	public Member getMember() {
		return member;
	}

	public void setMember(Member member) {
		this.member = member;
	}

	public String getTopsAccountNumber() {
		return topsAccountNumber;
	}

	public void setTopsAccountNumber(String topsAccountNumber) {
		this.topsAccountNumber = topsAccountNumber;
	}

	public String getTopsCountryCode() {
		return topsCountryCode;
	}

	public void setTopsCountryCode(String topsCountryCode) {
		this.topsCountryCode = topsCountryCode;
	}
}
