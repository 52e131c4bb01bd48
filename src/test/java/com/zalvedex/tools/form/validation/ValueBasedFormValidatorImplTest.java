/*
 * Configures ValueBasedFormValidatorImpl with property descriptors, starts it as its host would,
 * checks a valid and an invalid form, then checks the two ways the start fails. Form is a minimal
 * ValueBasedFormHandler whose values the validator reads and whose collected exceptions the test
 * inspects.
 */
package com.zalvedex.tools.form.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import atg.droplet.DropletException;
import atg.droplet.DropletFormException;
import atg.nucleus.ServiceException;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;

/**
 * The form validation service as the ATG host starts it: the configured property descriptors
 * become validators, and each invalid field of a form reports one form exception.
 */
public class ValueBasedFormValidatorImplTest
{
	/**
	 * Keeps values in a raw Hashtable returned as the handler's Dictionary and records each
	 * reported exception in arrival order; getFormError is true once any was added.
	 */
	private static class Form implements ValueBasedFormHandler
	{
		final Hashtable values = new Hashtable();
		final List<DropletException> errors = new ArrayList<DropletException>();

		public Dictionary getValue() { return values; }
		public void addFormException(DropletException exception) { errors.add(exception); }
		public boolean getFormError() { return !errors.isEmpty(); }
	}

	/**
	 * Descriptors must be set before doStartService, which builds the validators from them and
	 * throws ServiceException when it cannot.
	 */
	private static ValueBasedFormValidatorImpl start(String... descriptors) throws ServiceException
	{
		ValueBasedFormValidatorImpl validator = new ValueBasedFormValidatorImpl();
		validator.setPropertyValidationArray(descriptors);
		validator.doStartService();
		return validator;
	}

	@Test
	public void eachInvalidFieldReportsAFormException() throws Exception
	{
		// Each descriptor is key=value pairs split on !: an email field, a phone field, and a
		// required text name of 2 to 5 characters.
		ValueBasedFormValidatorImpl validator = start("propertyName=email!type=email",
			"propertyName=phone!type=phone", "propertyName=name!type=text!minLength=2!maxLength=5!required=true");
		Form good = new Form();
		good.values.put("email", "ann@example.com");
		good.values.put("phone", "555-123-4567");
		good.values.put("name", "Ann");
		assertTrue(validator.isValid(good));
		assertFalse(good.getFormError());

		// The email lacks an @ and Annabelle has 9 characters, over the maximum of 5; the phone is
		// valid, so exactly two exceptions come back, email first then name.
		Form bad = new Form();
		bad.values.put("email", "ann.example.com");
		bad.values.put("phone", "555-123-4567");
		bad.values.put("name", "Annabelle");
		assertFalse(validator.isValid(bad));
		assertEquals(2, bad.errors.size());
		assertEquals("email", ((DropletFormException) bad.errors.get(0)).getPropertyPath());
		assertEquals("name", ((DropletFormException) bad.errors.get(1)).getPropertyPath());
	}

	@Test
	public void aMalformedOrMissingConfigurationStopsTheService() throws Exception
	{
		try
		{
			// The pair type has no value after it.
			start("propertyName=email!type");
			fail("malformed descriptor accepted");
		}
		catch (ServiceException expected)
		{
		}
		try
		{
			// With no descriptors at all the start fails with that constant as its message.
			start((String[]) null);
			fail("service started without validations");
		}
		catch (ServiceException expected)
		{
			assertEquals(ValueBasedFormValidatorImpl.MSG_UNDEFINDED_VALIDATION_EXCEPTION, expected.getMessage());
		}
	}
}
