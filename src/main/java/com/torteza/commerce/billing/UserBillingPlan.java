package com.torteza.commerce.billing;

import java.util.ArrayList;
import java.util.Date;

/**
* Java class which represents the collection of UserBillingPlanSegment objects
* which make up a user's complete billing plan.
*/
public class UserBillingPlan {

   String userId;
   Integer currentPlanId;
   int currentSequenceNo;
   Date expiresOn;
   String createdBy;
   Date createDate;
   String modifiedBy;
   Date modifyDate;
   Integer accountId;
   Date beginCorporateBilling;
   boolean usesCorporateBilling;

   /**
   * ArrayList of UserBillingPlanSegments
   */
   ArrayList userBillingPlanSegments;

   public String getUserId() {
      return userId;
   }

   /**
    * Keeps every contained segment's userId equal to the plan's userId.
    */
   public void setUserId(String inId) {
      userId = inId;

      //Set the userId of all contained UserBillingPlanSegments to be the
      //same as this object's
      if (userBillingPlanSegments != null) {
         for (int i = 0; i < userBillingPlanSegments.size(); i++) {
            ((UserBillingPlanSegment)(userBillingPlanSegments.get(i))).
               setUserId(inId);
         }
      }
   }

   public Integer getCurrentPlanId() {
      return currentPlanId;
   }

   public void setCurrentPlanId(Integer inId) {
      currentPlanId = inId;
   }

   public void setCurrentPlanId(int inId) {
      currentPlanId = new Integer(inId);
   }

   public int getCurrentSequenceNo() {
      return currentSequenceNo;
   }

   /**
   * Sets the current sequence number of this UserBillingPlan
   * @return The value set
   */
   public int setCurrentSequenceNo(int inSeqNo) {
      currentSequenceNo = inSeqNo;
      return currentSequenceNo;
   }

   /**
   * Advances the current sequence number to the next non-deleted segment.
   */
   public int advanceSequenceNo() {
      // Leaves the number unchanged when there is no later non-deleted segment.
      if ((userBillingPlanSegments != null) && (currentSequenceNo < userBillingPlanSegments.size())) {
         currentSequenceNo = getNextSequenceNo();
      }

      return currentSequenceNo;
   }

   /** Return the next sequence number without actually advancing the sequence */
   public int getNextSequenceNo() {
      int nextSequenceNo = currentSequenceNo;

      // Scans forward for the first non-deleted segment after the current one. For example, with
      // segments [0 active, 1 deleted, 2 active] and current 0, it returns 2. If none is found, it
      // returns the current number.
      if ((userBillingPlanSegments != null) && (nextSequenceNo < userBillingPlanSegments.size())) {
         int i = nextSequenceNo;
         boolean found = false;

         while ((i < userBillingPlanSegments.size() - 1) && (found == false)) {
            i++;
            found = !((UserBillingPlanSegment)(userBillingPlanSegments.get(i))).
               getDeleted();
         }

         if (found == true) {
            nextSequenceNo = i;
         }
      }

      return nextSequenceNo;
   }

   /** Get the billing plan segment the user is scheduled to have once the
   * billing service is executed
   */
   public UserBillingPlanSegment getNextBillingPlanSegment() {
      UserBillingPlanSegment temp = null;

      if (userBillingPlanSegments != null) {
         temp =
            (UserBillingPlanSegment)(userBillingPlanSegments.get(getNextSequenceNo()));
      }

      return temp;
   }

   public UserBillingPlanSegment getCurrentBillingPlanSegment() {
      UserBillingPlanSegment temp = null;

      if (userBillingPlanSegments != null) {
         temp =
            (UserBillingPlanSegment)
            (userBillingPlanSegments.get(getCurrentSequenceNo()));
      }

      return temp;
   }

   /**
   * Decrement the sequence number by 1, unless it is already 1 or less.
   * @return The value set
   */
   public int decrementSequenceNo() {
      // The floor is 1, so this never lowers the number to 0.
      if (currentSequenceNo > 1) {
         currentSequenceNo--;
      }

      return currentSequenceNo;
   }

