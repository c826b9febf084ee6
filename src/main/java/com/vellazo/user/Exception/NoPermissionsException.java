/*
 * Checked exception that callers must catch or declare, built with no message, a message, or both
 * a message and a cause.
 */
package com.vellazo.user.Exception;

public class NoPermissionsException extends Exception {
	
	private static final long serialVersionUID = 6979444926124776302L;

	public NoPermissionsException() {
		super();
	}

	public NoPermissionsException(String msg) {
		super(msg);
	}

	public NoPermissionsException(String msg, Throwable cause) {
		super(msg, cause);
	}
}
