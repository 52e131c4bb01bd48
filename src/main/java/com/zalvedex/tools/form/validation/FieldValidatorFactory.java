package com.zalvedex.tools.form.validation;

/**
 * this class instantiates a particular TextValidator object by grabbing an
 * int for the type...or a short string in the case of the descriptor.
 */
public class FieldValidatorFactory {


    //create some constants to facilitate fast look up
    public static final int TEXT_VALIDATOR = 0;
    public static final int EMAIL_VALIDATOR = 1;
    public static final int PHONE_VALIDATOR = 2;

    //simple method to return the default TextValidator, TextValidatorImpl
    //if param is invalid.
    public static TextValidator getFieldValidator(int type) {

        switch (type) {

            case TEXT_VALIDATOR:
                return FieldValidatorFactory.getTextValidator();
            case EMAIL_VALIDATOR:
                return FieldValidatorFactory.getEmailValidator();
            case PHONE_VALIDATOR:
                return FieldValidatorFactory.getPhoneValidator();
            default:
                return FieldValidatorFactory.getTextValidator();
        }
    }

    public static TextValidator getFieldValidator(int type, String message) {

        TextValidator temp = FieldValidatorFactory.getFieldValidator(type);
        //set the message
        temp.setValidationErrorMessage(message);
        return temp;
    }

    public static TextValidator getPhoneValidator() {

        //digits and common phone punctuation
        TextValidatorImpl temp = new TextValidatorImpl("1234567890() .-");
        // 10 to 15 characters covers "5551234567" up to "(555) 123-4567 " style entries with
        // punctuation.
        temp.setMinLength(10);
        temp.setMaxLength(15);
        return temp;
    }

    public static TextValidator getEmailValidator() {

        return new EmailValidator();
    }

    public static TextValidator getTextValidator() {

        return new TextValidatorImpl();
    }

    /**
     * parse a P-V descriptor into mins, maxs, req flag and set values on a
     * validator.
     * @param descriptor
     * @return
     */
    public static TextValidator getTextValidator(PropertyValidationDescriptor descriptor) {

        // This instance is never returned; the one from getFieldValidator is configured instead.
        TextValidatorImpl temp = new TextValidatorImpl();
        TextValidator validator = FieldValidatorFactory.getFieldValidator(TEXT_VALIDATOR);
        validator = (TextValidatorImpl) validator;
        ((TextValidatorImpl) validator).setMinLength(java.lang.Integer.parseInt(descriptor.getPropertyValue(PropertyValidationDescriptor.MIN_LENGTH)));
        ((TextValidatorImpl) validator).setMaxLength(java.lang.Integer.parseInt(descriptor.getPropertyValue(PropertyValidationDescriptor.MAX_LENGTH)));
        ((TextValidatorImpl) validator).setRequired(java.lang.Boolean.parseBoolean(descriptor.getPropertyValue(PropertyValidationDescriptor.REQUIRED)));
        return validator;
    }

    /**
     * parse a P-V descriptor...set props...and return correct type
     * @param descriptor
     * @return
     */
    public static TextValidator getFieldValidator(PropertyValidationDescriptor descriptor) {

        //have to create a look up table...
        String type = descriptor.getPropertyValue("type");

        // A descriptor without a "type" entry throws NullPointerException here; unknown types fall
        // back to a text validator.
        if (type.equals("email")) return getEmailValidator();
        else if (type.equals("phone")) return getPhoneValidator();
        else if (type.equals("text")) return getTextValidator(descriptor);
        else return getTextValidator(descriptor);
    }
}
