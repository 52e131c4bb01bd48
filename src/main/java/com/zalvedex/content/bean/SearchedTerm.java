/*
 * Holds one searched-term record as a mutable bean: an id, the category it belongs to, the term
 * text and a count. Each field is reached through a getter and setter pair, and none of them
 * checks its input.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * A term searched for in a category, with the number of searches.
 */
public class SearchedTerm implements Serializable {

	private int searchedTermId;

	private int categoryId;

	private String term;

	/**
	 * Count of searches for this term. It is an int, so it reads 0 until set, and only
	 * setOccurences changes it.
	 */
	private int occurences;

	public int getSearchedTermId() {
		return searchedTermId;
	}

	public void setSearchedTermId(int searchedTermId) {
		this.searchedTermId = searchedTermId;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}

	public int getOccurences() {
		return occurences;
	}

	public void setOccurences(int occurences) {
		this.occurences = occurences;
	}
}
