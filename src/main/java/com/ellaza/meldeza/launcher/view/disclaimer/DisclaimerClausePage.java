/*
 * Shows either the service clause or the privacy policy, chosen by the flag of the FilterObj
 * passed to setFilterObj. One of two layouts is picked once in the constructor by
 * GlobalConfig.canScrollText. When scrolling is not allowed, the text goes into a ReadView paged
 * by previous and next buttons, and the page-change listener keeps those buttons in step.
 * Otherwise a title and a scroll view are shown, and the paged widgets are never looked up. The
 * constructor runs initView before any setFilterObj call, since the text setters depend on which
 * views were found and made visible. The back icon and the back key both leave through
 * showPrevious.
 */
package com.ellaza.meldeza.launcher.view.disclaimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.widget.ReadView;

/**
 * 服务条款和个人隐私政策
 */

@SuppressLint("NewApi")
public class DisclaimerClausePage extends BasePage implements View.OnClickListener {

    private View mView;
    private Context mContext;
    private ActivityInterface mAif;
    private TextView submitbacklayout;
    private LinearLayout llAllContent;
    private TextView tvArticleTitle;
    private ScrollView svArticleContent;
    private TextView articleTitle;
    private Button pre_page;
    private TextView curr_page;
    private Button next_page;

    private ImageView img_pageback;
    private ReadView content_view;
    private MainActivity mMainActivity;

    public DisclaimerClausePage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mAif = aif;
        mView = view;
        // The cast means the ActivityInterface passed in must be a MainActivity, or construction
        // fails with ClassCastException.
        mMainActivity = (MainActivity)aif;
        initView(view);
    }

    private void initView(View view) {
        img_pageback = (ImageView) mView.findViewById(R.id.img_pageback);
        img_pageback.setOnClickListener(this);
        submitbacklayout = (TextView) mView.findViewById(R.id.submitbacklayout);

        llAllContent = (LinearLayout) mView.findViewById(R.id.ll_all_content);
        tvArticleTitle = (TextView) mView.findViewById(R.id.tv_article_title);
        svArticleContent = (ScrollView) mView.findViewById(R.id.sv_article_content);

        // In the scrolling branch articleTitle, the page buttons and content_view stay null.
        // setTextForTextView skips null views, and onClick only receives page-button clicks when
        // their listeners were set here.
        if (!GlobalConfig.canScrollText()) {
            llAllContent.setVisibility(View.VISIBLE);
            tvArticleTitle.setVisibility(View.GONE);
            svArticleContent.setVisibility(View.GONE);
            articleTitle = (TextView) mView.findViewById(R.id.articleTitle);
            pre_page = (Button) mView.findViewById(R.id.pre_page);
            curr_page = (TextView) mView.findViewById(R.id.curr_page);
            next_page = (Button) mView.findViewById(R.id.next_page);
            content_view = (ReadView) mView.findViewById(R.id.content_view);

            next_page.setOnClickListener(this);
            pre_page.setOnClickListener(this);

            content_view.setOnPageChangeListener(new ReadView.OnPageChangeListener() {
                @Override
                public void onPageChage(int currPage, int totalPage) {
                    // Example: on page 1 of 3 the label reads "1/3", previous is disabled with its
                    // n_up background, and next is enabled. With a single page (1/1) both buttons
                    // are disabled.
                    curr_page.setText( currPage + "/" + totalPage );
                    if(currPage == 1){
                        pre_page.setClickable(false);
                        pre_page.setBackgroundResource(R.drawable.setting_help_ic_n_up);
                    }else{
                        // The isClickable check swaps the background only when the button goes
                        // from disabled to enabled, so repeated page changes do not reset it.
                        if(!pre_page.isClickable()){
                            pre_page.setClickable(true);
                            pre_page.setBackgroundResource(R.drawable.setting_help_last_page);
                        }
                    }

                    if(currPage == totalPage){
                        next_page.setClickable(false);
                        next_page.setBackgroundResource(R.drawable.setting_help_ic_n_down);
                    }else{
                        if(!next_page.isClickable()){
                            next_page.setClickable(true);
                            next_page.setBackgroundResource(R.drawable.setting_help_next_page);
                        }
                    }
                }
            });
        } else {
            llAllContent.setVisibility(View.GONE);
            tvArticleTitle.setVisibility(View.VISIBLE);
            svArticleContent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setFilterObj(int from, FilterObj filterObj) {
        super.setFilterObj(from, filterObj);
        // Flag 1 selects the service clause and flag 2 the privacy policy. A null filterObj, or a
        // flag that is zero, negative or any other value, leaves the texts as they were.
        if (filterObj != null && filterObj.getFlag() > 0) {
            switch (filterObj.getFlag()) {
                case 1:
                    setTextTitle(R.string.str_welink_service_clause);
                    setArticleContent(R.string.str_clause_content);
                    break;
                case 2:
                    setTextTitle(R.string.str_welink_privacy_policy);
                    setArticleContent(R.string.str_privacy_policy_content);
                    break;
            }
        }
    }

    /**
     * The same title goes to all three title views; which of them take it depends on the
     * visibility set in initView.
     */
    private void setTextTitle(int textResId) {
        setTextForTextView(submitbacklayout, textResId);
        setTextForTextView(articleTitle, textResId);
        setTextForTextView(tvArticleTitle, textResId);
    }

    private void setArticleContent(int contentResId) {
        setTextForTextView(content_view, contentResId);
    }

    private void setTextForTextView(TextView textView, int resId) {
        // Null or hidden views are skipped, so only the layout chosen in initView receives text.
        // In the scrolling layout content_view is null, so the article text is not set here.
        if (textView != null && textView.getVisibility() == View.VISIBLE) {
            textView.setText(resId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void viewDidAppear(int skinTag) {
        super.viewDidAppear(skinTag);
    }

    @Override
    public void viewDidDisappear(int skinTag) {
        super.viewDidDisappear(skinTag);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_pageback:
                onBack();
                break;
            case R.id.pre_page:
                content_view.prePage();
                break;
            case R.id.next_page:
                content_view.nextPage();
                break;
        }
    }

    public void onBack() {
        mAif.showPrevious(-1, null, null, null);
    }

    @Override
    public int getMyViewPosition() {
        // DisclaimerView passes this same number, 10022, to showPage when a clause link is tapped.
        return 10022;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBack();
        }
        // Returning true for every key code consumes all key events, not only back.
        return true;
    }

}
