/*
 * Holds a rating characteristic's id and name as a serializable bean, plus groupId, the id of the
 * group it belongs to; both int fields read 0 until set.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * A characteristic content is rated on, in a characteristic group.
 */
public class RankingCharacteristic implements Serializable {

	private int id;

	private int groupId;

	private String name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
