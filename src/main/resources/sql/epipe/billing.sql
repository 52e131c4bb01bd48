-- Partner (corporate) billing: the partners, their accounts and the accounts' credits and debits
-- (CorporateBillingProcessor, the billing converters, the partner administration pages).
CREATE TABLE partner (
    partner_id INT PRIMARY KEY,
    partner_name VARCHAR(100) NOT NULL,
    partner_code VARCHAR(30) NULL,
    promo_key VARCHAR(30) NULL,
    corporate_months INT NULL
);

CREATE TABLE account (
    account_id INT PRIMARY KEY,
    partner_id INT NOT NULL,
    account_name VARCHAR(100) NULL,
    default_account CHAR(1) DEFAULT 'N' NOT NULL
);

CREATE TABLE account_detail (
    account_detail_id INT PRIMARY KEY,
    account_id INT NOT NULL,
    order_id INT NULL,
    create_date DATETIME NULL,
    debit_credit CHAR(1) NOT NULL,
    amount FLOAT NOT NULL
);

-- The last id handed out for each table (RD_GetNextID).
CREATE TABLE RD_NextID (
    table_name VARCHAR(100) PRIMARY KEY,
    next_id INT NOT NULL
);

-- Hands out the table's next id (OUT 1) and a message (OUT 2).
CREATE ALIAS RD_GetNextID AS $$
java.sql.ResultSet run(java.sql.Connection c, String tableName, Integer outId, String outMessage) throws java.sql.SQLException {
    // H2 first calls the alias only to learn its columns: hand out no id then
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return c.createStatement().executeQuery("SELECT CAST(NULL AS INT) AS next_id, CAST(NULL AS VARCHAR) AS message");
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.RD_NextID SET next_id = next_id + 1 WHERE table_name = ?");
    p.setString(1, tableName);
    if (p.executeUpdate() == 0) {
        p = c.prepareStatement("INSERT INTO epipe.RD_NextID (table_name, next_id) VALUES (?, 1)");
        p.setString(1, tableName);
        p.executeUpdate();
    }
    p = c.prepareStatement("SELECT next_id, 'OK' AS message FROM epipe.RD_NextID WHERE table_name = ?");
    p.setString(1, tableName);
    return p.executeQuery();
}
$$;

-- The partner account an order is billed to: the corporate account of the order's ChangeOne user.
-- Returns -2 when the user has no billing plan, -3 when the user is not on corporate billing.
CREATE ALIAS get_partner_account_from_order AS $$
java.sql.ResultSet run(java.sql.Connection c, Integer orderId, Integer outAccountId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT ubp.use_corporate_billing, ubp.account_id FROM epipe.vw_order o"
        + " JOIN changeone.RD_UserBillingPlan ubp ON ubp.user_id = CAST(o.dps_user_id AS VARCHAR) WHERE o.order_id = ?");
    p.setObject(1, orderId);
    java.sql.ResultSet rs = p.executeQuery();
    int code = 0;
    Integer accountId = null;
    if (!rs.next())
        code = -2;
    else if (rs.getInt(1) != 1 || rs.getObject(2) == null)
        code = -3;
    else
        accountId = rs.getInt(2);
    p = c.prepareStatement("SELECT CAST(? AS INT) AS RETURN_VALUE, CAST(? AS INT) AS account_id");
    p.setInt(1, code);
    p.setObject(2, accountId);
    return p.executeQuery();
}
$$;

