/*
 * Runs one payment step of an order pipeline over the orders that EpipeOrderStatusTools has moved
 * into the processing status, then hands the batch on to the end status. For each order it checks
 * the card number and, depending on the payment status and type, sends a sale or a credit through
 * VPSHandler. It then records the result as a new pay_status_id and, for any nonzero result, an
 * order error. updatePaymentStatus writes each status over its own connection; a failed write sets
 * statusUpdateFailed, which ends the loop and keeps the batch from being marked complete.
 * completed reports the overall outcome.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.CardCheckEpipe;
import com.zalvedex.commerce.order.CreditCard;
import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.verisign.VPSHandler;
import com.zalvedex.verisign.VPSProcessingResult;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class VerisignProcessor extends PipelineStepProcessor {

	/**
	 * Gates the diagnostic prints of card number, check result and VPS response; nothing in this
	 * class sets it to true.
	 */
	private boolean debug = false;

	/**
	 * Shared between run and updatePaymentStatus, and reset at the start of each run so a failed
	 * write in an earlier run does not stop this one.
	 */
	private boolean statusUpdateFailed = false;

	public void run() {
		final int stepID = getStepID();
		final int startStatusID = getStartStatusID();
		final int processingStatusID = getProcessingStatusID();
		final int endStatusID = getEndStatusID();
		final int pipelineID = getPipelineID();
	
		// Becomes false if marking fails, if marking complete fails or on an SQLException, and it
		// is what completed receives.
		boolean success = true;
		statusUpdateFailed = false;
	
		// to store each record.
		ResultSet rsOrderId = null;
		Connection connection = null;
		Statement statement = null;
		Integer orderId = null;
	
		// Get all orders in processingStatusID & pipelineID
		VPSHandler vpsHandler = new VPSHandler("changeone");

		// Selects by processingStatusID rather than startStatusID, so it picks up the rows
		// markForProcessing just moved and also any left in processing when an earlier run stopped
		// after a failed status write.
		String sqlQuery = new StringBuffer()
				.append("SELECT order_id FROM TDB_Order WHERE order_status = ")
				.append(processingStatusID)
				.append(" AND fulfillment_pipeline_id = ")
				.append(pipelineID).toString();
	
		try {
			// Call order status tools to mark all records for processing.
			// This basically marks all records that are in the start status as
			// processing. If there is no record in the start status, then it just
			// returns true.
			if (!EpipeOrderStatusTools.markForProcessing(pipelineID, stepID,
					startStatusID, processingStatusID)) {
				// The query still runs after this, but the loop condition stops before the first
				// row; markForProcessingComplete is still attempted below.
				writeLog("run", "Failed to markForProcessing");
				success = false;
			}
	
			// our db setup
			Database database = new Database();
			database.dbInit();
	
			connection = database.getConnection();
			statement = connection.createStatement();
			rsOrderId = statement.executeQuery(sqlQuery);
	
			// Do until no more records, success is false or a payment status update failed.
			while (success && !statusUpdateFailed && rsOrderId.next()) {
	
				// Extract the order
				orderId = new Integer(rsOrderId.getInt("order_id"));
				System.out.println(new StringBuffer().append("orderId = ")
						.append(orderId).toString());
	
				// Get Order
				final OrderHandler orderHandler = new OrderHandler();
				final Order order = new Order();
				// When getOrder returns false the order is only logged; its payment is left
				// untouched, and the order still moves on with the batch.
				if (orderHandler.getOrder(order, orderId.intValue())) {
	
					PaymentInfo paymentInfo = order.getPaymentInfo();
					CreditCard creditCard = paymentInfo.getCreditCard();
					int paymentStatusId = paymentInfo.getPayStatusId();
					int paymentTypeId = paymentInfo.getPaymentTypeId();
					Integer paymentId = paymentInfo.getPaymentId();
					String cardNumber = creditCard.getDecryptedCardNumber();
					// Both checks must hold: a number that passes validCCNumber but whose detected
					// card id differs from the stored credit card type id counts as failed and
					// leads to pay status 8.
					boolean passedLuhnFormula =		CardCheckEpipe.validCCNumber(cardNumber) 
												&&	(CardCheckEpipe.getCardID(cardNumber) == creditCard.getCreditCardTypeId());
	
					if (debug) System.out.println(new StringBuffer().append("creditCard.getCardNumber() = ")
							.append(creditCard.getCardNumber()).toString());
					if (debug) System.out.println(new StringBuffer().append("passedLuhnFormula = ")
							.append(passedLuhnFormula).toString());
	
					// Only the pairs status 1 with type 2 and status 11 with type 5 lead to a VPS
					// call; any other pair leaves the payment as it is.
					if (paymentStatusId == 1
							&& paymentTypeId == 2) {
						// authorized credit card
						if (passedLuhnFormula) {
	
							// The sign of the result code chooses the outcome: 0 writes status 3,
							// a positive code writes 6 and a negative one writes 5, and both
							// nonzero cases add an order error. For example, code -2 writes status
							// 5 and an error reading "VPS result: -2, " followed by the response
							// message.
							VPSProcessingResult VPSResult = vpsHandler.processSale(order);
							int returnErrorCode = VPSResult.getResultCode();
							String returnErrorMessage = VPSResult.getResponseMessage();
							if (debug) System.out.println(new StringBuffer().append("VPS response: ")
									.append( returnErrorCode ).toString());
							if (debug) System.out.println(new StringBuffer().append("VPS message: ")
									.append( returnErrorMessage ).toString());
		
							// no error
							if (returnErrorCode == 0) { // transaction successful
								updatePaymentStatus(paymentId, 3);
							} else if (returnErrorCode > 0) {
								// warning
								updatePaymentStatus(paymentId, 6);
								// create order_error
								EpipeOrderStatusTools.createOrderError(orderId, "ccard",
										new StringBuffer("VPS result: ").append(returnErrorCode)
												.append(", ").append(returnErrorMessage)
												.toString(), stepID);
							} else if (returnErrorCode < 0) { // cc declined
								updatePaymentStatus(paymentId, 5);
								EpipeOrderStatusTools.createOrderError(orderId, "ccard",
										new StringBuffer().append("VPS result: ")
												.append(returnErrorCode)
												.append(", ").append(returnErrorMessage)
												.toString(), stepID);
							}
						} else {
							// failed luhn formula
							updatePaymentStatus(paymentInfo.getPaymentId(), 8);
							EpipeOrderStatusTools.createOrderError(orderId, "ccard", "Failed Luhn Formula", stepID);
						}
					} else if (paymentStatusId == 11
							&& paymentTypeId == 5) {
						// refund requested
						if (passedLuhnFormula) {
	
							// Refunds use the same sign rule with other statuses: 0 writes 12, a
							// positive code writes 14 and a negative one writes 13, and nonzero
							// codes again add an order error.
							VPSProcessingResult VPSResult = vpsHandler.processCredit(order);
							int returnErrorCode = VPSResult.getResultCode();
							String returnErrorMessage = VPSResult.getResponseMessage();
		
							if (returnErrorCode == 0) {	// transaction successful
								updatePaymentStatus(paymentId, 12);
							
							} else if (returnErrorCode > 0) { // warning
								updatePaymentStatus(paymentId, 14);
								EpipeOrderStatusTools.createOrderError(orderId, "ccard",
										new StringBuffer("VPS result: ").append(returnErrorCode)
												.append(", ").append(returnErrorMessage)
												.toString(), stepID);
		
							} else if (returnErrorCode < 0) { // refund declined
								updatePaymentStatus(paymentId, 13);
								EpipeOrderStatusTools.createOrderError(orderId, "ccard",
										new StringBuffer().append("VPS result: ")
												.append(returnErrorCode)
												.append(", ").append(returnErrorMessage)
												.toString(), stepID);
							}
						} else {
							// failed luhn formula
							updatePaymentStatus(paymentInfo.getPaymentId(), 8);
							EpipeOrderStatusTools.createOrderError(orderId, "ccard", "Failed Luhn Formula", stepID);
						}
					} 
				} else {
					// unable to getOrder
					writeLog("run", new StringBuffer()
							.append("Unable to getOrder for order #").append(
									orderId).toString());
				}
	
			}
			// Call order status tools to mark all records processed.
			if (statusUpdateFailed) {
				// markForProcessingComplete is skipped here, so the rest of the batch stays in the
				// processing status and the query picks it up again on the next run.
				success = false;
				writeLog("run", "Failed to update payment status; orders left in processing");
			} else if (!EpipeOrderStatusTools.markForProcessingComplete(pipelineID,
					processingStatusID, startStatusID, endStatusID)) {
				success = false;
				writeLog("run", "Failed to markForProcessingComplete");
			}
	
			rsOrderId.close();
			statement.close();
			connection.close();
			database.dbClose();
		} catch (SQLException eSQL) {
			writeLog("run", new StringBuffer()
					.append("SQLException: " + eSQL.getMessage()).toString());
			success = false;
		}
	
		// Called on every path, including the SQLException path, so the pipeline always receives a
		// result for this step.
		completed(success);
	}

	public void cancel() {
	}

	/**
	 * Each call opens and closes its own database connection, separate from the one run holds. A
	 * null payment id is skipped silently, and an SQL failure is logged and recorded so that run
	 * stops and leaves the orders in processing.
	 */
	public void updatePaymentStatus(Integer paymentId, int paymentStatus) {
		Connection connection = null;
		Statement statement = null;
	
		if (paymentId != null) {	
			// Built by concatenation: paymentId 42 with status 3 gives "UPDATE TDB_PaymentInfo SET
			// pay_status_id = 3 WHERE payment_id = 42".
			String sqlQuery = 
				new StringBuffer().append("UPDATE TDB_PaymentInfo SET pay_status_id = ")
								.append(paymentStatus).append(" WHERE payment_id = ")
								.append(paymentId.toString()).toString();
			try {
				Database database = new Database();
				database.dbInit();
	
				connection = database.getConnection();
				statement = connection.createStatement();
				statement.executeUpdate(sqlQuery);
				statement.close();
				connection.close();
				database.dbClose();
			} catch (SQLException eSQL) {
				writeLog("updatePaymentStatus", new StringBuffer()
						.append("SQLException: ").append(eSQL.getMessage())
						.append(". For paymentId = ")
						.append(paymentId.toString()).toString());
				statusUpdateFailed = true;
			}
		}
	}
}
