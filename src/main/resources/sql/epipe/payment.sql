-- The payment broker's tables and procedures (commerce.payment: PaymentServer, PaymentClient, the
-- processors, PaymentechListener; the OrderGateway service's users; VPSHandler; the monitors).

-- Which processor and result classes serve a client application (its first line to PaymentServer).
CREATE TABLE payment_application (
    payment_application_id INT PRIMARY KEY,
    payment_application_name VARCHAR(50) NOT NULL UNIQUE,
    payment_processor VARCHAR(255) NOT NULL,
    payment_result VARCHAR(255) NOT NULL
);
INSERT INTO payment_application (payment_application_id, payment_application_name, payment_processor, payment_result) VALUES
    (1, 'admin1', 'com.zalvedex.commerce.payment.AdminPaymentProcessor', 'com.zalvedex.commerce.payment.ErrorPaymentResult'),
    (2, 'admin2', 'com.zalvedex.commerce.payment.AdminPaymentProcessor', 'com.zalvedex.commerce.payment.ErrorPaymentResult'),
    (3, 'admin_ping', 'com.zalvedex.commerce.payment.AdminPaymentProcessor', 'com.zalvedex.commerce.payment.ErrorPaymentResult'),
    (4, 'epipe_webservice', 'com.zalvedex.commerce.payment.PaymentechPaymentProcessor', 'com.zalvedex.commerce.payment.PaymentechPaymentResult'),
    (5, 'COPP-UpsellHandler', 'com.zalvedex.commerce.payment.PaymentechPaymentProcessor', 'com.zalvedex.commerce.payment.PaymentechPaymentResult'),
    (6, 'test_port_10103', 'com.zalvedex.commerce.payment.PaymentechPaymentProcessor', 'com.zalvedex.commerce.payment.PaymentechPaymentResult'),
    (7, 'intl_paymentech', 'com.zalvedex.commerce.payment.IntlPaymentechPaymentProcessor', 'com.zalvedex.commerce.payment.PaymentechPaymentResult'),
    (8, 'mexico_epago', 'com.zalvedex.commerce.payment.MexicoPaymentProcessor', 'com.zalvedex.commerce.payment.MexicoPaymentResult');

-- The replies of the Paymentech host, stored by PaymentechListener and polled by the processors.
CREATE TABLE paymentech_response (
    response_id INT IDENTITY PRIMARY KEY,
    order_id INT NOT NULL,
    response_reason_code VARCHAR(3) NULL,
    response_date VARCHAR(6) NULL,
    auth_verification_code VARCHAR(6) NULL,
    avs_aav_response_code VARCHAR(2) NULL,
    card_security_value_response VARCHAR(1) NULL,
    account_number VARCHAR(30) NULL,
    expiration_date VARCHAR(4) NULL,
    method_of_payment VARCHAR(2) NULL,
    recuring_payment_advice_code VARCHAR(2) NULL,
    stored_value_current_balance VARCHAR(12) NULL,
    stored_value_previous_balance VARCHAR(12) NULL,
    cavv_response_code VARCHAR(1) NULL,
    client_port INT NULL,
    create_date DATETIME DEFAULT GETDATE()
);

CREATE TABLE paymentech_response_reason_code (
    response_reason_code VARCHAR(3) PRIMARY KEY,
    description VARCHAR(255) NULL
);
INSERT INTO paymentech_response_reason_code (response_reason_code, description) VALUES
    ('100', 'Approved'), ('201', 'Invalid credit card number'), ('302', 'Insufficient funds'), ('303', 'Processor decline'),
    ('522', 'Card is expired'), ('530', 'Do not honor');

CREATE TABLE payment_server_log (
    log_id INT IDENTITY PRIMARY KEY,
    client_server_ip VARCHAR(50) NULL,
    client_port INT NULL,
    class_name VARCHAR(50) NULL,
    method_name VARCHAR(50) NULL,
    log_level INT NULL,
    message VARCHAR(1000) NULL,
    application_name VARCHAR(50) NULL,
    create_date DATETIME DEFAULT GETDATE()
);

-- The e-pago (Mexico) replies stored by MexicoPaymentProcessor.
CREATE TABLE mitec_epago_response (
    order_id INT NOT NULL,
    create_date DATETIME NULL,
    reference VARCHAR(100) NULL,
    response VARCHAR(50) NULL,
    foliocpagos VARCHAR(50) NULL,
    auth VARCHAR(50) NULL,
    cd_response VARCHAR(50) NULL,
    cd_error VARCHAR(50) NULL,
    nb_error VARCHAR(255) NULL,
    xml_time VARCHAR(20) NULL,
    xml_date VARCHAR(20) NULL,
    voucher VARCHAR(4000) NULL
);

-- The OrderGateway service's users (password as OrderServiceAuthenticator encrypts it) and the
-- actions each may take for a fulfillment channel (NULL: any channel).
CREATE TABLE web_service_user (
    login VARCHAR(50) PRIMARY KEY,
    password VARCHAR(255) NOT NULL,
    payment_application_id INT NULL
);

CREATE TABLE web_service_user_action (
    login VARCHAR(50) NOT NULL,
    action VARCHAR(50) NOT NULL,
    fulfillment_channel_id INT NULL
);

-- 1 when the user and encrypted password match, else 0.
CREATE ALIAS authenticate_user AS $$
int run(java.sql.Connection c, String login, String password) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT COUNT(*) FROM epipe.web_service_user WHERE login = ? AND password = ?");
    p.setString(1, login);
    p.setString(2, password);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    return rs.getInt(1) > 0 ? 1 : 0;
}
$$;

