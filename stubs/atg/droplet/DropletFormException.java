/*
 * Stand-in for ATG Dynamo's atg.droplet.DropletFormException: a form error bound to the property
 * that failed. Part of the ATG host program, which no registry serves.
 */
package atg.droplet;

public class DropletFormException extends DropletException {

	private String propertyPath;

	public DropletFormException(String message, String propertyPath) {
		super(message);
		this.propertyPath = propertyPath;
	}

	public String getPropertyPath() {
		return propertyPath;
	}
}
