-- The site's orders that AtgToEpipeTransfer copies into ePipe: the order (billing, card, tracking
-- id) and its lines (sku, product type, shipping address and method).
CREATE TABLE dcspp_order (
    order_id VARCHAR(40) PRIMARY KEY,
    RD_TpdProcessed_TF INT DEFAULT 0 NOT NULL,
    bill_name_first VARCHAR(40) NULL,
    bill_name_middle VARCHAR(40) NULL,
    bill_name_last VARCHAR(40) NULL,
    bill_addr1 VARCHAR(80) NULL,
    bill_addr2 VARCHAR(80) NULL,
    bill_city VARCHAR(40) NULL,
    bill_state VARCHAR(40) NULL,
    bill_postal_code VARCHAR(10) NULL,
    bill_country VARCHAR(40) NULL,
    bill_province VARCHAR(40) NULL,
    bill_phone VARCHAR(20) NULL,
    bill_fax VARCHAR(20) NULL,
    bill_email VARCHAR(255) NULL,
    receive_email INT NULL,
    credit_card_type VARCHAR(40) NULL,
    encrypted_cc_no VARCHAR(255) NULL,
    expiration_month INT NULL,
    expiration_year INT NULL,
    RD_TrkID VARCHAR(100) NULL,
    RD_GiftwrapMsg VARCHAR(255) NULL
);

CREATE TABLE dcspp_item (
    order_id VARCHAR(40) NOT NULL,
    sku_id VARCHAR(40) NOT NULL,
    quantity INT DEFAULT 1 NOT NULL,
    RD_product_type INT NOT NULL,
    ship_name_first VARCHAR(40) NULL,
    ship_name_middle VARCHAR(40) NULL,
    ship_name_last VARCHAR(40) NULL,
    ship_addr1 VARCHAR(80) NULL,
    ship_addr2 VARCHAR(80) NULL,
    ship_city VARCHAR(40) NULL,
    ship_state VARCHAR(40) NULL,
    ship_postal_code VARCHAR(10) NULL,
    ship_country VARCHAR(40) NULL,
    ship_province VARCHAR(40) NULL,
    ship_phone VARCHAR(20) NULL,
    ship_fax VARCHAR(20) NULL,
    ship_email VARCHAR(255) NULL,
    shipping_method VARCHAR(40) NULL
);

-- One row per order line of the orders not yet transferred.
CREATE VIEW RD_VW_OrderForTpd AS
SELECT o.order_id AS atg_order_id, o.bill_name_first, o.bill_name_middle, o.bill_name_last, o.bill_addr1, o.bill_addr2, o.bill_city,
    o.bill_state, o.bill_postal_code, o.bill_country, o.bill_province, o.bill_phone, o.bill_fax, o.bill_email, o.receive_email,
    o.credit_card_type, o.encrypted_cc_no, o.expiration_month, o.expiration_year, o.RD_TrkID, o.RD_GiftwrapMsg,
    i.sku_id, i.quantity, i.RD_product_type, i.ship_name_first, i.ship_name_middle, i.ship_name_last, i.ship_addr1, i.ship_addr2,
    i.ship_city, i.ship_state, i.ship_postal_code, i.ship_country, i.ship_province, i.ship_phone, i.ship_fax, i.ship_email,
    i.shipping_method
FROM dcspp_order o JOIN dcspp_item i ON i.order_id = o.order_id
WHERE o.RD_TpdProcessed_TF = 0;

-- The affiliate of an offer (AtgToEpipeTransfer reads it with the offer's promotion key).
ALTER TABLE RDM_OfferDetail ADD COLUMN affiliate_id VARCHAR(50) NULL;

-- The division of a product type (OrderUtils.getDivisionId, for the partner orders).
ALTER TABLE RDM_ProductType ADD COLUMN division_id INT NULL;
