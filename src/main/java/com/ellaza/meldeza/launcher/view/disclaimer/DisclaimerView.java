/*
 * Builds the disclaimer panel: links to the service clause and the privacy policy, plus an agree
 * button with a don't-show-again checkbox. initView inflates the layout and wires all three
 * clickable views to onClick, so it must run before any click can arrive. The two links call
 * MainActivity.showPage with 10014, 10022 and a FilterObj flag of 1 or 2, the flags
 * DisclaimerClausePage.setFilterObj reads. Agreeing saves the checkbox state, hides the panel and
 * sends message 61 to page 1.
 */
package com.ellaza.meldeza.launcher.view.disclaimer;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;

public class DisclaimerView extends BasePageView implements View.OnClickListener {
    protected Button btn_agree;
    protected CheckBox chkbx_nothint;
    private ViewGroup lnlyt_disclaimer;

    public DisclaimerView(Context context) {
        super(context);
    }

    @Override
    public View initView() {
        View view = View.inflate(mContext, R.layout.layout_disclaimer, null);

        lnlyt_disclaimer = (ViewGroup) view.findViewById(R.id.lnlyt_disclaimer);

        //服务条款
        tv_clause = (TextView) view.findViewById(R.id.tv_clause);
        tv_clause.setOnClickListener(this);

        //隐私政策
        tv_privacy_policy = (TextView) view.findViewById(R.id.tv_privacy_policy);
        tv_privacy_policy.setOnClickListener(this);

        chkbx_nothint = (CheckBox) view.findViewById(R.id.chkbx_nothint);
        btn_agree = (Button) view.findViewById(R.id.btn_agree);
        btn_agree.setOnClickListener(this);
        return view;
    }

    private TextView tv_clause;
    private TextView tv_privacy_policy;

    @Override
    public void onClick(View view) {
        // mContext is cast to MainActivity in every branch, so this view works only when created
        // with a MainActivity.
        switch (view.getId()){
            //服务条款
            case R.id.tv_clause:
                ((MainActivity) mContext).showPage(10014,
                        10022, new FilterObj(1), false, null, null);
                break;

            //隐私政策
            case R.id.tv_privacy_policy:
                ((MainActivity) mContext).showPage(10014,
                        10022, new FilterObj(2), false, null, null);
                break;

            //同意
            case R.id.btn_agree:
                // The checkbox value is stored under "disclaimer_selected" whether true or false,
                // so agreeing later with the box unchecked overwrites an earlier true.
                boolean isChecked = chkbx_nothint.isChecked();
                //将是否选中下次不再提示的状态入库
                MyPreferenceManager.getInstance(mContext).commitBoolean("disclaimer_selected", isChecked);

                // Configs.isHideDisclaimer is set to true regardless of the checkbox, unlike the
                // stored preference, which follows it.
                Configs.isHideDisclaimer = true;
                lnlyt_disclaimer.setVisibility(View.GONE);

                ((MainActivity) mContext).sendToPage(1, 61, null);
                break;
        }
    }
}
