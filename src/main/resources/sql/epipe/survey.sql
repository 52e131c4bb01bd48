-- Surveys (survey.SurveyHandler): questions, a response per taker and the answers to each question.
CREATE TABLE survey_question (
    question_id INT PRIMARY KEY,
    survey_id INT NOT NULL,
    question_type_id INT NOT NULL,
    display_value VARCHAR(1000) NULL,
    display_order INT NOT NULL
);

CREATE TABLE survey_response (
    response_id INT IDENTITY PRIMARY KEY,
    profile_id VARCHAR(100) NULL,
    tracking_id VARCHAR(100) NULL,
    create_date DATETIME DEFAULT GETDATE()
);

CREATE TABLE survey_question_response (
    response_id INT NOT NULL,
    question_id INT NOT NULL,
    survey_id INT NOT NULL,
    response VARCHAR(4000) NULL
);

-- A new response of a taker: return code 0, OUT the new response id.
CREATE ALIAS insert_survey_response AS $$
java.sql.ResultSet run(java.sql.Connection c, String profileId, String trackingId, Integer responseId) throws java.sql.SQLException {
    // H2 also calls the alias when it compiles the call, to learn its columns: nothing is added then
    if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
        return c.createStatement().executeQuery("SELECT 0 AS RETURN_VALUE, 0 AS response_id");
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.survey_response (profile_id, tracking_id) VALUES (?, ?)", java.sql.Statement.RETURN_GENERATED_KEYS);
    p.setString(1, profileId); p.setString(2, trackingId);
    p.executeUpdate();
    java.sql.ResultSet keys = p.getGeneratedKeys();
    keys.next();
    int id = keys.getInt(1);
    java.sql.PreparedStatement q = c.prepareStatement("SELECT 0 AS RETURN_VALUE, ? AS response_id");
    q.setInt(1, id);
    return q.executeQuery();
}
$$;

-- The answer to one question of a response: return code 0.
CREATE ALIAS insert_survey_question_response AS $$
int run(java.sql.Connection c, int responseId, int questionId, int surveyId, String response) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("INSERT INTO epipe.survey_question_response (response_id, question_id, survey_id, response) VALUES (?, ?, ?, ?)");
    p.setInt(1, responseId); p.setInt(2, questionId); p.setInt(3, surveyId); p.setString(4, response);
    p.executeUpdate();
    return 0;
}
$$;

-- The questions of a survey in display order; the return code is their count.
CREATE ALIAS get_survey_questions AS $$
java.sql.ResultSet run(java.sql.Connection c, int surveyId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT (SELECT COUNT(*) FROM epipe.survey_question WHERE survey_id = ?) AS RETURN_VALUE,"
        + " question_id, question_type_id, display_value, display_order FROM epipe.survey_question WHERE survey_id = ? ORDER BY display_order");
    p.setInt(1, surveyId); p.setInt(2, surveyId);
    return p.executeQuery();
}
$$;

-- The latest response of a taker (profile id or guid) to a survey, latest first.
CREATE ALIAS get_last_survey_response AS $$
java.sql.ResultSet run(java.sql.Connection c, int surveyId, String guid) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT DISTINCT r.response_id FROM epipe.survey_response r JOIN epipe.survey_question_response q ON q.response_id = r.response_id"
        + " WHERE q.survey_id = ? AND r.profile_id = ? ORDER BY r.response_id DESC");
    p.setInt(1, surveyId); p.setString(2, guid);
    return p.executeQuery();
}
$$;

-- The answers of one response.
CREATE ALIAS get_user_survey_question_responses AS $$
java.sql.ResultSet run(java.sql.Connection c, int responseId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT question_id, response FROM epipe.survey_question_response WHERE response_id = ? ORDER BY question_id");
    p.setInt(1, responseId);
    return p.executeQuery();
}
$$;

-- Every answer to one question of a survey, the answer as display_value.
CREATE ALIAS get_survey_question_responses AS $$
java.sql.ResultSet run(java.sql.Connection c, int surveyId, int questionId) throws java.sql.SQLException {
    java.sql.PreparedStatement p = c.prepareStatement("SELECT response_id, response AS display_value FROM epipe.survey_question_response WHERE survey_id = ? AND question_id = ? ORDER BY response_id");
    p.setInt(1, surveyId); p.setInt(2, questionId);
    return p.executeQuery();
}
$$;
