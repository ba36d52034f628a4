// Stand-in for the map engine SDK (com.ellaza.map): base of the shapes drawn over the map.
// Layer, colour and visibility are kept here in Java; the subclasses keep their engine handle.
package com.ellaza.map;

public abstract class Overlay {
	protected long mHandle;
	protected boolean mCreated;

	private int mLayer;
	private int mColor = 0xff0000ff;
	private boolean mHidden;
	private boolean mSelected;
	private String mTag;

	protected Overlay() {
	}

	protected Overlay(long handle) {
		mHandle = handle;
	}

	public long getHandle() {
		return mHandle;
	}

	public void setLayer(int layer) {
		mLayer = layer;
	}

	public int getLayer() {
		return mLayer;
	}

	public void setColor(int argb) {
		mColor = argb;
	}

	public int getColor() {
		return mColor;
	}

	public void setHidden(boolean hidden) {
		mHidden = hidden;
	}

	public boolean isHidden() {
		return mHidden;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setTag(String tag) {
		mTag = tag;
	}

	public String getTag() {
		return mTag;
	}

	/** Releases the engine object (the SDK's spelling). Safe to call twice. */
	public void relese() {
		mHandle = 0;
		mCreated = false;
	}
}
