-- A German E20 order (290) of one item for pipeline/channel/format 290, its file name and extract
-- format: OrderRecordGE, 25 parameters, written into the XML document of the file.
INSERT INTO TDB_Profile (profile_id, prefix, first_name, last_name, address1, address2, postal_code, city, email, phone, date_of_birth)
    VALUES (290, 'Herr', 'Jürgen', 'Müller', 'Hauptstraße 1', 'Hinterhaus', '10115', 'Berlin', 'jm@example.org', '030123456', '1960-02-03');
INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, payment_type_id, authorization_code, amount) VALUES (290, 290, 2, 'T290', 24.9);
INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, order_amount, create_date)
    VALUES (290, 290, 290, 700, 'DE290', 24.9, '2010-11-17 09:08:07');
INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (290, 1);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity, submitted_price, submitted_shipping_price)
    VALUES (290, 1, 1, 1, 19.9, 5);
INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id, product_title, shop_tax)
    VALUES (290, 1, 1, 'GEPROMO1', 'ART290', 'Kochbuch', 7);
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (290, '/extract/ge/', 'ge', '.txt');
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (290, 290, 3);
INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,
    extract_property_map_type_id, parameter_count) VALUES (1, 290, 1, 'order', 'com.zalvedex.util.english20.ge.OrderRecordGE', 3, 25);
INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static) VALUES
    (290, 1, 0, 'source_order_id', NULL, 'String', 'n'),
    (290, 1, 1, 'order_create_date', NULL, 'Date', 'n'),
    (290, 1, 2, 'bill_prefix', NULL, 'String', 'n'),
    (290, 1, 3, 'title', NULL, 'String', 'y'),
    (290, 1, 4, 'bill_first_name', NULL, 'String', 'n'),
    (290, 1, 5, 'bill_last_name', NULL, 'String', 'n'),
    (290, 1, 6, 'bill_address1', NULL, 'String', 'n'),
    (290, 1, 7, 'bill_address2', NULL, 'String', 'n'),
    (290, 1, 8, 'bill_postal_code', NULL, 'String', 'n'),
    (290, 1, 9, 'bill_city', NULL, 'String', 'n'),
    (290, 1, 10, 'bill_email', NULL, 'String', 'n'),
    (290, 1, 11, 'bill_phone', NULL, 'String', 'n'),
    (290, 1, 12, 'bill_date_of_birth', NULL, 'Date', 'n'),
    (290, 1, 13, 'payment_type_id', NULL, 'Integer', 'n'),
    (290, 1, 14, 'authorization_code', NULL, 'String', 'n'),
    (290, 1, 15, 'payId', NULL, 'String', 'y'),
    (290, 1, 16, 'marketing_key', NULL, 'String', 'n'),
    (290, 1, 17, 'product_code', NULL, 'String', 'n'),
    (290, 1, 18, 'product_title', NULL, 'String', 'n'),
    (290, 1, 19, 'currency', 'EUR', 'String', 'y'),
    (290, 1, 20, 'submitted_price', NULL, 'Double', 'n'),
    (290, 1, 21, 'shop_tax', NULL, 'Integer', 'n'),
    (290, 1, 22, 'quantity', NULL, 'Integer', 'n'),
    (290, 1, 23, 'submitted_shipping_price', NULL, 'Double', 'n'),
    (290, 1, 24, 'order_amount', NULL, 'Double', 'n');
