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