   public Date getExpiresOn() {
      return expiresOn;
   }

   public void setExpiresOn(Date inDate) {
      expiresOn = inDate;
   }

   public String getCreatedBy() {
      return createdBy;
   }

   public void setCreatedBy(String inBy) {
      createdBy = inBy;
   }

   public Date getCreateDate() {
      return createDate;
   }

   public void setCreateDate(Date inDate) {
      createDate = inDate;
   }

   public String getModifiedBy() {
      return modifiedBy;
   }

   public void setModifiedBy(String inBy) {
      modifiedBy = inBy;
   }

   public Date getModifydDate() {
      return modifyDate;
   }

   public void setModifyDate(Date inDate) {
      modifyDate = inDate;
   }

   /** Returns the contained UserBillingPlanSegments */
   public UserBillingPlanSegment[] getUserBillingPlanSegment() {
      // A null list yields an empty array, never null. The array is new, but its elements are the
      // same segment objects.
      UserBillingPlanSegment[] temp = new UserBillingPlanSegment[0];

      if (userBillingPlanSegments != null) {
         temp = new UserBillingPlanSegment[userBillingPlanSegments.size()];

         for (int i = 0; i < userBillingPlanSegments.size(); i++) {
            temp[i] = (UserBillingPlanSegment)(userBillingPlanSegments.get(i));
         }
      }

      return temp;
   }

   /** Adds a UserBillingPlanSegment to the end of the list.  The userId will be set
   * to this object's and the sequence number to the segment's position in the list. */
   public void addUserBillingPlanSegment(UserBillingPlanSegment ubps) {
      if (userBillingPlanSegments == null) {
         userBillingPlanSegments = new ArrayList();
      }

      ubps.setUserId(getUserId());
      // The sequence number equals the segment's list index at the time it is added.
      ubps.setSequenceNo(userBillingPlanSegments.size());
      userBillingPlanSegments.add(ubps);
   }

   /** Adds a new UserBillingPlanSegment based on a billing plan segment.  The userId will be set
   * to this object's and the sequence number to the segment's position in the list. */
   public void addUserBillingPlanSegment(
      BillingPlanSegment bps,
      String createdBy,
      String modifiedBy
   ) {
      UserBillingPlanSegment ubps = new UserBillingPlanSegment();

      ubps.setCreatedBy(createdBy);
      ubps.setModifiedBy(modifiedBy);
      ubps.setPromoKey(bps.getPromoKey());
      ubps.setOracleId(bps.getOracleId());

      addUserBillingPlanSegment(ubps);
   }

   /**
   * Inserts a UserBillingPlanSegment as the next segment to be executed.
   * If the billing plan is currently at the end of the segment list,
   * then the current segment is pushed down the list.  Otherwise, the inserted
   * segment becomes the <i>next</i> segment to be executed and the
   * current sequence number is unchanged.  The
   * segments after the insertion point have their sequence numbers incremented.
   */
   public void insertUserBillingPlanSegment(UserBillingPlanSegment ubps) {
      UserBillingPlanSegment temp = null;
      // This is the first non-deleted segment after the current one, or the current index if there
      // is none.
      int insertIndex = getNextSequenceNo();

      ubps.setUserId(getUserId());

      // At the last index there is no next segment. For example, with size 3 and current 2,
      // insertIndex starts at 2 and becomes 3, so the new segment goes at the end.
      if (
         ((userBillingPlanSegments != null) && (getCurrentSequenceNo() == (userBillingPlanSegments.size() - 1)))
      ) {
         //The UserBillingPlan is at the end of the list of segments
         temp = getCurrentBillingPlanSegment();
         insertIndex++;
      }

      if (userBillingPlanSegments != null) {
         // When the list is null, nothing is added. The inserted segment's own sequenceNo is not
         // set here.
         userBillingPlanSegments.add(insertIndex, ubps);

         //Increment the sequence no of all following UserBillingPlanSegments
         for (int i = insertIndex + 1; i < userBillingPlanSegments.size(); i++) {
            UserBillingPlanSegment segment = 
               (UserBillingPlanSegment)(userBillingPlanSegments.get(i));

            // Shifts the stored sequence numbers of the following segments. For example, inserting
            // at 2 into a list of 4 bumps the segments now at 3 and 4 by one each.
            segment.setSequenceNo(segment.getSequenceNo() + 1);
         }
      }

      // Appends the same segment object that is still at the current index, so at the end of the
      // list it appears twice.
      if (temp != null) {
         //The "current" plan needs to be shifted into the next position
         userBillingPlanSegments.add(temp);
      }
   }

