-- The promotion key and Oracle id of each store product sku (AtgToEpipeTransfer).
CREATE TABLE tdb_oracle_sku_xref_tbl (
    sku VARCHAR(40) PRIMARY KEY,
    promo_key VARCHAR(30) NULL,
    oracle_id VARCHAR(50) NULL
);
