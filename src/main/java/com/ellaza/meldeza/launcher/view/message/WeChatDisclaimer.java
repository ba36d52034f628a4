/*
 * Shows a confirmation dialog built on the shared disclaimer layout. initView reuses the parent
 * view, shows the cancel button, hides the more-detail area and fills the body with styled text
 * from contentFormat. Cancel and agree both close the dialog through the MessagePage passed in at
 * construction. Only agree also stores the checkbox state and, when Configs.isConnectCar is set,
 * raises a flag and starts a login through PlatformManager.
 */
package com.ellaza.meldeza.launcher.view.message;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.MessagePage;
import com.ellaza.meldeza.launcher.view.disclaimer.DisclaimerView;

/**
 * 启动微信弹框
 */
public class WeChatDisclaimer extends DisclaimerView {

    /**
     * May be null; onClick checks it before each closeDisclaimer call, so without a page the
     * buttons still run but the dialog is not closed from here.
     */
    private MessagePage myMessagePage;

    public WeChatDisclaimer(Context context, MessagePage mMessagePage) {
        super(context);
        this.myMessagePage = mMessagePage;
    }

    @Override
    public View initView() {
        // The parent must build the layout first, because every view looked up below comes from
        // it.
        View view = super.initView();
        TextView content_detail = (TextView) view.findViewById(R.id.content_detail);

        LinearLayout more_detail = (LinearLayout) view.findViewById(R.id.lay_more_detail);
        Button btn_cancel = (Button) view.findViewById(R.id.btn_cancel);
        btn_cancel.setVisibility(View.VISIBLE);
        more_detail.setVisibility(View.GONE);
        String btn_text = view.getResources().getString(R.string.doconfirm);
        // btn_agree is inherited from DisclaimerView; only its text is replaced here.
        btn_agree.setText(btn_text);
        String content = view.getResources().getString(R.string.str_disclaimer_content_wechat);
        SpannableString content_spanString = contentFormat(content);
        content_detail.setText(content_spanString);
        btn_cancel.setOnClickListener(this);
        return view;
    }

    /**
     * Null or empty input gives an empty SpannableString instead of null, so setText always gets a
     * value. Each of three fixed phrases is found once with indexOf, so only its first occurrence
     * is styled.
     */
    private SpannableString contentFormat(String contentStr) {

        SpannableString mSpanString = null;
        if (TextUtils.isEmpty(contentStr)) {
            mSpanString = new SpannableString("");
        } else {
            mSpanString = new SpannableString(contentStr);
            int second_start = contentStr.indexOf("第三方腾讯公司");
            int second_end = contentStr.indexOf("必须支持网页版微信登录");
            int third_start = contentStr.indexOf("阅读微信相关条款和政策");
            // indexOf returns -1 for a missing phrase, so that block is skipped and the text stays
            // plain there. A found phrase gets white colour, underline and bold over [start, start
            // + length); for example, a 7-character phrase found at index 10 is styled over
            // characters 10 to 16.
            if (second_start >= 0) {
                mSpanString.setSpan(new ForegroundColorSpan(Color.WHITE), second_start, second_start
                        + "第三方腾讯公司".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanString.setSpan(new UnderlineSpan(), second_start, second_start
                        + "第三方腾讯公司".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), second_start,
                        second_start + "第三方腾讯公司".length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // second_end holds the start index of the second phrase, and the same three spans
            // cover that phrase's length.
            if (second_end >= 0) {
                mSpanString.setSpan(new ForegroundColorSpan(Color.WHITE), second_end, second_end + "必须支持网页版微信登录".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanString.setSpan(new UnderlineSpan(), second_end, second_end + "必须支持网页版微信登录".length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), second_end, second_end + "必须支持网页版微信登录".length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (third_start >= 0) {
                mSpanString.setSpan(new ForegroundColorSpan(Color.WHITE), third_start, third_start
                        + "阅读微信相关条款和政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanString.setSpan(new UnderlineSpan(), third_start, third_start
                        + "阅读微信相关条款和政策".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mSpanString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), third_start,
                        third_start + "阅读微信相关条款和政策".length(), android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return mSpanString;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.btn_cancel:
            // Cancel only closes the dialog; it writes no preference and starts no login.
            if (myMessagePage != null) {
                myMessagePage.closeDisclaimer();
            }
            break;
        case R.id.btn_agree:
            // chkbx_nothint is inherited; its state is stored under disclaimer_selected_wechat
            // whether it is true or false, so clearing the box overwrites an earlier true.
            boolean isTipMe = chkbx_nothint.isChecked();
            MyPreferenceManager.getInstance(mContext).commitBoolean(
                    "disclaimer_selected_wechat", isTipMe);
            if (myMessagePage != null) {
                myMessagePage.closeDisclaimer();
            }
            // Without a car connection the choice is still saved but no login starts; with one,
            // isShowWeChatQRcode is set before login(0) is called.
            if (Configs.isConnectCar) {
                Configs.isShowWeChatQRcode = true;
                PlatformManager.getInstance(mContext).login(0);
            }
            break;
        default:
            break;
        }
    }
}
