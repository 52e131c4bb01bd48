/*
 * Turns each special-promotion entry that has not been handled yet into a one-item order, then
 * records that the entry has been handled. run first reads six pipeline settings, either from the
 * inherited pipeline configuration or, when runStandAlone is set, from the test property set. It
 * calls EpipeOrderStatusTools.markForProcessing and goes on only if that returns true. It then
 * selects the pending entries, builds and inserts one Order per row through OrderHandler, and
 * writes a SpecialPromotionsProcessing row so the entry drops out of later queries. The combined
 * outcome goes to completed only when not running stand-alone.
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.OrderUtils;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SpecialPromotionsOrderCreationProcessor extends PipelineStepProcessor {

	/**
	 * Used both as the order type and as the type passed to OrderUtils.getPromotionKey.
	 */
	private static final int OWN_ORDER_TYPE_ID = 1;
	private static final int BILL_ME_PAY_TYPE = 1;
	/**
	 * Step id that the query excludes and that each handled entry is recorded under; with a
	 * different value, entries that have no row for that step are picked up again.
	 */
	private static final int SPECIAL_PROMOTIONS_ORDER_PROCESSING_STEP = 1;
	/**
	 * Read only when runStandAlone is true; it must then hold the six integer keys that run reads.
	 */
	PropertySet testPS;

	public PropertySet getTestPropertySet() {
		return testPS;
	}

	public void setTestPropertySet(PropertySet inPS) {
		testPS = inPS;
	}

	/**
	 * When true, settings come from testPS and completed is never called.
	 */
	public boolean runStandAlone = false;

	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	public void setRunStandAlone(boolean standAlone) {
		runStandAlone = standAlone;
	}

	public void cancel() {
	}

	public void run() {

		int pipelineId;
		int startStatusId;
		int processingStatusId;
		int endStatusId;
		int fulfillmentChannelId;
		int stepId;

		if (!getRunStandAlone()) {
			getPropertySet();
			pipelineId = getPipelineID();
			startStatusId = getStartStatusID();
			processingStatusId = getProcessingStatusID();
			endStatusId = getEndStatusID();
			fulfillmentChannelId = getFulfillmentChannelID();
			stepId = getStepID();
		} else {
			PropertySet ps = getTestPropertySet();
			// Each value goes through Integer.parseInt, so a missing or non-numeric key throws
			// NumberFormatException, which run does not catch.
			pipelineId = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusId = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusId = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusId = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelId = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepId = Integer.parseInt(ps.getValue("stepID"));
		}

		boolean success = false;
		PreparedStatement statement = null;
		PreparedStatement insertStatement = null;
		ResultSet rs = null;
		Profile shipProfile = null;
		OrderHandler orderHandler = new OrderHandler();
		Database dataDatabase = new Database();

		try {
			dataDatabase.dbInit();
			Connection conn = dataDatabase.getConnection();
			// Nothing below runs unless this returns true; otherwise success stays false and is
			// reported as such.
			success = EpipeOrderStatusTools.markForProcessing(conn, fulfillmentChannelId, stepId, startStatusId, processingStatusId);
			if (success) {
				StringBuffer query = new StringBuffer();
				query.append("select ost.tracking_id as 'opt_tracking_id',spe.opt_status_transaction_id as 'spe_opt_status_transaction_id', * ");
				query.append("from epipe..specialpromotionsentry spe ");
				query.append("join epipe..SpecialPromotionsOrders spo on spe.promotion_entry_id=spo.promotion_entry_id ");
				query.append("join registration..opt_status_transaction ost on spe.opt_status_transaction_id=ost.opt_status_transaction_id ");
				// The left join on this step, together with the null test below, keeps only
				// entries that have no processing row for the step yet.
				query.append("left join epipe..SpecialPromotionsProcessing spp on spe.promotion_entry_id=spp.promotion_entry_id and spp.promotion_entry_processing_step_id=? ");
				query.append("where  spp.promotion_entry_id is null ");

				statement = conn.prepareStatement(query.toString());
				statement.setInt(1, SPECIAL_PROMOTIONS_ORDER_PROCESSING_STEP);
				rs = statement.executeQuery();
				// Prepared once and reused for every selected row.
				insertStatement = conn.prepareStatement("INSERT INTO epipe..SpecialPromotionsProcessing (\"promotion_entry_id\",\"promotion_entry_processing_step_id\") VALUES (?,?)");
				while (rs.next()) {
					Order order = new Order();
					order.setFulfillmentChannelId(pipelineId);
					PaymentInfo paymentInfo = new PaymentInfo();
					// set up billing profile
					Profile billProfile = new Profile();
					billProfile.setFirstName(rs.getString("first_name"));
					billProfile.setLastName(rs.getString("last_name"));
					billProfile.setAddress1(rs.getString("address1"));
					billProfile.setAddress2(rs.getString("address2"));
					billProfile.setCity(rs.getString("city"));
					billProfile.setState(rs.getString("state"));
					billProfile.setCountry(rs.getString("country"));
					billProfile.setPostalCode(rs.getString("zip"));
					billProfile.setEmail(rs.getString("email"));
					billProfile.setPhone(rs.getString("phone"));
					billProfile.setIsBillProfile(true);
					paymentInfo.setBillingProfile(billProfile);
					// One Profile object serves as both billing and shipping profile, so both
					// flags are set on it and the order is marked billing-is-shipping.
					billProfile.setIsShipProfile(true);
					shipProfile = billProfile;
					order.setBillingIsShipping(true);
					String trackingId = rs.getString("opt_tracking_id");
					String defaultTrackingId = rs.getString("default_tracking_id");
					// A null, empty or literal "null" tracking id falls back to
					// default_tracking_id: with opt_tracking_id "null" and default_tracking_id
					// "D1", the order gets "D1".
					trackingId = (trackingId == null || trackingId.equals("") || trackingId.equals("null")) ? defaultTrackingId : trackingId;
					order.setTrackingId(trackingId);
					String promokey = OrderUtils.getPromotionKey(trackingId, OWN_ORDER_TYPE_ID, defaultTrackingId);
					paymentInfo.setPaymentTypeId(BILL_ME_PAY_TYPE);
					order.setPaymentInfo(paymentInfo);
					OrderItemGroup orderItemGroup = new OrderItemGroup();
					orderItemGroup.setShippingProfile(shipProfile);
					OrderItem orderItem = new OrderItem();
					orderItem.setPromoKey(promokey);
					// Oracle id and price both come from the promotion key, so the single item at
					// quantity 1 is priced by that key alone.
					orderItem.setOracleId(OrderUtils.getOracleId(orderItem.getPromoKey()));
					orderItem.setQuantity(1);
					orderItem.setSubmittedPrice(OrderUtils.getPrice(promokey));
					orderItemGroup.addOrderItem(orderItem);
					order.addOrderItemGroup(orderItemGroup);
					order.setOrderType(OWN_ORDER_TYPE_ID);
					order.setFulfillmentChannelId(pipelineId);
					order.setOrderStatus(processingStatusId);
					order.setPipelineStepId(stepId);
					order.setOptStatusTransactionId(rs.getInt("spe_opt_status_transaction_id"));
					// insertOrder sits on the left so it runs for every row; one false result
					// keeps success false for the rest of the run.
					success = orderHandler.insertOrder(order) && success;
					insertStatement.setInt(1, rs.getInt("promotion_entry_id"));
					insertStatement.setInt(2, SPECIAL_PROMOTIONS_ORDER_PROCESSING_STEP);
					// The processing row is written whether or not the insert succeeded, so this
					// entry is not selected on the next run.
					insertStatement.executeUpdate();
				}
				// attempt to release the rs
				rs.close();

				// Because of short-circuiting, markForProcessingComplete is called only if every
				// insert succeeded.
				success = success && EpipeOrderStatusTools.markForProcessingComplete(conn, pipelineId, processingStatusId, startStatusId, endStatusId);

			}
		} catch (SQLException e) {
			writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
			// Any SQL failure, including one from the marking calls, reports false.
			success = false;
		} finally {
			// Runs on both success and failure and closes the database opened by dbInit.
			dataDatabase.dbClose();
		}

		if (!getRunStandAlone()) {
			completed(success);
		}
	}
}
