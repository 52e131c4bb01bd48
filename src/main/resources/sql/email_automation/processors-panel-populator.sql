-- The panels whose schedule has started and that have no e-mails yet, with the procedure (query)
-- that fills each and the date its e-mails may go out (PanelDefinitionEmailPopulator).
CREATE ALIAS get_panel_definition_run_time AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    return c.prepareStatement("SELECT p.panel_definition_id, p.query, MIN(s.sending_start_date) AS scheduled_send_date"
        + " FROM email_automation.panel_definition p JOIN email_automation.template_schedule s ON s.panel_definition_id = p.panel_definition_id"
        + " WHERE s.active = 'Y' AND p.query IS NOT NULL AND s.sending_start_date <= CURRENT_TIMESTAMP"
        + " AND (s.sending_end_date IS NULL OR s.sending_end_date > CURRENT_TIMESTAMP)"
        + " AND NOT EXISTS (SELECT 1 FROM email_automation.panel_definition_email e WHERE e.panel_definition_id = p.panel_definition_id)"
        + " GROUP BY p.panel_definition_id, p.query").executeQuery();
}
$$;
