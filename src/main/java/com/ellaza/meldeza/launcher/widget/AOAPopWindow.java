/*
 * Emulates a popup by adding a backdrop and a content view to the main activity's main_container
 * frame, positioning the content with margins instead of a separate window. The backdrop is
 * inflated from layout_dialog_bg, and only its ll_dialog_cancel child reacts to taps. Content is
 * set through setContentView or the View/width/height constructor. showAsDropDown then places it
 * under an anchor, and showAtLocation places it by gravity and offsets. dismiss removes both views
 * and fires the OnDismissListener. Keys are ignored for 200 ms after showing, and afterwards BACK
 * dismisses the popup when it is cancelable.
 */
package com.ellaza.meldeza.launcher.widget;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.StringUtil;
import com.ellaza.meldeza.launcher.util.Tools;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class AOAPopWindow {
    private Context mContext;


    /**
     * Defaults to true, unlike AOADialog, so a tap on the backdrop's cancel area dismisses the
     * popup unless this is turned off.
     */
    private boolean isCancelableOnTouchOutSide = true;
    private boolean isCancelable = true;

    private View mBgView;
    private View mDialogView;

    private FrameLayout mFrameLayout;
    private MainActivity mMainActivity;
    private View mMainView;
    /**
     * Holds the listener given to setOnDismissListener; dismiss calls it after removing the views.
     */
    private AOAPopWindow.OnDismissListener mOnCancelListener;
    private boolean isShowing;


    public AOAPopWindow(Context context) {
        this.mContext = context;

        // Only a MainActivity context yields a container. With any other context mFrameLayout
        // stays null, and both show methods and dismiss return early.
        if (context instanceof MainActivity) {
            mFrameLayout = (FrameLayout) ((MainActivity) context).findViewById(R.id.main_container);
            initBgView(context);
        }
        initBgView(context);

    }

    /**
     * Calls Tools.setViewLanguage with Configs.isZh before the content is set. The given width and
     * height then replace the WRAP_CONTENT params that setContentView installs.
     */
    public AOAPopWindow(View view, int width, int height) {
        this(view.getContext());
        Tools.setViewLanguage(view.getContext(), Configs.isZh);
        setContentView(view);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        setLayoutParams(params);

    }

    private void initBgView(Context context) {
        mBgView = LayoutInflater.from(context).inflate(R.layout.layout_dialog_bg, null);
        // The backdrop is transparent by default; setBackgroundDrawable can replace it.
        mBgView.setBackgroundColor(Color.TRANSPARENT);

        // Only this child listens for clicks. The cast requires ll_dialog_cancel in
        // layout_dialog_bg to be a LinearLayout.
        LinearLayout cancelV = (LinearLayout) mBgView.findViewById(R.id.ll_dialog_cancel);
        cancelV.setOnClickListener(new View.OnClickListener() {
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


    /**
     * Time of the last show. The key listener ignores events that arrive within 200 ms of it.
     */
    private long mCurrentTime;


    /**
     * Content can be replaced at any time, even while shown. Each new view gets fresh WRAP_CONTENT
     * FrameLayout params, discarding whatever params it had.
     */
    public void setContentView(View view) {
        if (view == null)
            return;
        mDialogView = view;
        // The show methods cast these params to MarginLayoutParams, so they must stay a
        // MarginLayoutParams subclass.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(params);
        initListener();
    }

    /**
     * Reads the root element's layout_width and layout_height from the layout XML, because
     * inflating with a null root discards them.
     */
    public void setContentView(int resId) {
        if (resId < 0)
            return;

        View inflate = LayoutInflater.from(mContext).inflate(resId, null);

        String viewWidth = "";
        String viewHeight = "";
        XmlResourceParser parser = mContext.getResources().getLayout(resId);
        try {
            int eventType = parser.getEventType();

            // Only the root element's layout_width / layout_height are read
            parsing:
            while (eventType != XmlResourceParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlResourceParser.START_DOCUMENT:
                        break;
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
        // Only the keyword forms are matched here. Numeric forms such as "-1" fall to the default
        // branch and go through getFloatFromString.
        switch (viewWidth) {
            case "match_parent":
                w = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case "wrap_content":
                w = ViewGroup.LayoutParams.WRAP_CONTENT;
                break;
            default:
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
                h = ViewGroup.LayoutParams.MATCH_PARENT;
                break;
            case "wrap_content":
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
        // Order matters: setContentView installs WRAP_CONTENT params, so the parsed params are
        // applied after it to take effect.
        setContentView(inflate);
        setLayoutParams(params);
    }

    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (mDialogView != null) {
            mDialogView.setLayoutParams(params);
        }
    }

    public ViewGroup.LayoutParams getParams() {
        return mDialogView.getLayoutParams();
    }

    /**
     * mBgView is built in the constructor, so this works before any content is set.
     */
    public void setBackgroundDrawable(Drawable background) {
        mBgView.setBackground(background);
    }


    /**
     * Edits the current params in place and reassigns them so the view lays out again. Content
     * must be set first. setHeight works the same way.
     */
    public void setWidth(int width) {
        ViewGroup.LayoutParams layoutParams = mDialogView.getLayoutParams();
        layoutParams.width = width;
        mDialogView.setLayoutParams(layoutParams);
    }

    public void setHeight(int height) {
        ViewGroup.LayoutParams layoutParams = mDialogView.getLayoutParams();
        layoutParams.height = height;
        mDialogView.setLayoutParams(layoutParams);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.mOnCancelListener = listener;
    }

    public void showAsDropDown(View anchor) {
        showAsDropDown(anchor, 0, 0);
    }


    /**
     * The anchor's position is read in window coordinates. Its left plus xOff becomes the left
     * margin, and its bottom edge plus yOff becomes the top margin. Example: an anchor at (40,
     * 100) with height 50 and yOff 10 gives margins left 40, top 160.
     */
    public void showAsDropDown(View anchor, int xOff, int yOff) {
        int[] position = new int[2];
        anchor.getLocationInWindow(position);
        int height = anchor.getHeight();

        if (mFrameLayout == null || !checkView())
            return;
        isShowing = true;
        // Any gravity already on the params is kept; only the margins change.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mDialogView.getLayoutParams();
        params.setMargins(position[0] + xOff, position[1] + height + yOff, 0, 0);
        mDialogView.setLayoutParams(params);
        mFrameLayout.addView(mBgView);
        mFrameLayout.addView(mDialogView);
        mCurrentTime = System.currentTimeMillis();
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mFrameLayout == null || !checkView()) {
            return;
        }
        isShowing = true;
        ViewGroup.MarginLayoutParams paramsT = (ViewGroup.MarginLayoutParams) mDialogView.getLayoutParams();
        // The copy keeps the width, height and margins, then gravity and margins are replaced. x
        // and y are applied as left and top margins, e.g. gravity TOP|START with x 20 and y 30
        // places the content 20 px from the left and 30 px from the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(paramsT);
        params.gravity = gravity;
        params.setMargins(x, y, 0, 0);
        mDialogView.setLayoutParams(params);
        mFrameLayout.addView(mBgView);
        mFrameLayout.addView(mDialogView);
        mCurrentTime = System.currentTimeMillis();
    }

    /**
     * invalidate only schedules a redraw; it does not re-measure or re-position the content.
     */
    public void update() {
        if (mDialogView != null) {
            mDialogView.invalidate();
        }
    }

    public void dismiss() {
        if (mFrameLayout == null || !checkView()) {
            return;
        }
        isShowing = false;
        mFrameLayout.removeView(mBgView);
        mFrameLayout.removeView(mDialogView);
        // The listener runs after the views are removed, on every dismiss that gets past the
        // guard, including one triggered by BACK or a backdrop tap.
        if (mOnCancelListener != null) {
            mOnCancelListener.onDismiss();
        }
    }

    public boolean isShowing() {
        return isShowing;
    }

    private boolean checkView() {
        return mBgView != null && mDialogView != null;
    }

    private void initListener() {

        // Consuming every touch keeps taps on the content from reaching the backdrop's cancel area
        // beneath it.
        mDialogView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mDialogView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = false;
                // Example: a key 150 ms after showing is left unhandled. Later, a non-cancelable
                // popup consumes any key, and a cancelable one consumes and dismisses only on
                // BACK.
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
        // The content must hold focus for its key listener to receive events.
        mDialogView.setFocusable(true);
        mDialogView.setFocusableInTouchMode(true);
        mDialogView.requestFocus();
    }

    private void cancel() {
        if (mOnCancelListener != null && (mFrameLayout == null || !checkView())) {
            mOnCancelListener.onDismiss();
        }
        dismiss();
    }

    public interface OnDismissListener {
        void onDismiss();
    }
}
