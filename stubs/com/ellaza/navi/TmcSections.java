// Stand-in for the map engine SDK (com.ellaza.navi): traffic (TMC) along a route or a stretch of it,
// as consecutive sections. states: 1 smooth, 2 slow, 3 jammed, 0 unknown. ends: where each section
// ends, as a fraction (0..1) of the whole; pixels: the same in pixels when drawn at mode's length.
package com.ellaza.navi;

public class TmcSections {
	public int length;
	public int[] states;
	public float[] ends;
	public int[] pixels;
	/** Bar length in pixels that pixels refers to (0: pixels not computed). */
	public int mode;

	public TmcSections(int[] states, float[] ends) {
		this.length = states.length;
		this.states = states;
		this.ends = ends;
		this.pixels = new int[states.length];
	}

	/** Fills pixels for a bar of the given length. */
	public void layout(int barPixels) {
		mode = barPixels;
		for (int i = 0; i < length; i++) {
			pixels[i] = Math.round(ends[i] * barPixels);
		}
	}
}
