/*
 * Gives a form's values as a Dictionary, collects DropletExceptions and reports form errors.
 */
package com.zalvedex.tools.form.validation;

import atg.droplet.DropletException;

import java.util.Dictionary;

public interface ValueBasedFormHandler {
  public Dictionary getValue();
  public void addFormException( DropletException exception  );
  public boolean getFormError();
}
