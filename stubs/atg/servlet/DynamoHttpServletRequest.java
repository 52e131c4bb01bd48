/*
 * Stand-in for ATG Dynamo's request (atg.servlet.DynamoHttpServletRequest), a part of the ATG host
 * program, which no registry serves: it holds the request parameters that the host sets.
 */
package atg.servlet;

import java.util.HashMap;
import java.util.Map;

public class DynamoHttpServletRequest {

	private Map parameters = new HashMap();

	public void setParameter(String name, Object value) {
		parameters.put(name, value);
	}

	public String getParameter(String name) {
		Object value = parameters.get(name);
		return value == null ? null : value.toString();
	}
}
