package com.zalvedex.tools.form.validation;

/**
 * Returns true only when every configured property validates.
 */
public interface ValueBasedFormValidator {
  /*This method is used to validate a value based form handler
   */
  public boolean isValid(ValueBasedFormHandler formHandler);
}
