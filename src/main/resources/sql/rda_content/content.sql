-- rda_content: content, categories, features, comments, ratings (content part) and the
-- personalization rule engine (targeters, rules, outcomes).
CREATE TABLE content_type (content_type_id INT PRIMARY KEY, content_type_name VARCHAR(255));
CREATE TABLE source (source_id INT PRIMARY KEY, source_name VARCHAR(255));
CREATE TABLE display_template (display_template_id INT PRIMARY KEY, display_template_name VARCHAR(255));
CREATE TABLE content_category_type (content_category_type_id INT PRIMARY KEY, content_category_type_name VARCHAR(255));
CREATE TABLE content_category (content_category_id INT PRIMARY KEY, content_category_name VARCHAR(255), long_name VARCHAR(255),
  description VARCHAR(1000), meta_description VARCHAR(1000), action VARCHAR(255), url_name VARCHAR(255), display_template_id INT,
  content_category_type_id INT, keywords_list VARCHAR(1000), site_id INT, browser_title VARCHAR(255), active CHAR(1) DEFAULT 'Y');
CREATE TABLE content_category_properties (content_category_id INT NOT NULL, content_category_property_id INT NOT NULL,
  content_category_property_value VARCHAR(255), PRIMARY KEY (content_category_id, content_category_property_id));
CREATE TABLE content_category_hierarchy (content_category_hierarchy_id INT PRIMARY KEY, parent_category_id INT, child_category_id INT,
  display_order INT DEFAULT 0, default_parent_category CHAR(1) DEFAULT 'N', site_id INT);
CREATE TABLE content_category_friendly_url (site_id INT NOT NULL, url_name VARCHAR(255) NOT NULL, content_category_id INT,
  default_url CHAR(1) DEFAULT 'Y', friendly_browser_title VARCHAR(255), PRIMARY KEY (site_id, url_name));
CREATE TABLE content (content_id INT PRIMARY KEY, created_site_id INT, modified_site_id INT, default_display_template_id INT,
  content_type_id INT, title_text VARCHAR(1000), browser_title_text VARCHAR(1000), title_image VARCHAR(1000), subhead_text VARCHAR(4000),
  by_line VARCHAR(255), teaser_text VARCHAR(4000), blurb VARCHAR(4000), keywords_list VARCHAR(1000), meta_description VARCHAR(1000),
  footer_text VARCHAR(4000), source_id INT, source_issue VARCHAR(255), author_bio VARCHAR(4000), create_date DATETIME,
  modify_date DATETIME, active CHAR(1) DEFAULT 'Y', main_content_category_id INT, published_date DATETIME,
  related_display_title VARCHAR(1000), price FLOAT, url_name VARCHAR(255), ad_keyword VARCHAR(255), comment_enabled CHAR(1) DEFAULT 'N',
  video_id BIGINT, photo_id VARCHAR(255), gallery_content_id INT, reverse_page_id INT, gallery_id VARCHAR(255),
  gallery_upload_key VARCHAR(255), upload_text VARCHAR(4000));
CREATE TABLE content_body (content_id INT NOT NULL, sequence_no INT NOT NULL, body_url VARCHAR(1000), body_label VARCHAR(255),
  PRIMARY KEY (content_id, sequence_no));
CREATE TABLE content_body_media (content_id INT NOT NULL, content_body_sequence_no INT NOT NULL, content_body_media_name VARCHAR(255) NOT NULL,
  caption VARCHAR(1000), credit VARCHAR(255), alt_text VARCHAR(255), media_type_id INT, content_uri VARCHAR(1000),
  enlarged_content_uri VARCHAR(1000), PRIMARY KEY (content_id, content_body_sequence_no, content_body_media_name));
CREATE TABLE content_media (content_id INT NOT NULL, slot_id INT NOT NULL, caption VARCHAR(1000), credit VARCHAR(255),
  alt_text VARCHAR(255), media_type_id INT, content_uri VARCHAR(1000), PRIMARY KEY (content_id, slot_id));
CREATE TABLE content_to_content_category (content_id INT NOT NULL, content_category_id INT NOT NULL,
  PRIMARY KEY (content_id, content_category_id));
CREATE TABLE default_content_category (content_id INT NOT NULL, site_id INT NOT NULL, content_category_id INT NOT NULL,
  PRIMARY KEY (content_id, site_id));
CREATE TABLE grant (content_id INT NOT NULL, bundle_id INT NOT NULL, PRIMARY KEY (content_id, bundle_id));
CREATE TABLE content_friendly_url (site_id INT NOT NULL, url_name VARCHAR(255) NOT NULL, content_id INT, default_url CHAR(1) DEFAULT 'Y',
  PRIMARY KEY (site_id, url_name));
CREATE TABLE related_content (content_id INT NOT NULL, site_id INT NOT NULL, relationship_type_id INT NOT NULL, display_order INT NOT NULL,
  related_content_id INT, display_title VARCHAR(1000), map_point_id INT,
  PRIMARY KEY (content_id, site_id, relationship_type_id, display_order));
