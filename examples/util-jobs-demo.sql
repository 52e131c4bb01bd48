-- Example data for the util part's content and registration jobs (README). Load with
-- java -cp target/classes:$(cat target/cp.txt) org.h2.tools.RunScript -url 'jdbc:inetdae7:localhost?database=epipe' -driver com.inet.tds.TdsDriver -script examples/util-jobs-demo.sql
-- * DBRegistration (main): finds member 150 by its address member@mail.example, prints its name
--   and postal address, then bans it (password reader1, bundles inactive).
-- * Pipeline 151 (ContentRotationProcessor): fills feature group 151's next 3 days with the
--   active recipes (content type 15) of category 151, one a day.
-- * Pipeline 161 (GoogleSitemapProcessor): the sitemaps of the content of category 171 and below.
DELETE FROM registration.member_bundle WHERE member_id = 150;
DELETE FROM registration.postal_address WHERE member_id = 150;
DELETE FROM registration.email WHERE member_id = 150;
DELETE FROM registration.member WHERE member_id = 150;
INSERT INTO registration.member (member_id, member_name) VALUES (150, 'demo_member');
INSERT INTO registration.email (email_id, email_address, member_id) VALUES (150, 'member@mail.example', 150);
INSERT INTO registration.postal_address (postal_address_id, member_id, first_name, last_name, address1, address2, city, subdivision_code, zip)
    VALUES (150, 150, 'Dana', 'Demo', '1 Main St', 'Apt 2', 'Springfield', 'IL', '62701');
INSERT INTO registration.member_bundle (member_id, bundle_id, member_status_id) VALUES (150, 1, 1);

DELETE FROM epipe.TDB_Schedule WHERE schedule_id IN (151, 161);
DELETE FROM epipe.TDB_FulfillmentChannelPipeline WHERE pipeline_id IN (151, 161);
DELETE FROM epipe.TDB_ChannelPipelineStep WHERE pipeline_id IN (151, 161);
DELETE FROM epipe.TDB_PipelineDefaultProperty WHERE pipeline_id IN (151, 161);
DELETE FROM epipe.TDB_PipelineStep WHERE step_id IN (151, 161);
DELETE FROM rda_content.feature WHERE feature_group_schedule_id IN (SELECT feature_group_schedule_id FROM rda_content.feature_group_schedule WHERE feature_group_id = 151);
DELETE FROM rda_content.feature_group_schedule WHERE feature_group_id = 151;
DELETE FROM rda_content.feature_group WHERE feature_group_id = 151;
DELETE FROM rda_content.content WHERE content_id BETWEEN 151 AND 169;
DELETE FROM rda_content.content_category WHERE content_category_id BETWEEN 170 AND 179;
DELETE FROM rda_content.content_category_hierarchy WHERE content_category_hierarchy_id BETWEEN 170 AND 179;
DELETE FROM rda_content.content_category_friendly_url WHERE content_category_id BETWEEN 170 AND 179;

INSERT INTO epipe.TDB_PipelineStep (step_id, processor, step_name) VALUES (151, 'com.zalvedex.util.ContentRotationProcessor', 'recipe of the day');
INSERT INTO epipe.TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name) VALUES (151, 151, 'content rotation');
INSERT INTO epipe.TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (151, 1, NULL, 151);
INSERT INTO epipe.TDB_PipelineDefaultProperty (pipeline_id, property_name, value) VALUES (151, 'templateId', '7'),
    (151, 'contentCategoryId', '151'), (151, 'featureGroupId', '151'), (151, 'numberOfDays', '3'), (151, 'rotationFrequency', '1'),
    (151, 'contentTypeId', '15'), (151, 'featureTitle', 'Recipe of the day');
INSERT INTO epipe.TDB_Schedule (schedule_id, schedulestatus_id, active, description) VALUES (151, 1, 'y', 'content rotation, every minute');
INSERT INTO rda_content.feature_group (feature_group_id, content_category_id) VALUES (151, 151);
INSERT INTO rda_content.content (content_id, content_type_id, main_content_category_id, title_text, active) VALUES
    (151, 15, 151, 'Apple pie', 'Y'), (152, 15, 151, 'Pea soup', 'Y'), (153, 15, 151, 'Fish stew', 'Y'), (154, 15, 151, 'Old recipe', 'N');

-- Sitemaps: GoogleSitemapProcessor writes D:\gsitemap\RDICOMAUsitemap\sitemap.xml (a file of that
-- name in the working folder); its validation can't open a Windows path on Linux, so the step
-- ends there as failed. Run with -Djavax.xml.catalog.files=file:$PWD/src/main/resources/com/zalvedex/util/sitemap/catalog.xml
-- so that the sitemaps.org schema is never fetched from its host.
INSERT INTO epipe.TDB_PipelineStep (step_id, processor, step_name) VALUES (161, 'com.zalvedex.util.GoogleSitemapProcessor', 'sitemaps');
INSERT INTO epipe.TDB_FulfillmentChannelPipeline (pipeline_id, fulfillment_channel_id, pipeline_name) VALUES (161, 161, 'sitemaps');
INSERT INTO epipe.TDB_ChannelPipelineStep (pipeline_id, sequence_no, next_sequence_no, step_id) VALUES (161, 1, NULL, 161);
INSERT INTO epipe.TDB_Schedule (schedule_id, schedulestatus_id, active, description) VALUES (161, 1, 'y', 'sitemaps, every minute');
INSERT INTO rda_content.content_category (content_category_id, site_id, content_category_type_id, url_name, browser_title, active) VALUES
    (170, 2, 1, 'fitness', 'Fitness', 'Y'), (171, 2, 3, 'diet', 'Diet', 'Y'), (172, 2, 3, 'front', 'Front', 'Y'),
    (173, 2, 3, 'jokes', 'Jokes', 'Y'), (174, 2, 3, 'weekly', 'Weekly', 'Y'), (175, 6, 3, 'travel', 'Travel', 'Y');
INSERT INTO rda_content.content_category_hierarchy (content_category_hierarchy_id, parent_category_id, child_category_id, site_id) VALUES
    (170, 170, 171, 2), (171, 444, 172, 2), (172, 1360, 173, 2), (173, 27, 174, 2), (174, 1367, 175, 6);
INSERT INTO rda_content.content_category_friendly_url (site_id, url_name, content_category_id, default_url) VALUES
    (2, 'fitness', 170, 'Y'), (2, 'fitness/diet', 171, 'Y'), (2, 'front', 172, 'Y');
INSERT INTO rda_content.content (content_id, created_site_id, content_type_id, main_content_category_id, url_name, browser_title_text,
    keyword_list, modify_date, published_date, active) VALUES
    (160, 2, 6, 170, 'eat-well', 'Eat well', 'food,health', '2026-11-01', '2026-11-01', 'Y'),
    (161, 2, 25, 173, 'joke-of-the-day', NULL, NULL, '2026-11-02', NULL, 'Y'),
    (162, 2, 25, 174, 'weekly-letter', NULL, NULL, '2026-11-03', NULL, 'Y'),
    (163, 5, 6, NULL, NULL, NULL, NULL, '2026-11-04', NULL, 'Y'),
    (164, 6, 6, 175, 'outback', NULL, NULL, '2026-11-05', NULL, 'Y');
