/*
 * Sends the queued panel emails through EmailSenderClient. run first calls
 * sp_mark_email_for_sending and goes on only if it returns 1. It then reads get_recipient_infos
 * and builds an attribute map for each row, including tag values from vw_parameter_value, and
 * sends it. Each row is then marked in panel_definition_email with status 180 after a send, or 186
 * after an EmailException. The helper methods all use run's single connection, while
 * markEmailForSending opens and closes the shared database field before run opens it again. The
 * result reported depends only on the marking call and on client initialisation; failures of
 * single emails only change the counts.
 */
package com.zalvedex.commerce.order.processor.email;

import com.zalvedex.messageservice.EmailException;
import com.zalvedex.messageservice.client.EmailSenderClient;
import com.zalvedex.util.Database;
import com.zalvedex.util.PipelineStepProcessor;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class PanelDefinitionEmailSender extends PipelineStepProcessor {

	/**
	 * Opened and closed first by markEmailForSending and then by run, one after the other; run is
	 * synchronized on the instance.
	 */
	private Database database = new Database();

	public PanelDefinitionEmailSender() {
	}

	public Connection getNewConnection() {
		database.dbInit(Database.EMAIL_AUTOMATION);
		return database.getConnection();
	}
	
	public synchronized void run() {
		boolean success = false; // it ain't over yet...
		
		// Mark emails for sending; proceed only if the procedure returns 1.
		if (markEmailForSending() == 1) {
			success = true;
		}
	
		int successCount = 0;
		int failedCount = 0;
		int totalCount = 0;
		if (success) {
			Connection conn = null;
			ResultSet rs = null;
			
			// An SQLException in this block is logged but leaves success as it was, so the step
			// can still report true.
			try {
				// Get the new JDBC connection
				conn = getNewConnection();
				
				// Prepare our statement
				CallableStatement callStatement = conn.prepareCall("{call get_recipient_infos }");
				rs = callStatement.executeQuery();
				
				EmailSenderClient client = new EmailSenderClient();
				try {
					client.init();
				} catch( EmailException e ) { 
					// A failed init skips the loop, but destroy and the final logs still run.
					success = false;
					writeLog("run", new StringBuffer().
											append("EmailException at client.init(): ").
											append(e.getMessage()).
											toString());
				}	
				
				while (success && rs.next()) {
					totalCount++;
					boolean jmsSuccess = true; // assume until proven otherwise
					
					int panelDefinitionEmailId = rs.getInt("panel_definition_email_id");
					int templateId = rs.getInt("email_template_id");
					String name = rs.getString("name");
					String email = rs.getString("email");
					String subject = rs.getString("subject");
					String fromAddress = rs.getString("from_address");
					String replytoAddress = rs.getString( "reply_to_address" );
					
					System.out.println(new StringBuffer().
												append("Preparing to send email #").
												append(totalCount).
												append(": panel_definition_email_id=").
												append(panelDefinitionEmailId).
												append(", email=").
												append(email).
												append(", templateId=").
												append(templateId).
												toString()
									);
			
					// Populate input parameters
					String recipient = null;
					// A name of Sales gives "Sales" followed by the email in angle brackets; a
					// null or empty name sends the bare email value.
					if (name != null && !name.equals("")) {
						recipient = new StringBuffer().append("").
												append("\"").
												append(name).
												append("\"<").
												append(email).
												append(">").
												toString();
					} else {
						recipient = email;
					}
					
					// Each address goes in a one-element list, while emailId is stored as a String
					// and templateId as an Integer.
					ArrayList recipients = new ArrayList();
					recipients.add(recipient);
					ArrayList replies = new ArrayList();
					replies.add(replytoAddress);
					ArrayList froms = new ArrayList();
					froms.add(fromAddress);

					HashMap attributes = new HashMap();
					attributes.put("emailId", String.valueOf(panelDefinitionEmailId));
					attributes.put("subject", subject);
					attributes.put("recipients", recipients);
					attributes.put("froms", froms);
					attributes.put("replies", replies);
					attributes.put("templateId", new Integer(templateId));
					
					// If the parameter query fails, the map holds whatever was read before the
					// failure, possibly nothing, and the email is still sent.
					Map parameters = getParameters(panelDefinitionEmailId, templateId, conn);
					attributes.put("parameters", parameters);
					
					jmsSuccess = true;
					try {
						client.sendMessage(attributes);
						// Runs only after sendMessage returns, so a row is counted as a success
						// even if this update fails and is only logged.
						markSendingComplete(panelDefinitionEmailId, jmsSuccess, conn);
						successCount++;
					} catch (EmailException e) {
						jmsSuccess = false;
						markSendingException(panelDefinitionEmailId, conn);
						writeLog("run", new StringBuffer().
												append("EmailException at client.sendMessage() : ").
												append(e.getMessage()).
												toString());
						failedCount++;
					}
				} // while success

				// Attempted even when init failed, and its EmailException is logged without
				// changing success.
				try {
					client.destroy(); // destroy it
				} catch( EmailException e ) {
					writeLog("run", new StringBuffer().
											append("EmailException while destroying client in client.sendMessage() : ").
											append(e.getMessage()).
											toString());
				}
				
				writeLog("run", new StringBuffer().append("Total emails sent =  ").append(totalCount).toString());

				rs.close();
				callStatement.close();

			} catch (SQLException e) {
				writeLog("run", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
			} finally {
				database.dbClose();
				conn = null;
			}
		}
		writeLog("run", new StringBuffer().append(successCount).append(" emails successfully delivered to JMS.").toString());
		writeLog("run", new StringBuffer().append(failedCount).append(" emails did not successfully to deliver to JMS.").toString());
		writeLog("run", new StringBuffer().append(totalCount).append(" total email broadcast attempts to JMS.").toString());
		completed(success);
	}
	
	// Returns the return code of sp_mark_email_for_sending, or 0 on error.
	private int markEmailForSending() {
		
		// This default is what run sees after an SQLException, so the whole send is skipped.
		int ret_code = 0;

		Connection conn = null;
		
		try {
			conn = getNewConnection();
			CallableStatement callStatement = conn.prepareCall("{? = call sp_mark_email_for_sending }");
			callStatement.registerOutParameter(1, java.sql.Types.INTEGER);
			callStatement.execute();
			
			ret_code = callStatement.getInt(1);

		} catch (SQLException e) {
			writeLog("markEmailForSending", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		} finally {
			database.dbClose();
			conn = null;
		}

		return ret_code;
	}
	
	private Map getParameters(int panelDefinitionEmailId, int emailTemplateId, Connection conn) {
		// A Hashtable rejects null keys and values with a NullPointerException, which is why null
		// columns are replaced by empty strings below; a repeated tag name keeps the value of the
		// last row.
		Map parameters = new Hashtable();
		
		try {
			// Prepare our statement
			PreparedStatement statement = conn.prepareStatement(
								"select rtrim(ltrim(tag_name)) as tag_name, " +
								"rtrim(ltrim(value)) as value " +
								"from vw_parameter_value " +
								"where panel_definition_email_id = ? " +
								"and email_template_id = ?"
								);
			statement.setInt(1, panelDefinitionEmailId);
			statement.setInt(2, emailTemplateId);
			ResultSet rs = statement.executeQuery();

			while (rs.next()) {
				String tagName = rs.getString("tag_name");
				if (tagName == null) {
					tagName = "";
				}
				String value = rs.getString("value");
				if (value == null) {
					value = "";
				}
				parameters.put(tagName, value);
			}
			rs.close();
			statement.close();
		} catch (SQLException e) {
			writeLog("getParameters", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		}
		return parameters;
	}

	private void markSendingComplete(int panelDefinitionEmailId, boolean jmsSuccess, Connection conn) {
		try {
			// Writes 180 when jmsSuccess is true and 185 otherwise, and raises send_attempts by
			// one, counting a null as 0.
			int sendStatus = 180;
			if( ! jmsSuccess ) {
				sendStatus = 185;
			}
			
			// Prepare our statement
			PreparedStatement statement = conn.prepareStatement(
							"update panel_definition_email " +
							"set send_status_id = ?, " +
							"date_sent = getdate(), " +
							"send_attempts = isnull(send_attempts, 0) + 1 " +
							"where panel_definition_email_id = ?"
							);
			statement.setInt(1, sendStatus);
			statement.setInt(2, panelDefinitionEmailId);
			statement.execute();
			statement.close();
			
		} catch (SQLException e) {
			writeLog("markSendingComplete", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		}
	}

	private void markSendingException(int panelDefinitionEmailId, Connection conn) {
		try {
			// Uses the same update as markSendingComplete, but always writes status 186.
			int sendStatus = 186;
			// Prepare our statement
			PreparedStatement statement = conn.prepareStatement(
							"update panel_definition_email " +
							"set send_status_id = ?, " +
							"date_sent = getdate(), " +
							"send_attempts = isnull(send_attempts, 0) + 1 " +
							"where panel_definition_email_id = ?"
							);
			statement.setInt(1, sendStatus);
			statement.setInt(2, panelDefinitionEmailId);
			statement.execute();
			statement.close();
		} catch (SQLException e) {
			writeLog("markSendingException", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		}
	}

	private void createPanelDefinitionEmailToJmsMessage(int panelDefinitionEmailId, String jmsMessageId, Connection conn) {
		try {
			// Prepare our statement
			PreparedStatement statement = conn.prepareStatement(
							"insert into panel_definition_email_to_jms_message (panel_definition_email_id, messageid, status_transfer_flag) " +
							"values (?, ?, 0)"
							);
			statement.setInt(1, panelDefinitionEmailId);
			statement.setString(2, jmsMessageId);
			statement.execute();
			statement.close();
		} catch (SQLException e) {
			writeLog("createPanelDefinitionEmailToJmsMessage", new StringBuffer().append("SQLException ").append(e.getMessage()).toString());
		}
	}

	public void cancel() {
	}

}
