/*
 * Writes two questions of survey 650 straight to the epipe database, then goes through
 * SurveyHandler on the same connection: reading the questions, submitting one response with an
 * answer to each, and reading the answers back by response id and by question.
 */
package com.zalvedex.survey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalvedex.util.Database;

import java.sql.Connection;
import java.sql.Statement;

import org.junit.Test;

/**
 * Surveys through their epipe procedures: the questions in display order, a submitted response
 * with its answers, and reading them back by taker and by question.
 */
public class SurveyHandlerTest
{
	/**
	 * Builds the answer to one question; no response id is set here.
	 */
	private static SurveyQuestionResponse answer(int questionId, String text)
	{
		SurveyQuestionResponse answer = new SurveyQuestionResponse();
		answer.setQuestionId(questionId);
		answer.setResponse(text);
		return answer;
	}

	@Test
	public void aSubmittedResponseIsReadBack() throws Exception
	{
		Database database = new Database();
		database.dbInit(Database.EPIPE);
		Connection conn = database.getConnection();
		Statement st = conn.createStatement();
		// Question 651 is inserted before 650 but has display order 2, so questions[0] being
		// First? shows the handler orders by display_order rather than by insertion.
		st.executeUpdate("INSERT INTO survey_question (question_id, survey_id, question_type_id, display_value, display_order) VALUES (651, 650, 1, 'Second?', 2)");
		st.executeUpdate("INSERT INTO survey_question (question_id, survey_id, question_type_id, display_value, display_order) VALUES (650, 650, 1, 'First?', 1)");
		SurveyHandler handler = new SurveyHandler();

		SurveyQuestion[] questions = handler.getSurveyQuestions(conn, 650);
		assertEquals(2, questions.length);
		assertEquals("First?", questions[0].getDisplayValue());
		assertEquals(651, questions[1].getQuestionId());

		SurveyResponse response = new SurveyResponse();
		response.setProfileId("guid650");
		response.setTrackingId("trk650");
		response.addSurveyQuestionResponse(answer(650, "yes"));
		response.addSurveyQuestionResponse(answer(651, "no"));
		// The response is stored under profile id guid650, which getLastSurveyResponse uses next
		// to find its id.
		assertTrue(handler.submitSurveyResponse(conn, 650, response));

		int responseId = handler.getLastSurveyResponse(conn, 650, "guid650");
		SurveyQuestionResponse[] answers = handler.getUserSurveyQuestionResponses(conn, responseId);
		assertEquals(2, answers.length);
		// answers[1] is the answer to question 651.
		assertEquals("no", answers[1].getResponse());
		// Survey and question are both 650 here, so only that question's yes answer comes back,
		// carrying the same response id.
		SurveyQuestionResponse[] byQuestion = handler.getSurveyResponse(conn, 650, 650);
		assertEquals(1, byQuestion.length);
		assertEquals("yes", byQuestion[0].getResponse());
		assertEquals(responseId, byQuestion[0].getResponseId());
		conn.close();
	}
}
