-- A Polish E20 customer (order 225, two items) for pipeline/channel/format 225, its file name and
-- extract format: CustomerRecordPOL (17 parameters) and the format's second map item.
INSERT INTO TDB_Profile (profile_id, first_name, last_name, address1, address2, address3, city, province, postal_code, email,
    phone, mobile_phone, date_of_birth) VALUES (225, 'Józef', 'Wiśniewski', 'ul. Długa', '7', '3', 'Kraków', 'małopolskie',
    '31-147', 'jw@example.org', '124445566', '601222333', '1975-04-03');
INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (225, 225, 49);
INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id) VALUES (225, 225, 225, 700, 'PL225');
INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (225, 1);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (225, 1, 1, 1), (225, 1, 2, 1);
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (225, '/extract/pol/', 'pl', '.txt');
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (225, 225, 3);
INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,
    extract_property_map_type_id, parameter_count) VALUES
    (1, 225, 1, 'customer', 'com.zalvedex.util.english20.pol.CustomerRecordPOL', 3, 17),
    (2, 225, 2, 'order', 'com.zalvedex.util.PassThrough', 3, 1);
INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static) VALUES
    (225, 1, 0, 'source_order_id', NULL, 'String', 'n'),
    (225, 1, 1, 'bill_first_name', NULL, 'String', 'n'),
    (225, 1, 2, 'bill_last_name', NULL, 'String', 'n'),
    (225, 1, 3, 'bill_address1', NULL, 'String', 'n'),
    (225, 1, 4, 'bill_address2', NULL, 'String', 'n'),
    (225, 1, 5, 'bill_address3', NULL, 'String', 'n'),
    (225, 1, 6, 'bill_city', NULL, 'String', 'n'),
    (225, 1, 7, 'bill_province', NULL, 'String', 'n'),
    (225, 1, 8, 'bill_postal_code', NULL, 'String', 'n'),
    (225, 1, 9, 'bill_email', NULL, 'String', 'n'),
    (225, 1, 10, 'bill_phone', NULL, 'String', 'n'),
    (225, 1, 11, 'unused', NULL, 'String', 'y'),
    (225, 1, 12, 'bill_mobile_phone', NULL, 'String', 'n'),
    (225, 1, 13, 'fulfillment_pipeline_id', NULL, 'Integer', 'n'),
    (225, 1, 14, 'bill_date_of_birth', NULL, 'Date', 'n'),
    (225, 1, 15, 'campaign', 'KAMP01', 'String', 'y'),
    (225, 1, 16, 'vendor', 'EM', 'String', 'y'),
    (225, 2, 0, 'order_id', NULL, 'String', 'n');
