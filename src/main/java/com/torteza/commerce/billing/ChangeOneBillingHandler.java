/*
 * Loads a user's billing plan and a catalogue billing plan from tables and stored procedures,
 * moves a user onto a plan by copying its segments, and writes the user's plan back.
 * setUserToBillingPlan drives the main path: getUserBillingPlan fills the plan row, its segments
 * and each segment's term and price, getBillingPlan fills the catalogue plan and its segments, and
 * insertUserBillingPlan writes segments and then the plan row in one transaction.
 * advanceUserBillingPlan and applyCurrentBillingSegment ask getUserStatus for a status code,
 * compute a new expiry date and save through the same insert. The remaining methods set status
 * codes, close orders and read billing history, each through a single procedure call.
 */
package com.torteza.commerce.billing;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;

public class ChangeOneBillingHandler 
{

    /**
     * Status codes passed to sp_set_user_status by markUserExpired and markUserDeclined.
     */
    public static final int EXPIRED_STATUS  = 4;
	public static final int DECLINED_STATUS = 5;	
	
	BillingPlan billingPlan;
    UserBillingPlan userBillingPlan;
    /**
     * Defaults to "changeOne"; setUserToBillingPlan passes it as both the creator and the modifier
     * of every segment it copies onto the user.
     */
    String userName;
    
    public ChangeOneBillingHandler()
    {
    	userName = "changeOne";
    }
    
    public String getUserName()
    {
    	return userName;
    }
    
    
    public void setUserName (String inName)
    {
    	userName = inName;
    }
    
    
    /**
     * Calls sp_get_term_and_price once per segment with its promo key and oracle id, and on a
     * non-negative return code copies out parameter 4 into the term and out parameter 5 into the
     * price. Each pass overwrites success, so the result follows the last segment only: return
     * codes -1 then 0 give true. A null plan or an empty segment array returns true.
     */
    public boolean setBillingPlanSegmentsTermAndPrice(Connection conn, UserBillingPlan userBillingPlan)
        throws SQLException 
    {
        boolean success = true;


        CallableStatement statement = null;

        if (userBillingPlan != null) {
            UserBillingPlanSegment[] userBillingPlanSegments =
                userBillingPlan.getUserBillingPlanSegment();


            // One callable statement serves every segment; its out parameters are registered again
            // on each pass before execute.
            statement =
                    conn.prepareCall("{? = call sp_get_term_and_price (?, ?, ?, ?)}");

            for (int i = 0; i < userBillingPlanSegments.length; i++) {
                // set inputs
                String promoKey = userBillingPlanSegments[i].getPromoKey();
                String oracleId = userBillingPlanSegments[i].getOracleId();

                statement.registerOutParameter(1,
                                               java.sql.Types.INTEGER);


                statement.setString(2, promoKey);
                statement.setString(3, oracleId);
                statement.registerOutParameter(4, java.sql.Types.INTEGER);
                statement.registerOutParameter(5, java.sql.Types.DECIMAL);


                statement.execute();


                // get outputs
                int ret_code = statement.getInt(1);

                if (ret_code >= 0) {
                    userBillingPlanSegments[i].setTerm(statement.getInt(4));
                    userBillingPlanSegments[i].setPrice(statement.getDouble(5));
                    success = true;
                } else {
                    success = false;
                }
            }

        }

        return success;
    }

    /**
     * Renumbers the segments 0 to n-1 in array order, overwriting any earlier sequence numbers,
     * then inserts them. Because && short-circuits, once one insert fails the later segments are
     * still renumbered but not inserted. A null array returns true.
     */
    public boolean insertUserBillingPlanSegments(Connection conn, UserBillingPlanSegment[] userBillingPlanSegments)
        throws SQLException 
    {
        boolean success = true;


        if (userBillingPlanSegments != null) {
            for (int i = 0; i < userBillingPlanSegments.length; i++) {
                userBillingPlanSegments[i].setSequenceNo(i);
                success =
                        success && insertUserBillingPlanSegment(conn, userBillingPlanSegments[i]);
            }
        }

        return success;
    }


