/*
 * Callbacks that report an action's read code and its provider result.
 */
package com.ellaza.android.model;

public interface OnProviderListener {
    public void onReadResponse(int actionId,int code);
	public void onProviderResponse(int actionId, int code,ProviderResult obj);
}
