/*
 * Runs each billing converter as a one-step pipeline against the epipe database and checks the
 * billing-plan rows it leaves behind. runStep writes the step, channel, pipeline-step and schedule
 * rows under one id. It then starts a ChannelPipeline in a fresh thread group and polls until the
 * group's threads stop, the scheduler log reports completion, or 1200 × 100 ms (two minutes) pass.
 * row reads one result row as comma-joined text for the assertions. Each test seeds partner,
 * account and plan rows under its own ids, so tests don't read each other's rows.
 */
package com.torteza.commerce.billing;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

import com.zalvedex.util.ChannelPipeline;
import com.zalvedex.util.Database;

/**
 * The billing converters as pipeline steps: a partner's new members move to its default corporate
 * account; members whose corporate months have passed move back to regular billing.
 */
public class BillingConvertersTest {

	/**
	 * Runs the step with start, processing and end statuses all 0 and both stored-procedure
	 * columns null.
	 */
	static void runStep(Statement st, int id, String processor) throws Exception {
		runStep(st, id, processor, 0, 0, 0, null, null);
	}

	/** Runs a one-step pipeline (and fulfilment channel) of that id and waits for it. */
	static void runStep(Statement st, int id, String processor, int start, int processing, int end, String markSP, String completeSP) throws Exception {
		// One id serves as step, pipeline, channel and schedule id, so a single number ties the
		// four rows together and names the log entries polled below.
		st.executeUpdate("INSERT INTO TDB_PipelineStep (step_id, processor) VALUES (" + id + ", '" + processor + "')");
		// A prepared statement binds the two procedure strings, which may be null; passing null to
		// setString writes SQL NULL.
		java.sql.PreparedStatement p = st.getConnection().prepareStatement("INSERT INTO TDB_FulfillmentChannelPipeline"
			+ " (pipeline_id, fulfillment_channel_id, mark_for_processing_sp, mark_completed_sp) VALUES (?, ?, ?, ?)");
		p.setInt(1, id);
		p.setInt(2, id);
		p.setString(3, markSP);
		p.setString(4, completeSP);
		p.executeUpdate();
		// A single step at sequence 1 whose next_sequence_no is NULL, so the pipeline has nothing
		// after it. CorporateBillingProcessorTest passes statuses 5, 6, 7 and expects its order to
		// end at 7.
		st.executeUpdate("INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id)"
			+ " VALUES (" + id + ", 1, NULL, " + id + ", " + start + ", " + processing + ", " + end + ")");
		// The schedule is inactive ('n'), and the pipeline is started directly on the next lines
		// rather than by a scheduler pass.
		st.executeUpdate("INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active) VALUES (" + id + ", 1, 'n')");
		// A new group per run lets the loop below count only this pipeline's threads.
		ThreadGroup group = new ThreadGroup("billing-" + id);
		// The object is not kept; the run is awaited through the group's thread count and the
		// scheduler log.
		new ChannelPipeline(id, group);
		// the mail client's container leaves its own threads in the group: the log tells the end
		for (int i = 0; i < 1200 && group.activeCount() > 0
			&& row(st, "SELECT COUNT(*) FROM TDB_SchedulerLog WHERE pipeline_id = " + id + " AND status = 'Pipeline Complete'").equals("0"); i++)
			Thread.sleep(100);
	}

	/**
	 * Joins the columns of the first result row with commas. A SQL NULL appears as the text null,
	 * because appending a null String writes "null": flag 0 and a NULL account give "0,null".
	 */
	static String row(Statement st, String sql) throws Exception {
		ResultSet rs = st.executeQuery(sql);
		StringBuilder row = new StringBuilder();
		// Only the first row is read; any further rows are ignored, and with no row nothing is
		// appended.
		if (rs.next())
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				row.append(i > 1 ? "," : "").append(rs.getString(i));
		// Closed here because callers reuse the same Statement for their next query.
		rs.close();
		return row.toString();
	}

