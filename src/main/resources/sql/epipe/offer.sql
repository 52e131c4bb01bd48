-- Offers (offer.OfferManager): packages with their offers, related packages and template content.
CREATE TABLE offer_package (offer_package_id INT PRIMARY KEY, default_offer_template_id INT, offer_form VARCHAR(255),
  offer_template_uri VARCHAR(1000), description VARCHAR(1000), expiration_date DATETIME, active_flag CHAR(1) DEFAULT 'Y',
  template_type INT, promo_key VARCHAR(255));
CREATE TABLE offer_package_relation (offer_package_id INT NOT NULL, related_offer_package_id INT NOT NULL, relation_type VARCHAR(255),
  display_order INT DEFAULT 0, PRIMARY KEY (offer_package_id, related_offer_package_id));
CREATE TABLE offer (offer_id INT PRIMARY KEY, offer_package_id INT, product_id INT, product_number VARCHAR(255), promotion_key VARCHAR(255),
  price DECIMAL(10,2), shipping_and_handling DECIMAL(10,2), term INT, fulfillment_system_id INT, expiration_date DATETIME,
  active_flag CHAR(1) DEFAULT 'Y', sequence_number INT DEFAULT 0);
CREATE TABLE offer_content (offer_package_id INT NOT NULL, offer_template_id INT NOT NULL, template_slot_name VARCHAR(255) NOT NULL,
  uri VARCHAR(1000), offer_content_type_id INT, PRIMARY KEY (offer_package_id, offer_template_id, template_slot_name));
CREATE TABLE offer_content_parameter (offer_package_id INT NOT NULL, offer_template_id INT NOT NULL, template_slot_name VARCHAR(255) NOT NULL,
  parameter_name VARCHAR(255) NOT NULL, parameter_value VARCHAR(1000),
  PRIMARY KEY (offer_package_id, offer_template_id, template_slot_name, parameter_name));
