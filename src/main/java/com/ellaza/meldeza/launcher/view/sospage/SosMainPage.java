/*
 * SOS hub page at position 10007. Its two entries open road rescue (10008) and health rescue
 * (10009). A quick-call button pops a dialog offering two fixed hotlines. The page views and the
 * dialog's three items all report to the same onClick, because showDialog registers this page as
 * their listener. The limit state, from Configs.IS_LIMIT at construction and from flag 56 data
 * afterwards, goes through carGoLimit to disable both rescue entries and show their overlays.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.AOADialog;

/**
 * sos主页面
 */
public class SosMainPage extends BasePage implements OnClickListener {

	private Context mContext;
	private MainActivity mActivity;
	private View mView;
	/**
	 * Replaced on every showDialog call; only the most recent dialog is tracked for dismissal.
	 */
	private AOADialog popDialog;
	private ImageView sos_road_rescue;
	private ImageView sos_health_rescue;
	private Button sos_kuaijiecall;
	private View layout_limit_sos_health;
	private View layout_limit_sosroad;

	private ActivityInterface mAif;

	public SosMainPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mView = view;
		mAif = aif;
		mActivity = (MainActivity) aif;
		// 设置语言
		Tools.setViewLanguage(mContext, Configs.isZh);
		initView();
	}

	private void initView() {
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		sos_kuaijiecall = (Button) mView.findViewById(R.id.sos_kuaijiecall);
		sos_kuaijiecall.setOnClickListener(this);
		sos_road_rescue = (ImageView) mView.findViewById(R.id.sos_road_rescue);
		sos_road_rescue.setOnClickListener(this);
		sos_health_rescue = (ImageView) mView.findViewById(R.id.sos_health_rescue);
		sos_health_rescue.setOnClickListener(this);
		// 限行布局和控件
		layout_limit_sosroad = mView.findViewById(R.id.layout_limit_sosroad);
		layout_limit_sos_health = mView.findViewById(R.id.layout_limit_sos_health);
		// Must run after both overlay views are looked up; carGoLimit dereferences them directly.
		carGoLimit(Configs.IS_LIMIT);

	}

	/* ============================================================
	 * ==================覆写BasePage的方法========================
	 * ============================================================
	 */
	@Override
	public void viewWillDisappear(int lifeCycleFlag) {
		super.viewWillDisappear(lifeCycleFlag);
		// 清空弹出的dialog
		dialogDismess();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.sos_kuaijiecall:
			showDialog();
			break;
		case R.id.sos_road_rescue:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadRescue");
			mAif.showPage(10007, 10008, null, false, null, null);
			break;
		case R.id.sos_health_rescue:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_HealthLink");
			mAif.showPage(10007, 10009, null, false, null, null);
			break;
		// The dialog items close the dialog before dialing, so it is gone when the user comes back
		// from the call. Each item logs its own click event plus the start of phone-module timing.
		case R.id.road_sos_resce:
			dialogDismess();
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadCall");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time",true, System.currentTimeMillis());
			callPhone("021-00000001");
			break;
		case R.id.road_sos_health:
			dialogDismess();
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_HealthCall");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time",true, System.currentTimeMillis());
			callPhone("010-00000002");
			break;
		case R.id.road_sos_cancle:
			dialogDismess();
			break;
		default:
			break;
		}
	}

	/**
	 * 拨号
	 * 
	 * @param num
	 */
	private void callPhone(String num) {
		CommonUtil.makeCall(mContext, num);
	}

	/**
	 * 清除界面上的dialog
	 */
	private void dialogDismess() {
		if (popDialog != null && popDialog.isShowing()) {
			popDialog.dismiss();
		}
	}

	/**
	 * 显示拨打电话的提示框
	 */
	private void showDialog() {
		// A fresh dialog and content view are built on each click, so listeners and sizes are set
		// again every time.
		popDialog = new AOADialog(mContext, R.style.MyDialog);
		View view = LayoutInflater.from(mContext).inflate(R.layout.sos_dialog, null);
		popDialog.setContentView(view);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		WindowManager m = mActivity.getWindowManager();
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		// The size comes from the display: a 1280x720 display gives 1280*0.45 = 576 wide and
		// 720*0.4 = 288 high, with the cast truncating any fraction.
		params.width = (int) (d.getWidth() * 0.45); // 宽度设置为屏幕的0.45
		params.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
		params.gravity = Gravity.CENTER;
		popDialog.setLayoutParams(params);

		TextView road_sos_resce = (TextView) view.findViewById(R.id.road_sos_resce);
		road_sos_resce.setOnClickListener(this);

		TextView road_sos_health = (TextView) view.findViewById(R.id.road_sos_health);
		road_sos_health.setOnClickListener(this);

		TextView road_sos_cancle = (TextView) view.findViewById(R.id.road_sos_cancle);
		road_sos_cancle.setOnClickListener(this);

		popDialog.show();

	}

	@Override
	public void viewDidAppear(int flag) {
		super.viewDidAppear(flag);
		((MainActivity) mContext).sendMuChannelByViewPos(10007);
	}

	/**
	 * 处理返回事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.goBack();
		}
		return true;
	}

	@Override
	public int getMyViewPosition() {
		return 10007;
	}

	@Override
	public void goBack() {
		// Records the end of rescue-module timing (false flag) before leaving. The back button and
		// the back key both pass through here.
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Rescue_Time",false, System.currentTimeMillis());
		mAif.showPrevious(null);
	}

	/**
	 * 限行状态变化时刷新界面
	 */
	@Override
	public void onReceiveData(int code, int flag, Object data) {
		super.onReceiveData(code, flag, data);
		// Unlike the sub-pages, this page applies both true and false regardless of which page is
		// current, so the hub already shows the right state when the user returns to it.
		if (flag == 56) {
			boolean isLimit = (boolean) data;
			carGoLimit(isLimit);
		}
	}

	/**
	 * limit true 为 go限行
	 */
	private void carGoLimit(boolean limit) {
		if (limit) {
			sos_health_rescue.setEnabled(false);
			sos_road_rescue.setEnabled(false);
			layout_limit_sos_health.setVisibility(View.VISIBLE);
			layout_limit_sosroad.setVisibility(View.VISIBLE);
		} else {
			sos_health_rescue.setEnabled(true);
			sos_road_rescue.setEnabled(true);
			layout_limit_sos_health.setVisibility(View.GONE);
			layout_limit_sosroad.setVisibility(View.GONE);
		}
	}
}
