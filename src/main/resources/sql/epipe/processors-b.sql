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
