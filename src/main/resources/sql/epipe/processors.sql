-- The tables and procedures of the order pipeline steps (com.zalvedex.commerce.order.processor).
-- Each (pipeline, status) procedure works on the orders of that fulfillment pipeline in that status;
-- an order set aside gets a TDB_OrderError row and its last_error_cd, so later steps skip it.

-- A promotion key's price, the price above which an order needs the buyer's confirmation, its
-- Oracle id and the division its orders belong to.
CREATE TABLE TDB_PromoKey (
    promo_key VARCHAR(50) PRIMARY KEY,
    price FLOAT NULL,
    confirm_threshold FLOAT NULL,
    oracle_id VARCHAR(50) NULL,
    division_id INT NULL
);

-- Where a splitter step sends a pipeline's orders: by promotion key or by product type.
CREATE TABLE TDB_PipelineSplit (
    source_pipeline_id INT NOT NULL,
    promo_key VARCHAR(50) NULL,
    product_type_id INT NULL,
    target_pipeline_id INT NOT NULL
);

CREATE TABLE TDB_LinkShareReport (
    order_id INT PRIMARY KEY,
    tracking_id VARCHAR(100) NULL,
    create_date DATETIME DEFAULT GETDATE(),
    sent_date DATETIME NULL
);

CREATE TABLE TDB_IncomeAccrual (
    order_id INT PRIMARY KEY,
    amount FLOAT NULL,
    accrual_date DATETIME DEFAULT GETDATE()
);

-- The summary mail of a fulfillment channel (sp_get_summary_email_info).
CREATE TABLE TDB_EmailSummary (
    fulfillment_channel_id INT PRIMARY KEY,
    recipients VARCHAR(1000) NOT NULL,
    sender VARCHAR(255) NOT NULL,
    subject VARCHAR(255) NULL,
    attach_file CHAR(1) DEFAULT 'N'
);

-- The PGP key and program of a pipeline's file encryption (sp_get_file_encrypt_info).
CREATE TABLE TDB_FileEncryptInfo (
    fulfillment_pipeline_id INT PRIMARY KEY,
    pgp_key_name VARCHAR(255) NOT NULL,
    pgp_executable_path VARCHAR(255) NULL
);

-- Sets an order aside with an error; returns 1.
CREATE ALIAS p4_order_error AS $$
int run(java.sql.Connection c, int orderId, String errorCd, String errorDesc) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.TDB_OrderError (order_id, error_cd, error_desc) VALUES (?, ?, ?)");
    p.setInt(1, orderId); p.setString(2, errorCd); p.setString(3, errorDesc);
    p.executeUpdate();
    p = c.prepareStatement("UPDATE epipe.TDB_Order SET last_error_cd = ?, modify_date = CURRENT_TIMESTAMP WHERE order_id = ?");
    p.setString(1, errorCd); p.setInt(2, orderId);
    return p.executeUpdate();
}
$$;

-- Orders whose billing postal code is not a US ZIP code (12345 or 12345-6789) are cancelled.
CREATE ALIAS cancel_bad_zips AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT DISTINCT order_id FROM epipe.vw_order WHERE fulfillment_pipeline_id = ? AND order_status = ?"
        + " AND last_error_cd IS NULL AND NOT REGEXP_LIKE(COALESCE(bill_postal_code, ''), '^[0-9]{5}(-?[0-9]{4})?$')");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    java.sql.ResultSet rs = p.executeQuery();
    int n = 0;
    while (rs.next()) {
        java.sql.CallableStatement e = c.prepareCall("{call p4_order_error(?, ?, ?)}");
        e.setInt(1, rs.getInt(1)); e.setString(2, "badzip"); e.setString(3, "cancelled: bad ZIP code");
        e.execute();
        n++;
    }
    return n;
}
$$;