-- Moves the users of the partner with that code between its default corporate account and regular
-- billing: toCorporate moves the users whose plan started with the partner's promotion key and who
-- are not on corporate billing yet; else the users whose corporate months have passed go back.
-- The result lists the users moved (user_id, email, first_name); return code -2 when the partner
-- has no default account. H2 first calls an alias only to learn its columns: nobody is moved then,
-- neither in this alias's own first call nor in that of the move_* alias calling it (columnsOnly).
CREATE ALIAS move_partner_billing AS $$
java.sql.ResultSet run(java.sql.Connection c, String partnerCode, boolean toCorporate, boolean columnsOnly) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT p.promo_key, p.corporate_months, a.account_id FROM epipe.partner p"
        + " LEFT JOIN epipe.account a ON a.partner_id = p.partner_id AND a.default_account = 'Y' WHERE p.partner_code = ?");
    p.setString(1, partnerCode);
    java.sql.ResultSet rs = p.executeQuery();
    if (columnsOnly || c.getMetaData().getURL().startsWith("jdbc:columnlist:") || !rs.next() || rs.getObject(3) == null)
        return c.createStatement().executeQuery("SELECT -2 AS RETURN_VALUE, CAST(NULL AS VARCHAR) AS user_id,"
            + " CAST(NULL AS VARCHAR) AS email, CAST(NULL AS VARCHAR) AS first_name FROM (VALUES (1)) WHERE 1 = 0");
    String promoKey = rs.getString(1);
    int months = rs.getInt(2);
    int accountId = rs.getInt(3);
    String users = toCorporate
        ? "SELECT ubp.user_id FROM changeone.RD_UserBillingPlan ubp JOIN changeone.RD_UserBillingPlanSegment s"
            + " ON s.user_id = ubp.user_id AND s.sequence_no = 0 WHERE s.promo_key = ? AND ubp.use_corporate_billing = 0"
        : "SELECT ubp.user_id FROM changeone.RD_UserBillingPlan ubp WHERE ubp.use_corporate_billing = 1 AND ubp.account_id = ?"
            + " AND DATEADD(MONTH, ?, ubp.begin_corp_billing) <= CURRENT_TIMESTAMP";
    p = c.prepareStatement(users);
    if (toCorporate) {
        p.setString(1, promoKey);
    } else {
        p.setInt(1, accountId);
        p.setInt(2, months);
    }
    java.util.List<String> moved = new java.util.ArrayList<>();
    rs = p.executeQuery();
    while (rs.next())
        moved.add(rs.getString(1));
    java.sql.PreparedStatement update = c.prepareStatement("UPDATE changeone.RD_UserBillingPlan SET use_corporate_billing = ?,"
        + " account_id = ?, begin_corp_billing = CASE WHEN ? = 1 THEN CURRENT_TIMESTAMP ELSE begin_corp_billing END,"
        + " modify_date = CURRENT_TIMESTAMP WHERE user_id = ?");
    for (String user : moved) {
        update.setInt(1, toCorporate ? 1 : 0);
        update.setObject(2, toCorporate ? Integer.valueOf(accountId) : null, java.sql.Types.INTEGER);
        update.setInt(3, toCorporate ? 1 : 0);
        update.setString(4, user);
        update.executeUpdate();
    }
    String select = "SELECT 0 AS RETURN_VALUE, u.id AS user_id, u.email, u.first_name FROM changeone.dps_user u WHERE ";
    StringBuilder sql = new StringBuilder(select + "1 = 0");
    for (int i = 0; i < moved.size(); i++)
        sql.append(" UNION ALL ").append(select).append("u.id = ?");
    p = c.prepareStatement(sql.toString());
    for (int i = 0; i < moved.size(); i++)
        p.setString(i + 1, moved.get(i));
    return p.executeQuery();
}
$$;

CREATE ALIAS move_pfizer_to_corporate_billing AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.move_partner_billing(?, ?, ?)");
    p.setString(1, "pfizer");
    p.setBoolean(2, true);
    p.setBoolean(3, c.getMetaData().getURL().startsWith("jdbc:columnlist:"));
    return p.executeQuery();
}
$$;

CREATE ALIAS move_boehringer_to_corp_billing AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.move_partner_billing(?, ?, ?)");
    p.setString(1, "boehringer");
    p.setBoolean(2, true);
    p.setBoolean(3, c.getMetaData().getURL().startsWith("jdbc:columnlist:"));
    return p.executeQuery();
}
$$;

CREATE ALIAS move_boehringer_to_regular_billing AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.move_partner_billing(?, ?, ?)");
    p.setString(1, "boehringer");
    p.setBoolean(2, false);
    p.setBoolean(3, c.getMetaData().getURL().startsWith("jdbc:columnlist:"));
    return p.executeQuery();
}
$$;

CREATE ALIAS move_efundraising_to_corp_billing AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.move_partner_billing(?, ?, ?)");
    p.setString(1, "efundraising");
    p.setBoolean(2, true);
    p.setBoolean(3, c.getMetaData().getURL().startsWith("jdbc:columnlist:"));
    return p.executeQuery();
}
$$;

CREATE ALIAS move_efundraising_to_regular_billing AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.move_partner_billing(?, ?, ?)");
    p.setString(1, "efundraising");
    p.setBoolean(2, false);
    p.setBoolean(3, c.getMetaData().getURL().startsWith("jdbc:columnlist:"));
    return p.executeQuery();
}
$$;
