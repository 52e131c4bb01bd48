/*
 * Counts orders in one instance: orderCount starts at 0 and incrementOrderCount adds one per call,
 * while the other fields hold the values that identify the line.
 */
package com.zalvedex.util.english20.pol.bean;

import java.util.Date;

/**
 * One line of the Polish summary file: the orders of one date, marketing key, product and source.
 */
public class OrderSummaryBean
{
	private Date orderDate;
	private String marketingKey;
	private String productCode;
	private String mediaCode;
	private String source;
	private String stan;
	/**
	 * Starts at 0 on a new instance, so a bean after one incrementOrderCount call reads 1;
	 * setOrderCount replaces the count outright.
	 */
	private int orderCount;

	public Date getOrderDate()
	{
		return orderDate;
	}

	public void setOrderDate(Date orderDate)
	{
		this.orderDate = orderDate;
	}

	public String getMarketingKey()
	{
		return marketingKey;
	}

	public void setMarketingKey(String marketingKey)
	{
		this.marketingKey = marketingKey;
	}

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public String getMediaCode()
	{
		return mediaCode;
	}

	public void setMediaCode(String mediaCode)
	{
		this.mediaCode = mediaCode;
	}

	public String getSource()
	{
		return source;
	}

	public void setSource(String source)
	{
		this.source = source;
	}

	public String getStan()
	{
		return stan;
	}

	public void setStan(String stan)
	{
		this.stan = stan;
	}

	public int getOrderCount()
	{
		return orderCount;
	}

	public void setOrderCount(int orderCount)
	{
		this.orderCount = orderCount;
	}

	public void incrementOrderCount()
	{
		// Not synchronized, so calls from two threads on the same bean can lose a count.
		orderCount++;
	}
}
