/*
 * Unchecked exception extending IllegalStateException; each of its four constructors passes its
 * message and cause straight to the superclass.
 */
package com.ralmelio.iliad.newstandard.exception;

public class DataErrorException extends IllegalStateException {

	private static final long serialVersionUID = -8083541112995135466L;

	public DataErrorException() {
		super();
	}

	public DataErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public DataErrorException(String detailMessage) {
		super(detailMessage);
	}

	public DataErrorException(Throwable cause) {
		super(cause);
	}

}
