/*
 * Declares string validation with an optional required flag and an optional StringBuffer that
 * receives the failure message, plus access to that message.
 */
package com.zalvedex.tools.form.validation;

public interface TextValidator {
  public boolean isValid( String stringToCheck );
  public boolean isValid( String stringToCheck, boolean required);
  public boolean isValid( String stringToCheck, StringBuffer returnMessage);
  public boolean isValid( String stringToCheck, boolean required, StringBuffer returnMessage );
  public String  getValidationErrorMessage();
  public void setValidationErrorMessage(String inMessage);
}
