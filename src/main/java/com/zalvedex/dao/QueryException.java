/*
 * Checked exception for a failed query that carries only a message string.
 */
package com.zalvedex.dao;

public class QueryException extends Exception {

	public QueryException(String message) {
		super(message);
	}
}
