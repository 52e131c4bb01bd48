/*
 * Holds one news sitemap entry as three settable properties with no checks, so location,
 * publication date and keywords stay null until set and accept any value given.
 */
package com.zalvedex.util.sitemap.bean;

import java.util.Date;

/**
 * One url entry of a news sitemap: location, publication date and keywords.
 */
public class NewsSitemapElement
{
	private String location;
	/**
	 * The Date is stored and returned as the same object, so changing it after the set also
	 * changes this entry.
	 */
	private Date publicationDate;
	private String keywords;

	public String getLocation()
	{
		return location;
	}

	public void setLocation(String location)
	{
		this.location = location;
	}

	public Date getPublicationDate()
	{
		return publicationDate;
	}

	public void setPublicationDate(Date publicationDate)
	{
		this.publicationDate = publicationDate;
	}

	public String getKeywords()
	{
		return keywords;
	}

	public void setKeywords(String keywords)
	{
		this.keywords = keywords;
	}
}
