/*
 * Holds one ledger entry of an account as plain state with no logic: its own id, the account and
 * order it belongs to, a credit or debit marker, an amount and a creation date.
 */
package com.torteza.commerce.billing.bean;

import java.sql.Date;

/**
 * One credit or debit line of a partner account.
 */
public class AccountDetailBean {

    /**
     * The int ids default to 0 when never set, so a stored 0 cannot be told apart from an unset
     * id.
     */
    private int accountDetailId;
    private int accountId;
    private int orderId;
    /**
     * Free-form String; no allowed values are enforced, and amount is stored as given whatever
     * this marker says.
     */
    private String creditDebit;
    private double amount;
    /**
     * java.sql.Date, not the java.util.Date used by the invoice bean; the setter keeps the
     * reference it is given.
     */
    private Date creationDate;

    public int getAccountDetailId() {
        return accountDetailId;
    }
    public void setAccountDetailId(int accountDetailId) {
        this.accountDetailId = accountDetailId;
    }

    public int getAccountId() {
        return accountId;
    }
    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public int getOrderId() {
        return orderId;
    }
    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getCreditDebit() {
        return creditDebit;
    }
    public void setCreditDebit(String creditDebit) {
        this.creditDebit = creditDebit;
    }

    public double getAmount() {
        return amount;
    }
    public void setAmount(double amount) {
        this.amount = amount;
    }

    public Date getCreationDate() {
        return creationDate;
    }
    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
