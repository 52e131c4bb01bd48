-- The procedures of the util subpackages: the payment totals of the extract trailers
-- (paymenttech, extract.clientlogic, extract.tvguide), the bounce lines of
-- file.EmailFailureFileHandler and the typed file names of file.FileUtils.
-- H2 calls a procedure that returns a result set once with a "jdbc:columnlist" connection to
-- learn its columns: the bodies then skip their work.

-- The e-mail bounces read from the mail system's failure files.
CREATE TABLE TDB_EmailBounceTransaction (
    bounce_transaction_id INT IDENTITY PRIMARY KEY,
    fulfillment_channel_id INT NOT NULL,
    transaction_status INT NOT NULL,
    email_system_id VARCHAR(100) NOT NULL,
    from_address VARCHAR(255) NULL,
    reply_address VARCHAR(255) NULL,
    send_to_address VARCHAR(255) NULL,
    intended_recipient VARCHAR(255) NULL,
    subject VARCHAR(1000) NULL,
    posted_date DATETIME NULL,
    failure_reason VARCHAR(2000) NULL,
    url_id VARCHAR(100) NULL,
    smtp_status VARCHAR(100) NULL,
    smtp_dsn_delivery_reason VARCHAR(1000) NULL,
    fail_status INT NULL,
    fail_url VARCHAR(1000) NULL,
    create_date DATETIME DEFAULT GETDATE()
);

-- The orders of a pipeline in the processing status: OUT their count, gross amount (charges and
-- refunds), charged amount and refunded amount (payments below zero).
CREATE ALIAS get_payment_totals AS $$
java.sql.ResultSet run(java.sql.Connection c, int pipelineId, int processingStatusId, Integer orderCount, Double gross,
        Double charge, Double refund) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, COUNT(DISTINCT o.order_id) AS order_count,"
        + " CAST(COALESCE(SUM(ABS(p.amount)), 0) AS DOUBLE) AS gross_amount,"
        + " CAST(COALESCE(SUM(CASE WHEN p.amount > 0 THEN p.amount ELSE 0 END), 0) AS DOUBLE) AS charge_amount,"
        + " CAST(COALESCE(SUM(CASE WHEN p.amount < 0 THEN -p.amount ELSE 0 END), 0) AS DOUBLE) AS refund_amount"
        + " FROM epipe.TDB_Order o LEFT JOIN epipe.TDB_PaymentInfo p ON p.payment_id = o.payment_id"
        + " WHERE o.fulfillment_pipeline_id = ? AND o.order_status = ?");
    p.setInt(1, pipelineId);
    p.setInt(2, processingStatusId);
    return p.executeQuery();
}
$$;

-- Records one bounce line of a channel: returns the processing status when the same bounce
-- (system id and recipient) is already recorded, else the end status it is recorded with.
CREATE ALIAS insert_email_bounce_transaction AS $$
int run(java.sql.Connection c, int channelId, int processingStatusId, int endStatusId, String emailSystemId, String fromAddress,
        String replyAddress, String sendToAddress, String intendedRecipient, String subject, java.sql.Date postedDate,
        String failureReason, String urlId, String smtpStatus, String dsnReason, Integer failStatus, String failUrl)
        throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT COUNT(*) FROM epipe.TDB_EmailBounceTransaction"
        + " WHERE email_system_id = ? AND intended_recipient = ?");
    p.setString(1, emailSystemId);
    p.setString(2, intendedRecipient);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    if (rs.getInt(1) > 0)
        return processingStatusId;
    p = c.prepareStatement("INSERT INTO epipe.TDB_EmailBounceTransaction (fulfillment_channel_id, transaction_status,"
        + " email_system_id, from_address, reply_address, send_to_address, intended_recipient, subject, posted_date,"
        + " failure_reason, url_id, smtp_status, smtp_dsn_delivery_reason, fail_status, fail_url)"
        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
    Object[] v = {channelId, endStatusId, emailSystemId, fromAddress, replyAddress, sendToAddress, intendedRecipient, subject,
        postedDate, failureReason, urlId, smtpStatus, dsnReason, failStatus, failUrl};
    for (int i = 0; i < v.length; i++)
        p.setObject(i + 1, v[i]);
    p.executeUpdate();
    return endStatusId;
}
$$;

-- The next file of a channel for one file type: OUT its folder and its name (prefix, type, date,
-- number, extension) from the channel's TDB_FileName row.
CREATE ALIAS sp_get_file_name_with_type AS $$
java.sql.ResultSet run(java.sql.Connection c, int channelId, String fileType, String filePath, String fileName)
        throws java.sql.SQLException {
    int found = 0;
    String path = null, name = null;
    if (!c.getMetaData().getURL().startsWith("jdbc:columnlist")) {
        java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_FileName SET file_no = file_no + 1 WHERE fulfillment_channel_id = ?");
        p.setInt(1, channelId);
        found = p.executeUpdate();
        p = c.prepareStatement("SELECT file_path, file_prefix, date_format, file_extension, file_no FROM epipe.TDB_FileName WHERE fulfillment_channel_id = ?");
        p.setInt(1, channelId);
        java.sql.ResultSet rs = p.executeQuery();
        if (rs.next()) {
            path = rs.getString(1);
            name = (rs.getString(2) == null ? "" : rs.getString(2)) + (fileType == null ? "" : fileType)
                + (rs.getString(3) == null ? "" : new java.text.SimpleDateFormat(rs.getString(3)).format(new java.util.Date()))
                + "_" + rs.getInt(5) + (rs.getString(4) == null ? "" : rs.getString(4));
        }
    }
    java.sql.PreparedStatement r = c.prepareStatement("SELECT CAST(? AS INT) AS RETURN_VALUE, CAST(? AS VARCHAR) AS file_path, CAST(? AS VARCHAR) AS file_name");
    r.setInt(1, found); r.setString(2, path); r.setString(3, name);
    return r.executeQuery();
}
$$;

-- The base view of the country and partner extract steps: vw_order_e20, whose marketing key and
-- product code the extracts group their lines by.
CREATE VIEW vw_order_e20_extract AS
SELECT * FROM vw_order_e20;
