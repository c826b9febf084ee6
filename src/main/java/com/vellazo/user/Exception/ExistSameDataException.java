/*
 * Checked exception with three constructors: no message, a message, or a message with its
 * underlying cause.
 */
package com.vellazo.user.Exception;

public class ExistSameDataException extends Exception {

	private static final long serialVersionUID = 6979444926124776302L;

	public ExistSameDataException() {
		super();
	}

	public ExistSameDataException(String msg) {
		super(msg);
	}

	public ExistSameDataException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
