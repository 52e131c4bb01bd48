-- The acknowledgment's targeter 2 (EmailAcknowledgmentSender names it) has no rules: its default
-- outcome 764 sends template 704. Product type 701 is the ordered product.
INSERT INTO rda_content.value_type VALUES (760, 'Integer', 'java.lang.Integer');
INSERT INTO rda_content.marketing_attribute VALUES (761, 'productNumber', 760);
INSERT INTO rda_content.targeter_type VALUES (762, 'First in sequence', NULL, 'com.zalvedex.personalization.FirstInSequenceOfferTargeter');
INSERT INTO rda_content.outcome VALUES (764, 704, NULL, NULL);
INSERT INTO rda_content.targeter VALUES (2, 762, 764);
INSERT INTO atg.RDM_ProductType (product_type_id, description) VALUES (701, 'Garden Monthly');
INSERT INTO email_automation.email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)
    VALUES (704, 'Your order', 'UTF-8', 'orders@example.com', 'help@example.com', 'order acknowledgment', 'en', 'US');
INSERT INTO email_automation.email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (704, 2, 1, 'com/zalvedex/emailacknowledgment/704.vm');
