-- Pipeline steps of com.zalvedex.commerce.order.processor: what the charging, ChangeOne,
-- mail and file steps read that no other part defines.

-- CreditCardProcessor charges a pipeline's orders as the payment application named here.
ALTER TABLE TDB_FulfillmentChannelPipeline ADD COLUMN payment_application_name VARCHAR(50) NULL;

-- EmailExtractTransactionCreator: the opt status transactions it asks for, one per call.
CREATE TABLE tdb_opt_status_transaction (
    opt_status_transaction_id INT IDENTITY PRIMARY KEY,
    user_preference_id INT NOT NULL,
    fulfillment_channel_id INT NOT NULL,
    opt_status_id INT NOT NULL,
    create_date DATETIME DEFAULT GETDATE()
);

-- Records an opt status transaction: user preference, fulfillment channel, new status.
CREATE ALIAS insert_opt_status_transaction AS $$
int run(java.sql.Connection c, int userPreferenceId, int fulfillmentChannelId, int newStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.tdb_opt_status_transaction"
        + " (user_preference_id, fulfillment_channel_id, opt_status_id) VALUES (?, ?, ?)");
    p.setInt(1, userPreferenceId); p.setInt(2, fulfillmentChannelId); p.setInt(3, newStatusId);
    return p.executeUpdate();
}
$$;

-- ConfirmRequiredSender: the name of a product type (Product_name).
CREATE ALIAS get_product_name AS $$
java.sql.ResultSet run(java.sql.Connection c, Integer productTypeId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, description AS Product_name FROM atg.RDM_ProductType WHERE product_type_id = ?");
    p.setObject(1, productTypeId);
    return p.executeQuery();
}
$$;

-- SummaryEmailTemplateSender: the message service template of a channel's summary mail.
ALTER TABLE TDB_EmailSummary ADD COLUMN email_template_id INT NULL;

-- The recipients, sender, subject, attach flag and template of a channel's summary mail; -1 when it
-- has none.
CREATE ALIAS sp_get_summary_email_template_info AS $$
java.sql.ResultSet run(java.sql.Connection c, int channelId, String recipients, String sender, String subject, String attach, Integer templateId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, recipients, sender, subject, attach_file, email_template_id"
        + " FROM epipe.TDB_EmailSummary WHERE fulfillment_channel_id = ? UNION ALL SELECT -1, NULL, NULL, NULL, NULL, NULL FROM DUAL"
        + " WHERE NOT EXISTS (SELECT 1 FROM epipe.TDB_EmailSummary WHERE fulfillment_channel_id = ?)");
    p.setInt(1, channelId); p.setInt(2, channelId);
    return p.executeQuery();
}
$$;

-- IPCCDataDeleter clears the card expiry of processed partner records by month and year.
ALTER TABLE tdb_internetpartner_records ADD COLUMN cc_exp_month VARCHAR(255) NULL;
ALTER TABLE tdb_internetpartner_records ADD COLUMN cc_exp_year VARCHAR(255) NULL;
