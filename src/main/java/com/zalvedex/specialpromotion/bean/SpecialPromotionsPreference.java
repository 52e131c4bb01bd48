/*
 * Holds one preference row tied to a special promotion entry, identified by a composite Key of
 * promotion entry id and user preference id, plus an opt status id.
 * SpecialPromotionEntryManager.createSpecialPromotionEntry calls getKey() on each preference and
 * copies the saved parent's id into it before saving, so the key must already be set.
 */
package com.zalvedex.specialpromotion.bean;

import java.io.Serializable;

public class SpecialPromotionsPreference implements Serializable {
    private Key key;

    private int optStatusId;
    
    public Key getKey() {
        return key;
    }

    public void setKey(Key key) {
        this.key = key;
    }

    public int getOptStatusId() {
        return optStatusId;
    }

    public void setOptStatusId(int optStatusId) {
        this.optStatusId = optStatusId;
    }
    
    /**
     * Composite identifier compared by value, so two separately built keys with the same ids
     * match.
     */
    public static class Key implements Serializable {

        private int promotionEntryId;
        
        private int userPreferenceId;

        public int getPromotionEntryId() {
            return promotionEntryId;
        }

        public void setPromotionEntryId(int promotionEntryId) {
            this.promotionEntryId = promotionEntryId;
        }

        public int getUserPreferenceId() {
            return userPreferenceId;
        }

        public void setUserPreferenceId(int userPreferenceId) {
            this.userPreferenceId = userPreferenceId;
        }
        
        /**
         * Compares both ids; the instanceof test is against this nested Key, so a
         * SpecialPromotionsSweepsEntry.Key never equals it.
         */
        public boolean equals(Object o){
            if(o == null){
                return false;
            }

            if(o == this){
                return true;
            }

            if(!(o instanceof Key)){
                return false;
            }

            Key spp = (Key)o;

            return
                spp.promotionEntryId == this.promotionEntryId
                && spp.userPreferenceId == this.userPreferenceId;
        }

        /**
         * Uses only the two ids, matching equals; example: ids 2 and 3 give 53*9+2 = 479, then
         * 479*9+3 = 4314.
         */
        public int hashCode(){
            int result = 53;

            result = 9 * result + this.promotionEntryId;
            result = 9 * result + this.userPreferenceId;

            return result;
        }
    }
}
