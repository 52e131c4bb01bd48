/*
 * Static JDBC helpers that read and update orders, payments, profiles, promotions, product types
 * and publication schedules, plus a few helpers that run no SQL of their own: cloning an order,
 * validating a card and splitting a price. Many lookups come in pairs. The overload without a
 * Connection creates a Database, calls dbInit, takes its connection, delegates to the Connection
 * overload and releases everything in a finally block. The Connection overload uses the caller's
 * connection and closes only its own statement and result set. Most failures are printed and
 * mapped to a result such as -1, 0, null or false instead of being thrown, and every method that
 * opens a statement or a Database releases it through closeEpipeDBConnection.
 */
package com.zalvedex.commerce.order;

import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;

import java.math.BigDecimal;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Declares no fields and only static methods, so calls share no state beyond the databases they
 * reach.
 */
public class OrderUtils
{

    //
    // Returns the integer fulfillment_system_id of RDM ProductType associated
    //	with the given promotion key
    //
    public static int getFulfillmentChannelId(String pPromoKey)
    {
    	// Joins the promotion to its product type and returns that type's fulfillment_system_id.
    	// The result is -1 for a null or blank key, when no row matches, when the column is 0 or
    	// SQL NULL (getInt reads NULL as 0), or when the query throws. The method opens its own
    	// Database and releases it in the finally block, so the caller needs no connection.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        int fulfillmentChannelId = -1;

        // The guard returns before any Database is created, so blank input costs no connection and
        // the finally block below is never reached.
        if((pPromoKey == null) || (pPromoKey.trim().equals("")))
        {
        	return fulfillmentChannelId;
        }

        try
        {

        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

            // The key is bound as a parameter, and only the first joined row is read, so if more
            // than one row matches, the database's row order decides the result.
            statement = conn.prepareStatement(
	     		"SELECT pt.fulfillment_system_id " +
    	      	"FROM atg.dbo.RDM_Promo p " +
    	       	"JOIN atg.dbo.RDM_ProductType pt " +
           		"ON p.product_type_id = pt.product_type_id " +
      			"WHERE p.promo_key = ?");

            statement.setString(1,pPromoKey);
			rs = statement.executeQuery();
            if (rs.next())
            {
				// A 0 or NULL column leaves the -1 in place, so callers cannot tell a missing
				// promotion from a product type whose system id is 0.
				if (rs.getInt("fulfillment_system_id") != 0)
            	{
            		fulfillmentChannelId = rs.getInt("fulfillment_system_id");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			// Passing both db and conn makes the helper close the result set and the statement,
			// and then call dbClose.
			closeEpipeDBConnection(rs, statement, db, conn);
        }

        return fulfillmentChannelId;

    }

   	//
    // Returns the integer fulfillment_system_id of RDM ProductType
    //	associated with the given product type id
    //
    public static int getFulfillmentChannelId(int pProductTypeId)
    {
    	// Performs the same lookup as the promotion-key overload but reads RDM_ProductType
    	// directly by id. There is no input guard, so any int is queried, and an id with no row
    	// gives -1. The lookup runs on a Database opened and closed here.
    	Database db = null;
        Connection conn = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        int fulfillmentChannelId = -1;

        try
        {
        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

            // The column name matches the joined query in the promotion-key overload, so both
            // overloads apply the same 0-means-missing rule.
            statement = conn.prepareStatement(
	     		"SELECT fulfillment_system_id " +
    	      	"FROM atg.dbo.RDM_ProductType " +
      			"WHERE product_type_id = ?");

            statement.setInt(1,pProductTypeId);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getInt("fulfillment_system_id") != 0)
            	{
            		fulfillmentChannelId = rs.getInt("fulfillment_system_id");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }

        return fulfillmentChannelId;
    }

	public static  String getPromotionKey(String pTrackingId, int pPaymentTypeId, String pDefaultTrackingId)
    {
    	// This overload checks the same blank-input guard as the Connection overload before
    	// opening a database, so blank input opens no connection. Any Exception from setup or from
    	// the lookup is printed and gives a null result.
    	Database 		db = null;
    	Connection 		conn = null;
    	String			promotionKey = null;

    	if
    	(
    		(pTrackingId == null) || (pTrackingId.trim().equals("")) ||
      		(pDefaultTrackingId == null) || (pDefaultTrackingId.trim().equals(""))
    	)

    	{
    		return promotionKey;
    	}

        try
        {
            db = new Database();
            db.dbInit();
            conn = db.getConnection();
        	// The delegate closes only its statement and result set. The connection stays open
        	// until the finally block below hands db and conn to the cleanup helper.
        	promotionKey = getPromotionKey(conn, pTrackingId, pPaymentTypeId, pDefaultTrackingId);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return promotionKey;

    }

	//
    // Returns the promotion key of RDM TrackingToPromo associated
    //	with the given tracking id, payment type, and default tracking id
    //
    public static String getPromotionKey(Connection conn, String pTrackingId, int pPaymentTypeId, String pDefaultTrackingId)
    {
    	// Looks up promo_key for the tracking id and payment type. When that finds no row or a
    	// NULL key, it reruns the same statement with pDefaultTrackingId in place of the tracking
    	// id. The result is null if both tries miss, if either string is blank, or on an
    	// SQLException. The caller owns conn and must close it.
    	PreparedStatement statement = null;
    	ResultSet		rs = null;
    	String			promotionKey = null;

    	if
    	(
    		(pTrackingId == null) || (pTrackingId.trim().equals("")) ||
      		(pDefaultTrackingId == null) || (pDefaultTrackingId.trim().equals(""))
    	)

    	{
    		return promotionKey;
    	}

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT promo_key " +
    	      	"FROM atg.dbo.RDM_TrackingToPromo " +
      			"WHERE tracking_id = ? AND payment_type_id = ?");

            statement.setString(1,pTrackingId);
            statement.setInt(2,pPaymentTypeId);
			rs = statement.executeQuery();
            // Because && short-circuits, promo_key is read only when a row exists. A row with a
            // NULL key is handled like no row at all and triggers the fallback query.
            if (rs.next() && rs.getString("promo_key") != null)
            {
            	promotionKey = rs.getString("promo_key");
            }
		    else
		    {
	       		// Only parameter 1 is rebound. Parameter 2 keeps pPaymentTypeId from the first
	       		// run, so the fallback stays within the same payment type. Example: tracking id A
	       		// with payment type 3 finds nothing, so the query runs again for the default
	       		// tracking id, still with type 3.
	       		statement.setString(1,pDefaultTrackingId);
				rs = statement.executeQuery();
				if (rs.next())
				{
					if (rs.getString("promo_key") != null)
					{
						promotionKey = rs.getString("promo_key");
					}
		        }
    	    }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			// Null db and conn make the helper close only the statement and the result set,
			// leaving the caller's connection open for further calls.
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return promotionKey;

    }

	//
    // Returns the tracking url of RDM OfferDetail
    //	associated with the given promotion key
    //
    public static  String getTrackingURL(String pPromoKey)
    {
    	// Reads tracking_url for the promotion from RDM_OfferDetail on a connection opened here.
    	// The result is null for a blank key, no matching row, a NULL column or an SQLException.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        String			trackingURL = null;

        if((pPromoKey == null) || (pPromoKey.trim().equals("")))
        {
        	return trackingURL;
        }

        try
        {

        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT tracking_url " +
    	      	"FROM atg.dbo.RDM_OfferDetail " +
      			"WHERE promo_key = ?");

            statement.setString(1,pPromoKey);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("tracking_url") != null)
            	{
            		trackingURL = rs.getString("tracking_url");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }

        return trackingURL;

    }

    //
    // Returns the oracle id of RDM OfferDetail associated with the given promotion key
    //
    public static String getOracleId(String pPromoKey)
    {
    	// Wraps the Connection overload with its own Database. Its guard repeats the delegate's,
    	// so a blank key returns null before any connection is opened.
    	Database 		db = null;
    	Connection 		conn = null;
    	String			oracleId = null;

    	if
    	(
    		(pPromoKey == null) || (pPromoKey.trim().equals(""))
    	)

    	{
    		return oracleId;
    	}

        try
        {
            db = new Database();
            db.dbInit();
            conn = db.getConnection();
        	oracleId = getOracleId(conn, pPromoKey);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return oracleId;
    }

	//
    // Returns the oracle id of RDM OfferDetail
    //	associated with the given promotion key
    //
    public static  String getOracleId(Connection conn, String pPromoKey)
    {
    	// Returns oracle_id from the first RDM_OfferDetail row for the key, or null.
    	// getProductTitle uses this value as the key into RDM_ProductLine.
    	PreparedStatement statement = null;
        ResultSet		rs = null;
        String			oracleId = null;

        if((pPromoKey == null) || (pPromoKey.trim().equals("")))
        {
        	return oracleId;
        }

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT oracle_id " +
    	      	"FROM atg.dbo.RDM_OfferDetail " +
      			"WHERE promo_key = ?");

            statement.setString(1,pPromoKey);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("oracle_id") != null)
            	{
            		oracleId = rs.getString("oracle_id");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return oracleId;

    }

    //
    // Returns the price of RDM OfferDetail associated with the given promotion key
    //
    public static double getPrice(Connection conn, String pPromoKey)
    {
    	// Returns the offer's cost or -1. The -1 covers a blank key, no row, a negative cost, a
    	// NULL cost and an SQLException, while a real cost of 0.0 is still returned as 0.0. The
    	// caller owns conn.
    	PreparedStatement statement = null;
    	ResultSet		rs = null;
        double			price = -1;

        if((pPromoKey == null) || (pPromoKey.trim().equals("")))
        {
        	return price;
        }

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT cost " +
    	      	"FROM atg.dbo.RDM_OfferDetail " +
      			"WHERE promo_key = ?");

            statement.setString(1,pPromoKey);
			rs = statement.executeQuery();
            if (rs.next())
            {
				// wasNull reports on the getDouble just before it. A NULL cost reads as 0.0,
				// passes the >= 0 test, and is then rejected by wasNull. Example: a NULL cost
				// gives -1, a cost of 12.5 gives 12.5, and a cost of -2 gives -1.
				if  (rs.getDouble("cost") >= 0 && !rs.wasNull())
            	{
            		price = rs.getDouble("cost");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return price;

    }

	//
    // Returns the price of RDM OfferDetail
    //	associated with the given promotion key
    //
    public static  double getPrice(String pPromoKey)
    {
    	// Opens a database, delegates to the Connection overload and closes it. Unlike the
    	// promotion-key wrappers above, this one has no blank-key guard, so a connection is opened
    	// even for a blank key and the delegate then returns -1.
    	Database 		db = null;
    	Connection 		conn = null;
    	double			temp = -1;

        try
        {
            db = new Database();
            db.dbInit();
            conn = db.getConnection();
        	temp = getPrice(conn, pPromoKey);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return temp;
    }



    //
    // Returns the shipping and handling price of RDM OfferDetail associated with the given promotion key
    //
    public static double getShippingPrice(Connection conn, String pPromoKey)
    {
    	// Returns shipping_and_handling as read, with no range check. A NULL column reads as 0.0
    	// under getDouble, so -1 comes only from a blank key, no row, or an SQLException. The
    	// caller owns conn.
    	PreparedStatement statement = null;
    	ResultSet		rs = null;
        double			price = -1;

        if((pPromoKey == null) || (pPromoKey.trim().equals("")))
        {
        	return price;
        }

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT shipping_and_handling " +
    	      	"FROM atg.dbo.RDM_OfferDetail " +
      			"WHERE promo_key = ?");

            statement.setString(1,pPromoKey);
			rs = statement.executeQuery();
            if (rs.next())
            {
				price = rs.getDouble("shipping_and_handling");
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
			// Sets the failure result to -1 whichever call in the try block threw.
			price = -1;
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return price;

    }

	//
    // Returns the shipping and handling price of RDM OfferDetail
    //	associated with the given promotion key
    //
    public static  double getShippingPrice(String pPromoKey)
    {
    	// Follows the same open, delegate and close pattern as the getPrice wrapper, also without
    	// a blank-key guard. Any Exception during setup leaves the result at -1.
    	Database 		db = null;
    	Connection 		conn = null;
    	double			temp = -1;

        try
        {
            db = new Database();
            db.dbInit();
            conn = db.getConnection();
        	temp = getShippingPrice(conn, pPromoKey);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return temp;
    }


	//
	// mark renewal order as having been renewed
	//
	public static boolean markAsRenewed(String pRenewalId)
	{
		// Sets renewed to 'Y' on the tdb_renewal_tbl row with the given id, which is bound as a
		// string. The result is false for a blank id or when the update throws. Otherwise it is
		// true even if no row matched, because the update count from execute is not inspected.
		Database		db = null;
        Connection 		conn = null;
        PreparedStatement statement = null;
        boolean			success = true;

    	if ((pRenewalId == null) ||  (pRenewalId.trim().equals("")))
    	{
    		success = false;
    		return success;
    	}

        try
        {
			db = new Database();
			db.dbInit();
			conn = db.getConnection();

    		statement = conn.prepareStatement(
    			"UPDATE cstrans.dbo.tdb_renewal_tbl SET renewed = 'Y' WHERE id = ?");

    		statement.setString(1, pRenewalId);
    		statement.execute();
		}
        catch (SQLException e)
        {
        	success = false;
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, statement, db, conn);
        }

        return success;
	}

	//
	//	clone existing epipe order
	//
	public static Order cloneOrder(Connection pConn, int pOrderId, int pNewPipeline, int pNewOrderStatus, int pNewPaymentType, int pNewPaymentStatus, int pNewStepId)
	{
		// Copies an existing order into a new one on the caller's connection and returns the new
		// order as read back, or null if loading, inserting or reloading fails. The steps run in
		// order: load the source, align its stored payment amount with the recalculated total,
		// clear row ids, apply the new pipeline, status, step and payment settings, insert, then
		// read the new order back by the id it received. Failures are printed, not thrown.
		Order			insertedOrder = null;
    	OrderHandler 	oh = null;

    	oh = new OrderHandler();
		Order tempOrder = new Order();
		if (!oh.getOrder(pConn, tempOrder, pOrderId))
		{
		    System.out.println("OrderUtils.cloneOrder:  Error getting order " + pOrderId);
   		}
   		else
   		{
   			if (tempOrder.getPaymentInfo() != null)
   			{
   				// This correction writes to the source order's payment row through
   				// EpipeOrderStatusTools before any ids are cleared, so the source is updated even
   				// if the insert later fails. Example: a stored amount of 20.0 and a recalculated
   				// total of 25.0 set both the in-memory copy and the stored row to 25.0.
   				double orderTotal = oh.calculateOrderTotal(pConn, tempOrder, true);
   				if ( tempOrder.getPaymentInfo().getAmount() != orderTotal )
   				{
   					tempOrder.getPaymentInfo().setAmount( orderTotal );
   					EpipeOrderStatusTools.updatePaymentAmount( pConn, tempOrder.getPaymentInfo().getPaymentId(), orderTotal );
   				}
   			}

			// Clearing the order id, and the payment, profile, card and EBT ids below it, leaves
			// the copy with no identifiers of the source's rows. The new order id is later read
			// back from tempOrder after insertOrder.
			tempOrder.setOrderId( null );

			if (tempOrder.getPaymentInfo() != null)
			{
				tempOrder.getPaymentInfo().setPaymentId(null);
				if (tempOrder.getPaymentInfo().getBillingProfile() != null)
		 			tempOrder.getPaymentInfo().getBillingProfile().setProfileId(null);
				if (tempOrder.getPaymentInfo().getCreditCard() != null)
		 			tempOrder.getPaymentInfo().getCreditCard().setCreditCardId(null);
				if (tempOrder.getPaymentInfo().getEBTInfo() != null)
		 			tempOrder.getPaymentInfo().getEBTInfo().setEBTInfoId(null);
			}

			// Each group loses its group id and shipping profile id, and each item its item list
			// number, so none of them still points at a row of the source order.
			ArrayList orderItemGroups = tempOrder.getOrderItemGroupArrayList();
			if (orderItemGroups != null)
			{
				for (int i = 0; i < orderItemGroups.size(); i++)
				{
					OrderItemGroup orderItemGroup = (OrderItemGroup) orderItemGroups.get(i);
					if (orderItemGroup.getShippingProfile() != null)
						orderItemGroup.getShippingProfile().setProfileId(null);
					orderItemGroup.setGroupId(null);
					ArrayList orderItems = orderItemGroup.getOrderItemArrayList();
					if (orderItems != null)
					{
						for (int j = 0; j < orderItems.size(); j++)
						{
							OrderItem orderItem = (OrderItem) orderItems.get(j);
							orderItem.setItemListNumber(null);
						}
					}
				}
			}

			tempOrder.setFulfillmentChannelId(pNewPipeline);
			tempOrder.setOrderStatus(pNewOrderStatus);
			// The source order id is stored as text. getUpsellOrderId, getOrderIdForSourceOrder,
			// getAuthCodeForSourceOrder and cancelOrder find clones by matching source_order_id
			// against that text.
			tempOrder.setSourceOrderId("" + pOrderId);
			tempOrder.setPipelineStepId(pNewStepId);
			if (tempOrder.getPaymentInfo() != null)
			{
				tempOrder.getPaymentInfo().setPaymentTypeId(pNewPaymentType);
				tempOrder.getPaymentInfo().setPayStatusId(pNewPaymentStatus);
			}

			// If the insert succeeds but leaves no order id on tempOrder, no reload is attempted
			// and null is returned.
			if (!oh.insertOrder(pConn, tempOrder))
			{
				System.out.println("OrderUtils.cloneOrder():  Error inserting order");
			}
			else
			{
				if (tempOrder.getOrderId() != null)
				{
					insertedOrder = new Order();
					// The clone is reloaded instead of returned as built, so the caller gets the
					// order as stored. A failed reload resets the result to null.
					if (!oh.getOrder(pConn, insertedOrder, tempOrder.getOrderId().intValue()))
					{
						System.out.println("OrderUtils.cloneOrder():  Error getting new order " + tempOrder.getOrderId().intValue());
						insertedOrder = null;
					}
				}
			}
   		}

 		return insertedOrder;
	}

	//
    // Returns the product type description associated with the given product type id
    //
    public static  String getProductDescription(int pProductTypeId)
    {
    	// Reads description from RDM_ProductType by product type id on a connection opened here.
    	// The result is null when no row exists, the description is NULL, or the query throws.
    	// There is no input guard.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        String			productDescription = null;

        try
        {

        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT description " +
    	      	"FROM atg.dbo.RDM_ProductType " +
      			"WHERE product_type_id = ?");

            statement.setInt(1,pProductTypeId);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("description") != null)
            	{
            		productDescription = rs.getString("description");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }
		return productDescription;
	}

	//
    // Returns the payment type associated with the given payment type id
    //
    public static  String getPaymentTypeName(int pPaymentTypeId)
    {
    	// Looks up the name for a payment type id in TDB_PaymentType. The table name has no
    	// database prefix, so the connection's default database decides where it is found. Null
    	// means no row, a NULL name or an SQLException.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        String			paymentTypeName = null;

        try
        {

        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT name " +
    	      	"FROM TDB_PaymentType " +
      			"WHERE payment_type_id = ?");

            statement.setInt(1,pPaymentTypeId);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("name") != null)
            	{
            		paymentTypeName = rs.getString("name");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }
		return paymentTypeName;
	}

	//
	// Returns the payment type name of the payment attached to the given order
	//
	public static String getOrderPaymentTypeName(Connection conn, int orderId) {

		// Follows the order to its payment info and then to the payment type, and returns that
		// type's name. The result is null when the order is missing, has no joined payment, or the
		// query fails. The method runs on the caller's connection and leaves it open.
		PreparedStatement statement = null;
		ResultSet rs = null;
		String paymentTypeName = null;
		StringBuffer sql = new StringBuffer();

		sql.append("SELECT pmtt.name ")
				.append("FROM epipe..TDB_Order o ")
				.append("join epipe..tdb_paymentinfo pmti on o.payment_id=pmti.payment_id ")
				.append("join epipe..TDB_PaymentType pmtt on pmti.payment_type_id=pmtt.payment_type_id ")
				.append("WHERE o.order_id = ? ");

		try {
			statement = conn.prepareStatement(sql.toString());
			statement.setInt(1, orderId);
			rs = statement.executeQuery();
			if (rs.next()) {
				if (rs.getString("name") != null) {
					paymentTypeName = rs.getString("name");
				}
			}
		} catch (SQLException e) {
			e.getMessage();
			e.printStackTrace();
		} finally {
			closeEpipeDBConnection(rs, statement, null, null);
		}
		return paymentTypeName;
	}

	//
	// main for manual testing
	//
	public static void main(String [] args)
	{
		// Runs one source-order lookup against the EPIPE database and prints the order id it
		// finds; 0 means no order matched or the lookup failed.
		int orderId =  getOrderIdForSourceOrder( "10255" );
		System.out.println("orderId " + orderId);
    	}



	public static  ArrayList validateCreditCard( CreditCard creditCard, boolean chkDigitPresent )
	{
		// Collects a message for every failed check instead of stopping at the first, so an empty
		// list means the card passed. creditCard must not be null. The checks run in this order:
		// name, number, expiry, number and type agreement, and the security code when
		// chkDigitPresent is true.
		ArrayList validateMessages = new ArrayList();

		if(!isPresent( creditCard.getNameOnCard()))
		{
			validateMessages.add ("Card Name Not Set");
		}

		if(!isPresent( creditCard.getCardNumber()))
		{
			validateMessages.add ("Card Number Not Set");
		}

		Date currentDate = new Date();
		// The pattern MM/yy reads a two-digit month and year. With yy, SimpleDateFormat places
		// two-digit years in a century window around the current date.
		Locale locale = new Locale("En", "Us");
		java.text.DateFormat ccDate = new SimpleDateFormat("MM/yy", locale);
	 	try
	 	{
			Calendar expiry = Calendar.getInstance();
			// Month and year are joined as text, so a null month or year becomes the word null,
			// fails to parse, and gives Date Invalid.
			expiry.setTime( ccDate.parse( creditCard.getExpMonth() + "/" + creditCard.getExpYear() ) );
			// Moving to the first day of the following month keeps the card valid through its
			// whole expiry month. Example: month 06 parses to the first moment of June; adding one
			// month gives the first moment of July, and the card is rejected from then on.
			// Calendar carries month 12 into January of the next year.
			expiry.add( Calendar.MONTH, 1 );
			// A result of 0 or more means today is on or after the first day of the following month.
			if( currentDate.compareTo( expiry.getTime() ) >= 0 )
			{
				validateMessages.add ("Date Already Passed");
			}
		}
		catch ( ParseException e )
		{
			validateMessages.add ("Date Invalid");
		}

	 	// The message covers both parts of validateCreditCardNumberType: a number that fails
	 	// CardCheckEpipe's check, and a valid number whose derived card type differs from the
	 	// card's stored type id.
	 	if(!validateCreditCardNumberType( creditCard ))
		{
			validateMessages.add ("LUHN Check failed");
		}

		if(chkDigitPresent)
		{
			if(!isPresent( creditCard.getSecurityCode() ))
			{
				validateMessages.add ("Check Digit Not Set");
			}
		}

		return validateMessages;
	}


 	public static boolean validateCreditCardNumberType( CreditCard creditCard )
	{
	    // Returns true only when CardCheckEpipe accepts the number and the type id it derives from
	    // that number equals getCreditCardTypeId. Because && short-circuits, the type lookup is
	    // skipped when the number check fails.
	    return ( (CardCheckEpipe.validCCNumber( creditCard.getCardNumber() ) == true) &&
				 (CardCheckEpipe.getCardID( creditCard.getCardNumber() ) == creditCard.getCreditCardTypeId()) );
	}

 	public static boolean insertPaymentInfoForOrder(Connection conn, Order order)
	{
		// Delegates to OrderHandler.insertPaymentInfo on the caller's connection and turns an
		// SQLException into false without printing it.
		boolean success = false;
		OrderHandler orderHandler = new OrderHandler();
		try
		{
			success = orderHandler.insertPaymentInfo(conn, order);
		}
		catch (SQLException e)
		{
			return false;
		}

		return success;


	}

	//
	// Update epipe order with promotion key and price
	//

	public static  boolean  updateOrderDetails(Connection conn, int orderId, HashMap detailsMap)
	{
		// Passes the promotion key and price from detailsMap to the update_orderdetails stored
		// function, and reports success when its integer return value is positive. detailsMap must
		// hold a Double under "price". If that value is missing, doubleValue throws a
		// NullPointerException, which leaves this method uncaught.
		boolean success = false;
		CallableStatement statement = null;


		String promotionKey = (String) detailsMap.get("promotionkey");
		Double price = (Double) detailsMap.get("price");

		try
		{
			  // The JDBC escape {? = call ...} binds the function's return value to index 1, so
			  // the real arguments start at index 2. The return value must be registered before
			  // execute.
			  statement = conn.prepareCall( "{? = call update_orderdetails(?, ?, ?)}" );
			  statement.registerOutParameter( 1, Types.INTEGER );
			  statement.setInt(2 , orderId) ;
			  statement.setString( 3, promotionKey );
			  statement.setDouble( 4, price.doubleValue() );
			  statement.execute();

			  // A return of 0 or less, or an SQLException, leaves success false.
			  if (statement.getInt(1) > 0 )
			  	success= true;


		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeEpipeDBConnection(null, statement, null, null);
		}

		return success;

	}

	//
	// Update epipe order payment_id with creditcard_id
	//

	public static  boolean  updateOrderWithPaymentInfo(Connection conn, int orderId, int creditCardId)
	{
		// Uses the same call pattern as updateOrderDetails with update_order_payment_info: the
		// order id and credit card id go in, and success means the returned integer is positive.
		// The caller owns conn, and the helper closes only the callable statement.
		boolean success = false;
		CallableStatement statement = null;

		try
		{
			  statement = conn.prepareCall( "{? = call update_order_payment_info(?, ?)}" );
			  statement.registerOutParameter( 1, Types.INTEGER );
			  statement.setInt(2 , orderId) ;
			  statement.setInt( 3, creditCardId );
			  statement.execute();

			  if (statement.getInt(1) > 0 )
			  	success= true;


		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeEpipeDBConnection(null, statement, null, null);
		}

		return success;
	}

	//
	// Update epipe order fulfillment pipeline id
	//

	public static  boolean  updateFulfillmentPipelineId(Connection conn, int orderId, int fulfillmentChannelId)
	{
		// Uses the same pattern to set the order's fulfillment pipeline through
		// update_fullfillment_pipeline_id, the name the call string uses. Success means the
		// returned integer is positive; 0, a negative value or an SQLException give false.
		boolean success = false;
		CallableStatement statement = null;

		try
		{
			  statement = conn.prepareCall( "{? = call update_fullfillment_pipeline_id (?, ?)}" );
			  statement.registerOutParameter( 1, Types.INTEGER );
			  statement.setInt(2 , orderId) ;
			  statement.setInt( 3, fulfillmentChannelId );
			  statement.execute();

			  if (statement.getInt(1) > 0 )
			  	success= true;


		}
		catch ( SQLException e )
		{
			e.printStackTrace();
		}
		finally
		{
			closeEpipeDBConnection(null, statement, null, null);
		}

		return success;
	}


	//
	// are commerce orders valid for upsell
	//

	public static  boolean  isOrderValidForUpsell(Connection conn, int orderid, int status)
	{
		// Asks validate_epipe_order_for_upsell about the order and status. Any non-negative
		// return, including 0, counts as valid, while a negative return or an SQLException counts
		// as invalid. This differs from the update helpers above, which need a positive return.
		boolean success = false;
		CallableStatement statement = null;

		try
		{
			  statement = conn.prepareCall( "{? = call validate_epipe_order_for_upsell(?,?)}" );
			  statement.registerOutParameter( 1, Types.INTEGER );
			  statement.setInt(2 , orderid) ;
			  statement.setInt( 3, status );
			  statement.execute();

			  if (statement.getInt(1) < 0)
			  		success = false;
			  else
			  		success = true;

		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			success = false;
		}
		finally
		{
			closeEpipeDBConnection(null, statement, null, null);
		}

		return success;
	}


		//
	// set_source_order_id
	//
	public static  int  setSourceOrderId(Connection conn, int orderid, int sourceOrderId)
	{
		// Returns the stored function's integer result unchanged, with -1 for an SQLException. Any
		// other meaning of the returned values is set by set_source_order_id itself.
		int success = -1;
		CallableStatement statement = null;

		try
		{
			  statement = conn.prepareCall( "{? = call set_source_order_id (? , ? ) }" );
			  statement.registerOutParameter( 1, Types.INTEGER );
			  statement.setInt(2 , orderid) ;
			  statement.setInt( 3, sourceOrderId );
			  statement.execute();
		      success = statement.getInt(1);

		}
		catch ( SQLException e )
		{
			e.printStackTrace();
			success = -1;
		}
		finally
		{
			closeEpipeDBConnection(null, statement, null, null);
		}

		return success;
	}


		//
	// update_child_order_status
	//
	public static  int  updateChildOrderStatus(Connection conn, int sourceOrderId, int startOrderStatus, int endOrderStatus)
	{
		// Calls update_child_order_status with the source order and the start and end statuses,
		// and reads both the function result at index 1 and an output parameter at index 5.
		int success = -1;
		CallableStatement statement = null;

		try
		{
			  statement = conn.prepareCall( "{? = call update_child_order_status (? , ?, ?, ? ) }" );
			  statement.registerOutParameter( 1, Types.INTEGER );
			  statement.registerOutParameter(5, Types.INTEGER);
			  statement.setInt(2 , sourceOrderId) ;
			  statement.setInt( 3, startOrderStatus);
			  statement.setInt( 4, endOrderStatus);
			  statement.execute();

		      success = statement.getInt(1);

		      // A non-negative function result is replaced by the output parameter, while a
		      // negative one is returned as is. Example: a result of 0 with output 4 returns 4,
		      // and a result of -3 returns -3. Both out parameters must be registered before
		      // execute, as done above.
		      if (success >= 0 )
		      	success = statement.getInt(5);
		}

		catch ( SQLException e )
		{
			e.printStackTrace();
			success = -1;
		}
		finally
		{
			closeEpipeDBConnection(null, statement, null, null);
		}

		return success;
	}


	private static boolean isPresent( String chkString )
	{
		// Null, empty and whitespace-only strings count as absent; anything with a non-whitespace
		// character counts as present.
		if( (chkString == null) || (chkString.equals( "" )) || (chkString.trim().length() == 0) )
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public static boolean updatePaymentStatus(int orderId, int paymentStatus)
	{
		// Sets pay_status_id on the payment info row linked to the order, using an UPDATE ... FROM
		// join on payment_id. The result is true unless the statement throws, whether or not a row
		// matched.
		Database		db = null;
        Connection 		conn = null;
        PreparedStatement statement = null;
        boolean			success = true;


        try
        {
			db = new Database();
			db.dbInit();
			conn = db.getConnection();

    		// The join reaches TDB_PaymentInfo from an order id in one statement, without first
    		// fetching payment_id as getPaymentId does.
    		statement = conn.prepareStatement(
				"UPDATE TDB_PaymentInfo\t" +
				"SET pay_status_id = ? " +
				"FROM TDB_Order t1 " +
				"WHERE t1.payment_id = TDB_PaymentInfo.payment_id " +
				"AND t1.order_id = ?");

    		statement.setInt(1, paymentStatus);
    		statement.setInt(2, orderId);
    		statement.execute();

		}
        catch (SQLException e)
        {
        	success = false;
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, statement, db, conn);
        }

        return success;
    	}

    public static int getProductTypeId( String pPromoKey )
    {
    	// Opens a database and delegates. Neither this wrapper nor its delegate has a blank-key
    	// guard, so the key goes to the query as given, and any Exception leaves -1.
    	Database 		db = null;
    	Connection 		conn = null;
    	int 			productTypeId = -1;

        try
        {
            db = new Database();
            db.dbInit();
            conn = db.getConnection();
        	productTypeId = getProductTypeId( conn, pPromoKey );
        }
        catch( Exception e )
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return productTypeId;
    }

    //
    // Returns the integer product type id of the RDM promo table entry
    //  associated with the given promotion key
    //
    public static int getProductTypeId( Connection conn, String pPromoKey)
    {
    	// Returns product_type_id from RDM_Promo, or -1 for no row, a 0 or NULL id, or an
    	// SQLException. The id it returns is the key that the int overloads reading
    	// RDM_ProductType expect.
    	PreparedStatement	statement = null;
        ResultSet			rs = null;
        int					productTypeId = -1;

        try
        {
            statement = conn.prepareStatement(
		        "SELECT product_type_id " +
	 		   	"FROM atg.dbo.RDM_Promo " +
   			   	"WHERE promo_key = ?");

            statement.setString( 1, pPromoKey );
			rs = statement.executeQuery();
            if ( rs.next() )
            {
				if ( rs.getInt("product_type_id") != 0 )
            	{
            		productTypeId = rs.getInt("product_type_id");
            	}
            }
        }

        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }
        return productTypeId;
    }

