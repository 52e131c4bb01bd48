package com.torteza.commerce.billing.handler;

import com.torteza.commerce.billing.bean.AccountDetailBean;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.ScheduleLogger;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/**
 * Class contains methods that execute a transaction on an account.
 * A transaction will debit or credit an account using the accountDetailBean.
 */

public class AccountHandler {
    /**
     * The pipeline supplies the step id for order errors and the pipeline id and sequence number
     * for log entries.
     */
    private PipelineStepProcessor pipeline;

    /**
     * This is the payment status code written to the charge payment record once the account detail
     * row is inserted.
     */
    private final static int AUTHORIZED_PAYMENT = 3;

    public AccountHandler(PipelineStepProcessor pipeline) {
        this.pipeline = pipeline;
    }

    /**
     *
     * @param con open database connection.
     * @param accountDetail Bean that contains account details information.
     * @param chargePaymentid record id for the charge payment method that was used to debit the customer.
     * @throws SQLException if the account detail could not be inserted.
     */
    public void chargeAccount(Connection con, AccountDetailBean accountDetail, Integer chargePaymentid)
            throws SQLException {
        PreparedStatement pstmt = null;
        try{
            // Column order matters: the six placeholders below are bound by position in this exact
            // order.
            pstmt = con.prepareStatement("INSERT INTO account_detail(account_id, account_detail_id, " +
                    "order_id, create_date, debit_credit, amount)" +
                    " VALUES(?,?,?,?,?,?)");
            pstmt.setInt(1,  accountDetail.getAccountId());
            pstmt.setInt(2, accountDetail.getAccountDetailId());
            pstmt.setInt(3, accountDetail.getOrderId());
            pstmt.setDate(4, accountDetail.getCreationDate());
            // Column debit_credit is bound from getCreditDebit, so the bean names the two words in
            // the other order.
            pstmt.setString(5, accountDetail.getCreditDebit());
            pstmt.setDouble(6, accountDetail.getAmount());
            // The insert runs before both payment updates, so a failed insert leaves the payment
            // status and amount untouched.
            pstmt.execute();

            // update the payment status reference record to an authorized.
            EpipeOrderStatusTools.updatePaymentStatus(con, chargePaymentid, AUTHORIZED_PAYMENT);

            // record the charged amount on the payment with its sign reversed.
            EpipeOrderStatusTools.updatePaymentAmount(con, chargePaymentid, accountDetail.getAmount() * -1);

        } catch (SQLException sex){
          // The SQL error is logged, recorded as an order error against the current pipeline step,
          // and then rethrown to the caller.
          writeLog("chargeAccount(Connection, AccountDetailBean)", sex.getMessage());
          // An order error is raised here only for a SQL failure; any other exception passes
          // straight through with no order error.
          EpipeOrderStatusTools.createOrderError(new Integer(accountDetail.getOrderId()), "corp",
            "Not able to insert the account details for this order.", pipeline.getStepID());
          throw sex;
        } finally {
            // A failure to close the statement is only logged and printed, so it never hides the
            // original exception or the normal return.
            try {
                if (pstmt != null) {
                    pstmt.close();
                }
                pstmt = null;
            } catch (SQLException sex){
              sex.printStackTrace();
              writeLog("chargeAccount(Connection, AccountDetailBean)", sex.getMessage());
            }
        }
    }

    private void writeLog(String callingMethod, String status) {
        // The log entry is tagged with this class name, an empty third field, and the pipeline's
        // id and sequence number.
        ScheduleLogger.write("AccountHandler", callingMethod, "", pipeline.getPipelineID(), pipeline.getSequenceNo(), status);
    }
 }
