package com.zalvedex.commerce.order.processor;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

/**
 * Pipeline step that drops the key indexes still referenced in Epipe or ChangeOne from the given
 * list, then deletes the remaining inactive keys and writes an audit row for each one.
 */
public class DataKeysDeleteProcessor extends PipelineStepProcessor {

	Database database = new Database();

	public Connection getNewConnection(int dbName) {
		database.dbInit(dbName);
		return database.getConnection();
	}

	public boolean runStandAlone = false;
	PropertySet testPropertySet;

	public boolean getRunStandAlone() {
		return runStandAlone;
	}

	public void setRunStandAlone(boolean standAlone) {
		this.runStandAlone = standAlone;
	}

	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}

	public void setTestPropertySet(PropertySet inPS) {
		testPropertySet = inPS;
	}

	@Override
	public void run() {
		Connection dataConn = null;
		boolean epipeKeysRemoved = false;
		boolean changeOneKeysRemoved = false;
		boolean success = false;
		String keyIndexes = null;

		PropertySet ps;
		if (!getRunStandAlone()) {
			ps = getPropertySet();

			// These getters and parseInt calls are evaluated only for their side effects; their
			// results are discarded. In stand-alone mode a bad value still throws
			// NumberFormatException here.
			getPipelineID();
			getStartStatusID();
			getProcessingStatusID();
			getEndStatusID();
			getFulfillmentChannelID();
			getStepID();
			keyIndexes = ps.getValue("keyIndex");
		} else {
			ps = getTestPropertySet();
			Integer.parseInt(ps.getValue("pipelineID"));
			Integer.parseInt(ps.getValue("startStatusID"));
			Integer.parseInt(ps.getValue("processingStatusID"));
			Integer.parseInt(ps.getValue("endStatusID"));
			Integer.parseInt(ps
					.getValue("fulfillmentChannelID"));
			Integer.parseInt(ps.getValue("stepID"));
			keyIndexes = ps.getValue("keyIndex");
		}

		// The raw comma-separated keyIndex value is wrapped in parentheses and concatenated
		// straight into the IN clauses. For example, "5, 7" becomes "(5, 7)". A null keyIndex
		// makes the tokenizer below throw NullPointerException.
		String keyIndexRange = "("+keyIndexes+")";
		//List of inactive keys from keyIndexes
		ArrayList inactiveIndexList = new ArrayList();

		ArrayList keystobeDeleted = inactiveIndexList;
		try {
			//Call getInactiveKeysList with keyIndexes
			getInactiveKeysList(keyIndexes, inactiveIndexList);
			System.out.println("keystobeDeleted before any removal of key indexes: "+keystobeDeleted);
			/*
			 * removeEpipeKeysfrmList() removes from keystobeDeleted the key indexes
			 * still referenced by Epipe credit cards and internet partners,
			 * removeChangeOneKeysfrmList() those still referenced in ChangeOne.
			 *
			 * If both succeed, deleteInactiveKeys() deletes the remaining keys
			 * from the tdb_crypt_keys table.
			 */

			epipeKeysRemoved = removeEpipeKeysfrmList(keystobeDeleted, keyIndexRange, dataConn);

			System.out.println("final epipeKeysRemoved: "+ epipeKeysRemoved);

			changeOneKeysRemoved = removeChangeOneKeysfrmList(keystobeDeleted, keyIndexRange, dataConn);

			System.out.println("final changeOneKeysRemoved: "+ changeOneKeysRemoved);

			System.out.println("keystobeDeleted after removing all the referenced keys: "+keystobeDeleted);
			writeLog("run", " keystobeDeleted after removing all the referenced keys: "+keystobeDeleted);

			// Deletion runs only when both reference checks completed. Either check throwing skips
			// it, and success stays false.
			if(epipeKeysRemoved && changeOneKeysRemoved){
				success = deleteInactiveKeys(keystobeDeleted, dataConn);
			}
		} catch (SQLException e) {
			writeLog("run", "SQLException "+e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			writeLog("run", "Exception "+e.getMessage());
			e.printStackTrace();
		}

		// Stand-alone runs skip completed(), so no pipeline status is reported.
		if(!getRunStandAlone()) completed(success);
	}

	/**
	 * Method to take the keyIndex as input and put them into a
	 * local temp List.
	 *
	 * @param strKey Key indexes
	 * @param inactiveIndexList
	 */

	public void getInactiveKeysList(String strKey, ArrayList inactiveIndexList){
		StringTokenizer st = new StringTokenizer(strKey, ",");

		while (st.hasMoreTokens()) {
			String token = st.nextToken().trim();
			// Key indexes must be plain numbers because they are placed into the IN clauses.
			Long.parseLong(token);
			System.out.println("token: "+token);
			inactiveIndexList.add(token);
		}
	}

	/**
	 * Method that takes key Indexes list of inactive keys as input and verifies
	 * the references to these keys in Epipe database. Referenced keys are removed
	 * from the list, leaving the keys eligible for deletion.
	 *
	 * @param keystobeDeleted
	 * @param keyIndexes
	 * @param dataConn
	 * @return true if the referenced keys were removed
	 * @throws SQLException
	 */

	public boolean removeEpipeKeysfrmList(ArrayList keystobeDeleted, String keyIndexes, Connection dataConn) throws SQLException{

		boolean epipeKeysRemoved = false;
		/*
		 * Fetch the key index list for credit card by creating a statement from
		 * the Epipe database connection and executing the query.
		 */
		PreparedStatement statement = null;
		try {
			//build database connection for Epipe

			dataConn = getNewConnection(1); //For Epipe

			//Query added to read the Credit card table records for all the inactive key indexes
			String readEpipeInactiveKeySql=
				"select distinct key_index from epipe.dbo.tdb_creditcard where key_index in "+keyIndexes;
			System.out.println("in removeEpipeKeysfrmList epipeKeysRemoved: "+epipeKeysRemoved);

			dataConn.setAutoCommit(false);
			statement = dataConn.prepareStatement(readEpipeInactiveKeySql);
			ResultSet rs = statement.executeQuery();

			while (rs.next()) {
			    // get the values of the columns
			    String keyIndex = rs.getString(1);//key_index
			    //A key index that is still referenced can't be
			    //marked as eligible for deletion so remove it from the list
			    if(keystobeDeleted.contains(keyIndex)){
			    	keystobeDeleted.remove(keyIndex);
			    }
			}
			epipeKeysRemoved = true;

			System.out.println("got the values of keystobeDeleted after removing credit card keys: "+keystobeDeleted);

			/*
			 * Fetch the key index list for internet partners by creating a statement from
			 * the Epipe database connection and executing the query.
			 */
			if(epipeKeysRemoved){
				// Reuses this Epipe connection. The finally block of that call closes the shared
				// database first, and this method's finally block closes it again.
				epipeKeysRemoved = removeIPKeysfrmList(keystobeDeleted, keyIndexes, dataConn);
			}
			return epipeKeysRemoved;
		} catch (SQLException sqle) {
			epipeKeysRemoved = false;
			writeLog("removeEpipeKeysfrmList", "A db error occurred in removeEpipeKeysfrmList "+sqle.getMessage());
			System.out.println("There comes an error in removeEpipeKeysfrmList: "+sqle.getMessage());
			throw new SQLException("An error occurred in removing credit card key indexes: "+sqle.getMessage());
		}finally {
			database.dbClose();
			dataConn = null;
		}
	}

	public boolean removeIPKeysfrmList(ArrayList keystobeDeleted, String keyIndexes, Connection dataConn) throws SQLException{

		boolean ipKeysRemoved = false;

		PreparedStatement statement = null;
		try {
			/*
			 * Fetch the key index list for internet partners by creating a statement from
			 * the Epipe database connection and executing the query.
			 */
			String readIPInactiveKeySql="select distinct key_index from epipe.dbo.TDB_InternetPartner_records"
				+" where key_index in "+keyIndexes;

			System.out.println("in removeipKeysfrmList ipKeysRemoved: "+ipKeysRemoved);

			statement = dataConn.prepareStatement(readIPInactiveKeySql);
			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
			    // get the values of the columns
			    String keyIndex = rs.getString(1);//key_index
			    //A key index that is still referenced can't be
			    //marked as eligible for deletion so remove it from the list
			    if(keystobeDeleted.contains(keyIndex)){
			    	keystobeDeleted.remove(keyIndex);
			    }
			}
			ipKeysRemoved = true;
			System.out.println("got the values of rmActiveIndexList after removing internet partner indexes: "+keystobeDeleted);

			return ipKeysRemoved;
		} catch (SQLException sqle) {
			ipKeysRemoved = false;
			writeLog("removeIPKeysfrmList", "A db error occurred in removeIPKeysfrmList: "+sqle.getMessage());
			System.out.println("An error occurred in removing internet partners key indexes: "+sqle.getMessage());
			throw new SQLException("An error occurred in removing internet partners key indexes: "+sqle.getMessage());
		}finally {
			database.dbClose();
			dataConn = null;
		}
	}


	/**
	 * Method that takes key Indexes list of inactive keys as input and verifies
	 * the references to these keys in ChangeOne database. Referenced keys are removed
	 * from the list, leaving the keys eligible for deletion.
	 *
	 * @param keystobeDeleted
	 * @param keyIndexes
	 * @param dataConn
	 * @return true if the referenced keys were removed
	 * @throws SQLException
	 */

	public boolean removeChangeOneKeysfrmList(ArrayList keystobeDeleted, String keyIndexes, Connection dataConn) throws SQLException{

		boolean changeOneKeysRemoved = false;
		/*
		 * Fetch the key index list for credit card by creating a statement from
		 * the Change One database connection and executing the query.
		 */
		PreparedStatement statement = null;
		try {
			//build database connection for ChangeOne

			dataConn = getNewConnection(2); //For ChangeOne

			//Query added to read the ChangeOne table records for all the inactive key indexes
			String readCOInactiveKeySql=
				"select distinct key_index from changeone.dbo.dps_contact_info where key_index in "
				+ keyIndexes;

			System.out.println("in removeEpipeKeysfrmList changeOneKeysRemoved: "+changeOneKeysRemoved);

			dataConn.setAutoCommit(false);
			statement = dataConn.prepareStatement(readCOInactiveKeySql);
			ResultSet rs = statement.executeQuery();

			while (rs.next()) {
				// get the values of the columns
				String keyIndex = rs.getString(1);//key_index
				//A key index that is still referenced can't be
				//marked as eligible for deletion so remove it from the list
				if(keystobeDeleted.contains(keyIndex)){
					keystobeDeleted.remove(keyIndex);
				}
			}
			changeOneKeysRemoved = true;

			System.out.println("got the values of keystobeDeleted after removing change one keys: "+keystobeDeleted);

			return changeOneKeysRemoved;
		} catch (SQLException sqle) {
			changeOneKeysRemoved = false;
			writeLog("removeChangeOneKeysfrmList", "A db error occurred in removeChangeOneKeysfrmList: "+sqle.getMessage());
			System.out.println("There comes an error in removeChangeOneKeysfrmList: "+sqle.getMessage());
			throw new SQLException("An error occurred in removing changeone key indexes: "+sqle.getMessage());
		}finally {
			database.dbClose();
			dataConn = null;
		}
	}

	public boolean deleteInactiveKeys(ArrayList keystobeDeleted, Connection dataConn)
	throws SQLException, Exception{

		boolean success = false;

		Iterator iterator = keystobeDeleted.iterator();
		PreparedStatement statement = null;

		// Stays null unless executeBatch returns, so a failed batch takes the rollback branch
		// below. An empty list goes through the commit path with zero deletions.
		int updateStts[] = null;
		boolean bError = false;
		ArrayList auditList = new ArrayList();

		//	build database connection for rda_crypt
		dataConn = getNewConnection(17);

		dataConn.setAutoCommit(false);
		String deleteInactiveKeysSql = "delete from rda_crypt.dbo.tdb_crypt_keys where key_index = ? and active_status = ?";
		 System.out.println("deleteInactiveKeysSql sqlstmt: "+ deleteInactiveKeysSql);

		dataConn.setAutoCommit(false);
		try{
			try{
				statement = dataConn.prepareStatement(deleteInactiveKeysSql);
				while(iterator.hasNext()){
					String keytobeDeleted = (String) iterator.next();
					statement.setString(1, keytobeDeleted);
					statement.setString(2, "N");
					statement.addBatch();
					// Entries have the form "<key>@keyDeleted_<key>". updateAuditRecord splits on
					// the first and last "_". For example, "42@keyDeleted_42" gives cc_id
					// "42@keyDeleted" and key_index "42".
					auditList.add(keytobeDeleted+"@keyDeleted"+"_"+keytobeDeleted);
				}
				// get array of updates
				System.out.println("Going to execute the batch...");
				updateStts = statement.executeBatch();
			}

			finally {
				if (updateStts != null) {
					System.out.println("final updateStatus for keys deletion: "+updateStts.length);
					for (int i = 0; i < updateStts.length; i++) {
						int iProcessed = updateStts[i];

						// A row that deleted nothing (a key that is missing or not active_status
						// 'N') rolls back the whole batch, and the method returns false.
						if (iProcessed <= 0) { // nothing deleted for this row
							System.out.println("keys deletion failed for "+i+"th row");
							writeLog("deleteInactiveKeys", "keys deletion failed for "+i+"th row");
							bError = true;
							break;
						}
						System.out.println("keys deletion is successful for "+i+"th row");
					}

					if (bError) {
						// if there is any problem, rollback any changes.
						dataConn.rollback();
					} else {
						writeLog("deleteInactiveKeys", " No. of records deleted successfully: "+updateStts.length);
						success = true;
						/*
						 * Method to update the audit record, so that all the key indexes that
						 * were deleted have each an audit entry just for refernece.
						 */
						try {
							updateAuditRecord(updateStts, auditList);
						} catch (Exception e) {
							try {
								dataConn.rollback();
							} finally {
								dataConn.close();
							}
							throw e;
						}

						// if everything is ok, commit any changes.
						dataConn.commit();
						dataConn.setAutoCommit(true);
					}
				}else {
					dataConn.rollback();
					writeLog("deleteInactiveKeys", "No keys found to be eligible for deletion");
					System.out.println("No keys found to be eligible for deletion");
				}
				// Runs even when executeBatch throws, and closes the connection before the
				// SQLException is rethrown. It is closed directly, since updateAuditRecord
				// re-initialises the shared Database for the audit connection.
				dataConn.close();
				dataConn = null;
			}
		}
		catch(SQLException sqle){
			writeLog("deleteInactiveKeys", " An error occurred in deleting the keys: "+sqle.getMessage());
			System.out.println("An error occurred in deleting the keys: "+sqle.getMessage());
			writeLog("deleteInactiveKeys", "SQLException "+sqle.getMessage());
			throw new SQLException("An error occurred in deleting the keys: "+sqle.getMessage());
		}

		return success;
	}

	public String getKeystobeDeleted(ArrayList keystobeDeleted){
		//get keyIndex from ArrayList keystobeDeleted
		StringBuffer strKeystobeDeleted = new StringBuffer();

		Iterator itr = keystobeDeleted.iterator();
		while (itr.hasNext()) {

			String keyIndex = (String)itr.next();
			strKeystobeDeleted.append(keyIndex);
			strKeystobeDeleted.append(",");
		}

		System.out.println("got the values of keyIndex: "+strKeystobeDeleted);

		// An empty list leaves the buffer empty, and length() - 1 = -1 throws
		// StringIndexOutOfBoundsException. strKeyIndex is never null, so "(null)" is never
		// returned.
		String strKeyIndex = strKeystobeDeleted.substring(0, (strKeystobeDeleted.length() - 1));
		System.out.println("strKeyIndex: "+strKeyIndex);

		if(strKeyIndex != null){
			return "("+strKeyIndex.toString()+")";
		}
		return "(null)";
	}

	public boolean updateAuditRecord(int[] updateCounts, ArrayList auditList)
	throws Exception {

		System.out.println("--------updateAuditRecord, updateCounts.length: "+updateCounts.length
				+" and auditList: "+auditList.size());
		Connection dbConnCrypt =null;
		PreparedStatement pStatement = null;
		String ccId = "";
		String keyIndex = "";
		final String DELIM = "_";
		int updateStatus = 0;
		String updateAuditDataSql = "INSERT INTO [rda_crypt].[dbo].[tdb_crypt_audit]"
			+"([cc_id]"
			+" ,[key_index]"
			+" ,[create_date])"
			+"VALUES (? ,? ,getDate())";

		boolean returnStatus = false;
		try {
			try {
				dbConnCrypt = getNewConnection(17);

				// auditList must have at least as many entries as updateCounts, in the same order.
				// Each index i pairs with the i-th batched key.
				for(int i=0; i<updateCounts.length; i++){
					int iProcessed = updateCounts[i];

					String auditListItems = (String)auditList.get(i);
					ccId = auditListItems.substring(0, auditListItems.indexOf(DELIM));
					keyIndex = auditListItems.substring(auditListItems.lastIndexOf(DELIM)+DELIM.length());

					// A new statement is prepared on each pass, and only the last one is closed in
					// the finally block.
					pStatement = dbConnCrypt.prepareStatement(updateAuditDataSql);
					pStatement.setString(1, ccId);
					pStatement.setString(2, keyIndex);

					System.out.println("Going to update values.. ccId: "+ccId+" keyIndex: "+keyIndex);
					updateStatus = pStatement.executeUpdate();
					System.out.println("final updateStatus for updateAuditRecord: "+updateStatus);
				}
				returnStatus = true;
				return returnStatus;
			} finally {
				if (pStatement != null){
					pStatement.close();
				}
				if(database != null) {
					database.dbClose();
				}
				if (dbConnCrypt != null) {
					dbConnCrypt = null;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
			writeLog("updateAuditRecord", "A database error ocurred in updateAuditRecord: "+e.getMessage());
			throw new SQLException(
					"A database error ocurred in updateAuditRecord, updateStatus: "+updateStatus+" and error: "+e.getMessage());
		}
	}

	public void cancel() {

	}

	/**
	 * stand alone run
	 *
	 * @param args
	 */
	public static void main(String[] args) {

		// runStandAlone is left false and no test property set is given, so run() takes the
		// pipeline branch.
		DataKeysDeleteProcessor step = new DataKeysDeleteProcessor();

		step.run();
	}
}
