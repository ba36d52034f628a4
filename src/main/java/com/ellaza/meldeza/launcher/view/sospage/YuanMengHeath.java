/*
 * Shows an emergency-rescue profile: the user's name and phone, an emergency contact, and a car's
 * colour and plate number, read from stored preferences when the page is built. After the user
 * comes back from the edit page, it queries the server by device ID, saves the returned fields
 * under the same preference keys and refreshes the views, with a loading dialog up during the
 * request. Clicks lead to the edit page, a terms page, a call to a fixed number, or back. The
 * isBack flag links these steps: only the two edit buttons set it, and the next viewWillAppear
 * clears it.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.widget.LoadingDialog;

import org.json.JSONObject;

/**
 * Page registered with its owner at position 10009, and every navigation goes through the
 * ActivityInterface owner.
 */
public class YuanMengHeath extends BasePage implements View.OnClickListener {
	private Context mContext;
	private ActivityInterface mAif;
	private View mView;
	private MainActivity mActivity;
	private TextView edit_sos_health;
	private ImageView health_sos_call_icon;
	private TextView health_sos_call1;
	private TextView health_sos_call2;
	private TextView health_sos_name1;
	private TextView health_sos_name2;
	private TextView health_sos_carcolor;
	private TextView health_sos_carnum;
	private String userId;
	private SearchProvider mLProvider;
	private LoadingDialog mLoadingDialog;
	private LinearLayout health_sos_edit;// 未编辑界面
	private LinearLayout health_sos_edit_complie;// 编辑完成界面
	private ImageView health_sos_edit_over;
	private LinearLayout health_raad_back;
	private TextView health_tiaokuan;// 免责声明
	/**
	 * Set when an edit page is opened; the next viewWillAppear clears it and may start a server
	 * refresh, so returning from editing shows the saved data.
	 */
	private boolean isBack;

	public YuanMengHeath(Context context, View rl_health_page,
			ActivityInterface iBasePageOwner) {
		super(context, rl_health_page, iBasePageOwner);
		this.mContext = context;
		this.mView = rl_health_page;
		this.mAif = iBasePageOwner;
		// The owner must be a MainActivity, since any other ActivityInterface makes this cast
		// throw a ClassCastException.
		this.mActivity = (MainActivity) mAif;
		Tools.setViewLanguage(mContext, Configs.isZh);
		// Must run after mView and mContext are assigned, because every lookup and preference read
		// below uses them.
		initView();
	}

