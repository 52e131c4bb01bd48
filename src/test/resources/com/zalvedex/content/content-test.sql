-- Rows of the content and personalization tests (ids 500-599), site 2.
INSERT INTO rda_content.content_category_type VALUES (501, 'Topic');
INSERT INTO rda_content.content_category (content_category_id, content_category_name, url_name, content_category_type_id, site_id, active)
  VALUES (510, 'Home', 'home', 501, 2, 'Y'), (511, 'Health', 'health', 501, 2, 'Y'), (512, 'Food', 'food', 501, 2, 'Y');
INSERT INTO rda_content.content_category_hierarchy VALUES (520, 510, 511, 0, 'Y', 2), (521, 510, 512, 1, 'Y', 2);
INSERT INTO rda_content.content (content_id, created_site_id, modified_site_id, content_type_id, title_text, active, main_content_category_id, published_date)
  VALUES (501, 2, 2, 6, 'Walk more', 'Y', 511, DATEADD('DAY', -2, CURRENT_TIMESTAMP)),
         (502, 2, 2, 6, 'Sleep well', 'Y', 512, DATEADD('DAY', -1, CURRENT_TIMESTAMP)),
         (503, 2, 2, 6, 'Old news', 'N', 511, DATEADD('DAY', -3, CURRENT_TIMESTAMP)),
         (504, 2, 2, 25, 'Health letter May', 'Y', 510, DATEADD('DAY', -30, CURRENT_TIMESTAMP)),
         (505, 2, 2, 25, 'Health letter June', 'Y', 510, DATEADD('DAY', -5, CURRENT_TIMESTAMP));
UPDATE rda_content.content SET source_issue = '2026-05' WHERE content_id = 504;
UPDATE rda_content.content SET source_issue = '2026-06' WHERE content_id = 505;
INSERT INTO rda_content.content_to_content_category VALUES (502, 511), (504, 511), (505, 511);
INSERT INTO rda_content.default_content_category VALUES (501, 2, 511);
INSERT INTO rda_content.content_body VALUES (501, 0, '/health/walk-more.html', 'Page 1');
INSERT INTO rda_content.ranking_characteristic_group VALUES (530, 'Article');
INSERT INTO rda_content.ranking_characteristic VALUES (531, 530, 'Helpful'), (532, 530, 'Funny');
INSERT INTO rda_content.feature_group VALUES (540, 511, 'top', 3, 1, 0);
INSERT INTO rda_content.feature_group_schedule VALUES (541, 540, 'This week', NULL, 'Healthy week', NULL, DATEADD('DAY', -7, CURRENT_TIMESTAMP), NULL),
  (542, 540, 'Last week', NULL, 'Old week', NULL, DATEADD('DAY', -14, CURRENT_TIMESTAMP), DATEADD('DAY', -7, CURRENT_TIMESTAMP));
INSERT INTO rda_content.feature VALUES (543, 501, 541, NULL, 0, 'Walk'), (544, 502, 542, NULL, 0, 'Sleep');
INSERT INTO rda_content.bad_word VALUES (550, 'darn', 'd**n');
INSERT INTO registration.bundle (bundle_id, name, price) VALUES (590, 'Premium', 9.99);
INSERT INTO rda_content.grant VALUES (505, 590);

INSERT INTO rda_content.value_type VALUES (560, 'Integer', 'java.lang.Integer');
INSERT INTO rda_content.marketing_attribute VALUES (561, 'ordersLastYear', 560);
INSERT INTO rda_content.targeter_type VALUES (562, 'First in sequence', NULL, 'com.zalvedex.personalization.FirstInSequenceOfferTargeter'),
  (563, 'Missing', NULL, 'com.zalvedex.personalization.NoSuchTargeter');
INSERT INTO rda_content.outcome VALUES (564, 564, NULL, NULL), (565, 565, NULL, NULL), (566, 566, NULL, NULL);
INSERT INTO rda_content.targeter VALUES (567, 562, 566), (568, 563, 566);
INSERT INTO rda_content.rule_set VALUES (569), (570);
-- comparator 3: the rule value is greater than the attribute (fewer than 5 orders: 564);
-- comparator 4: the rule value is less than the attribute (more than 10 orders: 565)
INSERT INTO rda_content.rule_set_rule VALUES (571, 569, 561, 3, '5'), (572, 570, 561, 4, '10');
INSERT INTO rda_content.targeter_rule VALUES (567, 1, 569, 564), (567, 2, 570, 565);
