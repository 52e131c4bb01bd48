/*
 * The outer class holds only the nested Key, whose equals compares userId with userId and
 * emailAddress with emailAddress, where null matches only null.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

/**
 * An e-mail address of a site user, keyed by the user and the address.
 */
public class UserEmail implements Serializable {

	private UserEmail.Key key;

	public UserEmail.Key getKey() {
		return key;
	}

	public void setKey(UserEmail.Key key) {
		this.key = key;
	}

	public static class Key implements Serializable {

		private String userId;
		private String emailAddress;

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getEmailAddress() {
			return emailAddress;
		}

		public void setEmailAddress(String emailAddress) {
			this.emailAddress = emailAddress;
		}

		public boolean equals(Object o) {
			if (!(o instanceof Key)) return false;
			Key k = (Key) o;
			return (userId == null ? k.userId == null : userId.equals(k.userId))
				&& (emailAddress == null ? k.emailAddress == null : emailAddress.equals(k.emailAddress));
		}

		public int hashCode() {
			// Adds the two hashes, with null counting as 0. Swapping the userId and emailAddress
			// values gives the same hash, but equals still tells the two keys apart.
			return (userId == null ? 0 : userId.hashCode()) + (emailAddress == null ? 0 : emailAddress.hashCode());
		}
	}
}
