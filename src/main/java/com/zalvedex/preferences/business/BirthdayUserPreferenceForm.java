package com.zalvedex.preferences.business;

/**
 * BirthdayUserPreferenceForm
 *
 * Extends UserPreferenceForm to provide birthday fields.
 */
public interface BirthdayUserPreferenceForm extends UserPreferenceForm
{

    /**
     * Day of the birthday held as text; the form itself puts no range or format on it.
     */
    public String getBirthDay();

    public void setBirthDay(String value);

    /**
     * Month of the birthday held as text, paired with the day above.
     */
    public String getBirthMonth();

    public void setBirthMonth(String value);

}
