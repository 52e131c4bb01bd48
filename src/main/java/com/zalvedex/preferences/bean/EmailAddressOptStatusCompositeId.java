/*
 * Forms a two-part key from a transaction object and a UserPreference, and compares, hashes and
 * prints it by the ids those two objects expose rather than by the objects themselves. Two keys
 * built from different object copies that carry the same ids are therefore equal and hash alike.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class EmailAddressOptStatusCompositeId implements Serializable {
    private OptStatusTransaction optStatusTransaction;
    private UserPreference userPreference;

	/**
	 * @return the optStatusTransaction
	 */
	public OptStatusTransaction getOptStatusTransaction() {
		return optStatusTransaction;
	}

	/**
	 * @param optStatusTransaction the optStatusTransaction to set
	 */
	public void setOptStatusTransaction(OptStatusTransaction optStatusTransaction) {
		this.optStatusTransaction = optStatusTransaction;
	}

	/**
	 * @return the userPreference
	 */
	public UserPreference getUserPreference() {
		return userPreference;
	}

	/**
	 * @param userPreference the userPreference to set
	 */
	public void setUserPreference(UserPreference userPreference) {
		this.userPreference = userPreference;
	}


	/**
	 * Both parts must be set before this, equals or hashCode runs, because each reads an id
	 * through them without a null check.
	 */
	public String toString() {
		return new ToStringBuilder(this)
				.append("optStatusTransactionId", getOptStatusTransaction().getOptStatusTransactionId())
				.append("userPreferenceId", getUserPreference().getUserPreferenceId()).toString();
	}

	public boolean equals(Object other) {
		if (!(other instanceof EmailAddressOptStatusCompositeId)) {
			return false;
		}

		EmailAddressOptStatusCompositeId castOther = (EmailAddressOptStatusCompositeId) other;
		return new EqualsBuilder().append(this.getOptStatusTransaction().getOptStatusTransactionId(), castOther.getOptStatusTransaction().getOptStatusTransactionId())
								  .append(this.getUserPreference().getUserPreferenceId(), castOther.getUserPreference().getUserPreferenceId()).isEquals();
	}

	/**
	 * Uses the same two ids in the same order as equals, so equal keys give equal hash codes.
	 */
	public int hashCode() {
		return new HashCodeBuilder().append(getOptStatusTransaction().getOptStatusTransactionId()).append(getUserPreference().getUserPreferenceId()).toHashCode();
	}

}
