-- A French E20 order (270) of two items for pipeline/channel/format 270, its file name and
-- extract format: the order header (SCSOrderRecord, 16 parameters) and the item
-- (SCSOrderItemRecord, 6 parameters), both numbered by the builder's orderItemNumber.
INSERT INTO TDB_Profile (profile_id, prefix, first_name, last_name, address1, postal_code, city, email, phone)
    VALUES (270, 'M.', 'Luc', 'Martin', '3 rue des Lilas', '75011', 'Paris', 'luc@example.org', '0102030405');
INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (270, 270, 31.5);
INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id) VALUES (270, 270, 270, 700, 'F270');
INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (270, 1, 270);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, oracle_id, special_instruct_cd, quantity, submitted_price, submitted_shipping_price)
    VALUES (270, 1, 1, 'LIV0001', '12', 1, 19.9, 2.5), (270, 1, 2, 'LIV0002', '34', 2, 4.55, 0);
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (270, '/extract/scs/', 'scs', '.txt');
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (270, 270, 3);
INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,
    extract_property_map_type_id, parameter_count) VALUES
    (1, 270, 1, 'header', 'com.zalvedex.util.english20.fr.SCSOrderRecord', 3, 16),
    (2, 270, 2, 'item', 'com.zalvedex.util.english20.fr.SCSOrderItemRecord', 3, 6);
INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static) VALUES
    (270, 1, 0, 'source_order_id', NULL, 'String', 'n'),
    (270, 1, 1, 'amount', NULL, 'Double', 'n'),
    (270, 1, 2, 'submitted_shipping_price', NULL, 'Double', 'n'),
    (270, 1, 3, 'ship_prefix', NULL, 'String', 'n'),
    (270, 1, 4, 'ship_first_name', NULL, 'String', 'n'),
    (270, 1, 5, 'ship_last_name', NULL, 'String', 'n'),
    (270, 1, 6, 'ship_address1', NULL, 'String', 'n'),
    (270, 1, 7, 'ship_address2', NULL, 'String', 'n'),
    (270, 1, 8, 'ship_postal_code', NULL, 'String', 'n'),
    (270, 1, 9, 'ship_city', NULL, 'String', 'n'),
    (270, 1, 10, 'bill_email', NULL, 'String', 'n'),
    (270, 1, 11, 'bill_phone', NULL, 'String', 'n'),
    (270, 1, 12, 'orderItemNumber', NULL, 'Integer', 'l'),
    (270, 1, 13, 'card', NULL, 'String', 'y'),
    (270, 1, 14, 'expiry', NULL, 'String', 'y'),
    (270, 1, 15, 'account', NULL, 'String', 'y'),
    (270, 2, 0, 'source_order_id', NULL, 'String', 'n'),
    (270, 2, 1, 'oracle_id', NULL, 'String', 'n'),
    (270, 2, 2, 'special_instruct_cd', NULL, 'String', 'n'),
    (270, 2, 3, 'quantity', NULL, 'Integer', 'n'),
    (270, 2, 4, 'submitted_price', NULL, 'Double', 'n'),
    (270, 2, 5, 'orderItemNumber', NULL, 'Integer', 'l');
