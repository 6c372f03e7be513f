/*
 * Unchecked exception extending IllegalStateException; each of its four constructors forwards its
 * message and cause directly to the superclass constructor.
 */
package com.ralmelio.iliad.newstandard.exception;

public class InternalServerErrorException extends IllegalStateException {

	private static final long serialVersionUID = -8083541112995135466L;

	public InternalServerErrorException() {
		super();
	}

	public InternalServerErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public InternalServerErrorException(String detailMessage) {
		super(detailMessage);
	}

	public InternalServerErrorException(Throwable cause) {
		super(cause);
	}

}
