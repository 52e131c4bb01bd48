package com.zalvedex.tools.form.validation;

import java.util.ArrayList;
import java.util.Properties;

/**
 * class for parsing out a email format and verifying it...
 * requires a properties object with all neccessary params to validate or return
 * error msg.
 * a StringBuffer is given as well to reflect any errors...
 */
public class InternationalEmailValidator implements  InternationalTextValidator  {
    
    //property names

    public static final String MISSING_REQUIRED_ERROR_MESSAGE = "missing_required_error_message";
    public static final String BAD_FORMAT_ERROR_MESSAGE = "bad_format_error_message";
    
    public ArrayList validationErrorMessages = new ArrayList();
    
    public Properties properties;
    
    public Properties getProperties() {
        return  properties;
    }
    
    public void setProperties(Properties inProperties) {
        this.properties = inProperties;
    }
    
    public boolean required = false;
    
    public boolean getRequired() { return required; }
    
    public void setRequired(boolean inRequired) { this.required = inRequired; }
    
    public boolean isEmpty(String field) {
        return (field == null || field.trim().equals(""));
    }
    
    
    public boolean isValid(String stringToCheck) {
        
        return this.isValid(stringToCheck, this.getRequired());
    }
    
    public boolean isValid(String stringToCheck, boolean required) {
        
        return this.isValid(stringToCheck, this.getProperties(), required);
    }
    
    public boolean isValid(String stringToCheck, Properties properties) {
        
        return this.isValid(stringToCheck, properties, this.getRequired());
    }
    
    public boolean isValid(String stringToCheck, Properties properties, boolean required) {
        
        return this.isValid(stringToCheck, properties, required, new StringBuffer());
    }
    
    public boolean isValid(String stringToCheck, Properties properties, StringBuffer returnMessage) {
        
        return this.isValid(stringToCheck, properties, this.getRequired(), returnMessage);
    }
    
    
    public boolean isValid(String stringToCheck, Properties properties, boolean required, StringBuffer returnMessage) {
        
        //default to true...gained confidence along the way
        boolean temp = true;
        
        // A new EmailValidator per call, using its default character sets.
        EmailValidator validator = new EmailValidator();
        
        //clear any errors so code is reusable
        this.clearErrors();
        
        //check for null string and required flag
        //if it is required and is empty...then it fails because the required
        //    capability has been turned on.
        if (this.isEmpty(stringToCheck) && required) {
            // An empty required value records only the missing message, since the format check
            // sits inside the else branch.
            temp = false;
            returnMessage.append(properties.getProperty(MISSING_REQUIRED_ERROR_MESSAGE) + "\n");
            this.validationErrorMessages.add(properties.getProperty(MISSING_REQUIRED_ERROR_MESSAGE));
        } else {
            //if not empty then check the email using the email validator
            if (!this.isEmpty(stringToCheck)) {
                
                temp = validator.isValid(stringToCheck);
            }
            
            //if there is an error
            if (!temp) {
                // Absent message properties are appended as "null" followed by a newline.
                returnMessage.append(properties.getProperty(BAD_FORMAT_ERROR_MESSAGE) + "\n");
                this.validationErrorMessages.add(properties.getProperty(BAD_FORMAT_ERROR_MESSAGE));
            }
            
        }
        
        return temp;
    }
    
    
    //clear the error stuff
    public void clearErrors() {
        this.validationErrorMessages = new ArrayList();
    }
    
    //grab the error msgs.
    public String [] getValidationErrorMessages() {
        
        String [] temp = null;
        
        if (this.validationErrorMessages  != null) {
            temp = new String[this.validationErrorMessages.size()];
            for (int i = 0; i < this .validationErrorMessages.size(); i++) {
                temp[i] = (String)this.validationErrorMessages.get(i);
            }
            
        }
        
        return  temp;
    }
    
    public static void main(String args[]) {
        
        
        InternationalEmailValidator validator = new InternationalEmailValidator();
        
        // Throws ArrayIndexOutOfBoundsException when run without an argument.
        String check = args[0];
        
        //set up the new properties list
        Properties properties = new Properties();
        properties.setProperty(BAD_FORMAT_ERROR_MESSAGE, "The email must be in the following format: name@test.com");
        properties.setProperty(MISSING_REQUIRED_ERROR_MESSAGE, "the required email is missing");
        
        StringBuffer errs = new StringBuffer();
        
        boolean required = true;
        
        System.out.println(validator.isValid(check, properties, required, errs));
        System.out.println(errs);
        
        
        String [] errors = validator.getValidationErrorMessages();
        System.out.println("errors from list " + errors.length);
        for (int i = 0; i < errors.length; i++) {
            System.out.println(errors[i]);
        }
        
        
    }
    
    
    
    
}
