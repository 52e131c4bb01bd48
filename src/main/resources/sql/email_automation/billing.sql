-- The notices of partner billing (com.torteza.commerce.billing): 1053 (PfizerBillingConverter) and
-- 1092 (EfundraisingCorporateBillingConverter) tell a member that the partner now pays the
-- membership, 1093 (EfundraisingPersonalBillingConverter) that the member's own billing resumes;
-- their tag is the member's firstname. 1207 (ReferralFulfillmentProcessor) tells a referrer of the
-- free month earned; its tag is fullName, the referred member's name.
INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)
    VALUES (1053, 'Your membership is now paid by your company', 'UTF-8', 'billing@corp.example', 'billing@corp.example', 'corporate billing notice (Pfizer)', 'en', 'US');
INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (1053, 1, 1, 'velocity/1053.vm');
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1053, 'firstname', 'the member''s first name', NULL);
INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)
    VALUES (1092, 'Your membership is now paid by your organization', 'UTF-8', 'billing@corp.example', 'billing@corp.example', 'corporate billing notice (eFundraising)', 'en', 'US');
INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (1092, 1, 1, 'velocity/1092.vm');
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1092, 'firstname', 'the member''s first name', NULL);
INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)
    VALUES (1093, 'Your sponsored membership has ended', 'UTF-8', 'billing@corp.example', 'billing@corp.example', 'regular billing notice (eFundraising)', 'en', 'US');
INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (1093, 1, 1, 'velocity/1093.vm');
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1093, 'firstname', 'the member''s first name', NULL);
INSERT INTO email_template (email_template_id, subject, encoding, from_address, reply_to_address, description, language_code, country_code)
    VALUES (1207, 'You earned a free month', 'UTF-8', 'members@corp.example', 'members@corp.example', 'referral fulfilled', 'en', 'US');
INSERT INTO email_template_body (email_template_id, body_type_id, encoding_id, uri) VALUES (1207, 1, 1, 'velocity/1207.vm');
INSERT INTO tag (email_template_id, tag_name, description, value) VALUES (1207, 'fullName', 'the referred member''s name', NULL);