CREATE TABLE content_views (content_id INT NOT NULL, site_id INT NOT NULL, viewed INT DEFAULT 0, PRIMARY KEY (content_id, site_id));
CREATE TABLE feature_group (feature_group_id INT PRIMARY KEY, content_category_id INT, slot VARCHAR(255), max_number_of_features INT,
  min_number_of_features INT, display_order INT DEFAULT 0);
CREATE TABLE feature_group_schedule (feature_group_schedule_id INT PRIMARY KEY, feature_group_id INT, feature_group_schedule_name VARCHAR(255),
  description VARCHAR(1000), headline VARCHAR(1000), image VARCHAR(1000), start_date DATETIME, end_date DATETIME);
CREATE TABLE feature (feature_id INT PRIMARY KEY, content_id INT, feature_group_schedule_id INT, template_id INT, display_order INT,
  feature_title VARCHAR(1000));
CREATE TABLE greeting (greeting_id VARCHAR(255) PRIMARY KEY, greeting_text VARCHAR(4000));
CREATE TABLE searched_term (searched_term_id INT PRIMARY KEY, category_id INT, term VARCHAR(255), occurences INT);
CREATE TABLE user_comment (user_comment_id INT IDENTITY PRIMARY KEY, content_id INT, site_id INT, create_date DATETIME, email_id INT,
  author_name VARCHAR(255), subject VARCHAR(1000), comment_body VARCHAR(8000), votes INT DEFAULT 0, edited CHAR(1) DEFAULT 'Y');
CREATE TABLE user_blog_comment (user_comment_id INT IDENTITY PRIMARY KEY, content_id INT, site_id INT, create_date DATETIME, email_id INT,
  author_name VARCHAR(255), subject VARCHAR(1000), comment_body VARCHAR(8000), votes INT DEFAULT 0, edited CHAR(1) DEFAULT 'Y');
CREATE TABLE user_comment_alert (alert_id INT IDENTITY PRIMARY KEY, user_comment_id INT, reason VARCHAR(1000), create_date DATETIME);
CREATE TABLE bad_word (bad_word_id INT PRIMARY KEY, word VARCHAR(255), replacement VARCHAR(255));
CREATE TABLE ranking_characteristic_group (ranking_characteristic_group_id INT PRIMARY KEY, ranking_characteristic_group_name VARCHAR(255));
CREATE TABLE ranking_characteristic (ranking_characteristic_id INT PRIMARY KEY, ranking_characteristic_group_id INT,
  ranking_characteristic_name VARCHAR(255));
CREATE TABLE ranking (ranking_id INT IDENTITY PRIMARY KEY, content_id INT, site_id INT, ranking_characteristic_id INT, create_date DATETIME,
  ranking_value REAL);
-- the next value of each named id series (RD_GetNextIDResult)
CREATE TABLE next_id (id_name VARCHAR(255) PRIMARY KEY, next_id INT NOT NULL);

-- personalization
CREATE TABLE value_type (value_type_id INT PRIMARY KEY, value_type_name VARCHAR(255), java_class_name VARCHAR(255));
CREATE TABLE marketing_attribute (marketing_attribute_id INT PRIMARY KEY, marketing_attribute_name VARCHAR(255), value_type_id INT);
CREATE TABLE outcome (outcome_id INT PRIMARY KEY, template_id INT, offer_id INT, content_id INT);
CREATE TABLE targeter_type (targeter_type_id INT PRIMARY KEY, targeter_type_name VARCHAR(255), description VARCHAR(1000), java_class_name VARCHAR(255));
CREATE TABLE targeter (targeter_id INT PRIMARY KEY, targeter_type_id INT, default_outcome_id INT);
CREATE TABLE rule_set (rule_set_id INT PRIMARY KEY);
CREATE TABLE rule_set_rule (rule_id INT NOT NULL, rule_set_id INT NOT NULL, marketing_attribute_id INT, comparator_id INT, rule_value VARCHAR(255),
  PRIMARY KEY (rule_id, rule_set_id));
CREATE TABLE targeter_rule (targeter_id INT NOT NULL, rule_seq_no INT NOT NULL, rule_set_id INT, outcome_id INT, PRIMARY KEY (targeter_id, rule_seq_no));

-- RD_GetNextIDResult 'name': takes the next id of the named series (RD_NumericID) and moves the series on.
CREATE ALIAS RD_GetNextIDResult AS $$
java.sql.ResultSet nextId(java.sql.Connection conn, String idName) throws java.sql.SQLException {
    if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return conn.createStatement().executeQuery("SELECT 0 AS RD_NumericID WHERE 1 = 0");
    java.sql.PreparedStatement up = conn.prepareStatement("UPDATE rda_content.next_id SET next_id = next_id + 1 WHERE id_name = ?");
    up.setString(1, idName);
    if (up.executeUpdate() == 0) {
        java.sql.PreparedStatement ins = conn.prepareStatement("INSERT INTO rda_content.next_id (id_name, next_id) VALUES (?, 2)");
        ins.setString(1, idName);
        ins.executeUpdate();
    }
    java.sql.PreparedStatement q = conn.prepareStatement("SELECT next_id - 1 AS RD_NumericID FROM rda_content.next_id WHERE id_name = ?");
    q.setString(1, idName);
    return q.executeQuery();
}
$$;