    /**
     * Both loads must succeed before anything changes. deleteRemainingSegments is called on the
     * user's plan before the plan id is switched and the catalogue segments are appended with
     * userName as author. When the catalogue plan has a null segment array nothing is written and
     * the method returns the load result. Any null plan or id returns false.
     */
    public boolean setUserToBillingPlan(Connection conn, UserBillingPlan userBillingPlan, BillingPlan billingPlan)
    {
        boolean success = false;


        if (userBillingPlan != null && userBillingPlan.getUserId() != null &&
            billingPlan != null && billingPlan.getPlanId() != null) {
            success = getUserBillingPlan(conn, userBillingPlan);
            success = success && getBillingPlan(conn, billingPlan);
            if (success) {
                // delete remaining segments
                userBillingPlan.deleteRemainingSegments();

                // set users billing plan to the new plan
                userBillingPlan.setCurrentPlanId(billingPlan.getPlanId());

                // loop through billing plan and add each segment to the user
                BillingPlanSegment[] billingPlanSegments = billingPlan.getBillingPlanSegments();

                if (billingPlanSegments != null) {

                    for (int i = 0; i < billingPlanSegments.length; i++) {
                        userBillingPlan.addUserBillingPlanSegment(billingPlanSegments[i],getUserName(), getUserName());
                    }
                    // write to database
                    success = insertUserBillingPlan(conn, userBillingPlan);
                }
            }
        }
        return success;
    }

    /**
     * Writes one segment through sp_insert_user_billing_plan_segment. The modify date is not sent.
     * Success means a return code of zero or more.
     */
    public boolean insertUserBillingPlanSegment(Connection conn, UserBillingPlanSegment userBillingPlanSegment)
        throws SQLException 
    {
        boolean success = false;


        CallableStatement statement = null;


        String userId = userBillingPlanSegment.getUserId();
        int sequenceNo = userBillingPlanSegment.getSequenceNo();
        String promoKey = userBillingPlanSegment.getPromoKey();
        String oracleId = userBillingPlanSegment.getOracleId();
        String createdBy = userBillingPlanSegment.getCreatedBy();
        String modifiedBy = userBillingPlanSegment.getModifiedBy();
        java.util.Date createDate = userBillingPlanSegment.getCreateDate();
        boolean deleted = userBillingPlanSegment.getDeleted();

        statement =
                conn.prepareCall("{ ? = call sp_insert_user_billing_plan_segment(?, ?, ?, ?, ?, ?, ?, ?)   }");
        statement.registerOutParameter(1,
                                       java.sql.Types.INTEGER);


        statement.setString(2, userId);
        statement.setInt(3, sequenceNo);
        statement.setString(4, promoKey);
        statement.setString(5, oracleId);
        // setObject passes the java.util.Date object as is, leaving its mapping to the driver.
        statement.setObject(6, createDate);
        statement.setString(7, createdBy);
        statement.setString(8, modifiedBy);
        // The deleted flag goes to the procedure as the string "Y" or "N".
        if (deleted) {
            statement.setString(9, "Y");
        } else {
            statement.setString(9, "N");
        }


        statement.execute();


        int ret_code = statement.getInt(1);
        success = ret_code >= 0;

        return success;
    }

