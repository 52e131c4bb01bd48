package com.zalvedex.tools.form.validation;

import java.util.ArrayList;
import java.util.Properties;

public class InternationalTextValidatorImpl implements  InternationalTextValidator  {
  
    //property names
    public static final String MISSING_REQUIRED_ERROR_MESSAGE = "missing_required_error_message";
    public static final String MIN_CHAR_LENGTH_ERROR_MESSAGE = "min_char_length_error_message";
    public static final String MIN_CHAR_LENGTH = "min_char_length";
    public static final String MAX_CHAR_LENGTH_ERROR_MESSAGE = "max_char_length_error_message";
    public static final String MAX_CHAR_LENGTH = "max_char_length";
    public static final String ALLOWS_LETTERS = "allows_letters";
    public static final String ALLOWS_NUMBERS = "allows_numbers";
    public static final String ALLOWS_OTHERS = "allows_others";
    public static final String ALLOWS_ERROR_MESSAGE = "allows_error_message";
    public static final String EXCLUDE_LIST = "exclude_list";
    public static final String EXCLUDE_ERROR_MESSAGE = "exclude_error_message";
    public static final String ALLOWED_CHARACTERS = "allowed_characters";
    
    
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
        
        //default to true
        boolean temp = true;
        
        //clear any errors so code is reusable
        this.clearErrors();
        
        //check for null string and required flag
        //if it is required and is empty...then it fails because the required
        //    capability has been turned on.
        if (this.isEmpty(stringToCheck) && required) {
            temp = false;
            returnMessage.append(properties.getProperty(MISSING_REQUIRED_ERROR_MESSAGE) + "\n");
            this.validationErrorMessages.add(properties.getProperty(MISSING_REQUIRED_ERROR_MESSAGE));
        } else {
            if (!this.isEmpty(stringToCheck)) {
                
                // &= runs all three checks even after one fails, so every failing check adds its
                // message.
                temp &= this.checkCharLength(stringToCheck, properties,  returnMessage);
                temp &= this.checkDigitsAndLetters(stringToCheck, properties, returnMessage );
                temp &= this.excludeChars(stringToCheck, properties, returnMessage);
                
            }
            
        }
        
