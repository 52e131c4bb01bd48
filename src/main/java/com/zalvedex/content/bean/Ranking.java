/*
 * Records one rating of a content item on one characteristic at one site, with its creation date,
 * as a serializable bean.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * One rating a reader gave a content item on one ranking characteristic.
 */
public class Ranking implements Serializable {

	private int rankingId;

	/**
	 * The rated item is held as a Content object, while site and characteristic are int ids that
	 * read 0 until set.
	 */
	private Content content;

	private int siteId;

	private int characteristicId;

	/**
	 * The setter keeps the caller's Date, so changing that Date afterwards changes this ranking's
	 * time.
	 */
	private Date creationDate;

	private float value;

	public int getRankingId() {
		return rankingId;
	}

	public void setRankingId(int rankingId) {
		this.rankingId = rankingId;
	}

	public Content getContent() {
		return content;
	}

	public void setContent(Content content) {
		this.content = content;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getCharacteristicId() {
		return characteristicId;
	}

	public void setCharacteristicId(int characteristicId) {
		this.characteristicId = characteristicId;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
