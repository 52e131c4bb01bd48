-- The EDM sweepstakes extracts (edm.cz.sweeps.EDMSweepsFileExtractorCZ, edm.tops.SweepsFileExtractBuilderTOPS
-- and SweepsChaddFileExtractBuilderTOPS): their base view over edm_sweeps_registration and the
-- procedures that move its registrations through a pipeline's statuses. The pipeline row names
-- them, with profile_id as its id field and order_status as its status field.

-- One row a registration: the registrant's profile (bill_*) with its country code and address
-- details, and for a SWE_CHD registration the change of address tied to the profile in
-- edm_sweeps_chadd (chadd_*: the old name and address, the date it takes effect).
CREATE VIEW vw_edm_sweeps_registration AS
SELECT r.*, b.prefix AS bill_prefix, b.first_name AS bill_first_name, b.last_name AS bill_last_name,
    b.address1 AS bill_address1, b.address2 AS bill_address2, b.city AS bill_city, b.postal_code AS bill_postal_code,
    b.country_id AS bill_country_id, co.country_cd AS bill_country_cd, b.phone AS bill_phone,
    b.mobile_phone AS bill_mobile_phone, b.email AS bill_email, b.date_of_birth AS bill_date_of_birth,
    b.account_number AS bill_account_number, ad.salutation AS bill_salutation, ad.xref_txt AS bill_xref_txt,
    ad.match_type AS bill_match_type,
    sc.chadd_transaction_id, ca.old_first_name AS chadd_first_name, ca.old_last_name AS chadd_last_name,
    ca.old_address1 AS chadd_address1, ca.old_address2 AS chadd_address2, ca.old_city AS chadd_city,
    ca.old_postal_code AS chadd_postal_code, ca.effective_date AS chadd_effective_date
FROM edm_sweeps_registration r
LEFT JOIN TDB_Profile b ON b.profile_id = r.profile_id
LEFT JOIN TDB_Country co ON co.country_id = b.country_id
LEFT JOIN tdb_profile_addrdetail ad ON ad.profile_id = r.profile_id
LEFT JOIN edm_sweeps_chadd sc ON sc.sweeps_profile_id = r.profile_id
LEFT JOIN vw_change_of_address ca ON ca.transaction_id = sc.chadd_transaction_id;

-- Moves the channel's registrations at the start status, without an error, to the processing status.
CREATE ALIAS sp_mark_for_processing_sweeps AS $$
int run(java.sql.Connection c, int channelId, int stepId, int startStatusId, int processingStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.edm_sweeps_registration SET order_status = ?, pipeline_step_id = ?,"
        + " modify_date = CURRENT_TIMESTAMP WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL");
    p.setInt(1, processingStatusId); p.setInt(2, stepId); p.setInt(3, channelId); p.setInt(4, startStatusId);
    p.executeUpdate();
    return 1;
}
$$;

-- Moves the channel's registrations of the processing status to the end status.
CREATE ALIAS sp_complete_processing_sweeps AS $$
int run(java.sql.Connection c, int channelId, int processingStatusId, int startStatusId, int endStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.edm_sweeps_registration SET order_status = ?, modify_date = CURRENT_TIMESTAMP"
        + " WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL");
    p.setInt(1, endStatusId); p.setInt(2, channelId); p.setInt(3, processingStatusId);
    p.executeUpdate();
    return 1;
}
$$;
