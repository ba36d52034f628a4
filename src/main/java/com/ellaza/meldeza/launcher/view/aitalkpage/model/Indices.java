package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * A weather index (e.g. "洗车指数", "pm2.5") with its value.
 */
public class Indices {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
