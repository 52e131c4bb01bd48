-- Partner administration (com.torteza.commerce.b2b.partnerAdministration): the packages partners
-- sell, the batches of coupon codes made for them and where each batch is deployed.
CREATE TABLE b2b_package (
    package_id INT PRIMARY KEY,
    package_name VARCHAR(100) NOT NULL
);

-- last_environment: 0 not deployed, 1 staging, 2 production
CREATE TABLE b2b_batch (
    batch_id INT PRIMARY KEY,
    batch_name VARCHAR(100) NOT NULL UNIQUE,
    partner_id INT NOT NULL,
    creation_date DATETIME DEFAULT GETDATE(),
    last_environment INT DEFAULT 0 NOT NULL
);

CREATE TABLE b2b_coupon (
    coupon_id INT PRIMARY KEY,
    partner_id INT NOT NULL,
    package_id INT NOT NULL,
    coupon_code VARCHAR(40) NOT NULL UNIQUE,
    start_date DATETIME NULL,
    end_date DATETIME NULL,
    max_uses INT NULL,
    batch_id INT NOT NULL
);

-- The next coupon id (next_id). H2 first calls the alias only to learn its columns: no id then.
CREATE ALIAS get_next_coupon_id AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return c.createStatement().executeQuery("SELECT CAST(NULL AS DECIMAL(10, 0)) AS next_id");
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.RD_GetNextID(?, NULL, NULL)");
    p.setString(1, "b2b_coupon");
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    p = c.prepareStatement("SELECT CAST(? AS DECIMAL(10, 0)) AS next_id");
    p.setInt(1, rs.getInt(1));
    return p.executeQuery();
}
$$;

-- Adds a batch of that name for the partner; the result holds its id (batch_id). The first and
-- last parameters are not used. H2 first calls the alias only to learn its columns: no batch then.
CREATE ALIAS add_new_batch AS $$
java.sql.ResultSet run(java.sql.Connection c, Integer unused, String batchName, Integer partnerId, Integer unusedToo) throws java.sql.SQLException {
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return c.createStatement().executeQuery("SELECT 0 AS RETURN_VALUE, CAST(NULL AS INT) AS batch_id");
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.RD_GetNextID(?, NULL, NULL)");
    p.setString(1, "b2b_batch");
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    int batchId = rs.getInt(1);
    p = c.prepareStatement("INSERT INTO epipe.b2b_batch (batch_id, batch_name, partner_id) VALUES (?, ?, ?)");
    p.setInt(1, batchId);
    p.setString(2, batchName);
    p.setObject(3, partnerId);
    p.executeUpdate();
    p = c.prepareStatement("SELECT 0 AS RETURN_VALUE, CAST(? AS INT) AS batch_id");
    p.setInt(1, batchId);
    return p.executeQuery();
}
$$;

-- Deploys the batch to staging (1) or production (2): -6 for another environment, -2 for
-- production before staging, -3 when the batch already is there.
CREATE ALIAS deploy_batch AS $$
int run(java.sql.Connection c, Integer batchId, Integer environment) throws java.sql.SQLException {
    if (environment == null || (environment != 1 && environment != 2))
        return -6;
    java.sql.PreparedStatement p = c.prepareStatement("SELECT last_environment FROM epipe.b2b_batch WHERE batch_id = ?");
    p.setObject(1, batchId);
    java.sql.ResultSet rs = p.executeQuery();
    if (!rs.next())
        return -1;
    int last = rs.getInt(1);
    if (last >= environment)
        return -3;
    if (environment == 2 && last < 1)
        return -2;
    p = c.prepareStatement("UPDATE epipe.b2b_batch SET last_environment = ? WHERE batch_id = ?");
    p.setInt(1, environment);
    p.setObject(2, batchId);
    p.executeUpdate();
    return 0;
}
$$;

-- The invoices of the partner accounts and the account lines each lists (InvoiceManager).
CREATE TABLE invoice (
    invoice_id INT PRIMARY KEY,
    account_id INT NOT NULL,
    create_date DATETIME NULL,
    start_date DATETIME NULL,
    end_date DATETIME NULL,
    invoice_status VARCHAR(20) NULL
);

CREATE TABLE invoice_detail (
    invoice_detail_id INT PRIMARY KEY,
    invoice_id INT NOT NULL,
    account_id INT NOT NULL,
    account_detail_id INT NOT NULL
);

-- The table's next id as a decimal (next_id). H2 first calls the alias only to learn its columns:
-- no id then.
CREATE ALIAS get_next_id AS $$
java.sql.ResultSet run(java.sql.Connection c, String tableName) throws java.sql.SQLException {
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return c.createStatement().executeQuery("SELECT CAST(NULL AS DECIMAL(10, 0)) AS next_id");
    java.sql.PreparedStatement p = c.prepareStatement("CALL epipe.RD_GetNextID(?, NULL, NULL)");
    p.setString(1, tableName);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    p = c.prepareStatement("SELECT CAST(? AS DECIMAL(10, 0)) AS next_id");
    p.setInt(1, rs.getInt(1));
    return p.executeQuery();
}
$$;
