-- The order status procedures (EpipeOrderStatusTools) and the file extracts (FileExtractBuilder,
-- GenericFileStepProcessor, FTPClientProcessor, ScheduledProcessesMonitor).

-- The layout of a channel's extract file: type 1 fixed width, 2 delimited, 3 multi-line.
CREATE TABLE TDB_ExtractFileFormat (
    extract_file_format_id INT PRIMARY KEY,
    fulfillment_channel_id INT NOT NULL,
    extract_file_type_id INT NOT NULL,
    delimiter VARCHAR(10) NULL,
    description VARCHAR(255) NULL
);

-- One field of a format: type 1 static value, 2 source column, 3 transform, 4 static value when
-- the source column is empty, else the transform.
CREATE TABLE TDB_ExtractPropertyMap (
    extract_map_item_id INT NOT NULL,
    extract_file_format_id INT NOT NULL,
    sequence_no INT NOT NULL,
    source_column VARCHAR(100) NULL,
    display_name VARCHAR(100) NULL,
    start_pos INT NULL,
    end_pos INT NULL,
    format_mask VARCHAR(100) NULL,
    transform VARCHAR(255) NULL,
    static_value VARCHAR(1000) NULL,
    extract_property_map_type_id INT NOT NULL,
    parameter_count INT DEFAULT 0 NOT NULL,
    justify CHAR(1) DEFAULT 'L' NULL,
    fill CHAR(1) DEFAULT ' ' NULL,
    PRIMARY KEY (extract_file_format_id, extract_map_item_id)
);

-- The parameters of a transform: is_static 'y' a static value, 'l' a run counter, else a column.
CREATE TABLE TDB_TransformParameter (
    extract_file_format_id INT NOT NULL,
    extract_map_item_id INT NOT NULL,
    parameter_no INT NOT NULL,
    source_column VARCHAR(100) NULL,
    static_value VARCHAR(1000) NULL,
    datatype VARCHAR(20) NULL,
    is_static CHAR(1) DEFAULT 'n' NULL,
    PRIMARY KEY (extract_file_format_id, extract_map_item_id, parameter_no)
);

-- Header (start_end 'S') and footer ('E') lines of a format.
CREATE TABLE TDB_ExtractFileStaticLines (
    extract_file_format_id INT NOT NULL,
    start_end CHAR(1) NOT NULL,
    sequence_number INT NOT NULL,
    line VARCHAR(2000) NULL,
    data_record_creator VARCHAR(255) NULL
);

CREATE TABLE TDB_ExtractFile (
    file_id INT IDENTITY PRIMARY KEY,
    file_name VARCHAR(255) NOT NULL,
    file_path VARCHAR(255) NULL,
    create_date DATETIME DEFAULT GETDATE()
);

CREATE TABLE TDB_ExtractFileContents (
    file_id INT NOT NULL,
    order_id INT NOT NULL,
    create_date DATETIME DEFAULT GETDATE()
);

-- The folder and name parts of a channel's files; each name takes the next file_no.
CREATE TABLE TDB_FileName (
    fulfillment_channel_id INT PRIMARY KEY,
    file_path VARCHAR(255) NOT NULL,
    file_prefix VARCHAR(100) NULL,
    date_format VARCHAR(50) DEFAULT 'yyyyMMdd' NULL,
    file_extension VARCHAR(20) NULL,
    file_no INT DEFAULT 0 NOT NULL
);

-- The FTP settings of a pipeline.
CREATE TABLE TDB_FTPInfo (
    pipeline_id INT PRIMARY KEY,
    host VARCHAR(255) NULL,
    username VARCHAR(100) NULL,
    password VARCHAR(100) NULL,
    remote_path VARCHAR(255) NULL,
    remote_file_name VARCHAR(255) NULL,
    file_name_generator VARCHAR(255) NULL,
    temp_file_pattern VARCHAR(255) NULL,
    final_file_pattern VARCHAR(255) NULL
);