-- As cancel_bad_zips, but only when the bad ones are at most the score's share of the batch;
-- above it the batch itself is suspect: nothing is cancelled and -1 fails the step.
CREATE ALIAS sp_cancel_bad_zips_by_score AS $$
int run(java.sql.Connection c, int pipelineId, int statusId, double score) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT COUNT(DISTINCT order_id), COUNT(DISTINCT CASE WHEN REGEXP_LIKE(COALESCE(bill_postal_code, ''), '^[0-9]{5}(-?[0-9]{4})?$')"
        + " THEN NULL ELSE order_id END) FROM epipe.vw_order WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    if (rs.getInt(1) > 0 && rs.getInt(2) > score * rs.getInt(1))
        return -1;
    java.sql.CallableStatement s = c.prepareCall("{? = call cancel_bad_zips(?, ?)}");
    s.registerOutParameter(1, java.sql.Types.INTEGER); s.setInt(2, pipelineId); s.setInt(3, statusId);
    s.execute();
    return s.getInt(1);
}
$$;

-- A gift order whose recipient is the buyer (same name, street and postal code) becomes the
-- buyer's own order: its item groups ship to the billing profile.
CREATE ALIAS sp_convert_donor_to_own AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_OrderItemGroup g SET ship_profile_id ="
        + " (SELECT pi.bill_profile_id FROM epipe.TDB_Order o JOIN epipe.TDB_PaymentInfo pi ON pi.payment_id = o.payment_id WHERE o.order_id = g.order_id)"
        + " WHERE EXISTS (SELECT 1 FROM epipe.TDB_Order o JOIN epipe.TDB_PaymentInfo pi ON pi.payment_id = o.payment_id"
        + " JOIN epipe.TDB_Profile b ON b.profile_id = pi.bill_profile_id JOIN epipe.TDB_Profile s ON s.profile_id = g.ship_profile_id"
        + " WHERE o.order_id = g.order_id AND o.fulfillment_pipeline_id = ? AND o.order_status = ? AND o.last_error_cd IS NULL"
        + " AND b.profile_id <> s.profile_id AND UPPER(b.first_name) = UPPER(s.first_name) AND UPPER(b.last_name) = UPPER(s.last_name)"
        + " AND UPPER(b.address1) = UPPER(s.address1) AND b.postal_code = s.postal_code)");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    return p.executeUpdate();
}
$$;

-- Each order item gets the Oracle id of its promotion key.
CREATE ALIAS sp_update_oracle_id AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_OrderItems i SET oracle_id ="
        + " (SELECT k.oracle_id FROM epipe.TDB_PromoKey k WHERE k.promo_key = i.promo_key)"
        + " WHERE EXISTS (SELECT 1 FROM epipe.TDB_PromoKey k WHERE k.promo_key = i.promo_key AND k.oracle_id IS NOT NULL)"
        + " AND i.order_id IN (SELECT order_id FROM epipe.TDB_Order WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL)");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    return p.executeUpdate();
}
$$;

-- An order repeating an earlier order (same billing e-mail and promotion key) is set aside.
CREATE ALIAS sp_dedup_orders AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT DISTINCT o.order_id FROM epipe.vw_order o JOIN epipe.TDB_OrderItems i ON i.order_id = o.order_id"
        + " WHERE o.fulfillment_pipeline_id = ? AND o.order_status = ? AND o.last_error_cd IS NULL AND EXISTS (SELECT 1 FROM epipe.vw_order e"
        + " JOIN epipe.TDB_OrderItems ei ON ei.order_id = e.order_id WHERE e.order_id < o.order_id AND UPPER(e.bill_email) = UPPER(o.bill_email)"
        + " AND ei.promo_key = i.promo_key AND (e.last_error_cd IS NULL OR e.last_error_cd <> 'dup'))");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    java.sql.ResultSet rs = p.executeQuery();
    int n = 0;
    while (rs.next()) {
        java.sql.CallableStatement e = c.prepareCall("{call p4_order_error(?, ?, ?)}");
        e.setInt(1, rs.getInt(1)); e.setString(2, "dup"); e.setString(3, "duplicate of an earlier order");
        e.execute();
        n++;
    }
    return n;
}
$$;

-- Orders left unpaid for 30 days are expired.
CREATE ALIAS expire_orders AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT order_id FROM epipe.TDB_Order WHERE fulfillment_pipeline_id = ? AND order_status = ?"
        + " AND last_error_cd IS NULL AND create_date < DATEADD(DAY, -30, CURRENT_TIMESTAMP)");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    java.sql.ResultSet rs = p.executeQuery();
    int n = 0;
    while (rs.next()) {
        java.sql.CallableStatement e = c.prepareCall("{call p4_order_error(?, ?, ?)}");
        e.setInt(1, rs.getInt(1)); e.setString(2, "expired"); e.setString(3, "expired after 30 days");
        e.execute();
        n++;
    }
    return n;
}
$$;

