/*
 * Runs a pipeline step that charges card payments for this pipeline's orders that are in the
 * step's processing status. It first calls markForProcessing with the start and processing
 * statuses. It then reads the pipeline's payment application name and walks the matching orders on
 * one shared connection. For each eligible order it checks the card number and card type, sends
 * the charge through PaymentClient with up to three tries, and writes the outcome to the payment
 * row through updatePaymentInfo. Declines, exhausted tries and bad numbers also raise an order
 * error. Last it calls markForProcessingComplete and reports the overall result through completed.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.CardCheckEpipe;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.payment.PaymentClient;
import com.zalvedex.commerce.payment.PaymentConstants;
import com.zalvedex.commerce.payment.PaymentResult;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Holds no fields, so all working state lives in locals of run and each call starts fresh.
 */
public class CreditCardProcessor extends PipelineStepProcessor
{
    /**
     * A failure that sets success to false stops the order loop but still lets the final
     * markForProcessingComplete call run, while an SQLException skips straight to cleanup and
     * reports failure.
     */
    public void run ()
    {
        int stepID = getStepID ();
        int startStatusID = getStartStatusID ();
        int processingStatusID = getProcessingStatusID ();
        int endStatusID = getEndStatusID ();
        int pipelineID = getPipelineID ();
        boolean success = true;

        ResultSet rsOrderId = null;
        Database database = null;
        Connection connection = null;
        Statement statement = null;
        Integer orderId = null;
        String cardNumber = null;
        OrderHandler orderHandler = null;
        // Selects this pipeline's orders that are in the processing status, which is the target
        // status passed to markForProcessing just below.
        String sqlQuery = "SELECT order_id FROM TDB_Order " +
            "WHERE order_status = " + processingStatusID + " AND " +
            "fulfillment_pipeline_id = " + pipelineID;

        try
        {
            // A failed mark is logged and clears success, which keeps the order loop from running,
            // yet the connection is still opened and the completion call below is still made.
            if (! EpipeOrderStatusTools.markForProcessing (pipelineID, stepID,
                startStatusID, processingStatusID))
            {
                writeLog ("run", "Failed to markForProcessing");
                success = false;
            }

            database = new Database ();
            database.dbInit ();
            connection = database.getConnection ();
            // The name is read on the same connection the orders use, and a null or empty name
            // means no client is built.
            String paymentApplicationName = getPaymentApplicationName (pipelineID, connection);
            PaymentClient paymentClient = null;
            if (paymentApplicationName != null && ! paymentApplicationName.equals (""))
            {
                paymentClient = new PaymentClient (paymentApplicationName);
            }
            else
            {
                // With no payment application success goes false, so the loop never runs and the
                // null paymentClient is never used.
                success = false;
            }

            statement = connection.createStatement ();
            rsOrderId = statement.executeQuery (sqlQuery);

            // One handler serves every order of the loop and shares the step's connection.
            orderHandler = new OrderHandler ();

            // success does not change inside the loop, so this walks either all selected rows or
            // none.
            while (success && rsOrderId.next ())
            {

                orderId = new Integer (rsOrderId.getInt ("order_id"));
                System.out.println ("orderId = " + orderId);
                Order order = new Order ();

                // An order that cannot be loaded is only logged, with no order error and no
                // payment update.
                if (orderHandler.getOrder (connection, order, orderId.intValue ()))
                {
                    PaymentInfo paymentInfo = order.getPaymentInfo ();
                    CreditCard creditCard = paymentInfo.getCreditCard ();

                    // process new credit card order
                    if ((paymentInfo.getPayStatusId () == 1 && paymentInfo.getPaymentTypeId () == 2) ||
                        (paymentInfo.getPayStatusId () == 1 && paymentInfo.getPaymentTypeId () == 9) ||
                        // or, re-process existing credit card order
                        (paymentInfo.getPayStatusId () == 11 && paymentInfo.getPaymentTypeId () == 5))
                    {
                        // credit card decryption
                        cardNumber = creditCard.getDecryptedCardNumber ();

                        // authCode stays null on every failure path, so those updates leave
                        // authorization_code untouched.
                        String authCode = null;
                        // The card passes only if the number check succeeds and the card type
                        // derived from the number equals the type stored on the card, and any
                        // mismatch leads to status 8.
                        boolean passedLuhnFormula = CardCheckEpipe.validCCNumber (
                            cardNumber) && CardCheckEpipe.getCardID (
                            cardNumber) == creditCard.getCreditCardTypeId();

                        if (passedLuhnFormula)
                        {
                            PaymentResult paymentResult = null;
                            int retry = 0;
                            // -1 means no usable answer yet, and it is also the value a thrown
                            // IOException leaves in place.
                            int resultCode = -1;

                            // Tries at most three times and stops at the first result other than
                            // -1. For example, an IOException on try 1 and a decline (1) on try 2
                            // ends after two tries with resultCode 1, while three IOExceptions end
                            // with resultCode -1 and paymentResult still null.
                            while ((retry < 3) && (resultCode == -1))
                            {
                                retry++;

                                try
                                {
                                    paymentResult = paymentClient.processTransaction (order,
                                        PaymentConstants.AVS_NO,
                                        PaymentConstants.FRAUD_NO);

                                    resultCode = paymentResult.transactionResult (PaymentConstants.AVS_NO,
                                        PaymentConstants.FRAUD_NO);
                                }
                                catch (IOException e)
                                {
                                    // The exception is logged and swallowed so the next try can
                                    // run.
                                    writeLog ("run", "IOException: " + e.getMessage () +
                                            ". For orderId " + orderId);
                                }
                            }

                            // Reaching here with paymentResult null means every try threw an
                            // IOException, and then nothing is written for the order.
                            if (paymentResult != null)
                            {
                                boolean transactionSuccessful = false;
                                if (resultCode == 0)
                                {
                                    transactionSuccessful = true;
                                }

                                // New card payments (types 2 and 9, only reached from pay status
                                // 1) map success, decline and no answer to pay statuses 3, 6 and
                                // 5.
                                if ((paymentInfo.getPaymentTypeId () == 2) ||
                                    (paymentInfo.getPaymentTypeId () == 9))
                                {
                                    if (transactionSuccessful)
                                    {
                                        // The stored authorization code is the one OrderUtils
                                        // finds for the order, not a value read from
                                        // paymentResult.
                                        authCode = OrderUtils.getAuthCodeForSourceOrder (
                                            orderId.intValue ());

                                        updatePaymentInfo (paymentInfo.getPaymentId (),
                                            3,
                                            authCode, connection);
                                    }
                                    else
                                    {
                                        // A decline writes status 6 and an order error, and
                                        // resultCode -1 here means all three tries ended without
                                        // an answer, which writes status 5.
                                        if (resultCode == 1)
                                        {
                                            updatePaymentInfo (paymentInfo.getPaymentId (),
                                                6,
                                                authCode, connection);
                                            EpipeOrderStatusTools.createOrderError (orderId,
                                                "ccard", "Payment Declined", stepID);
                                        }
                                        else if (resultCode == -1)
                                        {
                                            updatePaymentInfo (paymentInfo.getPaymentId (),
                                                5,
                                                authCode, connection);
                                            EpipeOrderStatusTools.createOrderError (orderId,
                                                "ccard", "Payment Excepted", stepID);
                                        }
                                        else
                                        {
                                            // Any other code only logs, leaving the payment row
                                            // and the order as they are.
                                            writeLog ("run", "paymentResult.transactionResult() returned invalid resultCode for orderId " + orderId);
                                        }
                                    }
                                }

                                else if (paymentInfo.getPaymentTypeId () == 5)
                                {
                                    // Re-processed payments (type 5, only reached from pay status
                                    // 11) use their own statuses: 12 on success, 14 on decline and
                                    // 13 when no answer came back.
                                    if (transactionSuccessful)
                                    {
                                        authCode = OrderUtils.getAuthCodeForSourceOrder (
                                            orderId.intValue ());

                                        updatePaymentInfo (paymentInfo.getPaymentId (),
                                            12,
                                            authCode, connection);
                                    }
                                    else
                                    {
                                        if (resultCode == 1)
                                        {
                                            updatePaymentInfo (paymentInfo.getPaymentId (),
                                                14,
                                                authCode, connection);
                                            EpipeOrderStatusTools.createOrderError (orderId,
                                                "ccard", "Payment Declined", stepID);
                                        }
                                        else if (resultCode == -1)
                                        {
                                            updatePaymentInfo (paymentInfo.getPaymentId (),
                                                13,
                                                authCode, connection);
                                            EpipeOrderStatusTools.createOrderError (orderId,
                                                "ccard", "Payment Excepted", stepID);
                                        }
                                        else
                                        {
                                            writeLog ("run", "paymentResult.transactionResult() returned invalid resultCode for orderId " + orderId);
                                        }
                                    }
                                }
                            }
                            else
                            {
                                // No order error is raised and the payment row keeps its status.
                                writeLog ("run", "Error: paymentResult == null for orderId " + orderId);
                            }
                        }
                        else
                        {
                            // Failed the Luhn formula or the card type does not match

                            updatePaymentInfo (paymentInfo.getPaymentId (),
                                8,
                                authCode, connection);

                            // Both kinds of mismatch share status 8 and the same order error text.
                            EpipeOrderStatusTools.createOrderError (orderId, "ccard",
                                "Failed Luhn Formula", stepID);
                        }
                    }
                }
                else
                {
                    writeLog ("run", "Error: Unable to getOrder for order #" +
                        orderId);
                }
            }

            // Runs even when success is already false, and its own failure is logged and reported
            // through completed.
            if (! EpipeOrderStatusTools.markForProcessingComplete (
                pipelineID, processingStatusID, startStatusID, endStatusID))
            {
                success = false;
                writeLog ("run", "Failed to markForProcessingComplete");
            }
        }
        catch (SQLException eSQL)
        {
            // An SQL failure anywhere in the try, including the order query, ends the loop early
            // and skips markForProcessingComplete.
            writeLog ("run", "SQLException: " + eSQL.getMessage ());
            success = false;
        }
        finally
        {
            if (database != null)
            {
                // Runs on both the normal and the failing path, and the null check covers a
                // failure before the Database was created.
                database.dbClose ();
            }
            connection = null;
        }

        // Reports false if marking, the payment application lookup, the completion call or any SQL
        // step failed.
        completed (success);
    }

