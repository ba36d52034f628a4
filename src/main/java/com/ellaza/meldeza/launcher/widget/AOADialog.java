/*
 * Emulates a modal dialog inside a shared FrameLayout instead of a separate window. It adds a
 * full-size translucent backdrop and then the content view on top of it. The constructor picks the
 * container: the activity's sflDialog frame for a MainActivity, otherwise the frame held by the
 * application object. The backdrop is built only when a container is found. Content must be set
 * with setContentView before show(); show adds both views, dismiss removes them, and cancel
 * notifies the OnCancelListener before dismissing. Key events on the content are ignored for 200
 * ms after show, after which BACK cancels the dialog.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AOADialog {

    private Context mContext;
    /**
     * Defaults to true. When false, every key event reaching the content after the 200 ms window
     * is consumed, so BACK does not close the dialog.
     */
    private boolean isCancelable = true;
    /**
     * Defaults to false, so taps on the backdrop do nothing until setCanceledOnTouchOutside(true)
     * is called.
     */
    private boolean isCancelableOnTouchOutSide;

    private View mBgView;
    private View mDialogView;

    private FrameLayout mFrameLayout;
    private MainActivity mMainActivity;
    private View mMainView;
    private OnCancelListener mOnCancelListener;
    /**
     * Set by show and cleared by dismiss. It stops show from adding the same views twice and
     * blocks setContentView while the dialog is visible.
     */
    private boolean isShowing;


    public AOADialog(Context context) {
        this(context, 0);
    }

    public AOADialog(Context context, int themeResId) {
        this.mContext = context;

        // Any context other than MainActivity falls back to the frame held by the application,
        // which may be null.
        if (context instanceof MainActivity) {
            mFrameLayout = (FrameLayout) ((MainActivity) context).findViewById(R.id.sflDialog);
        } else {
            mFrameLayout = MainApplication.getInstance().getFrameLayout();
        }

        // With no container, mBgView stays null and every show, dismiss, hide and reShow call
        // returns early at its mFrameLayout check.
        if (mFrameLayout != null) {
            initBgView(context);
        }


    }

    private void initBgView(Context context) {
        mBgView = new LinearLayout(context);
        // #CC000000 is black with alpha 0xCC, roughly 80% opaque.
        mBgView.setBackgroundColor(Color.parseColor("#CC000000"));
        // The backdrop fills the container, so only taps outside the content reach it. The
        // content's own touch listener consumes taps on itself, so they never fall through to this
        // handler.
        mBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCancelableOnTouchOutSide) {
                    cancel();
                }
            }
        });
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mBgView.setLayoutParams(params);
    }

    public void setBackgroundColor(int color) {
        if (mBgView != null) {
            mBgView.setBackgroundColor(color);
        }
    }


    /**
     * Time of the last show(). The key listener compares against it to ignore key events that
     * arrive within 200 ms of showing.
     */
    private long mCurrentTime;

    /**
     * The listener runs before the views are removed, so it can still read the dialog's views. A
     * direct dismiss() does not notify it.
     */
    private void cancel() {
        if (mOnCancelListener != null) {
            mOnCancelListener.onCancel();
        }
        dismiss();
    }

    public void dismiss() {
        // isViewNull is true only when both views are null, so this proceeds when either one
        // exists.
        if (mFrameLayout == null || isViewNull()) {
            return;
        }
        isShowing = false;
        mFrameLayout.removeView(mBgView);
        mFrameLayout.removeView(mDialogView);
    }

    public void hide() {
        if (mFrameLayout == null || isViewNull()) {
            return;
        }
        // Hides the whole shared container, including anything else in it. isShowing stays true,
        // and reShow makes the container visible again.
        mFrameLayout.setVisibility(View.GONE);
    }

    public void reShow() {
        if (mFrameLayout == null || isViewNull()) {
            return;
        }
        mFrameLayout.setVisibility(View.VISIBLE);
    }

    public void show() {
        if (isShowing || mFrameLayout == null || isViewNull()) {
            return;
        }
        isShowing = true;
        // The backdrop is added first so that the content, added second, is drawn above it in the
        // FrameLayout.
        mFrameLayout.addView(mBgView);
        mFrameLayout.addView(mDialogView);
        mCurrentTime = System.currentTimeMillis();
    }


    public void setCanceledOnTouchOutside(boolean cancel) {
        this.isCancelableOnTouchOutSide = cancel;
    }

    public void setCancelable(boolean cancel) {
        this.isCancelable = cancel;
    }

    /**
     * Ignored while the dialog is showing, so the visible content cannot be swapped. Call this
     * before show.
     */
    public void setContentView(View view) {
        if (isShowing || view == null)
            return;
        mDialogView = view;
        initListener();
    }

    /**
     * Inflating with a null root drops the root element's layout_* attributes. They are read back
     * from the raw layout XML here and rebuilt as FrameLayout params.
     */
    public void setContentView(int resId) {
        if (isShowing || resId < 0)
            return;

        View inflate = LayoutInflater.from(mContext).inflate(resId, null);

        String viewWidth = "";
        String viewHeight = "";
        // getLayout opens a parser on the same compiled layout resource that was just inflated.
        XmlResourceParser parser = mContext.getResources().getLayout(resId);
        try {
            int eventType = parser.getEventType();

            // Only the root element's layout_width / layout_height are read
            parsing:
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_DOCUMENT:
                        break;
                    // The first named START_TAG is the root element. Its attributes are scanned,
                    // then the labelled break ends the loop, so nested views are never read.
                    case XmlResourceParser.START_TAG:
                        String name = parser.getName();
                        if (!TextUtils.isEmpty(name)) {
                            for (int i = 0; i < parser.getAttributeCount(); i++) {
                                String namem = parser.getAttributeName(i);
                                String value = parser.getAttributeValue(i);
                                if ("layout_width".equals(namem))
                                    viewWidth = value;
                                if ("layout_height".equals(namem))
                                    viewHeight = value;
                                Log.d("GJH", "setContentView: Name:" + namem + ", Value:" + value);
                            }
                            break parsing;
                        }
                }
                eventType = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            parser.close();
        }

        int w;
        // The value may come back as the keyword or in numeric form. MATCH_PARENT + "" is "-1" and
        // WRAP_CONTENT + "" is "-2", so both spellings map to the same constant.
        switch (viewWidth) {
            case "match_parent":
            case ViewGroup.LayoutParams.MATCH_PARENT + "":
                w = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case "wrap_content":
            case ViewGroup.LayoutParams.WRAP_CONTENT + "":
                w = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                // Any other value goes to getFloatFromString. A number is passed through
                // CommonUtil.dip2px, while null falls back to WRAP_CONTENT.
                Float width = StringUtil.getFloatFromString(viewWidth);
                if (width == null) {
                    w = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    w = CommonUtil.dip2px(mContext, width);
                }
                break;
        }

        int h;
        switch (viewHeight) {
            case "match_parent":
            case ViewGroup.LayoutParams.MATCH_PARENT + "":
                h = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case "wrap_content":
            case ViewGroup.LayoutParams.WRAP_CONTENT + "":
                h = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
                Float height = StringUtil.getFloatFromString(viewHeight);
                if (height == null) {
                    h = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    h = CommonUtil.dip2px(mContext, height);
                }

                break;
        }

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(w, h);
        ((FrameLayout.LayoutParams) params).gravity = Gravity.CENTER;
        inflate.setLayoutParams(params);
        // Delegates to the View overload, which stores the view and installs its listeners. The
        // params set just above travel with the view.
        setContentView(inflate);
    }

    private void initListener() {
        // Consuming every touch keeps taps on the content from reaching the backdrop's cancel
        // handler beneath it.
        mDialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mDialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The overridable hook sees every key, including those inside the 200 ms window,
                // before the cancel logic runs.
                onKeyDown(v, keyCode, event);
                boolean result = false;
                // Example: a key 150 ms after show returns false and is left unhandled. At 250 ms,
                // a non-cancelable dialog consumes any key, while a cancelable one consumes and
                // cancels only on BACK.
                if (System.currentTimeMillis() - mCurrentTime >= 200) {
                    if (!isCancelable)
                        result = true;
                    else if (keyCode == KeyEvent.KEYCODE_BACK) {
                        cancel();
                        result = true;
                    }
                }
                return result;
            }
        });
        // The content must hold focus for its key listener to receive key events.
        mDialogView.setFocusable(true);
        mDialogView.setFocusableInTouchMode(true);
        mDialogView.requestFocus();
    }

    /**
     * The keyDown of the View.
     */
    public void onKeyDown(View v, int keyCode, KeyEvent event) {
    }

    private boolean isViewNull() {
        // Returns true only when both the backdrop and the content are null.
        return !(mBgView != null || mDialogView != null);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (mDialogView != null) {
            mDialogView.setLayoutParams(params);
        }
    }

    public ViewGroup.LayoutParams getParams() {
        // Dereferences mDialogView without a check, so content must be set first. The same applies
        // to findViewById and requestFoucs.
        return mDialogView.getLayoutParams();
    }

    public View findViewById(int id) {
        // Negative ids return null without a lookup.
        return id < 0 ? null : mDialogView.findViewById(id);
    }

    public void setOnCancelListener(OnCancelListener mOnCancelListener) {
        this.mOnCancelListener = mOnCancelListener;
    }

    public boolean isShowing() {
        return isShowing;
    }

    public void requestFoucs() {
        mDialogView.setFocusable(true);
        mDialogView.setFocusableInTouchMode(true);
        mDialogView.requestFocus();
    }

    public interface OnCancelListener {
        void onCancel();
    }
}
