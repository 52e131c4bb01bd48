package com.zalvedex.util;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 *
 * <BR> Looks up the opt status stored for an order id and a preference id
 * and converts it to a simplified opt in / opt out value.
 */
public class OptStatusConverter implements TextConverter {

	private static final String STORED_PROC = "epipe.dbo.sp_get_opt_status_id (?, ?)";

	private static final Integer OPT_IN_STATUS = new Integer(2);
	private static final Integer OPT_OUT_STATUS = new Integer(3);

	/**
	 * @see com.zalvedex.util.TextConverter#convert(java.lang.Object[])
	 */
	public String convert(Object[] params) throws IllegalArgumentException {

		if (params == null || params.length < 4) {
			throw new IllegalArgumentException("Incorrect Number of parameters passed");
		}

		if (params[0] == null || !(params[0] instanceof Integer)) {
			throw new IllegalArgumentException("Parameter one is not an Integer: "
												+ params[0]);
		}
		if (params[1] == null || !(params[1] instanceof String)) {
			throw new IllegalArgumentException("Parameter two is not a String: "
												+ params[1]);
		}
		if (params[2] == null || !(params[2] instanceof String)) {
			throw new IllegalArgumentException("Parameter three is not a String: "
												+ params[2]);
		}
		if (params[3] == null || !(params[3] instanceof Integer)) {
			// This check is on the fourth parameter, the preference id.
			throw new IllegalArgumentException("Parameter three is not an Integer: "
												+ params[3]);
		}

		HashMap conversionMap = new HashMap();
		// Only the opt in and opt out status ids are mapped; any other stored status converts to
		// null.
		conversionMap.put(OPT_IN_STATUS, params[1]);//opt in status maps to the second parameter
		conversionMap.put(OPT_OUT_STATUS, params[2]);//opt out status maps to the third parameter

		Database database = new Database();
		Connection connection = null;
		try {
			// A missing connection, an unknown status or a SQL failure all give null rather than
			// an exception.
			database.dbInit();
			connection = database.getConnection();
			if (connection == null) {
				return null;
			}
			//get the original opt status for that preference id and order id
			Integer unconvertedOptStatus = getOptStatus(connection, ((Integer) params[0]).intValue(),
					 									((Integer) params[3]).intValue());
			if (unconvertedOptStatus == null) {
				return null;
			}
			//now that we have the "real" opt status, convert to a simplified opt status
			return (String) conversionMap.get(unconvertedOptStatus);
		} catch (SQLException sex) {
			sex.printStackTrace();
			return null;
		} finally {
			database.dbClose();
		}
	}

	private Integer getOptStatus(Connection connection, int orderId, int preferenceId) throws SQLException{
		CallableStatement statement = null;
		ResultSet result = null;
		try{
			statement = connection.prepareCall("{ call " + STORED_PROC +"}");
			// The stored procedure takes the preference id first and the order id second, the
			// reverse of this method's own parameter order.
			statement.setInt(1, preferenceId);
			statement.setInt(2, orderId);
			result = statement.executeQuery();
			if (result != null && result.next()) {
				return new Integer(result.getInt(1));
			} else {
				return null;
			}
		}
		finally{
			if (result != null) result.close();
			if (statement != null) statement.close();
		}
	}

	public static void main(String[] args){
		OptStatusConverter osc = new OptStatusConverter();
		Object[] objArray = new Object[4];
    	objArray[0] = new Integer(407266);      // order id
    	objArray[1] = "1";                      // new value for opt in status
    	objArray[2] = "0";                      // new value for opt out status
    	objArray[3] = new Integer(130);         // preference id
		try{
			System.out.println(osc.convert(objArray));
		} catch(Exception e){e.printStackTrace(); }
	}
}
