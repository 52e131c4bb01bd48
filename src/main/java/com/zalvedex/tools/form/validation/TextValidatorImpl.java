package com.zalvedex.tools.form.validation;

/**
 * A class that abstracts the job of validating strings.  This class deals with
 * strings in a very low manner.  It is mainly used to check strings for the
 * occurence of specified characters in specified number ranges as well
 * verifying that required strings exits.  It is a generic validator that can
 * be used for any text validation job.
 **/

public class TextValidatorImpl implements TextValidator {

  public String testString;

   /**
    * Returns the current string scheduled for testing.
    */
  public String getStringToCheck() {
    return testString;
  }
  /**
   * Sets the string on which the validation tests will be run.
   * <p><code>String inTestString </code>String object to run tests on.
   */
  public void setStringToCheck(String inTestString) {
    testString = inTestString;
  }

  public String validChars;

   /**
    * Returns the characters a valid string may contain.
    */
  public String getValidChars() {
    return validChars;
  }
  /**
   * Sets the characters a valid string may contain.
   * <p><code>String inChars </code>allowed characters.
   */
  public void setValidChars(String inChars) {
    validChars = inChars;
  }
  /**
   * Sets the characters a valid string may contain.
   * <p><code>char[] inChars </code>allowed characters.
   */
  public void setValidChars(char[] inChars) {
    validChars = new String(inChars);
  }

  public int minLength;

   /**
    * Returns the minumum range for the tests
    */
  public int getMinLength() {
    return minLength;
  }
  /**
   * Sets the minumum range for the tests
   * <p><code>int length </code>minumum string size.
   */
  public void setMinLength(int length) {
    minLength = length;
  }

  /**
   * -1 (or any value of zero or less) means no upper length limit. See the maxLength check in the
   * five-argument isValid.
   */
  public int maxLength = -1;

   /**
    * Returns the maximum range for the tests
    */
  public int getMaxLength() {
    return maxLength;
  }
  /**
   * Sets the maximum range for the tests
   * <p><code>int length </code>maximum string size.
   */
  public void setMaxLength(int length) {
    maxLength = length;
  }

  public boolean required;

   /**
    * Returns if this is a required string.
    */
  public boolean isRequired() {
    return required;
  }
  /**
   * Set if this is a required string.
   * @param <code>boolean mRequired</code> if this is a required value.
   */
  public void setRequired(boolean mRequired) {
    required = mRequired;
  }

  public String pattern;

   /**
    * Returns the current pattern that the string must align to.
    */
  public String getPattern() {
    return pattern;
  }
  /**
   * Sets the pattern that the string must align to.
   * <p><code>String inPattern </code> Pattern to use for matching.
   */
  public void setPattern(String inPattern) {
    pattern = inPattern;
  }

  public String validationErrorMessage;

   /**
    * Returns the current error message if a validation test fails.
    */
  public String getValidationErrorMessage() {
    return validationErrorMessage;
  }
  /**
   * Sets the error message to note for an exception.
   * <p><code>String inMessage </code> Error message to associate with failure.
   */
  public void setValidationErrorMessage(String inMessage) {
    validationErrorMessage = inMessage;
  }

  /**
   * Default constructor.
   */
  public TextValidatorImpl() {
  }

  /**
   * Constructor that passes in test characters.
   */
  public TextValidatorImpl(String validChars) {
    setValidChars(validChars);
  }

  /**
   * Determines if the test should be case insensitive
   */
  public boolean caseInsensitive = true;

   /**
    * Reveals if the tests should be case insensitive.
    */
  public boolean isCaseInsensitive() {
    return caseInsensitive;
  }
  /**
   * Sets if the tests should be case insensitive.
    * @param <code>boolean flag</code> if this should be a case insensitive test.
    */
  public void setCaseInsensitive( boolean flag ) {
    caseInsensitive = flag;
  }
  public void setCaseInsensitive() {
    caseInsensitive = true;
  }
  public void unsetCaseInsensitive() {
    caseInsensitive = false;
  }


  /**
   * Checks wether a field is missing.
   * @param <code>String field</code> <code>true</code> if the field is missing
   */
  public boolean isMissing(String field) {
    // Whitespace-only input counts as missing, so "   " fails a required check the same way null
    // does.
    return ( (field == null) || (field.trim().equals("")) );
  }
  /**
   * Pattern matching is not implemented; always returns <code>true</code>.
   */
  public boolean matchesPattern(String field, String pattern) {
    return true;
  }

