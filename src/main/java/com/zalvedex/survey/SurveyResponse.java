package com.zalvedex.survey;

import java.util.ArrayList;
import java.util.Date;

/**
 * Survey response
 * 
 */
public class SurveyResponse
{
    /**
     * User response list
     */
    public ArrayList surveyQuestionResponse;
    
    /**
     * User tracking id
     */
    public String trackingId;
    
    /**
     * User profile id
     */
    public String profileId;
    
    /**
     * Response date
     */
    public Date responseDate;

    /**
     * Retrieves response date
     * @return response date
     */
    public Date getResponseDate()
    {
        return responseDate;
    }

    /**
     * Assigns new response date
     * @param inDate response date
     */
    public void setResponseDate(Date inDate)
    {
        responseDate = inDate;
    }

    /**
     * Retrieves tracking id
     * @return tracking id
     */
    public String getTrackingId()
    {
        return trackingId;
    }

    /**
     * Assigns new tracking id
     * @param inId tracking id
     */
    public void setTrackingId(String inId)
    {
        trackingId = inId;
    }

    /**
     * Retrieves profile id
     * @return profile id
     */
    public String getProfileId()
    {
        return profileId;
    }

    /**
     * Assigns new profile id
     * @param inId profile id
     */
    public void setProfileId(String inId)
    {
        profileId = inId;
    }

    /**
     * Retrieves response list
     * @return response list
     */
    public SurveyQuestionResponse[] getSurveyQuestionResponse()
    {
        SurveyQuestionResponse[] temp = null;
        // A null list gives back null, not an empty array.
        if(surveyQuestionResponse == null)
        {
        }
        else
        {
            temp = new SurveyQuestionResponse[surveyQuestionResponse.size()];
            for(int i = 0; i < temp.length; i++)
            {
                // Elements added through the ArrayList setter that are not SurveyQuestionResponse
                // objects throw a ClassCastException here.
                temp[i] = (SurveyQuestionResponse) surveyQuestionResponse.get(i);
            }
        }        
        return temp;
    }
    
    /**
     * Retrieves response list
     * @return response list
     */
    public ArrayList getSurveyQuestionReponseArrayList()
    {
    	// This returns the live list, so changes to it also change this response.
    	return surveyQuestionResponse;
    }
    
    /**
     * Assigns new response list
     * @param list response list
     */
    public void setSurveyQuestionResponse(SurveyQuestionResponse[] list)
    {
        if(list != null)
        {            
            // A new list is built from the array, so later changes to the array are not seen here.
            // A null array clears the list.
            surveyQuestionResponse = new ArrayList();
            for(int i = 0; i < list.length; i++)
            {
                addSurveyQuestionResponse(list[i]);
            }
        }
        else
            surveyQuestionResponse = null;
    }

    /**
     * Assigns new response list
     * @param list response list
     */
    public void setSurveyQuestionResponse(ArrayList list)
    {
    	// The given list is kept as it is and not copied, so later changes by the caller show
    	// through here.
    	surveyQuestionResponse = list;
    }
    
    /**
     * Add response to list
     * @param response new response
     */
    public void addSurveyQuestionResponse(SurveyQuestionResponse response)
    {
        // The list is created on the first add. Null entries are accepted as they are.
        if(surveyQuestionResponse == null)
        {
            surveyQuestionResponse = new ArrayList();
        }
        surveyQuestionResponse.add(response);
    }    
}
