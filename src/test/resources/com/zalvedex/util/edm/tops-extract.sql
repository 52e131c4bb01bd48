-- A TOPS order (240) of two items for pipeline/channel/format 240, its file name and extract
-- format: one map item joining, with "|", the order id and the product, quantity, price and
-- shipping lists that the builder fills in.
INSERT INTO TDB_PaymentInfo (payment_id, amount) VALUES (240, 22);
INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status) VALUES (240, 240, 240, 700);
INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (240, 1);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, oracle_id, quantity, submitted_price, submitted_shipping_price)
    VALUES (240, 1, 1, 'A1', 2, 9.5, 1), (240, 1, 2, 'B2', 1, 3, 0);
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (240, '/extract/tops/', 'tops', '.txt');
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (240, 240, 3);
INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,
    extract_property_map_type_id, parameter_count) VALUES (1, 240, 1, 'order', 'com.zalvedex.util.StringConcatenator', 3, 6);
INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static) VALUES
    (240, 1, 0, 'separator', '|', 'String', 'y'),
    (240, 1, 1, 'order_id', NULL, 'String', 'n'),
    (240, 1, 2, 'productCodeList', NULL, 'String', 'l'),
    (240, 1, 3, 'quantityList', NULL, 'String', 'l'),
    (240, 1, 4, 'submittedPriceList', NULL, 'String', 'l'),
    (240, 1, 5, 'submittedShippingList', NULL, 'String', 'l');
