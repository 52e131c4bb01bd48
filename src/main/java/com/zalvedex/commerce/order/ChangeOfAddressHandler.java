/*
 * Records and reads address-change transactions in the database, sending all profile storage and
 * lookup to an OrderHandler that is created on first use unless one is injected. The
 * single-argument entry points open their own Database, call the Connection overloads and close
 * the Database in finally, turning any exception into false. Inserting writes the old and new
 * profiles, then calls sp_insert_change_of_address once per record inside one transaction. Reading
 * loads one TDB_AddressTransaction row by id and attaches both profiles. Both paths report their
 * outcome as a boolean rather than throwing.
 */
package com.zalvedex.commerce.order;

import com.zalvedex.util.Database;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ChangeOfAddressHandler
{

	/**
	 * Pipeline ids a change is copied to when it arrives without one; index 0 goes onto the
	 * caller's own object and each further id onto a clone, so the array length fixes how many
	 * records are written.
	 */
	public static final int[] CHANGE_OF_ADDRESS_PIPELINES = {2000,2100};
	
	/**
	 * Set through setOrderHandler or created lazily by getOrderHandler; every profile read and
	 * write in this class goes through it.
	 */
	OrderHandler orderHandler;
	
	/**
	 * Creates a default OrderHandler on the first call and reuses it afterwards, so an injected
	 * handler must be set before the first operation to take effect.
	 */
	public OrderHandler getOrderHandler()
	{
		if (orderHandler == null)
		{
			orderHandler = new OrderHandler();
		}
		return orderHandler;
	}

	public void setOrderHandler(OrderHandler inHandler)
	{
		this.orderHandler = inHandler;
	}

	/**
	 * Writes only the exception message to standard output, without a stack trace.
	 */
	public void logError(Exception e)
	{

		System.out.println(e.getMessage());
	}


	
	/**
	 * Passes straight to the OrderHandler on the caller's connection; SQLException propagates, and
	 * nothing is committed here.
	 */
	public boolean insertProfile(Connection conn, Profile profile)
			throws SQLException
	{
		// set to the return code from the insert
		boolean success = true;
		success = getOrderHandler().insertProfile(conn, profile);
		return success;
	}
	
	/**
	 * Uses a fresh Database per call and commits through the three-argument overload; any
	 * exception, including one from dbInit, yields false, and dbClose runs whenever the Database
	 * object was built.
	 */
	public boolean insertChangeOfAddress(ChangeOfAddress changeOfAddress)
	{
		boolean chgAddressStatus = false;	
		Connection conn = null;
		Database connDatabase = null;
		try  {
			connDatabase = new Database();
			connDatabase.dbInit();
			conn = connDatabase.getConnection();
			chgAddressStatus = insertChangeOfAddress(conn, changeOfAddress);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (connDatabase != null) {
				connDatabase.dbClose();
				if (conn != null)
					conn = null;
			}
			
		}
		return chgAddressStatus;
	}
	
	public boolean insertChangeOfAddress(Connection conn,
			ChangeOfAddress changeOfAddress)
	{
		return insertChangeOfAddress(conn, changeOfAddress, true);
	}

	/**
	 * Mutates the given object: its pipeline id may be set to the first default, and its
	 * transaction id is set from the procedure, while clones get ids the caller never sees. With
	 * commitTran false, a false result is neither committed nor rolled back, leaving the caller's
	 * transaction to settle it.
	 */
	public boolean insertChangeOfAddress(Connection conn,
			ChangeOfAddress changeOfAddress, boolean commitTran)
	{
		OrderHandler orderHandler = getOrderHandler();
		boolean success = false;
		boolean rollback = false;
		CallableStatement insertChange = null;
		ChangeOfAddress[] chadRecords;
		// Without a pipeline id the change is recorded once per known pipeline
		if (changeOfAddress.getFulfillmentPipelineId() != null && changeOfAddress.getFulfillmentPipelineId().intValue() != 0 ) {
			chadRecords = new ChangeOfAddress[1];
			chadRecords[0] = changeOfAddress;
			}
		else 
		{
		 // Example: a pipeline id of null or 0 gives an array of two, with the original set to
		 // 2000 and, in the loop below, a clone set to 2100.
		 chadRecords = new ChangeOfAddress[CHANGE_OF_ADDRESS_PIPELINES.length];
		 chadRecords[0] = changeOfAddress;
		 chadRecords[0].setFulfillmentPipelineId(CHANGE_OF_ADDRESS_PIPELINES[0]);
		}
	
		for (int i = 1; i < chadRecords.length; i++)
		{
			// Cloning after index 0 is filled copies its other fields; when only one record exists
			// the loop does not run.
			chadRecords[i] = (ChangeOfAddress)chadRecords[0].clone();
			chadRecords[i].setFulfillmentPipelineId(CHANGE_OF_ADDRESS_PIPELINES[i]);
		}

		try 
		{
			// With auto-commit off, all profile inserts and procedure calls across records form
			// one unit, so a failure on the second pipeline can undo the first.
			conn.setAutoCommit(false);
			success = true;
			for (int i = 0; i < chadRecords.length; i++)
			{
				// Short-circuit: after any failure the remaining profile inserts are skipped,
				// though the procedure call below still runs for each record.
				success = success &&  orderHandler.insertProfile(conn, chadRecords[i].getOldProfile());
				success = success &&  orderHandler.insertProfile(conn, chadRecords[i].getNewProfile());
				insertChange = conn
						.prepareCall("{? = call sp_insert_change_of_address (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)}");
				// Position 1 receives the procedure's return code and 9 the new transaction id;
				// positions 2 to 8 and 10 to 13 are inputs.
				insertChange.registerOutParameter(1, java.sql.Types.INTEGER);
				insertChange.registerOutParameter(9, java.sql.Types.INTEGER);
				insertChange.setObject(2, chadRecords[i].getTransactionId());
				insertChange.setObject(3, chadRecords[i].getPipelineStepId());
				insertChange.setObject(4,
						chadRecords[i].getTransactionStatus());
				insertChange
						.setObject(5, chadRecords[i].getNewProfileId());
				insertChange
						.setObject(6, chadRecords[i].getOldProfileId());
				insertChange.setObject(7, chadRecords[i].getFulfillmentPipelineId());
				insertChange.setObject(8, chadRecords[i].getEffectiveDate());
	
				insertChange.setString(10, chadRecords[i].getTrackingId());

				insertChange
						.setString(11, chadRecords[i].getReason());
				insertChange
						.setObject(12, chadRecords[i].getProductTypeId());
				insertChange.setObject(13, chadRecords[i].getOptStatusTransactionId());
	
				insertChange.execute();
				// A negative return code from the procedure marks failure; with zero or above,
				// output parameter 9 carries the new transaction id.
				int ret_code = insertChange.getInt(1);
				if (ret_code >= 0)
				{
					// For index 0 this writes the generated id onto the caller's object.
					chadRecords[i].setTransactionId(insertChange.getInt(9));
				}
				else
				{
					success = false;
				}
			}
			
			if (commitTran)
			{
				if (success)
				{
					conn.commit();
				}
				else
				{
					conn.rollback();
				}
			}
			
		} 
		catch (SQLException e) 
		{
			success = false;
			rollback = true;
			e.printStackTrace();
			logError(e);
		}
		catch (NumberFormatException nfe)  
		{
			success = false;
			rollback = true;
			nfe.printStackTrace();
			logError(nfe);
		}
		finally 
		{
			try 
			{
				// After a caught exception this rolls back even when commitTran is false, and its
				// return false takes the place of the return below.
				if (rollback) 
				{
					if (conn != null)
					{
						conn.rollback();
					}
					rollback = false;
					return false;
				} 
				else 
				{
					if (insertChange != null)
						insertChange.close();
					insertChange = null;
				}
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
				insertChange = null;
			}
		}
		return success;
	}
	
	/**
	 * Delegates to the OrderHandler on the given connection; SQLException propagates, and
	 * getChangeOfAddress turns it into false.
	 */
	public boolean getProfileInfo(Connection conn, Profile profile) throws SQLException
	{
		boolean success = false;
		OrderHandler orderHandler = getOrderHandler();
		success = orderHandler.getProfileInfo(conn, profile);
		return success;
	}
	
	/**
	 * Follows the same open, delegate and close pattern as the single-argument insert.
	 */
	public boolean getChangeOfAddress(ChangeOfAddress changeOfAddress, int transactionId)
	{
		boolean chgAddress = false;	
		Connection conn = null;
		Database connDatabase = null;
		try  {
			connDatabase = new Database();
			connDatabase.dbInit();
			conn = connDatabase.getConnection();
			chgAddress = getChangeOfAddress(conn, changeOfAddress, transactionId);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		finally {
			if (connDatabase != null) {
				connDatabase.dbClose();
				if (conn != null)
					conn = null;
			}
			
		}
		return chgAddress;
	}
		
	/**
	 * Looks up the row whose transaction_id matches; with no row the result is false and the
	 * object keeps its old values.
	 */
	public boolean getChangeOfAddress(Connection conn,
			ChangeOfAddress changeOfAddress, int transactionId)
	{
		ResultSet rs = null;
		PreparedStatement getChangeOfAddressInfo = null;
		boolean success = false;
		int newProfileId;
		int oldProfileId;
		Profile newProfile = new Profile();
		Profile oldProfile = new Profile();
		try 
		{
			getChangeOfAddressInfo = conn.prepareCall("" +
					"select transaction_id, last_error_cd, pipeline_step_id, " +
					"transaction_status, new_profile_id, old_profile_id, " +
					"tracking_id, fulfillment_pipeline_id, effective_date, " +
					"create_date, modify_date, reason, " +
					"product_type_id, opt_status_transaction_id " +
					"from ePipe.dbo.TDB_AddressTransaction " +
					"where transaction_id = ?");
			
			
			
			getChangeOfAddressInfo.setInt(1, transactionId);
			rs = getChangeOfAddressInfo.executeQuery();
			if (rs.next())
			{
				changeOfAddress.setTransactionId(rs.getInt("transaction_id"));
				newProfileId = rs.getInt("new_profile_id");
				oldProfileId = rs.getInt("old_profile_id");
				changeOfAddress.setLastErrorCode(rs.getString("last_error_cd"));
				changeOfAddress.setPipelineStepId(rs.getInt("pipeline_step_id"));
				changeOfAddress.setTransactionStatus(rs.getInt("transaction_status"));
				changeOfAddress.setFulfillmentPipelineId(rs.getInt("fulfillment_pipeline_id"));
				changeOfAddress.setTrackingId(rs.getString("tracking_id"));
				changeOfAddress.setEffectiveDate(rs.getDate("effective_date"));
				changeOfAddress.setCreateDate(rs.getDate("create_date"));
				changeOfAddress.setModifyDate(rs.getDate("modify_date"));
				changeOfAddress.setReason(rs.getString("reason"));
				changeOfAddress.setProductTypeId(rs.getInt("product_type_id"));
				changeOfAddress.setOptStatusTransactionId(rs.getInt("opt_status_transaction_id"));
				// a NULL column must stay null rather than 0
		if (rs.wasNull()) {
					changeOfAddress.setOptStatusTransactionId((Integer)null);
				}
				success = true;
				// The profiles carry only their ids here; getProfileInfo fills in the rest, and
				// they are attached to changeOfAddress only if every lookup returns true.
				newProfile.setProfileId(newProfileId);
				oldProfile.setProfileId(oldProfileId);
				success = success && getProfileInfo(conn, newProfile);
				success = success && getProfileInfo(conn, oldProfile);
			}
			else
			{
				success = false;
			}
			success = success && getProfileInfo(conn, newProfile);
			success = success && getProfileInfo(conn, oldProfile);
			if (success)
			{
				changeOfAddress.setNewProfile(newProfile);
				changeOfAddress.setOldProfile(oldProfile);
			}
		} 
		catch (SQLException e) 
		{
			success = false;
			e.printStackTrace();
		}
		finally 
		{
			// Nested finally blocks close the result set and then the statement, each in its own
			// try, so a failure closing one still lets the other close.
			try 
			{
				if (rs != null)
					rs.close();
			}
			catch (SQLException ex) 
			{
				ex.printStackTrace();
			}
			finally
			{
				rs = null;
			
				try
				{
					if (getChangeOfAddressInfo != null) {
						getChangeOfAddressInfo.close();
					}
				}
				catch (SQLException ex) 
				{
					ex.printStackTrace();
				}
				finally
				{
					getChangeOfAddressInfo = null;
				}
			}
		}
		return success;
	}
	
}
