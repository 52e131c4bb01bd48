/*
 * Holds one customer's billing, payment and shipping details as string fields, each read and
 * written through a getter/setter pair with no validation or conversion. Fields start as empty
 * strings, so an untouched Customer reports "" rather than null. The exceptions are encCardNumber
 * and keyIndex, which start null and are also public. An Order points at one Customer, and
 * Order.toString pulls in this class's toString, so the multi-line dump here ends up inside order
 * and magazine-order dumps.
 */
package com.zalvedex.ips.bean;

/**
 * POJO that contains details of customer who has ordered
 * the magazine
 */
public class Customer {

    /**
     * Customer Biling details
     */
    private String BillTitle = "";
    /**
     * Every name part is kept separately, and BillFullName is its own field; nothing here builds
     * it from the first, middle and last names, so callers must set it themselves if they need it.
     */
    private String BillFirstName = "";
    private String BillMiddleName = "";
    private String BillLastName = "";
    private String BillFullName = "";
    private String BillSuffix = "";
    private String BillStreet1 = "";
    private String BillStreet2 = "";
    private String BillApt = "";
    private String BillCity = "";
    private String BillState = "";
    private String BillZipCode = "";
    private String BillCountry = "";
    /**
     * The card number, expiry date, holder name and type are kept as free-form strings; no format,
     * length or date check is made when they are set.
     */
    private String CreditCardNumber = "";
    private String CreditCardExpDate = "";
    private String CreditCardName = "";
    private String CreditCardType = "";
    private String BillPhone = "";
    private String BillEmailAddress = "";
    /**
     * Stored as given; no particular set of values is enforced here.
     */
    private String BillPromotable = "";

    /**
     * Customer shipping details
     */
    private String ShipTitle = "";
    /**
     * The shipping block repeats the billing name and address fields but has no card, phone, email
     * or promotable field, and nothing copies billing values into it when it is left empty.
     */
    private String ShipFirstName = "";
    private String ShipMiddleName = "";
    private String ShipLastName = "";
    private String ShipFullName = "";
    private String ShipSuffix = "";
    private String ShipStreet1 = "";
    private String ShipStreet2 = "";
    private String ShipApt = "";
    private String ShipCity = "";
    private String ShipState = "";
    private String ShipZipCode = "";
    private String ShipCountry = "";
    /**
     * Language defaults to the empty string like the other details and is the last line of the
     * toString output.
     */
    private String Language = "";
    /**
     * Unlike the private fields, encCardNumber has no initializer, so it is null until set, and
     * being public it can be written directly as well as through setEncCardNumber.
     */
    public String encCardNumber;
    /**
     * Starts null and is public like encCardNumber; neither of the two appears in the toString
     * output.
     */
    public String keyIndex = null;

    /**
     * Leaves every field at its declared default.
     */
    public Customer() {
        super();
    }
    /**
     * Builds one "Name - value" line per billing and shipping field plus Language, in declaration
     * order, after a leading newline and a "Customer :" header. A field set to null prints as the
     * text null rather than failing, and encCardNumber and keyIndex are left out.
     */
    public String toString(){

     return "\nCustomer :"
     +"\nBillTitle - " + BillTitle
     +"\nBillFirstName - " + BillFirstName
     +"\nBillMiddleName - " + BillMiddleName
     +"\nBillLastName - " + BillLastName
     +"\nBillFullName - " + BillFullName
     +"\nBillSuffix - " + BillSuffix
     +"\nBillStreet1 - " + BillStreet1
     +"\nBillStreet2 - " + BillStreet2
     +"\nBillApt - " + BillApt
     +"\nBillCity - " + BillCity
     +"\nBillState - " + BillState
     +"\nBillZipCode - " + BillZipCode
     +"\nBillCountry - " + BillCountry
     +"\nCreditCardNumber - " + CreditCardNumber
     +"\nCreditCardExpDate - " + CreditCardExpDate
     +"\nCreditCardName - " + CreditCardName
     +"\nCreditCardType - " + CreditCardType
     +"\nBillPhone - " + BillPhone
     +"\nBillEmailAddress - " + BillEmailAddress
     +"\nBillPromotable - " + BillPromotable
     +"\nShipTitle - " + ShipTitle
     +"\nShipFirstName - " + ShipFirstName
     +"\nShipMiddleName - " + ShipMiddleName
     +"\nShipLastName - " + ShipLastName
     +"\nShipFullName - " + ShipFullName
     +"\nShipSuffix - " + ShipSuffix
     +"\nShipStreet1 - " + ShipStreet1
     +"\nShipStreet2 - " + ShipStreet2
     +"\nShipApt - " + ShipApt
     +"\nShipCity - " + ShipCity
     +"\nShipState - " + ShipState
     +"\nShipZipCode - " + ShipZipCode
     +"\nShipCountry - " + ShipCountry
     +"\nLanguage - " + Language;
    
    }

    /**
     * Each getter returns the stored reference as is: the declared empty string if never set, or
     * whatever the last setter call passed, null included.
     */
    public String getBillApt() {
        return BillApt;
    }

    public String getBillCity() {
        return BillCity;
    }

    public String getBillCountry() {
        return BillCountry;
    }

    public String getBillEmailAddress() {
        return BillEmailAddress;
    }

