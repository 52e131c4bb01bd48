-- Example data for the sweeps and contest jobs (README): prize 600 from 2026-06-01 to 2026-06-03
-- behind entry point 600; entries of the Texas tourism entry points 51500 and 26420 and a contest
-- submission of type 18, opted in to preferences 300 and 600 through opt-in transaction 600.
DELETE FROM sweeps.SweepsDailyWinners WHERE sep_id = 600;
DELETE FROM sweeps.SweepsEntry WHERE sep_id IN (600, 51500, 26420);
DELETE FROM sweeps.SweepsEntryPoint WHERE sep_id = 600;
DELETE FROM sweeps.SweepsPrize_LandingPage WHERE slp_id = 600;
DELETE FROM sweeps.SweepsPrize WHERE sp_id = 600;
DELETE FROM rda_content.content_submission WHERE submission_id = 600;
DELETE FROM registration.email_address_opt_status WHERE opt_status_transaction_id = 600;
DELETE FROM registration.opt_status_transaction WHERE opt_status_transaction_id = 600;
INSERT INTO sweeps.SweepsPrize (sp_id, name, start_date, end_date) VALUES (600, 'Demo prize', '2026-06-01', '2026-06-03');
INSERT INTO sweeps.SweepsPrize_LandingPage (slp_id, sp_id) VALUES (600, 600);
INSERT INTO sweeps.SweepsEntryPoint (sep_id, slp_id, description) VALUES (600, 600, 'Demo entry point');
INSERT INTO registration.opt_status_transaction (opt_status_transaction_id, create_date, source_id, tracking_id) VALUES (600, '2026-06-01 10:00:00', 0, '0');
INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (600, 300, 2);
INSERT INTO registration.email_address_opt_status (opt_status_transaction_id, user_preference_id, opt_status_id) VALUES (600, 600, 2);
INSERT INTO sweeps.SweepsEntry (se_id, sep_id, sp_id, first_name, last_name, address1, city, state, zip, email, opt_status_transaction_id, create_datetime) VALUES (601, 51500, 600, 'Ann', 'Lee', '1 Main St', 'Austin', 'TX', '73301', 'ann600@example.com', 600, '2026-06-01 10:00:00');
INSERT INTO sweeps.SweepsEntry (se_id, sep_id, sp_id, first_name, last_name, address1, city, state, zip, email, opt_status_transaction_id, create_datetime) VALUES (602, 26420, 600, 'Bob', 'Ray', '2 Oak Ave', 'Dallas', 'TX', '75201', 'bob600@example.com', 600, '2026-06-01 11:00:00');
INSERT INTO rda_content.content_submission (submission_id, submission_type_id, first_name, last_name, address1, city, subdivision_code, postal_code, email, opt_status_transaction_id) VALUES (600, 18, 'Cy', 'Ford', '3 Elm Rd', 'Detroit', 'MI', '48201', 'cy600@example.com', 600);
