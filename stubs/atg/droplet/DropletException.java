/*
 * Stand-in for ATG Dynamo's atg.droplet.DropletException (an error reported to a form handler),
 * part of the ATG host program, which no registry serves.
 */
package atg.droplet;

public class DropletException extends Exception {

	public DropletException(String message) {
		super(message);
	}
}
