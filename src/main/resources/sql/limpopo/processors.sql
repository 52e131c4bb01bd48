-- The Limpopo database (util.Database 18): the E20 order lines that ExtractEpipeOrdersToLimpopo
-- (commerce.order.processor) copies from epipe.

CREATE TABLE epipe_e20_order (
    order_id INT NOT NULL,
    fulfillment_pipeline_id INT NULL,
    item_list_number INT NULL,
    promo_key VARCHAR(50) NULL,
    product_id INT NULL,
    product_title VARCHAR(255) NULL,
    submitted_price FLOAT NULL,
    bill_first_name VARCHAR(50) NULL,
    bill_last_name VARCHAR(50) NULL,
    bill_email VARCHAR(255) NULL,
    extract_date DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL
);

-- Copies the order lines of the pipeline's orders not yet extracted; returns how many.
CREATE ALIAS sp_extract_epipe_e20_orders_pipeline AS $$
int run(java.sql.Connection c, Integer pipelineId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO limpopo.epipe_e20_order (order_id, fulfillment_pipeline_id,"
        + " item_list_number, promo_key, product_id, product_title, submitted_price, bill_first_name, bill_last_name, bill_email)"
        + " SELECT v.order_id, v.fulfillment_pipeline_id, v.item_list_number, v.promo_key, v.product_id, v.product_title,"
        + " v.submitted_price, v.bill_first_name, v.bill_last_name, v.bill_email FROM epipe.vw_order_e20 v"
        + " WHERE v.fulfillment_pipeline_id = ?"
        + " AND NOT EXISTS (SELECT 1 FROM limpopo.epipe_e20_order x WHERE x.order_id = v.order_id)");
    p.setObject(1, pipelineId);
    return p.executeUpdate();
}
$$;