-- An order with an item priced above its promotion key's confirmation threshold requires the
-- buyer's confirmation.
CREATE ALIAS check_promo_key_threshold AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT DISTINCT o.order_id FROM epipe.TDB_Order o JOIN epipe.TDB_OrderItems i ON i.order_id = o.order_id"
        + " JOIN epipe.TDB_PromoKey k ON k.promo_key = i.promo_key WHERE o.fulfillment_pipeline_id = ? AND o.order_status = ?"
        + " AND o.last_error_cd IS NULL AND i.submitted_price > k.confirm_threshold");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    java.sql.ResultSet rs = p.executeQuery();
    int n = 0;
    while (rs.next()) {
        java.sql.CallableStatement e = c.prepareCall("{call p4_order_error(?, ?, ?)}");
        e.setInt(1, rs.getInt(1)); e.setString(2, "confirm"); e.setString(3, "price above the promotion key's threshold");
        e.execute();
        n++;
    }
    return n;
}
$$;

-- An order with an item whose price is not its promotion key's price is set aside.
CREATE ALIAS sp_verify_ip_promokey_price AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT DISTINCT o.order_id FROM epipe.TDB_Order o JOIN epipe.TDB_OrderItems i ON i.order_id = o.order_id"
        + " JOIN epipe.TDB_PromoKey k ON k.promo_key = i.promo_key WHERE o.fulfillment_pipeline_id = ? AND o.order_status = ?"
        + " AND o.last_error_cd IS NULL AND ABS(i.submitted_price - k.price) > 0.005");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    java.sql.ResultSet rs = p.executeQuery();
    int n = 0;
    while (rs.next()) {
        java.sql.CallableStatement e = c.prepareCall("{call p4_order_error(?, ?, ?)}");
        e.setInt(1, rs.getInt(1)); e.setString(2, "price"); e.setString(3, "price differs from the promotion key's price");
        e.execute();
        n++;
    }
    return n;
}
$$;

-- Moves the orders to the pipeline that TDB_PipelineSplit names for their promotion key (or, with
-- byProductType, their product type); returns the number moved.
CREATE ALIAS p4_split_pipeline AS $$
int run(java.sql.Connection c, int pipelineId, int statusId, boolean byProductType) throws java.sql.SQLException {
    String match = byProductType ? "s.product_type_id = i.submitted_product_type_id" : "s.promo_key = i.promo_key";
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Order o SET fulfillment_pipeline_id ="
        + " (SELECT MIN(s.target_pipeline_id) FROM epipe.TDB_PipelineSplit s JOIN epipe.TDB_OrderItems i ON " + match
        + " WHERE s.source_pipeline_id = o.fulfillment_pipeline_id AND i.order_id = o.order_id), modify_date = CURRENT_TIMESTAMP"
        + " WHERE o.fulfillment_pipeline_id = ? AND o.order_status = ? AND o.last_error_cd IS NULL AND EXISTS (SELECT 1 FROM epipe.TDB_PipelineSplit s"
        + " JOIN epipe.TDB_OrderItems i ON " + match + " WHERE s.source_pipeline_id = o.fulfillment_pipeline_id AND i.order_id = o.order_id)");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    return p.executeUpdate();
}
$$;

CREATE ALIAS sp_promokey_pipeline_splitter AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.CallableStatement s = c.prepareCall("{? = call p4_split_pipeline(?, ?, FALSE)}");
    s.registerOutParameter(1, java.sql.Types.INTEGER); s.setInt(2, pipelineId); s.setInt(3, statusId);
    s.execute();
    return s.getInt(1);
}
$$;

CREATE ALIAS sp_rdstore_promokey_pipeline_splitter AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.CallableStatement s = c.prepareCall("{? = call p4_split_pipeline(?, ?, FALSE)}");
    s.registerOutParameter(1, java.sql.Types.INTEGER); s.setInt(2, pipelineId); s.setInt(3, statusId);
    s.execute();
    return s.getInt(1);
}
$$;

