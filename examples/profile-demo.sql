-- Example data for the profile, preference and promotion jobs (README): member 600 "demo600" with
-- its e-mail, bundle 600 and its active membership, preference 600 in group 600 of source 600.
DELETE FROM registration.member_convert WHERE member_name = 'demo600';
DELETE FROM registration.member_bundle WHERE member_id = 600;
DELETE FROM registration.email WHERE email_id = 600;
DELETE FROM registration.member_info WHERE member_id = 600;
DELETE FROM registration.member WHERE member_id = 600;
DELETE FROM registration.bundle WHERE bundle_id = 600;
DELETE FROM registration.user_preference_group_member WHERE user_preference_group_id = 600;
DELETE FROM registration.source_user_preference_group WHERE source_id = 600;
DELETE FROM registration.user_preference_group WHERE user_preference_group_id = 600;
DELETE FROM registration.source WHERE source_id IN (15, 600);
DELETE FROM registration.user_preference WHERE user_preference_id = 600;
INSERT INTO registration.member (member_id, member_name) VALUES (600, 'demo600');
INSERT INTO registration.member_info (member_id, tops_account_number, tops_country_code) VALUES (600, 'A600', 'US');
INSERT INTO registration.email (email_id, email_address, effective_date, member_id, email_type_id, epid) VALUES (600, 'demo600@example.com', '2026-01-01', 600, 1, 'epid600');
INSERT INTO registration.bundle (bundle_id, name, price) VALUES (600, 'Demo bundle', 9.99);
INSERT INTO registration.member_bundle (member_id, bundle_id, member_status_id, create_date, auto_renew) VALUES (600, 600, 1, '2026-01-01', 0);
INSERT INTO registration.user_preference (user_preference_id, user_preference_name, display_name) VALUES (600, 'RDandPartners', 'Demo newsletter');
INSERT INTO registration.source (source_id, source_name) VALUES (600, 'demo600');
INSERT INTO registration.user_preference_group (user_preference_group_id, name) VALUES (600, 'Newsletters');
INSERT INTO registration.source_user_preference_group (source_id, user_preference_group_id, sort_order) VALUES (600, 600, 0);
INSERT INTO registration.user_preference_group_member (user_preference_group_id, user_preference_id, is_selected, sort_order) VALUES (600, 600, 1, 0);
INSERT INTO registration.source (source_id, source_name) VALUES (15, 'demo15');
INSERT INTO registration.member_convert (member_name, password_hint_question, password_hint_answer) VALUES ('demo600', 'Pet?', '***');
