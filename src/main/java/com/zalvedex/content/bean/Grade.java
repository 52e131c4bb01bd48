/*
 * Holds one averaged rating of a content item on one characteristic as a serializable bean, with
 * the characteristic's id, name and group id copied in.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * The average rating of a content item on one ranking characteristic.
 */
public class Grade implements Serializable {

	private int contentId;

	private int characteristicId;

	/**
	 * Carries the name beside characteristicId; nothing here keeps the two consistent.
	 */
	private String characteristicName;

	private int characteristicGroupId;

	/**
	 * A float, so an average such as 3.5 is stored exactly, but 10/3 is stored as about 3.3333333.
	 */
	private float value;

	public int getContentId() {
		return contentId;
	}

	public void setContentId(int contentId) {
		this.contentId = contentId;
	}

	public int getCharacteristicId() {
		return characteristicId;
	}

	public void setCharacteristicId(int characteristicId) {
		this.characteristicId = characteristicId;
	}

	public String getCharacteristicName() {
		return characteristicName;
	}

	public void setCharacteristicName(String characteristicName) {
		this.characteristicName = characteristicName;
	}

	public int getCharacteristicGroupId() {
		return characteristicGroupId;
	}

	public void setCharacteristicGroupId(int characteristicGroupId) {
		this.characteristicGroupId = characteristicGroupId;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}
}
