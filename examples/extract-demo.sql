-- Example data for the extract jobs (README): pipeline 110 writes the due orders of channel 110
-- (vw_order, order_status 1) into a fixed-width file d:/extract/demo/orders<date>_<n>.txt in the
-- working folder (FileExtractBuilder), then puts it on the FTP server of TDB_FTPInfo
-- (FTPClientProcessor: the README's vsftpd on localhost, user ftpdemo) under a temporary name that
-- FTPClientProcessorRenamer turns into its final one. The row of TDB_FTPInfo is the setting that
-- takes the place of the FTP host fixed in FileExtractBuilder.
DELETE FROM TDB_Schedule WHERE schedule_id = 110;
DELETE FROM TDB_FulfillmentChannelPipeline WHERE pipeline_id = 110;
DELETE FROM TDB_ChannelPipelineStep WHERE pipeline_id = 110;
DELETE FROM TDB_PipelineDefaultProperty WHERE pipeline_id = 110;
DELETE FROM TDB_PipelineStep WHERE step_id IN (110, 111, 112);
DELETE FROM TDB_FileName WHERE fulfillment_channel_id = 110;
DELETE FROM TDB_FTPInfo WHERE pipeline_id = 110;
DELETE FROM TDB_ExtractFileFormat WHERE extract_file_format_id = 110;
DELETE FROM TDB_ExtractPropertyMap WHERE extract_file_format_id = 110;
DELETE FROM TDB_TransformParameter WHERE extract_file_format_id = 110;
DELETE FROM TDB_ExtractFileStaticLines WHERE extract_file_format_id = 110;
DELETE FROM TDB_Order WHERE order_id BETWEEN 100110 AND 100119;
INSERT INTO TDB_PipelineStep (step_id, processor, step_name) VALUES (110, 'com.zalvedex.util.FileExtractBuilder', 'extract');
INSERT INTO TDB_PipelineStep (step_id, processor, step_name) VALUES (111, 'com.zalvedex.util.FTPClientProcessor', 'ftp put');
INSERT INTO TDB_PipelineStep (step_id, processor, step_name) VALUES (112, 'com.zalvedex.util.FTPClientProcessorRenamer', 'ftp rename');
INSERT INTO TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name, base_view_name, mark_for_processing_sp,
    mark_completed_sp, id_field_name, status_field_name) VALUES (110, 110, 'order extract', 'vw_order',
    '{? = call sp_mark_for_processing (?, ?, ?, ?)}', '{? = call sp_complete_processing (?, ?, ?, ?)}', 'order_id', 'order_status');
INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id)
    VALUES (110, 1, 2, 110, 1, 2, 3);
INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id)
    VALUES (110, 2, 3, 111, 0, 0, 0);
INSERT INTO TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id, start_status_id, processing_status_id, end_status_id)
    VALUES (110, 3, NULL, 112, 0, 0, 0);
INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (110, 'transfermethod', 'put');
INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (110, 'ftp_retry', '1');
INSERT INTO TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (110, 'ftp_wait', '0');
INSERT INTO TDB_FileName (fulfillment_channel_id, file_path, file_prefix, file_extension) VALUES (110, '/extract/demo/', 'orders', '.txt');
INSERT INTO TDB_FTPInfo (pipeline_id, host, username, password, remote_path, temp_file_pattern, final_file_pattern)
    VALUES (110, 'localhost', 'ftpdemo', 'ftpdemo', '.', 'orders{yyyyMMddHHmm}.tmp', 'orders{yyyyMMddHHmm}.txt');
-- fixed width: record type (1), order id (2-11, right, zeros), tracking id (12-21), the first ten
-- characters of the comments or NONE (22-31)
INSERT INTO TDB_ExtractFileFormat (extract_file_format_id, fulfillment_channel_id, extract_file_type_id, delimiter, description)
    VALUES (110, 110, 1, NULL, 'demo orders');
INSERT INTO TDB_ExtractPropertyMap (extract_map_item_id, extract_file_format_id, sequence_no, source_column, display_name, start_pos, end_pos,
    transform, static_value, extract_property_map_type_id, parameter_count, justify, fill) VALUES
    (1, 110, 1, NULL, 'record type', 1, 1, NULL, 'D', 1, 0, 'L', ' '),
    (2, 110, 2, 'order_id', 'order id', 2, 11, NULL, NULL, 2, 0, 'R', '0'),
    (3, 110, 3, 'tracking_id', 'tracking id', 12, 21, NULL, NULL, 2, 0, 'L', ' '),
    (4, 110, 4, 'comments', 'comments', 22, 31, 'com.zalvedex.util.StringCutter', 'NONE', 4, 3, 'L', ' ');
INSERT INTO TDB_TransformParameter (extract_file_format_id, extract_map_item_id, parameter_no, source_column, static_value, datatype, is_static) VALUES
    (110, 4, 1, 'comments', NULL, 'String', 'n'), (110, 4, 2, NULL, '0', 'Integer', 'y'), (110, 4, 3, NULL, '10', 'Integer', 'y');
INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, line) VALUES (110, 'S', 1, 'H{$DATEyyyyMMdd}DEMO');
INSERT INTO TDB_ExtractFileStaticLines (extract_file_format_id, start_end, sequence_number, line) VALUES (110, 'E', 1, 'T{$RECORD_COUNT000000}');
INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, tracking_id, comments) VALUES (100110, 110, 1, 'TRK110', 'leave at the door');
INSERT INTO TDB_Order (order_id, fulfillment_pipeline_id, order_status, tracking_id, comments) VALUES (100111, 110, 1, 'TRK111', NULL);
INSERT INTO TDB_Schedule (schedule_id, schedulestatus_id, active, description) VALUES (110, 1, 'y', 'order extract and FTP, every minute');
-- BHERefundOrdersEmailSender bhe_refund_orders TEMPLATE_ID mails these addresses.
DELETE FROM bhe_refund_orders WHERE email_address LIKE '%@refund.example';
INSERT INTO bhe_refund_orders (email_address) VALUES ('ann@refund.example');
INSERT INTO bhe_refund_orders (email_address) VALUES ('bob@refund.example');
