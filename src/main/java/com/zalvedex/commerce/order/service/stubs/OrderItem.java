package com.zalvedex.commerce.order.service.stubs;

import java.io.Serializable;

/**
 * An item of an OrderGateway order.
 */
public class OrderItem implements Serializable
{
	private Integer groupId;
	private Integer itemListNumber;
	private String promoKey;
	private String oracleId;
	private String productId;
	private Integer statusId;
	private Integer quantity;
	private Double submittedPrice;
	private Boolean isRenewal;
	private Integer submittedProductTypeId;
	private Integer submittedTerm;
	private String specialInstructionCode;
	private Integer submittedInstallmentPlanId;
	private Double submittedShippingPrice;
	private Integer orderId;

	public OrderItem()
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

	public Integer getItemListNumber()
	{
		return itemListNumber;
	}

	public void setItemListNumber(Integer itemListNumber)
	{
		this.itemListNumber = itemListNumber;
	}

	public String getPromoKey()
	{
		return promoKey;
	}

	public void setPromoKey(String promoKey)
	{
		this.promoKey = promoKey;
	}

	public String getOracleId()
	{
		return oracleId;
	}

	public void setOracleId(String oracleId)
	{
		this.oracleId = oracleId;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}

	public Integer getStatusId()
	{
		return statusId;
	}

	public void setStatusId(Integer statusId)
	{
		this.statusId = statusId;
	}

	public Integer getQuantity()
	{
		return quantity;
	}

	public void setQuantity(Integer quantity)
	{
		this.quantity = quantity;
	}

	public Double getSubmittedPrice()
	{
		return submittedPrice;
	}

	public void setSubmittedPrice(Double submittedPrice)
	{
		this.submittedPrice = submittedPrice;
	}

	public Boolean getIsRenewal()
	{
		return isRenewal;
	}

	public void setIsRenewal(Boolean isRenewal)
	{
		this.isRenewal = isRenewal;
	}

	public Integer getSubmittedProductTypeId()
	{
		return submittedProductTypeId;
	}

	public void setSubmittedProductTypeId(Integer submittedProductTypeId)
	{
		this.submittedProductTypeId = submittedProductTypeId;
	}

	public Integer getSubmittedTerm()
	{
		return submittedTerm;
	}

	public void setSubmittedTerm(Integer submittedTerm)
	{
		this.submittedTerm = submittedTerm;
	}

	public String getSpecialInstructionCode()
	{
		return specialInstructionCode;
	}

	public void setSpecialInstructionCode(String specialInstructionCode)
	{
		this.specialInstructionCode = specialInstructionCode;
	}

	public Integer getSubmittedInstallmentPlanId()
	{
		return submittedInstallmentPlanId;
	}

	public void setSubmittedInstallmentPlanId(Integer submittedInstallmentPlanId)
	{
		this.submittedInstallmentPlanId = submittedInstallmentPlanId;
	}

	public Double getSubmittedShippingPrice()
	{
		return submittedShippingPrice;
	}

	public void setSubmittedShippingPrice(Double submittedShippingPrice)
	{
		this.submittedShippingPrice = submittedShippingPrice;
	}

	public Integer getOrderId()
	{
		return orderId;
	}

	public void setOrderId(Integer orderId)
	{
		this.orderId = orderId;
	}
}
