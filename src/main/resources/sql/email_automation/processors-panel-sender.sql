-- The panel e-mails that PanelDefinitionEmailSender (commerce.order.processor.email)
-- hands to the message service. An e-mail (panel_definition_email, processors-panel-emails.sql) waits with no
-- send status; 170 marks it for sending, then the step writes 180 (handed on) or 186 (failed) and
-- the message service 200 (mailed) or 300 (not mailed).

-- The tag values of each panel e-mail, by the tag (messageservice.sql) of its template.
CREATE TABLE parameter_value (
    panel_definition_email_id INT NOT NULL,
    tag_id INT NOT NULL,
    value VARCHAR(1000) NULL
);

CREATE VIEW vw_parameter_value AS
SELECT v.panel_definition_email_id, e.email_template_id, t.tag_name, v.value
FROM parameter_value v
JOIN panel_definition_email e ON e.panel_definition_email_id = v.panel_definition_email_id
JOIN tag t ON t.tag_id = v.tag_id;

-- Marks for sending (170) the waiting e-mails of the panels whose template schedule has started
-- and not ended; returns 1 when done.
CREATE ALIAS sp_mark_email_for_sending AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    c.createStatement().executeUpdate("UPDATE email_automation.panel_definition_email e SET send_status_id = 170"
        + " WHERE e.send_status_id IS NULL AND EXISTS (SELECT 1 FROM email_automation.template_schedule s"
        + " WHERE s.panel_definition_id = e.panel_definition_id AND s.email_template_id = e.email_template_id AND s.active = 'Y'"
        + " AND s.sending_start_date <= CURRENT_TIMESTAMP AND (s.sending_end_date IS NULL OR s.sending_end_date > CURRENT_TIMESTAMP))");
    return 1;
}
$$;

-- The e-mails marked for sending, with the subject and addresses of their template.
CREATE ALIAS get_recipient_infos AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    return c.prepareStatement("SELECT e.panel_definition_email_id, e.email_template_id, e.name, e.email, t.subject, t.from_address,"
        + " t.reply_to_address FROM email_automation.panel_definition_email e"
        + " JOIN email_automation.email_template t ON t.email_template_id = e.email_template_id"
        + " WHERE e.send_status_id = 170 ORDER BY e.panel_definition_email_id").executeQuery();
}
$$;