    /**
     * Writes the new pay status, plus the authorization code when one is given, on the caller's
     * connection. A null paymentId does nothing, and an SQL error is logged rather than thrown, so
     * the caller cannot tell a failed write from a good one.
     */
    public void updatePaymentInfo (Integer paymentId, int paymentStatus,
        String authCode, Connection conn)
    {
        PreparedStatement statement = null;

        if (paymentId != null)
        {
            StringBuffer sqlQuery = new StringBuffer ();
            sqlQuery.append ("UPDATE TDB_PaymentInfo SET pay_status_id = ").
                append (paymentStatus);

            // The placeholder is added only for a non-null code, so a null code keeps the column's
            // current value and the statement then has no parameters.
            if (authCode != null)
            {
                sqlQuery.append (", authorization_code = ?");
            }

            sqlQuery.append (" WHERE payment_id = ").append (paymentId.toString ());

            try
            {
                statement = conn.prepareStatement (sqlQuery.toString ());
                if (authCode != null)
                {
                    // Parameter 1 matches the single placeholder appended above.
                    statement.setString (1, authCode);
                }
                statement.executeUpdate ();
                statement.close ();
            }
            catch (SQLException eSQL)
            {
                writeLog ("updatePaymentInfo", "SQLException: " + eSQL.getMessage () +
                ". For paymentId = " + paymentId.toString ());
            }
        }
    }

