/*
 * Checked exception whose constructors take no message, a message, or a message plus the
 * underlying cause.
 */
package com.vellazo.user.Exception;

public class PasswdIncorrectException extends Exception {

	private static final long serialVersionUID = 332708640023494704L;

	public PasswdIncorrectException() {
		super();
	}

	public PasswdIncorrectException(String msg) {
		super(msg);
	}

	public PasswdIncorrectException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
