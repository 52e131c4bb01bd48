/*
 * Records one opt history entry: an int id plus links to the transaction that caused it, the user
 * preference concerned and the resulting opt status. The three references are stored as given and
 * stay null until set.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

public class EmailAddressOptHistory implements Serializable {

	/**
	 * The id is an int, so an entry whose id was never set reads 0 rather than null.
	 */
	private int emailAddressOptHistoryId;
	private OptStatusTransaction optStatusTransaction;
	private UserPreference userPreference;
	private OptStatus optStatus;

	public int getEmailAddressOptHistoryId() {
		return emailAddressOptHistoryId;
	}

	public void setEmailAddressOptHistoryId(int emailAddressOptHistoryId) {
		this.emailAddressOptHistoryId = emailAddressOptHistoryId;
	}

	public OptStatusTransaction getOptStatusTransaction() {
		return optStatusTransaction;
	}

	public void setOptStatusTransaction(OptStatusTransaction optStatusTransaction) {
		this.optStatusTransaction = optStatusTransaction;
	}

	public UserPreference getUserPreference() {
		return userPreference;
	}

	public void setUserPreference(UserPreference userPreference) {
		this.userPreference = userPreference;
	}

	public OptStatus getOptStatus() {
		return optStatus;
	}

	public void setOptStatus(OptStatus optStatus) {
		this.optStatus = optStatus;
	}
}
