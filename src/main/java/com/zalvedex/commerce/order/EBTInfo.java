/*
 * Mutable holder for a bank account record: an Integer id plus country code, account name and
 * number, bank name, location and code. No setter validates input. The fields have package access,
 * so classes in this package can read them without the getters.
 */
package com.zalvedex.commerce.order;

public class EBTInfo
{
    Integer ebtInfoId;
    String countryCode;
    String bankAccountName;
    String bankAccountNumber;
    String bankName;
    String bankLocation;
    String bankCode;

    public EBTInfo()
    {
    }

    public Integer getEBTInfoId() {
        return ebtInfoId;
    }

    /**
     * The int overload boxes its value. The Integer overload accepts null, and getEBTInfoId
     * returns null until one of them is called.
     */
    public void setEBTInfoId( int inId ) {
        ebtInfoId = new Integer( inId );
    }
    public void setEBTInfoId( Integer inId ) {
        ebtInfoId = inId;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode( String inCode ) {
        countryCode = inCode;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public void setBankAccountName( String inName ) {
        bankAccountName = inName;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public void setBankAccountNumber( String inBankAccountNumber ) {
        bankAccountNumber = inBankAccountNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName( String inBankName ) {
        bankName = inBankName;
    }

    public String getBankLocation() {
        return bankLocation;
    }

    public void setBankLocation( String inBankLocation ) {
        bankLocation = inBankLocation;
    }

    public String getBankCode() {
        return bankCode;
    }

    public void setBankCode( String inBankCode ) {
        bankCode = inBankCode;
    }
}
