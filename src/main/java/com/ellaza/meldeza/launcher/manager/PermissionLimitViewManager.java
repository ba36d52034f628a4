package com.ellaza.meldeza.launcher.manager;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;

/**
 * While linked to the car, the system permission dialog appears only on the phone. During such a
 * request this manager covers the launcher (R.id.main_container) with a tip asking the user to
 * answer on the phone, and takes the touches meant for the screen under it.
 */
public class PermissionLimitViewManager {

    private static PermissionLimitViewManager instance;

    private final Activity mActivity;
    private TextView mTipView;

    private PermissionLimitViewManager(Activity activity) {
        mActivity = activity;
    }

    public static synchronized PermissionLimitViewManager getInstance(Activity activity) {
        if (instance == null || instance.mActivity != activity) {
            instance = new PermissionLimitViewManager(activity);
        }
        return instance;
    }

    /** Shows (or updates) the tip for the permission group of requestCode (XPermissionManager codes). */
    public void showPermissonTips(int requestCode) {
        ViewGroup container = container();
        if (container == null) {
            return;
        }
        if (mTipView == null) {
            mTipView = new TextView(mActivity);
            mTipView.setGravity(Gravity.CENTER);
            mTipView.setTextColor(Color.WHITE);
            mTipView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
            mTipView.setBackgroundColor(0xE0000000);
            int pad = (int) (mActivity.getResources().getDisplayMetrics().density * 48);
            mTipView.setPadding(pad, pad, pad, pad);
            mTipView.setClickable(true);
        }
        mTipView.setText(mActivity.getString(R.string.e_permission_tip, permissionTitle(requestCode)));
        if (mTipView.getParent() != container) {
            if (mTipView.getParent() != null) {
                ((ViewGroup) mTipView.getParent()).removeView(mTipView);
            }
            container.addView(mTipView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        mTipView.bringToFront();
    }

    public void dismissPermissionTips() {
        if (mTipView != null && mTipView.getParent() != null) {
            ((ViewGroup) mTipView.getParent()).removeView(mTipView);
        }
    }

    /** Keeps the tip above views added to the container later (e.g. the guide overlay). */
    public void bringToFornt() {
        if (mTipView != null && mTipView.getParent() != null) {
            mTipView.bringToFront();
        }
    }

    private ViewGroup container() {
        View v = mActivity.findViewById(R.id.main_container);
        if (!(v instanceof FrameLayout)) {
            v = mActivity.findViewById(android.R.id.content);
        }
        return v instanceof ViewGroup ? (ViewGroup) v : null;
    }

    /** The title XPermissionManager gives the same request code. */
    private String permissionTitle(int requestCode) {
        int res;
        switch (requestCode) {
            case 102:
                res = R.string.str_pop_permission_audio_title;
                break;
            case 103:
            case 108:
                res = R.string.str_pop_permission_call_phone_title;
                break;
            case 104:
                res = R.string.str_pop_permission_camera_title;
                break;
            case 105:
                res = R.string.str_pop_permission_location_title;
                break;
            case 106:
                res = R.string.str_pop_permission_call_log_title;
                break;
            case 107:
                res = R.string.str_pop_permission_contacts_title;
                break;
            default:
                res = R.string.str_pop_permission_authorize_title;
                break;
        }
        return mActivity.getString(res);
    }
}
