/*
 * Holds one ad keyword and its int id as a serializable bean; the id reads 0 until set.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * An ad keyword uploaded for a content item.
 */
public class AdKeyword implements Serializable {

	private int adKeywordId;

	private String keyword;

	public int getAdKeywordId() {
		return adKeywordId;
	}

	public void setAdKeywordId(int adKeywordId) {
		this.adKeywordId = adKeywordId;
	}

	public String getKeyword() {
		return keyword;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
}
