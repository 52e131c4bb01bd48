-- The MySQL order database of the e-store (na_int CanadaDB, read by EStoreTransactionParser):
-- dev_rdac_rdac, the database of every environment but "Production", with the tables the XML
-- files name in sourceTable. Run as root: mysql < orders.sql (it may run again). It is not under
-- sql/, whose folders the SQL Server stand-in loads into H2.
CREATE DATABASE IF NOT EXISTS dev_rdac_rdac;

CREATE TABLE IF NOT EXISTS dev_rdac_rdac.se_subs (
    rec_id INT PRIMARY KEY,
    cc_full VARCHAR(32) NULL,
    cc_expire_m VARCHAR(2) NULL,
    cc_expire_y VARCHAR(4) NULL,
    status VARCHAR(20) NULL
);

CREATE TABLE IF NOT EXISTS dev_rdac_rdac.orders (
    rec_id INT PRIMARY KEY,
    cc_full VARCHAR(32) NULL,
    cc_expire_m VARCHAR(2) NULL,
    cc_expire_y VARCHAR(4) NULL,
    status VARCHAR(20) NULL
);

-- The order that CanadaDB's main marks "in progress" (rec_id 1965, a number of the code); loading
-- this file again gives it back its new status.
REPLACE INTO dev_rdac_rdac.orders (rec_id, cc_full, cc_expire_m, cc_expire_y, status) VALUES (1965, '4111-1111-1111-1111', '12', '2030', 'new');

CREATE USER IF NOT EXISTS 'dbuser'@'%' IDENTIFIED BY 'PASSWORD_PLACEHOLDER';
GRANT SELECT, INSERT, UPDATE, DELETE ON dev_rdac_rdac.* TO 'dbuser'@'%';
