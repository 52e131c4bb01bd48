package com.zalvedex.profile.bean;

import java.io.Serializable;

/**
 * MemberFavorite.java is the entity bean representation of a member's favorite.
 */

public class MemberFavorite implements Serializable{
        
    private Id id;
    
    /**
     * Starts with an empty Id, so getId never returns null unless setId(null) is called.
     */
    public MemberFavorite(){
        id = new Id();
    }
    
    public Id getId() {
        return id;
    }
    
    public void setId(Id compositeId) {
        this.id = compositeId;
    }
    
    /**
     * An inner, non-static class, so every Id keeps a reference to the MemberFavorite that created
     * it.
     */
    public class Id implements Serializable{
        
        private int contentId;
        private int memberId;
        private int siteId;
        
        public int getContentId() {
            return contentId;
        }
        public void setContentId(int contentId) {
            this.contentId = contentId;
        }
        public int getMemberId() {
            return memberId;
        }
        public void setMemberId(int memberId) {
            this.memberId = memberId;
        }
        public int getSiteId() {
            return siteId;
        }
        public void setSiteId(int siteId) {
            this.siteId = siteId;
        }
        
        /**
         * Equality uses memberId, siteId and contentId, so two favorites that differ only in
         * content count as different.
         */
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            
            Id id = (Id) o;
            
            if (memberId != id.memberId) {
                return false;
            }
            if (siteId != id.siteId) {
                return false;
            }
            if (contentId != id.contentId) {
                return false;
            }
            
            return true;
        }
        
        /**
         * Leaves out contentId, which stays consistent with equals. Example: member 10 and site 3 give 29*10+3 =
         * 293.
         */
        public int hashCode() {
            int result = 0;
            result = 29*result + memberId;
            result = 29*result + siteId;
            return result;
        }
    }
}
