/*
 * Shows either the road-rescue or the health-rescue terms on page 10012. The opener picks which
 * one through the FilterObj flag it passes. The back button and the back key return to the
 * previous page. A limit broadcast that arrives while this page is visible jumps straight to the
 * SOS hub.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.Tools;

public class TiaoKuanPage extends BasePage{

	private MainActivity mActivity;
	private Context mContext;
	private View mView;
	private TextView tiaokuan_title;
	private TextView tiaokuan_neirong;
	private ActivityInterface mAif;
	
	public TiaoKuanPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mView = view;
		mAif=aif;
		mActivity = (MainActivity) aif;
		// 设置语言
		Tools.setViewLanguage(mContext, Configs.isZh);
		initView();
	}
	
	private void initView() {

		tiaokuan_title = (TextView) mView.findViewById(R.id.tiaokuan_title);
		tiaokuan_neirong = (TextView) mView.findViewById(R.id.tiaokuan_neirong);
		
		mView.findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						goBack();
					}
				});
		
	}

	@Override
	public void setFilterObj(int enterLastPageId, FilterObj filter) {
		super.setFilterObj(enterLastPageId, filter);
		// Expects a non-null filter. Flag 1 shows the road-rescue title and text, as
		// RoadRescuePage requests. Flag 2 shows the health-rescue title and text. Any other flag
		// leaves the text that was already there.
		int flag = filter.getFlag();
		if (flag == 1) {
			tiaokuan_title.setText(mContext.getResources().getString(R.string.road_rescue_clause));
			tiaokuan_neirong.setText(mContext.getResources().getString(R.string.load_tiaokuan));
		} else if (flag == 2) {
			tiaokuan_title.setText(mContext.getResources().getString(R.string.health_link_rescue_clause));
			tiaokuan_neirong.setText(mContext.getResources().getString(R.string.health_tiaokuan));
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes every key; only the back key navigates.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.goBack();
		}
		return true;
	}

	@Override
	public int getMyViewPosition() {
		return 10012;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	/**
	 * 限行时跳回sos主页面
	 */
	@Override
	public void onReceiveData(int code, int flag, Object data) {
		super.onReceiveData(code, flag, data);
		// The check on the current page keeps a background instance from navigating when the limit
		// changes.
		if (flag == 56
				&& getMyViewPosition() == mAif.getCurrentPagePosition()) {
			boolean isLimit = (boolean) data;
			// Jumps from this page (10012) to the hub position 10007 instead of returning to the
			// opener through goBack.
			if (isLimit) {
				((MainActivity) mContext).showJumpPrevious(10012, 10007, null);
			}

		
		}
	}
	
}
