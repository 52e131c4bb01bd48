/*
 * Schedules panel emails in the email automation database. run calls
 * get_panel_definition_run_time, and for each row it gets back it calls the stored procedure named
 * in that row's query column, passing the panel definition id and the scheduled send date, then
 * logs the integer it returns. The outer call uses the database field; each inner call uses its
 * own Database, so closing an inner one does not affect the outer result set. Failures are logged
 * and the step always reports success.
 */
package com.zalvedex.commerce.order.processor.email;

import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

public class PanelDefinitionEmailPopulator extends PipelineStepProcessor {

	/**
	 * Re-initialised on every getNewConnection call and closed in run's finally.
	 */
	private Database database = new Database();

	public PanelDefinitionEmailPopulator() {
	}

	public Connection getNewConnection() {
		database.dbInit(Database.EMAIL_AUTOMATION);
		return database.getConnection();
	}
	
	public void run() {
		Connection conn = null;
		ResultSet rs = null;
		int count = 0;
		
		try {
			conn = getNewConnection();
			CallableStatement callStatement = conn.prepareCall(
				"{call get_panel_definition_run_time }");
			rs = callStatement.executeQuery();
			while (rs.next()) {
				// Counted before the inner call, so the total logged at the end counts rows read,
				// not procedures that succeeded.
				count++;
				String query = rs.getString("query");
				String runDate = rs.getString("scheduled_send_date");
				int panelDefinitionId = rs.getInt("panel_definition_id");
				
				// This opens its own connection through a separate Database and closes it in its
				// finally, while the outer result set is still being read over the shared field.
				executePanelDefinitionQuery(query, panelDefinitionId, runDate);
				
				writeLog("run", new StringBuffer().
										append("panel_definition_id ").
										append(panelDefinitionId).
										append(" scheduled to be emailed after ").
										append(runDate).
										append(".").
										toString());
			}
		} catch (SQLException e) {
			writeLog("run", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		} finally {
			database.dbClose();
			conn = null;
		}
		
		writeLog("run", new StringBuffer().append(count).append(" panels scheduled.").toString());
		// Reports true even after an SQLException, and however many rows were read.
		completed(true);
	}
	
	private void executePanelDefinitionQuery(String query, int panelDefinitionId, String runDate) {
		Connection conn = null;
		ResultSet rs = null;
		
		int ret_code = -1;
		Database panelDatabase = new Database();
		
		try {
			panelDatabase.dbInit(Database.EMAIL_AUTOMATION);
			conn = panelDatabase.getConnection();

			// A query value of sp_x becomes "{? = call sp_x (?, ?) }", where parameter 1 is the
			// integer return value, 2 is the panel definition id and 3 is the run date.
			query = new StringBuffer().append("{? = call ").
										append(query).
										append(" ").
										append("(?, ?) }").
										toString();

			CallableStatement callStatement = conn.prepareCall(query);
			callStatement.registerOutParameter(1, java.sql.Types.INTEGER);
			callStatement.setInt(2, panelDefinitionId);
			callStatement.setObject(3, runDate);
			callStatement.execute();
			ret_code = callStatement.getInt(1);
			writeLog("executePanelDefinitionQuery", new StringBuffer().
															append(query).
															append(" returned [").
															append(ret_code).
															append("]").
															toString());
		} catch (SQLException e) {
			// The exception is logged and swallowed, so the outer loop goes on to the next panel
			// definition.
			writeLog("run", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		} finally {
			panelDatabase.dbClose();
			conn = null;
		}
	}
	
	public void cancel() {
	}

}
