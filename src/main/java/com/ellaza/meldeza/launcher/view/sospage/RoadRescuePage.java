/*
 * Shows the road-rescue contact card (user name and phone, car colour and plate, emergency
 * contact) and leads to its edit page and its terms page. The constructor fills the card from
 * saved preferences. After the user has opened the edit page, later calls to viewWillAppear ask
 * the rescue server for the record by device id. A reply with status 200 overwrites both the
 * preferences and the card. The limit state, read from Configs.IS_LIMIT on appearance and from
 * flag 56 data, disables the edit and terms entries.
 */
package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
 * 道路救援
 */
public class RoadRescuePage extends BasePage implements OnClickListener{
	
	private MainActivity mActivity;
	private Context mContext;
	private View mView;
	private ImageView dalu_sos_edit_over;

	/**
	 * Device id read once in initView and sent as the userId query parameter on every server
	 * request.
	 */
	private String userId;

	private SearchProvider mLProvider;

	private  TextView edit_sos_road;
	private  TextView sos_name1;
	private  TextView sos_name2;
	private  TextView sos_call1;
	private  TextView sos_carcolor;
	private  TextView sos_carnum;
	private ImageView dalu_sos_call_icon;
	private  TextView sos_call2;
	private LinearLayout dalu_sos_edit_complie;
	private LinearLayout dalu_sos_edit;
	
