/*
 * Groups the items shipped together with their shipping profile, method and status as a
 * serializable JavaBean whose accessors store and return values as given.
 */
package com.zalvedex.commerce.order.service.stubs;

import java.io.Serializable;

/**
 * An item group of an OrderGateway order: its items and shipping profile.
 */
public class OrderItemGroup implements Serializable
{
	private Integer groupId;
	private Integer orderId;
	/**
	 * shipStatus and shippingMethodId are ints that read 0 until set, unlike the boxed groupId and
	 * orderId, which start null.
	 */
	private int shipStatus;
	private int shippingMethodId;
	/**
	 * Holds a stubs Profile; nothing here requires it to be flagged as a shipping profile.
	 */
	private Profile shippingProfile;
	/**
	 * The array reference is kept as given, so the caller and this group share it; null until set.
	 */
	private OrderItem[] orderItems;

	public OrderItemGroup()
	{
	}

	public Integer getGroupId()
	{
		return groupId;
	}

	public void setGroupId(Integer groupId)
	{
		this.groupId = groupId;
	}

	public Integer getOrderId()
	{
		return orderId;
	}

	public void setOrderId(Integer orderId)
	{
		this.orderId = orderId;
	}

	public int getShipStatus()
	{
		return shipStatus;
	}

	public void setShipStatus(int shipStatus)
	{
		this.shipStatus = shipStatus;
	}

	public int getShippingMethodId()
	{
		return shippingMethodId;
	}

	public void setShippingMethodId(int shippingMethodId)
	{
		this.shippingMethodId = shippingMethodId;
	}

	public Profile getShippingProfile()
	{
		return shippingProfile;
	}

	public void setShippingProfile(Profile shippingProfile)
	{
		this.shippingProfile = shippingProfile;
	}

	public OrderItem[] getOrderItems()
	{
		return orderItems;
	}

	public void setOrderItems(OrderItem[] orderItems)
	{
		this.orderItems = orderItems;
	}
}
