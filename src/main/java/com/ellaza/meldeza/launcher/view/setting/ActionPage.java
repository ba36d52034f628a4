/*
 * Shows one campaign's web page in a WebView. setFilterObj picks the url from the FilterObj tag or
 * the application's campaign list and passes it to show, which either loads it or shows the empty
 * view. The WebView follows the page's pause, resume and destroy calls, and BACK steps through the
 * web history before leaving the page.
 */
package com.ellaza.meldeza.launcher.view.setting;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.bean.ActionBean;

import java.util.ArrayList;

/**
 * Campaign page (10015): shows the web page of a campaign of the home page's list
 * (MainApplication.getActionBeanArrayList). The FilterObj tag is the campaign's url (String) or
 * its index (Integer); without one the first campaign is shown. BACK goes back in the web page
 * first, then to the previous page.
 */
public class ActionPage extends BasePage implements View.OnClickListener {

	private ActivityInterface mAif;
	private WebView mWebView;
	private TextView mEmpty;
	private String mUrl;

	public ActionPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mAif = aif;
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		mEmpty = (TextView) view.findViewById(R.id.action_empty);
		mWebView = (WebView) view.findViewById(R.id.action_webview);
		// Links open inside this WebView rather than in another app, because a plain WebViewClient
		// is set.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
	}

	@Override
	public void setFilterObj(int from, FilterObj filterObj) {
		super.setFilterObj(from, filterObj);
		String url = null;
		ArrayList<ActionBean> list = MainApplication.getInstance().getActionBeanArrayList();
		Object tag = filterObj == null ? null : filterObj.getTag();
		if (tag instanceof String) {
			url = (String) tag;
		} else if (tag instanceof Integer && (Integer) tag >= 0 && (Integer) tag < list.size()) {
			url = list.get((Integer) tag).getUrl();
		} else if (!list.isEmpty()) {
			url = list.get(0).getUrl();
		}
		show(url);
	}

	private void show(String url) {
		if (TextUtils.isEmpty(url)) {
			// Forgetting the url makes the next non-empty url load even if it equals the last one.
			mUrl = null;
			mWebView.setVisibility(View.GONE);
			mEmpty.setVisibility(View.VISIBLE);
			return;
		}
		mEmpty.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		// The same url is not reloaded, so coming back to the page keeps the web page where it was
		// and keeps its history.
		if (!url.equals(mUrl)) {
			mUrl = url;
			mWebView.loadUrl(url);
		}
	}

	@Override
	public int getMyViewPosition() {
		return 10015;
	}

	@Override
	public void onPause() {
		super.onPause();
		mWebView.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mWebView.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy; the WebView cannot be used after this.
		mWebView.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.getVisibility() == View.VISIBLE && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// Other keys are left unhandled by returning false.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		goBack();
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back) {
			goBack();
		}
	}
}