-- get_average_rating contentId, siteId, groupId: the average grade of the content on each
-- characteristic (of one group, or of all when the group is null), ordered by group.
CREATE ALIAS get_average_rating AS $$
java.sql.ResultSet averageRating(java.sql.Connection conn, Integer contentId, Integer siteId, Integer groupId) throws java.sql.SQLException {
    java.sql.PreparedStatement ps = conn.prepareStatement(
        "SELECT r.content_id, rc.ranking_characteristic_id, rc.ranking_characteristic_name, rc.ranking_characteristic_group_id, "
        + "AVG(r.ranking_value) AS ranking_value FROM rda_content.ranking r "
        + "JOIN rda_content.ranking_characteristic rc ON r.ranking_characteristic_id = rc.ranking_characteristic_id "
        + "WHERE r.content_id = ? AND r.site_id = ? AND (CAST(? AS INT) IS NULL OR rc.ranking_characteristic_group_id = ?) "
        + "GROUP BY r.content_id, rc.ranking_characteristic_id, rc.ranking_characteristic_name, rc.ranking_characteristic_group_id "
        + "ORDER BY rc.ranking_characteristic_group_id, rc.ranking_characteristic_id",
        java.sql.ResultSet.TYPE_SCROLL_INSENSITIVE, java.sql.ResultSet.CONCUR_READ_ONLY);
    ps.setObject(1, contentId);
    ps.setObject(2, siteId);
    ps.setObject(3, groupId);
    ps.setObject(4, groupId);
    return ps.executeQuery();
}
$$;

-- get_top_submited_content maxDepth, characteristicId, 'type,type': the active contents of the
-- types with the most ratings submitted on the characteristic, most first.
CREATE ALIAS get_top_submited_content AS $$
java.sql.ResultSet topSubmitted(java.sql.Connection conn, Integer maxDepth, Integer characteristicId, String contentTypes) throws java.sql.SQLException {
    if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return conn.createStatement().executeQuery("SELECT 0 AS content_id WHERE 1 = 0");
    java.sql.PreparedStatement ps = conn.prepareStatement(
        "SELECT TOP (?) c.content_id FROM rda_content.content c JOIN rda_content.ranking r ON c.content_id = r.content_id "
        + "WHERE c.active = 'Y' AND r.ranking_characteristic_id = ? AND (',' || ? || ',') LIKE ('%,' || c.content_type_id || ',%') "
        + "GROUP BY c.content_id ORDER BY COUNT(*) DESC, c.content_id");
    ps.setObject(1, maxDepth);
    ps.setObject(2, characteristicId);
    ps.setString(3, contentTypes);
    return ps.executeQuery();
}
$$;

-- get_most_recent_content maxDepth, siteId, 'type,type': the site's active published contents
-- of the types, newest first.
CREATE ALIAS get_most_recent_content AS $$
java.sql.ResultSet mostRecent(java.sql.Connection conn, Integer maxDepth, Integer siteId, String contentTypes) throws java.sql.SQLException {
    if (conn.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return conn.createStatement().executeQuery("SELECT 0 AS content_id WHERE 1 = 0");
    java.sql.PreparedStatement ps = conn.prepareStatement(
        "SELECT TOP (?) c.content_id FROM rda_content.content c WHERE c.active = 'Y' AND c.created_site_id = ? "
        + "AND c.published_date <= CURRENT_TIMESTAMP AND (',' || ? || ',') LIKE ('%,' || c.content_type_id || ',%') "
        + "ORDER BY c.published_date DESC, c.content_id DESC");
    ps.setObject(1, maxDepth);
    ps.setObject(2, siteId);
    ps.setString(3, contentTypes);
    return ps.executeQuery();
}
$$;

-- fn_split_category_ids('id,id,...'): one row (category_id) per id of the list.
CREATE ALIAS fn_split_category_ids AS $$
java.sql.ResultSet splitCategoryIds(java.sql.Connection conn, String categoryIds) throws java.sql.SQLException {
    java.util.List<Integer> ids = new java.util.ArrayList<>();
    if (categoryIds != null)
        for (String id : categoryIds.split(","))
            if (id.trim().length() > 0)
                ids.add(Integer.valueOf(id.trim()));
    StringBuilder sql = new StringBuilder("SELECT category_id FROM (SELECT CAST(NULL AS INT) AS category_id");
    for (int i = 0; i < ids.size(); i++)
        sql.append(" UNION ALL SELECT CAST(? AS INT)");
    java.sql.PreparedStatement ps = conn.prepareStatement(sql.append(") ids WHERE category_id IS NOT NULL").toString());
    for (int i = 0; i < ids.size(); i++)
        ps.setInt(i + 1, ids.get(i));
    return ps.executeQuery();
}
$$;
