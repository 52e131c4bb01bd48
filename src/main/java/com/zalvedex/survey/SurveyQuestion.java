package com.zalvedex.survey;

import java.io.Serializable;

/**
 * Survey question
 * 
 */
public class SurveyQuestion implements Serializable
{
    /**
     * Question type -- check box
     */
    public static final int CHECKBOX = 1;
    /**
     * Question type -- radio button
     */
    public static final int RADIO_BUTTON = 2;
    /**
     * Question type -- text box
     */
    public static final int TEXTBOX = 3;
    
    /**
     * Question id
     */
    public int questionId;
    
    /**
     * Question type id
     */
    public int questionTypeId;
    
    /**
     * Times presented value
     */
    public int timesPresented;
    
    /**
     * Display value
     */
    public String displayValue;
    
    /**
     * Display order value
     */
    public int displayOrder;

    /**
     * Retrieves question id
     * @return question id
     */
    public int getQuestionId()
    {
        // The fields are public, so they can be changed without going through these accessors.
        return questionId;
    }

    /**
     * Assigns question id
     * @param inId question id
     */
    public void setQuestionId(int inId)
    {
        questionId = inId;
    }

    /**
     * Retrieves question type id
     * @return question type id
     */
    public int getQuestionTypeId()
    {
        return questionTypeId;
    }

    /**
     * Assigns question type id
     * @param inId question type id
     */
    public void setQuestionTypeId(int inId)
    {
        questionTypeId = inId;
    }

    /**
     * Retrieves time presented
     * @return time presented
     */
    public int getTimePresented()
    {
        // timesPresented has no setter, so it stays 0 unless the public field is written directly.
        return timesPresented;
    }

    /**
     * Retrieves display value
     * @return display value
     */
    public String getDisplayValue()
    {
        return displayValue;
    }

    /**
     * Assigns display value
     * @param inValue new display value
     */
    public void setDisplayValue(String inValue)
    {
        displayValue = inValue;
    }

    /**
     * Retrieves display order
     * @return display order
     */
    public int getDisplayOrder()
    {
        return displayOrder;
    }

    /**
     * Assigns new order
     * @param inOrder new order
     */
    public void setDisplayOrder(int inOrder)
    {
        displayOrder = inOrder;
    }


}
