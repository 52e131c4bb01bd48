/*
 * Reads and writes survey data by calling stored procedures over a JDBC connection the caller
 * supplies; the connection is never closed here. submitSurveyResponse is the write path. It
 * inserts the response header, reads the new response id from an output parameter and passes it to
 * insertSurveyQuestionResponses, which inserts one row per answer; all of this runs inside a
 * single transaction that it commits or rolls back. The read methods turn result-set rows into
 * SurveyQuestion or SurveyQuestionResponse objects. Each method frees its statement and result set
 * through closeRSCallStatement and catches SQLException, printing it and returning false, null or
 * zero instead.
 */
package com.zalvedex.survey;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class SurveyHandler
{
    /**
     * Insert survey question response
     * @param conn SQL connection
     * @param surveyId survey id
     * @param responseId response id
     * @param surveyResponse response
     * @return insert success flag
     */
    public boolean insertSurveyQuestionResponses(Connection conn, int surveyId, int responseId, SurveyResponse surveyResponse)
            throws SQLException
    {
        // success starts true and is ANDed with each row's return code. Codes 0, -1, 5 leave it
        // false, yet the remaining rows are still executed. An empty responses array returns true.
        boolean success = true;
        CallableStatement insertQuestionResponse = null;
        SurveyQuestionResponse[] responses = surveyResponse.getSurveyQuestionResponse();

        try
        {
            // One prepared call is reused for every answer; its parameters are set again on each
            // pass, and the out parameter is registered again before each execute.
            insertQuestionResponse = conn.prepareCall("{? = call epipe.dbo.insert_survey_question_response (?, ?, ?, ?)}");


            for (int i = 0; i < responses.length; i++)
            {
                insertQuestionResponse.registerOutParameter(1, java.sql.Types.INTEGER);
                insertQuestionResponse.setInt(2, responseId);
                insertQuestionResponse.setInt(3, responses[i].getQuestionId());
                insertQuestionResponse.setInt(4, surveyId);
                insertQuestionResponse.setString(5, responses[i].getResponse());
                insertQuestionResponse.execute();
                // The procedure's return value reports the outcome, and any value below zero
                // counts as a failure.
                int ret_code = insertQuestionResponse.getInt(1);
                success = (success && (ret_code >= 0));
            }
        }
        catch (java.sql.SQLException e)
        {
            // A false result makes the caller roll back every row inserted so far, because these
            // inserts run in the caller's transaction.
            success = false;
            e.printStackTrace();
        }
        finally
        {
            // Null is passed for the result set because execute here produces none that is read.
            closeRSCallStatement(null, insertQuestionResponse);
        }

        if (insertQuestionResponse != null)
        {
            insertQuestionResponse.close();
        }
        insertQuestionResponse = null;
        return success;
    }

    /**
     * Submits survey response
     * @param conn SQL connection
     * @param surveyId survey id
     * @param surveyResponse response
     * @return submit success flag
     */
    public boolean submitSurveyResponse(Connection conn, int surveyId, SurveyResponse surveyResponse)
    {
        // success starts false, so a null surveyResponse inserts nothing and takes the rollback
        // branch.
        boolean success = false;
        CallableStatement insertSurveyResponse = null;
        int ret_code = -1;

        try
        {
            // With auto-commit off, the header insert and all question inserts form one unit of
            // work, which the commit or rollback below settles.
            conn.setAutoCommit(false);
            if (surveyResponse != null)
            {
                insertSurveyResponse = conn.prepareCall("{? = call epipe.dbo.insert_survey_response (?, ?, ?)}");
                insertSurveyResponse.registerOutParameter(1, java.sql.Types.INTEGER);
                // Output parameter 4 carries the id of the newly inserted response row; it is read
                // only after the return code shows success.
                insertSurveyResponse.registerOutParameter(4, java.sql.Types.INTEGER);
                insertSurveyResponse.setString(2, surveyResponse.getProfileId());
                insertSurveyResponse.setString(3, surveyResponse.getTrackingId());
                insertSurveyResponse.execute();
                ret_code = insertSurveyResponse.getInt(1);
                success = (ret_code >= 0);

                if (success)
                {
                    // This id links every question answer to the header row just inserted.
                    int responseId = insertSurveyResponse.getInt(4);
                    success = insertSurveyQuestionResponses(conn, surveyId, responseId, surveyResponse);
                }
            }
            if (success)
            {
                conn.commit();
            }
            else
            {
                conn.rollback();
            }
        }
        catch (java.sql.SQLException e)
        {
            success = false;
            e.printStackTrace();
        }
        finally
        {
            // Covers the exception path, where the else branch above was skipped. On a plain
            // failure it rolls back a second time, with no new work in between.
            if (!success)
            {
                try
                {
                    conn.rollback();
                }
                catch (java.sql.SQLException e)
                {
                    e.printStackTrace();
                }
            }

            closeRSCallStatement(null, insertSurveyResponse);
        }

        return success;
    }

    /**
     * Retrieves survey questions
     * @param conn SQL connection
     * @param surveyId survey id
     * @return survey questions
     */
    public SurveyQuestion[] getSurveyQuestions(Connection conn, int surveyId)
    {

        SurveyQuestion[] temp = null;
        CallableStatement statement = null;
        ResultSet rs = null;

        try
        {
            statement = conn.prepareCall("{ ? = call epipe.dbo.get_survey_questions (?)}");
            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.setInt(2, surveyId);
            rs = statement.executeQuery();
            // The procedure's return value is taken as the number of questions. The array is sized
            // to it, and the loop reads that many rows without checking what rs.next() returns.
            int count = statement.getInt(1);

            temp = new SurveyQuestion[count];


            // Moves onto the first row. Each pass then reads the current row and advances, so the
            // questions keep the order in which the procedure returns them.
            rs.next();
            for (int i = 0; i < count; i++)
            {

                SurveyQuestion question = new SurveyQuestion();
                question.setQuestionId(rs.getInt("question_id"));
                question.setQuestionTypeId(rs.getInt("question_type_id"));
                question.setDisplayValue(rs.getString("display_value"));
                question.setDisplayOrder(rs.getInt("display_order"));
                temp[i] = question;
                rs.next();
            }

        }
        catch (java.sql.SQLException e)
        {
            // A failure throws away any partly filled array, so callers get null rather than an
            // array with empty slots.
            temp = null;
            System.out.println("SQLException : " + e.getMessage());
            e.printStackTrace();
        }
        finally
        {
            closeRSCallStatement(rs, statement);
        }

        return temp;
    }

    /**
     * Retrieves last survey response
     * @param conn SQL connection
     * @param surveyId survey id
     * @param guid GUID
     * @return last survey response
     */
    public int getLastSurveyResponse(Connection conn, int surveyId, String guid)
    {

        ArrayList questionResponseList = new ArrayList();
        SurveyQuestion questionResponse = null;
        CallableStatement statement = null;
        ResultSet rs = null;

        int responseId = 0;

        try
        {
            statement = conn.prepareCall("{ ? = call epipe.dbo.get_last_survey_response(?,?)}");
            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.setInt(2, surveyId);
            statement.setString(3, guid);

            rs = statement.executeQuery();
            // Only the first row is read. With no row, or after a failure, the method returns 0,
            // so this value alone does not tell "no response" apart from an error.
            if (rs.next())
            {
                responseId = rs.getInt("response_id");
            }
        }
        catch (java.sql.SQLException sex)
        {

            questionResponseList = (null);
            System.out.println("SQLException : " + sex.getMessage());
            sex.printStackTrace();
        }
        finally
        {
            closeRSCallStatement(rs, statement);
        }

        return responseId;
    }

    /**
     * Retrieves all user's responses for survey
     * @param conn SQL connection
     * @param responseId response id
     * @return user responses
     */
    public SurveyQuestionResponse[] getUserSurveyQuestionResponses(Connection conn, int responseId)
    {

        ArrayList questionResponseList = new ArrayList();
        SurveyQuestionResponse questionResponse = null;
        CallableStatement statement = null;
        ResultSet rs = null;

        try
        {
            statement = conn.prepareCall("{ ? = call epipe.dbo.get_user_survey_question_responses(?)}");
            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.setInt(2, responseId);

            rs = statement.executeQuery();
            // Each row becomes one answer holding its question id and text. With no rows the
            // result is an empty array, not null.
            while (rs.next())
            {
                questionResponse = new SurveyQuestionResponse();
                questionResponse.setQuestionId(rs.getInt("question_id"));
                questionResponse.setResponse(rs.getString("response"));
                questionResponseList.add(questionResponse);
            }
        }

        catch (java.sql.SQLException sex)
        {
            // After an exception the list is null, so null is returned instead of an array.
            questionResponseList = null;
            System.out.println("SQLException : " + sex.getMessage());
            sex.printStackTrace();
        }
        finally
        {

            closeRSCallStatement(rs, statement);
        }
        return questionResponseList == null ? null : (SurveyQuestionResponse[]) questionResponseList.toArray(new SurveyQuestionResponse[0]);
    }

    /**
     * Retrieves all responses on a particular survey question
     * @param conn SQL connection
     * @param surveyId survey id
     * @param questionId question id
     * @return user responses
     */
    public SurveyQuestionResponse[] getSurveyResponse(Connection conn, int surveyId, int questionId)
    {

        ArrayList questionResponseList = new ArrayList();
        SurveyQuestionResponse questionResponse = null;
        CallableStatement statement = null;
        ResultSet rs = null;

        try
        {
            statement = conn.prepareCall("{ ? = call epipe.dbo.get_survey_question_responses(?,?)}");
            statement.registerOutParameter(1, java.sql.Types.INTEGER);
            statement.setInt(2, surveyId);
            statement.setInt(3, questionId);
            rs = statement.executeQuery();
            while (rs.next())
            {
                questionResponse = new SurveyQuestionResponse();
                // The display_value column is stored as the response text. The question and survey
                // ids are copied from the arguments because they are not read from the rows.
                questionResponse.setResponseId(rs.getInt("response_id"));
                questionResponse.setResponse(rs.getString("display_value"));
                questionResponse.setQuestionId(questionId);
                questionResponse.setSurveyId(surveyId);
                questionResponseList.add(questionResponse);
            }
        }

        catch (java.sql.SQLException sex)
        {
            questionResponseList = null;
            System.out.println("SQLException : " + sex.getMessage());
            sex.printStackTrace();
        }
        finally
        {

            closeRSCallStatement(rs, statement);
        }
        return questionResponseList == null ? null : (SurveyQuestionResponse[]) questionResponseList.toArray(new SurveyQuestionResponse[0]);
    }

    /**
     * Closes result set and prepared call statements
     * @param results result set to close
     * @param statement statement to close
     */
    public void closeRSCallStatement(ResultSet results, CallableStatement statement)
    {
        // The nested try/finally closes the statement even if closing the result set throws an
        // unchecked exception. A SQLException from either close is printed and not rethrown, so
        // cleanup never passes a SQLException to the caller.
        try
        {
            try
            {
                if (results != null)
                {
                    results.close();
                }
            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                // Setting the parameters to null changes only this method's copies; the caller's
                // variables still point to the closed objects.
                results = null;
            }
        }
        finally
        {
            try
            {
                if (statement != null)
                {
                    statement.close();
                }

            }
            catch (SQLException ex)
            {
                ex.printStackTrace();
            }
            finally
            {
                statement = null;
            }
        }
    }
}
