-- A Ukrainian E20 order (order 211: two items, one of quantity 2) for pipeline/channel/format 211,
-- its file name, extract format (one map item, OrderRecordUKR, 23 parameters) and a footer.
INSERT INTO TDB_Profile (profile_id, first_name, middle_name, last_name, address1, address2, address3, address4, city, province,
    postal_code, phone, email, date_of_birth) VALUES (211, 'Тарас', 'Григорович', 'Шевченко', 'вул. Хрещатик', '12', 'Київський',
    'для Тараса', 'Київ', 'Київська', '012345', '+380 44 1234567', 'taras@example.org', '1970-05-06');
INSERT INTO tdb_profile_addrdetail (profile_id, xref_txt, address_detail) VALUES (211, '3', '45');
INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (211, 211, 19.9);
INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)
    VALUES (211, 211, 211, 700, 'C-211', '2010-11-17 09:08:07');
INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (211, 1, 211);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (211, 1, 1, 2);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (211, 1, 2, 1);
INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id)
    VALUES (211, 1, 1, 'UA10MK0000000000001', 'P100');
INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id)
    VALUES (211, 1, 2, 'UA10MK0000000000001', 'P200');
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, date_format, file_extension)
    VALUES (211, '/extract/ukr/', 'UkraineE20UA.', 'yyyyMMdd', '.txt');
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (211, 211, 3);
INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,
    extract_property_map_type_id, parameter_count) VALUES (1, 211, 1, 'order', 'com.zalvedex.util.english20.ukr.OrderRecordUKR', 3, 23);
INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static) VALUES
    (211, 1, 0, 'productCodeList', NULL, 'String', 'l'),
    (211, 1, 1, 'order_create_date', NULL, 'Date', 'n'),
    (211, 1, 2, 'bill_postal_code', NULL, 'String', 'n'),
    (211, 1, 3, 'bill_province', NULL, 'String', 'n'),
    (211, 1, 4, 'bill_address3', NULL, 'String', 'n'),
    (211, 1, 5, 'bill_city', NULL, 'String', 'n'),
    (211, 1, 6, 'bill_address1', NULL, 'String', 'n'),
    (211, 1, 7, 'bill_first_name', NULL, 'String', 'n'),
    (211, 1, 8, 'bill_last_name', NULL, 'String', 'n'),
    (211, 1, 9, 'bill_middle_name', NULL, 'String', 'n'),
    (211, 1, 10, 'bill_email', NULL, 'String', 'n'),
    (211, 1, 11, 'source_order_id', NULL, 'String', 'n'),
    (211, 1, 12, 'bill_phone', NULL, 'String', 'n'),
    (211, 1, 13, 'bill_date_of_birth', NULL, 'Date', 'n'),
    (211, 1, 14, 'optIn', 'Y', 'String', 'y'),
    (211, 1, 15, 'marketing_key', NULL, 'String', 'n'),
    (211, 1, 16, 'bill_address4', NULL, 'String', 'n'),
    (211, 1, 17, 'order_id', NULL, 'String', 'n'),
    (211, 1, 18, 'bill_address2', NULL, 'String', 'n'),
    (211, 1, 19, 'bill_xref_txt', NULL, 'String', 'n'),
    (211, 1, 20, 'bill_address_detail', NULL, 'String', 'n'),
    (211, 1, 21, 'unused21', NULL, 'String', 'y'),
    (211, 1, 22, 'unused22', NULL, 'String', 'y');
INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, line)
    VALUES (211, 'E', 1, 'TRAILER {$RECORD_COUNT}');
