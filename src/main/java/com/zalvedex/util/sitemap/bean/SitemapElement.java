/*
 * Holds one sitemap entry as four settable properties with no validation. Any of them may stay
 * null until set, including the boxed priority.
 */
package com.zalvedex.util.sitemap.bean;

import java.util.Date;

/**
 * One url entry of a sitemap: location, last modification, priority and change frequency.
 */
public class SitemapElement
{
	private String location;
	private Date lastModified;
	/**
	 * Boxed so it can stay null when no priority is set; nothing here limits its range.
	 */
	private Float priority;
	/**
	 * Kept as free text; no set of allowed frequencies is checked here.
	 */
	private String changeFrequence;

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public Date getLastModified()
	{
		return lastModified;
	}

	public void setLastModified(Date lastModified)
	{
		this.lastModified = lastModified;
	}

	public Float getPriority()
	{
		return priority;
	}

	public void setPriority(Float priority)
	{
		this.priority = priority;
	}

	public String getChangeFrequence()
	{
		return changeFrequence;
	}

	public void setChangeFrequence(String changeFrequence)
	{
		this.changeFrequence = changeFrequence;
	}
}