    //
    // Returns the integer email template id of the RDM product type
    //  associated with the given product type id
    //
    public static int getEmailTemplateId( int pProductTypeId )
    {
    	// Reads email_template_id for the product type on a connection opened here. A 0 or NULL
    	// value becomes -1, as does a missing row or an SQLException.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        int				emailTemplateId = -1;

        try
        {
        	db = new Database();
            db.dbInit();
            conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT email_template_id " +
    	      	"FROM atg.dbo.RDM_ProductType " +
      			"WHERE product_type_id = ?");

            statement.setInt( 1, pProductTypeId );
        	rs = statement.executeQuery();
            if ( rs.next() )
            {
            	if ( rs.getInt("email_template_id") != 0)
            	{
            		emailTemplateId = rs.getInt("email_template_id");
            	}
            }
        }
        catch ( SQLException e )
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection( rs, statement, db, conn );
        }

        return emailTemplateId;
    }


	//
    // Get upsell orderid given original orderid
    //
    public static int getUpsellOrderId( int pOriginalOrderId )
    {
    	// Finds the order whose source_order_id matches the given id, the link cloneOrder writes
    	// from a clone to its source. The id is turned into text because source_order_id is bound
    	// as a string. When several orders share that source, only the first row returned is used.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        int				upsellOrderId = -1;
        String 			strOriginalOrderId = String.valueOf( pOriginalOrderId );

        try
        {
        	db = new Database();
            db.dbInit();
            conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT order_id " +
    	      	"FROM epipe.dbo.TDB_Order " +
      			"WHERE source_order_id = ?");

            statement.setString( 1, strOriginalOrderId );
        	rs = statement.executeQuery();
            if ( rs.next() )
            {
            	if ( rs.getInt("order_id") != 0)
            	{
            		upsellOrderId = rs.getInt("order_id");
            	}
            }
        }
        catch ( SQLException e )
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection( rs, statement, db, conn );
        }

        return upsellOrderId;
    }



     //
    // Returns the integer divisionId of RDM product type
    //  associated with the given product type id
    //
    public static int getDivisionId( int pProductTypeId )
    {
    	// Opens a database, delegates to the Connection overload and closes it. Any Exception
    	// during setup or the lookup is printed and leaves -1.
    	Database 		db = null;
    	Connection 		conn = null;
    	int 			divisionId = -1;

        try
        {
            db = new Database();
            db.dbInit();
            conn = db.getConnection();
            divisionId = getDivisionId( conn, pProductTypeId );

        }
        catch ( Exception e )
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return divisionId;
    }

	//
    // Returns the integer divisionId of RDM product type associated
    //	with the given product type id
    //
    public static int getDivisionId( Connection conn, int pProductTypeId )
    {
    	// Reads division_id for the product type on the caller's connection. A 0 or NULL value, a
    	// missing row or an SQLException gives -1.
    	PreparedStatement 	statement = null;
        ResultSet			rs = null;
        int 				divisionId = -1;

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT division_id " +
    	      	"FROM atg.dbo.RDM_ProductType " +
      			"WHERE product_type_id = ?");

            statement.setInt(1,pProductTypeId);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getInt("division_id") != 0)
            	{
            		divisionId = rs.getInt("division_id");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return divisionId;

    }


    //
	// Splits the price evenly over the orders, truncated to cents;
	// with giftPlusOwn the last order also takes the remainder
	public static double [] splitOrderPrice(double price, int orderCount, boolean giftPlusOwn)
	{
		// A negative orderCount throws NegativeArraySizeException when the array is created. An
		// orderCount of 0 returns an empty array and skips the loop.
		double []priceArray = new double[orderCount];
		double remainder = price;
		if (orderCount > 0 )
		{
			// Building the BigDecimal from String.valueOf(price) keeps the decimal form of the
			// double, such as 10.1, instead of its binary expansion. The price is scaled to cents
			// and divided with scale 0 and ROUND_DOWN, so each share is a whole number of cents,
			// truncated. Example: 10.00 over 3 orders gives 1000 / 3 = 333 cents.
			double pricePerOrder = new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(100))
				.divide(new BigDecimal(orderCount), 0, BigDecimal.ROUND_DOWN).doubleValue();
			// Converting through int and dividing by 100.0 turns 333 cents back into 3.33.
			int pricePerOrderInt = new Double(pricePerOrder).intValue();
			pricePerOrder = pricePerOrderInt / 100.0;

			for (int cnt = 0 ; cnt < orderCount ; cnt++)
			{
				priceArray[cnt] = pricePerOrder;
				// remainder ends as the price minus all the shares. Example: 10.00 - 3 × 3.33
				// leaves about 0.01. The last order receives that cent only when giftPlusOwn is
				// true, making it about 3.34; otherwise the cent is left out of the array.
				remainder = remainder - pricePerOrder;
				if (giftPlusOwn && (cnt == (orderCount - 1)))
					priceArray[cnt] += remainder;
			}
		}
		return priceArray;
	}

	//
    // Returns the integer payment Id associated with the given  order ID
    //
    public static int getPaymentId(int pOrderId)
    {
    	// Reads payment_id for the order from TDB_Order, where -1 means no row, a 0 or NULL id, or
    	// an SQLException. getBillProfileInfo uses this as its first step.
    	Database 			db = null;
        Connection			conn = null;
        PreparedStatement 	statement = null;
        ResultSet			rs = null;
        int					paymentId = -1;

        try
        {
        	db = new Database();
            db.dbInit();
            conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT payment_id " +
    	      	"FROM epipe.dbo.TDB_Order " +
      			"WHERE order_id = ?");

            statement.setInt( 1, pOrderId );
        	rs = statement.executeQuery();
            if ( rs.next() )
            {
            	if ( rs.getInt("payment_id") != 0)
            	{
            		paymentId = rs.getInt("payment_id");
            	}
            }
        }
        catch ( SQLException e )
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection( rs, statement, db, conn );
        }

        return paymentId;
    }

    public static int getPaymentTypeId(int paymentId)
    {
    	// Maps a payment id to its payment_type_id in TDB_PaymentInfo, with the same -1 for a
    	// missing row, a 0 or NULL value, or an error.
    	Database 			db = null;
        Connection			conn = null;
        PreparedStatement 	statement = null;
        ResultSet			rs = null;
        int					paymentTypeId = -1;

        try
        {
        	db = new Database();
            db.dbInit();
            conn = db.getConnection();

            statement = conn.prepareStatement(
	     			"Select payment_type_id from epipe..TDB_PaymentInfo where payment_id=?");

            statement.setInt( 1, paymentId );
        	rs = statement.executeQuery();
            if ( rs.next() )
            {
            	if ( rs.getInt("payment_type_id") != 0)
            	{
            		paymentTypeId = rs.getInt("payment_type_id");
            	}
            }
        }
        catch ( SQLException e )
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection( rs, statement, db, conn );
        }

        return paymentTypeId;
    }

    //
    // Returns the integer Bill profile Id associated with the given  payment ID
    //
    public static int getBillProfileId( int pPaymentId )
    {
    	// Maps a payment id to its bill_profile_id in TDB_PaymentInfo, with the same -1 rule. It
    	// is the second step of getBillProfileInfo.
    	Database 			db = null;
        Connection			conn = null;
        PreparedStatement 	statement = null;
        ResultSet			rs = null;
        int					billProfileId = -1;

        try
        {
        	db = new Database();
            db.dbInit();
            conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT bill_profile_id " +
    	      	"FROM epipe.dbo.TDB_PaymentInfo " +
      			"WHERE payment_id = ?");

            statement.setInt(1,pPaymentId);
        	rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getInt("bill_profile_id") != 0)
            	{
            		billProfileId = rs.getInt("bill_profile_id");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }

        return billProfileId;

    }


    //
	// get profile info given order id
 	//
	public static boolean getBillProfileInfo(int pOrderId, Profile profile)
	{
		// Resolves order to payment id to bill profile id, each lookup on its own connection, then
		// has OrderHandler.getProfileInfo fill the given profile. The result is false if either id
		// is not positive, which covers the -1 results. The profile is changed only once a profile
		// id is found, and setProfileId runs before the handler fills the rest.
		boolean success = false;
		int paymentId = -1;
		int profileId = -1;

		try
		{
			paymentId = getPaymentId( pOrderId );
			if (paymentId > 0)
			{
				profileId = getBillProfileId( paymentId );
				if (profileId > 0)
				{
					profile.setProfileId(profileId);
					OrderHandler handler = new OrderHandler();
					success = handler.getProfileInfo(profile);
				}
			}

		}
		catch (SQLException e)
        {
			// The two id lookups declare no checked exceptions, so this catch serves the
			// OrderHandler calls.
			e.getMessage();
			e.printStackTrace();
        }
	 	return success;
	}

 	//
	// get profile info from profile table given account number
 	//
	public static  boolean  getProfileInfo(String accountNumber, Profile profile)
	{
		// Fills the caller's profile from the newest TDB_Profile row for the account number and
		// returns true. When no row matches, it returns false and leaves the profile unchanged. A
		// failure partway through the setters can leave the profile partly filled, with false
		// returned.
		Database 			db = null;
        Connection			conn = null;
        PreparedStatement 	statement = null;
        ResultSet			rs = null;
        boolean				success = false ;

        try
        {
        	db = new Database();
            db.dbInit();
            conn = db.getConnection();

            // top 1 with order by create_date desc picks the most recently created row when an
            // account number has several profiles.
            statement = conn.prepareStatement(
    	     		"SELECT top 1 * " +
        	      	"FROM epipe.dbo.TDB_Profile " +
          			"WHERE account_number = ? " +
          			"order by create_date desc");

        	statement.setString(1, accountNumber);
            rs = statement.executeQuery();

        	if (rs.next())
        	{
            	// The account number set here is the argument, not a column, so the profile keeps
            	// the caller's exact text.
            	profile.setAccountNumber( accountNumber );
        		profile.setAddress1( rs.getString("address1") );
        		profile.setAddress2( rs.getString("address2") );
        		profile.setAddress3( rs.getString("address3") );
        		profile.setAddress4( rs.getString("address4") );
        		profile.setBirthDay( rs.getDate("date_of_birth") );
        		profile.setCity( rs.getString("city") );
        		profile.setCountryId( rs.getInt("country_id") );
        		profile.setCreateDate( rs.getDate("create_date") );
                profile.setDPSProfileId( rs.getString("dsp_profile_id") );
                profile.setEmail( rs.getString("email") );
        		profile.setEmailOptOut( rs.getString("opt_status") );
        		profile.setFaxNumber( rs.getString("fax") );
        		profile.setFirstName( rs.getString("first_name") );
        		profile.setGender( rs.getString("gender") );
        		profile.setIsBillProfile( rs.getString("is_bill_address") );
        		profile.setIsShipProfile( rs.getString("is_ship_address") );
        		profile.setLastName( rs.getString("last_name") );
        		profile.setMiddleName( rs.getString("middle_name") );
        		profile.setMobilePhone( rs.getString("mobile_phone") );
        		profile.setPhone( rs.getString("phone") );
        		profile.setPostalCode( rs.getString("postal_code") );
        		profile.setProvince( rs.getString("province") );
        		profile.setPrefix( rs.getString("prefix") );
        		profile.setProfileId( rs.getInt("profile_id") );
        		profile.setState( rs.getString("state_cd") );
        		profile.setSuffix( rs.getString("suffix") );
        		profile.setTypeUserCode( rs.getString("type_user_code") );
        		profile.setUserData( rs.getString("user_data") );
				success = true;
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection( rs, statement, db, conn );
        }

 		return success;
	}

    //
    // getPublicationIssueAbbrev
    //
    public static String getPublicationIssueAbbrev(int pProductType, int pMonth)
    {
    	// Initialises the Database with Database.CSO instead of the no-argument dbInit, matching
    	// the cso.dbo table that the delegate reads. Any Exception leaves null.
    	Database 		db = null;
    	Connection 		conn = null;
    	String			issueAbbrev = null;

        try
        {
            db = new Database();
            db.dbInit(Database.CSO, -1);
            conn = db.getConnection();
        	issueAbbrev = getPublicationIssueAbbrev(conn, pProductType, pMonth);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return issueAbbrev;
    }


	//
    // Returns the issue abbreviation of publication schedule associated
    //		with the given product type, month
    //
    public static String getPublicationIssueAbbrev(Connection conn, int pProductType, int pMonth)
    {
    	// Matches product_id and late_month and returns the first issue_abbrev. The result is null
    	// for no row, a NULL value or an SQLException, and the caller owns conn.
    	PreparedStatement statement = null;
        ResultSet		rs = null;
        String			issueAbbrev = null;

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT issue_abbrev " +
    	      	"FROM cso.dbo.publication_schedule " +
      			"where product_id = ? " +
      			"and late_month = ?");

            statement.setInt(1,pProductType);
			statement.setInt(2,pMonth);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("issue_abbrev") != null)
            	{
            		issueAbbrev = rs.getString("issue_abbrev");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return issueAbbrev;

    }

    //
    // Returns the issue abbreviation of caivr publication schedule associated
    //		with the given product type, date
    //
    public static String getPublicationCAIvrIssueAbbrev(Connection pConn, String pProductType, String pDate)
    {
    	// Performs the same kind of lookup against epipe.dbo.ca_ivr_publication_schedule, keyed by
    	// product id and late_date. Both keys are bound as strings, so any conversion is left to
    	// the database. The result is null for no row, a NULL value or an error.
    	PreparedStatement statement = null;
        ResultSet		rs = null;
        String			issueAbbrev = null;

        try
        {
            statement = pConn.prepareStatement(
	     		"SELECT issue_abbrev " +
    	      	"FROM epipe.dbo.ca_ivr_publication_schedule " +
      			"where product_id = ? " +
      			"and late_date = ?");

            statement.setString(1,pProductType);
			statement.setString(2, pDate);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("issue_abbrev") != null)
            	{
            		issueAbbrev = rs.getString("issue_abbrev");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return issueAbbrev;

    }


    //
    // getPublicationIssueAbbrev
    //
    public static String getPublicationIssueAbbrev(int pProductType, String pIssue)
    {
    	// This overload looks up by issue text instead of month, and opens the CSO database the
    	// same way as the month variant.
    	Database 		db = null;
    	Connection 		conn = null;
    	String			issueAbbrev = null;

        try
        {
            db = new Database();
            db.dbInit(Database.CSO, -1);
            conn = db.getConnection();
        	issueAbbrev = getPublicationIssueAbbrev(conn, pProductType, pIssue);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return issueAbbrev;
    }


	//
    // Returns the issue abbreviation of publication schedule associated
    //		with the given product type, issue
    //
    public static String getPublicationIssueAbbrev(Connection conn, int pProductType, String pIssue)
    {
    	// Matches product_id and issue on cso.dbo.publication_schedule and returns the first
    	// issue_abbrev, or null.
    	PreparedStatement statement = null;
        ResultSet		rs = null;
        String			issueAbbrev = null;

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT issue_abbrev " +
    	      	"FROM cso.dbo.publication_schedule " +
      			"where product_id = ? " +
      			"and issue = ?");

            statement.setInt(1,pProductType);
			statement.setString(2,pIssue);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("issue_abbrev") != null)
            	{
            		issueAbbrev = rs.getString("issue_abbrev");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return issueAbbrev;

    }


    //
    // cancel order
    //
    public static  boolean  cancelOrder(int orderId)
    {
    	// Sets order_status to -1 on the order itself and, in the same statement, on every order
    	// whose source_order_id equals the order id as text, which covers the clones cloneOrder
    	// links to it. The result is true unless the update throws, even when nothing matched.
    	Database		db = null;
        Connection 		conn = null;
        PreparedStatement statement = null;
        boolean			success = true;
        String sourceOrderIdStr = String.valueOf( orderId );

        try
        {
			db = new Database();
			db.dbInit();
			conn = db.getConnection();

    		statement = conn.prepareStatement(
				"UPDATE TDB_Order " +
 				"SET order_status = -1 " +
				"WHERE order_id = ? " +
  				"OR source_order_id = ? ");

    		statement.setInt(1, orderId);
    		statement.setString(2, sourceOrderIdStr);
    		statement.execute();

		}
        catch (SQLException e)
        {
        	success = false;
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, statement, db, conn);
        }

        return success;
    }


    //
    // Returns the term associated with the given promotion key
    //
    public static  int getTerm(String pPromoKey)
    {
    	// Reads term for the promotion, with no blank-key guard. A NULL term reads as 0 through
    	// getInt, so 0 and -1 mean different things: -1 comes only from no row or an SQLException.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        int				term = -1;


        try
        {

        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT term " +
    	      	"FROM atg.dbo.RDM_OfferDetail " +
      			"WHERE promo_key = ?");

            statement.setString(1,pPromoKey);
			rs = statement.executeQuery();
            if (rs.next())
            {
				term = rs.getInt("term");
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }

        return term;
    }

    //
    // Returns the credit card name associated with the given cc type id
    //
    public static  String getCreditCardName(int pCCTypeId)
    {
    	// Maps a credit card type id to its name in TDB_CreditCardType; getCreditCardTypeId does
    	// the reverse lookup by name. The result is null for no row, a NULL name or an error.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        String			ccName = null;

        try
        {
        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

            statement = conn.prepareStatement(
	     		"SELECT name " +
    	      	"FROM TDB_CreditCardType " +
      			"WHERE cc_type_id = ?");

            statement.setInt(1,pCCTypeId);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("name") != null)
            	{
            		ccName = rs.getString("name");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }
		return ccName;
	}

    //
    // Returns the product description of RDM ProductType associated
    //	with the given promotion key
    //
    public static String getProductDescription(String pPromoKey)
    {
    	// Wraps the Connection overload with its own Database. Its guard repeats the delegate's,
    	// so a blank key returns null without opening a connection.
    	Database 		db = null;
    	Connection 		conn = null;
    	String			description = null;

    	if
    	(
    		(pPromoKey == null) || (pPromoKey.trim().equals(""))
    	)

    	{
    		return description;
    	}

        try
        {
            db = new Database();
            db.dbInit();
            conn = db.getConnection();
        	description = getProductDescription(conn, pPromoKey);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return description;

    }

	//
    // Returns the product description of RDM ProductType associated
    //	with the given promotion key
    //
    public static String getProductDescription(Connection conn, String pPromoKey)
    {
    	// Joins the promotion to its product type and reads that type's description. The int
    	// overload reads the same column directly by product type id.
    	PreparedStatement statement = null;
        ResultSet		rs = null;
        String			description = null;

        if
        (
        	(pPromoKey == null) || (pPromoKey.trim().equals(""))
        )

        {
        	return description;
        }

        try
        {
            statement = conn.prepareStatement(
	     		"SELECT pt.description " +
  	    	  	"FROM atg.dbo.RDM_Promo p " +
  	     		"JOIN atg.dbo.RDM_ProductType pt " +
        		"ON p.product_type_id = pt.product_type_id " +
    			"WHERE p.promo_key = ?");

            statement.setString(1,pPromoKey);
			rs = statement.executeQuery();
            if (rs.next())
            {
            	if (rs.getString("description") != null)
            	{
            		description = rs.getString("description");
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }

        return description;

    }


    //
    // Returns the product title of RDM product line associated
    //	with the given promotion key
    //
    public static  String getProductTitle(String pPromoKey)
    {
    	// Chains two lookups. getOracleId opens and closes its own connection for the promotion
    	// key, and only when it finds an oracle id is a second connection opened here to read
    	// product_title from RDM_ProductLine.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        String			productTitle = null;


        if((pPromoKey == null) || (pPromoKey.trim().equals("")))
        {
        	return productTitle;
        }

        try
        {

        	String oracleId = getOracleId( pPromoKey );

        	// With no oracle id, db, statement and rs stay null, so the finally call has nothing
        	// to close.
        	if (oracleId != null)
        	{
				db = new Database();
				db.dbInit();
				conn = db.getConnection();

            	statement = conn.prepareStatement(
	     			"SELECT product_title " +
    	      		"FROM atg.dbo.RDM_ProductLine " +
      				"WHERE oracle_id = ?");

            	statement.setString(1, oracleId);
				rs = statement.executeQuery();
            	if (rs.next())
            	{
            		if (rs.getString("product_title") != null)
            		{
            			productTitle = rs.getString("product_title");
            		}
            	}
            }
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }

        return productTitle;

    }

   	//
	// return optstatus id
	//
   	public static int getOptStatus(String emailAddress, int userPreference)
   	{
		// Opens the REGISTRATION database and delegates. The result is 0 for a blank address, no
		// matching row or any failure, so callers treat 0 as no status found.
		Database 		db = null;
   		Connection 		conn = null;
   		int				optStatus = 0;

    	if  ((emailAddress == null) || (emailAddress.trim().equals("")))
    	{
    		return optStatus;
    	}
			try
			{
				db = new Database();
				db.dbInit(Database.REGISTRATION, -1);
				conn = db.getConnection();
				optStatus = getOptStatus(conn, emailAddress, userPreference);

			}
			catch (Exception e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(null, null, db, conn);
			}

			return optStatus;
   	}

	//
	// return optstatus id
	//
   	public static int getOptStatus(Connection conn, String emailAddress, int userPreference)
   	{

   		// Walks from email through opt_status_transaction to email_address_opt_status for the
   		// address and preference, and returns the first opt_status_id found. The caller owns conn.
   		Database 		db = null;
   		PreparedStatement statement = null;
   		ResultSet		rs = null;
   		StringBuffer	query = new StringBuffer();
   		int				optStatus = 0;

    	if  ((emailAddress == null) || (emailAddress.trim().equals("")))
    	{
    		return optStatus;
    	}
			try
			{
				query.append("SELECT eaos.opt_status_id ");
				query.append("FROM dbo.email e, dbo.opt_status_transaction ost, dbo.email_address_opt_status eaos ");
				query.append("WHERE e.email_address = ? ");
				query.append("AND e.email_id = ost.email_id ");
				query.append("AND ost.opt_status_transaction_id = eaos.opt_status_transaction_id ");
				// The preference id is written into the SQL text as its decimal digits, while the
				// address is bound as parameter 1.
				query.append("AND eaos.user_preference_id = ").append(userPreference);

				statement = conn.prepareStatement(query.toString());
				statement.setString(1, emailAddress);
				rs = statement.executeQuery();
				// Only the first row is read. With no ORDER BY, if the address has several
				// transactions for the preference, the database's row order decides which status
				// is returned.
				if (rs.next())
				{
					optStatus = rs.getInt("opt_status_id");
				}
			}
			catch (SQLException e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(rs, statement, null, null);
			}

			return optStatus;
   	}

	//
	// get order id for source order id
	//
   	public static int getOrderIdForSourceOrder(String sourceOrderId)
   	{
		// Opens the EPIPE database and delegates. The result is 0 for blank input, no match or any
		// failure.
		Database 		db = null;
   		Connection 		conn = null;
   		int				orderId = 0;

    	if  ((sourceOrderId == null) || (sourceOrderId.trim().equals("")))
    	{
    		return orderId;
    	}

			try
			{
				db = new Database();
				db.dbInit(Database.EPIPE, -1);
				conn = db.getConnection();
				orderId = getOrderIdForSourceOrder(conn, sourceOrderId);
			}
			catch (Exception e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(null, null, db, conn);
			}

			return orderId;
   	}

 	//
	// return order id for source order id
	//
   	public static int getOrderIdForSourceOrder(Connection conn, String sourceOrderId)
   	{

   		// Queries tdb_order without a database prefix, relying on the connection's default
   		// database. It searches the same source_order_id column as getUpsellOrderId, but signals
   		// no match differently: 0 here and -1 there.
   		PreparedStatement statement = null;
   		ResultSet		rs = null;
   		StringBuffer	query = new StringBuffer();
   		int				orderId = 0;

    	if  ((sourceOrderId == null) || (sourceOrderId.trim().equals("")))
    	{
    		return orderId;
    	}

			try
			{
				query.append("SELECT order_id ");
				query.append("FROM tdb_order ");
				query.append("WHERE source_order_id = ? ");

				statement = conn.prepareStatement(query.toString());
				statement.setString(1, sourceOrderId);
				rs = statement.executeQuery();
				if (rs.next())
				{
					orderId = rs.getInt("order_id");
				}
			}
			catch (SQLException e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(rs, statement, null, null);
			}

			return orderId;
   	}



   	//
	// get xref
	//
   	public static  String getXrefForChannelId(int channelId, String emailAddress)
   	{
		// Rejects a non-positive channel id or a blank address before opening the EPIPE database.
		// Otherwise null means no row or a failure.
		Database 		db = null;
   		Connection 		conn = null;
   		int				matchType = 0;
   		String			xref = null;

    	if  ((channelId <= 0) || (emailAddress == null) || (emailAddress.trim().equals("")))
    	{
    		return xref;
    	}

			try
			{
				db = new Database();
				db.dbInit(Database.EPIPE, -1);
				conn = db.getConnection();
				xref = getXrefForChannelId(conn, channelId, emailAddress);

			}
			catch (Exception e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(null, null, db, conn);
			}

			return xref;
   	}

	//
	// get xref
	//
   	public static  String getXrefForChannelId(Connection conn, int channelId, String emailAddress)
   	{

   		// channelId is written into the SQL as digits, and the check above keeps it positive; the
   		// address is bound as parameter 1. The first xref_txt found is returned, and that value
   		// can itself be null.
   		PreparedStatement statement = null;
   		ResultSet		rs = null;
   		StringBuffer	query = new StringBuffer();
   		String			xref = null;

    	if  ((channelId <= 0) || (emailAddress == null) || (emailAddress.trim().equals("")))
    	{
    		return xref;
    	}
			try
			{
				query.append("SELECT xref_txt ");
				query.append("FROM edb_xref_extract ");
				query.append("WHERE email_channel_id = ").append(String.valueOf(channelId)).append(" ");
				query.append("AND email_address = ? ");

				statement = conn.prepareStatement(query.toString());
				statement.setString(1, emailAddress);
				rs = statement.executeQuery();
				if (rs.next())
				{
					xref = rs.getString("xref_txt");
				}
			}
			catch (SQLException e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(rs, statement, null, null);
			}

			return xref;
   	}


   	//
	// get xref
	//
   	public static  String getXrefForSiteId(String country, String siteId, String emailAddress)
   	{
		// All three inputs must be non-blank before the EPIPE database is opened. The lookup keys
		// edb_xref_extract by country, site and address instead of by channel.
		Database 		db = null;
   		Connection 		conn = null;
   		int				matchType = 0;
   		String			xref = null;

    	if  ((country == null) || (country.trim().equals("")) ||
    		 (siteId == null) || (siteId.trim().equals("")) ||
    		 (emailAddress == null) || (emailAddress.trim().equals("")))
    	{
    		return xref;
    	}

			try
			{
				db = new Database();
				db.dbInit(Database.EPIPE, -1);
				conn = db.getConnection();
				xref = getXrefForSiteId(conn, country, siteId, emailAddress);

			}
			catch (Exception e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(null, null, db, conn);
			}

			return xref;
   	}

	//
	// get xref
	//
   	public static  String getXrefForSiteId(Connection conn, String country, String siteId, String emailAddress)
   	{

   		// The three values are bound in the order country, site, address, and the first xref_txt
   		// found is returned.
   		PreparedStatement statement = null;
   		ResultSet		rs = null;
   		StringBuffer	query = new StringBuffer();
   		String			xref = null;

    	if  ((country == null) || (country.trim().equals("")) ||
    		 (siteId == null) || (siteId.trim().equals("")) ||
    		 (emailAddress == null) || (emailAddress.trim().equals("")))
    	{
    		return xref;
    	}
		try
		{
			query.append("SELECT xref_txt ");
			query.append("FROM edb_xref_extract ");
			query.append("WHERE country_cd = ? ");
			query.append("AND site_cd = ? ");
			query.append("AND email_address = ? ");

		   	statement = conn.prepareStatement(query.toString());
			statement.setString(1, country);
			statement.setString(2, siteId);
			statement.setString(3, emailAddress);
			rs = statement.executeQuery();
			if (rs.next())
			{
				xref = rs.getString("xref_txt");
			}
		}
		catch (SQLException e)
		{
		  	e.getMessage();
			e.printStackTrace();
		}
		finally
		{
			closeEpipeDBConnection(rs, statement, null, null);
		}
		return xref;
   	}

	//
    // Returns the credit card type name of the card used for the given order id
    //
    public static  String getCreditCardTypeName(int orderId)
    {
    	// Follows order to payment info to credit card to card type in one query and returns the
    	// type name. An order whose payment has no card row gives null. The NoLock hints read
    	// without taking shared locks, so the result can reflect uncommitted changes.
    	Database 		db = null;
        Connection		conn = null;
        PreparedStatement statement = null;
        ResultSet		rs = null;
        StringBuffer    query = new StringBuffer();
        String			strCreditCardTypeName = null;

        try
        {
        	db = new Database();
			db.dbInit();
			conn = db.getConnection();

			query.append("SELECT CT.name ");
			query.append("FROM epipe..TDB_CreditCardType CT (NoLock) ");
			query.append("INNER JOIN epipe..TDB_creditcard cc (NoLock) ON CT.cc_type_id=cc.cc_type_id ");
			query.append("INNER JOIN epipe..tdb_paymentinfo pmti (NoLock) ON pmti.cc_id=cc.cc_id ");
			query.append("INNER JOIN epipe..TDB_Order TD (NoLock) ON TD.payment_id=pmti.payment_id ");
			query.append("WHERE TD.order_id = ?");

			statement = conn.prepareStatement(query.toString());
			statement.setInt(1, orderId);
			rs = statement.executeQuery();
			if (rs.next())
			{
				strCreditCardTypeName = rs.getString("name");
			}
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, db, conn);
        }
		return strCreditCardTypeName;
	}

	//
    // Returns the auth code of the order created from the given source order id
    //
    public static String getAuthCodeForSourceOrder(int sourceOrderId)
    {
    	// Returns the authorization code of the payment on the order created from sourceOrderId. A
    	// non-positive id returns null without opening a connection.
    	Database 		db = null;
        Connection		conn = null;
        String			authCode = null;

		if (sourceOrderId <= 0)
		{
			return authCode;
		}

        try
        {
        	db = new Database();
			db.dbInit(Database.EPIPE, -1);
			conn = db.getConnection();
			authCode = getAuthCodeForSourceOrder(conn, sourceOrderId);
        }
        catch (Exception e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }
		return authCode;
	}

	//
    // Returns the auth code of the order created from the given source order id
    //
    public static String getAuthCodeForSourceOrder(Connection conn, int sourceOrderId)
    {
    	PreparedStatement     statement = null;
        ResultSet		      rs = null;
        StringBuffer          query = new StringBuffer();
        String			      authCode = null;
        String                sourceOrderIdStr = null;

		if (sourceOrderId <= 0)
		{
			return authCode;
		}

        try
        {
			// The int is written into the SQL as a quoted string, so it compares as text against
			// source_order_id, the same way the other source-order lookups bind it with setString.
			sourceOrderIdStr= String.valueOf(sourceOrderId);
			query.append("SELECT pi.authorization_code ");
			query.append("FROM tdb_order o, tdb_paymentinfo pi ");
			query.append("WHERE o.source_order_id =  '").append(sourceOrderIdStr).append("' ");
			query.append("AND o.payment_id =  pi.payment_id");

			statement = conn.prepareStatement(query.toString());
			rs = statement.executeQuery();
			if (rs.next())
			{
				authCode = rs.getString("authorization_code");
			}
        }
        catch (SQLException e)
        {
			e.getMessage();
			e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(rs, statement, null, null);
        }
		return authCode;
	}

	public static  int getCreditCardTypeId(String ccName)
    {

    	// Opens the EPIPE database and delegates. A result of 0 means a blank name, an unknown
    	// name or a failure.
    	Database 		db = null;
        Connection		conn = null;
        int				ccTypeId = 0;

    	if  ((ccName == null) || (ccName.trim().equals("")))
    	{
    		return ccTypeId;
    	}

        try
        {
            db = new Database();
            db.dbInit(Database.EPIPE, -1);
            conn = db.getConnection();
        	ccTypeId = getCreditCardTypeId(conn, ccName);

        }
        catch (Exception e)
        {
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, null, db, conn);
        }

        return ccTypeId;
    }


	//
	// get credit card type id
	//
   	public static int getCreditCardTypeId(Connection conn, String ccName)
   	{

   		// Matches the name exactly in TDB_CreditCardType, the reverse of getCreditCardName. Only
   		// the first matching row is used.
   		PreparedStatement statement = null;
   		ResultSet		rs = null;
   		StringBuffer	query = new StringBuffer();
   		int				ccTypeId = 0;

    	if  ((ccName == null) || (ccName.trim().equals("")))
    	{
    		return ccTypeId;
    	}
			try
			{
				query.append("SELECT cc_type_id ");
				query.append("FROM TDB_CreditCardType ");
				query.append("WHERE name = ? ");

				statement = conn.prepareStatement(query.toString());
				statement.setString(1, ccName);
				rs = statement.executeQuery();
				if (rs.next())
				{
					ccTypeId = rs.getInt("cc_type_id");
				}
			}
			catch (SQLException e)
			{
			  	e.getMessage();
				e.printStackTrace();
			}
			finally
			{
				closeEpipeDBConnection(rs, statement, null, null);
			}

			return ccTypeId;
   	}


   	public static boolean updatePaymentInfoAmount(int orderId, double amount)
	{
		// Sets the amount on the payment info row joined to the order, using the same UPDATE ...
		// FROM form as updatePaymentStatus. cloneOrder corrects amounts by payment id through
		// EpipeOrderStatusTools instead. The result is true unless the update throws.
		Database		db = null;
        Connection 		conn = null;
        PreparedStatement statement = null;
        boolean			success = true;

        try
        {
			db = new Database();
			db.dbInit();
			conn = db.getConnection();

    		statement = conn.prepareStatement(
				"UPDATE TDB_PaymentInfo " +
				"SET amount = ? " +
				"FROM TDB_Order t1 " +
				"WHERE t1.payment_id = TDB_PaymentInfo.payment_id " +
				"AND t1.order_id = ?");

    		statement.setDouble(1, amount);
    		statement.setInt(2, orderId);
    		statement.execute();

		}
        catch (SQLException e)
        {
        	success = false;
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, statement, db, conn);
        }

        return success;
    }



    public static boolean updateTOPSTransactionCode(int orderId, int transactionCode)
	{
		// Writes tops_transact_code on the order's tdb_order_marketing_data row. The result is
		// true unless the update throws, however many rows changed.
		Database		db = null;
        Connection 		conn = null;
        PreparedStatement statement = null;
        boolean			success = true;

        try
        {
			db = new Database();
			db.dbInit();
			conn = db.getConnection();

    		statement = conn.prepareStatement(
				"UPDATE tdb_order_marketing_data " +
				"SET tops_transact_code = ? " +
				"WHERE order_id = ?");

    		statement.setInt(1, transactionCode);
    		statement.setInt(2, orderId);
    		statement.execute();

		}
        catch (SQLException e)
        {
        	success = false;
  			e.getMessage();
          	e.printStackTrace();
        }
        finally
        {
			closeEpipeDBConnection(null, statement, db, conn);
        }

        return success;
    }

	//
	// Closes the result set, the statement and the database
	//
	public static void closeEpipeDBConnection(ResultSet results, PreparedStatement statement, Database dBase, Connection conn)
	{

		// Closes the result set, then the statement, then the database. The nested finally blocks
		// let a failure closing one still try the next, and close errors are printed, not thrown.
		// Any argument may be null: Connection-taking methods pass null for dBase and conn, so the
		// caller's connection stays open. CallableStatement arguments fit the PreparedStatement
		// parameter because CallableStatement extends PreparedStatement.
		try
		{
		    if ( results != null )
		    	results.close();
		}
		catch ( SQLException ex )
		{
		  	ex.printStackTrace();
		}
		finally
		{
			results = null;
			try
			{
			    if ( statement != null )
			    	statement.close();
			}
			catch ( SQLException ex )
			{
			  	ex.printStackTrace();
			}
			finally
			{
				statement = null;
				// conn is never closed directly. When a Database is given, dbClose is the only
				// release step called, and conn matters only in that case.
				if ( dBase != null )
				{
					dBase.dbClose();
					if ( conn != null )
						conn = null;
				}
			}
		}
	}
}
