/*
 * Adds a first-name string property to the base preference form.
 */
package com.zalvedex.preferences.business;

public interface NamableUserPreferenceForm extends UserPreferenceForm
{
    public String getFirstname();

    public void setFirstname(String value);

}