	/**
	 * Created on the first query and reused after that; the response listener dismisses it.
	 */
	private LoadingDialog mLoadingDialog;
	/**
	 * Stays false until one of the two edit buttons is clicked. Until then, viewWillAppear shows
	 * only the preference data and never contacts the server.
	 */
	private boolean isBack;
	private ActivityInterface mAif;
	public RoadRescuePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		mContext = context;
		mView = view;
		mAif=aif;
		mActivity = (MainActivity) aif;
		// 设置语言
		Tools.setViewLanguage(mContext, Configs.isZh);
		initView();
	}
	
	private  TextView road_tiaokuan;

	private void initView() {
		TelephonyManager phoneMgr = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// Read here rather than per request, so every query from this page instance carries the
		// same id.
		userId = phoneMgr.getDeviceId();
		edit_sos_road = (TextView) mView.findViewById(R.id.edit_sos_road);
		edit_sos_road.setOnClickListener(this);
		dalu_sos_call_icon = (ImageView) mView.findViewById(R.id.dalu_sos_call_icon);
		dalu_sos_edit_over = (ImageView) mView.findViewById(R.id.dalu_sos_edit_over);
		dalu_sos_call_icon.setOnClickListener(this);
		dalu_sos_edit_over.setOnClickListener(this);
		
		sos_call2 = (TextView) mView.findViewById(R.id.sos_call2);
		sos_carnum = (TextView) mView.findViewById(R.id.sos_carnum);
		sos_call1 = (TextView) mView.findViewById(R.id.sos_call1);
		sos_name1 = (TextView) mView.findViewById(R.id.sos_name1);
		sos_name2 = (TextView) mView.findViewById(R.id.sos_name2);
		sos_carcolor = (TextView) mView.findViewById(R.id.sos_carcolor);
		
		dalu_sos_edit = (LinearLayout) mView.findViewById(R.id.dalu_sos_edit);
		dalu_sos_edit_complie = (LinearLayout) mView.findViewById(R.id.dalu_sos_edit_complie);
	
		mView.findViewById(R.id.iv_back).setOnClickListener(this);
		
		road_tiaokuan = (TextView) mView.findViewById(R.id.road_tiaokuan);
		road_tiaokuan.setOnClickListener(this);

		
		// 已保存过救援信息时直接显示本地数据
		String phoneNum=MyPreferenceManager.getInstance(mContext).getString("phoneNumber", "");
			// A non-empty saved phone number counts as "rescue info exists": the filled card and
			// the edit icon replace the empty edit layout. With an empty number, no visibility is
			// changed here.
			if(!phoneNum.equals("")){
				dalu_sos_edit.setVisibility(View.GONE);
				dalu_sos_edit_complie.setVisibility(View.VISIBLE);
				dalu_sos_edit_over.setVisibility(View.VISIBLE);
				
				sos_name1.setText(MyPreferenceManager.getInstance(mContext).getString("userName", ""));
				// The emergency-contact label is appended only to a non-empty name, so a missing
				// contact leaves the field empty rather than showing a bare label.
				if(!MyPreferenceManager.getInstance(mContext).getString("emergencyName", "").equals("")){
					sos_name2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyName", "")+"(紧急联系人)");
				}else{
					sos_name2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyName", "") );
				}
				sos_call2.setText(MyPreferenceManager.getInstance(mContext).getString("emergencyPhone", ""));
				sos_call1.setText(MyPreferenceManager.getInstance(mContext).getString("phoneNumber", ""));
				sos_carcolor.setText(MyPreferenceManager.getInstance(mContext).getString("carColor", ""));
				
				String carnum=MyPreferenceManager.getInstance(mContext).getString("carNumber", "");
				
				sos_carnum.setText(carnum+"");
			}
			
		

	}
	
	/* ============================================================
	 * ==================覆写BasePage的方法========================
	 * ============================================================
	 */

	/**
	*想看到界面时会被调用
	**/
	@Override
	public void viewWillAppear(int lifeCycleFlag) {
		super.viewWillAppear(lifeCycleFlag);
		((MainActivity) mAif).sendMuChannelByViewPos(10008);
		// Refreshes only after a return from the edit page, when the network check passes and
		// MainApplication.isBackJian is false; otherwise the card keeps its current text.
		if(isBack){
			if(mActivity.checkNetworkState()){
				if(!MainApplication.isBackJian){
					querSosMessage();
				}
			}
		}
		
		// Re-applied on each appearance because onReceiveData only ever disables these views; this
		// is the only place they are enabled again.
		if (Configs.IS_LIMIT) {
			edit_sos_road.setEnabled(false);
			road_tiaokuan.setEnabled(false);
		}else{
			edit_sos_road.setEnabled(true);
			road_tiaokuan.setEnabled(true);
		}
	}
	@Override
	public int getMyViewPosition() {
		return 10008;
	}
	
	/**
	 * Builds a new SearchProvider for each call and attaches the listener before search is issued.
	 * The dialog is shown before the request, so the response callback always has a dialog to
	 * dismiss.
	 */
	private void querSosMessage() {
		if (mLoadingDialog == null) {
			mLoadingDialog = new LoadingDialog(mContext);
			mLoadingDialog.setTip(mContext.getResources().getString(R.string.moblie_app_weaknetwork_layout_Dialog));
		}
		mLProvider = new SearchProvider(mContext);
		/* 设置监听器 */
		mLProvider.setOnProviderListener(new OnProviderListener() {

			@Override
			public void onReadResponse(int totalLen, int currentLen) {
			}

			@Override
			public void onProviderResponse(int reqType, int status,
					ProviderResult result) {
				// 请求成功后调用的方法
				if (status == 0) {
					JSONObject dataJson;
					try {
						Log.i("TAG", result.getResponseStr());
						dataJson = new JSONObject(result.getResponseStr());
						int status1 = dataJson.getInt("status");
						if(status1==200){
							dalu_sos_edit.setVisibility(View.GONE);
							dalu_sos_edit_complie.setVisibility(View.VISIBLE);
							dalu_sos_edit_over.setVisibility(View.VISIBLE);
							// A missing "user" object or field throws JSONException, which the
							// catch swallows. All six getString calls run before the first
							// commitString, so preferences are written only when every field is
							// present.
							JSONObject uesrObj =dataJson.getJSONObject("user");
							String userName=uesrObj.getString("userName");
							 Log.i("TAG", "userName==="+userName);
							String phoneNumber=uesrObj.getString("phoneNumber");
							String carNumber=uesrObj.getString("carNumber");
							String carColor=uesrObj.getString("carColor");
							String emergencyName=uesrObj.getString("emergencyName");
							String emergencyPhone=uesrObj.getString("emergencyPhone");
							
							// Persisting the reply lets the next construction of this page show
							// the same card without a network call.
							MyPreferenceManager.getInstance(mContext).commitString("userName", userName);
							MyPreferenceManager.getInstance(mContext).commitString("phoneNumber", phoneNumber);
							MyPreferenceManager.getInstance(mContext).commitString("carNumber", carNumber);
							MyPreferenceManager.getInstance(mContext).commitString("carColor", carColor);
							MyPreferenceManager.getInstance(mContext).commitString("emergencyName", emergencyName);
							MyPreferenceManager.getInstance(mContext).commitString("emergencyPhone", emergencyPhone);
						    sos_call2.setText(emergencyPhone);
							sos_call1.setText(phoneNumber);
						    sos_name1.setText(userName);
						    if(!emergencyName.equals("")){
								sos_name2.setText(emergencyName+"(紧急联系人)");
							}else{
								sos_name2.setText(emergencyName );
							}
						    sos_carcolor.setText(carColor);
						   
						    sos_carnum.setText(carNumber+"");
						   
						}
						
					} catch (Exception e) {
					}
					// Reached after parsing whatever its outcome; a failed request closes the
					// dialog below.
					if (mLoadingDialog.isShowing()) {
						// The dialog is closed on both branches, whether parsing succeeded,
						// failed, or returned a non-200 status.
						mLoadingDialog.dismiss();
					}
				} else if (mLoadingDialog.isShowing()) {
					mLoadingDialog.dismiss();
				}
			}
		});
		mLoadingDialog.show();
		
		// A GET to the rescue query endpoint; the device id is appended as-is.
		mLProvider.search(SearchProvider.RESCUE_SERVER + "rescue/query.json?userId="+userId);
		
	}

	@Override
	public void onClick(View v) {
		// The two edit entries open page 10010 with flag 2 (edit icon on the filled card) or flag
		// 1 (edit text), and set isBack so the return triggers a refresh. The terms entry opens
		// 10012 with flag 1, which TiaoKuanPage maps to road-rescue terms. It does not set isBack.
		switch (v.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.dalu_sos_edit_over:
			mAif.showPage(10008,
					10010, new FilterObj(
							2), false, null,null);
			isBack=true;
			break;
		case R.id.edit_sos_road:
			mAif.showPage(10008,
					10010, new FilterObj(
							1), false, null,null);
			isBack=true;
			break;
		case R.id.dalu_sos_call_icon:
			StatisticsManager.onEvent_View_OnClick(mContext, "Launcher_RescuePage_RoadCall");
			StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time",true, System.currentTimeMillis());
			// Logs the click and the start of phone-module timing, then dials the fixed
			// road-rescue number directly without a confirmation dialog.
			CommonUtil.makeCall(mContext, "021-00000001");
			break;
		case R.id.road_tiaokuan:
			mAif.showPage(10008,
					10012, new FilterObj(
							1), false, null,null);
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so no key event passes through this page; only the back key
		// navigates.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			this.goBack();
		}
		return true;
	}


	@Override
	public void goBack() {
		mAif.showPrevious(null);
	}
	
	/**
	 * 限行状态变化时禁用编辑并返回
	 */
	@Override
	public void onReceiveData(int code, int flag, Object data) {
		super.onReceiveData(code, flag, data);
		// Acts only while this page is on screen, so a limit change received in the background
		// does not trigger navigation from another page.
		if (flag == 56
				&& getMyViewPosition() == mAif.getCurrentPagePosition()) {
			// Flag 56 data must be a Boolean; any other type, or null, throws on the cast or
			// unboxing. A false value changes nothing here; re-enabling happens in viewWillAppear.
			boolean isLimit = (boolean) data;
			if (isLimit) {
				edit_sos_road.setEnabled(false);
				road_tiaokuan.setEnabled(false);
				goBack();
			}
		}
	}
	
}