CREATE ALIAS sp_tohe_promokey_pipeline_splitter AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.CallableStatement s = c.prepareCall("{? = call p4_split_pipeline(?, ?, FALSE)}");
    s.registerOutParameter(1, java.sql.Types.INTEGER); s.setInt(2, pipelineId); s.setInt(3, statusId);
    s.execute();
    return s.getInt(1);
}
$$;

CREATE ALIAS sp_submitted_product_type_id_pipeline_splitter AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.CallableStatement s = c.prepareCall("{? = call p4_split_pipeline(?, ?, TRUE)}");
    s.registerOutParameter(1, java.sql.Types.INTEGER); s.setInt(2, pipelineId); s.setInt(3, statusId);
    s.execute();
    return s.getInt(1);
}
$$;

-- The buyer of an order from a third-party source is opted in.
CREATE ALIAS sp_third_party_order_opt_in AS $$
int run(java.sql.Connection c, int orderId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Profile SET opt_status = 'Y', modify_date = CURRENT_TIMESTAMP WHERE profile_id ="
        + " (SELECT pi.bill_profile_id FROM epipe.TDB_Order o JOIN epipe.TDB_PaymentInfo pi ON pi.payment_id = o.payment_id WHERE o.order_id = ?)");
    p.setInt(1, orderId);
    return p.executeUpdate();
}
$$;

-- The orders that came through LinkShare (a tracking id) are queued for its report.
CREATE ALIAS update_linkshare_reporting_status AS $$
int run(java.sql.Connection c, int pipelineId, int statusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.TDB_LinkShareReport (order_id, tracking_id) SELECT order_id, tracking_id"
        + " FROM epipe.TDB_Order o WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL AND tracking_id IS NOT NULL"
        + " AND NOT EXISTS (SELECT 1 FROM epipe.TDB_LinkShareReport r WHERE r.order_id = o.order_id)");
    p.setInt(1, pipelineId); p.setInt(2, statusId);
    return p.executeUpdate();
}
$$;

-- An order takes the division of its promotion keys.
CREATE ALIAS sp_update_order_division_id AS $$
int run(java.sql.Connection c, int orderId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Order SET division_id = (SELECT MIN(k.division_id) FROM epipe.TDB_OrderItems i"
        + " JOIN epipe.TDB_PromoKey k ON k.promo_key = i.promo_key WHERE i.order_id = ?) WHERE order_id = ?");
    p.setInt(1, orderId); p.setInt(2, orderId);
    return p.executeUpdate();
}
$$;

-- EBT orders of the channel whose buyer confirmed them (sp_confirm_ebt_order) move on.
CREATE ALIAS sp_advance_ebt_confirms AS $$
int run(java.sql.Connection c, int startStatusId, int endStatusId, int channelId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Order o SET order_status = ?, modify_date = CURRENT_TIMESTAMP"
        + " WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL"
        + " AND EXISTS (SELECT 1 FROM epipe.TDB_GuidOrderMap m WHERE m.order_id = o.order_id AND m.confirm_date IS NOT NULL)");
    p.setInt(1, endStatusId); p.setInt(2, channelId); p.setInt(3, startStatusId);
    return p.executeUpdate();
}
$$;

-- Accrues the income of each paid order (payment status 1) not accrued yet.
CREATE ALIAS sp_create_changeone_accruals AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeUpdate("INSERT INTO epipe.TDB_IncomeAccrual (order_id, amount) SELECT o.order_id, pi.amount"
        + " FROM epipe.TDB_Order o JOIN epipe.TDB_PaymentInfo pi ON pi.payment_id = o.payment_id WHERE pi.pay_status_id = 1"
        + " AND NOT EXISTS (SELECT 1 FROM epipe.TDB_IncomeAccrual a WHERE a.order_id = o.order_id)");
}
$$;

-- The partner files of the last day that were refused.
CREATE ALIAS sp_get_recent_partner_file_info AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeQuery("SELECT 0 AS RETURN_VALUE, file_name, internet_partner_id FROM epipe.tdb_internetpartner_file_summary"
        + " WHERE good_file = 'N' AND create_date > DATEADD(DAY, -1, CURRENT_TIMESTAMP) ORDER BY create_date");
}
$$;

