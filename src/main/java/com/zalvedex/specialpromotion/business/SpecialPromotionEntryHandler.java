package com.zalvedex.specialpromotion.business;

import com.zalvedex.specialpromotion.DuplicateSpecialPromotionEntryException;
import com.zalvedex.specialpromotion.MaxLimitExceedsEntryException;
import com.zalvedex.specialpromotion.bean.SpecialPromotionsEntry;
import com.zalvedex.specialpromotion.dao.SpecialPromotionEntryManager;

/**
 * Singleton reached through getInstance; the private constructor keeps INSTANCE the only object.
 */
public class SpecialPromotionEntryHandler {
    private static final SpecialPromotionEntryHandler INSTANCE = new SpecialPromotionEntryHandler();

    private SpecialPromotionEntryHandler() {
    }
    
    public void createOrUpdateSpecialPromotionEntry(SpecialPromotionsEntry specialPromotionsEntry)
        throws DuplicateSpecialPromotionEntryException, Exception {
        
         // Lookup with once set to true matches any entry with the same sourceId and email,
         // whatever its date.
         SpecialPromotionsEntry specialPromoEntry = 
             SpecialPromotionEntryManager.getSpecialPromotionEntry(specialPromotionsEntry, true); 
         if(specialPromoEntry == null){
             // if promotions entry does not exist, create new entry
             SpecialPromotionEntryManager.createSpecialPromotionEntry(specialPromotionsEntry);
         } else{
             // else if promotions entry exist, update name, address and phone.
             specialPromoEntry.setAddress1(specialPromotionsEntry.getAddress1());
             // Only name, address, country, phone and state are copied; zip, email and other
             // fields of the stored entry stay as they were.
             specialPromoEntry.setAddress2(specialPromotionsEntry.getAddress2());
             specialPromoEntry.setCity(specialPromotionsEntry.getCity());
             specialPromoEntry.setFirstName(specialPromotionsEntry.getFirstName());
             specialPromoEntry.setLastName(specialPromotionsEntry.getLastName());
             specialPromoEntry.setCountry(specialPromotionsEntry.getCountry());
             specialPromoEntry.setPhone(specialPromotionsEntry.getPhone());
             specialPromoEntry.setState(specialPromotionsEntry.getState()); 
             // The loaded entry, not the argument, is saved so its persistent identity is kept.
             SpecialPromotionEntryManager.createOrUpdateSpecialPromotionEntry(specialPromoEntry);
         }
         
    }

    /**
     * Adds a special promotion entry after checking that no entry with the same sourceId and email exists.<br>
     * <br>
     * This method will not make a unique check on createDate.<br>
     * 
     * @param specialPromotionsEntry a specialPromotionsEntry to add.
     * @throws DuplicateSpecialPromotionEntryException if an entry with the same sourceId and email already exists
     * @throws Exception
     */
    public void createSpecialPromotionEntry(SpecialPromotionsEntry specialPromotionsEntry)
        throws DuplicateSpecialPromotionEntryException, Exception {
        
        System.out.println("Enter createSpecialPromotionEntry()");
         // Check and insert are separate queries, so two concurrent calls for the same sourceId
         // and email can both pass the check.
         boolean duplicateEntry = 
             SpecialPromotionEntryManager.checkDuplicatePromotionEntry(specialPromotionsEntry); 
         if(duplicateEntry){
             throw new DuplicateSpecialPromotionEntryException();
         }
         
         SpecialPromotionEntryManager.createSpecialPromotionEntry(specialPromotionsEntry);
    }
    
    /**
     * Adds a special promotion entry. The implementation of this method uses a database stored procedure to enforce business rules regarding which fields are
     * not null, the uniqueness of records, etc. No further checks are done on the entry.<br>
     * <br>
     * This method will enforce max limit.
     * 
     * 
     * @param specialPromotionEntry a specialPromotionEntry to add.
     * @param maxLimit maximum limit of entry.
     * @throws DuplicateSpecialPromotionEntryException if this entry (already exists) or results in a duplicate
     * @throws MaxLimitExceedsEntryException if the entry exceeds the max limit
     * @throws Exception 
     */
    public void createSpecialPromotionEntry(SpecialPromotionsEntry specialPromotionEntry, int maxLimit)
        throws DuplicateSpecialPromotionEntryException, MaxLimitExceedsEntryException, Exception{
        // Status 1 means the max limit was reached and 2 a duplicate; any other value is treated
        // as success.
        int status = SpecialPromotionEntryManager.createSpecialPromotionEntry(specialPromotionEntry, maxLimit);
        // entry failed max limit
        if(status == 1){
            throw new MaxLimitExceedsEntryException();
        } else if(status == 2){
            // duplicate status
            throw new DuplicateSpecialPromotionEntryException();
        }

    }
    
    /**
     * deletes an entry based on specialPromotioEntry
     * @param specialPromotionEntry the specialPromotionEntry that is to be deleted
     * @throws Exception
     */
    public void deleteSpecialPromotionEntry(SpecialPromotionsEntry specialPromotionEntry) throws Exception{
        SpecialPromotionEntryManager.deleteSpecialPromotionEntry(specialPromotionEntry);
    }
       
    /**
     * gets total number of entries based on sourceId.<br>
     * 
     * @param sourceId
     * @throws Exception
     * @return total number of entries
     */
    public int countTotalSpecialPromotionEntries(int sourceId) throws Exception{
        // Delegates to the manager, which counts every stored entry with this sourceId.
        return SpecialPromotionEntryManager.countTotalgetSpecialPromotionEntries(sourceId);
    }
    
    public static SpecialPromotionEntryHandler getInstance() {
        return INSTANCE;
    }
}
