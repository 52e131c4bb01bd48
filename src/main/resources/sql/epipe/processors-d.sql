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