-- Moves the channel's orders of the start status, without an error, to the processing status.
CREATE ALIAS sp_mark_for_processing AS $$
int run(java.sql.Connection c, int channelId, int stepId, int startStatusId, int processingStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Order SET order_status = ?, pipeline_step_id = ?, modify_date = CURRENT_TIMESTAMP"
        + " WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL");
    p.setInt(1, processingStatusId); p.setInt(2, stepId); p.setInt(3, channelId); p.setInt(4, startStatusId);
    p.executeUpdate();
    return 1;
}
$$;

-- Moves the channel's orders of the processing status to the end status.
CREATE ALIAS sp_complete_processing AS $$
int run(java.sql.Connection c, int channelId, int processingStatusId, int startStatusId, int endStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Order SET order_status = ?, modify_date = CURRENT_TIMESTAMP"
        + " WHERE fulfillment_pipeline_id = ? AND order_status = ? AND last_error_cd IS NULL");
    p.setInt(1, endStatusId); p.setInt(2, channelId); p.setInt(3, processingStatusId);
    p.executeUpdate();
    return 1;
}
$$;

-- The start (1), processing (2) or end (3) status of a pipeline's step.
CREATE ALIAS sp_sequence_status_id AS $$
int run(java.sql.Connection c, int pipelineId, int sequenceNo, int which) throws java.sql.SQLException {
    String column = which == 1 ? "start_status_id" : which == 2 ? "processing_status_id" : "end_status_id";
    java.sql.PreparedStatement p = c.prepareStatement("SELECT " + column + " FROM epipe.TDB_ChannelPipelineStep WHERE pipeline_id = ? AND sequence_no = ?");
    p.setInt(1, pipelineId); p.setInt(2, sequenceNo);
    java.sql.ResultSet rs = p.executeQuery();
    return rs.next() ? rs.getInt(1) : -1;
}
$$;

-- Records an order's error and sets it as the order's last error; returns the error number.
CREATE ALIAS sp_insert_order_error AS $$
int run(java.sql.Connection c, int orderId, String errorCd, String errorDesc, int stepId, String resolved, String resolvedBy,
        java.sql.Timestamp dateResolved, String resolutionDesc) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.TDB_OrderError (order_id, error_cd, error_desc, step_id, resolved,"
        + " resolved_by, date_resolved, resolution_desc) VALUES (?, ?, ?, ?, ?, ?, ?, ?)", java.sql.Statement.RETURN_GENERATED_KEYS);
    p.setInt(1, orderId); p.setString(2, errorCd); p.setString(3, errorDesc); p.setInt(4, stepId); p.setString(5, resolved);
    p.setString(6, resolvedBy); p.setTimestamp(7, dateResolved); p.setString(8, resolutionDesc);
    p.executeUpdate();
    java.sql.ResultSet keys = p.getGeneratedKeys();
    int errorNo = keys.next() ? keys.getInt(1) : 0;
    p = c.prepareStatement("UPDATE epipe.TDB_Order SET last_error_cd = ? WHERE order_id = ?");
    p.setString(1, errorCd); p.setInt(2, orderId);
    p.executeUpdate();
    return errorNo;
}
$$;

-- The extract file format of a channel: OUT format id, type and delimiter; returns 1, or 0 when
-- the channel has none.
CREATE ALIAS sp_get_file_extract_id AS $$
java.sql.ResultSet run(java.sql.Connection c, int channelId, Integer formatId, Integer typeId, String delimiter) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT extract_file_format_id, extract_file_type_id, delimiter, 1 AS RETURN_VALUE"
        + " FROM epipe.TDB_ExtractFileFormat WHERE fulfillment_channel_id = ?");
    p.setInt(1, channelId);
    return p.executeQuery();
}
$$;

-- Records an extract file: OUT its file id.
CREATE ALIAS sp_insert_extract_file AS $$
java.sql.ResultSet run(java.sql.Connection c, String fileName, String filePath, Integer fileId) throws java.sql.SQLException {
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:")) // H2 asks for the columns only
        return c.createStatement().executeQuery("SELECT CAST(NULL AS INT) AS file_id, 0 AS RETURN_VALUE");
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.TDB_ExtractFile (file_name, file_path) VALUES (?, ?)",
        java.sql.Statement.RETURN_GENERATED_KEYS);
    p.setString(1, fileName); p.setString(2, filePath);
    p.executeUpdate();
    java.sql.ResultSet keys = p.getGeneratedKeys();
    keys.next();
    p = c.prepareStatement("SELECT CAST(? AS INT) AS file_id, 0 AS RETURN_VALUE");
    p.setInt(1, keys.getInt(1));
    return p.executeQuery();
}
$$;

