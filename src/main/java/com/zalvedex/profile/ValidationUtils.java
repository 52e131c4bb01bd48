/*
 * Declares an empty public class with no fields or methods.
 */
package com.zalvedex.profile;

public class ValidationUtils {
	
}
