/*
 * Unchecked exception extending IllegalStateException; each of its four constructors hands its
 * message and cause unchanged to the superclass.
 */
package com.ralmelio.iliad.newstandard.exception;

public class HttpNotFoundException extends IllegalStateException {

	private static final long serialVersionUID = -8083541112995135466L;

	public HttpNotFoundException() {
		super();
	}

	public HttpNotFoundException(String message, Throwable cause) {
		super(message, cause);
	}

	public HttpNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public HttpNotFoundException(Throwable cause) {
		super(cause);
	}

}
