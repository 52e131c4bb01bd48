-- The daily mail of PaymentTransacationNotifier (template 1953): its body is the table of the
-- month's unauthorised orders, handed in as the parameter bodyPart.
INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)
    VALUES (1953, 'Payment transactions without authorization', 'UTF-8', 'epipe@corp.example', 'epipe@corp.example', 'daily payment transactions', 'en', 'US');
INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (1953, 1, 1, 'velocity/1953.vm');
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1953, 'bodyPart', 'the orders table', NULL);
