package com.zalvedex.commerce.order;

/**
 * The marketing key data of a Canadian paid order item (tdb_order_mkey_CApaid). Fields are boxed
 * types so that null can mean "not set" rather than zero.
 */
public class MarketingKeyDataCAPaid
{
    private Integer orderId;
    private Integer groupId;
    private Integer itemListNumber;
    /**
     * The taxes are binary doubles, so a decimal amount such as 0.1 is held only approximately.
     */
    private Double tax1;
    private Double tax2;
    private String orderType;
    private String productType;

    /**
     * Every field starts as null and stays null until its setter is called.
     */
    public MarketingKeyDataCAPaid() {

    }

    /**
     * The setters store the value as given, null included, with no checks.
     */
    public void setOrderId( Integer orderId ) {
        this.orderId = orderId;
    }

    public void setGroupId( Integer groupId ) {
        this.groupId = groupId;
    }

    public void setItemListNumber( Integer itemListNumber ) {
        this.itemListNumber = itemListNumber;
    }

    public Double getTax1() {
        return tax1;
    }

    public void setTax1( Double tax1 ) {
        this.tax1 = tax1;
    }

    public Double getTax2() {
        return tax2;
    }

    public void setTax2( Double tax2 ) {
        this.tax2 = tax2;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType( String orderType ) {
        this.orderType = orderType;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType( String productType ) {
        this.productType = productType;
    }
}
