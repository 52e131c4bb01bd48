package com.zalvedex.tools.form.validation;

import java.util.Properties;

/**
 * simplified validator interface whose checks are configured through a
 * Properties object.
 */
public interface InternationalTextValidator {
    
    /**
     * the default validation method.
     *
     * @param stringToCheck
     * @return
     */
    public boolean isValid(String stringToCheck);
    
    /**
     * no real meaning since validation is determined by the applied validator.
     * should not be used.
     * @param stringToCheck
     * @param required
     * @return
     */
    public boolean isValid(String stringToCheck, boolean required);
    
    
    /**
     * Uses the given properties with the stored required flag.
     */
    public boolean isValid(String stringToCheck, Properties properties);
    
    public boolean isValid(String stringToCheck, Properties properties, StringBuffer returnMessage);
    
    
    /**
     * The overload all others delegate to; clears the error list before checking.
     */
    public boolean isValid(String stringToCheck, Properties properties, boolean required, StringBuffer returnMessage);
    
    
    public void setProperties(Properties inProperties);
    
    
    public void setRequired(boolean inRequired);
    
    
    /**
     * Messages from the most recent isValid call only.
     */
    public String [] getValidationErrorMessages();
    
    
}
