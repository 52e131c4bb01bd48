package com.zalvedex.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;

public class EpipeOrderStatusTools
{
	public EpipeOrderStatusTools()
	{
	}

	/**
	 * Opens its own Database and connection and always closes them. An SQLException reaching the
	 * catch can only come from acquiring the connection, because the delegated overload swallows
	 * its own SQL errors.
	 */
	public static boolean markForProcessing(
		int fulfillmentChannelId,
		int stepId,
		int startStatusId,
		int processingStatusId) throws SQLException {
			
		Database database = null;
		boolean success = false;
		Connection connection = null;

		try {
		
			database = new Database();
			database.dbInit();
			connection = database.getConnection();
			success = markForProcessing( connection, fulfillmentChannelId, stepId, startStatusId, processingStatusId );
			
		} catch( SQLException e ) {
			System.out.println(e.getMessage());
			ScheduleLogger.logMessage("markforprocessing : "+e.getMessage());
			throw e;
		} finally {
			closeEpipeDBConnection( null, null, database, connection );
		}
		
		return success;
	}

	/**
	 * The stored procedure must return an integer as its first placeholder and take four integer
	 * inputs in this order. An SQLException is printed and swallowed, leaving ret_code at -1. So
	 * any failure, a zero result or a negative result all come back as false, and nothing is
	 * rethrown to the caller.
	 */
	public static boolean markForProcessing(
		Connection conn, String storedProcText,
		int fulfillmentChannelId,
		int stepId,
		int startStatusId,
		int processingStatusId) throws SQLException {
		CallableStatement statement = null;
		boolean success = false;
		int ret_code = -1;

		// Marks orders ready for processing for a given step.
		// Returns true if the procedure reports a positive result.

		try {
			statement = conn.prepareCall(storedProcText);

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, stepId);
			statement.setInt (4, startStatusId);
			statement.setInt (5, processingStatusId);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch ( SQLException e ) {
			e.printStackTrace ();
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}

		success = (ret_code > 0);
		
		return success;
	}
	
	
	public static boolean markForProcessing(
		Connection conn,
		int fulfillmentChannelId,
		int stepId,
		int startStatusId,
		int processingStatusId) throws SQLException {
		String storedProcText = "{? = call sp_mark_for_processing (?, ?, ?, ?) }";
		return markForProcessing( conn, storedProcText, fulfillmentChannelId, stepId, startStatusId, processingStatusId );
	}
	
	
	/**
	 * Takes no inputs. As with markForProcessing, only a positive return code is success, and SQL
	 * errors are swallowed as false.
	 */
	public static boolean markForIPProcessing(Connection conn) throws SQLException {
		
		boolean success = false;
		CallableStatement statement = null;
		int ret_code = -1;
		
		// Marks IP orders ready for processing.
		// Returns true if the procedure reports a positive result.

		try {
			statement = conn.prepareCall("{? = call sp_mark_ip_orders_for_processing () }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch ( SQLException e ) {
			e.printStackTrace ();
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}

		success = (ret_code > 0);
		
		return success;
	}

	public static boolean markForProcessingComplete(
		int fulfillmentChannelId,
		int processingStatusId,
		int startStatusId,
		int endStatusId ) throws SQLException {
		
		Database database = null;
		boolean success = false;
		Connection connection = null;

		try {
		
			database = new Database();
			database.dbInit();
			connection = database.getConnection();
			success = markForProcessingComplete( connection, 
						fulfillmentChannelId, 
						processingStatusId, 
						startStatusId, 
						endStatusId );
			
		} catch( SQLException e ) {
			System.out.println(e.getMessage());
			ScheduleLogger.logMessage("markForProcessingComplete : "+e.getMessage());
			throw e;
		} finally {
			closeEpipeDBConnection( null, null, database, connection );
		}
		
		return success;
	}


	public static boolean markForProcessingComplete(
		Connection conn,
		int fulfillmentChannelId,
		int processingStatusId,
		int startStatusId,
		int endStatusId ) throws SQLException {
		
		String storedProcText = "{? = call sp_complete_processing (?, ?, ?, ?) }";
		return markForProcessingComplete( conn, storedProcText, 
					fulfillmentChannelId, 
					processingStatusId, 
					startStatusId, 
					endStatusId );
	}

	/**
	 * Note the parameter order differs from markForProcessing: processingStatusId is bound before
	 * startStatusId. Callers reusing argument lists between the two must swap them. As with
	 * markForProcessing, only a return code above zero counts as success; errors are swallowed and
	 * give false.
	 */
	public static boolean markForProcessingComplete(
		Connection conn, String storedProcText,
		int fulfillmentChannelId,
		int processingStatusId,
		int startStatusId,
		int endStatusId ) throws SQLException {

		boolean success = false;
		CallableStatement statement = null;
		int ret_code = -1;

		// Marks processing complete for a given step.
		// Returns true if the procedure reports a positive result.

		try {
			statement = conn.prepareCall( storedProcText );

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, processingStatusId);
			statement.setInt (4, startStatusId);
			statement.setInt (5, endStatusId);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch ( SQLException e ) {
			e.printStackTrace ();
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}

		success = (ret_code > 0);
		
		return success;
	}


	/**
	 * Same contract as markForIPProcessing: positive code means true, and failures are swallowed
	 * and give false.
	 */
	public static boolean markIPCompleteProcessing(Connection conn) throws SQLException {
		
		boolean success = false;
		CallableStatement statement = null;
		int ret_code = -1;
		
		// Marks processing of IP orders complete.
		// Returns true if the procedure reports a positive result.

		try {
			statement = conn.prepareCall("{? = call sp_complete_ip_processing () }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch ( SQLException e ) {
			e.printStackTrace ();
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}

		success = (ret_code > 0);
		
		return success;
	}

	/**
	 * Unlike the Connection overload, this version rethrows SQLException after logging. A failure
	 * reaches the caller instead of coming back as -1.
	 */
	public static int getStepStartStatusId(int fulfillmentChannelId, int sequenceNo) throws SQLException {
			
		Database database = null;
		Connection connection = null;
		CallableStatement statement = null;
		int ret_code = -1;

		try {
		
			database = new Database();
			database.dbInit();
			connection = database.getConnection();
			statement = connection.prepareCall("{? = call sp_sequence_status_id (?, ?, 1) }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, sequenceNo);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch( SQLException e ) {
			System.out.println(e.getMessage());
			ScheduleLogger.logMessage("getStepStartStatusId : "+e.getMessage());
			throw e;
		} finally {
			closeEpipeDBConnection( null, statement, database, connection );
		}
		
		return ret_code;
	}


	/**
	 * The literal third argument picks which status of the step is returned. Here 1 is used for
	 * start, 2 for processing and 3 for end, matching the method names. On an SQLException the
	 * error is printed and -1 is returned, so callers must treat -1 as "not found or failed".
	 */
	public static int getStepStartStatusId(Connection conn, int fulfillmentChannelId, int sequenceNo) throws SQLException {
		CallableStatement statement = null;
		int ret_code = -1;

		// this code will retrieve the start status ID of the step

		try {
			statement = conn.prepareCall("{? = call sp_sequence_status_id (?, ?, 1) }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, sequenceNo);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch ( SQLException e ) {
			e.printStackTrace ();
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}

		return ret_code;
	}

	public static int getStepEndStatusId(int fulfillmentChannelId, int sequenceNo) throws SQLException {
			
		Database database = null;
		Connection connection = null;
		CallableStatement statement = null;
		int ret_code = -1;

		try {
		
			database = new Database();
			database.dbInit();
			connection = database.getConnection();
			statement = connection.prepareCall("{? = call sp_sequence_status_id (?, ?, 3) }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, sequenceNo);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch( SQLException e ) {
			System.out.println(e.getMessage());
			ScheduleLogger.logMessage("getStepEndStatusId : "+e.getMessage());
			throw e;
		} finally {
			closeEpipeDBConnection( null, statement, database, connection );
		}
		
		return ret_code;
	}

	public static int getStepEndStatusId(Connection conn, int fulfillmentChannelId, int sequenceNo) throws SQLException {
		CallableStatement statement = null;
		int ret_code = -1;

		// this code will retrieve the end status ID of the step

		try {
			statement = conn.prepareCall("{? = call sp_sequence_status_id (?, ?, 3) }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, sequenceNo);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch ( SQLException e ) {
			e.printStackTrace ();
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}

		return ret_code;
	}



	public static int getStepProcessingStatusId(int fulfillmentChannelId, int sequenceNo) throws SQLException {
			
		Database database = null;
		Connection connection = null;
		CallableStatement statement = null;
		int ret_code = -1;

		try {
		
			database = new Database();
			database.dbInit();
			connection = database.getConnection();
			statement = connection.prepareCall("{? = call sp_sequence_status_id (?, ?, 2) }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, sequenceNo);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch( SQLException e ) {
			System.out.println(e.getMessage());
			ScheduleLogger.logMessage("getStepProcessingStatusId : "+e.getMessage());
			throw e;
		} finally {
			closeEpipeDBConnection( null, statement, database, connection );
		}
		
		return ret_code;
	}


	public static int getStepProcessingStatusId(Connection conn, int fulfillmentChannelId, int sequenceNo) throws SQLException {
		CallableStatement statement = null;
		int ret_code = -1;

		// this code will retrieve the processing status ID of the step

		try {
			statement = conn.prepareCall("{? = call sp_sequence_status_id (?, ?, 2) }");

			statement.registerOutParameter (1, java.sql.Types.INTEGER);
			statement.setInt (2, fulfillmentChannelId);
			statement.setInt (3, sequenceNo);
			statement.execute ();
			ret_code = statement.getInt(1);
			
		} catch ( SQLException e ) {
			e.printStackTrace ();
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}

		return ret_code;
	}

	/**
	 * Does nothing but open and close a connection when orderId is null. The resolved flag is
	 * fixed to "N", and the resolution date is bound as SQL NULL. The procedure's return code is
	 * read but not passed back, so this variant gives no success signal beyond not throwing.
	 */
	public static void createOrderError( Integer orderId, String errorCd, String errorMessage, int stepID ) throws SQLException {
	
		Database database = null;
		Connection connection = null;
		CallableStatement statement = null;
		int ret_code = -1;

		try {
		
			database = new Database();
			database.dbInit();
			connection = database.getConnection();
			if ( orderId != null ) {
				statement = connection.prepareCall("{? = call sp_insert_order_error (?, ?, ?, ?, ?, ?, ?, ?)}");

				statement.registerOutParameter (1, java.sql.Types.INTEGER);
				statement.setInt(2, orderId.intValue() );
				statement.setString(3, errorCd);
				statement.setString(4, errorMessage);
				statement.setInt(5, stepID);
				statement.setString(6, "N");
				statement.setString(7, "");
				statement.setNull(8,java.sql.Types.TIMESTAMP);
				statement.setString(9, "");
				statement.execute ();

				ret_code = statement.getInt(1);
			}
		
		} catch( SQLException e ) {
			System.out.println(e.getMessage());
			ScheduleLogger.logMessage("createOrderError : "+e.getMessage());
			throw e;
		} finally {
			closeEpipeDBConnection( null, statement, database, connection );
		}

	}

	/**
	 * Success here means a return code of zero or more, unlike the mark methods, which require a
	 * positive code. A null orderId skips the call and leaves ret_code at -1, so it returns false.
	 * A swallowed SQLException also returns false.
	 */
	public static boolean createOrderError ( Connection conn,
			Integer orderId, String errorCd, String errorMessage, 
			int stepID, String resolvedBy, String resolutionDesc ) throws SQLException {

			CallableStatement statement = null;
			int ret_code = -1;

			// this code will insert a single order error record -- resolved = N
			// false if the procedure returns a negative code

			if ( orderId != null ) {
				try {
					statement = conn.prepareCall("{? = call sp_insert_order_error (?, ?, ?, ?, ?, ?, ?, ?)}");

					statement.registerOutParameter (1, java.sql.Types.INTEGER);
					statement.setInt(2, orderId.intValue() );
					statement.setString(3, errorCd);
					statement.setString(4, errorMessage);
					statement.setInt(5, stepID);
					statement.setString(6, "N");
					statement.setString(7, resolvedBy);
					statement.setNull(8,java.sql.Types.TIMESTAMP);
					statement.setString(9, resolutionDesc);
					statement.execute ();

					ret_code = statement.getInt(1);
					
				} catch ( SQLException e ) {
					e.printStackTrace ();
				} finally {
					closeEpipeDBConnection( null, statement, null, null );
				}
			}

        if ( ret_code < 0) {
            return false;
        } else {
            return true;
        }
    }


    
	/**
	 * Same contract as the overload above, but the caller supplies the resolved flag and the
	 * resolution date. The date goes through setObject, so its SQL type is left to the driver.
	 */
	public static boolean createOrderError ( Connection conn,
			Integer orderId, String errorCd, String errorMessage, 
			int stepID, String resolved, String resolvedBy, java.util.Date resolvedDate, 
			String resolutionDesc ) throws SQLException {

			CallableStatement statement = null;
			int ret_code = -1;

			// this code will insert a single order error record  
			// false if the procedure returns a negative code

			if ( orderId != null ) {
				try {
					statement = conn.prepareCall("{? = call sp_insert_order_error (?, ?, ?, ?, ?, ?, ?, ?)}");

					statement.registerOutParameter (1, java.sql.Types.INTEGER);
					statement.setInt(2, orderId.intValue() );
					statement.setString(3, errorCd);
					statement.setString(4, errorMessage);
					statement.setInt(5, stepID);
					statement.setString(6, resolved);
					statement.setString(7, resolvedBy);
					statement.setObject(8,resolvedDate);
					statement.setString(9, resolutionDesc);
					statement.execute ();

					ret_code = statement.getInt(1);
					
				} catch ( SQLException e ) {
					e.printStackTrace ();
				} finally {
					closeEpipeDBConnection( null, statement, null, null );
				}
			}

        if ( ret_code < 0) {
            return false;
        } else {
            return true;
        }
    }


	/**
	 * Returns false for a null paymentId, because no update runs. It also returns false on an
	 * SQLException. True only means the update executed; an id that matches no row still gives
	 * true.
	 */
	public static boolean updatePaymentStatus(Connection connection, Integer paymentId, int paymentStatus) 
    {
        boolean success =  false; 
        PreparedStatement statement = null;
        String sqlQuery = "";
        
        try {
            if ( paymentId != null )  {
                sqlQuery = "UPDATE TDB_PaymentInfo SET pay_status_id = ? WHERE payment_id = ?";
                statement = connection.prepareStatement(sqlQuery);
                statement.setInt(1,paymentStatus);
                statement.setObject(2, paymentId);
                statement.executeUpdate ();
                success = true;
            }
        } catch (SQLException  eSQL) {
            success = false;
            System.out.println("EpipeOrderStatusTools.updatePaymentStatus(connection,paymentId=" + paymentId + ",paymentStatus=" + paymentStatus + "):  SQLException:  " + eSQL.getMessage() );
        } finally {
			closeEpipeDBConnection( null, statement, null, null );
        }
    
         return success;
    }

    // Performs the same function as the above method, except that it acquires a database connection before
    // passing the work off to updatePaymentStatus(Connection, Integer, int) and passing this procedure's 
    // parameters to that method.  An example use of this method would be when it is used as a shortcut
    // to updating a payment status within a context that does not otherwise require boilerplate database
    // configuration tasks not called for by the context in which this method is used.
    public static boolean updatePaymentStatus(Integer paymentId, int paymentStatus) {
    
        boolean success = true;
        Database database =  new Database(); 
        Connection connection = null;
 		
        try {
            // Perform basic re-usable database setup/configuration tasks.
            database.dbInit();
            connection = database.getConnection();
            // Pass the work of the method off to the method whose signature is
            // identical to this method's except add a Connection parameter at
            // the beginning.
            success = updatePaymentStatus(connection, paymentId, paymentStatus);
        } catch ( Exception eSQL ) {
            System.out.println("EpipeOrderStatusTools.updatePaymentStatus(paymentId=" + paymentId + ",paymentStatus=" + paymentStatus + "):  Exception:  " + eSQL.getMessage() );
            success = false;
        } finally {
        	// No statement as there was in the method-version above this one.
			closeEpipeDBConnection( null, null, database, connection );
        }
    
        return success;
    }
    

	/**
	 * Starts from true, so a null paymentId skips the update and still reports success. Only an
	 * SQLException returns false, and that error is not logged.
	 */
	public static boolean updatePaymentAmount(
	Connection connection, Integer paymentId, double paymentAmount) {
		boolean success =  true; 
		PreparedStatement statement = null;
		String sqlQuery = "";
        
		try {
			if ( paymentId != null )  {
				sqlQuery = "UPDATE TDB_PaymentInfo SET amount = ? WHERE payment_id = ?";
				statement = connection.prepareStatement(sqlQuery);
				statement.setDouble(1,paymentAmount);
				statement.setObject(2, paymentId);
				statement.executeUpdate ();
			}
		} catch (SQLException eSQL) {
			success = false;
		} finally {
			closeEpipeDBConnection( null, statement, null, null );
		}    
		return success;
	}
 
	/**
	 * Any Exception while acquiring the connection or updating becomes false. A null paymentId
	 * still yields true from the delegated call.
	 */
	public static boolean updatePaymentAmount(
		Integer paymentId, double paymentAmount) {
		boolean success = true;
		Database database =  new Database(); 
		Connection connection = null;
 		
		try {
			// Perform basic re-usable database setup/configuration tasks.
			database.dbInit();
			connection = database.getConnection();
			// Pass the work of the method off to the method whose signature is
			// identical to this method's except add a Connection parameter at
			// the beginning.
			success = updatePaymentAmount(connection, paymentId, paymentAmount);
		} catch ( Exception eSQL ) {
			System.out.println( "EpipeOrderStatusTools.updatePaymentAmount(paymentId=" + paymentId + ",paymentAmount=" + paymentAmount + "):  Exception:  " + eSQL.getMessage() );
			success = false;
		} finally {
			// No statement as there was in the method-version above this one.
			closeEpipeDBConnection( null, null, database, connection );
		}
    
		return success;
	}
   

	/**
	 * True means the statement executed, not that a row with this orderId existed.
	 */
	public static boolean updateOrderStatus(Connection conn, int orderId, int orderStatus) {

		boolean success = false;
		PreparedStatement statement = null;
		String updateSQL = "update tdb_order set order_status = ? where order_id = ? ";
		try  {
			statement = conn.prepareStatement(updateSQL);
			statement.setInt(1, orderStatus);
			statement.setInt(2, orderId);
			statement.execute();
			success = true;
		}
		catch (SQLException  e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			success = false;
		}
		finally   {
			closeEpipeDBConnection(null, statement, null, null);
		}
		return success;
	}
    
	// Performs the same function as the above method, except that it acquires a database connection before
	// passing the work off to updateOrderStatus(Connection, int, int) and passing this procedure's 
	// parameters to that method.  An example use of this method would be when it is used as a shortcut
	// to updating an order status within a context that does not otherwise require boilerplate database
	// configuration tasks not called for by the context in which this method is used.
	public static boolean updateOrderStatus(int orderId, int orderStatus) {
    
		boolean success = true;
		Database database =  new Database(); 
		Connection connection = null;
 		
		try {
			// Perform basic re-usable database setup/configuration tasks.
			database.dbInit();
			connection = database.getConnection();
			// Pass the work of the method off to the method whose signature is
			// identical to this method's except add a Connection parameter at
			// the beginning.
			success = updateOrderStatus(connection, orderId, orderStatus);
		} catch ( Exception eSQL ) {
			System.out.println( "EpipeOrderStatusTools.updateOrderStatus(orderId=" + orderId + "," 
			+ "orderStatus=" + orderStatus + "):  Exception:  " + eSQL.getMessage() );
			success = false;
		} finally {
			// No statement as there was in the method-version above this one.
					closeEpipeDBConnection( null, null, database, connection );
		}
    
		return success;
	}
    
	/**
	 * The payment row is found through the order's payment_id, so an order without a payment
	 * updates nothing and still returns true. A null pAuthorizationDate throws
	 * NullPointerException while building the Timestamp. Only SQLException is caught here, so that
	 * exception escapes this overload; the connection-acquiring wrapper catches it and returns
	 * false.
	 */
	public static boolean updatePaymentAuthorization(Connection conn, 
	int pOrderId, String pAuthorizationCode, int pAuthorizationAgentId, 
	java.util.Date pAuthorizationDate) {
		boolean success = false;
		PreparedStatement statement = null;
		String updateSQL = "UPDATE TDB_PaymentInfo  SET authorization_code = ?, " 
		+ "authorizing_agent_id = ?, " 
		+ "auth_date = ?  "
		+ "WHERE payment_id in ( " 
		+ "SELECT o.payment_id " 
		+ "FROM tdb_order o " 
		+ "WHERE o.order_id = ? " 
		+ ") ";
		
		try {
			statement = conn.prepareStatement(updateSQL);
			statement.setString(1, pAuthorizationCode);
			statement.setInt(2, pAuthorizationAgentId);
			// Converted to a Timestamp so the time of day is kept, rather than being truncated to
			// a date.
			statement.setTimestamp(3, new java.sql.Timestamp(pAuthorizationDate.getTime()));
			statement.setInt(4, pOrderId);
			statement.execute();
			success = true;
		} catch (SQLException  e) {
			System.out.println(e.getMessage());
			e.printStackTrace();
			success = false;
		} finally {
			closeEpipeDBConnection(null, statement, null, null);
		}
		return success;
	}

	// Performs the same function as the above method, except that it acquires a database connection before
	// passing the work off to updatePaymentAuthorization(Connection, int, String, int, Date) and passing this 
	// procedure's parameters to that method.  An example use of this method would be when it is used as a 
	// shortcut to updating a payment authorization within a context that does not otherwise require boilerplate 
	// database configuration tasks not called for by the context in which this method is used.
	public static boolean updatePaymentAuthorization(
	int pOrderId, String pAuthorizationCode, int pAuthorizationAgentId, 
	java.util.Date pAuthorizationDate) {
    
		boolean success = true;
		Database database =  new Database(); 
		Connection connection = null;
 		
		try {
			// Perform basic re-usable database setup/configuration tasks.
			database.dbInit();
			connection = database.getConnection();
			// Pass the work of the method off to the method whose signature is
			// identical to this method's except add a Connection parameter at
			// the beginning.
			success = updatePaymentAuthorization(connection, pOrderId, pAuthorizationCode, pAuthorizationAgentId, pAuthorizationDate);
		} catch ( Exception eSQL ) {
			System.out.println( "EpipeOrderStatusTools.updatePaymentAuthorization(pOrderId=" 
			+ pOrderId + "," 
			+ "pAuthorizationCode=" + pAuthorizationCode + "):  Exception:  " + eSQL.getMessage() );
			success = false;
		} finally {
			// No statement as there was in the method-version above this one.
					closeEpipeDBConnection( null, null, database, connection );
		}
    
		return success;
	}
 
    /**
     * Opens and closes its own connection. Any Exception, including a duplicate-key or constraint
     * failure surfaced by the insert, gives false.
     */
    public static boolean updateAdvamPanResponse(
        String ipgToken, String panid, String ornNumber, String ccExpiryDate) {
 
        boolean success = true;
        Database database =  new Database(); 
        Connection connection = null;
        try {
            database.dbInit();
            connection = database.getConnection();
            success = updateAdvamPanResponse(connection, ipgToken, panid, ornNumber, ccExpiryDate );
        } catch ( Exception eSQL ) {
            System.out.println("EpipeOrderStatusTools.updateAdvamPanResponse(ipgToken=" 
            + ipgToken + ",panid=" + panid + "):  Exception:  " + eSQL.getMessage());
            success = false;
        } finally {
            // No statement as there was in the method-version above this one.
            closeEpipeDBConnection( null, null, database, connection);
        }

        return success;
    }

    /**
     * Inserts positionally with no column list. The table must have exactly these four columns in
     * this order: token, pan id, orn number, expiry. Logged errors carry the updatePaymentStatus
     * label, so search logs by that name.
     */
    public static boolean updateAdvamPanResponse(
        Connection connection, String ipgToken, String panid, String ornNumber, String ccExpiryDate) {
        boolean success = false; 
        PreparedStatement statement = null;
        String query = "";
        
        try {
            query = "insert into tdb_advampan values (?,?,?,?)";
            statement = connection.prepareStatement(query);
            statement.setString(1, ipgToken );
            statement.setString(2, panid);
            statement.setString(3, ornNumber);
            statement.setString(4, ccExpiryDate);
            statement.executeUpdate();
            success = true;
        } catch (SQLException  eSQL) {
            System.out.println("EpipeOrderStatusTools.updatePaymentStatus(connection,ipgToken=" + ipgToken + ",panid=" + panid + "):  SQLException:  " + eSQL.getMessage() );
            success = false;
        } finally {
            closeEpipeDBConnection( null, statement, null, null );
        }
        return success;
    }


	// This method should be called from within a finally block.  This method
	// does all it can to close all database objects even if there is an exception being thrown.
	public static void closeEpipeDBConnection ( ResultSet results, PreparedStatement statement, Database dBase, Connection conn)  {
		
		try {
			try {
				if ( results != null )  {
					results.close();
				}
			} catch ( SQLException ex )  {
				ex.printStackTrace ();
			} finally  {
				results = null;
			}
		} finally {
			try {
				try {
					if ( statement != null )  {
						// A CallableStatement is a PreparedStatement, so the stored-procedure
						// helpers pass theirs through this same parameter.
						statement.close();
					}
				} catch (SQLException ex2 )  {
					ex2.printStackTrace ();
				} finally  {
					statement = null;
				}
			} finally {
				if ( dBase != null ) {
					dBase.dbClose();
					if ( conn != null ) {
						conn = null;
					}
				}    
			}
		}
	}
}