	/**
	 * Member 810's segment 0 carries the partner's promo key, so it is moved to corporate billing
	 * on the partner's default account 810. Member 811, with another promo key, is left alone.
	 */
	@Test
	public void movesThePartnersNewMembersToItsCorporateAccount() throws Exception {
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO partner (partner_id, partner_name, partner_code, promo_key, corporate_months) VALUES (810, 'Pfizer', 'pfizer', 'PFZ810', 12)");
		st.executeUpdate("INSERT INTO account (account_id, partner_id, account_name, default_account) VALUES (810, 810, 'Pfizer', 'Y')");
		st.executeUpdate("INSERT INTO changeone.dps_user (id, email, first_name) VALUES ('810', 'member810@example.com', 'Ann')");
		// The flag starts at 0, so the expected 1 below can only come from the converter.
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, current_plan_id, use_corporate_billing) VALUES ('810', 1, 0)");
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('810', 0, 'PFZ810')");
		// A control member with a non-matching promo key and no dps_user row.
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, current_plan_id, use_corporate_billing) VALUES ('811', 1, 0)");
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlanSegment (user_id, sequence_no, promo_key) VALUES ('811', 0, 'OTHER')");

		runStep(st, 810, "com.torteza.commerce.billing.PfizerBillingConverter");

		assertEquals("1,810", row(st, "SELECT use_corporate_billing, account_id FROM changeone.RD_UserBillingPlan WHERE user_id = '810'"));
		// "0,null" means the flag is unchanged and account_id is still NULL.
		assertEquals("0,null", row(st, "SELECT use_corporate_billing, account_id FROM changeone.RD_UserBillingPlan WHERE user_id = '811'"));
		database.dbClose();
	}

	/**
	 * The partner's corporate_months is 1. Member 812 began corporate billing two months ago, past
	 * that limit, so it returns to regular billing with no account and an active contact. Member
	 * 813 began now and keeps flag 1, account 812 and an inactive contact.
	 */
	@Test
	public void movesMembersBackToRegularBillingAndActivatesTheirContact() throws Exception {
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		st.executeUpdate("INSERT INTO partner (partner_id, partner_name, partner_code, promo_key, corporate_months) VALUES (812, 'Boehringer Ingelheim', 'boehringer', 'BI812', 1)");
		st.executeUpdate("INSERT INTO account (account_id, partner_id, account_name, default_account) VALUES (812, 812, 'Boehringer Ingelheim', 'Y')");
		st.executeUpdate("INSERT INTO changeone.dps_user (id, email, first_name) VALUES ('812', 'member812@example.com', 'Bo')");
		// The contact starts inactive (0); the converter is expected to set it to 1.
		st.executeUpdate("INSERT INTO changeone.dps_contact_info (id, user_id, active) VALUES ('c812', '812', 0)");
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, use_corporate_billing, account_id, begin_corp_billing) VALUES ('812', 1, 812, DATEADD(MONTH, -2, CURRENT_TIMESTAMP))");
		st.executeUpdate("INSERT INTO changeone.dps_contact_info (id, user_id, active) VALUES ('c813', '813', 0)");
		st.executeUpdate("INSERT INTO changeone.RD_UserBillingPlan (user_id, use_corporate_billing, account_id, begin_corp_billing) VALUES ('813', 1, 812, CURRENT_TIMESTAMP)");

		runStep(st, 812, "com.torteza.commerce.billing.BoehringerIngelheimPersonalBillingConverter");

		// The join puts the plan's flag and account and the contact's active flag into one row,
		// e.g. "0,null,1".
		assertEquals("0,null,1", row(st, "SELECT ubp.use_corporate_billing, ubp.account_id, ci.active FROM changeone.RD_UserBillingPlan ubp"
			+ " JOIN changeone.dps_contact_info ci ON ci.user_id = ubp.user_id WHERE ubp.user_id = '812'"));
		assertEquals("1,812,0", row(st, "SELECT ubp.use_corporate_billing, ubp.account_id, ci.active FROM changeone.RD_UserBillingPlan ubp"
			+ " JOIN changeone.dps_contact_info ci ON ci.user_id = ubp.user_id WHERE ubp.user_id = '813'"));
		database.dbClose();
	}
}
