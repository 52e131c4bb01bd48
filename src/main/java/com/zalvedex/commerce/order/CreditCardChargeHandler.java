/*
 * Charges an order through PaymentClient, turns the gateway's result into an order status and a
 * payment status, and writes both through EpipeOrderStatusTools. It also cancels or confirms a
 * payment order by reading its current status and updating it inside one transaction. The instance
 * carries state from call to call. The errors list grows and is never cleared. communicationError
 * and declinedError replace default messages when they are non-empty. chargeOrder sets
 * paymentOrderId from the gateway result and then reads it back to copy authorization details onto
 * the charged order.
 */
package com.zalvedex.commerce.order;

import com.zalvedex.commerce.payment.InvalidPaymentPropertyException;
import com.zalvedex.commerce.payment.PaymentClient;
import com.zalvedex.commerce.payment.PaymentConstants;
import com.zalvedex.commerce.payment.PaymentResult;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class CreditCardChargeHandler
{
    /**
     * Created lazily by addError, so getErrors returns null until the first error unless setErrors
     * supplied a list; no method here clears it, so messages from earlier calls on the same
     * instance remain.
     */
    private ArrayList errors;
    /**
     * When non-null and non-empty, this replaces the specific message in chargeOrder's failure
     * paths except the decline path; cancelCharge and confirmCharge never read it.
     */
    private String communicationError;
    /**
     * Read only in chargeOrder's decline branch, where it takes precedence over the gateway's
     * result message.
     */
    private String mDeclinedError;
    /**
     * Set from the gateway's ORDER_ID property and left unchanged when that property is absent, so
     * a value from an earlier chargeOrder call can still be present.
     */
    private Integer paymentOrderId;

   //default order success status
    public static final int DEFAULT_ORDER_SUCCESS_STATUS = 2200;
    public static final int DEFAULT_PAYMENT_PIPELINE = 9000;
    public static final int DEFAULT_PAYMENT_ORDER_SUCCESS_STATUS = 2200;
    /**
     * cancelCharge writes this value; chargeOrder passes it to createOrderError; confirmCharge
     * checks for it to add "Order has been cancelled".
     */
    public static final int CANCEL_ORDER_STATUS = -1;

    //payment status codes
    public static final int DECLINE_ORDER_STATUS = 100;
    /**
     * chargeOrder first takes the pay code for the outcome and then swaps in the auth or credit
     * code by payment type, so any type other than AUTH or CREDIT keeps the pay code.
     */
    public static final int DECLINE_PAY_STATUS = 6;
    public static final int EXCEPTED_PAY_STATUS = 5;
    public static final int SUCCESS_PAY_STATUS = 3;

    public static final int DECLINE_CREDIT_STATUS = 14;
    public static final int EXCEPTED_CREDIT_STATUS = 13;
    public static final int SUCCESS_CREDIT_STATUS = 12;

    public static final int DECLINE_AUTH_STATUS = 17;
    public static final int EXCEPTED_AUTH_STATUS = 16;
    public static final int SUCCESS_AUTH_STATUS = 4;

    /**
     * confirmCharge treats this status, like DEFAULT_ORDER_SUCCESS_STATUS, as already charged.
     */
    public static final int AWAITING_ENCRYPTION_STATUS    = 800;

    public CreditCardChargeHandler()
    {
    }
/*-----------------------------------------------------------------------
 setErrors
-----------------------------------------------------------------------*/
public ArrayList getErrors()
{
    return errors;
}
public void setErrors( ArrayList pErrors )
{
    this.errors = pErrors;
}
public void addError( String pError )
{
    // A list passed to setErrors is appended to in place; setErrors(null) makes the next error
    // start a fresh list. Duplicate messages are kept.
    if ( errors == null )
    {
        errors = new ArrayList();
    }
    errors.add( pError );
}

/*-----------------------------------------------------------------------
 getCommunicationError
-----------------------------------------------------------------------*/
public String getCommunicationError()
{
    return communicationError;
}
public void setCommunicationError( String pCommError )
{
    communicationError = pCommError;
}
/*-----------------------------------------------------------------------
 set/getDeclinedError
-----------------------------------------------------------------------*/
public String getDeclinedError()
{
    return mDeclinedError;
}
public void setDeclinedError( String pDeclinedError )
{
    mDeclinedError = pDeclinedError;
}

/*-----------------------------------------------------------------------
 set/getPaymentOrderId
-----------------------------------------------------------------------*/
public Integer getPaymentOrderId()
{
    return paymentOrderId;
}
public void setPaymentOrderId( Integer inOrderId )
{
    paymentOrderId = inOrderId;
}

/*-----------------------------------------------------------------------
 chargeOrder
-----------------------------------------------------------------------*/
public boolean chargeOrder(Order pOrder,  String pPaymentApplicationName ) {

    // Each overload fills in defaults and delegates, ending at the six-argument version: both
    // success statuses default to 2200, AVS to AVS_NO and fraud to FRAUD_NO.
    return chargeOrder(pOrder, pPaymentApplicationName, DEFAULT_ORDER_SUCCESS_STATUS, DEFAULT_PAYMENT_ORDER_SUCCESS_STATUS);
    }

/*-----------------------------------------------------------------------
 chargeOrder
-----------------------------------------------------------------------*/
public boolean chargeOrder(Order pOrder,  String pPaymentApplicationName, int avsCheck) {

    // Keeps the default statuses but passes the caller's AVS level; fraud checking still defaults
    // to FRAUD_NO.
    return chargeOrder(pOrder, pPaymentApplicationName, DEFAULT_ORDER_SUCCESS_STATUS, DEFAULT_PAYMENT_ORDER_SUCCESS_STATUS,
        avsCheck);
    }

/*-----------------------------------------------------------------------
 chargeOrder
-----------------------------------------------------------------------*/
public boolean chargeOrder(Order pOrder,  String pPaymentApplicationName, int orderSuccessStatus, int paymentOrderSuccessStatus) {

    return chargeOrder(pOrder, pPaymentApplicationName, orderSuccessStatus, paymentOrderSuccessStatus,
        PaymentConstants.AVS_NO);
    }

/*-----------------------------------------------------------------------
 chargeOrder
-----------------------------------------------------------------------*/
public boolean chargeOrder(Order pOrder,  String pPaymentApplicationName, int orderSuccessStatus, int paymentOrderSuccessStatus, int avsCheck) {

    return chargeOrder(pOrder, pPaymentApplicationName, orderSuccessStatus, paymentOrderSuccessStatus, avsCheck, PaymentConstants.FRAUD_NO);

}
/*-----------------------------------------------------------------------
 chargeOrder
-----------------------------------------------------------------------*/
public boolean chargeOrder(Order pOrder,  String pPaymentApplicationName, int orderSuccessStatus, int paymentOrderSuccessStatus, int avsCheck, int fraudCheck )
{
    // success starts true, and each failure path sets it false and adds exactly one error message.
    // The path is: validate the order, call the gateway, classify the result code, write the order
    // status and then the payment status, and on approval copy the authorization fields.
    Database db = null;
    Connection connection = null;

    //assume success
    boolean success = true;
    // -1 counts as an exception code, so if an IOException is raised after paymentResult was
    // assigned, the order is still written as excepted.
    int resultCode = -1;
    // Assigned and read only inside the branch for a valid order.
    int paymentType;

    // If any of order, order id, payment info or payment id is null, no gateway call or database
    // write happens.
    if(pOrder == null || pOrder.getOrderId() == null || pOrder.getPaymentInfo() == null || pOrder.getPaymentInfo().getPaymentId() == null) {
        success = false;
        if(communicationError != null && !communicationError.equals("")) addError(communicationError);
        else addError( "CreditCardChargeHandler: No order or order id provided!" );
    }
    else {

        paymentType = pOrder.getPaymentInfo().getPaymentTypeId();

            //Send the order to payment
            PaymentClient paymentClient = new PaymentClient( pPaymentApplicationName );
            PaymentResult paymentResult = null;
            try
            {
                paymentResult = paymentClient.processTransaction( pOrder, avsCheck, fraudCheck, paymentOrderSuccessStatus );
                // Checks are staged from least to most strict: no AVS and no fraud, then the
                // requested AVS level, then AVS plus the requested fraud level. Each stage runs
                // only while the code is still 0, so the first nonzero code decides. For example,
                // 0 at the first stage and 1 at the AVS stage skips the fraud stage and gives a
                // decline.
                resultCode = paymentResult.transactionResult( PaymentConstants.AVS_NO, PaymentConstants.FRAUD_NO );

                //if we didn't get an error at no avs, then see if we get an error at the requested avs level
                if(resultCode == 0) {
                    resultCode = paymentResult.transactionResult(avsCheck, PaymentConstants.FRAUD_NO);
                }

                //if we passed the no fraud check, then see if we get a declined error at the requested fraud level
                if(resultCode == 0) {
                      System.out.println("CreditCardChargeHandler chargeOrder - if good card check Fraud: " + fraudCheck);
                      resultCode = paymentResult.transactionResult(avsCheck, fraudCheck);
                      System.out.println("resultCode: " + resultCode);
                }

                if(paymentResult != null) {
                    try {
                        // The id is kept for the authorization copy step, which runs only when it
                        // is positive.
                        String tmpPaymentOrderId = (String)paymentResult.getProperty( PaymentConstants.ORDER_ID );
                        if(tmpPaymentOrderId != null) {
                            this.setPaymentOrderId( Integer.valueOf(tmpPaymentOrderId) );
                        }
                    } catch ( InvalidPaymentPropertyException e ) {
                        // A property error is only recorded: it changes neither success nor
                        // resultCode, so the status updates still run.
                        addError( "PropertyException: " + e.getMessage() + ". For orderId " + pOrder.getOrderId() );
                    }
                } //end if paymentResult != null

            } catch (IOException e) {
                addError( "IOException: " + e.getMessage() + ". For orderId " + pOrder.getOrderId() );
            }
            // A null result means processTransaction threw, so no status is written.
            if(paymentResult != null) {
              //update the order_status and the payment status

              try
              {
                int orderStatus;
                int payStatus;

                // 0 = approved, 1 = declined, anything else = exception
                if ( resultCode == 0 )
                {
                    // The order gets the caller's success status. The pay code depends on payment
                    // type: AUTH gives 4, CREDIT gives 12, and SALE or any other type gives 3.
                    orderStatus = orderSuccessStatus;

                    payStatus = SUCCESS_PAY_STATUS;

                    if(paymentType == PaymentConstants.AUTH) payStatus = SUCCESS_AUTH_STATUS;
                    else if(paymentType == PaymentConstants.SALE) payStatus = SUCCESS_PAY_STATUS;
                    else if(paymentType == PaymentConstants.CREDIT) payStatus = SUCCESS_CREDIT_STATUS;

                }
                else if(resultCode == 1)
                {
                    success = false;
                    // Message precedence is declinedError, then the gateway's result message, then
                    // "Payment Denied".
                    if(getDeclinedError() != null && !getDeclinedError().equals("")) {
                        addError( getDeclinedError() );
                    }
                    else if (paymentResult.getResultMessage() != null) {
                        addError(paymentResult.getResultMessage());
                    }
                    else {
                        addError("Payment Denied");
                    }     

                    // The order error is recorded with CANCEL_ORDER_STATUS, while the status
                    // written to the order below is DECLINE_ORDER_STATUS.
                    EpipeOrderStatusTools.createOrderError(pOrder.getOrderId(), "ccard", paymentResult.getResultMessage(), CANCEL_ORDER_STATUS);
                    orderStatus = DECLINE_ORDER_STATUS;

                    payStatus = DECLINE_PAY_STATUS;
                    if(paymentType == PaymentConstants.AUTH) payStatus = DECLINE_AUTH_STATUS;
                    else if(paymentType == PaymentConstants.SALE) payStatus = DECLINE_PAY_STATUS;
                    else if(paymentType == PaymentConstants.CREDIT) payStatus = DECLINE_CREDIT_STATUS;
                }
                else
                {
                    // Reached for any code other than 0 or 1, including the initial -1.
                    success = false;
                    if(communicationError != null && !communicationError.equals("")) addError(communicationError);
                    else addError( paymentResult.getResultMessage() );

                    EpipeOrderStatusTools.createOrderError(pOrder.getOrderId(), "ccard", paymentResult.getResultMessage(), CANCEL_ORDER_STATUS);

                    orderStatus = DECLINE_ORDER_STATUS;

                    payStatus = EXCEPTED_PAY_STATUS;
                    if(paymentType == PaymentConstants.AUTH) payStatus = EXCEPTED_AUTH_STATUS;
                    else if(paymentType == PaymentConstants.SALE) payStatus = EXCEPTED_PAY_STATUS;
                    else if(paymentType == PaymentConstants.CREDIT) payStatus = EXCEPTED_CREDIT_STATUS;

                }
                // The connection is opened only after both statuses are chosen, and it is closed
                // in the finally block.
                db = new Database();
                db.dbInit();
                connection = db.getConnection();

                // The order status is written first. The payment status is written only if that
                // update returns true, so a failed order update leaves the payment status
                // untouched.
                boolean orderStatusResult = EpipeOrderStatusTools.updateOrderStatus(connection, pOrder.getOrderId().intValue(), orderStatus);

                if(!orderStatusResult) {
                    success = false;
                    if(communicationError != null && !communicationError.equals("")) addError(communicationError);
                    else addError("Error updating order status");
                    System.out.println("CreditCardChargeHandler:  Update order "+ pOrder.getOrderId().intValue()+ ":  order status to "+ orderStatus+ " return=" + orderStatusResult);
                }
                else {
                  boolean paymentStatusResult = EpipeOrderStatusTools.updatePaymentStatus(connection, pOrder.getPaymentInfo().getPaymentId(), payStatus);
                  if(!paymentStatusResult) {
                    success = false;
                    if(communicationError != null && !communicationError.equals("")) addError(communicationError);
                    else addError("Error updating payment status");
                    System.out.println("CreditCardChargeHandler:  Update order "+ pOrder.getOrderId().intValue()+  ":  payment status to "+ payStatus +"  return=" + paymentStatusResult);
                  }
                  else {
                      // Runs only for an approved charge with a positive paymentOrderId. It loads
                      // that payment order through OrderHandler and copies its authorization code,
                      // agent and date onto the charged order; the update's return value does not
                      // affect success.
                      if(paymentResult != null && resultCode == 0 && this.getPaymentOrderId() != null && this.getPaymentOrderId().intValue() > 0) {
                          OrderHandler oh = new OrderHandler();
                          Order paymentOrder = new Order();
                          oh.getOrder( connection, paymentOrder, this.getPaymentOrderId().intValue() );
                          if(paymentOrder != null && paymentOrder.getPaymentInfo() != null) {
                              //update the order with the authorization code, authorizing agent, authorization date
                              EpipeOrderStatusTools.updatePaymentAuthorization( connection, pOrder.getOrderId().intValue(), paymentOrder.getPaymentInfo().getAuthorizationCode(),
                                                                                paymentOrder.getPaymentInfo().getAuthorizingAgentId(), paymentOrder.getPaymentInfo().getAuthorizationDate() );
                          }
                      }
                  }
                }
              }

              catch (SQLException e)
              {
                // Updates that completed before the exception are not undone here; only success
                // and the message change.
                success = false;
                if(communicationError != null && !communicationError.equals("")) addError(communicationError);
                else addError( e.getMessage() );
                System.out.println("CeditCardChargeHandler:  SQLException:  "+ e.getMessage());
              }
              finally
              {
                // db is still null if no result code branch completed, so there is nothing to
                // close.
                if (db != null) db.dbClose();
              }
            } //end if paymentResult no null
            else {  //else the result was null
                // After an IOException from processTransaction, two messages are recorded: the
                // IOException text, then either communicationError or this message.
                success = false;
                if(communicationError != null && !communicationError.equals("")) addError(communicationError);
                else addError("CreditCardChargeHandler: Payment Result is null!");
            }
} //end if order is valid
    return success;

}

/*-----------------------------------------------------------------------
 cancelCharge
-----------------------------------------------------------------------*/
public boolean cancelCharge(int paymentOrderId, int paymentOrderStatus, int markedForSettledStatus, int paymentPipelineId, boolean cancelParentOrder)
{
    // Runs in one transaction with auto-commit off. The order is cancellable when its current
    // status equals paymentOrderStatus or markedForSettledStatus. If cancelParentOrder is set, the
    // parent order named by source_order_id is cancelled too.
    boolean success = false;
    Database database = new Database();
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    String sourceOrderId = null;
    // -999 marks that no row matched. If several rows match, the last row's values win.
    int currentOrderStatus = -999;

    try {
        database.dbInit(Database.EPIPE);
        conn = database.getConnection();
        conn.setAutoCommit(false);

        //try to find order status
        String queryNewEpipe = "select order_id, source_order_id, order_status from tdb_order where order_id = ? and fulfillment_pipeline_id = ?";

        statement = conn.prepareStatement(queryNewEpipe);
        statement.setInt(1, paymentOrderId);
        statement.setInt(2, paymentPipelineId);
        rs = statement.executeQuery();
        while(rs.next()) {
            sourceOrderId = rs.getString("source_order_id");
            currentOrderStatus = rs.getInt("order_status");
        }

        //check if order can be cancelled
        if(currentOrderStatus == -999) {
            success = false;
            addError("Order Not Found");
        }
        else if(currentOrderStatus == paymentOrderStatus || currentOrderStatus == markedForSettledStatus) {
            // This branch is reached only when the current status equals one of the two arguments,
            // so an already-cancelled order (-1) succeeds without a write only if the caller
            // passed CANCEL_ORDER_STATUS as one of them.
            if(currentOrderStatus == CANCEL_ORDER_STATUS) {
                success = true;
            }
            else {
                //not already cancelled, so cancel it.
                success = EpipeOrderStatusTools.updateOrderStatus(conn, paymentOrderId, CANCEL_ORDER_STATUS);
                if(cancelParentOrder && sourceOrderId != null) {    
                    // The parent order is only cancelled when the child update succeeded, and
                    // both results must succeed for the transaction to commit.
                    success = success && EpipeOrderStatusTools.updateOrderStatus(conn, Integer.parseInt(sourceOrderId), CANCEL_ORDER_STATUS);
                }
            }
        }
        else {
            addError("Order Not Cancellable");
            success = false;
        }

        // Every false outcome rolls back and appends "DB Error cancelling order", so "Order Not
        // Found" and "Order Not Cancellable" each come with this second message.
        if(success) conn.commit();
        else {
            conn.rollback();
            addError("DB Error cancelling order");
        }

        rs.close();
        rs = null;
        statement.close();
        statement = null;       
    } catch (SQLException e) {
        success = false;
        addError(e.getMessage());

        try {
           conn.rollback();
        } catch ( SQLException e1 ) {
            //nothing really
        }

    } finally {
        // Runs on every path, including after a rollback.
        database.dbClose();
    }


    return success;

}

/*-----------------------------------------------------------------------
 confirmCharge
-----------------------------------------------------------------------*/
public boolean confirmCharge(int paymentOrderId, int paymentOrderStatus, int paymentPipelineId, int successOrderStatus)
{
    // Checks run in this order: not found, already charged, status mismatch, then the update to
    // successOrderStatus. Because the already-charged test comes before the match test, an order
    // at 2200 is reported as charged even if paymentOrderStatus is also 2200.
    boolean success = false;
    Database database = new Database();
    Connection conn = null;
    PreparedStatement statement = null;
    ResultSet rs = null;
    int currentOrderStatus = -999;

    try {
        database.dbInit(Database.EPIPE);
        conn = database.getConnection();
        conn.setAutoCommit(false);

        //try to find order status
        String queryNewEpipe = "select order_id, order_status from tdb_order where order_id = ? and fulfillment_pipeline_id = ?";

        statement = conn.prepareStatement(queryNewEpipe);
        statement.setInt(1, paymentOrderId);
        statement.setInt(2, paymentPipelineId);
        rs = statement.executeQuery();
        while(rs.next()) {
            currentOrderStatus = rs.getInt("order_status");
        }

        //check if order can be confirmed
        if(currentOrderStatus == -999) {
            success = false;
            addError("Order Not Found");
        }
        else if(currentOrderStatus == DEFAULT_ORDER_SUCCESS_STATUS || currentOrderStatus == AWAITING_ENCRYPTION_STATUS) {
            addError("Order has already been charged");
            success = true;
        }
        else if(currentOrderStatus != paymentOrderStatus) {
            // The mismatch case records "Order Not Cancellable", and also "Order has been
            // cancelled" when the current status is -1.
            addError("Order Not Cancellable");
            success = false;
            if(currentOrderStatus == CANCEL_ORDER_STATUS) {
                addError("Order has been cancelled");
            }
        }
        else {          
            //they match, in awaiting payment = ok
            success = EpipeOrderStatusTools.updateOrderStatus(conn, paymentOrderId, successOrderStatus);
        }

        // A commit also happens for the already-charged case, which made no writes; every failure
        // appends "DB Error cancelling order".
        if(success) conn.commit();
        else {
            conn.rollback();
            addError("DB Error cancelling order");
        }

        rs.close();
        rs = null;
        statement.close();
        statement = null;       
    } catch (SQLException e) {
        success = false;
        addError(e.getMessage());

        try {
           conn.rollback();
        } catch ( SQLException e1 ) {
            //nothing really
        }

    } finally {
        database.dbClose();
    }


    return success;

}


} //end class
