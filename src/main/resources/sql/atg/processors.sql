-- The promotion keys and product types of the store (read by OrderUtils for the pipeline steps
-- that send orders to the fulfillment pipeline of their promotion key or product type); a product
-- type's magazine code is the one the CDSServ records carry (CDSTextUtils.getMagAbbreviation).
CREATE TABLE RDM_ProductType (
    product_type_id INT PRIMARY KEY,
    description VARCHAR(255) NULL,
    fulfillment_system_id INT NULL,
    email_template_id INT NULL,
    mag_code VARCHAR(3) NULL
);

CREATE TABLE RDM_Promo (
    promo_key VARCHAR(50) PRIMARY KEY,
    product_type_id INT NULL,
    division_id INT NULL
);
