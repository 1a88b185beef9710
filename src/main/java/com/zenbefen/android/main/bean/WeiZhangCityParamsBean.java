/*
 * Serializable set of four strings, classa, classno, engine and engineno, with plain accessors.
 * Each value is stored as given with no parsing or range check, and starts null until its setter
 * runs.
 */
package com.zenbefen.android.main.bean;

import java.io.Serializable;

public class WeiZhangCityParamsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String classa;
	private String classno;
	private String engine;
	private String engineno;

	public String getClassa() {
		return classa;
	}

	public void setClassa(String classa) {
		this.classa = classa;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}
}
