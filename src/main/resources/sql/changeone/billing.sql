-- ChangeOne members (dps_*), their referrals and billing plans (ChangeOneBillingHandler and the
-- processors of com.torteza.commerce.billing).
CREATE TABLE dps_user (
    id VARCHAR(40) PRIMARY KEY,
    login VARCHAR(100) NULL,
    email VARCHAR(255) NULL,
    first_name VARCHAR(50) NULL,
    last_name VARCHAR(50) NULL,
    registration_date DATETIME DEFAULT GETDATE()
);

CREATE TABLE dps_contact_info (
    id VARCHAR(40) PRIMARY KEY,
    user_id VARCHAR(40) NULL,
    first_name VARCHAR(50) NULL, middle_name VARCHAR(50) NULL, last_name VARCHAR(50) NULL,
    address1 VARCHAR(100) NULL, address2 VARCHAR(100) NULL, city VARCHAR(50) NULL, state VARCHAR(30) NULL,
    postal_code VARCHAR(20) NULL, province VARCHAR(50) NULL, country VARCHAR(50) NULL,
    phone_number VARCHAR(30) NULL, fax_number VARCHAR(30) NULL,
    cc_type VARCHAR(30) NULL, cc_number VARCHAR(255) NULL, cc_exp_month VARCHAR(2) NULL, cc_exp_year VARCHAR(4) NULL,
    active INT DEFAULT 1
);

CREATE TABLE dps_user_address (
    id VARCHAR(40) PRIMARY KEY,
    home_addr_id VARCHAR(40) NULL
);

CREATE TABLE referral (
    referral_id VARCHAR(40) PRIMARY KEY,
    user_id VARCHAR(40) NOT NULL,
    first_name VARCHAR(50) NULL,
    last_name VARCHAR(50) NULL,
    referree_user_id VARCHAR(40) NULL,
    fulfillment_date DATETIME NULL
);

CREATE TABLE RD_BillingPlan (
    billing_plan_id INT PRIMARY KEY,
    plan_name VARCHAR(100) NULL,
    plan_description VARCHAR(255) NULL,
    default_display_value VARCHAR(100) NULL,
    created_by VARCHAR(50) NULL, create_date DATETIME DEFAULT GETDATE(),
    modified_by VARCHAR(50) NULL, modify_date DATETIME NULL
);

CREATE TABLE RD_BillingPlanSegment (
    billing_plan_id INT NOT NULL,
    sequence_no INT NOT NULL,
    promo_key VARCHAR(30) NULL,
    oracle_id VARCHAR(30) NULL,
    PRIMARY KEY (billing_plan_id, sequence_no)
);

-- A member's plan; user_status 1 active, 2 paid up, 3 expired, 4 declined; order_status 1 when
-- the next order is due (sp_mark_subs_for_processing), 2 while it is open.
CREATE TABLE RD_UserBillingPlan (
    user_id VARCHAR(40) PRIMARY KEY,
    current_plan_id INT NULL,
    current_sequence_no INT DEFAULT 0,
    expires_on DATETIME NULL,
    create_date DATETIME DEFAULT GETDATE(), created_by VARCHAR(50) NULL,
    modify_date DATETIME NULL, modified_by VARCHAR(50) NULL,
    use_corporate_billing INT DEFAULT 0,
    account_id INT NULL,
    begin_corp_billing DATETIME NULL,
    user_status INT DEFAULT 1,
    order_status INT DEFAULT 0
);

CREATE TABLE RD_UserBillingPlanSegment (
    user_id VARCHAR(40) NOT NULL,
    sequence_no INT NOT NULL,
    promo_key VARCHAR(30) NULL,
    oracle_id VARCHAR(30) NULL,
    create_date DATETIME DEFAULT GETDATE(), created_by VARCHAR(50) NULL,
    modify_date DATETIME NULL, modified_by VARCHAR(50) NULL,
    deleted CHAR(1) DEFAULT 'N',
    PRIMARY KEY (user_id, sequence_no)
);

-- The term (days) and price of each promotion key; an empty oracle_id matches any.
CREATE TABLE RD_PromoTermPrice (
    promo_key VARCHAR(30) NOT NULL,
    oracle_id VARCHAR(30) NULL,
    term INT NOT NULL,
    price DECIMAL(10, 2) NOT NULL
);

-- The orders billed to each member (sp_get_billing_history), newest first.
CREATE TABLE RD_BillingHistory (
    user_id VARCHAR(40) NOT NULL,
    order_id INT NULL,
    amount FLOAT NOT NULL,
    create_date DATETIME DEFAULT GETDATE()
);

-- Term and price of the segment's promotion (OUT 1, OUT 2); -1 when the key is unknown.
CREATE ALIAS sp_get_term_and_price AS $$
java.sql.ResultSet run(java.sql.Connection c, String promoKey, String oracleId, Integer outTerm, java.math.BigDecimal outPrice) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT term, price FROM changeone.RD_PromoTermPrice"
        + " WHERE promo_key = ? AND (oracle_id IS NULL OR oracle_id = '' OR oracle_id = ?) ORDER BY oracle_id DESC");
    p.setString(1, promoKey);
    p.setString(2, oracleId);
    java.sql.ResultSet rs = p.executeQuery();
    boolean found = rs.next();
    java.sql.PreparedStatement result = c.prepareStatement("SELECT CAST(? AS INT) AS RETURN_VALUE, CAST(? AS INT) AS term, CAST(? AS DECIMAL(10, 2)) AS price");
    result.setInt(1, found ? 0 : -1);
    result.setObject(2, found ? rs.getObject(1) : null, java.sql.Types.INTEGER);
    result.setObject(3, found ? rs.getObject(2) : null, java.sql.Types.DECIMAL);
    return result.executeQuery();
}
$$;

