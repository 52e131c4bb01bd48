/*
 * Stand-in for ATG Dynamo's atg.nucleus.ServiceException (a service failed to start), part of the
 * ATG host program, which no registry serves.
 */
package atg.nucleus;

public class ServiceException extends Exception {

	public ServiceException(String message) {
		super(message);
	}
}