-- Records that an order was written to an extract file.
CREATE ALIAS sp_insert_extract_file_contents AS $$
int run(java.sql.Connection c, int orderId, int fileId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.TDB_ExtractFileContents (file_id, order_id) VALUES (?, ?)");
    p.setInt(1, fileId); p.setInt(2, orderId);
    p.executeUpdate();
    return 0;
}
$$;

-- The next file of a channel: OUT its folder and its name (prefix, date, number, extension).
CREATE ALIAS sp_get_file_name AS $$
java.sql.ResultSet run(java.sql.Connection c, int channelId, String filePath, String fileName) throws java.sql.SQLException {
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:")) // H2 asks for the columns only
        return c.createStatement().executeQuery("SELECT CAST(NULL AS VARCHAR) AS file_path, CAST(NULL AS VARCHAR) AS file_name, 0 AS RETURN_VALUE");
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_FileName SET file_no = file_no + 1 WHERE fulfillment_channel_id = ?");
    p.setInt(1, channelId);
    int found = p.executeUpdate();
    p = c.prepareStatement("SELECT file_path, file_prefix, date_format, file_extension, file_no FROM epipe.TDB_FileName WHERE fulfillment_channel_id = ?");
    p.setInt(1, channelId);
    java.sql.ResultSet rs = p.executeQuery();
    String path = null, name = null;
    if (rs.next()) {
        path = rs.getString(1);
        name = (rs.getString(2) == null ? "" : rs.getString(2))
            + (rs.getString(3) == null ? "" : new java.text.SimpleDateFormat(rs.getString(3)).format(new java.util.Date()))
            + "_" + rs.getInt(5) + (rs.getString(4) == null ? "" : rs.getString(4));
    }
    p = c.prepareStatement("SELECT CAST(? AS VARCHAR) AS file_path, CAST(? AS VARCHAR) AS file_name, CAST(? AS INT) AS RETURN_VALUE");
    p.setString(1, path); p.setString(2, name); p.setInt(3, found);
    return p.executeQuery();
}
$$;

-- The FTP settings of a pipeline: OUT host, user, password, remote path, remote file name, file
-- name generator class, temporary and final file name patterns; returns 1, or 0 when it has none.
CREATE ALIAS sp_get_FTP_info AS $$
java.sql.ResultSet run(java.sql.Connection c, int pipelineId, String host, String username, String password, String remotePath,
        String remoteFileName, String generator, String tempPattern, String finalPattern) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT host, username, password, remote_path, remote_file_name, file_name_generator,"
        + " temp_file_pattern, final_file_pattern, 1 AS RETURN_VALUE FROM epipe.TDB_FTPInfo WHERE pipeline_id = ?");
    p.setInt(1, pipelineId);
    return p.executeQuery();
}
$$;

-- Per pipeline logged since yesterday: how often it started, completed and failed, and the
-- processor of its last failure.
CREATE ALIAS sp_scheduler_monitor_report AS $$
java.sql.ResultSet run(java.sql.Connection c) throws java.sql.SQLException {
    return c.createStatement().executeQuery("SELECT l.pipeline_id,"
        + " SUM(CASE WHEN l.status = 'Starting Pipeline' THEN 1 ELSE 0 END) AS started,"
        + " SUM(CASE WHEN l.status = 'Pipeline Complete' THEN 1 ELSE 0 END) AS complete,"
        + " SUM(CASE WHEN LOWER(l.status) LIKE '%fail%' OR LOWER(l.status) LIKE '%error%' OR LOWER(l.status) LIKE '%exception%' THEN 1 ELSE 0 END) AS failed,"
        + " (SELECT MAX(f.processor) FROM epipe.TDB_SchedulerLog f WHERE f.pipeline_id = l.pipeline_id AND f.create_date >= DATEADD(DAY, -1, CURRENT_DATE)"
        + " AND (LOWER(f.status) LIKE '%fail%' OR LOWER(f.status) LIKE '%error%' OR LOWER(f.status) LIKE '%exception%')) AS processor"
        + " FROM epipe.TDB_SchedulerLog l WHERE l.create_date >= DATEADD(DAY, -1, CURRENT_DATE) AND l.pipeline_id IS NOT NULL"
        + " GROUP BY l.pipeline_id ORDER BY l.pipeline_id");
}
$$;

