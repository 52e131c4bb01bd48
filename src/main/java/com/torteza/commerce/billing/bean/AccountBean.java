/*
 * Pairs a partner id with one AccountDetailBean as a plain mutable bean; nothing validates either
 * value.
 */
package com.torteza.commerce.billing.bean;

/**
 * Class contains account information as well as accountDetail information.
 */
public class AccountBean {

    /**
     * Stays 0 until setPartnerId runs, since an int field cannot be null.
     */
    private int partnerId;
    private AccountDetailBean accountDetail;

    public int getPartnerId() {
        return partnerId;
    }
    public void setPartnerId(int partnerId) {
        this.partnerId = partnerId;
    }
    public AccountDetailBean getAccountDetail() {
        return accountDetail;
    }
    public void setAccountDetail(AccountDetailBean accountDetail) {
        this.accountDetail = accountDetail;
    }
}
