/*
 * Checked exception raised by the test code that carries only a message.
 */
package com.zalvedex.messageservice.test;

public class TestException extends Exception {

	public TestException(String message) {
		super(message);
	}
}
