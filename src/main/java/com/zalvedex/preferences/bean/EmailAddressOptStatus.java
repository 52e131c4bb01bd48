/*
 * Pairs a composite key with an opt status and defines no equals or hashCode of its own, so two
 * instances match only when they are the same object, while the key class compares by id.
 */
package com.zalvedex.preferences.bean;

import java.io.Serializable;

public class EmailAddressOptStatus implements Serializable {

	private EmailAddressOptStatusCompositeId emailAddressOptStatusCompositeId;
	private OptStatus optStatus;

	public OptStatus getOptStatus() {
		return optStatus;
	}

	public void setOptStatus(OptStatus optStatus) {
		this.optStatus = optStatus;
	}

	/**
	 * @return the emailAddressOptStatusCompositeId
	 */
	public EmailAddressOptStatusCompositeId getEmailAddressOptStatusCompositeId() {
		return emailAddressOptStatusCompositeId;
	}

	/**
	 * @param emailAddressOptStatusCompositeId the emailAddressOptStatusCompositeId to set
	 */
	public void setEmailAddressOptStatusCompositeId(EmailAddressOptStatusCompositeId emailAddressOptStatusCompositeId) {
		this.emailAddressOptStatusCompositeId = emailAddressOptStatusCompositeId;
	}

}
