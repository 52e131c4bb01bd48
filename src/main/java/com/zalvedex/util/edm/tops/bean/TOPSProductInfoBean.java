/*
 * Holds data only, through getters and setters; no totals are computed here from price, quantity
 * or shipping.
 */
package com.zalvedex.util.edm.tops.bean;

/**
 * One order line of a TOPS or CA paid extract: product, quantity, submitted price and shipping.
 */
public class TOPSProductInfoBean
{
	private String productCode;
	private int quantity;
	/**
	 * Price and shipping are doubles, so amounts such as 0.1 are held as binary approximations,
	 * and a sum of many of them can differ slightly from the exact decimal total.
	 */
	private double submittedPrice;
	private double submittedShipping;

	public String getProductCode()
	{
		return productCode;
	}

	public void setProductCode(String productCode)
	{
		this.productCode = productCode;
	}

	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	public double getSubmittedPrice()
	{
		return submittedPrice;
	}

	public void setSubmittedPrice(double submittedPrice)
	{
		this.submittedPrice = submittedPrice;
	}

	public double getSubmittedShipping()
	{
		return submittedShipping;
	}

	public void setSubmittedShipping(double submittedShipping)
	{
		this.submittedShipping = submittedShipping;
	}
}
