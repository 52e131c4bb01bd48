/*
 * Makes a single call to sp_send_status_updater on the email automation database and logs the
 * integer it returns. The step reports success in every case, whatever that value is and even
 * after an SQLException, which is only logged.
 */
package com.zalvedex.commerce.order.processor.email;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.SQLException;

public class SendStatusUpdater extends PipelineStepProcessor {

	Database database = new Database();

	public SendStatusUpdater() {
	}
	
	public Connection getNewConnection() {
		database.dbInit(Database.EMAIL_AUTOMATION);
		return database.getConnection();
	}

	public void run() {
		int ret_code = 0;
		// Opened outside the try block, so only failures from the call itself reach the
		// SQLException handler.
		Connection conn = getNewConnection();	// JDBC connection
		
		try {
			CallableStatement statement = conn.prepareCall("{? = call sp_send_status_updater }");
			statement.registerOutParameter(1, java.sql.Types.INTEGER);
			statement.execute();
			ret_code = statement.getInt(1);
			writeLog("run", new StringBuffer().
										append("sp_send_status_updater returned [").
										append(ret_code).
										append("]").
										toString());
			statement.close();
		} catch (SQLException e) {
			writeLog("run", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		} finally {
			database.dbClose();
			conn = null;
		}
		// Reports true whatever sp_send_status_updater returned.
		completed(true);
	}

	public void cancel() {
	}

}
