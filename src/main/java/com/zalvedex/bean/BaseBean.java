package com.zalvedex.bean;

import java.io.Serializable;

/**
 * Common super class of the value beans: each has an int id.
 */
public class BaseBean implements Serializable
{
	/**
	 * A primitive int, so an id that was never set reads as 0, not null.
	 */
	private int id;

	public int getId()
	{
		return id;
	}

	public void setId(int id)
	{
		this.id = id;
	}
}
