/*
 * A checked exception that carries both a message and the underlying cause.
 */
package com.brabeza;

/**
 * A schedule file could not be read or written; the message is the reader's or writer's.
 */
public class ExportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ExportException(String message, Throwable cause) {
		super(message, cause);
	}
}
