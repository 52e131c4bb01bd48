/*
 * Cuts a run of characters out of an Integer's decimal text, given a start index and a length, and
 * returns it as a string. Wrong argument types or a negative index or length raise
 * IllegalArgumentException.
 */
package com.zalvedex.util;

public class NumberExtractor implements TextConverter {

	public NumberExtractor() {

	}

	public String convert(Object[] params)
		throws IllegalArgumentException, IndexOutOfBoundsException {

		// Arguments beyond the third are ignored.
		if (params != null && params.length >= 3) {
			if ((params[0] instanceof Integer) && (params[0] != null)) {
				if ((params[1] instanceof Integer) && (params[1] != null)) {
					if ((params[2] instanceof Integer) && (params[2] != null)) {
						// A negative number keeps its minus sign, which then occupies index 0.
						String number = ((Integer)params[0]).toString().trim();
						String subNumber = "-123";
						int startIndex = ((Integer)params[1]).intValue();
						if (startIndex < 0) {
							throw new IllegalArgumentException(
							"Parameter two cannot be negative: " + params[1]);
						}
						// A start past the last character yields null rather than an empty string.
						if (startIndex > (number.length() - 1)) {
							return null;
						}
						int numberToExtract = ((Integer)params[2]).intValue();
						if (numberToExtract < 0) {
							throw new IllegalArgumentException(
							"Parameter three cannot be negative: " + params[2]);
						}
						// The length is clamped to the end of the text: for 123456, start 2 and
						// length 3 give "345", while length 10 gives "3456".
						int endIndex = startIndex + numberToExtract;
						if (endIndex > number.length()) {
							endIndex = number.length();
						}
						subNumber = number.substring(startIndex, endIndex);
						return subNumber;
					} else {
						throw new IllegalArgumentException(
						"Parameter three is not an Integer: " + params[2]);
					}
				} else {
					throw new IllegalArgumentException(
					"Parameter two is not an Integer: " + params[1]);
				}
			} else {
				throw new IllegalArgumentException(
				"Parameter one is not an Integer: " + params[0]);
			}
		} else {
			throw new IllegalArgumentException(
			"Incorrect Number of parameters passed");
		}
	}
}
