package com.zalvedex.tools.form.validation;

import atg.droplet.DropletFormException;
import atg.nucleus.GenericService;
import atg.nucleus.ServiceException;

import java.text.ParseException;

public class ValueBasedFormValidatorImpl extends GenericService implements ValueBasedFormValidator {

  // Constants
  public static final String MSG_UNDEFINDED_VALIDATION_EXCEPTION = "The validation for this form has not been property configured.";

  public static final String EMAIL_VALIDATOR = "email";
  public static final String PHONE_VALIDATOR = "phone";
  public static final String TEXT_VALIDATOR  = "text";

  public static final int VALIDATOR = 1;
  public static final int PROPERTY_NAME = 0;

  // Instance Variables
  String[] propertyValidationArray;
  ValueBasedFormHandler formHandler;

  //Service Variables
  public PropertyValidationDescriptor[] validationProperties;
  public Object[][] validatorList;

  /**
   * Getter method for the configured property validation strings.
   * @return propertyValidationArray
   */
  public String[] getPropertyValidationArray() {
    return propertyValidationArray;
  }
  /**
   * Setter method for the configured property validation strings.
   * @param <code>inArray</code> property validation strings to set.
   */
  public void setPropertyValidationArray(String[] inArray) {
    propertyValidationArray = inArray;
  }


  /**
   * Getter method for the declared formHandler.
   * @return formHandler
   */
  public ValueBasedFormHandler getFormHandler() {
    return formHandler;
  }
  /**
   * Sets the form handler
   * @param <code>formHandler</code> Formhandlers to set.
   */
  public void setFormHandler(ValueBasedFormHandler inFormHandler) {
    formHandler = inFormHandler;
  }

  /**
   * Getter method for the array of PropertyValidations.
   * @return validationProperties
   */
  public PropertyValidationDescriptor[] getValidationProperties() {
    return validationProperties;
  }
  /**
   * Setter method for the array of PropertyValidations.
   * @param <code>inValidations</code> array of PropertyValidations to set.
   */
  public void setValidationProperties( PropertyValidationDescriptor[] inValidations ) {
    validationProperties = inValidations;
  }

  /*
   * Local Service Methods
   */
  /**
   * Getter method for the validation arrays.
   * @return validatorList
   */
  public Object[][] getValidatorList() {
    return validatorList;
  }
  /**
   * Setter method for the array of validators and the propertyNames they represent.
   * @param <code>inList</code> property names and validators
   */
  public void setValidatorList( Object[][] inList) {
    validatorList = inList;
  }
  /*
   * Service Methods
   */
  /**
   * Starts the service and loads the form validations.
   */
  public void doStartService() throws ServiceException {
    super.doStartService();
    loadFormValidations();
  }
  /**
   * Load in the validations to the service.
   */
  public void loadFormValidations() throws ServiceException {
    // The configured strings are parsed once at service start. Changing them later has no effect
    // until loadFormValidations runs again.
    String[] validationList = getPropertyValidationArray();

    try {
      if ( validationList == null ) throw new ServiceException(MSG_UNDEFINDED_VALIDATION_EXCEPTION);

      PropertyValidationDescriptor[] temp = new PropertyValidationDescriptor[validationList.length];
      // row PROPERTY_NAME holds names, row VALIDATOR holds validators
      Object[][] validations = new Object[2][validationList.length];
      for ( int i=0; i<validationList.length; i++) {
        temp[i] = new PropertyValidationDescriptor(validationList[i]);
        // The validator at each column must be a TextValidator, because validateForm casts it
        // without checking.
        validations[VALIDATOR][i] = FieldValidatorFactory.getFieldValidator(temp[i]);
        // Index i in both rows refers to the same property, so the two rows must stay the same
        // length.
        validations[PROPERTY_NAME][i] = temp[i].getPropertyValue("propertyName");
      }
      setValidationProperties(temp);
      setValidatorList(validations);
    } catch (ParseException e) {
      // A ParseException becomes a ServiceException, so the service fails to start on a malformed
      // entry.
      throw new ServiceException(e.getMessage()+" at index "+e.getErrorOffset());
    }
  }

  /*
   * Business Methods
   */
  /**
   * Takes a form handler and validates its properties according to certain
   * constraints.  Makes calls to TextValidator classes and Custom Field Validators
   */
  public boolean validateForm(ValueBasedFormHandler form) {
    Object[][] validators = getValidatorList();
    boolean valid = true;
    // Every property is checked, even after a failure, so the form collects one exception per
    // invalid field.
    for ( int i=0; i<validators[PROPERTY_NAME].length; i++ ) {
      // The form value must be a String. A property absent from the dictionary is null and fails
      // only if its validator requires it.
      if ( ! ((TextValidator)validators[VALIDATOR][i]).isValid( (String)form.getValue().get(validators[PROPERTY_NAME][i]) ) ) {
        // this property is not valid so use a Droplet Exception to signal that problem
        form.addFormException( new DropletFormException( ((TextValidator)validators[VALIDATOR][i]).getValidationErrorMessage(), (String)validators[PROPERTY_NAME][i] ) );
        valid = false;
      }
    }
    return valid;
  }
  /**
   * Entry point to start validation of the form handler.
   */
  public boolean isValid(ValueBasedFormHandler form) {
    return validateForm(form);
  }

}
