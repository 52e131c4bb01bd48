/*
 * Carries one invoice between layers as plain state: ids and status, the billing period and other
 * dates, the issuing contact, the partner's name and postal address, two money totals and a list
 * of detail lines. No method computes or checks anything. Each getter returns exactly what its
 * setter last stored, or the Java default when the setter was never called: null for the object
 * fields and 0.0 for the two doubles.
 */
package com.torteza.commerce.b2b.partnerAdministration.bean;

import java.util.Date;
import java.util.ArrayList;

/**
 * The header of one partner account's invoice, the lines it lists and its totals.
 */
public class InvoiceBean {

    /**
     * Integer rather than int, so null can mean not yet assigned; code that unboxes a null value
     * gets a NullPointerException.
     */
    private Integer invoiceId;
    private Integer partnerId;
    private String invoiceStatus;
    /**
     * The four Date fields keep the reference passed in; java.util.Date is mutable, so a caller
     * that later changes its Date object changes this invoice as well.
     */
    private Date startDate;
    private Date endDate;
    private Date createDate;
    private Date dueDate;
    private String contactName;
    private String contactPhoneNo;
    private String contactFaxNo;
    private String contactEmail;
    private String partnerName;
    private String partnerContactName;
    private String partnerAddress;
    private String partnerCity;
    private String partnerState;
    private String partnerZipCode;
    /**
     * Stored as given; nothing here derives balanceDue from orderTotal or from the detail lines,
     * so any relation between the totals is up to whoever sets them.
     */
    private double balanceDue;
    private double orderTotal;
    /**
     * Raw list: nothing here checks the element type, and it stays null until setInvoiceDetails is
     * called.
     */
    private ArrayList invoiceDetails;

    public Integer getInvoiceId() {
        return invoiceId;
    }
    public void setInvoiceId(Integer invoiceId) {
        this.invoiceId = invoiceId;
    }

    public Integer getPartnerId() {
        return partnerId;
    }
    public void setPartnerId(Integer partnerId) {
        this.partnerId = partnerId;
    }

    public String getInvoiceStatus() {
        return invoiceStatus;
    }
    public void setInvoiceStatus(String invoiceStatus) {
        this.invoiceStatus = invoiceStatus;
    }

    public Date getStartDate() {
        return startDate;
    }
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Date getEndDate() {
        return endDate;
    }
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getCreateDate() {
        return createDate;
    }
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getDueDate() {
        return dueDate;
    }
    public void setDueDate(Date dueDate) {
        this.dueDate = dueDate;
    }

    public String getContactName() {
        return contactName;
    }
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactPhoneNo() {
        return contactPhoneNo;
    }
    public void setContactPhoneNo(String contactPhoneNo) {
        this.contactPhoneNo = contactPhoneNo;
    }

    public String getContactFaxNo() {
        return contactFaxNo;
    }
    public void setContactFaxNo(String contactFaxNo) {
        this.contactFaxNo = contactFaxNo;
    }

    public String getContactEmail() {
        return contactEmail;
    }
    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    public String getPartnerName() {
        return partnerName;
    }
    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getPartnerContactName() {
        return partnerContactName;
    }
    public void setPartnerContactName(String partnerContactName) {
        this.partnerContactName = partnerContactName;
    }

    public String getPartnerAddress() {
        return partnerAddress;
    }
    public void setPartnerAddress(String partnerAddress) {
        this.partnerAddress = partnerAddress;
    }

    public String getPartnerCity() {
        return partnerCity;
    }
    public void setPartnerCity(String partnerCity) {
        this.partnerCity = partnerCity;
    }

    public String getPartnerState() {
        return partnerState;
    }
    public void setPartnerState(String partnerState) {
        this.partnerState = partnerState;
    }

    public String getPartnerZipCode() {
        return partnerZipCode;
    }
    public void setPartnerZipCode(String partnerZipCode) {
        this.partnerZipCode = partnerZipCode;
    }

    public double getBalanceDue() {
        return balanceDue;
    }
    public void setBalanceDue(double balanceDue) {
        this.balanceDue = balanceDue;
    }

    public double getOrderTotal() {
        return orderTotal;
    }
    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    /**
     * Returns the stored list itself, so lines added or removed through it change this bean.
     */
    public ArrayList getInvoiceDetails() {
        return invoiceDetails;
    }
    /**
     * Keeps the caller's list by reference, so later changes to that list show up here.
     */
    public void setInvoiceDetails(ArrayList invoiceDetails) {
        this.invoiceDetails = invoiceDetails;
    }
}