  /**
   * Checks a string against the configured characters, required flag and sizes.
   * @param <code>String stringToCheck</code> The string to evaluate validity on
   * @return true or false.
   */
  public boolean isValid( String stringToCheck) {
    // Uses only the configured fields. An empty or whitespace-only string passes unless the
    // required field is set.
    return isValid(stringToCheck, getValidChars(), isRequired(), getMinLength(), getMaxLength());
  }
  /**
   * Checks to see if a string is valid.  A missing string fails when required; otherwise the configured checks apply.
   * @param <code>String stringToCheck</code> The string to evaluate validity on
   * @param <code>boolean required</code> required if this string is going to be validated.
   * @return true or false.
   */
  public boolean isValid( String stringToCheck, boolean required) {
    // The required argument can only add a failure. When it is false, the configured required
    // field still applies through isValid(String).
    return (( required && isMissing(stringToCheck)) ? false : isValid(stringToCheck) );
  }
  /**
   * Tests to see if a string contains only the characters passed in as a parameter.
   * <p> Unless case insensitivity is switched off, the comparision is NOT case sensitive.
   * <br>  example:      <code>isValid( "do not feed", "0123456789")</code> returns <code>false</code>
   * <br>                <code>isValid( "1234567", "0123456789")</code> returns <code>true</code>
   * @param <code>String stringToCheck</code> String to evaluate validity on
   * @param <code>String validChars </code> String of characters that should make up the string parameter passed in
   * @return true or false.
   */
  public boolean isValid( String stringToCheck, String validChars) {
    // Starts true, so a null string, a null character set or an empty string all pass this check.
    boolean temp = true;
    int length = 0;
    int i = 0;
    String testString;
    String testChars = "";

    if ( stringToCheck != null ) {
      length = stringToCheck.length();
      testString = stringToCheck;
    } else {
      return temp;
    }

    if ( (validChars != null) && (stringToCheck != null) ) {
      // Both sides are upper-cased. With validChars "abc", input "CAB" passes.
      if (isCaseInsensitive()) {
        testString  = stringToCheck.toUpperCase();
        testChars   = validChars.toUpperCase();
      } else {
        testChars = validChars;
      }
      // Stops at the first character not found in testChars. For "12a4" against "0123456789" it
      // returns false at index 2.
      while ( temp && ( i < length )) {
        temp = ( testChars.indexOf(testString.charAt(i)) >= 0 );
        i++;
      }
    }
    return temp;
  }
  /**
   * Checks to see if a string contains the characters from the specified string and
   * if the required value is measured.
   * @param stringToCheck The string to evaluate validity on
   * @return true or false.
   */
  public boolean isValid(String stringToCheck, String validChars, boolean required) {
    return ( (required && isMissing(stringToCheck)) ? false : isValid( stringToCheck, validChars ));
  }
  /**
   * Checks to see if a string is valid against character sets and sizes.
   */
  public boolean isValid(String stringToCheck, String validChars, boolean required, int minLength, int maxLength) {
    // A missing string skips the character and length checks. Whitespace-only input therefore
    // passes when not required, even with minLength greater than 0.
    if (isMissing(stringToCheck) == true)
      return !required;

    // Lengths are measured on the untrimmed string. With minLength 3 and maxLength 5, "ab" fails,
    // "abcde" passes and "abcdef" fails.
    return (isValid(stringToCheck, validChars, required)
            && (stringToCheck.length() >= minLength)
            && ((maxLength <= 0) || (stringToCheck.length() <= maxLength)));
  }

  /**
   * Checks a string against the configured constraints and appends the error message on failure.
   * @param <code>String stringToCheck</code> The string to evaluate validity on
   * @param <code>StringBuffer returnMessage</code> StringBuffer to append error messages to.
   * @return true or false.
   */
  public boolean isValid( String stringToCheck, StringBuffer returnMessage) {
    if (isValid(stringToCheck)) return true;

    // This appends the configured message, not a calculated one. A null message appends the text
    // "null".
    returnMessage.append(getValidationErrorMessage());
    return false;
  }
  /**
   * Checks to see if a string is valid against character sets and sizes,
   * appending the error message on failure.
   */
  public boolean isValid( String stringToCheck, boolean required, StringBuffer returnMessage) {
    if ( isValid(stringToCheck, required) ) return true;

    returnMessage.append(getValidationErrorMessage());
    return false;
  }
  /**
   * Returns the error message prefixed with the given string.
   */
  public String  getValidationErrorMessage( String stringToCheck) {
    // Example: getValidationErrorMessage("zip") returns "zip: " followed by the configured
    // message.
    return (stringToCheck+": "+getValidationErrorMessage());
  }
  /**
   * Builds an error message from the length and character constraints.
   */
  public String getCalculatedValidationErrorMessage() {
    // Each part is added only when its constraint is set. With nothing configured the result is
    // the empty string.
    String temp = new String();
    if (getMinLength() > 0)
      temp += "Must be longer than "+getMinLength()+" characters. ";
    if (getMaxLength() > 0)
      temp += "Must be shorter than "+getMaxLength()+" character. ";
    if ((getValidChars() != null) && (getValidChars().length() > 0))
      temp += "Can contain only "+getValidChars();
    return temp;
  }
}
