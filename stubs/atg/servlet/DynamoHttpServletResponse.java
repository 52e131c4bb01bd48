/*
 * Stand-in for ATG Dynamo's response (atg.servlet.DynamoHttpServletResponse), a part of the ATG
 * host program, which no registry serves. The project's servlets write nothing to it.
 */
package atg.servlet;

public class DynamoHttpServletResponse {
}
