/*
 * Holds one sweepstakes entry row tied to a special promotion entry, identified by a composite Key
 * of promotion entry id and sweeps entry point id, with a prize id and an optional prize item id.
 * SpecialPromotionEntryManager.createSpecialPromotionEntry saves the parent entry first, then
 * calls getKey() on each sweeps entry and copies the parent's id into it before saving, so the key
 * must already be set.
 */
package com.zalvedex.specialpromotion.bean;

import java.io.Serializable;

public class SpecialPromotionsSweepsEntry implements Serializable {
    private Key key;

    private int sweepsPrizeId;
    
    /**
     * Boxed, so it may be null, unlike sweepsPrizeId, which reads 0 if never set.
     */
    private Integer sweepsPrizeItemId;

    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public int getSweepsPrizeId() {
        return sweepsPrizeId;
    }

    public void setSweepsPrizeId(int sweepsPrizeId) {
        this.sweepsPrizeId = sweepsPrizeId;
    }
    
    public Integer getSweepsPrizeItemId() {
        return sweepsPrizeItemId;
    }

    public void setSweepsPrizeItemId(Integer sweepsPrizeItemId) {
        this.sweepsPrizeItemId = sweepsPrizeItemId;
    }
    
    public static class Key implements Serializable {

        private int promotionEntryId;

        private int sweepsEntryPointId;
        
        public int getPromotionEntryId() {
            return promotionEntryId;
        }

        public void setPromotionEntryId(int promotionEntryId) {
            this.promotionEntryId = promotionEntryId;
        }

        public int getSweepsEntryPointId() {
            return sweepsEntryPointId;
        }

        public void setSweepsEntryPointId(int sweepsEntryPointId) {
            this.sweepsEntryPointId = sweepsEntryPointId;
        }
    
        /**
         * Equal only when both ids match; instanceof checks this nested Key, not the preference
         * bean's Key.
         */
        public boolean equals(Object o) {
            if(o == null){
                return false;
            }

            if(o == this){
                return true;
            }

            if(!(o instanceof Key)){
                return false;
            }

            Key spse = (Key)o;

            return
                spse.promotionEntryId == this.promotionEntryId
                && spse.sweepsEntryPointId == this.sweepsEntryPointId;
        }

        /**
         * Same formula as the preference key; example: ids 1 and 4 give 53*9+1 = 478, then 478*9+4
         * = 4306.
         */
        public int hashCode(){
            int result = 53;

            result = 9 * result + this.promotionEntryId;
            result = 9 * result + this.sweepsEntryPointId;

            return result;
        }
    
    }
}