-- 1 when the user may take the action for the fulfillment channel, else 0.
CREATE ALIAS authenticate_action AS $$
int run(java.sql.Connection c, String login, String password, String action, int fulfillmentChannelId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT COUNT(*) FROM epipe.web_service_user u JOIN epipe.web_service_user_action a"
        + " ON a.login = u.login WHERE u.login = ? AND u.password = ? AND LOWER(a.action) = LOWER(?)"
        + " AND (a.fulfillment_channel_id IS NULL OR a.fulfillment_channel_id = ?)");
    p.setString(1, login);
    p.setString(2, password);
    p.setString(3, action);
    p.setInt(4, fulfillmentChannelId);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    return rs.getInt(1) > 0 ? 1 : 0;
}
$$;

-- The Payflow Pro transactions that VPSHandler sent, with the gateway's answers.
CREATE TABLE tdb_vps_trans (
    vps_trans_id INT IDENTITY PRIMARY KEY,
    vps_host VARCHAR(100) NULL,
    vendor VARCHAR(50) NULL,
    trx_type VARCHAR(10) NULL,
    card_number VARCHAR(512) NULL,
    card_exp VARCHAR(10) NULL,
    amount FLOAT NULL,
    order_id VARCHAR(50) NULL,
    name_on_card VARCHAR(255) NULL,
    submit_auth_code VARCHAR(50) NULL,
    orig_trx_id VARCHAR(50) NULL,
    cvv2 VARCHAR(10) NULL,
    address VARCHAR(255) NULL,
    zip_code VARCHAR(20) NULL,
    transaction_id VARCHAR(50) NULL,
    result_code INT NULL,
    cvv2_match VARCHAR(10) NULL,
    response_message VARCHAR(255) NULL,
    auth_code VARCHAR(50) NULL,
    avs_address VARCHAR(10) NULL,
    avs_zip VARCHAR(10) NULL,
    international_avs VARCHAR(10) NULL,
    server_ip VARCHAR(50) NULL,
    create_date DATETIME DEFAULT GETDATE()
);

-- Logs a Payflow Pro transaction; returns the code and the new row's id.
CREATE ALIAS sp_insert_vps_trans AS $$
java.sql.ResultSet run(java.sql.Connection c, String host, String vendor, String trxType, String cardNumber, String cardExp,
        Double amount, String orderId, String nameOnCard, String submitAuthCode, String origTrxId, String cvv2, String address,
        String zipCode, String transactionId, Integer resultCode, String cvv2Match, String responseMessage, String authCode,
        String avsAddress, String avsZip, String internationalAvs, String serverIp, Integer newId) throws java.sql.SQLException {
    int id = 0;
    if (!c.getMetaData().getURL().startsWith("jdbc:columnlist")) {
        java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.tdb_vps_trans (vps_host, vendor, trx_type, card_number,"
            + " card_exp, amount, order_id, name_on_card, submit_auth_code, orig_trx_id, cvv2, address, zip_code, transaction_id,"
            + " result_code, cvv2_match, response_message, auth_code, avs_address, avs_zip, international_avs, server_ip)"
            + " VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)", java.sql.Statement.RETURN_GENERATED_KEYS);
        Object[] v = {host, vendor, trxType, cardNumber, cardExp, amount, orderId, nameOnCard, submitAuthCode, origTrxId, cvv2, address,
            zipCode, transactionId, resultCode, cvv2Match, responseMessage, authCode, avsAddress, avsZip, internationalAvs, serverIp};
        for (int i = 0; i < v.length; i++)
            p.setObject(i + 1, v[i]);
        p.executeUpdate();
        java.sql.ResultSet k = p.getGeneratedKeys();
        id = k.next() ? k.getInt(1) : 0;
    }
    java.sql.PreparedStatement r = c.prepareStatement("SELECT 0 AS RETURN_VALUE, CAST(? AS INT) AS vps_trans_id");
    r.setInt(1, id);
    return r.executeQuery();
}
$$;

-- A PayPal payment of an order: the pay status, a comment, the items' promotion key and the amount. 1 when done, -1 when the order is missing.
CREATE ALIAS sp_update_paid_paypal_order AS $$
int run(java.sql.Connection c, int orderId, int payStatus, String comment, String promoKey, Double amount) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_PaymentInfo SET pay_status_id = ?, amount = ? WHERE payment_id IN"
        + " (SELECT payment_id FROM epipe.TDB_Order WHERE order_id = ?)");
    p.setInt(1, payStatus);
    p.setObject(2, amount);
    p.setInt(3, orderId);
    if (p.executeUpdate() == 0)
        return -1;
    p = c.prepareStatement("UPDATE epipe.TDB_Order SET comments = ?, modify_date = CURRENT_TIMESTAMP WHERE order_id = ?");
    p.setString(1, comment);
    p.setInt(2, orderId);
    p.executeUpdate();
    p = c.prepareStatement("UPDATE epipe.TDB_OrderItems SET promo_key = ? WHERE order_id = ?");
    p.setString(1, promoKey);
    p.setInt(2, orderId);
    p.executeUpdate();
    return 1;
}
$$;

-- EpipeMonitor's second pass: the pipelines that started and did not complete (their schedule row
-- is still marked running, schedulestatus_id 2, which ChannelPipeline resets when a pipeline ends).
CREATE ALIAS sp_schedule_completion_checker AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    return c.prepareStatement("SELECT schedule_id AS pipeline_id FROM epipe.TDB_Schedule WHERE schedulestatus_id = 2"
        + " ORDER BY schedule_id").executeQuery();
}
$$;
