/*
 * Emails a verification template to the billing address of each order that the query selects for
 * the current processing status. The batch is marked with markForProcessing before the query. For
 * each order, a failed send is recorded as an order error on the same connection. After the loop,
 * markForProcessingComplete runs and the connection commits or rolls back depending on the
 * combined result. IDs come from the pipeline properties or, in stand-alone mode, from a test
 * PropertySet, and stand-alone runs skip completed().
 */
package com.zalvedex.commerce.order.processor;

import com.zalvedex.emailutil.EmailSender;
import com.zalvedex.util.Database;
import com.zalvedex.util.EpipeOrderStatusTools;
import com.zalvedex.util.PipelineStepProcessor;
import com.zalvedex.util.PropertySet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

public class RDSpecialEmailVerificationSender extends PipelineStepProcessor {

    public static final int TEMPLATE_ID = 37; // un-verified order template

    /**
     * Parameter 1 is the pipeline ID and parameter 2 the processing status ID, so only orders
     * already moved into processing are read.
     */
    public static final String QUERY_SQL = "select order_id, bill_first_name, bill_last_name, bill_email from epipe..vw_order where (fulfillment_pipeline_id = ? and order_status = ?) and ((payment_type_id = 2 and pay_status_id = 3) or payment_type_id = 6)";

    Database database = new Database();
    public Connection getNewConnection() {
        // dbInit(Database.EPIPE) takes the connection used for commit and rollback below.
        database.dbInit(Database.EPIPE);
        return database.getConnection();
    }

    public boolean runStandAlone = false;
    PropertySet testPropertySet;
    public boolean getRunStandAlone() {
		return runStandAlone;
	}
	public void setRunStandAlone(boolean runStandAlone) {
		this.runStandAlone = runStandAlone;
	}
	public PropertySet getTestPropertySet() {
		return testPropertySet;
	}
	public void setTestPropertySet(PropertySet inPS) {
		this.testPropertySet = inPS;
	}

    public void run() {

        int pipelineID;
        int startStatusID;
        int processingStatusID;
        int endStatusID;
        int fulfillmentChannelID;
        int stepID;

    	Connection conn = null;
    	ResultSet rs = null;
		boolean success = false;
		// One sender is reused for every row of the batch.
		EmailSender emailSender = new com.zalvedex.emailutil.EmailSender();

        if (!this.getRunStandAlone()) {
			this.getPropertySet();
			pipelineID = this.getPipelineID();
			startStatusID = this.getStartStatusID();
			processingStatusID = this.getProcessingStatusID();
			endStatusID = this.getEndStatusID();
			fulfillmentChannelID = this.getFulfillmentChannelID();
			stepID = this.getStepID();
        } else {
			// Stand-alone mode needs setTestPropertySet first, and each key must parse as an
			// integer.
			PropertySet ps = this.getTestPropertySet();
			pipelineID = Integer.parseInt(ps.getValue("pipelineID"));
			startStatusID = Integer.parseInt(ps.getValue("startStatusID"));
			processingStatusID = Integer.parseInt(ps.getValue("processingStatusID"));
			endStatusID = Integer.parseInt(ps.getValue("endStatusID"));
			fulfillmentChannelID = Integer.parseInt(ps.getValue("fulfillmentChannelID"));
			stepID = Integer.parseInt(ps.getValue("stepID"));
        }

		try {
            // The query and the emails do not depend on this result; it only decides whether
            // completion runs and whether the connection commits or rolls back.
            success = EpipeOrderStatusTools.markForProcessing(fulfillmentChannelID, stepID, startStatusID, processingStatusID);
			conn = getNewConnection();
			PreparedStatement statement = conn.prepareStatement( QUERY_SQL );
			statement.setInt(1, pipelineID);
			statement.setInt(2, processingStatusID);
			rs = statement.executeQuery();
			while (rs.next()) {
				String email = rs.getString("bill_email");
				// A null, empty or whitespace-only address skips the row without recording an
				// error.
				if (email != null && !email.trim().equals("")) {
					String name = rs.getString("bill_first_name");
					// The name passed to the template is the first name, a space, then the last
					// name.
					name += " " + rs.getString("bill_last_name");
					int result = emailSender.sendEmail(email, TEMPLATE_ID, name);
					// A non-zero result writes an error row through conn and the loop moves on to
					// the next order.
					if (result != 0) {
						EpipeOrderStatusTools.createOrderError(conn, new Integer(rs.getInt("order_id")), "email", emailSender.errorText(result), stepID, "Y", "RDSpecialEmailVerificationSender", new Date(), "Completed processing but email send failed.");

					}
				}
			}

            // The && short-circuits, so completion runs only while success is still true.
            success = success && EpipeOrderStatusTools.markForProcessingComplete(fulfillmentChannelID, processingStatusID, startStatusID, endStatusID);

			// The commit or rollback also covers the order-error rows written through conn in the
			// loop.
			if (success)
				conn.commit();
			else
				conn.rollback();
		} catch (SQLException e) {
			success = false;
			writeLog("run", "SQLException " + e.getMessage());
			e.printStackTrace();
		} finally {
			// dbClose runs on success, on rollback and after an SQLException.
			database.dbClose();
			conn = null;
    	}
        if (!this.getRunStandAlone())
			completed(success);
    }

    public void cancel() {
    }

	// testing only
    public static void main(String args[]) {
		// With these values, orders of pipeline 400 move from status 600 to 650, are mailed, and
		// completion is called with 650, 600 and 700.
		RDSpecialEmailVerificationSender rdsevs = new RDSpecialEmailVerificationSender();
		PropertySet ps = new PropertySet(400);

		ps.setValue("startStatusID", "600");
		ps.setValue("processingStatusID", "650");
		ps.setValue("endStatusID", "700");
		ps.setValue("pipelineID", "400");
		ps.setValue("stepID", "27");
		// set rest of values
		ps.setValue("fulfillmentPipelineID", "400");
		ps.setValue("fulfillmentChannelID", "400");

		rdsevs.setRunStandAlone(true);
		rdsevs.setTestPropertySet(ps);
		rdsevs.run();
    }
}
