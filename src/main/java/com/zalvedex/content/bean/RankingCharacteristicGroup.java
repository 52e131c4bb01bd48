/*
 * Holds a characteristic group's int id and name as a serializable bean with plain accessors.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * A group of ranking characteristics rated together.
 */
public class RankingCharacteristicGroup implements Serializable {

	private int id;

	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
