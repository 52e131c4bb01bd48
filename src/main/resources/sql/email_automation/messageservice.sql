-- The message service's tables (bundles resources.com.zalvedex.messageservice.*): templates with
-- their bodies (Velocity templates named by class-path URI), tags, headers and transports, the
-- send history with its statuses, the client-to-server message ids and the test pages' schedules.
CREATE TABLE email_template (
    email_template_id INT PRIMARY KEY,
    email_template_type_id INT DEFAULT 1 NOT NULL,
    subject VARCHAR(255) NULL,
    encoding VARCHAR(50) NULL,
    from_address VARCHAR(255) NULL,
    reply_to_address VARCHAR(255) NULL,
    description VARCHAR(255) NULL,
    language_code VARCHAR(10) NULL,
    country_code VARCHAR(10) NULL
);

CREATE TABLE body_type (
    body_type_id INT PRIMARY KEY,
    name VARCHAR(50) NOT NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE encoding (
    encoding_id INT PRIMARY KEY,
    name VARCHAR(50) NOT NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE email_template_body (
    email_template_body_id INT IDENTITY PRIMARY KEY,
    email_template_id INT NOT NULL,
    body_type_id INT NOT NULL,
    encoding_id INT NOT NULL,
    uri VARCHAR(255) NOT NULL
);

CREATE TABLE header (
    header_id INT PRIMARY KEY,
    body_type_id INT NOT NULL,
    name VARCHAR(100) NOT NULL,
    value VARCHAR(255) NULL
);

-- A tag of template 0 belongs to every template. value is the tag's default.
CREATE TABLE tag (
    tag_id INT IDENTITY PRIMARY KEY,
    email_template_id INT NOT NULL,
    tag_name VARCHAR(100) NOT NULL,
    description VARCHAR(255) NULL,
    value VARCHAR(1000) NULL
);

CREATE TABLE transport (
    transport_id INT PRIMARY KEY,
    name VARCHAR(255) NOT NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE email_template_transport (
    email_template_id INT NOT NULL,
    transport_id INT NOT NULL,
    sequence_no INT DEFAULT 1 NOT NULL
);

-- HistoryManager.getStatuses takes the rows in id order: the 1st is awaiting, the 2nd in
-- progress, the 7th complete, the 8th failed.
CREATE TABLE status (
    status_id INT PRIMARY KEY,
    name VARCHAR(50) NOT NULL,
    description VARCHAR(255) NULL
);

CREATE TABLE message_history (
    message_history_id INT IDENTITY PRIMARY KEY,
    email_template_id INT NOT NULL,
    message_id VARCHAR(100) NOT NULL,
    status_id INT DEFAULT 1 NOT NULL,
    create_date DATETIME DEFAULT CURRENT_TIMESTAMP NOT NULL
);

CREATE TABLE client_message (
    client_message_id VARCHAR(100) NOT NULL,
    server_message_id VARCHAR(100) NULL
);

CREATE TABLE template_schedule (
    template_schedule_id INT IDENTITY PRIMARY KEY,
    email_template_id INT NOT NULL,
    template_schedule_name VARCHAR(100) NULL,
    description VARCHAR(255) NULL,
    panel_definition_id INT NOT NULL,
    sending_start_date DATETIME NULL,
    sending_end_date DATETIME NULL,
    active CHAR(1) DEFAULT 'Y' NOT NULL
);

INSERT INTO status (status_id, name, description) VALUES (1, 'awaiting', 'waiting to be sent');
INSERT INTO status (status_id, name, description) VALUES (2, 'inProgress', 'being sent');
INSERT INTO status (status_id, name, description) VALUES (3, 'queued', 'on the topic');
INSERT INTO status (status_id, name, description) VALUES (4, 'retrying', 'sent again');
INSERT INTO status (status_id, name, description) VALUES (5, 'bounced', 'returned by the mail server');
INSERT INTO status (status_id, name, description) VALUES (6, 'cancelled', 'not to be sent');
INSERT INTO status (status_id, name, description) VALUES (7, 'complete', 'sent');
INSERT INTO status (status_id, name, description) VALUES (8, 'failed', 'could not be sent');

INSERT INTO body_type (body_type_id, name, description) VALUES (1, 'text/html', 'HTML body');
INSERT INTO body_type (body_type_id, name, description) VALUES (2, 'text/plain', 'text body');

INSERT INTO encoding (encoding_id, name, description) VALUES (1, 'UTF-8', 'Unicode');
INSERT INTO encoding (encoding_id, name, description) VALUES (2, 'ISO-8859-1', 'Latin 1');

-- The template that ClientTestAction sends (1012), with its tags.
INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)
    VALUES (1012, 'Test message', 'UTF-8', 'tester@mail.example', 'tester@mail.example', 'test template', 'en', 'US');
INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (1012, 1, 1, 'velocity/1012.vm');
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1012, 'salutation', 'greeting', 'Dear reader');
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1012, 'url1', 'first link', NULL);
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1012, 'url2', 'second link', NULL);
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1012, 'url3', 'third link', NULL);

-- Borrowed from the panel e-mail steps (commerce.order.processor.email): the panel definitions that
-- the test pages' schedules point at; query names the procedure that fills a panel.
CREATE TABLE panel_definition (
    panel_definition_id INT PRIMARY KEY,
    email_template_id INT NOT NULL,
    tracking_id_prefix VARCHAR(50) NULL,
    panel_definition_name VARCHAR(100) NULL,
    query VARCHAR(255) NULL
);
