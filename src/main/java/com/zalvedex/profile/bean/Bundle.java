/*
 * Describes a bundle by id and name, with a Double price that stays null when no price is set.
 */
package com.zalvedex.profile.bean;

import java.io.Serializable;

public class Bundle implements Serializable {

	private int bundleId;
	private String name;
	private Double price;

	public int getBundleId() {
		return bundleId;
	}

	public void setBundleId(int bundleId) {
		this.bundleId = bundleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}
}
