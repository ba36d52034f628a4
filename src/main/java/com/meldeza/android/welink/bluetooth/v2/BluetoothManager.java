/*
 * Pairs and connects to a remote Bluetooth device chosen by MAC address, and reports progress as
 * BluetoothState codes to the listener. connect picks a start or a disconnect from the command.
 * startBluetooth registers the broadcast receiver and either enables the adapter, after which the
 * receiver calls pairDevice on STATE_ON, or calls pairDevice at once. pairDevice skips bonding
 * when A2DP or headset is already connected; otherwise it starts a bond through reflection or, if
 * already bonded, requests profile proxies that serviceListener checks or connects. The receiver
 * and pairDevice share the static device and the pairing and disconnectNotified flags.
 */
package com.meldeza.android.welink.bluetooth.v2;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class BluetoothManager {
	
	/**
	 * Static, so it is shared by all instances; it is set from the first broadcast that carries a
	 * device, by pairDevice and by serviceListener, and it is the target of the reflective profile
	 * connect calls.
	 */
	public static BluetoothDevice device = null;
	private Context context;
	private WLBluetoothMuListener listener;
	private String address;
	private BluetoothAdapter adapter;
	private BluetoothA2dp a2dp;
	private BluetoothHeadset headset;
	/**
	 * True from a createBond call that reported bonding started until a bonded or connected
	 * outcome; while true, a BOND_NONE reports failure and a disconnect broadcast stays silent.
	 */
	private boolean pairing = false;
	/**
	 * Makes consecutive STATE_DISCONNECTED broadcasts report PAIR_FAILED once; pairDevice and
	 * STATE_CONNECTED clear it.
	 */
	private boolean disconnectNotified = false;
	private String systemType = "android";
	
	
	public BluetoothManager(Context context, WLBluetoothMuListener listener) {
		this.context = context;
		this.listener = listener;
	}
	
	
	/**
	 * 蓝牙状态广播接收器
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			// The device is captured only once, so later bond-state broadcasts are filtered
			// against this first device.
			if (device == null) {
				device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			}


			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			} else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)
					&& device.equals(intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE))) {
				int bondstate = device.getBondState();
				switch (bondstate) {
				case BluetoothDevice.BOND_NONE:
					// BOND_NONE counts as a failure only while a bond started by pairDevice is
					// still pending.
					if (pairing) {
						writeTxtToFile("配对失败,STATUS_BT_PAIR_FAILED");
						listener
								.onStateBTChanged(BluetoothState.STATUS_BT_PAIR_FAILED);
					}
					break;
				case BluetoothDevice.BOND_BONDED:
					writeTxtToFile("配对成功,BOND_BONDED");
					pairing = false;
					// Once bonded, both proxies are requested; serviceListener then confirms the
					// link or invokes connect.
					adapter.getProfileProxy(context, serviceListener,
							BluetoothProfile.A2DP);
					adapter.getProfileProxy(context, serviceListener,
							BluetoothProfile.HEADSET);
					break;
				default:
					break;
				}
			} else if (BluetoothDevice.ACTION_PAIRING_REQUEST.equals(action)) {
			} else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
			} else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				writeTxtToFile("断开连接,ACTION_ACL_DISCONNECTED");
			} else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED
					.equals(action)) {
				// A missing extra defaults to 0, which equals BluetoothAdapter.STATE_DISCONNECTED,
				// so it takes the disconnect branch.
				int status = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, 0);

				switch (status) {
				case BluetoothAdapter.STATE_CONNECTED:
					writeTxtToFile("连接成功,回调STATE_CONNECTED");
					pairing = false;
					disconnectNotified = false;
					listener.onStateBTChanged(BluetoothState.STATUS_BT_PAIR_SUCCESS);
					break;
				case BluetoothAdapter.STATE_DISCONNECTED:
					// Example: two disconnect broadcasts with pairing false send PAIR_FAILED on
					// the first and set the flag, so the second is only logged.
					if (!pairing && !disconnectNotified) {
						listener.onStateBTChanged(BluetoothState.STATUS_BT_PAIR_FAILED);
						disconnectNotified = true;
						writeTxtToFile("连接失败,STATE_DISCONNECTED,回调STATUS_BT_PAIR_FAILED");
					} else {
						writeTxtToFile("连接失败,STATE_DISCONNECTED");
					}
					break;
				default:
					break;
				}
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int status = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
				switch (status) {
				case BluetoothAdapter.STATE_ON:
					// Reached after startBluetooth enabled the adapter; pairing resumes with the
					// stored upper-case address.
					pairDevice(address);
					break;
				case BluetoothAdapter.STATE_OFF:
					listener.onStateBTChanged(BluetoothState.STATUS_BT_DISCONNECTED);
					break;
				default:
					break;
				}
			}
		}
	};
	
	private void registerReceiver(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		filter.addAction(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
		context.registerReceiver(receiver, filter);
	}
	
	private void pairDevice(String address){
		// Reset so that this attempt can report one disconnect failure of its own.
		disconnectNotified = false;
		
		// When a profile is already connected, tryConnectProfiles has already sent the status and
		// requested a proxy, so no bonding is done.
		if (tryConnectProfiles()) {
			return;
		}
		try {
			
			// getRemoteDevice rejects lower-case hex addresses, which is why connect stores an
			// upper-cased address; any exception here ends in the PAIR_FAILED callback below.
			device = BluetoothAdapter.getDefaultAdapter() .getRemoteDevice(address);              
			Boolean returnValue = false;
			if (device.getBondState() == BluetoothDevice.BOND_NONE) {      
				// 利用反射调用BluetoothDevice.createBond()
				Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
				// The Boolean result tells whether the stack accepted the bond request; the
				// outcome then arrives as ACTION_BOND_STATE_CHANGED.
				returnValue = (Boolean) createBondMethod.invoke(device);    
				// Set only when createBond reports that bonding started; otherwise failure is
				// reported.
				if (returnValue) {
					pairing = true;
				} else {
					listener.onStateBTChanged(BluetoothState.STATUS_BT_PAIR_FAILED);
				}
			} else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				pairing = false;
				adapter.getProfileProxy(context, serviceListener,
						BluetoothProfile.A2DP);
				adapter.getProfileProxy(context, serviceListener,
						BluetoothProfile.HEADSET);
			}
		} catch (Exception e) { 
			listener.onStateBTChanged(BluetoothState.STATUS_BT_PAIR_FAILED);
			e.printStackTrace();             
		} 
	}
	
	
	/**
	 * 操作蓝牙
	 */
	public void connect(String mac, Context context, String system, int command) {
		// Command 0 starts only when system equals systemType and otherwise disconnects, 1 always
		// starts, 2 always disconnects, and any other value only stores the address.
		this.context = context;
		writeTxtToFile("收到蓝牙地址:" + mac);
		address = toUpperCase(mac);
		writeTxtToFile("转换大写字母:" + address);

		switch (command) {
		case 0:
			if (systemType.equals(system)){
				startBluetooth(mac);
			} else {
				disconnect(mac);
			}
			break;
		case 1:
			startBluetooth(mac);
			break;
		case 2:
			disconnect(mac);
			break;

		default:
			break;
		}
	}


	/**
	 * Shifts only the ASCII bytes a to z down by 32, for example "aa:0f" becomes "AA:0F"; the
	 * bytes use the platform default charset.
	 */
	private static String toUpperCase(String str) {
		byte b[] = str.getBytes();
		for (int i = 0; i < b.length; i++) {
			if (b[i] >= 97 && b[i] <= 122)
				b[i] -= 32;
		}
		return new String(b);
	}


	/**
	 * A null or empty mac does nothing; when the adapter is off, enable returns at once and the
	 * receiver's STATE_ON branch continues the pairing.
	 */
	private void startBluetooth(String mac) {
		if( !TextUtils.isEmpty(mac) ) {

			registerReceiver(context);
			adapter = BluetoothAdapter.getDefaultAdapter();
			if( adapter != null ) {
				// 开始搜索设备
				adapter.startDiscovery();
				// 开启蓝牙
				if (!adapter.isEnabled()) {
					adapter.enable();
				// 已开启蓝牙 -> 配对
				} else {
					pairDevice(address);
				}
			}
		}
	}


	/**
	 * 断开
	 */
	private void disconnect(String mac) {
		// If a profile is still connected, its status is reported and the receiver stays
		// registered; otherwise DISCONNECTED is reported and the receiver is removed.
		address = toUpperCase(mac);
		adapter = BluetoothAdapter.getDefaultAdapter();
		if (tryConnectProfiles()) {
			return;
		} else {
			listener.onStateBTChanged(BluetoothState.STATUS_BT_DISCONNECTED);
			unregisterReceivers();
		}
	}

	/**
	 * Each connected profile sends its own callback; if both are connected, both callbacks fire
	 * but a proxy is requested only for HEADSET, because that assignment comes last.
	 */
	private boolean tryConnectProfiles() {
		boolean isConnected = false;
		if (adapter == null) {
			adapter = BluetoothAdapter.getDefaultAdapter();
		}
		int a2dpState = adapter
				.getProfileConnectionState(BluetoothProfile.A2DP);
		int headsetState = adapter
				.getProfileConnectionState(BluetoothProfile.HEADSET);
		int proxyType = -1;
		if (a2dpState == BluetoothProfile.STATE_CONNECTED) {
			proxyType = BluetoothProfile.A2DP;
			listener.onStateBTChanged(BluetoothState.STATUS_BT_CONNECTED_A2DP);
			isConnected = true;
		}
		if (headsetState == BluetoothProfile.STATE_CONNECTED) {
			proxyType = BluetoothProfile.HEADSET;
			listener.onStateBTChanged(BluetoothState.STATUS_BT_CONNECTED_HEADSET);
			isConnected = true;
		}

		if (proxyType != -1)
			adapter.getProfileProxy(context, serviceListener, proxyType);

		return isConnected;
	}
	
	public void unregisterReceivers() {
		// unregisterReceiver throws when the receiver is not registered, for example when
		// disconnect runs before any startBluetooth, so the exception is caught.
		try {
			if (receiver != null && context != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private String connectedAddress = "";

	BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {

		@Override
		public void onServiceDisconnected(int profile) {
			if (profile == BluetoothProfile.HEADSET) {
				headset = null;
			}
		}

		@Override
		public void onServiceConnected(int profile, BluetoothProfile proxy) {
			// Devices already connected on this profile are compared with the target address; with
			// none connected, the profile's hidden connect method is invoked for the stored
			// device.
			List<BluetoothDevice> mDevices = proxy.getConnectedDevices();
		     if (mDevices.size() > 0) {
		            if (mDevices != null && mDevices.size() > 0) {
		                for (BluetoothDevice device : mDevices) {
		                	BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(device.getAddress());
		                	BluetoothManager.device = remoteDevice;
		                    connectedAddress = BluetoothManager.device.getAddress();
		                    // Both sides are upper-case, since address was upper-cased in connect
		                    // and the platform reports addresses in upper case.
		                    if (address.equals(connectedAddress) || address == connectedAddress) {
		                    	listener.onStateBTChanged(BluetoothState.STATUS_BT_PAIR_SUCCESS);
		                    	writeTxtToFile("连接成功,bluetListener,mac:" + connectedAddress);
		                    } else {
		                    	listener.onStateBTChanged(BluetoothState.STATUS_BT_DISCONNECTED);
		                    	writeTxtToFile("连接失败,已连接其他设备,mac:" + connectedAddress);
		                    }
		                }
		                // Each proxy is closed once its check is done, so every proxy request gets
		                // a new proxy and a new callback.
		                BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
		                return;
		            }
		        } else {
		    		try {
		    	
		    			if (profile == BluetoothProfile.HEADSET) {
		    				headset = (BluetoothHeadset) proxy;
		    				// connect is called through reflection, and only when the stored
		    				// device is not yet connected on this profile.
		    				if (headset.getConnectionState(device) != BluetoothProfile.STATE_CONNECTED) {
		    					Method connect = headset.getClass().getMethod(
		    							"connect", BluetoothDevice.class);
		    					connect.invoke(headset, device);
		    				}
		    			} else if (profile == BluetoothProfile.A2DP) {
		    				a2dp = (BluetoothA2dp) proxy;
		    				if (a2dp.getConnectionState(device) != BluetoothProfile.STATE_CONNECTED) {
		    					Method connect = a2dp.getClass().getMethod("connect",
		    							BluetoothDevice.class);
		    					connect.invoke(a2dp, device);
		    				}
		    			}
		    			if (headset != null) {
		    			}
		    		} catch (InvocationTargetException e) {
		    			e.printStackTrace();
		    		} catch (Exception e) {
		    				e.printStackTrace();
		    		}
		    		BluetoothAdapter.getDefaultAdapter().closeProfileProxy(profile, proxy);
		        }
		}
	};
	
	public static void writeTxtToFile(String str) {
	}
}
