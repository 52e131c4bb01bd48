-- The card data keys of the PCI key rotation steps of commerce.order.processor: each key
-- index with its status (active_status 'Y' in use, 'N' retired), and the audit of re-encrypted
-- cards and deleted keys.
CREATE TABLE tdb_crypt_keys (
    key_index VARCHAR(20) PRIMARY KEY,
    active_status CHAR(1) DEFAULT 'Y' NOT NULL,
    create_date DATETIME DEFAULT GETDATE()
);

CREATE TABLE tdb_crypt_audit (
    audit_id INT IDENTITY PRIMARY KEY,
    cc_id VARCHAR(40) NULL,
    key_index VARCHAR(20) NULL,
    create_date DATETIME DEFAULT GETDATE()
);
