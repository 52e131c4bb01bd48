-- The e-mail templates that ChangeOneDeclinedVerificationSender names: 38 the declined
-- card of a ChangeOne order, 145 the same when the card's response reason is 522 (token: name).
INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (38, 1, 'orders@example.com', 'Your card was declined', 0, 'UTF-8');
INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (38, 1, 'Dear ##name##, your card was declined. Please check your order.');
INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (145, 1, 'orders@example.com', 'Your card has expired', 0, 'UTF-8');
INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (145, 1, 'Dear ##name##, your card has expired. Please send us a new one.');
