/*
 * Mutable holder for one order item's marketing figures: order, group and list ids, title,
 * savings, savings percentage, amount charged, two tax values, short code and type. Numeric fields
 * are boxed, so null means never set rather than zero. Most numeric fields have both a boxed
 * setter and a primitive overload that boxes its argument.
 */
package com.zalvedex.commerce.order;

public class MarketingKeyData
{
    private Integer orderId;
    private Integer groupId;
    private Integer itemListNumber;
    private String productTitle;
    private Double savings;
    private Integer savingsPercentage;
    private Double amountCharged;
    private Integer shopTax;
    private Integer shopTax2;
    private String productShortCode;
    private String productType;

    public MarketingKeyData() {

    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId( Integer orderId ) {
        this.orderId = orderId;
    }

    /**
     * Use the Integer overload to reset the id to null; this overload always stores a value.
     */
    public void setOrderId( int orderId ) {
        this.orderId = new Integer( orderId );
    }

    public Integer getGroupId() {
        return groupId;
    }

    public void setGroupId( Integer groupId ) {
        this.groupId = groupId;
    }

    public void setGroupId( int groupId ) {
        this.groupId = new Integer( groupId );
    }

    public Integer getItemListNumber() {
        return itemListNumber;
    }

    public void setItemListNumber( Integer itemListNumber ) {
        this.itemListNumber = itemListNumber;
    }

    public void setItemListNumber( int itemListNumber ) {
        this.itemListNumber = new Integer( itemListNumber );
    }

    public String getProductTitle() {
        return productTitle;
    }

    public void setProductTitle( String productTitle ) {
        this.productTitle = productTitle;
    }

    public Double getSavings() {
        return savings;
    }

    public void setSavings( Double savings ) {
        this.savings = savings;
    }

    /**
     * A primitive double is boxed, so 0.0 is stored as a value and cannot be told apart from an
     * explicit zero.
     */
    public void setSavings( double savings ) {
        this.savings = new Double( savings );
    }

    public Integer getSavingsPercentage() {
        return savingsPercentage;
    }

    public void setSavingsPercentage( Integer savingsPercentage ) {
        this.savingsPercentage = savingsPercentage;
    }

    public void setSavingsPercentage( int savingsPercentage ) {
        this.savingsPercentage = new Integer( savingsPercentage );
    }

    public Double getAmountCharged() {
        return amountCharged;
    }

    public void setAmountCharged( Double amountCharged ) {
        this.amountCharged = amountCharged;
    }

    public void setAmountCharged( double amountCharged ) {
        this.amountCharged = new Double( amountCharged );
    }

    public Integer getShopTax() {
        return shopTax;
    }

    /**
     * shopTax and shopTax2 have only Integer setters, so a primitive argument is auto-boxed by the
     * compiler.
     */
    public void setShopTax( Integer shopTax ) {
        this.shopTax = shopTax;
    }

    public Integer getShopTax2() {
        return shopTax2;
    }

    public void setShopTax2( Integer shopTaxTwo ) {
        shopTax2 = shopTaxTwo;
    }

    public String getProductShortCode() {
        return productShortCode;
    }

    public void setProductShortCode( String productShortCode ) {
        this.productShortCode = productShortCode;
    }

    /**
     * Unlike the numeric fields, productType and the other String fields are stored as given,
     * including null or empty values.
     */
    public String getProductType()
    {
      return productType;
    }

    public void setProductType(String pProductType)
    {
      this.productType = pProductType;
    }
}
