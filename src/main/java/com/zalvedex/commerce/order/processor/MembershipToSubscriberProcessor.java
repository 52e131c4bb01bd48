package com.zalvedex.commerce.order.processor;

import com.zalvedex.commerce.order.Order;
import com.zalvedex.commerce.order.OrderHandler;
import com.zalvedex.commerce.order.OrderItem;
import com.zalvedex.commerce.order.OrderItemGroup;
import com.zalvedex.commerce.order.PaymentInfo;
import com.zalvedex.commerce.order.Profile;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class will find customers who have not yet been issued a Subscription
 * from a Membership purchase and issue one.
 * 
 * A billing profile is built from each user record and used as both the
 * billing and shipping profile of the order.
 */

public class MembershipToSubscriberProcessor extends PipelineStepProcessor {

	public static final int PAYMENT_TYPE = 1;
	public static final int ORDER_TYPE = 1;
	public static final int FULFILLMENT_PIPELINE_ID = 300;
	public static final int ORDER_STATUS = 400;
	public static final int STEP_ID = 19;
	public static final String TRACKING_ID = "rdcom_mreg_issue_default";

	public MembershipToSubscriberProcessor() {

		// Construction already opens a database connection and reads the promo key, so creating an
		// instance needs a reachable database.
		init();
	}

	boolean initialized = false;

	public boolean getIntialized() {
		return initialized;
	}

	public void setInitialized(boolean b) {
		initialized = b;
	}

	public boolean runStandAlone = false;

	Connection conn;

	String promoKey;

	double cost;

	/**
	 * 
	 * @return the flag for testing the run method outside of the job processor
	 */
	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	/**
	 * 
	 * @param b
	 *            true to allow the run method to run outside of the job
	 *            processor
	 */
	public void setRunStandAlone(boolean b) {
		runStandAlone = b;
	}

	/**
	 * 
	 * @return the connection used in the run method.
	 */
	public Connection getConnection() {
		return conn;
	}

	/**
	 * 
	 * @param inConn
	 *            to be used in the run method.
	 */
	public void setConnection(Connection inConn) {
		this.conn = inConn;

	}

	public String getPromoKey() {
		return promoKey;
	}

	public void setPromoKey(String string) {
		promoKey = string;
	}

	public double getCost() {
		return cost;
	}

	public void setCost(double d) {
		cost = d;
	}

	Database database = new Database();

	public Connection getNewConnection() {
		database.dbInit();
		return database.getConnection();
	}

	/**
	 * Opens the connection and reads the promo key and cost used for all
	 * orders.
	 */
	public void init() {

		setConnection(getNewConnection());
		// run does nothing unless a non-blank promo key was found here.
		setInitialized(readPromoKey());
	}

	/**
	 * Reads the promo key and cost configured for the tracking id.
	 * 
	 * @return true if a non-blank promo key was found
	 */
	public boolean readPromoKey() {
		boolean success = false;
		String promokey = null;
		double cost = 0;

		Connection conn = getConnection();
		PreparedStatement statement = null;
		ResultSet rs = null;

		try {
			statement = conn
					.prepareStatement("SELECT ttp.promo_key, od.cost FROM atg.dbo.RDM_TrackingToPromo ttp,"
							+ " atg.dbo.RDM_PaymentType pt, atg.dbo.RDM_OfferDetail od WHERE ttp.tracking_id = ?"
							+ " AND ttp.payment_type_id = pt.payment_type_id AND ttp.promo_key = od.promo_key"
							+ " AND pt.code = 'bo'");
			statement.setString(1, TRACKING_ID); // rdcom_mreg_issue_default

			rs = statement.executeQuery();
			// If several rows match, the last row's promo key and cost win, and success reflects
			// only that last row.
			while (rs.next()) {
				promokey = rs.getString("promo_key");
				cost = rs.getDouble("cost");

				this.setPromoKey(promokey);
				this.setCost(cost);
				success = (getPromoKey() == null || getPromoKey().trim().equals(
						"")) ? false : true;
			}

		} catch (SQLException sqle) {
			writeLog("readPromoKey", "SQLException : " + sqle.getMessage());
		}
		return success;
	}

