/*
 * Chooses the product code reported for a sale from its price, a user id and the sale's SKU. Every
 * call first loads the user's billing plan from the CHANGEONE database and fails with
 * IllegalArgumentException when none is found. A non-zero price then returns the given SKU
 * unchanged. A zero price returns the free-trial prefix plus the promo key of the first later
 * segment that costs money, or the complimentary code when every later segment is free.
 */
package com.zalvedex.util;

import com.torteza.commerce.billing.ChangeOneBillingHandler;
import com.torteza.commerce.billing.UserBillingPlan;
import com.torteza.commerce.billing.UserBillingPlanSegment;

import java.sql.Connection;
import java.sql.SQLException;

public class LinkShareSKUMapper implements TextConverter {
    
    /**
     * Returned for a zero-price sale when no later billing plan segment carries a price.
     */
    public static final String FREE_SUBSCRIPTION_SKU = "COMP";
    /**
     * Prepended to the promo key of the first paid segment found after a free one.
     */
    public static final String FREE_TRIAL_PREFIX = "FT_";
    
    public LinkShareSKUMapper() {
        
    }
    
    /* (non-Javadoc)
     * @see
     * com.zalvedex.util.TextConverter#convert(java.lang.Object[])
     **/
    public String convert(Object[] params) throws IllegalArgumentException {
        boolean success = false;
        Database db = null;
        Connection conn = null;
        String temp = null;
        UserBillingPlan ubp = null;
        UserBillingPlanSegment ubps = null;
        ChangeOneBillingHandler cobh = null;
        
        // Expects exactly price, user id and SKU, in that order; each is type-checked in turn and
        // the first mismatch is reported.
        if (params != null && params.length == 3) {
            if ((params[0] instanceof Double) && (params[0] != null)) {
                if ((params[1] instanceof String) && (params[1] != null)) {
                    if ((params[2] instanceof String) && (params[2] != null)) {
                        Double price = (Double)params[0];
                        UserBillingPlanSegment currentBillingPlanSegment = null;
                        UserBillingPlanSegment nextBillingPlanSegment = null;
                        String userId = (String)params[1];
                        String sku = (String)params[2];
                        Double segmentPrice = null;
                        
                        db = new Database();
                        
                        // There is no catch here, so a failure while connecting or loading the
                        // plan propagates to the caller, but the finally block still closes the
                        // connection and the Database object.
                        try {
                            db.dbInit(Database.CHANGEONE);
                            conn = db.getConnection();
                            
                            cobh = new ChangeOneBillingHandler();
                            
                            ubp = new UserBillingPlan();
                            ubp.setUserId(userId);
                            
                            // Fills ubp in place and reports whether a plan exists for the user;
                            // ubp is only examined after the connection has been closed.
                            success = cobh.getUserBillingPlan(conn, ubp);
                        } finally {
                            try {
                                if (conn != null) {
                                    conn.close();
                                }
                            } catch (SQLException se) {
                                System.out.println(
                                "SQLException in com.zalvedex.util.LinkShareSKUMapper: " + se);
                            }
                            db.dbClose();
                        }
                        
                        if (success) {
                            currentBillingPlanSegment = ubp.getCurrentBillingPlanSegment();
                            
                            // The comparison is exact: only a price of exactly zero counts as a
                            // free sale, and any other value, negative included, keeps the SKU.
                            if (price.doubleValue() == 0f) {
                                //free trial
                                ubps = ubp.getNextBillingPlanSegment();
                                segmentPrice = ubps.getPrice();
                                System.out.println("segmentPrice: " + segmentPrice);
                                
                                // The immediately following segment is paid, so its promo key
                                // names the trial; a next segment costing 9.99 with promo key K
                                // gives "FT_K".
                                if (segmentPrice.doubleValue() > 0f) {
                                    temp = FREE_TRIAL_PREFIX + ubps.getPromoKey();
                                } else {
                                    //keep loop through to get next free trial 1 for free
                                    // trial 2
                                    int numSegments =
                                    ubp.getUserBillingPlanSegment().length;
                                    // Scanning starts from the sequence number of the free next
                                    // segment and stops at the plan's segment count.
                                    int seqNo = ubps.getSequenceNo();
                                    segmentPrice = new Double(0f);
                                    
                                    while ((seqNo < numSegments) &&
                                    (segmentPrice.doubleValue() == 0f)) {
                                        // Each pass moves the plan's current position to seqNo and
                                        // reads the segment after it, so consecutive free segments
                                        // are skipped one at a time.
                                        ubp.setCurrentSequenceNo(seqNo);
                                        
                                        ubps = ubp.getNextBillingPlanSegment();
                                        
                                        segmentPrice = ubps.getPrice();
                                        
                                        // A paid segment both sets the result and ends the loop,
                                        // because the loop condition requires segmentPrice to be
                                        // zero.
                                        if (segmentPrice.doubleValue() >0f) {
                                            temp = FREE_TRIAL_PREFIX + ubps.getPromoKey();
                                        }
                                        seqNo++;
                                    }
                                    
                                    // The scan ran out of segments without finding a price, so the
                                    // whole plan is treated as free.
                                    if (temp == null) {
                                        temp = FREE_SUBSCRIPTION_SKU;
                                    }
                                }
                            } else {
                                temp = sku;
                            }
                        } else {
                            throw new IllegalArgumentException(
                            "Cannot find user billing plan for user id: " + params[1]);
                        }
                    } else {
                        throw new IllegalArgumentException(
                        "Parameter three is not a String: " + params[2]);
                    }
                } else {
                    throw new IllegalArgumentException(
                    "Parameter two is not a String: " + params[1]);
                }
            } else {
                throw new IllegalArgumentException(
                "Parameter one is not a Double: " + params[0]);
            }
        } else {
            throw new IllegalArgumentException(
            "Incorrect Number of parameters passed");
        }
        return temp;
    }
    
    /**
     * Command-line check that takes price, user id and SKU as its three arguments.
     */
    public static void main(String[] args) {
        LinkShareSKUMapper pf = new LinkShareSKUMapper();
        Object[] objArray = new Object[args.length];
        if (args != null) {
            objArray[0] = new Double(args[0]);
            objArray[1] = new String(args[1]);
            objArray[2] = new String(args[2]);
        }
        try {
            System.out.println(pf.convert(objArray));
        } catch (Exception e) {
            System.out.println(e.getMessage());
            e.printStackTrace();
        }
    }
}
