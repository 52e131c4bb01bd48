/*
 * Carries one magazine offer (promotion key, description, price and an id field) as strings that
 * default to empty, with plain getters and setters and a labelled multi-line toString that
 * Order.toString appends after the customer dump.
 */
package com.zalvedex.ips.bean;

/**
 * POJO that contains details of magazine
 * 
 */
public class MagInfo {

    private String promotionKey = "";
    private String description = "";
    /**
     * Price is a string, so no numeric parsing or rounding happens here; whatever text is set is
     * stored and printed.
     */
    private String price = "";
    private String oracleId = "";

    public MagInfo() {
        super();
    }
    
    public String toString(){

     return "\nMagInfo :"
     +"\npromoKey - " + promotionKey
     +"\ndescription - " + description
     +"\nprice - " + price
     +"\noracleId - " + oracleId;
    
    }


    public String getDescription() {
        return description;
    }

    public String getOracleId() {
        return oracleId;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionKey() {
        return promotionKey;
    }

    public void setDescription(String value) {
        description = value;
    }

    public void setOracleId(String value) {
        oracleId = value;
    }

    public void setPrice(String value) {
        price = value;
    }

    public void setPromotionKey(String value) {
        promotionKey = value;
    }
}
