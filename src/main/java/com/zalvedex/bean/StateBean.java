/*
 * Plain data holder for one state's id, abbreviation and name, each null until set and stored by
 * its setter without checks.
 */
package com.zalvedex.bean;

public class StateBean extends BaseBean
{
    /**
     * As in CountryBean, the id is a String, not an int.
     */
    private String stateId = null;
    private String stateAbbreviation = null;
    private String stateName = null;

    public StateBean()
    {
    }

    public String getStateId()
    {
        return stateId;
    }

    public void setStateId(String inStateId)
    {
        stateId = inStateId;
    }

    public String getStateAbbreviation()
    {
        return stateAbbreviation;
    }

    public void setStateAbbreviation(String inStateAbbreviation)
    {
        stateAbbreviation = inStateAbbreviation;
    }

    public String getStateName()
    {
        return stateName;
    }

    public void setStateName(String inStateName)
    {
        stateName = inStateName;
    }
}
