/*
 * Result holder with an integer code, a message and untyped data, which start as 0, null and null;
 * toString prints all three.
 */
package com.velvotix.model;

public final class ActionResponse {
	private int code = 0;
	private String message = null;
	/**
	 * Callers must cast this to the type they expect.
	 */
	private Object data = null;

	public final int getCode() {
		return this.code;
	}

	public final void setCode(int code) {
		this.code = code;
	}

	public final void setData(Object data) {
		this.data = data;
	}

	public final void setMessage(String message) {
		this.message = message;
	}

	public final String getMessage() {
		return this.message;
	}

	public final Object getData() {
		return this.data;
	}

	@Override
	public final String toString() {
		return "ActionResponse [code=" + this.code + ", message="
				+ this.message + ", data=" + this.data + "]";
	}
}