-- Writes (inserts or replaces) one segment of a member's plan.
CREATE ALIAS sp_insert_user_billing_plan_segment AS $$
int run(java.sql.Connection c, String userId, Integer sequenceNo, String promoKey, String oracleId, java.sql.Timestamp createDate,
        String createdBy, String modifiedBy, String deleted) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("MERGE INTO changeone.RD_UserBillingPlanSegment (user_id, sequence_no, promo_key,"
        + " oracle_id, create_date, created_by, modify_date, modified_by, deleted) KEY (user_id, sequence_no)"
        + " VALUES (?, ?, ?, ?, COALESCE(?, CURRENT_TIMESTAMP), ?, CURRENT_TIMESTAMP, ?, ?)");
    p.setString(1, userId); p.setObject(2, sequenceNo); p.setString(3, promoKey); p.setString(4, oracleId);
    p.setTimestamp(5, createDate); p.setString(6, createdBy); p.setString(7, modifiedBy); p.setString(8, deleted);
    return p.executeUpdate() > 0 ? 0 : -1;
}
$$;

-- Writes (inserts or replaces) a member's plan.
CREATE ALIAS sp_insert_user_billing_plan AS $$
int run(java.sql.Connection c, String userId, Integer planId, Integer sequenceNo, java.sql.Timestamp expiresOn, java.sql.Timestamp createDate,
        String createdBy, String modifiedBy, Integer corporate, Integer accountId, java.sql.Timestamp beginCorpBilling) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE changeone.RD_UserBillingPlan SET current_plan_id = ?, current_sequence_no = ?,"
        + " expires_on = ?, modified_by = ?, modify_date = CURRENT_TIMESTAMP, use_corporate_billing = ?, account_id = ?, begin_corp_billing = ?"
        + " WHERE user_id = ?");
    p.setObject(1, planId); p.setObject(2, sequenceNo); p.setTimestamp(3, expiresOn); p.setString(4, modifiedBy);
    p.setObject(5, corporate); p.setObject(6, accountId); p.setTimestamp(7, beginCorpBilling); p.setString(8, userId);
    if (p.executeUpdate() > 0)
        return 0;
    p = c.prepareStatement("INSERT INTO changeone.RD_UserBillingPlan (user_id, current_plan_id, current_sequence_no, expires_on, create_date,"
        + " created_by, modified_by, use_corporate_billing, account_id, begin_corp_billing) VALUES (?, ?, ?, ?, COALESCE(?, CURRENT_TIMESTAMP), ?, ?, ?, ?, ?)");
    p.setString(1, userId); p.setObject(2, planId); p.setObject(3, sequenceNo); p.setTimestamp(4, expiresOn); p.setTimestamp(5, createDate);
    p.setString(6, createdBy); p.setString(7, modifiedBy); p.setObject(8, corporate); p.setObject(9, accountId); p.setTimestamp(10, beginCorpBilling);
    return p.executeUpdate() > 0 ? 0 : -1;
}
$$;

-- The member's status (OUT 1); return code -1 when the member has no plan.
CREATE ALIAS sp_get_user_status AS $$
java.sql.ResultSet run(java.sql.Connection c, String userId, Integer outStatus) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, user_status FROM changeone.RD_UserBillingPlan WHERE user_id = ?"
        + " UNION ALL SELECT -1, NULL FROM (VALUES (1)) WHERE NOT EXISTS (SELECT 1 FROM changeone.RD_UserBillingPlan WHERE user_id = ?)");
    p.setString(1, userId);
    p.setString(2, userId);
    return p.executeQuery();
}
$$;

-- Sets the member's status; 0 when done, -1 when the member has no plan.
CREATE ALIAS sp_set_user_status AS $$
int run(java.sql.Connection c, String userId, Integer status) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE changeone.RD_UserBillingPlan SET user_status = ?, modify_date = CURRENT_TIMESTAMP WHERE user_id = ?");
    p.setObject(1, status);
    p.setString(2, userId);
    return p.executeUpdate() > 0 ? 0 : -1;
}
$$;

-- Closes the member's open order; 1 when there was one.
CREATE ALIAS sp_mark_order_closed AS $$
int run(java.sql.Connection c, String userId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE changeone.RD_UserBillingPlan SET order_status = 0 WHERE user_id = ? AND order_status IN (1, 2)");
    p.setString(1, userId);
    return p.executeUpdate() > 0 ? 1 : 0;
}
$$;

-- The member's billed orders, newest first.
CREATE ALIAS sp_get_billing_history AS $$
java.sql.ResultSet run(java.sql.Connection c, String userId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT order_id, amount AS amount_double, create_date AS order_create_date_datetime"
        + " FROM changeone.RD_BillingHistory WHERE user_id = ? ORDER BY create_date DESC");
    p.setString(1, userId);
    return p.executeQuery();
}
$$;

-- Marks for processing the plans of active or paid-up members that expire by today and have no
-- open order; returns how many.
CREATE ALIAS sp_mark_subs_for_processing AS $$
int run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeUpdate("UPDATE changeone.RD_UserBillingPlan SET order_status = 1"
        + " WHERE order_status = 0 AND user_status IN (1, 2) AND expires_on <= CURRENT_TIMESTAMP");
}
$$;
