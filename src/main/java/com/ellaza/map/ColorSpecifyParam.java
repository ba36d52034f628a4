/*
 * Bundles per-segment colour indices, a palette and a merge-mode code for ColorfulPolylineOverlay,
 * which reads the package-private fields directly.
 */
package com.ellaza.map;

import java.util.Arrays;

public class ColorSpecifyParam {
	public class ColorMergeMode {
		public final static int noMerge = 0;
		public final static int byRGBA = 1;
		public final static int byIndex = 2;
	}
	
	byte[] segColorIndices;
	int[] pallette;
	int mergeMode;
	
	public ColorSpecifyParam(byte[] segColorIndices, int[] pallette, int mergeMode) {
		// Arrays are kept by reference, so changing them before the overlay is built changes what
		// it receives.
		this.segColorIndices = segColorIndices;
		this.pallette = pallette;
		this.mergeMode = mergeMode;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("ColorSpecifyParam [segColorIndices=");
		// Arrays.toString prints "null" for a missing array.
		builder.append(Arrays.toString(segColorIndices));
		builder.append(", pallette=");
		builder.append(Arrays.toString(pallette));
		builder.append(", mergeMode=");
		builder.append(mergeMode);
		builder.append("]");
		return builder.toString();
	}	
}
