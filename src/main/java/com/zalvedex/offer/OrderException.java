/*
 * Checked exception for order failures that carries only a message string.
 */
package com.zalvedex.offer;

public class OrderException extends Exception {

	public OrderException(String message) {
		super(message);
	}
}
