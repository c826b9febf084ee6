package com.vellazo.user.Exception;

/**
 * Checked exception that carries one of the codes in Const.Code with the message of the same field
 * name in Const.Msg.
 */
public class LogicException extends Exception {

	private static final long serialVersionUID = -2954167357063212387L;

	private final int code;

	public LogicException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

}
