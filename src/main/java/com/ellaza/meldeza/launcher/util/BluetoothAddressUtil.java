package com.ellaza.meldeza.launcher.util;

import android.bluetooth.BluetoothAdapter;
import android.provider.Settings;
import android.text.TextUtils;

import com.ellaza.meldeza.launcher.MainApplication;

/**
 * The phone's own Bluetooth address and name, sent to the car so it can pair with the phone.
 */
public class BluetoothAddressUtil {

	/** What Android 6+ returns to apps in place of the real address. */
	private static final String HIDDEN_ADDRESS = "02:00:00:00:00:00";

	/**
	 * The adapter's address; when Android hides it, the "bluetooth_address" secure setting.
	 * Null when neither is available.
	 */
	public static String getBluetoothAddress() {
		String address = null;
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if (adapter != null) {
				address = adapter.getAddress();
			}
		} catch (SecurityException e) {
			address = null;
		}
		if ((TextUtils.isEmpty(address) || HIDDEN_ADDRESS.equals(address)) && MainApplication.getInstance() != null) {
			address = Settings.Secure.getString(MainApplication.getInstance().getContentResolver(), "bluetooth_address");
		}
		return TextUtils.isEmpty(address) || HIDDEN_ADDRESS.equals(address) ? null : address;
	}

	/** The adapter's name, null without an adapter or permission. */
	public static String getBtName() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			return adapter == null ? null : adapter.getName();
		} catch (SecurityException e) {
			return null;
		}
	}
}
