// A plain stand-in for AVOS Cloud's AVException: an error of an AVOS call.
package com.avos.avoscloud;

public class AVException extends Exception {

	private static final long serialVersionUID = 1L;

	public AVException(String message) {
		super(message);
	}
}