    /**
     * Returns the name from the first matching row, or null when there is no row or the query
     * fails. A null or empty result is logged here, and run treats it as a failure.
     */
    public String getPaymentApplicationName (int pipelineID, Connection conn)
    {
        String paymentApplicationName = null;

        String sqlQuery = "select payment_application_name from " +
            "TDB_FulfillmentChannelPipeline where pipeline_id = ?";

        try
        {
            PreparedStatement statement = conn.prepareStatement (sqlQuery);
            statement.setInt (1, pipelineID);
            ResultSet rs = statement.executeQuery ();

            if (rs.next ())
            {
                paymentApplicationName = rs.getString ("payment_application_name");
            }

            statement.close ();
        }
        catch (SQLException eSQL)
        {
            writeLog ("getPaymentApplicationName", "SQLException: " + eSQL.getMessage () +
                " for pipeline " + pipelineID);
        }

        if (paymentApplicationName == null || paymentApplicationName.equals (""))
        {
            writeLog ("getPaymentApplicationName", "Error: Unable to get " +
                "payment_application_name from the database " +
                "(TDB_FulfillmentChannelPipeline) for pipeline " + pipelineID);
        }

        return paymentApplicationName;
    }

    /**
     * Has no effect, so run keeps going through all its orders.
     */
    public void cancel ()
    {
    }
}
