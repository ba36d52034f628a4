/*
 * Data holder for a String and a CurWords array, each with a getter and a setter; it has no logic.
 */
package com.ellaza.meldeza.launcher.view.aitalkpage.model;

public class Words {
	private String bg;
	private CurWords[] cw;
	
	public String getBg() {
		return bg;
	}

	public void setBg(String bg) {
		this.bg = bg;
	}

	public CurWords[] getCw() {
		return cw;
	}

	public void setCw(CurWords[] cw) {
		this.cw = cw;
	}
	
	
}
