-- The panel e-mails of commerce.order.processor.email: each recipient's e-mail, its send
-- status (180 sent, 185 not sent, 186 failed), and the message it went out as.
CREATE TABLE panel_definition_email (
    panel_definition_email_id INT IDENTITY PRIMARY KEY,
    panel_definition_id INT NOT NULL,
    email_template_id INT NOT NULL,
    name VARCHAR(100) NULL,
    email VARCHAR(255) NOT NULL,
    send_status_id INT NULL,
    date_sent DATETIME NULL,
    send_attempts INT NULL,
    message_status_id INT NULL
);

CREATE TABLE panel_definition_email_to_jms_message (
    panel_definition_email_id INT NOT NULL,
    messageid VARCHAR(100) NOT NULL,
    status_transfer_flag INT DEFAULT 0 NOT NULL
);

-- Carries the message service's status of each sent panel e-mail (client_message, message_history)
-- onto the e-mail; once the message is complete (7) or failed (8) its transfer is flagged done.
-- Returns the number of e-mails updated.
CREATE ALIAS sp_send_status_updater AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT j.panel_definition_email_id, j.messageid, h.status_id"
        + " FROM email_automation.panel_definition_email_to_jms_message j"
        + " JOIN email_automation.client_message m ON m.client_message_id = j.messageid"
        + " JOIN email_automation.message_history h ON h.message_id = m.server_message_id WHERE j.status_transfer_flag = 0");
    java.sql.ResultSet rs = p.executeQuery();
    int updated = 0;
    while (rs.next()) {
        java.sql.PreparedStatement u = c.prepareStatement("UPDATE email_automation.panel_definition_email SET message_status_id = ?"
            + " WHERE panel_definition_email_id = ?");
        u.setInt(1, rs.getInt(3)); u.setInt(2, rs.getInt(1));
        updated += u.executeUpdate();
        if (rs.getInt(3) == 7 || rs.getInt(3) == 8) {
            u = c.prepareStatement("UPDATE email_automation.panel_definition_email_to_jms_message SET status_transfer_flag = 1"
                + " WHERE messageid = ?");
            u.setString(1, rs.getString(2));
            u.executeUpdate();
        }
    }
    return updated;
}
$$;
