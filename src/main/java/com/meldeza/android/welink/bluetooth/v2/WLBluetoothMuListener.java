package com.meldeza.android.welink.bluetooth.v2;

/**
 * Receives the Bluetooth link state that BluetoothManager works out (BluetoothState codes 0-4).
 */
public interface WLBluetoothMuListener {
	void onStateBTChanged(int state);
}
