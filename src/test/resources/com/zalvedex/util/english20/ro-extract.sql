-- A Romanian E20 order (260) of two items for pipeline/channel/format 260, its file name and
-- extract format (OrderRecordRO, 28 parameters; parameter 15 takes the opt status that the
-- builder looks up), and the buyer's opt-in to the E20 preference (10043) in registration.
INSERT INTO TDB_Profile (profile_id, first_name, middle_name, last_name, address1, city, state_cd, postal_code, email)
    VALUES (260, 'Ştefan', 'Ion', 'Popescu', 'Str. Lungă 5', 'Braşov', 'BV', '500001', 'stefan@example.org');
INSERT INTO TDB_PaymentInfo (payment_id, bill_profile_id, amount) VALUES (260, 260, 25);
INSERT INTO TDB_Order (order_id, payment_id, fulfillment_pipeline_id, order_status, source_order_id, create_date)
    VALUES (260, 260, 260, 700, 'SC260', '2010-11-17 09:08:07');
INSERT INTO TDB_OrderItemGroup (order_id, group_id, ship_profile_id) VALUES (260, 1, 260);
INSERT INTO TDB_OrderItems (order_id, group_id, item_list_number, quantity, submitted_price, submitted_shipping_price)
    VALUES (260, 1, 1, 1, 12.5, 3), (260, 1, 2, 1, 7, 0);
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (260, '/extract/ro/', 'ro', '.txt');
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id) VALUES (260, 260, 3);
INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, display_name, transform,
    extract_property_map_type_id, parameter_count) VALUES (1, 260, 1, 'order', 'com.zalvedex.util.english20.ro.OrderRecordRO', 3, 28);
INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static) VALUES
    (260, 1, 0, 'source_order_id', NULL, 'String', 'n'),
    (260, 1, 1, 'bill_first_name', NULL, 'String', 'n'),
    (260, 1, 2, 'bill_last_name', NULL, 'String', 'n'),
    (260, 1, 3, 'bill_middle_name', NULL, 'String', 'n'),
    (260, 1, 4, 'bill_address1', NULL, 'String', 'n'),
    (260, 1, 5, 'bill_city', NULL, 'String', 'n'),
    (260, 1, 6, 'bill_state_cd', NULL, 'String', 'n'),
    (260, 1, 7, 'bill_postal_code', NULL, 'String', 'n'),
    (260, 1, 8, 'bill_phone', NULL, 'String', 'n'),
    (260, 1, 9, 'bill_mobile_phone', NULL, 'String', 'n'),
    (260, 1, 10, 'bill_email', NULL, 'String', 'n'),
    (260, 1, 11, 'bill_address4', NULL, 'String', 'n'),
    (260, 1, 12, 'bill_address2', NULL, 'String', 'n'),
    (260, 1, 13, 'bill_address3', NULL, 'String', 'n'),
    (260, 1, 14, 'ship_address1', NULL, 'String', 'n'),
    (260, 1, 15, 'optStatus', NULL, 'Integer', 'l'),
    (260, 1, 16, 'order_create_date', NULL, 'Date', 'n'),
    (260, 1, 17, 'submitted_price', NULL, 'Double', 'n'),
    (260, 1, 18, 'submitted_shipping_price', NULL, 'Double', 'n'),
    (260, 1, 19, 'invoice', NULL, 'String', 'y'),
    (260, 1, 20, 'contractDate', '2010.11.17', 'String', 'y'),
    (260, 1, 21, 'installment', NULL, 'Double', 'y'),
    (260, 1, 22, 'unused', NULL, 'String', 'y'),
    (260, 1, 23, 'contractList', 'E20', 'String', 'y'),
    (260, 1, 24, 'cc_type_id', NULL, 'Integer', 'n'),
    (260, 1, 25, 'contactId', '0', 'Integer', 'y'),
    (260, 1, 26, 'ifs', NULL, 'String', 'y'),
    (260, 1, 27, 'bill_match_type', NULL, 'Integer', 'n');
INSERT INTO registration.email (email_id, email_address) VALUES (260, 'stefan@example.org');
INSERT INTO registration.opt_status_transaction (opt_status_transaction_id, email_id) VALUES (260, 260);
INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (260, 10043, 2);
