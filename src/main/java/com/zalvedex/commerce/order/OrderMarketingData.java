/*
 * Holds marketing and source details for an order, such as survey response, event id and
 * record-linking id, as plain private fields with getters and setters. Nothing in it validates or
 * derives values. Order keeps it as a separate object, and Order.setOrderId does not copy the
 * order id here, so orderId must be set by whoever builds this object.
 */
package com.zalvedex.commerce.order;

import java.util.Date;

public class OrderMarketingData {

	/**
	 * Independent of Order.orderId; stays null unless setOrderId is called on this object.
	 */
	private Integer orderId;
	private String marketingData;
	/**
	 * Held by reference, so a caller that later changes the Date it passed in also changes this
	 * value.
	 */
	private Date orderDate;
	private String source;
	private Integer shipType;
	private String idbarcode;
	private String transactionType;
	private String surveyResponse;
	private Integer topsTransactCode;
	private String eventId;
	private String uniqueRecordLinkingId;

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getMarketingData() {
		return marketingData;
	}

	public void setMarketingData(String marketingData) {
		this.marketingData = marketingData;
	}

	public Date getOrderDate() {
		return orderDate;
	}

	public void setOrderDate(Date orderDate) {
		this.orderDate = orderDate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getShipType() {
		return shipType;
	}

	public void setShipType(Integer shipType) {
		this.shipType = shipType;
	}

	public String getIdbarcode() {
		return idbarcode;
	}

	public void setIdbarcode(String idbarcode) {
		this.idbarcode = idbarcode;
	}

	public String getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(String transactionType) {
		this.transactionType = transactionType;
	}

	public String getSurveyResponse() {
		return surveyResponse;
	}

	public void setSurveyResponse(String surveyResponse) {
		this.surveyResponse = surveyResponse;
	}

	public Integer getTopsTransactCode() {
		return topsTransactCode;
	}

	public void setTopsTransactCode(Integer topsTransactCode) {
		this.topsTransactCode = topsTransactCode;
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getUniqueRecordLinkingId() {
		return uniqueRecordLinkingId;
	}

	public void setUniqueRecordLinkingId(String uniqueRecordLinkingId) {
		this.uniqueRecordLinkingId = uniqueRecordLinkingId;
	}
}
