package com.zalvedex.util.bean;

import java.lang.reflect.Method;

/**
 * Sets a bean's attribute by name through its String setter.
 */
public class BeanUtil {

	/**
	 * Calls set&lt;Attribute&gt;(String) on the bean, the attribute's first letter capitalised, so
	 * "dateOfPurchase" and "DateOfPurchase" both reach setDateOfPurchase.
	 */
	public static void setObjectAttribute(Object bean, String attribute, String value) throws Exception {
		// An empty attribute throws StringIndexOutOfBoundsException. Only a public setter taking
		// exactly one String is found; otherwise NoSuchMethodException.
		String setter = "set" + Character.toUpperCase(attribute.charAt(0)) + attribute.substring(1);
		Method method = bean.getClass().getMethod(setter, new Class[] {String.class});
		method.invoke(bean, new Object[] {value});
	}
}
