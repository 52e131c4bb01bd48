-- The NWPC registration tables that the NWPC e-mail steps read: students who will attend, their
-- parents, the school contacts (teachers), their e-mail addresses, and the launch date of each
-- e-mail template.
CREATE TABLE email (
    email_id INT PRIMARY KEY,
    email_address VARCHAR(255) NOT NULL
);

CREATE TABLE email_template (
    email_template_id INT PRIMARY KEY,
    date_to_launch DATETIME NULL
);

CREATE TABLE student (
    student_id INT PRIMARY KEY,
    school_id INT NULL,
    first_name VARCHAR(100) NULL,
    last_name VARCHAR(100) NULL,
    will_attend CHAR(1) DEFAULT 'N' NOT NULL,
    registration_step_id INT NULL
);

CREATE TABLE parent (
    parent_id INT PRIMARY KEY,
    student_id INT NOT NULL,
    email_id INT NULL
);

CREATE TABLE contact (
    contact_id INT PRIMARY KEY,
    school_id INT NULL,
    first_name VARCHAR(100) NULL,
    email_id INT NULL,
    will_attend CHAR(1) DEFAULT 'N' NOT NULL
);
