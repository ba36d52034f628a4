/*
 * Keeps one shared runtime-permission helper bound to an AppActivity. Callers register a listener
 * under a request code with requestPermissions, which either asks the system for the missing
 * permissions or reports success at once. The activity must forward its permission result to
 * onRequestPermissionsResult. That method finds the listener by the same code, removes it, and
 * reports either a grant or a denial. A denial comes with a flag for permissions refused with no
 * rationale left to show, and a message built from resource strings. Listeners live in one
 * insertion-ordered map shared by these calls, and openSettingsPage opens the app's details screen
 * in system settings.
 */
package com.ellaza.meldeza.launcher.manager;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.fgfda.android.launcher.R;
import com.ellaza.android.control.AppActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

@SuppressLint("InlinedApi")
public class XPermissionManager {
    public static final String PERMISSION_ACCESS_FINE_LOCATION_TEXT = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * The *_TITLE ints are request codes; getPermissionContent picks a heading string by code
     * within 101 to 108, and any other code gives an empty heading.
     */
    public static final int PERMISSION_AUTHORIZE_TITLE = 102;
    public static final String PERMISSION_BTADDRESS_TEXT = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String PERMISSION_CALL_PHONE_TEXT = Manifest.permission.CALL_PHONE;
    public static final String PERMISSION_CAMERA_TEXT = Manifest.permission.CAMERA;
    public static final int PERMISSION_CAMERA_TITLE = 105;
    public static final int PERMISSION_PHONE_TITLE = 103;
    public static final String PERMISSION_READ_CALL_LOG_TEXT = Manifest.permission.READ_CALL_LOG;
    public static final String PERMISSION_READ_CONTACTS_TEXT = Manifest.permission.READ_CONTACTS;
    public static final String PERMISSION_READ_EXTERNAL_STORAGE_TEXT = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_PHONE_STATE_TEXT = Manifest.permission.READ_PHONE_STATE;
    public static final String PERMISSION_RECORD_AUDIO_TEXT = Manifest.permission.RECORD_AUDIO;
    public static final int PERMISSION_RECORD_TITLE = 104;
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE_TEXT = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_SETTINGS_TEXT = Manifest.permission.WRITE_SETTINGS;
    /**
     * Set on the first getInstance call and reset to null by clear.
     */
    private static XPermissionManager xPermissionManager;
    /**
     * Receives message 2 from requestPermissionsAgain.
     */
    Handler handler;
    private AppActivity mActivity;
    private final Resources res;

    /**
     * LinkedHashMap keys iterate in insertion order, so this returns the earliest registered code
     * still pending, or -1 when none is pending. For example, after registering 103 and then 105,
     * it returns 103 until the result for 103 removes it, then 105.
     */
    public int getCurrentRequestCode() {
        Set keys = this.mPermissionListeners.keySet();
        if(keys.size() > 0) {
            Iterator iterator = keys.iterator();
            if(iterator.hasNext()) {
                Integer next = (Integer)iterator.next();
                return next.intValue();
            }
        }

        return -1;
    }

    /**
     * Pending listeners keyed by request code. Each entry is removed when its outcome is
     * delivered, so one registration gets onPermissionGranted or onPermissionDenied at most once.
     * Putting the same code again replaces the earlier listener but keeps its original position in
     * the order.
     */
    private LinkedHashMap<Integer, XPermissionManager.OnPermissionListener> mPermissionListeners;

