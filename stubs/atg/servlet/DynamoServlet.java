/*
 * Stand-in for ATG Dynamo's servlet base class (atg.servlet.DynamoServlet), a part of the ATG host
 * program, which no registry serves. The host hands each request of a configured component to
 * service(); here whoever plays the host calls it.
 */
package atg.servlet;

import java.io.IOException;

import javax.servlet.ServletException;

public class DynamoServlet {

	public void service(DynamoHttpServletRequest request, DynamoHttpServletResponse response) throws ServletException, IOException {
	}
}
