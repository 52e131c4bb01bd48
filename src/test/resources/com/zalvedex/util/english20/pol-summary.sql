-- Two Polish E20 orders (220, 221) of one day, marketing key, product and source, and one (222)
-- of another product, for pipeline/channel/format 220 and its file folder.
INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status) VALUES (220, 220, 700), (221, 220, 700), (222, 220, 700);
INSERT INTO TDB_OrderItemGroup (order_id, group_id) VALUES (220, 1), (221, 1), (222, 1);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity) VALUES (220, 1, 1, 1), (221, 1, 1, 1), (222, 1, 1, 1);
INSERT INTO TDB_OrderItems_E20 (order_id, group_id, item_list_number, promo_key, product_id) VALUES
    (220, 1, 1, 'MKT001CAMP01', '1234567'), (221, 1, 1, 'MKT001CAMP01', '1234567'), (222, 1, 1, 'MKT001CAMP01', '7654321');
INSERT INTO tdb_order_marketing_data (order_id, order_date, source) VALUES
    (220, '2010-11-17', 'WWW'), (221, '2010-11-17', 'WWW'), (222, '2010-11-17', 'WWW');
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (220, '/extract/pol/', 'pol', '.dbf');
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (220, 220, 3);
