-- Pipeline 701 runs the four e-mail steps; the members, NWPC registrations and templates they mail.
INSERT INTO epipe.TDB_PipelineStep (step_id, processor, step_name) VALUES (701, 'com.zalvedex.emailutil.ChangeOneNightlyEmailSenderProcessor', 'phase mail');
INSERT INTO epipe.TDB_PipelineStep (step_id, processor, step_name) VALUES (702, 'com.zalvedex.emailutil.ThirdDayNewsletterProcessor', 'third day newsletter');
INSERT INTO epipe.TDB_PipelineStep (step_id, processor, step_name) VALUES (703, 'com.zalvedex.emailutil.NwpcReminderEmailProcessor', 'NWPC reminder');
INSERT INTO epipe.TDB_PipelineStep (step_id, processor, step_name) VALUES (704, 'com.zalvedex.emailutil.NwpcTeacherNotificationProcessor', 'NWPC teacher notification');
INSERT INTO epipe.TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name) VALUES (701, 701, 'e-mail steps');
INSERT INTO epipe.TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (701, 1, 2, 701);
INSERT INTO epipe.TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (701, 2, 3, 702);
INSERT INTO epipe.TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (701, 3, 4, 703);
INSERT INTO epipe.TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (701, 4, NULL, 704);
INSERT INTO epipe.TDB_Schedule (schedule_id, schedulestatus_id, active, description) VALUES (701, 1, 'y', 'e-mail steps, every minute');

INSERT INTO global.gbl_EmailTemplate_tbl (template_id, location_id, reply_to, subject, email_type, encoding) VALUES (718, 1, 'members@example.com', 'Welcome to phase 18', 0, 'UTF-8');
INSERT INTO global.gbl_EmailTemplateBody_tbl (template_id, sequence_no, body) VALUES (718, 1, 'Hi ##first##, you reached phase 18.');
INSERT INTO changeone.RD_EmailPhase (phaseid, templateid) VALUES (18, 718);
-- 701 changed to phase 18 and waits for its phase mail; 702 registered three and a half days ago.
INSERT INTO changeone.dps_user (id, email, registration_date, member, phaseid, phase_chg_date, send_phase_chg_email) VALUES ('701', 'phase701@example.org', DATEADD(day, -30, GETDATE()), 1, 18, GETDATE(), 'Y');
INSERT INTO changeone.dps_user (id, email, registration_date, member, phaseid, send_phase_chg_email) VALUES ('702', 'new702@example.org', DATEADD(hour, -84, GETDATE()), 1, 0, 'N');
INSERT INTO changeone.dps_user_address (id, home_addr_id) VALUES ('701', 'c701');
INSERT INTO changeone.dps_contact_info (id, user_id, first_name, active) VALUES ('c701', '701', 'Pat', 1);
INSERT INTO changeone.dps_contact_info (id, user_id, first_name, active) VALUES ('c702', '702', 'Lee', 1);

-- Student 701 of school 701 will attend; the launch of templates 138 and 139 was an hour ago.
INSERT INTO nwpc.email (email_id, email_address) VALUES (701, 'parent701@example.org');
INSERT INTO nwpc.email (email_id, email_address) VALUES (702, 'teacher702@example.org');
INSERT INTO nwpc.email_template (email_template_id, date_to_launch) VALUES (138, DATEADD(hour, -1, GETDATE()));
INSERT INTO nwpc.email_template (email_template_id, date_to_launch) VALUES (139, DATEADD(hour, -1, GETDATE()));
INSERT INTO nwpc.student (student_id, school_id, first_name, last_name, will_attend, registration_step_id) VALUES (701, 701, 'Sam', 'Lo', 'Y', 1);
INSERT INTO nwpc.parent (parent_id, student_id, email_id) VALUES (701, 701, 701);
INSERT INTO nwpc.contact (contact_id, school_id, first_name, email_id, will_attend) VALUES (701, 701, 'Ms Kay', 702, 'Y');
