-- The order import steps' partner records (IPOrderFileProcessor): each record's guid becomes its
-- order's source order id; date_processed is when it was taken.
ALTER TABLE tdb_internetpartner_records ADD COLUMN guid VARCHAR(36) DEFAULT CAST(RANDOM_UUID() AS VARCHAR(36));
ALTER TABLE tdb_internetpartner_records ADD COLUMN date_processed DATETIME NULL;

-- The partner records taken by the last run ('P') are done ('Y'); the new records without an error
-- flag ('N') are taken ('P').
CREATE ALIAS sp_mark_ip_orders_for_processing AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    c.createStatement().executeUpdate("UPDATE epipe.tdb_internetpartner_records SET processed = 'Y', date_processed = CURRENT_TIMESTAMP"
        + " WHERE processed = 'P'");
    c.createStatement().executeUpdate("UPDATE epipe.tdb_internetpartner_records SET processed = 'P' WHERE processed = 'N'"
        + " AND COALESCE(has_invalid_address, 'N') <> 'Y' AND COALESCE(has_profanity, 'N') <> 'Y' AND COALESCE(has_other_error, 'N') <> 'Y'");
    return 1;
}
$$;

-- The fulfillment channels by code (CDSTextUtils.getFulfillmentChannelId: the IVR transactions'
-- fulfillmentCode).
CREATE TABLE TDB_FulfillmentChannel (
    fulfillment_channel_id INT PRIMARY KEY,
    fulfillment_channel_cd VARCHAR(50) NOT NULL
);

-- The OnGuard security question, answer, language and order date of each PromoFusion OnGuard
-- order (PromoFusionOnGuardTransactionParser).
CREATE TABLE tdb_onGaurdCustomareCare (
    order_id INT NOT NULL,
    security_question VARCHAR(10) NULL,
    security_answer VARCHAR(100) NULL,
    language VARCHAR(20) NULL,
    order_date VARCHAR(30) NULL
);

-- The marketing system's postal record ids of each e-mail address (RDStoreOrderProcessor fills the
-- sale rows that have no postal id from them).
CREATE TABLE tdb_email_postal_id (
    email VARCHAR(255) NOT NULL,
    crap_id INT NOT NULL,
    household_id VARCHAR(50) NULL,
    individual_id VARCHAR(50) NULL
);

-- The postal record ids of an e-mail address (the sale's opt-in status comes with the call).
CREATE ALIAS sp_get_postal_id_by_email_address AS $$
java.sql.ResultSet run(java.sql.Connection c, String email, Integer optStatus) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, crap_id, household_id, individual_id"
        + " FROM epipe.tdb_email_postal_id WHERE email = ?");
    p.setString(1, email);
    return p.executeQuery();
}
$$;