   /**
   * Inserts a new UserBillingPlanSegment based on a billing plan segment as the next segment to be executed.
   * If the billing plan is currently at the end of the segment list,
   * then the current segment is pushed down the list.  Otherwise, the inserted
   * segment becomes the <i>next</i> segment to be executed and the
   * current sequence number is unchanged.  The
   * segments after the insertion point have their sequence numbers incremented.
   */
   public void insertUserBillingPlanSegment(
      BillingPlanSegment bps,
      String createdBy,
      String modifiedBy
   ) {
      UserBillingPlanSegment ubps = new UserBillingPlanSegment();

      ubps.setCreatedBy(createdBy);
      ubps.setModifiedBy(modifiedBy);
      ubps.setPromoKey(bps.getPromoKey());
      ubps.setOracleId(bps.getOracleId());

      insertUserBillingPlanSegment(ubps);
   }

   /** Replaces all of the content of the UserBillingPlanSegments list with the
   * UserBillingPlanSegments contained in the ArrayList
   */
   public void setUserBillingPlanSegments(ArrayList inList) {
      // Stores the given list itself. Later changes through either reference affect both, and null
      // clears the plan.
      userBillingPlanSegments = inList;
   }

   /** Replaces all of the content of the UserBillingPlanSegments list with the
   * UserBillingPlanSegments contained in the array of UserBillingPlanSegment objects
   */
   public void setUserBillingPlanSegments(UserBillingPlanSegment[] ubps) {
      // A null array yields an empty list, not null, so later null checks pass.
      userBillingPlanSegments = new ArrayList();

      if (ubps != null) {
         for (int i = 0; i < ubps.length; i++) {
            userBillingPlanSegments.add(ubps[i]);
         }
      }
   }

   /**
   * Sets the deleted flag of all UserBillingPlanSegments after the current
   * sequence number to true.
   */
   public void deleteRemainingSegments() {
      if (
         ((userBillingPlanSegments != null) && (currentSequenceNo < userBillingPlanSegments.size()))
      ) {
         // The current segment itself keeps its deleted flag.
         for (int i = currentSequenceNo + 1; i < userBillingPlanSegments.size(); i++) {
            ((UserBillingPlanSegment)(userBillingPlanSegments.get(i))).setDeleted(true);
         }
      }
   }

   public boolean getUsesCorporateBilling() {
      return usesCorporateBilling;
   }

   public void setUsesCorporateBilling(boolean inValue) {
      usesCorporateBilling = inValue;
   }

   public void setUsesCorporateBilling(int inValue) {
      // Only 1 means true; 0, 2 and negative values all mean false.
      if (inValue == 1)
         usesCorporateBilling = true;
      else
         usesCorporateBilling = false;
   }

   public Integer getAccountId() {
      return accountId;
   }

   public void setAccountId(Integer inID) {
      accountId = inID;
   }

   public void setAccountId(int inID) {
      accountId = new Integer(inID);
   }

   public Date getBeginCorporateBilling() {
      return beginCorporateBilling;
   }

   public void setBeginCorporateBilling(Date inDate) {
      beginCorporateBilling = inDate;
   }

}
