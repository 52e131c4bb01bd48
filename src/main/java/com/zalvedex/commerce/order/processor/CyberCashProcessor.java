/*
 * Runs a card step that records a verifier's verdict on each eligible order as a pay status. After
 * markForProcessing, it reads this pipeline's orders in the processing status on one connection
 * and loads each one. For each it checks the card number against the card type and hands the order
 * to the verifier. The returned error code maps to status 3, 5 or 6, or to status 8 when the card
 * check fails, with an order error for every status but 3. Each status write goes through
 * updatePaymentStatus, which opens its own database connection per call. The step ends with
 * markForProcessingComplete and completed.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.CardCheckEpipe;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.cybercash.CyberCashProcessingResult;
import com.zalvedex.cybercash.CyberCashVerifier;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Older card step that authorizes only new type-2 card orders through CyberCashVerifier, using the
 * plain card number or else the stored one decrypted.
 */
public class CyberCashProcessor extends PipelineStepProcessor
{

    /**
     * A failed mark clears success and so skips the order loop, though the completion call is
     * still made.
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
        Connection connection = null;
        Statement statement = null;
        Integer orderId = null;
        // One verifier instance is reused for every order of the run.
        CyberCashVerifier cyberCash = new CyberCashVerifier ();
        String cardNumber = null;

        String sqlQuery = "SELECT order_id FROM TDB_Order " +
            "WHERE order_status = " + processingStatusID + " AND " +
            "fulfillment_pipeline_id = " + pipelineID;

        System.out.println (sqlQuery);
        System.out.println ("pipelineID = " + pipelineID);
        System.out.println ("stepID = " + stepID);
        System.out.println ("startStatusID = " + startStatusID);
        System.out.println ("processingStatusID = " + processingStatusID);

        try
        {
            // starting
            if (! EpipeOrderStatusTools.markForProcessing (pipelineID, stepID,
                startStatusID, processingStatusID))
            {
                writeLog ("run", "Failed to markForProcessing");
                success = false;
            }

            Database database = new Database ();
            database.dbInit ();
            connection = database.getConnection ();
            statement = connection.createStatement ();
            rsOrderId = statement.executeQuery (sqlQuery);

            // While this result set stays open, each status write runs on a separate connection
            // opened by updatePaymentStatus.
            while (success && rsOrderId.next ())
            {
                // Process next order.
                // processing

                orderId = new Integer (rsOrderId.getInt ("order_id"));
                System.out.println ("orderId = " + orderId);
                OrderHandler orderHandler = new OrderHandler ();
                Order order = new Order ();

                // An order that cannot be loaded is only logged, with no order error and no status
                // change.
                if (orderHandler.getOrder (order, orderId.intValue ()))
                {
                    PaymentInfo paymentInfo = order.getPaymentInfo ();
                    CreditCard creditCard = paymentInfo.getCreditCard ();

                    // process only new credit card orders
                    if (paymentInfo.getPayStatusId () == 1 &&
                            paymentInfo.getPaymentTypeId () == 2)
                    {
                        cardNumber = creditCard.getDecryptedCardNumber ();
                        // The card passes only when the number check succeeds and the type derived
                        // from the number equals the stored card type.
                        boolean passedLuhnFormula = CardCheckEpipe.validCCNumber (
                            cardNumber) && CardCheckEpipe.getCardID (
                            cardNumber) == creditCard.getCreditCardTypeId ();

                        System.out.println ("passedLuhnFormula = " + passedLuhnFormula);

                        if (passedLuhnFormula)
                        {
                            CyberCashProcessingResult cyberCashResult = cyberCash.ProcessCreditCard (order);

                            String returnErrorCode = cyberCashResult.getErrorCode ();
                            String returnErrorMessage = cyberCashResult.getErrorMessage ();
                            System.out.println ("returnErrorCode: " + returnErrorCode);
                            System.out.println ("returnErrorMessage: " + returnErrorMessage);

                            // The null test must come first so trim is never called on null. A
                            // null code or the text "Order Failed" counts as a communication
                            // failure (status 5). A code that is empty after trimming, such as "
                            // ", means approval (status 3). Any other code is a decline (status
                            // 6), and its code and message go into the order error.
                            if (returnErrorCode == null || returnErrorCode.equals ("Order Failed"))
                            {
                                updatePaymentStatus (paymentInfo.getPaymentId (), 5);
                                EpipeOrderStatusTools.createOrderError (orderId,
                                    "ccard", "Communication error with Payment " +
                                    "Authorization Agent", stepID);
                            }
                            else if (returnErrorCode.trim ().length () == 0)
                            {
                                updatePaymentStatus (paymentInfo.getPaymentId (), 3);
                            }
                            else
                            {
                                updatePaymentStatus (paymentInfo.getPaymentId (), 6);
                                EpipeOrderStatusTools.createOrderError (orderId,
                                    "ccard", "Authorization Agent returned code: " +
                                    returnErrorCode + ", " + returnErrorMessage,
                                    stepID);
                            }
                        }
                        else
                        {
                            // failed the luhn formula or
                            // the card type does not match

                            updatePaymentStatus (paymentInfo.getPaymentId (), 8);

                            EpipeOrderStatusTools.createOrderError (orderId, "ccard",
                                "Failed Luhn Formula", stepID);
                        }
                    }
                }
                else
                {
                    writeLog ("run", "Unable to getOrder for order #" +
                        orderId);
                }
            }

            // done
            if (! EpipeOrderStatusTools.markForProcessingComplete (
                pipelineID, processingStatusID, startStatusID, endStatusID))
            {
                success = false;
                writeLog ("run", "Failed to markForProcessingComplete");
            }

            // These closes run only when the try finishes without an SQLException.
            rsOrderId.close ();
            statement.close ();
            connection.close ();
            database.dbClose ();
        } // end try
        catch (SQLException eSQL)
        {
            // A failed query or loop reports the step as unsuccessful.
            success = false;
            writeLog ("run", "SQLException: " + eSQL.getMessage ());
        }

        // Reports false if marking, the completion call or any SQL step failed.
        completed (success);
    }

    /**
     * Sets the pay status for one payment through a new Database per call. A null paymentId does
     * nothing, and SQL errors are logged rather than thrown, so run carries on as if the write
     * worked.
     */
    public void updatePaymentStatus (Integer paymentId, int paymentStatus)
    {
        Connection connection = null;
        Statement statement = null;

        if (paymentId != null)
        {
            String sqlQuery = "UPDATE TDB_PaymentInfo SET pay_status_id = " +
                paymentStatus + " WHERE payment_id = " + paymentId.toString ();

            try
            {
                Database database = new Database ();
                database.dbInit ();
                connection = database.getConnection ();
                statement = connection.createStatement ();
                statement.executeUpdate (sqlQuery);
                statement.close ();
                connection.close ();
                database.dbClose ();
            }
            catch (SQLException eSQL)
            {
                writeLog ("updatePaymentStatus", "SQLException: " + eSQL.getMessage () +
                ". For paymentId = " + paymentId.toString ());
            }
        }
    }

    /**
     * Has no effect.
     */
    public void cancel ()
    {
    }
}
