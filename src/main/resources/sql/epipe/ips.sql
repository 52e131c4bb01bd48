-- The internet partners whose order files IpsProcessor imports, the files it read and the orders in them.
CREATE TABLE tdb_internetpartner (
    id INT PRIMARY KEY,
    name VARCHAR(100) NOT NULL,
    username VARCHAR(50) NULL,
    source_file_directory VARCHAR(255) NOT NULL,
    good_file_directory VARCHAR(255) NOT NULL,
    bad_file_directory VARCHAR(255) NOT NULL,
    file_type VARCHAR(30) NOT NULL,
    file_field_delimiter VARCHAR(5) NULL,
    bill_promotable_override VARCHAR(1) NULL,
    active CHAR(1) DEFAULT 'Y' NOT NULL
);

CREATE TABLE tdb_internetpartner_file_summary (
    guid VARCHAR(36) PRIMARY KEY,
    internet_partner_id INT NOT NULL,
    file_name VARCHAR(255) NOT NULL,
    good_file VARCHAR(1) NULL,
    bad_file_reason VARCHAR(2000) NULL,
    good_record_count INT DEFAULT 0,
    bad_record_count INT DEFAULT 0,
    internet_partner_notified CHAR(1) DEFAULT 'N',
    summary_sent CHAR(1) DEFAULT 'N',
    create_date DATETIME DEFAULT GETDATE()
);

CREATE TABLE tdb_internetpartner_records (
    record_id INT IDENTITY PRIMARY KEY,
    partner_name VARCHAR(100), partner_contact_name VARCHAR(100), partner_phone VARCHAR(30),
    bill_full_name VARCHAR(100), bill_title VARCHAR(20), bill_first_name VARCHAR(50), bill_middle_name VARCHAR(50),
    bill_last_name VARCHAR(50), bill_suffix VARCHAR(20), bill_street1 VARCHAR(100), bill_street2 VARCHAR(100),
    bill_Apartment VARCHAR(30), bill_city VARCHAR(50), bill_state VARCHAR(30), bill_zip_code VARCHAR(20),
    bill_country VARCHAR(50), bill_phone VARCHAR(30), bill_email_address VARCHAR(100), bill_promotable VARCHAR(1),
    ship_full_name VARCHAR(100), ship_title VARCHAR(20), ship_first_name VARCHAR(50), ship_middle_name VARCHAR(50),
    ship_last_name VARCHAR(50), ship_suffix VARCHAR(20), ship_street1 VARCHAR(100), ship_street2 VARCHAR(100),
    ship_apartment VARCHAR(30), ship_city VARCHAR(50), ship_state VARCHAR(30), ship_zip_code VARCHAR(20),
    ship_country VARCHAR(50), language VARCHAR(20), promotion_key VARCHAR(30), item_description VARCHAR(255),
    item_price VARCHAR(20), date_of_purchase VARCHAR(30), transmission_text VARCHAR(255), processed VARCHAR(1),
    has_invalid_address VARCHAR(1), has_other_error VARCHAR(1), has_profanity VARCHAR(1),
    error_description VARCHAR(2000), file_processing_guid VARCHAR(36), cc_number VARCHAR(255), cc_name VARCHAR(100),
    cc_exp VARCHAR(255), cc_type VARCHAR(30), oracle_id VARCHAR(30), paid VARCHAR(1), gift VARCHAR(1),
    quantity INT, key_index VARCHAR(20)
);

-- Moves the channel's orders of the start status whose card was declined (last error 'ccard') to
-- the processing status (PDCCurriculumCCRejects).
CREATE ALIAS sp_mark_for_processing_ccreject AS $$
int run(java.sql.Connection c, int channelId, int stepId, int startStatusId, int processingStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Order SET order_status = ?, pipeline_step_id = ?, modify_date = CURRENT_TIMESTAMP"
        + " WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd = 'ccard'");
    p.setInt(1, processingStatusId); p.setInt(2, stepId); p.setInt(3, channelId); p.setInt(4, startStatusId);
    p.executeUpdate();
    return 1;
}
$$;

-- Moves the channel's declined orders of the processing status to the end status.
CREATE ALIAS sp_complete_processing_ccreject AS $$
int run(java.sql.Connection c, int channelId, int processingStatusId, int startStatusId, int endStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Order SET order_status = ?, modify_date = CURRENT_TIMESTAMP"
        + " WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd = 'ccard'");
    p.setInt(1, endStatusId); p.setInt(2, channelId); p.setInt(3, processingStatusId);
    p.executeUpdate();
    return 1;
}
$$;