        return temp;
    }
    
    
    public boolean excludeChars(String field, Properties properties, StringBuffer returnMessage) {
        //default to true
        boolean temp = true;
        
        //local vars
        String excludes = properties.getProperty(EXCLUDE_LIST);
        // With no exclude_list, every field passes this check.
        if (!this.isEmpty(excludes)) {
            
            //turn excludes into a char list
            char[] excludes_list = excludes.toCharArray();
            if (!this.isEmpty(field)) {
                
                for (int i = 0; i < field.length(); i++) {
                    char test = field.charAt(i);
                    
                    for (int j = 0; j < excludes_list.length; j++) {
                        // Keeps looping after a match; the result is the same, only the work is
                        // not cut short.
                        temp = temp && (test != excludes_list[j]);
                    }
                    
                }
                
            }
            
        }
        
        //if there was an error then store it
        if (!temp) {
            returnMessage.append(properties.getProperty(EXCLUDE_ERROR_MESSAGE)+"\n");
            this.validationErrorMessages.add(properties.getProperty(EXCLUDE_ERROR_MESSAGE));
        }
        
        
        return temp;
    }
    
    
    //check to see if a char is allowed
    public boolean isAllowed(char test, char [] charArray) {
        
        boolean temp = false;
        int i = 0;
        while (!temp && (i < charArray.length)) {
            temp = (test == charArray[i]);
            i++;
        }
        
        return temp;
    }
    
    
    
    //checks the field against the letters/numbers/others settings ("false" or "only")
    public boolean checkDigitsAndLetters(String field, Properties properties, StringBuffer returnMessage) {
        //default to true
        boolean temp = true;
        
        //local vars
        String allowsLettersStr = properties.getProperty(ALLOWS_LETTERS);
        String allowsNumbersStr = properties.getProperty(ALLOWS_NUMBERS);
        String allowsOthersStr = properties.getProperty(ALLOWS_OTHERS);
        String allowedCharsStr = properties.getProperty(ALLOWED_CHARACTERS);
        
        boolean allowsLetters = true;
        boolean allowsNumbers = true;
        boolean allowsOther = true;
        
        //handle allowed chars
        char[] allowed = null;
        // An empty allowed list means only the class flags decide.
        if (this.isEmpty(allowedCharsStr)) {
            allowed = new char[0];
        } else {
            allowed = allowedCharsStr.toCharArray();
        }
        
        //values are true by default if not found in the props list
        
        //parse letters
        if (!this.isEmpty(allowsLettersStr)) {
            //test for only...which turns off the other two
            if (allowsLettersStr.equalsIgnoreCase("only")) {
                
                allowsNumbers = false;
                allowsOther = false;
            }
            
            //else test for false and turn off other
            if (allowsLettersStr.equalsIgnoreCase("false")) {
                allowsLetters = false;
            }
        }
        
        //parse Numbers
        if (!this.isEmpty(allowsNumbersStr)) {
            //test for only...which turns off the other two
            if (allowsNumbersStr.equalsIgnoreCase("only")) {
                
                // Flags are applied in letters, numbers, others order, so two "only" settings turn
                // off each other's classes; letters=only with numbers=only leaves only others
                // allowed.
                allowsLetters = false;
                allowsOther = false;
            }
            
            //else test for false and turn off other
            if (allowsNumbersStr.equalsIgnoreCase("false")) {
                allowsNumbers = false;
            }
        }
        
        //parse Others (non-alphanumerics)
        if (!this.isEmpty(allowsOthersStr)) {
            //test for only...which turns off the other two
            if (allowsOthersStr.equalsIgnoreCase("only")) {
                
                allowsLetters = false;
                allowsNumbers = false;
            }
            
            //else test for false and turn off other
            if (allowsOthersStr.equalsIgnoreCase("false")) {
                allowsOther = false;
            }
        }
        
        //iterate through field and turn off temp if found on
        if (!this.isEmpty(field)) {
            for (int i = 0; i < field.length(); i++) {
                char ch = field.charAt(i);
                boolean isLetter = Character.isLetter(ch);
                boolean isNumber = Character.isDigit(ch);
                // Spaces and punctuation count as other characters, and so do letter-like marks
                // that are neither letter nor digit.
                boolean isOther = !isNumber && !isLetter;
                
                //each char must fall in an allowed class or in the allowed list
                temp = temp && ((allowsNumbers && isNumber) ||
                (allowsLetters && isLetter) ||
                (allowsOther && isOther) ||
                this.isAllowed(ch, allowed));
                
            }
        }
        
        //if there was an error then store it
        if (!temp) {
            returnMessage.append(properties.getProperty(ALLOWS_ERROR_MESSAGE)+"\n");
            this.validationErrorMessages.add(properties.getProperty(ALLOWS_ERROR_MESSAGE));
        }
        
        return temp;
        
        
    }
    
    
    
    
    public boolean checkCharLength(String field, Properties properties, StringBuffer returnMessage) {
        //default to true
        boolean temp = true;
        
        String minCharLengthStr = properties.getProperty(MIN_CHAR_LENGTH);
        String maxCharLengthStr = properties.getProperty(MAX_CHAR_LENGTH);
        
        if (!this.isEmpty(minCharLengthStr)) {
            // An unparsable value becomes -1 and throws below; zero disables the check.
            int minLength = this.getIntFromString(minCharLengthStr);
            //only process if the length is greater than 0
            if (minLength > 0) {
                //check to see that the length of field is not less than min
                //if it is then make temp false append err message
                if (field.length() < minLength) {
                    temp = false;
                    returnMessage.append(properties.getProperty(MIN_CHAR_LENGTH_ERROR_MESSAGE)+"\n");
                    this.validationErrorMessages.add(properties.getProperty(MIN_CHAR_LENGTH_ERROR_MESSAGE));
                }
            } else if (minLength < 0) { //if minlength was improperly set then throw a bad validcfg exception
                // Thrown as NumberFormatException, so callers see a configuration error instead of
                // a false result.
                throw new NumberFormatException("Bad Validator Config Exception: minCharLength improperly set to " + minCharLengthStr);
            }
        }
        
        //process the max length
        if (!this.isEmpty(maxCharLengthStr)) {
            int maxLength = this.getIntFromString(maxCharLengthStr);
            //only process if the length is greater than 0
            if (maxLength > 0) {
                //check to see that the length of field is not greater than max
                //if it is then make temp false append err message
                if (field.length() > maxLength) {
                    temp = false;
                    returnMessage.append(properties.getProperty(MAX_CHAR_LENGTH_ERROR_MESSAGE)+"\n");
                    this.validationErrorMessages.add(properties.getProperty(MAX_CHAR_LENGTH_ERROR_MESSAGE));
                }
            } else if (maxLength < 0) { //if maxlength was improperly set then throw a bad validcfg exception
                throw new NumberFormatException("Bad Validator Config Exception: maxCharLength improperly set to " + maxCharLengthStr);
            }
        }
        
        
        return temp;
    }
    
    public void clearErrors(){
        this.validationErrorMessages = new ArrayList();
    }
    
    public int getIntFromString(String number) {
        
        //default to a bad NO
        int temp = -1;
        
        if (!this.isEmpty(number)) {
            
            try {
                temp = Integer.parseInt(number);
            } catch (NumberFormatException e) {
                System.out.println(e.getMessage());
                temp = -1;
            }
            
        }
        
        return temp;
    }
    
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
    
}
