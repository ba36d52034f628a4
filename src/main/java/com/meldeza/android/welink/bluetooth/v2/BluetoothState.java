/*
 * Integer status codes that BluetoothManager passes to the listener's onStateBTChanged; the five
 * values 0 to 4 are distinct.
 */
package com.meldeza.android.welink.bluetooth.v2;

public class BluetoothState {

    /**
     * 断开
     */
	public static final int STATUS_BT_DISCONNECTED = 0;
	/**
	 * 配对失败
	 */
	public static final int STATUS_BT_PAIR_FAILED = 1;
	/**
	 * 配对成功
	 */
	public static final int STATUS_BT_PAIR_SUCCESS = 2;
	/**
	 * a2dp
	 */
	public static final int STATUS_BT_CONNECTED_A2DP = 3;
	/**
	 * headset
	 */
	public static final int STATUS_BT_CONNECTED_HEADSET = 4;

}
