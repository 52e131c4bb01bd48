-- Contest submissions that the contest exports read (sweeps.dataexport.fordcontest.CreateFFSFile).
CREATE TABLE content_submission (
    submission_id INT IDENTITY PRIMARY KEY,
    submission_type_id INT NOT NULL,
    first_name VARCHAR(100) NULL,
    last_name VARCHAR(100) NULL,
    address1 VARCHAR(255) NULL,
    address2 VARCHAR(255) NULL,
    city VARCHAR(100) NULL,
    subdivision_code VARCHAR(10) NULL,
    postal_code VARCHAR(20) NULL,
    email VARCHAR(255) NULL,
    opt_status_transaction_id INT NULL
);
