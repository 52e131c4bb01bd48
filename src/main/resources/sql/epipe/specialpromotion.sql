-- Special promotion entries (specialpromotion.bean, mapped in SpecialPromotionsEntry.hbm.xml and its children).
CREATE TABLE SpecialPromotionsEntry (promotion_entry_id INT IDENTITY PRIMARY KEY, source_id INT, email VARCHAR(255), create_date DATETIME, first_name VARCHAR(255), last_name VARCHAR(255), address1 VARCHAR(255), address2 VARCHAR(255), city VARCHAR(255), state VARCHAR(255), zip VARCHAR(255), country VARCHAR(255), phone VARCHAR(255), opt_status_transaction_id INT);
CREATE TABLE SpecialPromotionsPreference (promotion_entry_id INT NOT NULL, user_preference_id INT NOT NULL, opt_status_id INT);
CREATE TABLE SpecialPromotionsSweepsEntry (promotion_entry_id INT NOT NULL, sweeps_entry_point_id INT NOT NULL, sweeps_prize_id INT, sweeps_prize_item_id INT);
