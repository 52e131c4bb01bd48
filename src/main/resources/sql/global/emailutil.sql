-- The e-mail templates of emailutil.EmailSender: a template's sender (reply_to), subject, type
-- (email_type > 0 is HTML) and encoding, its location's language and country, and its body in
-- pieces joined in sequence_no order; ##name## marks a token filled from the caller's values.
CREATE TABLE gbl_location_tbl (
    location_id INT PRIMARY KEY,
    language_code VARCHAR(10) NULL,
    country_code VARCHAR(10) NULL
);

CREATE TABLE gbl_EmailTemplate_tbl (
    template_id INT PRIMARY KEY,
    location_id INT NOT NULL,
    reply_to VARCHAR(255) NULL,
    subject VARCHAR(255) NULL,
    email_type INT DEFAULT 0 NOT NULL,
    encoding VARCHAR(50) NULL
);

CREATE TABLE gbl_EmailTemplateBody_tbl (
    template_id INT NOT NULL,
    sequence_no INT NOT NULL,
    body VARCHAR(4000) NULL
);

INSERT INTO gbl_location_tbl (location_id, language_code, country_code) VALUES (1, 'en', 'US');

-- The templates that the e-mail steps name: 128 the third-day newsletter (token: first name),
-- 138 the NWPC teacher notification (tokens: teacher, student's full name, student's first name),
-- 139 the NWPC reminder.
INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (128, 1, 'newsletter@example.com', 'Your first newsletter', 0, 'UTF-8');
INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (128, 1, 'Hello ##first_name##, welcome to the newsletter.');
INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (138, 1, 'nwpc@example.com', 'A student of your school registered', 0, 'UTF-8');
INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (138, 1, 'Dear ##teacher##, ##student## has registered; please confirm ##first##''s attendance.');
INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (139, 1, 'nwpc@example.com', 'Reminder: the event is coming', 0, 'UTF-8');
INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (139, 1, 'We look forward to seeing you at the event.');
