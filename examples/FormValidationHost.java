/*
 * Example (README): does the ATG host's part for tools.form.validation. Nucleus would configure the
 * ValueBasedFormValidatorImpl component from its properties file, start it and hand it the
 * submitting form handler; here main does that with a plain form handler holding the values given
 * as arguments: email phone name.
 */
import atg.droplet.DropletException;

import com.zalvedex.tools.form.validation.ValueBasedFormHandler;
import com.zalvedex.tools.form.validation.ValueBasedFormValidatorImpl;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

public class FormValidationHost
{
	/**
	 * Plain form handler: getValue hands out the same Hashtable that main fills, and getFormError
	 * turns true once any exception has been added.
	 */
	static class Form implements ValueBasedFormHandler
	{
		final Hashtable values = new Hashtable();
		final List errors = new ArrayList();

		public Dictionary getValue() { return values; }
		public void addFormException(DropletException exception) { errors.add(exception); }
		public boolean getFormError() { return !errors.isEmpty(); }
	}

	public static void main(String[] args) throws Exception
	{
		ValueBasedFormValidatorImpl validator = new ValueBasedFormValidatorImpl();
		validator.setPropertyValidationArray(new String[] {
			"propertyName=email!type=email",
			"propertyName=phone!type=phone",
			"propertyName=name!type=text!minLength=2!maxLength=20!required=true"});
		// Started after its properties are set and before isValid, in the order Nucleus follows.
		validator.doStartService();

		Form form = new Form();
		String[] names = {"email", "phone", "name"};
		// Arguments fill email, phone and name in that order; missing ones stay absent from the
		// table and extras are ignored.
		for (int i = 0; i < names.length && i < args.length; i++)
			form.values.put(names[i], args[i]);
		System.out.println("valid: " + validator.isValid(form));
		for (Object error : form.errors)
			System.out.println(((atg.droplet.DropletFormException) error).getPropertyPath() + ": " + ((Exception) error).getMessage());
	}
}
