/*
 * Builds the About page, which shows the phone app version and, while a car is connected, the
 * head-unit version, each with a check-update button that gives way to a hint and progress bar
 * while an update runs. Phone progress arrives through an OnPhoneUpdateListener registered with
 * UpdateProcessManager, and car progress through the CarUpdateManager.CheckUpdateListener methods;
 * these feed updatePhoneView and updateCarView, which switch the layout once per run using
 * isPhoneInit and isCarInit. CarConnectState callbacks show or hide the car section, and a gs
 * number from SearchProvider is shown and cached in preferences. destroy detaches the listeners
 * set in initView and the constructor.
 */
package com.ellaza.meldeza.launcher.view.userpage.help;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.scale.ScaleRelativeLayout;
import com.ellaza.scale.ScaleTextView;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.CarUpdateManager;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.manager.UpdateProcessManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.view.userpage.base.BasePageView;
import com.ellaza.meldeza.launcher.widget.CarConnectState;
import com.meldeza.android.welink.muapi.WLMuManager;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 关于页面
 * 
 */
public class SettingPageAboutView extends BasePageView implements
		View.OnClickListener, CarUpdateManager.CheckUpdateListener {

	private View mView;
	private Button mBtnPhoneUpdate;
	private ScaleTextView mTvPhoneVersion;
	private ScaleTextView mTvPhoneHint;
	private ProgressBar mPhoneProgress;
	private ScaleRelativeLayout mRlCarInfo;
	private Button mBtnCarUpdate;
	private ScaleTextView mTvCarHint;
	private ProgressBar mCarProgress;
	private ScaleTextView mTvCarVersion;
	private View mViewIndicatorTwo;
	private ScaleTextView mGSNumberTxT;
	/**
	 * Preference key for the last fetched gs number; GSNumberUpdate reads it and mProviderListener
	 * writes it.
	 */
	private static final String GS_NUMBER_FLAG = "gs_number_flag";
	private SearchProvider mProvider;
	
	/**
	 * Set once the car progress layout has been applied, so updateCarView re-anchors mTvCarVersion
	 * only on the first progress event; the default branch clears it. Its initializer runs after
	 * initView, so it is false again when the constructor body starts, even if showCarInfo set it.
	 */
	private boolean isCarInit = false;
	/**
	 * Plays the same role as isCarInit for the phone section and is cleared by a type 0 message.
	 */
	private boolean isPhoneInit = false;
	/**
	 * Pattern with two decimals for the MB figures in the download hint; it has no initializer, so
	 * the value set in initView survives construction.
	 */
	private DecimalFormat df ;

	public SettingPageAboutView(Context context) {
		super(context);
		// initView ran from the base constructor before mProviderListener was assigned.
		if (mProvider != null) {
			// Hands the now-initialized listener to the provider made in GSNumberUpdate; the
			// provider is null if there was no network during construction.
			mProvider.setOnProviderListener(mProviderListener);
		}
		// destroy removes this registration by passing this; the callback shows or hides the car
		// section on each connection change.
		CarConnectState.getInstance().register(this, new CarConnectState.CallBack() {
			@Override
			public void onCall(boolean isConnect) {
				if (isConnect) {
					showCarInfo();
				} else {
					hideCarInfo();
				}
			}
		});
	}
	
	@Override
	public void destroy() {
		super.destroy();
		CarConnectState.getInstance().unRegister(this);
		CarUpdateManager.getInstance(mContext).setCheckUpdateListener(null);
		UpdateProcessManager.getInstance(mContext).setPhoneUpdateListener(null);
	}

	/**
	 * Car update phase read from Configs.UPDATE_STATUS by showCarInfo, which maps DOWNLOADING,
	 * TRANSPORTING and VERIFIED to updateCarView states 1, 2 and 3, and NORMAL to the reset
	 * branch.
	 */
	public enum CarUpdateStatus {
		DOWNLOADING, TRANSPORTING, VERIFIED, NORMAL
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.help_about_phone_check_update:
			// Both buttons need the context to be a MainActivity, and without a network they only
			// show a toast.
			if (((MainActivity) mContext).checkNetworkState()) {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_checking));
				Message msg = Message.obtain();
				msg.what = 3;
				// replyTo gives the update service the client messenger held by
				// UpdateProcessManager to answer on.
				msg.replyTo = UpdateProcessManager.getInstance(mContext).mClientMessenger;
				try {
					UpdateProcessManager.getInstance(mContext).mServiceMessenger.send(msg);
				} catch (RemoteException e) {
					// A failed send is only logged, and the user sees nothing beyond the checking
					// toast.
					e.printStackTrace();
				}	
			} else {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_no_net));
			}
			break;
		case R.id.help_about_car_check_update:
			if (((MainActivity) mContext).checkNetworkState()) {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_checking));
				// Car-side progress reaches this page through the CheckUpdateListener registered
				// in initView.
				CarUpdateManager.getInstance(mContext).checkUpdateHelpPage();
			} else {
				CommonUtil.showToast(mContext,
						mContext.getString(R.string.toast_no_net));
			}
			break;
		}
	}

	@Override
	public View initView() {
		// initView runs from the base constructor before this class's field initializers, and
		// mView has none, so the inflated layout survives construction.
		if (mView == null) {
			mView = View.inflate(mContext, R.layout.layout_setting_about, null);
		}

		ImageView ivPhoneLogo = (ImageView) mView
				.findViewById(R.id.help_about_phone_iv);
		ivPhoneLogo.setImageResource(GlobalConfig.getIconResId());
		ImageView ivCarLogo = (ImageView) mView
				.findViewById(R.id.help_about_car_iv);
		ivCarLogo.setImageResource(GlobalConfig.getCarIconResId());
		TextView tvPhone = (TextView) mView
				.findViewById(R.id.help_about_phone_tv);
		tvPhone.setText(R.string.help_about_phone);

		df =new DecimalFormat("0.00");
		mTvPhoneVersion = (ScaleTextView) mView
				.findViewById(R.id.help_about_phone_version);
		mTvPhoneVersion.setText(CommonUtil.getVersion(mContext));
		mBtnPhoneUpdate = (Button) mView
				.findViewById(R.id.help_about_phone_check_update);
		mBtnPhoneUpdate.setText(R.string.help_about_check_update);
		mBtnPhoneUpdate.setOnClickListener(this);
		mTvPhoneHint = (ScaleTextView) mView
				.findViewById(R.id.help_about_phone_hint);
		mPhoneProgress = (ProgressBar) mView
				.findViewById(R.id.help_about_phone_progress);
		// A max of 100 lets the percent values go straight into setProgress.
		mPhoneProgress.setMax(100);

		mTvCarVersion = (ScaleTextView) mView
				.findViewById(R.id.help_about_car_version);
		mTvCarVersion.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch on the car version text is consumed and passed to detector, which is
				// read at touch time, when its initializer has already run.
				detector.onTouchEvent(event);
				return true;
			}
		});
		
		mCarProgress = (ProgressBar) mView
				.findViewById(R.id.help_about_car_progress);
		mCarProgress.setMax(100);

		mViewIndicatorTwo = mView.findViewById(R.id.view_indicator_two);
		mRlCarInfo = (ScaleRelativeLayout) mView
				.findViewById(R.id.help_about_car);
		mBtnCarUpdate = (Button) mView
				.findViewById(R.id.help_about_car_check_update);
		mBtnCarUpdate.setText(R.string.help_about_check_update);
		mBtnCarUpdate.setOnClickListener(this);
		mTvCarHint = (ScaleTextView) mView
				.findViewById(R.id.help_about_car_hint);
		mGSNumberTxT = (ScaleTextView)mView.findViewById(R.id.gs_number);
		// Fills in the car section at once if a car is already connected; later changes come
		// through the CarConnectState callback.
		if (CarUpdateManager.isConnect) {
			showCarInfo();
		}

		CarUpdateManager.getInstance(mContext).setCheckUpdateListener(this);
		UpdateProcessManager.getInstance(mContext).setPhoneUpdateListener(new OnPhoneUpdateListener() {
			@Override
			public void onGetMessage(int type, String hint, int percent) {
				updatePhoneView(type, hint, percent);
			}
		});
		GSNumberUpdate();
		return mView;
	}
	
	
	private void GSNumberUpdate(){
		// Shows the cached number at once, then refreshes it when a network is available; with no
		// cache and no network the text stays as laid out.
		String gsStr = MyPreferenceManager.getInstance(mContext).getString(GS_NUMBER_FLAG, null);
		if (!TextUtils.isEmpty(gsStr)) {
			String gsStr_lable = mContext.getResources().getString(R.string.help_about_gs);
			String item = gsStr_lable +gsStr;
			mGSNumberTxT.setText(item);
		}
		
		if (CommonUtil.isNetworkAvailable(mContext)) {
			mProvider = new SearchProvider(mContext);
			// During construction mProviderListener is still null at this point; mProvider has no
			// initializer, so the instance made here is kept.
			mProvider.setOnProviderListener(mProviderListener);
			mProvider.checkGSNumber();
		}
		
	}
	

	private void showCarInfo() {
		mRlCarInfo.setVisibility(View.VISIBLE);
		TextView tvCar = (TextView) mView.findViewById(R.id.help_about_car_tv);
		tvCar.setText(R.string.help_about_car);
		mViewIndicatorTwo.setVisibility(View.VISIBLE);

		// An empty head-unit version leaves the current text in place.
		String carVersion = WLMuManager.getInstance(mContext).getHuVersion();
		if (!TextUtils.isEmpty(carVersion)) {
			mTvCarVersion.setText(carVersion);
		}
		// The button's visibility follows MainActivity.hasUpdateFunction; with any other context
		// type it keeps its current visibility.
		if(mContext instanceof MainActivity) {
			mBtnCarUpdate.setVisibility(((MainActivity)mContext).hasUpdateFunction ? View.VISIBLE : View.GONE);
		}

		// Restores the display of an update already in progress when the section appears; state 0
		// lands in updateCarView's reset branch.
		switch (Configs.UPDATE_STATUS) {
		case DOWNLOADING:
			updateCarView(1, 0, 0, 0);
			break;
		case TRANSPORTING:
			updateCarView(2, 0, 0, 0);
			break;
		case VERIFIED:
			updateCarView(3, 0, 0, 0);
			break;
		default:
			updateCarView(0, 0, 0, 0);
			break;
		}
	}

	private void hideCarInfo() {
		mRlCarInfo.setVisibility(View.GONE);
		mViewIndicatorTwo.setVisibility(View.GONE);
	}

	public void updateInfo(boolean show) {
	}

	public void updateBtn(boolean show) {
	}

	/**
	 * type 0 restores the idle layout, with the button shown, the hint and bar hidden, and the
	 * version text at the bottom of the phone icon. Any other type shows progress and applies the
	 * layout switch only once until the next type 0; for example, type 2 with percent 40 fills the
	 * bar to 40 of 100 and shows hint as given.
	 */
	private void updatePhoneView(int type, String hint, int percent) {
		if (type == 0) {
			isPhoneInit = false;
			mTvPhoneHint.setVisibility(View.GONE);
			mBtnPhoneUpdate.setVisibility(View.VISIBLE);
			mPhoneProgress.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvPhoneVersion
					.getLayoutParams();
			// The anchors are swapped, not just added, so the version text never carries both
			// ABOVE and ALIGN_BOTTOM.
			params.removeRule(RelativeLayout.ABOVE);
			params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.help_about_phone_iv);
			mTvPhoneVersion.setLayoutParams(params);
		} else {
			if (!isPhoneInit) {
				isPhoneInit = true;
				mTvPhoneHint.setVisibility(View.VISIBLE);
				mBtnPhoneUpdate.setVisibility(View.GONE);
				mPhoneProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvPhoneVersion
						.getLayoutParams();
				params.removeRule(RelativeLayout.ALIGN_BOTTOM);
				params.addRule(RelativeLayout.ABOVE,
						R.id.help_about_phone_progress);
				mTvPhoneVersion.setLayoutParams(params);
			}
			mTvPhoneHint.setText(hint);
			mTvPhoneHint.postInvalidate();
			mPhoneProgress.setProgress(percent);
			mPhoneProgress.postInvalidate();
		}
	}

	/**
	 * State 1 shows download sizes and percent, 2 transport percent, 3 the install hint with a
	 * full bar, and any other value resets to the idle layout. total and current are used only in
	 * state 1.
	 */
	private void updateCarView(int state, double total, double current, int percent) {
		
		switch (state) {
		case 1:
			// The first of states 1 to 3 after a reset hides the button and moves the version text
			// above the progress bar; later events only update the text and bar.
			if (!isCarInit) {
				isCarInit = true;
				mTvCarHint.setVisibility(View.VISIBLE);
				mBtnCarUpdate.setVisibility(View.GONE);
				mCarProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvCarVersion
						.getLayoutParams();
				params.removeRule(RelativeLayout.ALIGN_BOTTOM);
				params.addRule(RelativeLayout.ABOVE,
						R.id.help_about_car_progress);
				mTvCarVersion.setLayoutParams(params);
			}
			String formatCurrent =df.format(current);
			String format_total = df.format(total);
			// With current 12.3456, total 50 and percent 25 this gives "12.35MB / 50.00MB 下载中
			// 已完成25%".
			String strDown = formatCurrent + "MB" + " / "+ format_total+"MB " +"下载"+ "中" +" 已完成"+percent+"%";
			mTvCarHint.setText(strDown);
			mCarProgress.setProgress(percent);
			break;
		case 2:
			if (!isCarInit) {
				isCarInit = true;
				mTvCarHint.setVisibility(View.VISIBLE);
				mBtnCarUpdate.setVisibility(View.GONE);
				mCarProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvCarVersion
						.getLayoutParams();
				params.removeRule(RelativeLayout.ALIGN_BOTTOM);
				params.addRule(RelativeLayout.ABOVE,
						R.id.help_about_car_progress);
				mTvCarVersion.setLayoutParams(params);
				
			}
			String strTransport = "传输中，请勿断开车机连接 已完成 "+percent+"%";
			mTvCarHint.setText(strTransport);
			mCarProgress.setProgress(percent);
			break;
		case 3:
			if (!isCarInit) {
				isCarInit = true;
				mTvCarHint.setVisibility(View.VISIBLE);
				mBtnCarUpdate.setVisibility(View.GONE);
				mCarProgress.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTvCarVersion
						.getLayoutParams();
				params.removeRule(RelativeLayout.ALIGN_BOTTOM);
				params.addRule(RelativeLayout.ABOVE,
						R.id.help_about_car_progress);
				mTvCarVersion.setLayoutParams(params);
			}
			mTvCarHint.setText(mContext.getString(R.string.hint_install));
			// The verified state always shows a full bar.
			mCarProgress.setProgress(100);
			break;
		case -1: // reset after an error or a finished transport
		default:
			// Clearing the flag makes the next progress event apply the progress layout again.
			isCarInit = false;
			mTvCarHint.setVisibility(View.GONE);
			if(mContext instanceof MainActivity) {
				mBtnCarUpdate.setVisibility(((MainActivity)mContext).hasUpdateFunction ? View.VISIBLE : View.GONE);
			}
			mCarProgress.setVisibility(View.GONE);
			RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) mTvCarVersion
					.getLayoutParams();
			params1.removeRule(RelativeLayout.ABOVE);
			params1.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.help_about_car_iv);
			mTvCarVersion.setLayoutParams(params1);
			break;
		}
	}

	@Override
	public void onDownloading(double total, double current, int percent) {
		updateCarView(1, total, current, percent);
	}

	@Override
	public void onDownloadError() {
		updateCarView(-1, 0, 0, 0);
	}

	@Override
	public void onTransporting(int percent) {
		updateCarView(2, 0, 0, percent);
	}

	@Override
	public void onTransportError() {
		updateCarView(-1, 0, 0, 0);
	}

	@Override
	public void onTransportSucceed() {
		updateCarView(-1, 0, 0, 0);	
	}
	
	
	public interface OnPhoneUpdateListener {
		void onGetMessage(int type, String hint, int percent);
	}
	
	/**
	 * Only provider 0 with type 18 is parsed, and censirshipNo is taken from the first element of
	 * the versions array. A non-empty value is shown after the label and cached under
	 * GS_NUMBER_FLAG, and a missing key leaves the text unchanged. Malformed JSON, an empty array
	 * or a value that is not a string is caught and logged.
	 */
	private OnProviderListener mProviderListener = new OnProviderListener() {
		
		@Override
		public void onProviderResponse(int type, int provider, ProviderResult mResult) {
			if(provider == 0){
				if(mResult != null && type == 18){
					String resStr = mResult.getResponseStr();
					try {
						JSONObject obj =new JSONObject(resStr);
						JSONArray obj2 = obj.getJSONArray("versions");
						JSONObject obj3 = (JSONObject)obj2.get(0);
						String gs_string = (String)obj3.opt("censirshipNo");
						if (!TextUtils.isEmpty(gs_string)) {
							String gsStr_lable = mContext.getResources().getString(R.string.help_about_gs);
							String item = gsStr_lable+gs_string;
							mGSNumberTxT.setText(item);
							MyPreferenceManager.getInstance(mContext).commitString(GS_NUMBER_FLAG, gs_string);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			
		}
		@Override
		public void onReadResponse(int type, int provider) {
			
			
		}
		
	};

	
	/**
	 * Built when field initializers run, after the base constructor has set mContext; onDoubleTap
	 * returns the default result, so a double tap triggers nothing here.
	 */
	private GestureDetector detector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
	});
	
	

}
