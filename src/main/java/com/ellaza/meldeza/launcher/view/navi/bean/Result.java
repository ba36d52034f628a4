package com.ellaza.meldeza.launcher.view.navi.bean;

import java.util.List;

/**
 * The "result" wrapper some gas / parking answers put their stations in (GasObj.getResult).
 */
public class Result {
	private List<Gases> content;

	public List<Gases> getContent() {
		return content;
	}

	public void setContent(List<Gases> content) {
		this.content = content;
	}
}