    public String getBillFirstName() {
        return BillFirstName;
    }

    public String getBillLastName() {
        return BillLastName;
    }

    public String getBillMiddleName() {
        return BillMiddleName;
    }

    public String getBillPhone() {
        return BillPhone;
    }

    public String getBillPromotable() {
        return BillPromotable;
    }

    public String getBillState() {
        return BillState;
    }

    public String getBillStreet1() {
        return BillStreet1;
    }

    public String getBillStreet2() {
        return BillStreet2;
    }

    public String getBillSuffix() {
        return BillSuffix;
    }

    public String getBillTitle() {
        return BillTitle;
    }

    public String getBillZipCode() {
        return BillZipCode;
    }

    public String getCreditCardExpDate() {
        return CreditCardExpDate;
    }

    public String getCreditCardName() {
        return CreditCardName;
    }

    public String getCreditCardNumber() {
        return CreditCardNumber;
    }

    public String getCreditCardType() {
        return CreditCardType;
    }

    public String getLanguage() {
        return Language;
    }

    public String getShipApt() {
        return ShipApt;
    }

    public String getShipCity() {
        return ShipCity;
    }

    public String getShipCountry() {
        return ShipCountry;
    }

    public String getShipFirstName() {
        return ShipFirstName;
    }

    public String getShipLastName() {
        return ShipLastName;
    }

    public String getShipMiddleName() {
        return ShipMiddleName;
    }

    public String getShipState() {
        return ShipState;
    }

    public String getShipStreet1() {
        return ShipStreet1;
    }

    public String getShipStreet2() {
        return ShipStreet2;
    }

    public String getShipSuffix() {
        return ShipSuffix;
    }

    public String getShipTitle() {
        return ShipTitle;
    }

    public String getShipZipCode() {
        return ShipZipCode;
    }

    /**
     * Each setter replaces the field with the given value without trimming, copying or null
     * checks, so a later getter returns exactly that value.
     */
    public void setBillApt(String value) {
        BillApt = value;
    }

    public void setBillCity(String value) {
        BillCity = value;
    }

    public void setBillCountry(String value) {
        BillCountry = value;
    }

    public void setBillEmailAddress(String value) {
        BillEmailAddress = value;
    }

    public void setBillFirstName(String value) {
        BillFirstName = value;
    }

    public void setBillLastName(String value) {
        BillLastName = value;
    }

    public void setBillMiddleName(String value) {
        BillMiddleName = value;
    }

    public void setBillPhone(String value) {
        BillPhone = value;
    }

    public void setBillPromotable(String value) {
        BillPromotable = value;
    }

    public void setBillState(String value) {
        BillState = value;
    }

    public void setBillStreet1(String value) {
        BillStreet1 = value;
    }

    public void setBillStreet2(String value) {
        BillStreet2 = value;
    }

    public void setBillSuffix(String value) {
        BillSuffix = value;
    }

    public void setBillTitle(String value) {
        BillTitle = value;
    }

    public void setBillZipCode(String value) {
        BillZipCode = value;
    }

    public void setCreditCardExpDate(String value) {
        CreditCardExpDate = value;
    }

    public void setCreditCardName(String value) {
        CreditCardName = value;
    }

    public void setCreditCardNumber(String value) {
        CreditCardNumber = value;
    }

    public void setCreditCardType(String value) {
        CreditCardType = value;
    }

    public void setLanguage(String value) {
        Language = value;
    }

    public void setShipApt(String value) {
        ShipApt = value;
    }

    public void setShipCity(String value) {
        ShipCity = value;
    }

    public void setShipCountry(String value) {
        ShipCountry = value;
    }

    public void setShipFirstName(String value) {
        ShipFirstName = value;
    }

    public void setShipLastName(String value) {
        ShipLastName = value;
    }

    public void setShipMiddleName(String value) {
        ShipMiddleName = value;
    }

    public void setShipState(String value) {
        ShipState = value;
    }

    public void setShipStreet1(String value) {
        ShipStreet1 = value;
    }

    public void setShipStreet2(String value) {
        ShipStreet2 = value;
    }

    public void setShipSuffix(String value) {
        ShipSuffix = value;
    }

    public void setShipTitle(String value) {
        ShipTitle = value;
    }

    public void setShipZipCode(String value) {
        ShipZipCode = value;
    }

    /**
     * Returned independently of BillFirstName and BillLastName; it stays the empty string even
     * when the name parts are filled.
     */
    public String getBillFullName() {
        return BillFullName;
    }

    public String getShipFullName() {
        return ShipFullName;
    }

    public void setBillFullName(String value) {
        BillFullName = value;
    }

    public void setShipFullName(String value) {
        ShipFullName = value;
    }
    
    /**
     * Returns null until setEncCardNumber is called or the public field is assigned.
     */
    public String getEncCardNumber() { 
           return encCardNumber;
    }
    
    public void setEncCardNumber(String inCardNumber) { 
           encCardNumber = inCardNumber;
    }
    
    public String getKeyIndex() { 
           return keyIndex;
    }
    
    /**
     * The parameter shadows the field, hence the this qualifier; without it the assignment would
     * leave the field unchanged.
     */
    public void setKeyIndex(String keyIndex) { 
           this.keyIndex = keyIndex;
    }
    

}
