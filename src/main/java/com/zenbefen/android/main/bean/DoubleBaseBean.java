package com.zenbefen.android.main.bean;

import java.io.Serializable;

/**
 * Holds two values of one type parameter; T has no Serializable bound, so serializing the pair
 * succeeds only when both values are serializable or null.
 */
public class DoubleBaseBean<T> implements Serializable {
	private static final long serialVersionUID = 1L;
	private T bean01;
	private T bean02;

	public T getBean01() {
		return bean01;
	}

	public void setBean01(T bean01) {
		this.bean01 = bean01;
	}

	public T getBean02() {
		return bean02;
	}

	public void setBean02(T bean02) {
		this.bean02 = bean02;
	}
}
