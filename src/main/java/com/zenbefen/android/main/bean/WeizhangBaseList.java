/*
 * Generic serializable wrapper around a single result value of type T; writing it succeeds only if
 * the runtime result is serializable.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class WeizhangBaseList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private T result;

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