	private void initView() {
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The device ID becomes the userId query parameter that querSosMessage sends.
		userId = tm.getDeviceId();
		edit_sos_health = (TextView) mView.findViewById(R.id.edit_sos_health);
		edit_sos_health.setOnClickListener(this);
		health_sos_call_icon = (ImageView) mView
				.findViewById(R.id.health_sos_call_icon);
		health_sos_edit_over = (ImageView) mView
				.findViewById(R.id.health_sos_edit_over);
		health_sos_call_icon.setOnClickListener(this);
		health_sos_edit_over.setOnClickListener(this);
		health_sos_call2 = (TextView) mView.findViewById(R.id.health_sos_call2);
		health_sos_carnum = (TextView) mView.findViewById(R.id.health_sos_carnum);
		health_sos_call1 = (TextView) mView.findViewById(R.id.health_sos_call1);
		health_sos_name1 = (TextView) mView.findViewById(R.id.health_sos_name1);
		health_sos_name2 = (TextView) mView.findViewById(R.id.health_sos_name2);
		health_sos_carcolor = (TextView) mView
				.findViewById(R.id.health_sos_carcolor);
		health_sos_edit = (LinearLayout) mView.findViewById(R.id.health_sos_edit);
		health_sos_edit = (LinearLayout) mView.findViewById(R.id.health_sos_edit);
		health_sos_edit_complie = (LinearLayout) mView
				.findViewById(R.id.health_sos_edit_complie);
		health_raad_back = (LinearLayout) mView.findViewById(R.id.health_raad_back);
		health_raad_back.setOnClickListener(this);
		health_tiaokuan = (TextView) mView.findViewById(R.id.health_tiaokuan);
		health_tiaokuan.setOnClickListener(this);
		// A non-empty stored phone number counts as a completed profile, so the edit prompt is
		// hidden and the stored fields are shown. With an empty number the layout keeps its
		// default visibility.
		if (!MyPreferenceManager.getInstance(mContext).getString("phoneNumber", "")
				.equals("")) {
			health_sos_edit.setVisibility(View.GONE);
			health_sos_edit_complie.setVisibility(View.VISIBLE);
			health_sos_edit_over.setVisibility(View.VISIBLE);
			health_sos_name1.setText(MyPreferenceManager.getInstance(mContext)
					.getString("userName", ""));
			// The contact suffix is added only when a name exists, so an empty name gives an empty
			// label rather than a bare suffix.
			if (!MyPreferenceManager.getInstance(mContext).getString(
					"emergencyName", "").equals("")) {
				health_sos_name2.setText(MyPreferenceManager.getInstance(mContext)
						.getString("emergencyName", "") + "(紧急联系人)");
			} else {
				health_sos_name2.setText(MyPreferenceManager.getInstance(mContext)
						.getString("emergencyName", ""));
			}
			health_sos_call2.setText(MyPreferenceManager.getInstance(mContext)
					.getString("emergencyPhone", ""));
			health_sos_call1.setText(MyPreferenceManager.getInstance(mContext)
					.getString("phoneNumber", ""));
			health_sos_carcolor.setText(MyPreferenceManager.getInstance(mContext)
					.getString("carColor", ""));
			String carNumberStr = MyPreferenceManager.getInstance(mContext)
					.getString("carNumber", "");
			health_sos_carnum.setText(carNumberStr);
		}
	}

	@Override
	public int getMyViewPosition() {

		return 10009;
	}

