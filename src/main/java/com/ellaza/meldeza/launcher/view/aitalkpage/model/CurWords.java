package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * One candidate word of a recognised segment (Words.cw): the word and its score.
 */
public class CurWords {
	private String w;
	private String sc;

	public String getW() {
		return w;
	}

	public void setW(String w) {
		this.w = w;
	}

	public String getSc() {
		return sc;
	}

	public void setSc(String sc) {
		this.sc = sc;
	}
}
