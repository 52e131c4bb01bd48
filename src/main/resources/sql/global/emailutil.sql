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