-- The mark procedure of the e-mail bounce pipelines: moves the channel's bounce transactions of
-- the start status to the processing status.
CREATE ALIAS sp_mark_email_bounces_for_processing AS $$
int run(java.sql.Connection c, int channelId, int stepId, int startStatusId, int processingStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_EmailBounceTransaction SET transaction_status = ?"
        + " WHERE fulfillment_channel_id = ? AND transaction_status = ?");
    p.setInt(1, processingStatusId); p.setInt(2, channelId); p.setInt(3, startStatusId);
    p.executeUpdate();
    return 1;
}
$$;

-- Counts the channel's bounce transactions of the processing status against their addresses (a
-- 5xx failure a hard bounce, else a soft one), keeps each new failure URL, and moves the
-- transactions to the end status; returns 0.
CREATE ALIAS update_email_bounces AS $$
int run(java.sql.Connection c, int channelId, int processingStatusId, int endStatusId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO registration.email_bounce_update_history (email_id, email_address,"
        + " email_bounce_id, email_bounce_update_source_id, email_bounce_update_action_id, email_bounce_update_date)"
        + " SELECT (SELECT MIN(e.email_id) FROM registration.email e WHERE e.email_address = t.intended_recipient), t.intended_recipient,"
        + " CASE WHEN t.fail_status >= 500 THEN 2 ELSE 1 END, 1, 1, CURRENT_TIMESTAMP"
        + " FROM epipe.TDB_EmailBounceTransaction t WHERE t.fulfillment_channel_id = ? AND t.transaction_status = ?");
    p.setInt(1, channelId); p.setInt(2, processingStatusId);
    p.executeUpdate();
    p = c.prepareStatement("INSERT INTO registration.email_delivery_failure_url (url, create_date)"
        + " SELECT DISTINCT t.fail_url, CURRENT_TIMESTAMP FROM epipe.TDB_EmailBounceTransaction t"
        + " WHERE t.fulfillment_channel_id = ? AND t.transaction_status = ? AND t.fail_url IS NOT NULL"
        + " AND NOT EXISTS (SELECT 1 FROM registration.email_delivery_failure_url u WHERE u.url = t.fail_url)");
    p.setInt(1, channelId); p.setInt(2, processingStatusId);
    p.executeUpdate();
    p = c.prepareStatement("UPDATE epipe.TDB_EmailBounceTransaction SET transaction_status = ? WHERE fulfillment_channel_id = ? AND transaction_status = ?");
    p.setInt(1, endStatusId); p.setInt(2, channelId); p.setInt(3, processingStatusId);
    p.executeUpdate();
    return 0;
}
$$;

-- The addresses that BHERefundOrdersEmailSender mails (its first argument names the table).
CREATE TABLE bhe_refund_orders (
    email_address VARCHAR(255) NOT NULL
);

-- OptStatusConverter: the opt status an order's opt status transaction gave a user preference
-- (registration.email_address_opt_status); no row when it gave none.
CREATE ALIAS sp_get_opt_status_id AS $$
java.sql.ResultSet run(java.sql.Connection c, int userPreferenceId, int orderId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT s.opt_status_id FROM epipe.TDB_Order o"
        + " JOIN registration.email_address_opt_status s ON s.opt_status_transaction_id = o.opt_status_transaction_id"
        + " WHERE o.order_id = ? AND s.user_preference_id = ?");
    p.setInt(1, orderId);
    p.setInt(2, userPreferenceId);
    return p.executeQuery();
}
$$;