	@Override
	public void viewWillAppear(int pos) {
		super.viewWillAppear(pos);
		((MainActivity) mAif).sendMuChannelByViewPos(10009);
		// A refresh happens only on the first appearance after an edit click, and also needs
		// network access and isBackJian to be false.
		if (isBack) {
			isBack = false;

			if (mActivity.checkNetworkState() && MainApplication.isBackJian == false) {
				querSosMessage();
			}

		}
		// Checked on every appearance, so a change to IS_LIMIT takes effect the next time the page
		// is shown. Only the edit and terms buttons are affected.
		if (Configs.IS_LIMIT) {
			edit_sos_health.setEnabled(false);
			health_tiaokuan.setEnabled(false);
		} else {
			edit_sos_health.setEnabled(true);
			health_tiaokuan.setEnabled(true);
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.health_raad_back:
			goBack();
			break;
		// 编辑
		case R.id.health_sos_edit_over:
			// Opens the edit page with FilterObj(2), where the other edit button passes
			// FilterObj(1), and sets isBack so the next appearance refetches.
			mAif.showPage(10009,
					10010, new FilterObj(2), false, null,
					null);
			isBack = true;
			break;
		case R.id.edit_sos_health:
			mAif.showPage(10009,
					10010, new FilterObj(1), false, null,
					null);
			isBack = true;
			break;
		// Logs the click and starts the phone-module timer before dialling.
		case R.id.health_sos_call_icon:
			StatisticsManager.onEvent_View_OnClick(mContext,
					"Launcher_RescuePage_HealthCall");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", true,
					System.currentTimeMillis());
			CommonUtil.makeCall(mContext, "010-55500000");
			break;
		// 条款
		case R.id.health_tiaokuan:
			mAif.showPage(10009,
					10012, new FilterObj(2), false, null,
					null);
			break;
		default:
			break;
		}
	}

	private void querSosMessage() {
		// The dialog is created once and reused by later queries.
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setTip(mContext.getResources().getString(
					R.string.moblie_app_weaknetwork_layout_Dialog));
		}
		// Each query builds a new SearchProvider with its own listener, replacing the previous
		// one.
		mLProvider = new SearchProvider(mContext);
		mLProvider.setOnProviderListener(new OnProviderListener() {

			@Override
			public void onReadResponse(int arg0, int readBatch) {
			}

			@Override
			public void onProviderResponse(int requestId, int respondCode,
					ProviderResult result) {
				// Only response code 0 is parsed; any other code just dismisses the dialog.
				switch (respondCode) {
				case 0:
					try {
						Log.i("TAG", result.getResponseStr());
						JSONObject jsonObject;
						jsonObject = new JSONObject(result.getResponseStr());
						int status = jsonObject.getInt("status");
						// Any status other than 200 leaves the views and preferences unchanged.
						// The visibility switch comes before any field is read, so a status of 200
						// with a missing field shows the completed layout with its old texts, and
						// no preference is written.
						if (status == 200) {
							health_sos_edit.setVisibility(View.GONE);
							health_sos_edit_complie.setVisibility(View.VISIBLE);
							health_sos_edit_over.setVisibility(View.VISIBLE);
							JSONObject objUser = jsonObject.getJSONObject("user");
							String userName = objUser.getString("userName");
							Log.i("TAG", "userName===" + userName);
							String phoneNumber = objUser.getString("phoneNumber");
							String carNumber = objUser.getString("carNumber");
							String carColor = objUser.getString("carColor");
							String emergencyName = objUser.getString("emergencyName");
							String emergencyPhone = objUser.getString("emergencyPhone");
							// Saved under the keys initView reads, so the next time the page is
							// built it shows these values without a request.
							MyPreferenceManager.getInstance(mContext).commitString(
									"userName", userName);
							MyPreferenceManager.getInstance(mContext).commitString(
									"phoneNumber", phoneNumber);
							MyPreferenceManager.getInstance(mContext).commitString(
									"carNumber", carNumber);
							MyPreferenceManager.getInstance(mContext).commitString(
									"carColor", carColor);
							MyPreferenceManager.getInstance(mContext).commitString(
									"emergencyName", emergencyName);
							MyPreferenceManager.getInstance(mContext).commitString(
									"emergencyPhone", emergencyPhone);
							health_sos_call2.setText(emergencyPhone);
							health_sos_call1.setText(phoneNumber);
							health_sos_name1.setText(userName);
							if (!emergencyName.equals("")) {
								health_sos_name2.setText(emergencyName + "(紧急联系人)");
							} else {
								health_sos_name2.setText(emergencyName);
							}

							health_sos_carcolor.setText(carColor);
							health_sos_carnum.setText(carNumber);
						}

					} catch (Exception e) {
					}
					// Reached whether parsing succeeded or threw, so the dialog is closed in both
					// cases.
					if (mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
					break;
				default:
					if (mLoadingDialog.isShowing())
						mLoadingDialog.dismiss();
					break;
				}
			}

		});
		// The dialog is shown before the search starts, so the response handler can always dismiss
		// it.
		mLoadingDialog.show();
		mLProvider
				.search(SearchProvider.HEALTH_SERVER + "rescue/query.json?userId="
						+ userId);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so all key events are consumed; only BACK navigates.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}

	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}

	@Override
	public void onReceiveData(int fromPageOwnerId, int msgType, Object obj) {
		super.onReceiveData(fromPageOwnerId, msgType, obj);
		// Message 56 carrying true, while this page is on screen, disables both buttons and
		// leaves. obj must be a non-null Boolean, or the cast or unboxing throws.
		if (msgType == 56) {
			if (this.getMyViewPosition() == mAif.getCurrentPagePosition()) {// 正在显示该界面

				if ((Boolean) obj) {
					edit_sos_health.setEnabled(false);
					health_tiaokuan.setEnabled(false);
					goBack();
				}
			}
		}
	}

}
