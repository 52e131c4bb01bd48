/*
 * Base contract for preference forms: an email address, the chosen preference ids as a boxed
 * Integer array, and a primitive int source id.
 */
package com.zalvedex.preferences.business;

/**
 * Base interface for user preference forms.
 */
public interface UserPreferenceForm
{

    public String getEmailAddress();

    public void setEmailAddress(String value);

    public Integer[] getPreferences();

    public void setPreferences(Integer[] preferences);

    public int getSourceId();

    public void setSourceId(int value);

}
