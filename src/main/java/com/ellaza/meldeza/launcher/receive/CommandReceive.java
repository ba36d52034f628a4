package com.ellaza.meldeza.launcher.receive;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ellaza.meldeza.Action;
import com.ellaza.meldeza.Extra;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;

/**
 * The receiver MainActivity registers in initReceiver. Command broadcasts (com.meldeza.action.*:
 * COMMAND_SEND, COMMAND_RESULT, the navi/music/OBD/news results and AITALK_COMMAND_SEND) carry
 * their JSON in Extra.COMMAND_DATA and go to MainActivity.onCommandReceive. The system broadcasts
 * update the launcher's state: network and battery for the home page status bar, Bluetooth audio
 * for its Bluetooth icon, screen on/off for Configs.isScreenOff, and shutdown for "isShutDown".
 */
public class CommandReceive extends GeneralReceive {

    /** Home page codes of the Bluetooth icon and of the battery state. */
    static final int BT_CONNECTED = 206, BT_DISCONNECTED = 207, BATTERY = 200;

    private static final String A2DP_STATE_CHANGED = "android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED";
    private static final String HEADSET_STATE_CHANGED = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";

    private final Context mContext;

    public CommandReceive(Context context) {
        mContext = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return;
        }
        if (isCommandAction(action)) {
            if (mContext instanceof MainActivity) {
                ((MainActivity) mContext).onCommandReceive(intent.getStringExtra(Extra.COMMAND_DATA), false);
            }
            return;
        }
        switch (action) {
            case ConnectivityManager.CONNECTIVITY_ACTION:
                reportNetworkState(context);
                break;
            case Intent.ACTION_SCREEN_OFF:
                Configs.isScreenOff = true;
                break;
            case Intent.ACTION_SCREEN_ON:
                // The screen counts as on only once it is unlocked; USER_PRESENT follows unlocking.
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (km == null || !km.isKeyguardLocked()) {
                    Configs.isScreenOff = false;
                }
                break;
            case Intent.ACTION_USER_PRESENT:
                Configs.isScreenOff = false;
                break;
            case Intent.ACTION_BATTERY_CHANGED:
                sendToPage(1, BATTERY, intent);
                break;
            case A2DP_STATE_CHANGED:
            case HEADSET_STATE_CHANGED:
                int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
                if (state == BluetoothProfile.STATE_CONNECTED) {
                    sendToPage(1, BT_CONNECTED, null);
                } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                    sendToPage(1, BT_DISCONNECTED, null);
                }
                break;
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                sendToPage(1, BT_DISCONNECTED, null);
                break;
            case Intent.ACTION_SHUTDOWN:
                MyPreferenceManager.getInstance(context).commitBoolean("isShutDown", true);
                break;
            default:
                break;
        }
    }

    private static boolean isCommandAction(String action) {
        return Action.COMMAND_SEND.equals(action) || Action.COMMAND_RESULT.equals(action)
                || Action.NAVI_COMMAND_RESULT.equals(action) || Action.MUSIC_COMMAND_RESULT.equals(action)
                || Action.OBD_COMMAND_RESULT.equals(action) || Action.NEWS_COMMAND_RESULT.equals(action)
                || Action.AITALK_COMMAND_SEND.equals(action);
    }
}
