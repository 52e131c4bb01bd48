-- The order import steps' tables (com.zalvedex.commerce.order.processor).

-- The default tracking id of a special promotion's order (SpecialPromotionsOrderCreationProcessor).
CREATE TABLE SpecialPromotionsOrders (
    promotion_entry_id INT PRIMARY KEY,
    default_tracking_id VARCHAR(40) NULL
);

-- The processing steps each special promotion entry has been through.
CREATE TABLE SpecialPromotionsProcessing (
    promotion_entry_id INT NOT NULL,
    promotion_entry_processing_step_id INT NOT NULL
);

-- An order queued for the LinkShare report is reported (sent_date): 1, or 0 when it was not queued
-- or was reported before (LinkShareOrderCreator copies the order only on 1).
CREATE ALIAS send_linkshare_report AS $$
int run(java.sql.Connection c, int orderId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_LinkShareReport SET sent_date = CURRENT_TIMESTAMP WHERE order_id = ? AND sent_date IS NULL");
    p.setInt(1, orderId);
    return p.executeUpdate() > 0 ? 1 : 0;
}
$$;

-- The online store's sale lines (RDStoreOrderProcessor makes an order of each; RDStoreProductReport
-- counts them): one row a product of a store order, epipe_order_id once imported.
CREATE TABLE RDStore_sale_detail (
    RdStore_sale_detail_id INT IDENTITY PRIMARY KEY,
    order_id VARCHAR(50) NOT NULL,
    order_status VARCHAR(50) NULL,
    completion_date DATETIME NULL,
    is_a_gift INT DEFAULT 0 NOT NULL,
    product_code VARCHAR(50) NULL,
    promo_key VARCHAR(50) NULL,
    oracle_id VARCHAR(50) NULL,
    quantity INT DEFAULT 1 NOT NULL,
    selling_price FLOAT NULL,
    shipping FLOAT NULL,
    landing_url VARCHAR(500) NULL,
    opt_in VARCHAR(10) NULL,
    bill_firstname VARCHAR(50) NULL,
    bill_lastname VARCHAR(50) NULL,
    bill_street_1 VARCHAR(100) NULL,
    bill_street_2 VARCHAR(100) NULL,
    bill_city VARCHAR(50) NULL,
    bill_state_code VARCHAR(10) NULL,
    bill_country VARCHAR(50) NULL,
    bill_zipcode VARCHAR(20) NULL,
    bill_email VARCHAR(255) NULL,
    bill_primary_phone VARCHAR(50) NULL,
    bill_postal_id INT NULL,
    bill_msr_household_id VARCHAR(50) NULL,
    bill_msr_individual_id VARCHAR(50) NULL,
    ship_to_first_name VARCHAR(50) NULL,
    ship_to_last_name VARCHAR(50) NULL,
    ship_to_street_1 VARCHAR(100) NULL,
    ship_to_street_2 VARCHAR(100) NULL,
    ship_to_city VARCHAR(50) NULL,
    ship_to_state_code VARCHAR(10) NULL,
    ship_to_country VARCHAR(50) NULL,
    ship_to_zipcode VARCHAR(20) NULL,
    ship_to_email VARCHAR(255) NULL,
    ship_to_primary_phone VARCHAR(50) NULL,
    ship_postal_id INT NULL,
    ship_msr_household_id VARCHAR(50) NULL,
    ship_msr_individual_id VARCHAR(50) NULL,
    epipe_order_id VARCHAR(50) NULL,
    input_processing_date VARCHAR(30) NULL,
    product_shipping FLOAT NULL,
    tracking_id VARCHAR(100) NULL
);

CREATE VIEW RDStore_vw_sales AS SELECT * FROM RDStore_sale_detail;
