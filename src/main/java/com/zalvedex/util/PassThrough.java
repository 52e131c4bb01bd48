package com.zalvedex.util;

/**
 * Exports the data field object converted to a String, without any other
 * text conversion.
 *
 */
public class PassThrough implements com.zalvedex.util.TextConverter {

	/**
	 * Simply acknowledges that nothing should be done to the data field
	 * other than to convert it to a string representation.
	 */
	public PassThrough() {}

	/**
	 * Method defined in the text converter interface that converts Object
	 * datatype passed into a string representation. 
	 * 
	 * @param params
	 * @return String value of parameter passed.
	 */
	public String convert(Object[] params) throws IllegalArgumentException {
		String result = null;
		// Exactly one parameter is accepted.
		if (params != null && params.length == 1) {
			// A null value is rejected instead of being exported as an empty field.
			if (params[0] != null) {
				result = params[0].toString();
			} else {
				throw new IllegalArgumentException("Parameter one is null");
			}
		} else {
			throw new IllegalArgumentException (
			"Incorrect Number of parameters passed");
		}
		return result;
	}
}