    /**
     * Inserts all segments and then the plan row inside one transaction. The plan row is written
     * only when every segment insert succeeded, and the transaction commits only when both steps
     * succeed. A caught SQLException makes the result false. The segments must be renumbered
     * before the plan row is written, because insertUserBillingPlanSegments sets the sequence
     * numbers the row's current sequence number refers to.
     */
    public boolean insertUserBillingPlan(Connection conn, UserBillingPlan userBillingPlan)
    {
        boolean success = false;


        CallableStatement statement = null;

        UserBillingPlanSegment[] userBillingPlanSegments =
            userBillingPlan.getUserBillingPlanSegment();


        boolean autocommit = true;
        try {
            autocommit = conn.getAutoCommit();
            // Autocommit is turned off so the segment inserts and the plan row commit or roll back
            // together.
            conn.setAutoCommit(false);


            // insert segments first

            success = insertUserBillingPlanSegments(conn, userBillingPlanSegments);

            // if inserting segments succeeded, insert the plan

            if (success) {
                String userId = userBillingPlan.getUserId();
                Integer currentPlanId = userBillingPlan.getCurrentPlanId();
                int currentSequenceNo = userBillingPlan.getCurrentSequenceNo();
                java.util.Date expiresOn = userBillingPlan.getExpiresOn();
                String createdBy = userBillingPlan.getCreatedBy();
                String modifiedBy = userBillingPlan.getModifiedBy();
                java.util.Date createDate = userBillingPlan.getCreateDate();
                boolean usesCorporateBilling =
                    userBillingPlan.getUsesCorporateBilling();

                Integer accountId = userBillingPlan.getAccountId();

                java.util.Date beginCorpBilling =
                    userBillingPlan.getBeginCorporateBilling();


                statement =
                        conn.prepareCall("{? = call sp_insert_user_billing_plan (?, ?, ?, ?, ?, ?, ?, ?, ?, ?) }");
                statement.registerOutParameter(1,
                                               java.sql.Types.INTEGER);


                statement.setString(2, userId);
                // Boxed Integer and Date values go through setObject rather than setInt or
                // setDate, so the boxed object is passed as it stands.
                statement.setObject(3, currentPlanId);
                statement.setInt(4, currentSequenceNo);
                statement.setObject(5, expiresOn);
                statement.setObject(6, createDate);
                statement.setString(7, createdBy);
                statement.setString(8, modifiedBy);
                // The corporate billing flag goes out as the integer 1 or 0, unlike the segment
                // deleted flag, which is sent as "Y" or "N".
                if (usesCorporateBilling) {
                    statement.setInt(9, 1);
                } else {
                    statement.setInt(9, 0);
                }

                statement.setObject(10, accountId);

                statement.setObject(11, beginCorpBilling);


                statement.execute();

                int ret_code = statement.getInt(1);
                success = ret_code >= 0;
            }

            if (success) {
                conn.commit();
            } else {
                conn.rollback();
            }

        } catch (SQLException e) {
            success = false;
            System.out.println(e.getMessage());
            e.printStackTrace();
        } finally {
            // Rolls back whenever success is false, which also covers an exception thrown part way
            // through the inserts.
            if (conn != null && !success) 
            {
                try {
                    conn.rollback();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Reads the user's segment rows ordered by sequence_no and appends one new segment object per
     * row to the plan. It returns true with no rows, and also when the plan or its user id is
     * null, since success starts true.
     */
    public boolean getUserBillingPlanSegments(Connection conn, UserBillingPlan userBillingPlan)
        throws SQLException 
    {
        boolean success = true;


        PreparedStatement statement = null;
        ResultSet rs = null;
        String userBillingPlanSegmentSQL =
            "select user_id, sequence_no, promo_key, oracle_id, create_date, created_by, modify_date, modified_by, deleted " +
            "from RD_UserBillingPlanSegment where user_id = ? " +
            "order by sequence_no";


        if (userBillingPlan != null &&
            userBillingPlan.getUserId() != null) {
            String userId = userBillingPlan.getUserId();

            // prepareCall is used for a plain select; CallableStatement extends PreparedStatement,
            // so setString and executeQuery work as for a prepared statement.
            statement = conn.prepareCall(userBillingPlanSegmentSQL);

            statement.setString(1, userId);


            rs = statement.executeQuery();
            while (rs.next())
            {
                UserBillingPlanSegment userBillingPlanSegment =
                    new UserBillingPlanSegment();

                userBillingPlanSegment.setUserId(userId);
                userBillingPlanSegment.setSequenceNo(rs.getInt("sequence_no"));
                userBillingPlanSegment.setPromoKey(rs.getString("promo_key"));
                userBillingPlanSegment.setOracleId(rs.getString("oracle_id"));
                userBillingPlanSegment.setCreateDate(rs.getDate("create_date"));
                userBillingPlanSegment.setCreatedBy(rs.getString("created_by"));
                userBillingPlanSegment.setModifyDate(rs.getDate("modify_date"));
                userBillingPlanSegment.setModifiedBy(rs.getString("modified_by"));
                // The deleted column is passed as its raw string, not converted to a boolean.
                userBillingPlanSegment.setDeleted(rs.getString("deleted"));
                userBillingPlan.addUserBillingPlanSegment(userBillingPlanSegment);
            }
            success = true;
        }
        return success;

    }

    /**
     * Reads the catalogue segment rows ordered by sequence_no and appends one segment per row,
     * each tagged with the plan id. It returns true whenever the id is present, even with zero
     * rows, and false for a null plan or id.
     */
    public boolean getBillingPlanSegments(Connection conn, BillingPlan billingPlan)
        throws SQLException 
    {
        boolean success = false;

        PreparedStatement statement = null;
        ResultSet rs = null;
        String billingPlanSegmentSQL =
            "select billing_plan_id, sequence_no, promo_key, oracle_id from RD_BillingPlanSegment " +
            "where billing_plan_id = ? " +
            "order by sequence_no";

        if (billingPlan != null &&
            billingPlan.getPlanId() != null) {

            Integer planId = billingPlan.getPlanId();

            statement = conn.prepareCall(billingPlanSegmentSQL);

            // setInt unboxes planId, which the condition above has already checked for null.
            statement.setInt(1, planId);


            rs = statement.executeQuery();
            while (rs.next()) {
                BillingPlanSegment billingPlanSegment =
                    new BillingPlanSegment();
                billingPlanSegment.setPlanId(planId);
                billingPlanSegment.setSequenceNo(rs.getInt("sequence_no"));
                billingPlanSegment.setPromoKey(rs.getString("promo_key"));
                billingPlanSegment.setOracleId(rs.getString("oracle_id"));
                billingPlan.addBillingPlanSegment(billingPlanSegment);
            }
            success = true;
        }
        return success;

    }


    /**
     * Fills the user's plan from its row, then loads its segments, then fills each segment's term
     * and price, each step running only if the one before succeeded. If several rows match, the
     * last row's values win; if none match, the plan fields stay as they were and loading still
     * continues.
     */
    public boolean getUserBillingPlan(Connection conn, UserBillingPlan userBillingPlan)

    {
        boolean success = true;
        PreparedStatement statement = null;
        ResultSet rs = null;


        if (userBillingPlan != null &&
            userBillingPlan.getUserId() != null) {
            try {
                String userId = userBillingPlan.getUserId();
                String userPlanSQL =
                    "select user_id, current_plan_id, current_sequence_no, expires_on, create_date, created_by, modify_date, modified_by, use_corporate_billing, account_id, begin_corp_billing " +
                    "from RD_UserBillingPlan " +
                    "where user_id = ?";
                statement = conn.prepareStatement(userPlanSQL);

                statement.setString(1, userId);


                rs = statement.executeQuery();
                while (rs.next()) {
                    userBillingPlan.setCurrentPlanId(rs.getInt("current_plan_id"));
                    userBillingPlan.setCurrentSequenceNo(rs.getInt("current_sequence_no"));
                    userBillingPlan.setExpiresOn(rs.getDate("expires_on"));
                    userBillingPlan.setCreateDate(rs.getDate("create_date"));
                    userBillingPlan.setCreatedBy(rs.getString("created_by"));
                    userBillingPlan.setModifyDate(rs.getDate("modify_date"));
                    userBillingPlan.setModifiedBy(rs.getString("modified_by"));
                    userBillingPlan.setUsesCorporateBilling(rs.getInt("use_corporate_billing"));
                    // getInt returns 0 for SQL NULL, so wasNull turns a missing account id into
                    // null instead of 0.
                    userBillingPlan.setAccountId(rs.getInt("account_id"));
                    if (rs.wasNull()) 
                    {
                       userBillingPlan.setAccountId((Integer)null);
                    }
                    userBillingPlan.setBeginCorporateBilling(rs.getDate("begin_corp_billing"));
                }
                success = true;

                // The statement is closed and nulled before the follow-up queries so the finally
                // block does not close it again; the result set is closed again there, which JDBC
                // treats as having no effect.
                rs.close();
                statement.close();
                statement = null;


                success = success && getUserBillingPlanSegments(conn, userBillingPlan);
                success = success && setBillingPlanSegmentsTermAndPrice(conn, userBillingPlan);


            } catch (SQLException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                    if (statement != null) {
                        statement.close();
                        statement = null;
                    }
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return success;
    }


    /**
     * Fills the catalogue plan's name, description, display value and audit fields from its row,
     * then loads its segments. It returns false for a null plan or id, and whenever an
     * SQLException is caught before the row loop finishes.
     */
    public boolean getBillingPlan(Connection conn, BillingPlan billingPlan)
    {
        boolean success = false;

        PreparedStatement statement = null;
        ResultSet rs = null;


        if (billingPlan != null &&
            billingPlan.getPlanId() != null)
        {
            try {
                Integer planId = billingPlan.getPlanId();
                String planSQL =
                    "select billing_plan_id, plan_name, plan_description, default_display_value, created_by, create_date, modified_by, modify_date " +
                    "from RD_BillingPlan " +
                    "where billing_plan_id = ?";

                statement    = conn.prepareStatement(planSQL);
                statement.setInt(1, planId);

                rs = statement.executeQuery();
                while (rs.next()) 
                {
                    billingPlan.setPlanName(rs.getString("plan_name"));
                    billingPlan.setPlanDescription(rs.getString("plan_description"));
                    billingPlan.setDefaultDisplayValue(rs.getString("default_display_value"));

                    billingPlan.setCreateDate(rs.getDate("create_date"));
                    billingPlan.setCreatedBy(rs.getString("created_by"));
                    billingPlan.setModifyDate(rs.getDate("modify_date"));
                    billingPlan.setModifiedBy(rs.getString("modified_by"));
                }
                success = true;

                rs.close();
                rs = null;

                statement.close();
                statement = null;


                success = success && getBillingPlanSegments(conn, billingPlan);


            } catch (SQLException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                        rs = null;
                    }
                    if (statement != null) {
                        statement.close();
                        statement = null;
                    }
                } catch (SQLException e) {
                    System.out.println(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        return success;
    }


    /**
     * Calls sp_get_user_status and returns out parameter 3 only when the return code is exactly 0.
     * Otherwise it returns -1, and it also returns -1 after a caught SQLException or when the user
     * id is null. ubp itself must not be null, since getUserId is called on it first.
     */
    public int getUserStatus(Connection conn, UserBillingPlan ubp)
    {

        int userStatus = -1;

        String userId = ubp.getUserId();
        CallableStatement statement = null;


        if (userId != null) 
        {
            try 
            {
                statement = conn.prepareCall("{? = call sp_get_user_status (?, ?)}");
                statement.registerOutParameter(1, java.sql.Types.INTEGER);
                statement.registerOutParameter(3, java.sql.Types.INTEGER);
                statement.setString(2, userId);
                statement.execute();
                int ret_code = statement.getInt(1);
                if (ret_code == 0) 
                {
                    userStatus = statement.getInt(3);
                }

                statement.close();
                statement = null;
            } catch (SQLException e) {
                System.out.println(e.getMessage());
                e.printStackTrace();
            } finally {
                if (statement != null) {
                    try {
                        statement.close();
                        statement = null;
                    } catch (SQLException e) {
                        System.out.println(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        }
        return userStatus;
    }


    public boolean advanceUserBillingPlan(Connection conn, UserBillingPlan userBillingPlan)
    {
        boolean success = false;
        // The sequence number moves on before the status is checked, so the in-memory plan
        // advances even when nothing is written.
        userBillingPlan.advanceSequenceNo();

        UserBillingPlanSegment ubps =
            userBillingPlan.getCurrentBillingPlanSegment();
        if (ubps != null) 
        {
            Integer term = ubps.getTerm();
            Calendar expiresOn = Calendar.getInstance();
               
            // The expiry is computed from now plus the segment's term in days. For status 1 or 2
            // it is computed from the stored expiry plus the term instead. For example, with an
            // expiry 10 days ahead, status 2 and a 30-day term, the new expiry lands 40 days from
            // now, while status 3 gives 30 days from now. A status of -1 writes nothing and
            // returns false, and a null current segment also returns false.
            int status = getUserStatus(conn, userBillingPlan);
            if (status != -1) {

                // statuses 2 and 1 extend from the current expiry date
                if (status == 2 || 
                    status == 1) {
                    
                    // Status 1 and 2 need a stored expiry date here, because Calendar.setTime does
                    // not accept null.
                    expiresOn.setTime(userBillingPlan.getExpiresOn());                    
                }

                expiresOn.add(Calendar.DAY_OF_YEAR, term);
                userBillingPlan.setExpiresOn(expiresOn.getTime());
                success = insertUserBillingPlan(conn, userBillingPlan);
                
            }
            else {
                success = false;
            }
        }

        return success;
    }

    /**
     * Calls sp_mark_order_closed and counts only a return code of exactly 1 as success, unlike the
     * status setters below, which expect 0.
     */
    public boolean markOpenOrderClosed(Connection conn, String userId)
        throws SQLException
    {
        boolean success = false;
        CallableStatement statement =
         conn.prepareCall("{? = call sp_mark_order_closed (?) }");
        statement.registerOutParameter(1, java.sql.Types.INTEGER);
        statement.setString(2, userId);

        statement.execute();

        success = statement.getInt(1)==1 ? true : false;

        return success;
    }

    /**
     * Sets the user's status to EXPIRED_STATUS through sp_set_user_status; a return code of 0
     * means success.
     */
    public boolean markUserExpired(Connection conn, String userId)
        throws SQLException
    {
        boolean success = false;
        CallableStatement statement =
                conn.prepareCall("{? = call sp_set_user_status (?, ?) }");
        statement.registerOutParameter(1, java.sql.Types.INTEGER);
        statement.setString(2, userId);
        statement.setInt(3, EXPIRED_STATUS);

        statement.execute();

        success = statement.getInt(1) == 0 ? true : false;


        return success;
    }

    /**
     * Same call as markUserExpired but with DECLINED_STATUS.
     */
    public boolean markUserDeclined(Connection conn, String userId)
        throws SQLException
    {
        boolean success = false;
        CallableStatement statement =
                conn.prepareCall("{? = call sp_set_user_status (?, ?) }");
        statement.registerOutParameter(1, java.sql.Types.INTEGER);
        statement.setString(2, userId);
        statement.setInt(3, DECLINED_STATUS);

        statement.execute();

        success = statement.getInt(1) == 0 ? true : false;


        return success;
    }


    /**
     * Applies the current segment without forcing the current time, so a status 2 user is extended
     * from the stored expiry.
     */
    public boolean applyCurrentBillingSegment(Connection conn, UserBillingPlan userBillingPlan)
    {
        return applyCurrentBillingSegment (conn, userBillingPlan, false);
    }

    /**
     * Unlike advanceUserBillingPlan, this leaves the sequence number alone and extends from the
     * stored expiry only for status 2, and only when takeCurrentTime is false. Every other status,
     * and status 2 with takeCurrentTime true, starts from now. For example, status 1 with a 30-day
     * term gives now plus 30 days. Status -1 or a null current segment returns false without
     * writing.
     */
    public boolean applyCurrentBillingSegment(Connection conn, UserBillingPlan userBillingPlan, boolean takeCurrentTime)
    {
        boolean success = false;
        Calendar expiresOn = null;
               
        UserBillingPlanSegment ubps =
            userBillingPlan.getCurrentBillingPlanSegment();
        if (ubps != null) 
        {
            Integer term = ubps.getTerm();
            
            int status = getUserStatus(conn, userBillingPlan);
            
            if (status != -1) {

                if (takeCurrentTime ||
                    status != 2) {
                    
                    expiresOn = Calendar.getInstance();
                }
                else {
                    expiresOn = Calendar.getInstance();
                    expiresOn.setTime(userBillingPlan.getExpiresOn());                    
                }

                expiresOn.add(Calendar.DAY_OF_YEAR, term);
                userBillingPlan.setExpiresOn(expiresOn.getTime());
                success = insertUserBillingPlan(conn, userBillingPlan);
                
            }
            else {
                success = false;
            }
        }

        return success;
    }
    
    /**
     * Walks the rows of sp_get_billing_history in the order they come back and returns the order
     * date of the first row whose amount is zero or more. Negative amounts are skipped, and if no
     * row qualifies the result is null. The procedure's return code is registered but never read.
     */
    public Date getPreviousBillDate(Connection connection, String pUserId) throws SQLException
    {
    	Date lastBillDate = null;

    	CallableStatement stmnt = connection.prepareCall("{?= call sp_get_billing_history (?)}");
    	stmnt.registerOutParameter(1, java.sql.Types.INTEGER);
    	stmnt.setString(2, pUserId);

    	ResultSet rs = stmnt.executeQuery();

    	while (rs.next())
    	{
    		if (rs.getDouble("amount_double") >= 0.0)
    		{
    			lastBillDate = rs.getDate("order_create_date_datetime");
    			break;
    		}
    	}
    	
    	return lastBillDate;
    }
    
    /**
     * Returns the amount of the first history row that is zero or more. When no row qualifies, the
     * last row's amount is returned: amounts -5.0 then -2.0 give -2.0. With no rows at all the
     * result is 0.0.
     */
    public double getPreviousBillAmount(Connection connection, String pUserId) throws SQLException
    {
    	double lastBillAmount = 0.0;

    	CallableStatement stmnt = connection.prepareCall("{?= call sp_get_billing_history (?)}");
    	stmnt.registerOutParameter(1, java.sql.Types.INTEGER);
    	stmnt.setString(2, pUserId);

    	ResultSet rs = stmnt.executeQuery();

    	while (rs.next())
    	{
    		lastBillAmount = rs.getDouble("amount_double");
    		if (lastBillAmount >= 0.0)
    		{
    			break;
    		}
    	}
    	
    	return lastBillAmount;
    }

}
