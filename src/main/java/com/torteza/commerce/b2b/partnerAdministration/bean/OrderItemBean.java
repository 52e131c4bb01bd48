package com.torteza.commerce.b2b.partnerAdministration.bean;

/**
 * One line of an invoice: the promotion ordered, how many and at what unit price.
 */
public class OrderItemBean {

    private String promotionKey;
    private String description;
    private int quantity;
    private double unitPrice;

    public String getPromotionKey() {
        return promotionKey;
    }
    public void setPromotionKey(String promotionKey) {
        this.promotionKey = promotionKey;
    }

    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }

    public int getQuantity() {
        return quantity;
    }
    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public double getUnitPrice() {
        return unitPrice;
    }
    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    /**
     * The line's amount: quantity times unit price.
     */
    public double getNetAmount() {
        // Worked out on each call and never stored. Quantity widens to double, so large counts do
        // not overflow int; three at 19.99 give about 59.97.
        return quantity * unitPrice;
    }
}
