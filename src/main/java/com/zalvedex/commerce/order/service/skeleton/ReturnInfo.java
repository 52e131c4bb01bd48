/*
 * Holds a return's order id and reason code as a serializable bean; orderId is null when unset,
 * while the int reasonCode reads 0.
 */
package com.zalvedex.commerce.order.service.skeleton;

import java.io.Serializable;

/**
 * The return data of an OrderGateway order.
 */
public class ReturnInfo implements Serializable
{
	private Integer orderId;
	private int reasonCode;

	public ReturnInfo()
	{
	}

	public Integer getOrderId()
	{
		return orderId;
	}

	public void setOrderId(Integer orderId)
	{
		this.orderId = orderId;
	}

	public int getReasonCode()
	{
		return reasonCode;
	}

	public void setReasonCode(int reasonCode)
	{
		this.reasonCode = reasonCode;
	}
}
