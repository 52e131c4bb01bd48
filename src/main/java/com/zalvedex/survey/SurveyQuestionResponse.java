package com.zalvedex.survey;

/**
 * Survey question and response wrapper
 * 
 */
public class SurveyQuestionResponse
{
    /**
     * Question id
     */
    public int questionId;
    
    /**
     * Response
     */
    public String response;
    
    /**
     * Response id
     */
    private int responseId;
    
    /**
     * Survey id
     */
    private int surveyId;

    /**
     * Retrieves question id
     * @return question id
     */
    public int getQuestionId()
    {
        // questionId and response are public, while responseId and surveyId are reachable only
        // through their accessors.
        return questionId;
    }

    /**
     * Assigns question id
     * @param inId new question id
     */
    public void setQuestionId(int inId)
    {
        questionId = inId;
    }

    /**
     * Retrieves response
     * @return response
     */
    public String getResponse()
    {
        return response;
    }

    /**
     * Assigns response
     * @param inResponse new response
     */
    public void setResponse(String inResponse)
    {
        response = inResponse;
    }
    /**
     * Retrieves response id
     * @return response id
     */
    public int getResponseId()
    {
        // The value is 0 unless it was set. The lookup by question fills it in, but the lookup by
        // user does not.
        return responseId;
    }

    /**
     * Assigns new response id
     * @param inId new response id
     */
    public void setResponseId(int inId)
    {
        responseId = inId;
    }
	/**
	 * Retrieves survey id
	 * @return survey id
	 */
	public int getSurveyId() {
		// This is set only by the per-question lookup and is 0 otherwise.
		return surveyId;
	}

	/**
	 * Assigns new survey id
	 * @param inId new survey id
	 */
	public void setSurveyId(int inId) {
		surveyId = inId;
	}
}