	public void run() {
		boolean success = false;
		getPropertySet();
		getPipelineID();
		getFulfillmentChannelID();

		Connection conn = getConnection();
		PreparedStatement statement = null;
		PreparedStatement updateSubscriber = null;
		ResultSet rs = null;

		OrderHandler orderHandler = new OrderHandler();
		int goodRecords = 0;
		int badRecords = 0;
		// When not initialized, no orders are created and success stays false.
		if (initialized) {
			try {
				// An empty view still counts as a successful run.
				success = true; // set to true incase we don't find any records

				// All subscriber flags and orders in this run belong to one transaction.
				conn.setAutoCommit(false);

				updateSubscriber = conn
						.prepareStatement("Update atg.dbo.dps_user Set RD_Subscriber_TF = 1 where user_id  = ?");

				statement = conn
						.prepareStatement("SELECT * FROM atg.dbo.RD_VW_UsersToSubscribe");

				rs = statement.executeQuery();
				while (rs.next()) {

					// create the order
					Order order = new Order();
					PaymentInfo paymentInfo;
					Profile billProfile;

					paymentInfo = new PaymentInfo();
					paymentInfo.setPaymentTypeId(PAYMENT_TYPE);

					billProfile = new Profile();
					paymentInfo.setBillingProfile(billProfile);

					billProfile.setFirstName(rs.getString("first_name"));
					billProfile.setLastName(rs.getString("last_name"));
					billProfile.setEmail(rs.getString("email"));
					billProfile.setAddress1(rs.getString("address1"));
					billProfile.setCity(rs.getString("city"));
					billProfile.setState(rs.getString("state"));
					billProfile.setPostalCode(rs.getString("postal_code"));
					// An opt status of 1 means the user is opted in. Any other value is treated as
					// opted out.
					if (rs.getInt("email_opt_status") == 1) {
						billProfile.setEmailOptOut("false");
					} else {
						billProfile.setEmailOptOut("true");
					}
					billProfile.setIsBillProfile(true);
					// The one profile serves as both the billing and the shipping profile,
					// matching setBillingIsShipping("Y").
					billProfile.setIsShipProfile(true);
					rs.getString("country");
					String userId = rs.getString("user_id");

					OrderItemGroup orderItemGroup = new OrderItemGroup();
					orderItemGroup.setShippingProfile(billProfile);
					OrderItem orderItem = new OrderItem();
					orderItem.setQuantity(1);
					orderItem.setPromoKey(getPromoKey());
					orderItem.setOracleId(null);

					orderItemGroup.addOrderItem(orderItem);
					order.addOrderItemGroup(orderItemGroup);

					order.setPaymentInfo(paymentInfo);
					order.setBillingIsShipping("Y");
					order.setPaymentInfo(paymentInfo);
					order.setOrderType(ORDER_TYPE);
					order.setFulfillmentChannelId(FULFILLMENT_PIPELINE_ID);
					order.setTrackingId(TRACKING_ID);
					order.setOrderStatus(ORDER_STATUS);
					order.setPipelineStepId(STEP_ID);
					order.setOrderAmount(getCost());

					// update the user record to indicate userId been issued a
					// subscription
					updateSubscriber.setString(1, userId);
					int updateCount = updateSubscriber.executeUpdate();
					// The user row must be updated exactly once. Zero or several updated rows fail
					// the whole run.
					success = success && updateCount == 1;

					// once a record failed, no further orders are inserted
					boolean orderSuccess = success && orderHandler.insertOrder(conn, order);

					success = success && orderSuccess;
					if (orderSuccess)
						goodRecords++;
					else
						badRecords++;
				}
				// commit the transaction or rollback
				if (success)
					conn.commit();
				else
					conn.rollback();
				// close result set
				rs.close();
				// close statement
				statement.close();
				updateSubscriber.close();
				writeLog("run", "wrote " + goodRecords + " good records and "
						+ badRecords + " bad records");
			} catch (SQLException sqle) {
				writeLog("run", "SQLException : " + sqle.getMessage());
				success = false;
				try {
					conn.rollback();
				} catch (SQLException rbe) {
					writeLog("run", "SQLException : " + rbe.getMessage());
				}
			} finally {
				// The connection was opened in the constructor and is closed here, even after a
				// SQLException.
				database.dbClose();
				conn = null;
			}
		}
		// allow the run method to run standalone or as part of the processor
		if (!getRunStandAlone()) {
			completed(success);
		}
	}

	public void cancel() {
	}

	public static void main(String[] args) {
		MembershipToSubscriberProcessor mtsp = new MembershipToSubscriberProcessor();
		mtsp.setRunStandAlone(true);
		mtsp.run();
	}
}
