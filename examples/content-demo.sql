-- Demo rows for the content, ratings, comments and personalization jobs. Load with
-- java -cp target/classes:$(cat target/cp.txt) org.h2.tools.RunScript -url 'jdbc:inetdae7:localhost?database=rda_content' -driver com.inet.tds.TdsDriver -script examples/content-demo.sql
-- The targeter (13), the attribute names and the content ids 600000024-600000026 are the ones
-- the mains TargeterTest, testMA and ContentViewsManager ask for.
DELETE FROM rda_content.targeter_rule WHERE targeter_id = 13;
DELETE FROM rda_content.targeter WHERE targeter_id = 13;
DELETE FROM rda_content.rule_set_rule WHERE rule_set_id = 501;
DELETE FROM rda_content.rule_set WHERE rule_set_id = 501;
DELETE FROM rda_content.outcome WHERE outcome_id IN (501, 502);
DELETE FROM rda_content.targeter_type WHERE targeter_type_id = 501;
DELETE FROM rda_content.marketing_attribute WHERE marketing_attribute_id IN (1, 2);
DELETE FROM rda_content.value_type WHERE value_type_id IN (501, 502);
DELETE FROM rda_content.content_views WHERE content_id BETWEEN 600000024 AND 600000026;
DELETE FROM rda_content.content WHERE content_id BETWEEN 600000024 AND 600000026;

INSERT INTO rda_content.value_type VALUES (501, 'Boolean', 'java.lang.Boolean'), (502, 'String', 'java.lang.String');
INSERT INTO rda_content.marketing_attribute VALUES (1, 'isAnRDSubscriber', 501), (2, 'productNumber', 502);
INSERT INTO rda_content.targeter_type VALUES (501, 'First in sequence', 'Takes the first matching rule''s outcome',
  'com.zalvedex.personalization.FirstInSequenceOfferTargeter');
INSERT INTO rda_content.outcome VALUES (501, 501, NULL, NULL), (502, 502, NULL, NULL);
INSERT INTO rda_content.targeter VALUES (13, 501, 502);
INSERT INTO rda_content.rule_set VALUES (501);
-- comparator 2: the attribute equals the rule value; not a subscriber gives outcome 501
INSERT INTO rda_content.rule_set_rule VALUES (1, 501, 1, 2, 'false');
INSERT INTO rda_content.targeter_rule VALUES (13, 1, 501, 501);

INSERT INTO rda_content.content (content_id, created_site_id, modified_site_id, content_type_id, title_text, active, published_date)
  VALUES (600000024, 2, 2, 6, 'Demo article 1', 'Y', CURRENT_TIMESTAMP), (600000025, 2, 2, 6, 'Demo article 2', 'Y', CURRENT_TIMESTAMP),
  (600000026, 2, 2, 6, 'Demo article 3', 'Y', CURRENT_TIMESTAMP);
INSERT INTO rda_content.content_views VALUES (600000024, 2, 17), (600000025, 2, 4);
