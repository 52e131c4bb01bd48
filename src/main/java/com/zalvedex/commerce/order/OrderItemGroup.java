/*
 * Groups order items that share a shipping profile and shipping method, and keeps each item's
 * orderId and groupId equal to its own. setOrderId and setGroupId copy the new value into every
 * item, and addOrderItem stamps both ids onto a newly added item. Both setOrderItems forms re-run
 * the two setters with the current values, so a replaced list is brought into line. Order calls
 * setOrderId here in turn, so an order id reaches every item.
 */
package com.zalvedex.commerce.order;

import java.util.ArrayList;

/**
 * This class represents a group of order items that will be shipped to the same address via the same ship method
 */
public class OrderItemGroup {

	public Integer orderId;
	public Integer groupId;
	public int shipStatus;
	public Profile shippingProfile;
	public int shippingMethodId;
	/**
	 * Raw list whose elements must be OrderItem, since each is cast when ids are pushed or an
	 * array is built; null until items are added or set.
	 */
	public ArrayList orderItems;

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer inOrderId) {
		orderId = inOrderId;
		// Cascades even a null id; the items are changed in place.
		if (orderItems != null) {
			for (int i = 0; i < orderItems.size(); i++) {
				OrderItem orderItem = (OrderItem) orderItems.get(i);
				orderItem.setOrderId(orderId);
			}
		}
	}

	public void setOrderId(int inOrderId) {
		setOrderId(new Integer(inOrderId));
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer inGroupId) {
		groupId = inGroupId;
		if (orderItems != null) {
			for (int i = 0; i < orderItems.size(); i++) {
				OrderItem orderItem = (OrderItem) orderItems.get(i);
				orderItem.setGroupId(groupId);
			}
		}
	}

	public void setGroupId(int inGroupId) {
		setGroupId(new Integer(inGroupId));
	}

	public int getShipStatus() {
		return shipStatus;
	}

	public void setShipStatus(int inShipStatus) {
		this.shipStatus = inShipStatus;
	}

	public int getShippingMethodId() {
		return shippingMethodId;
	}

	public void setShippingMethodId(int inShippingMethodId) {
		this.shippingMethodId = inShippingMethodId;
	}

	public Profile getShippingProfile() {
		return shippingProfile;
	}

	public void setShippingProfile(Profile inShippingProfile) {
		shippingProfile = inShippingProfile;
	}


	public void addOrderItem(OrderItem orderItem) {
		if (orderItems == null) {
			orderItems = new ArrayList();
		}
		// If the group's ids are not yet set the item gets nulls, which are corrected later when
		// setOrderId or setGroupId runs.
		orderItem.setOrderId(getOrderId());
		orderItem.setGroupId(getGroupId());
		orderItems.add(orderItem);
	}

	/**
	 * Returns a new array of the same item references, or null when no list exists.
	 */
	public OrderItem[] getOrderItems() {
		if (orderItems != null) {
			OrderItem[] temp = new OrderItem[orderItems.size()];
			for (int i = 0; i < orderItems.size(); i++) {
				temp[i] = (OrderItem) orderItems.get(i);
			}
			return temp;
		} else {
			return null;
		}
	}

	/**
	 * Live list; items added through it are not stamped with ids.
	 */
	public ArrayList getOrderItemArrayList() {
		return orderItems;
	}

	public void setOrderItems(ArrayList inOrderItems) {
		orderItems = inOrderItems;
		// The given list is kept as is; this call and the next stamp the current ids into every
		// element.
		this.setOrderId(getOrderId());
		this.setGroupId(getGroupId());
	}

	public void setOrderItems(OrderItem[] inOrderItems) {
		ArrayList temp = null;
		if (inOrderItems != null) {
			temp = new ArrayList(inOrderItems.length);
			for (int i = 0; i < inOrderItems.length; i++) {
				temp.add(inOrderItems[i]);
			}
		}
		orderItems = temp;
		this.setOrderId(getOrderId());
		this.setGroupId(getGroupId());
	}

}
