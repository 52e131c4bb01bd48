/*
 * String constants whose values are parameter keys, grouped into email message template fields and
 * order-detail fields; the class holds no state or methods, and nothing here checks that a key is
 * unique or that an entry exists under it.
 */
package com.zalvedex.emailservice;

public class EmailServiceConstants
{
    // Email Message Template
    public static final String PARAM_TEMPLATE_ID            = "templateId";
    public static final String PARAM_PARAMETERS             = "parameters";
    public static final String PARAM_RECIPIENTS             = "recipients";
    /**
     * The key text is froms, not senders, and PARAM_REPLYTOS below holds replies: anything
     * matching by key compares the string value, so producers and consumers must agree on these
     * values rather than on the constant names.
     */
    public static final String PARAM_SENDERS                = "froms";
    public static final String PARAM_REPLYTOS               = "replies";
    public static final String PARAM_SUBJECT                = "subject";
    public static final String PARAM_ATTACHMENTS            = "attachments";

    // Parameters For Order Details
    public static final String PARAM_STORE_ID               = "storeId";
    public static final String PARAM_ACCOUNT_NUMBER         = "accountNumber";
    public static final String PARAM_ORDER_ID               = "orderId";
    public static final String PARAM_ORDER_DATE             = "orderDate";
    public static final String PARAM_ORDER_STRING           = "orderString";
    /**
     * orderString and orderStringText are separate keys, as are totalString and totalStringHtml,
     * so supplying one of a pair does not supply the other.
     */
    public static final String PARAM_ORDER_STRING_TEXT      = "orderStringText";
    public static final String PARAM_TOTAL_STRING           = "totalString";
    public static final String PARAM_TOTAL_STRING_HTML      = "totalStringHtml";
    /**
     * Holds allItems, not orderItems, so an entry stored as orderItems would not be found through
     * this constant.
     */
    public static final String PARAM_ORDER_ITEMS            = "allItems";
    public static final String PARAM_PAYMENT_HEADER         = "paymentHeader";
    public static final String PARAM_GRANDTOTAL_HEADER      = "grandTotalHeader";
    public static final String PARAM_TOTAL_HEADER           = "totalHeader";
    public static final String PARAM_SHIPPING_HEADER        = "shippingHeader";
    /**
     * The value is spelled moneySymbole; changing that spelling changes which entry a lookup
     * finds, so every producer and consumer of the key must change with it.
     */
    public static final String PARAM_CURRENCY_SYMBOL        = "moneySymbole";
    public static final String PARAM_GRAND_TOTAL            = "grandTotal";
    public static final String PARAM_TOTAL                  = "total";
    public static final String PARAM_SHIPPING_COST          = "shippingCost";
    public static final String PARAM_PAYMENT_METHOD         = "paymentMethod";
    public static final String PARAM_INSTALLMENT_STRING     = "installmentString";
    /**
     * Billing keys run prefix, first and last name, four address lines, city, state, postal code,
     * country, province and phone; the shipping block mirrors them with no phone key.
     */
    public static final String PARAM_BILLING_PREFIX         = "billingPrefix";
    public static final String PARAM_BILLING_FIRST_NAME     = "billingFirstName";
    public static final String PARAM_BILLING_LAST_NAME      = "billingLastName";
    public static final String PARAM_BILLING_ADDRESS1       = "billingAddress1";
    public static final String PARAM_BILLING_ADDRESS2       = "billingAddress2";
    public static final String PARAM_BILLING_ADDRESS3       = "billingAddress3";
    public static final String PARAM_BILLING_ADDRESS4       = "billingAddress4";
    public static final String PARAM_BILLING_CITY           = "billingCity";
    public static final String PARAM_BILLING_STATE          = "billingState";
    public static final String PARAM_BILLING_POSTALCODE     = "billingPostalCode";
    public static final String PARAM_BILLING_COUNTRY        = "billingCountry";
    public static final String PARAM_BILLING_PROVINCE       = "billingProvince";
    public static final String PARAM_BILLING_PHONE          = "billingPhone";
    public static final String PARAM_SHIPPING_PREFIX        = "shippingPrefix";
    public static final String PARAM_SHIPPING_FIRST_NAME    = "shippingFirstName";
    public static final String PARAM_SHIPPING_LAST_NAME     = "shippingLastName";
    public static final String PARAM_SHIPPING_ADDRESS1      = "shippingAddress1";
    public static final String PARAM_SHIPPING_ADDRESS2      = "shippingAddress2";
    public static final String PARAM_SHIPPING_ADDRESS3      = "shippingAddress3";
    public static final String PARAM_SHIPPING_ADDRESS4      = "shippingAddress4";
    public static final String PARAM_SHIPPING_CITY          = "shippingCity";
    public static final String PARAM_SHIPPING_STATE         = "shippingState";
    public static final String PARAM_SHIPPING_POSTALCODE    = "shippingPostalCode";
    public static final String PARAM_SHIPPING_COUNTRY       = "shippingCountry";
    public static final String PARAM_SHIPPING_PROVINCE      = "shippingProvince";
    public static final String PARAM_REGION                 = "region";


    
    /**
     * Sits apart from both commented groups, with the plain key email.
     */
    public static final String PARAM_EMAIL              = "email";

}
