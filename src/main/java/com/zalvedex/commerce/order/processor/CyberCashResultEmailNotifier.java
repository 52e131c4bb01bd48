/*
 * Sends a notice e-mail to the billing contact of each order whose card payment has pay status 6.
 * It takes this host's IP address to use as the SMTP server and calls markForProcessing. It then
 * selects the pipeline's orders in the processing status with pay status 6 or 8, mails only the
 * status 6 ones that have a non-blank address through sendMail, and calls
 * markForProcessingComplete. Mail and SQL problems are logged, and the step always reports itself
 * complete.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

public class CyberCashResultEmailNotifier extends PipelineStepProcessor
{

    public void run ()
    {
        int stepID = getStepID ();
        int startStatusID = getStartStatusID ();
        int processingStatusID = getProcessingStatusID ();
        int endStatusID = getEndStatusID ();
        int pipelineID = getPipelineID ();
        ResultSet rsOrderId = null;
        Connection connection = null;
        Statement statement = null;
        Integer orderId = null;
        boolean success = true;

        String serverIP = null;

        try
        {
            serverIP = InetAddress.getLocalHost ().toString ();
            if (serverIP.indexOf ("/") > 0)
            {
                serverIP = serverIP.substring (serverIP.indexOf ("/") + 1, serverIP.length ()).trim ();
            }

        }
        catch (UnknownHostException e)
        {
            // A failed lookup leaves serverIP null and clears success.
            writeLog ("run", e.getMessage ());
            success = false;
        }

        String sqlQuery =
            "SELECT o.order_id FROM TDB_Order o " +
            "JOIN TDB_PaymentInfo p ON o.payment_id = p.payment_id " +
            "WHERE o.order_status = " + processingStatusID + " AND " +
            "o.fulfillment_pipeline_id = " + pipelineID +
            " AND (p.pay_status_id=6 OR p.pay_status_id=8)";

        try
        {
            // The marking result replaces success, so the loop runs whenever marking succeeds,
            // whatever the host lookup gave.
            success = EpipeOrderStatusTools.markForProcessing (pipelineID, stepID,
                startStatusID, processingStatusID);
            Database database = new Database ();
            database.dbInit ();
            connection = database.getConnection ();
            statement = connection.createStatement ();
            rsOrderId = statement.executeQuery (sqlQuery);

            while (success && rsOrderId.next ())
            {
                // Process next order.

                orderId = new Integer (rsOrderId.getInt ("order_id"));
                System.out.println ("E-mailing for OrderId #" + orderId);
                OrderHandler orderHandler = new OrderHandler ();
                Order order = new Order ();

                if (orderHandler.getOrder (order, orderId.intValue ()))
                {
                    // Orders with pay status 8 are selected by the query but get no e-mail.
                    PaymentInfo paymentInfo = order.getPaymentInfo ();

                    // process only failed credit card payments
                    if (paymentInfo.getPayStatusId () == 6)
                    {
                        Profile billProfile = paymentInfo.getBillingProfile ();

                        String eMail = billProfile.getEmail ();

                        System.out.println ("e-mail address" + eMail);
                        // A missing or blank address skips the order without an order error or log
                        // entry.
                        if (eMail != null && ! eMail.trim ().equals (""))
                        {
                            String subject = "Your order # " + orderId.toString ();

                            String eMailBody = "Dear " + billProfile.getFirstName () + ",\n\n" +
                            "Thank you for your recent order from Example Store.  " +
                            "We were unable to process the credit card information supplied " +
                            "during your online transaction.  We regret any inconvenience " +
                            "and look forward to re-processing your order as quickly as possible.\n\n" +
                            "If you need to get in touch with us about your order please call us at " +
                            "1-800-555-0100.\n\n" +
                            "Thank you for shopping at Example Store.\n\n" +
                            "Sincerely,\n" +
                            "Customer Service Dept.\n" +
                            "Example Store\n" +
                            "www.store.example\n";

                            // The local host address found at the start serves as the mail server.
                            sendMail (serverIP, "customerservice@store.example",
                                eMail, subject, eMailBody);

                            writeLog ("run", "Sent e-mail notification for Order #" +
                                orderId.toString () + " to : " + eMail);
                        }
                    }
                }
                else
                {
                    // A load failure raises an order error under the "email" category, and the
                    // loop goes on.
                    EpipeOrderStatusTools.createOrderError (orderId, "email",
                        "Failed to orderHandler.getOrder()", stepID);
                }
            }

            // done
            rsOrderId.close ();
            statement.close ();
            database.dbClose ();

            // Orders are moved on only when marking succeeded, and the completion call's result is
            // ignored.
            if (success == true)
            {
                EpipeOrderStatusTools.markForProcessingComplete (
                    pipelineID, processingStatusID, startStatusID, endStatusID);
            }
        }
        catch (SQLException eSQL)
        {
            // An SQL failure skips the closes and the completion call, and the step still reports
            // success below.
            writeLog ("run", "SQLException: " + eSQL.getMessage ());
        }

        // Always reports success, whatever happened above.
        completed (true);
    }

    /**
     * Sends one plain-text message to one recipient through the given SMTP host. Every failure is
     * logged and swallowed, so run cannot tell whether the mail went out.
     */
    public void sendMail (String fromServer, String fromAddress,
        String toAddress, String subject, String emailBody)
    {
        try
        {
            Properties properties = System.getProperties ();
            // The session is built from the JVM system properties, so mail settings given there
            // apply.
            Session mailSession = Session.getInstance (properties, null);
            MimeMessage message = new MimeMessage (mailSession);
            message.setFrom (new InternetAddress (fromAddress));
            message.addRecipient (Message.RecipientType.TO,
                new InternetAddress (toAddress));

            message.setSubject (subject);
            message.setText (emailBody);

            Transport transport = mailSession.getTransport ("smtp");
            // Connects with empty user name and password strings.
            transport.connect (fromServer, "", "");
            transport.sendMessage (message, message.getAllRecipients ());
            transport.close ();
        }

        catch (AddressException e)
        {
            writeLog ("sendMail", "AddressException: " + e.getMessage ());
        }
        catch (SendFailedException e)
        {
            writeLog ("sendMail", "SendFailedException: " + e.getMessage ());
        }
        catch (MessagingException e)
        {
            // Caught last because AddressException and SendFailedException are subclasses of
            // MessagingException, and catching it first would not compile.
            writeLog ("sendMail", "MessagingException: " + e.getMessage ());
        }
    }

    /**
     * Has no effect.
     */
    public void cancel ()
    {
    }
}
