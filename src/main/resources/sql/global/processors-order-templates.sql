-- The e-mail templates that the order steps of commerce.order.processor name: 37 the
-- un-verified order (token: name), 143 the order confirmation request (tokens: reply date, name,
-- link, product, ship name, ship address, bill name, bill address, price).
INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (37, 1, 'orders@example.com', 'Please verify your order', 0, 'UTF-8');
INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (37, 1, 'Dear ##name##, please verify your order.');
INSERT INTO gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (143, 1, 'orders@example.com', 'Please confirm your order', 0, 'UTF-8');
INSERT INTO gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (143, 1, 'By ##reply_date##, ##name##, please confirm at ##link## your order of ##product##.
Ship to: ##ship_name##
##ship_address##
Bill to: ##bill_name##
##bill_address##
Price: ##price##');
