-- Settings of the cstrans applications, by application and parameter name
-- (InternetPartnerSummarySender reads the IPHarvest summary's addresses).
CREATE TABLE tdb_application_settings_tbl (
    application_name VARCHAR(100) NOT NULL,
    parameter_name VARCHAR(100) NOT NULL,
    parameter_value VARCHAR(1000) NULL,
    PRIMARY KEY (application_name, parameter_name)
);

INSERT INTO tdb_application_settings_tbl (application_name, parameter_name, parameter_value) VALUES
    ('IPHarvest', 'summary_email_to_address', 'ipharvest@corp.example'),
    ('IPHarvest', 'summary_email_from_address', 'epipe@corp.example');
