-- The scheduler's tables and procedures (SchedulerTask, ChannelPipeline, PropertySet, ScheduleLogger).
-- A schedule row shares its id with the pipeline it starts; a NULL run_* column matches any value.
CREATE TABLE TDB_Schedule (
    schedule_id INT PRIMARY KEY,
    schedulestatus_id INT DEFAULT 1 NOT NULL,
    active CHAR(1) DEFAULT 'y' NOT NULL,
    run_hour INT NULL,
    run_minute INT NULL,
    run_day_of_week INT NULL,
    run_day_of_month INT NULL,
    run_year INT NULL,
    run_month INT NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE TDB_FulfillmentChannelPipeline (
    pipeline_id INT PRIMARY KEY,
    fulfillment_channel_id INT NOT NULL,
    pipeline_name VARCHAR(100) NULL,
    base_view_name VARCHAR(100) NULL,
    mark_for_processing_sp VARCHAR(255) NULL,
    mark_completed_sp VARCHAR(255) NULL,
    id_field_name VARCHAR(100) NULL,
    status_field_name VARCHAR(100) NULL
);

CREATE TABLE TDB_PipelineStep (
    step_id INT PRIMARY KEY,
    processor VARCHAR(255) NOT NULL,
    step_name VARCHAR(100) NULL
);

CREATE TABLE TDB_ChannelPipelineStep (
    pipeline_id INT NOT NULL,
    sequence_no INT NOT NULL,
    next_sequence_no INT NULL,
    step_id INT NOT NULL,
    start_status_id INT NULL,
    processing_status_id INT NULL,
    end_status_id INT NULL,
    PRIMARY KEY (pipeline_id, sequence_no)
);

CREATE TABLE TDB_PropertySet (
    propertyset_id INT IDENTITY PRIMARY KEY,
    pipeline_id INT NOT NULL,
    keypair_xmlstream VARCHAR(1000000) NULL,
    active CHAR(1) DEFAULT 'y' NOT NULL,
    create_date DATETIME DEFAULT GETDATE(),
    modify_date DATETIME NULL
);

CREATE TABLE TDB_PipelineDefaultProperty (
    pipeline_id INT NOT NULL,
    property_name VARCHAR(100) NOT NULL,
    value VARCHAR(2000) NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE TDB_SchedulerLog (
    log_id INT IDENTITY PRIMARY KEY,
    create_date DATETIME NOT NULL,
    class_name VARCHAR(300) NULL,
    processor VARCHAR(300) NULL,
    method_name VARCHAR(300) NULL,
    pipeline_id INT NULL,
    sequence_no INT NULL,
    status VARCHAR(2000) NULL
);

-- The pipelines due at this minute.
CREATE ALIAS get_pipelines_to_run AS $$
java.sql.ResultSet run(java.sql.Connection c, int hour, int minute, int dayOfWeek, int dayOfMonth, int year, int month) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT schedule_id AS pipeline_id FROM epipe.TDB_Schedule WHERE active = 'y'"
        + " AND (run_hour IS NULL OR run_hour = ?) AND (run_minute IS NULL OR run_minute = ?)"
        + " AND (run_day_of_week IS NULL OR run_day_of_week = ?) AND (run_day_of_month IS NULL OR run_day_of_month = ?)"
        + " AND (run_year IS NULL OR run_year = ?) AND (run_month IS NULL OR run_month = ?) ORDER BY schedule_id");
    p.setInt(1, hour); p.setInt(2, minute); p.setInt(3, dayOfWeek); p.setInt(4, dayOfMonth); p.setInt(5, year); p.setInt(6, month);
    return p.executeQuery();
}
$$;

-- Marks the schedule running: returns 2 when it already is, else 1.
CREATE ALIAS update_schedulestatus_id AS $$
int run(java.sql.Connection c, int scheduleId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("UPDATE epipe.TDB_Schedule SET schedulestatus_id = 2 WHERE schedule_id = ? AND schedulestatus_id <> 2");
    p.setInt(1, scheduleId);
    if (p.executeUpdate() > 0)
        return 1;
    p = c.prepareStatement("SELECT COUNT(*) FROM epipe.TDB_Schedule WHERE schedule_id = ?");
    p.setInt(1, scheduleId);
    java.sql.ResultSet rs = p.executeQuery();
    rs.next();
    return rs.getInt(1) > 0 ? 2 : 1;
}
$$;
