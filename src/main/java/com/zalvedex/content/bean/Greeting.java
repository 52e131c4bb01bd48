/*
 * Holds a greeting's text under a String id as a serializable bean; both are null until set.
 */
package com.zalvedex.content.bean;

import java.io.Serializable;

/**
 * A greeting text, keyed by its name.
 */
public class Greeting implements Serializable {

	private String greetingId;

	private String text;

	public String getGreetingId() {
		return greetingId;
	}

	public void setGreetingId(String greetingId) {
		this.greetingId = greetingId;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