    /**
     * The activity's Resources are cached here for building denial messages later.
     */
    private XPermissionManager(AppActivity activity) {
        this.handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch(msg.what) {
                    case 1:
                    default:
                        break;
                    case 2:
                }

            }
        };
        this.mActivity = activity;
        this.res = this.mActivity.getResources();
        this.mPermissionListeners = new LinkedHashMap<>();
    }

    /**
     * The activity argument is used only when the instance is created. Later calls return the
     * instance bound to the first activity until clear resets the field.
     */
    public static XPermissionManager getInstance(AppActivity activity) {
        if(xPermissionManager == null) {
            synchronized(XPermissionManager.class) {
                xPermissionManager = new XPermissionManager(activity);
            }
        }

        return xPermissionManager;
    }

    @TargetApi(23)
    private void requestPermissionsAgain(@NonNull Context context, @NonNull String[] permissions, @NonNull int requestCode) {

        // The request must go through Activity.requestPermissions, which exists from API 23, so
        // the system result is delivered to that activity's callback under the same requestCode.
        if(!(context instanceof Activity)) {
            throw new IllegalArgumentException("Context must be an BaseActivity");
        } else {
            // Message 2 is sent only when no entry in the requested set is both refused and
            // without a rationale; granted entries are skipped by that check.
            if(!this.hasAlwaysDeniedPermission(permissions)) {
                this.handler.sendEmptyMessage(2);
            }

            ((Activity)context).requestPermissions(permissions, requestCode);
        }
    }

    /**
     * The listener is stored before the check so the later result callback can find it. If
     * anything is missing on API 23 or newer, the full array, not just the missing entries, goes
     * to the system, and onShowTips(code, true) follows. Otherwise the listener is removed and
     * onPermissionGranted fires synchronously, which is always the case below API 23.
     */
    public void requestPermissions(@NonNull int requestCode, @NonNull String[] permissions, OnPermissionListener listener) {
        this.mPermissionListeners.put(requestCode, listener);
        String[] deniedPermissions = this.getDeniedPermissions(permissions);
        if(deniedPermissions.length > 0 && Build.VERSION.SDK_INT >= 23) {
            this.requestPermissionsAgain(this.mActivity, permissions, requestCode);
            this.mPermissionListeners.get(requestCode).onShowTips(requestCode, true);
        } else if(this.mPermissionListeners.containsKey(requestCode)) {
            OnPermissionListener permissionListener = this.mPermissionListeners.remove(requestCode);
            permissionListener.onPermissionGranted();
        }

    }

    /**
     * grantResults is not read; the outcome comes from checking the current grant state again
     * through getDeniedPermissions. An empty permissions array leaves the listener registered and
     * only calls onShowTips(code, false).
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, int[] grantResults) {
        if(permissions != null && permissions.length != 0) {
            if(this.mPermissionListeners.containsKey(requestCode)) {
                OnPermissionListener permissionListener = this.mPermissionListeners.remove(requestCode);
                String[] deniedPermissions = this.getDeniedPermissions(permissions);
                if(deniedPermissions.length > 0) {
                    // True when at least one permission in the returned set is still refused and
                    // shouldShowRequestPermissionRationale returns false for it.
                    boolean alwaysDenied = this.hasAlwaysDeniedPermission(permissions);
                    permissionListener.onPermissionDenied(deniedPermissions, alwaysDenied, this.permissionTransformationContent(deniedPermissions, requestCode));
                    permissionListener.onShowTips(requestCode, false);
                } else {
                    permissionListener.onPermissionGranted();
                    permissionListener.onShowTips(requestCode, false);
                }
            }

        } else {
            if(this.mPermissionListeners.containsKey(requestCode)) {
                OnPermissionListener permissionListener = this.mPermissionListeners.get(requestCode);
                permissionListener.onShowTips(requestCode, false);
            }

        }
    }

    /**
     * Keeps the input order and returns an empty array for empty input; -1 is
     * PackageManager.PERMISSION_DENIED.
     */
    private String[] getDeniedPermissions(@NonNull String[] permissions) {
        List<String> deniedPermissions = new ArrayList();

        for(int i = 0; i < permissions.length; ++i) {
            String permission = permissions[i];
            if(ContextCompat.checkSelfPermission(this.mActivity, permission) == -1) {
                deniedPermissions.add(permission);
            }
        }

        return deniedPermissions.toArray(new String[deniedPermissions.size()]);
    }

    /**
     * Stops at the first entry that is refused and has no rationale to show. Below API 23 the
     * result is always false. For example, {CAMERA granted, RECORD_AUDIO refused with rationale
     * false} gives true.
     */
    private boolean hasAlwaysDeniedPermission(@NonNull String... deniedPermissions) {
        boolean hasAlwaysDenied = false;
        if(Build.VERSION.SDK_INT >= 23) {
            String[] permissionArray = deniedPermissions;
            int count = deniedPermissions.length;

            for(int i = 0; i < count; ++i) {
                String permission = permissionArray[i];
                String[] pers = new String[]{permission};
                if(!this.checkPermissions(pers)) {
                    boolean rationale = ActivityCompat.shouldShowRequestPermissionRationale(this.mActivity, permission);
                    if(!rationale) {
                        hasAlwaysDenied = true;
                        break;
                    }
                }
            }
        }

        return hasAlwaysDenied;
    }

    /**
     * Both branches identify this app by the stored activity's package name; API 9 and newer use a
     * package: URI on the app-details action.
     */
    public void openSettingsPage() {
        Intent intent = new Intent();
        intent.addFlags(268435456);
        if(Build.VERSION.SDK_INT >= 9) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", this.mActivity.getPackageName(), (String)null));
        } else if(Build.VERSION.SDK_INT <= 8) {
            intent.setAction("android.intent.action.VIEW");
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", this.mActivity.getPackageName());
        }

        this.mActivity.startActivity(intent);
    }

    /**
     * The next getInstance call builds a fresh instance. This instance's map is nulled, so no
     * method of it that registers or looks up listeners may be called afterwards.
     */
    public void clear() {
        xPermissionManager = null;
        this.mPermissionListeners = null;
    }

    /**
     * Starts from the heading chosen by request code. For each permission still refused that has a
     * known reason string, it appends the marker "!--permission--!" and then that reason; other
     * permissions add nothing. For example, code 104 with CAMERA and READ_CONTACTS refused gives
     * the camera title, marker, camera text, marker, contacts text.
     */
    private String permissionTransformationContent(String[] permissions, int requestCode) {
        String content = this.getPermissionContent(requestCode);
        StringBuffer stringBuffer = new StringBuffer(content);
        String[] permissionArray = permissions;
        int count = permissions.length;

        for(int i = 0; i < count; ++i) {
            String permission = permissionArray[i];
            if(!this.checkPermission(permission)) {
                switch(permission) {
                    case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_authorize_content));
                        break;
                    case Manifest.permission.READ_PHONE_STATE:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_phone_state_content));
                        break;
                    case Manifest.permission.RECORD_AUDIO:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_audio_content));
                        break;
                    case Manifest.permission.CALL_PHONE:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_call_phone_content));
                        break;
                    case Manifest.permission.ACCESS_FINE_LOCATION:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_location_content));
                        break;
                    case Manifest.permission.CAMERA:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_camera_content));
                        break;
                    case Manifest.permission.READ_CALL_LOG:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_call_log_content));
                        break;
                    case Manifest.permission.READ_CONTACTS:
                        stringBuffer.append("!--permission--!");
                        stringBuffer.append(this.res.getString(R.string.str_pop_permission_contacts_content));
                        break;
                    default:
                        break;
                }
            }
        }

        return stringBuffer.toString();
    }

    @Nullable
    private String getPermissionContent(int requestCode) {
        String content = "";
        switch(requestCode) {
            case 101:
                content = this.res.getString(R.string.str_pop_permission_authorize_title);
                break;
            case 102:
                content = this.res.getString(R.string.str_pop_permission_audio_title);
                break;
            case 103:
                content = this.res.getString(R.string.str_pop_permission_call_phone_title);
                break;
            case 104:
                content = this.res.getString(R.string.str_pop_permission_camera_title);
                break;
            case 105:
                content = this.res.getString(R.string.str_pop_permission_location_title);
                break;
            case 106:
                content = this.res.getString(R.string.str_pop_permission_call_log_title);
                break;
            case 107:
                content = this.res.getString(R.string.str_pop_permission_contacts_title);
                break;
            case 108:
                content = this.res.getString(R.string.str_pop_permission_call_phone_title);
        }

        return content;
    }

    /**
     * A direct grant check with no API-level condition, unlike checkPermissions.
     */
    public boolean checkPermission(String permission) {
        int checkSelfPermission= ActivityCompat.checkSelfPermission(this.mActivity, permission);
        return checkSelfPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Below API 23 this returns true whatever the actual state. On API 23 or newer it is true only
     * when every entry is granted, and an empty array counts as granted.
     */
    public boolean checkPermissions(String[] permission) {
        String[] deniedPermissions = this.getDeniedPermissions(permission);
        return deniedPermissions.length <= 0 || Build.VERSION.SDK_INT < 23;
    }

    /**
     * Returns the missing permissions, or null when none are missing or below API 23, so callers
     * must check for null rather than for length 0.
     */
    public String[] getPermissions(String[] permission) {
        String[] deniedPermissions = this.getDeniedPermissions(permission);
        if(deniedPermissions.length <= 0 || Build.VERSION.SDK_INT < 23) {
            deniedPermissions = null;
        }

        return deniedPermissions;
    }

    /**
     * onShowTips gets true when a system request starts and false when its result arrives. tipInfo
     * is the text built by permissionTransformationContent.
     */
    public interface OnPermissionListener {
        void onShowTips(int requestCode, boolean showTip);

        void onPermissionGranted();

        void onPermissionDenied(String[] deniedPermissions, boolean alwaysDenied, String tipInfo);
    }
}
