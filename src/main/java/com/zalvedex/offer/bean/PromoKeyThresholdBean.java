package com.zalvedex.offer.bean;

/**
 * The PromoKeyThreshold Bean holds the threshold settings of a promotion key.
 * 
 */
public class PromoKeyThresholdBean {

    /** The promotion key threshold ID associated with the promo key threshold. */
    private int mPromoKeyThresholdID;

    /** Promotion key. */
    private String mPromotionKey;

    /** Threshold. */
    private int mThreshold;

    /** Requires confirmation promotion key. */
    private String mRequiresConfPromotionKey;

    /** Active. */
    private boolean mActive;

    /**
     * Returns the Promotion Key Threshold ID.
     * @return The Promotion Key Threshold ID associated with the promo key threshold.
     */
    public int getPromoKeyThresholdID() {
        // The value is 0 until set, because int fields default to zero.
        return mPromoKeyThresholdID;
    }

    /**
     * Sets the Promotion Key Threshold ID.
     * @param pPromoKeyThresholdID The Promotion Key Threshold ID to be set.
     */
    public void setPromoKeyThresholdID(int pPromoKeyThresholdID) {
        this.mPromoKeyThresholdID = pPromoKeyThresholdID;
    }

    /**
     * Returns the Promotion Key.
     * @return The Promotion Key.
     */
    public String getPromotionKey() {
        return mPromotionKey;
    }

    /**
     * Sets the Promotion Key.
     * @param pPromotionKey The Promotion Key to set.
     */
    public void setPromotionKey(String pPromotionKey) {
        this.mPromotionKey = pPromotionKey;
    }

    /**
     * Returns the threshold.
     * @return The threshold.
     */
    public int getThreshold() {
        return mThreshold;
    }

    /**
     * Sets the threshold.
     * @param pThreshold The threshold promo key to set.
     */
    public void setThreshold(int pThreshold) {
        // The value is stored as given, with no range check, so zero and negative values are
        // accepted.
        this.mThreshold = pThreshold;
    }

    /**
     * Returns the Promotion Key which this Key requires a confirmation for.
     * @return The Promotion Key which this Key requires a confirmation for.
     */
    public String getRequiresConfPromotionKey() {
        return mRequiresConfPromotionKey;
    }

    /**
     * Sets the Promotion Key which this Key requires a confirmation for.
     * @param pRequiresConfPromotionKey The Promotion Key which the user requires a confirmation for.
     */
    public void setRequiresConfPromotionKey(String pRequiresConfPromotionKey) {
        // The value is stored as given. Nothing here checks that it names an existing promotion
        // key.
        this.mRequiresConfPromotionKey = pRequiresConfPromotionKey;
    }

    /**
     * Returns the Active flag.
     * @return The Active flag.
     */
    public boolean getActive() {
        // The value is false until set, because boolean fields default to false.
        return mActive;
    }

    /**
     * Sets the Active flag.
     * @param pActive The Active flag to set.
     */
    public void setActive(boolean pActive) {
        this.mActive = pActive;
    }

    /**
     * Returns this PromoKeyThresholdBean as a pretty printed String.
     * @return String representation of this PromoKeyThresholdBean
     */
    public String toString() {
        String orderString = "";

        // String fields that were never set print as "null". Unset int and boolean fields print as
        // 0 and false.
        orderString += "Promotion Key Threshold Id: " + getPromoKeyThresholdID() + "\n";
        orderString += "Promotion Key: " + getPromotionKey() + "\n";
        orderString += "Threshold: " + getThreshold() + "\n";
        orderString += "Requires Confirmation Promotion Key: " + getRequiresConfPromotionKey() + "\n";
        orderString += "Active: " + getActive() + "\n";

        return orderString;
    }

}