-- Recipients, sender, subject and attach flag of a channel's summary mail; -1 when it has none.
CREATE ALIAS sp_get_summary_email_info AS $$
java.sql.ResultSet run(java.sql.Connection c, int channelId, String recipients, String sender, String subject, String attach) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, recipients, sender, subject, attach_file FROM epipe.TDB_EmailSummary"
        + " WHERE fulfillment_channel_id = ? UNION ALL SELECT -1, NULL, NULL, NULL, NULL FROM DUAL"
        + " WHERE NOT EXISTS (SELECT 1 FROM epipe.TDB_EmailSummary WHERE fulfillment_channel_id = ?)");
    p.setInt(1, channelId); p.setInt(2, channelId);
    return p.executeQuery();
}
$$;

-- The PGP key name and program of a pipeline; -1 when it has none.
CREATE ALIAS sp_get_file_encrypt_info AS $$
java.sql.ResultSet run(java.sql.Connection c, int pipelineId, String keyName, String executable) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, pgp_key_name, pgp_executable_path FROM epipe.TDB_FileEncryptInfo"
        + " WHERE fulfillment_pipeline_id = ? UNION ALL SELECT -1, NULL, NULL FROM DUAL"
        + " WHERE NOT EXISTS (SELECT 1 FROM epipe.TDB_FileEncryptInfo WHERE fulfillment_pipeline_id = ?)");
    p.setInt(1, pipelineId); p.setInt(2, pipelineId);
    return p.executeQuery();
}
$$;

-- The words that ProfanityChecker finds in names (one lower-case word a row).
CREATE TABLE TDB_ProfaneWordList (
    profane_text VARCHAR(100) PRIMARY KEY
);

-- The order lines of the TOHE partner's files (one per packing slip, part and price type), and the
-- lines not yet imported into epipe orders (TOHEOrderProcessor) or reported on.
CREATE TABLE TOHE_item_detail (
    packslip_number VARCHAR(50) NOT NULL,
    part_number VARCHAR(50) NOT NULL,
    price_type VARCHAR(20) NOT NULL,
    source_file VARCHAR(255) NULL,
    title_key VARCHAR(50) NULL,
    magazine VARCHAR(100) NULL,
    promo_key VARCHAR(50) NULL,
    price FLOAT NULL,
    quantity_to_ship INT NULL,
    is_a_gift INT NULL,
    order_date DATETIME NULL,
    ship_to_name VARCHAR(255) NULL,
    ship_to_address_1 VARCHAR(255) NULL,
    ship_to_address_2 VARCHAR(255) NULL,
    ship_to_address_3 VARCHAR(255) NULL,
    ship_to_city VARCHAR(100) NULL,
    ship_to_state VARCHAR(50) NULL,
    ship_to_zip VARCHAR(20) NULL,
    ship_to_country VARCHAR(50) NULL,
    ship_to_phone_number VARCHAR(50) NULL,
    epipe_order_id VARCHAR(20) NULL,
    input_processing_date VARCHAR(30) NULL,
    PRIMARY KEY (packslip_number, part_number, price_type)
);

CREATE VIEW TOHE_vw_orders AS SELECT * FROM TOHE_item_detail;

-- The change-of-address transactions of a channel move from the start to the processing status
-- (CHAD steps), and from the processing to the end status.
CREATE ALIAS sp_mark_for_processing_chad AS $$
int run(java.sql.Connection c, int channelId, int stepId, int startStatusId, int processingStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_AddressTransaction SET transaction_status = ?, pipeline_step_id = ?,"
        + " modify_date = CURRENT_TIMESTAMP WHERE fulfillment_pipeline_id = ? AND transaction_status = ? AND last_error_cd IS NULL");
    p.setInt(1, processingStatusId); p.setInt(2, stepId); p.setInt(3, channelId); p.setInt(4, startStatusId);
    p.executeUpdate();
    return 1;
}
$$;

CREATE ALIAS sp_complete_processing_chad AS $$
int run(java.sql.Connection c, int channelId, int processingStatusId, int startStatusId, int endStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_AddressTransaction SET transaction_status = ?, modify_date = CURRENT_TIMESTAMP"
        + " WHERE fulfillment_pipeline_id = ? AND transaction_status = ? AND last_error_cd IS NULL");
    p.setInt(1, endStatusId); p.setInt(2, channelId); p.setInt(3, processingStatusId);
    p.executeUpdate();
    return 1;
}
$$;
