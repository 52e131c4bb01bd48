package com.zalvedex.tools.form.validation;

/**
 * This class implements TextValidator to check an email validator. 
 * An Email is checked for a leading user name, @ and domain.
 * The domain can not have consecutive dots.
 */
public class EmailValidator implements TextValidator {

    //some global static strings
    public static final String DEFAULT_VALID_NON_ALPHAS_FOR_USER = ".-_@";
    public static final String DEFAULT_VALID_NON_ALPHAS_FOR_DOMAIN = "-.";
    public static final String MSG_VALIDATION_ERROR_DEFAULT = "The email address you have entered is not in a valid format.";

    //this is the error message for any failed validations
    public String validationErrorMessage = MSG_VALIDATION_ERROR_DEFAULT;

    /**
     * Error text appended by the StringBuffer overloads of isValid; a null set here is appended as
     * the text "null".
     */
    public String getValidationErrorMessage() {
        return validationErrorMessage;
    }

    public void setValidationErrorMessage(String inString) {
        validationErrorMessage = inString;
    }

    //these are the non-alphanumeric characters allowed in domain names. The user name has a slightly different set than the actual domain
    public String validDomainNonAlphas = DEFAULT_VALID_NON_ALPHAS_FOR_DOMAIN;

    public String getValidDomainNonAlphas() {
        return validDomainNonAlphas;
    }

    public void setValidDomainNonAlphas(String inString) {
        validDomainNonAlphas = inString;
    }

    public String validUserNonAlphas = DEFAULT_VALID_NON_ALPHAS_FOR_USER;

    public String getValidUserNonAlphas() {
        return validUserNonAlphas;
    }

    public void setValidUserNonAlphas(String inString) {
        validUserNonAlphas = inString;
    }

    public EmailValidator() {

    }

    public EmailValidator(String validationErrorMessage) {
        this.setValidationErrorMessage(validationErrorMessage);
    }


    //core method validation check...
    //	calls the many different validation member functions as necessary
    public boolean isValid(String stringToCheck) {

        boolean temp = false;

        if (stringToCheck != null) {

            // The last '@' splits user from domain, so an address with several '@' keeps the
            // earlier ones in the user part, which allows '@' by default.
            int atIndex = stringToCheck.lastIndexOf('@');

            // Zero means '@' is the first character, so an empty user name is rejected as well as
            // a missing '@'.
            if (atIndex > 0) {
                int lastDotIndex = stringToCheck.lastIndexOf('.');

                if (lastDotIndex - atIndex > 1) {
                    String userName = stringToCheck.substring(0, atIndex);
                    String domainName = stringToCheck.substring(atIndex + 1, stringToCheck.length());

                    temp = isValidUserName(userName) && isValidDomain(domainName);
                    // A trailing dot is rejected here because the dot test above only looks at
                    // position, not at what follows it.
                    temp = temp && (stringToCheck.charAt((stringToCheck.length() - 1)) != '.');
                }
            }
        }

        return temp;
    }

    /**
     * method to check a field that may be required but might have null value.
     * @param stringToCheck
     * @param required
     * @return
     */
    public boolean isValid(String stringToCheck, boolean required) {
        if (isMissing(stringToCheck)) {
            return !required;
        }
        return this.isValid(stringToCheck);
    }

    /**
     * core method validation check...
     * calls the isValid method and appends a default error message if necessary
     * @param stringToCheck
     * @param returnMessage
     * @return
     */
    public boolean isValid(String stringToCheck, StringBuffer returnMessage) {

        if (this.isValid(stringToCheck)) {
            return true;
        }

        returnMessage.append(this.getValidationErrorMessage());
        return false;
    }

    /**
     * core method validation check...
     * calls the isValid method and appends a default error message if necessary
     * @param stringToCheck
     * @param required
     * @param returnMessage
     * @return
     */
    public boolean isValid(String stringToCheck, boolean required, StringBuffer returnMessage) {

        if (this.isValid(stringToCheck, required)) {
            return true;
        }
        returnMessage.append(this.getValidationErrorMessage());
        return false;
    }

    public boolean isMissing(String stringToCheck) {

        // Whitespace-only input counts as missing, though the one-argument isValid would reject
        // it.
        return stringToCheck == null || stringToCheck.trim().equals("");
    }


    /**
     * Stops at the first bad character; an empty string passes.
     */
    public boolean containsValidChars(String testString, String validChars) {
        boolean temp = true;

        int length = testString.length();

        for (int i = 0; temp && i < length; i++) {
            temp = temp && this.isValidChar(testString.charAt(i), validChars);
        }

        return temp;
    }

    public boolean isValidChar(char testChar, String validChars) {
        //return true if char is alphanumeric or part of the non-alpha list
        return (Character.isLetterOrDigit(testChar) || this.isValidNonAlpha(testChar, validChars));
    }


    /**
     * lookup char in the string sequence...
     * @param testChar
     * @param validChars
     * @return
     */
    public boolean isValidNonAlpha(char testChar, String validChars) {

        return (validChars.indexOf(testChar) >= 0);
    }

    /**
     * method that test a string to see if it contains consecutive dots
     * @param stringToTest
     * @return
     */
    public boolean hasConsecutiveDots(String stringToTest) {
        String testString = "..";

        return (stringToTest.indexOf(testString) >= 0);
    }


    public boolean isValidDomain(String domainName) {

        return this.containsValidChars(domainName, this.getValidDomainNonAlphas()) && !hasConsecutiveDots(domainName);
    }

    public boolean isValidUserName(String userName) {

        return this.containsValidChars(userName, this.getValidUserNonAlphas());
    }

    /**
     * Simple main for executing the isValid method from the command line
     * @param args
     */
    public static void main(String args[]) {

        EmailValidator v = new EmailValidator();

        if (args.length != 1) {
            System.out.println("usage: EmailValidator <stringToTest>");
        } else {
            System.out.println(args[0] + ": \t " + v.isValid(args[0]));
        }
    }

}
//end class
