package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * Serializable bean holding one word and its replacement text, keyed by badWordId; it has no
 * equals or hashCode, so instances compare by identity.
 */
public class BadWord implements Serializable {

	private int badWordId;

	private String word;

	private String replacement;


	public int getBadWordId() {
		return badWordId;
	}


	public void setBadWordId(int badWordId) {
		this.badWordId = badWordId;
	}


	/**
	 * @return the replacement
	 */
	public String getReplacement() {
		return replacement;
	}


	/**
	 * @param replacement
	 *            the replacement to set
	 */
	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}


	/**
	 * @return the word
	 */
	public String getWord() {
		return word;
	}


	/**
	 * @param word
	 *            the word to set
	 */
	public void setWord(String word) {
		this.word = word;
	}

}
