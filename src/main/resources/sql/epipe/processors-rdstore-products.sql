-- The RDStore products that RDStoreProductReport counts the sales of.
CREATE TABLE rdstore_products (
    product_code VARCHAR(50) PRIMARY KEY,
    product_name VARCHAR(255) NOT NULL
);
