package com.zalvedex.tools.form.validation;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

/**
 * class for parsing out a date format and verifying it...
 * requires a properties object with all neccessary params to validate or return
 * error msg.
 * a StringBuffer is given as well to reflect any errors...
 */
public class InternationalDateValidator implements  InternationalTextValidator  {
    
    //property names
    public static final String DATE_FORMAT = "date_format"; //format of date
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
        
        // Uses the stored properties; without setProperties first, the four-argument isValid fails
        // on a null Properties.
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
        
        //local vars
        String datePattern = properties.getProperty(DATE_FORMAT);
        //default to true...gained confidence along the way
        boolean temp = true;
        
        //clear any errors so code is reusable
        this.clearErrors();
        
        //check for null string and required flag
        //if it is required and is empty...then it fails because the required
        //    capability has been turned on.
        if (this.isEmpty(stringToCheck) && required) {
            // A missing required value records both the missing message here and the bad-format
            // message below, because both branches share the final error check.
            temp = false;
            returnMessage.append(properties.getProperty(MISSING_REQUIRED_ERROR_MESSAGE) + "\n");
            this.validationErrorMessages.add(properties.getProperty(MISSING_REQUIRED_ERROR_MESSAGE));
        } else {
            //if not empty then check the format.
            if (!this.isEmpty(stringToCheck)) {
                // Checking for the complete pattern
                try {
                    // A missing date_format property gives a null pattern, which the
                    // SimpleDateFormat constructor rejects with NullPointerException.
                    SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
                    // Strict parsing rejects values such as month 13 or February 30 instead of
                    // rolling them forward.
                    sdf.setLenient(false);
                    // the whole value must be consumed, so "01/02/2003xyz" fails with pattern
                    // MM/dd/yyyy.
                    ParsePosition pos = new ParsePosition(0);
                    Date date = sdf.parse(stringToCheck, pos);
                    if (date == null || pos.getIndex() != stringToCheck.length()) {
                        throw new ParseException(stringToCheck, pos.getErrorIndex());
                    }
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(date);
                    
                    int year = cal.get(cal.YEAR);
                    
                    //reject years before 1900
                    if ( year < 1900  ) {
                        temp = false;
                    }
                    
                } catch (ParseException e) {
                    temp = false;
                }
            }
        }
        
        //if there is an error
        if (!temp) {
            // Absent message properties are appended as "null" followed by a newline.
            returnMessage.append(properties.getProperty(BAD_FORMAT_ERROR_MESSAGE) + "\n");
            this.validationErrorMessages.add(properties.getProperty(BAD_FORMAT_ERROR_MESSAGE));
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
        
        
        InternationalDateValidator validator = new InternationalDateValidator();
        
        // Throws ArrayIndexOutOfBoundsException when run without an argument.
        String check = args[0];
        
        //set up the new properties list
        Properties properties = new Properties();
        properties.setProperty(DATE_FORMAT, "MM/dd/yyyy");
        properties.setProperty(BAD_FORMAT_ERROR_MESSAGE, "The date must be in MM/dd/yyyy format");
        
        StringBuffer errs = new StringBuffer();
        
        boolean required = true;
        
        System.out.println(validator.isValid(check, properties, required, errs));
        System.out.println(errs);
        
        
        String [] errors = validator.getValidationErrorMessages();
        System.out.println("errors from list");
        for (int i = 0; i < errors.length; i++) {
            System.out.println(errors[i]);
        }
        
        
    }
    
    
    
    
}
