/*
 * Checked exception that carries a message and, optionally, the cause that triggered it.
 */
package com.vellazo.user.Exception;

public class AppNotExistException extends Exception {

	private static final long serialVersionUID = 4759213490529466272L;

	public AppNotExistException(String msg) {
		super(msg);
	}

	public AppNotExistException(String msg, Throwable cause) {
		super(msg, cause);
	}

}
