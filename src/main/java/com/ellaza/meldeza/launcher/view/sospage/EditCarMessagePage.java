package com.ellaza.meldeza.launcher.view.sospage;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.manager.MyPreferenceManager;
import com.ellaza.meldeza.launcher.provider.SearchProvider;
import com.ellaza.meldeza.launcher.widget.AOAToast;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Page 10010: the rescue details (owner, phone, plate, colour, emergency contact) that the road
 * rescue (10008) and health rescue (10009) pages show. Opened with FilterObj flag 1 (first entry)
 * or 2 (edit). Saving checks the numbers, keeps the details under the keys the rescue pages read,
 * sends them to the rescue service of the page it came from and goes back; the rescue page then
 * queries the service again.
 */
public class EditCarMessagePage extends BasePage implements OnClickListener {
	/** Keys shared with RoadRescuePage and YuanMengHeath. */
	static final String[] KEYS = { "userName", "phoneNumber", "carNumber", "carColor", "emergencyName", "emergencyPhone" };
	/** Save request of the two rescue services (their query requests are rescue/query.json). */
	static final String SAVE = "rescue/save.json";

	private final EditText[] mFields = new EditText[KEYS.length];
	private int mFlag = 1;
	private boolean mSaving;

	public EditCarMessagePage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		int[] ids = { R.id.et_user_name, R.id.et_phone_number, R.id.et_car_number, R.id.et_car_color, R.id.et_emergency_name,
				R.id.et_emergency_phone };
		for (int i = 0; i < ids.length; i++) {
			mFields[i] = (EditText) view.findViewById(ids[i]);
		}
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.btn_edit_car_save).setOnClickListener(this);
	}

	@Override
	public int getMyViewPosition() {
		return 10010;
	}

	@Override
	public void setFilterObj(int fromPosition, FilterObj filter) {
		super.setFilterObj(fromPosition, filter);
		if (filter != null) {
			mFlag = filter.getFlag();
		}
	}

	/** Shows the saved details each time the page opens. */
	@Override
	public void viewWillAppear(int fromPosition) {
		super.viewWillAppear(fromPosition);
		MyPreferenceManager pm = MyPreferenceManager.getInstance(mContext);
		for (int i = 0; i < KEYS.length; i++) {
			mFields[i].setText(pm.getString(KEYS[i], ""));
		}
		mSaving = false;
	}

	public int getFlag() {
		return mFlag;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back) {
			goBack();
		} else if (id == R.id.btn_edit_car_save) {
			save();
		}
	}

	/** A Chinese mobile number (11 digits from 1) or a fixed line (area code, 7-8 digits). */
	static boolean isPhoneNumber(String s) {
		return s.matches("1\\d{10}") || s.matches("0\\d{2,3}-?\\d{7,8}");
	}

	/** Returns false (and says why) when a field is wrong; otherwise saves and uploads. */
	public boolean save() {
		if (mSaving) {
			return false;
		}
		String[] values = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++) {
			values[i] = mFields[i].getText().toString().trim();
		}
		int error = 0;
		if (!isPhoneNumber(values[1])) {
			error = R.string.n2_need_phone;
		} else if (TextUtils.isEmpty(values[2])) {
			error = R.string.n2_need_car_number;
		} else if (values[5].length() > 0 && !isPhoneNumber(values[5])) {
			error = R.string.n2_need_emergency_phone;
		}
		if (error != 0) {
			AOAToast.makeText(mContext, error, 2000).show();
			return false;
		}
		values[2] = values[2].toUpperCase();
		MyPreferenceManager pm = MyPreferenceManager.getInstance(mContext);
		for (int i = 0; i < KEYS.length; i++) {
			pm.commitString(KEYS[i], values[i]);
		}
		mSaving = true;
		upload(values);
		return true;
	}

	private void upload(String[] values) {
		StringBuilder url = new StringBuilder((getFromPosition() == 10009 ? SearchProvider.HEALTH_SERVER : SearchProvider.RESCUE_SERVER) + SAVE);
		url.append("?userId=").append(encode(deviceId()));
		for (int i = 0; i < KEYS.length; i++) {
			url.append('&').append(KEYS[i]).append('=').append(encode(values[i]));
		}
		SearchProvider provider = new SearchProvider(mContext);
		provider.setOnProviderListener(new OnProviderListener() {
			@Override
			public void onReadResponse(int totalLen, int currentLen) {
			}

			@Override
			public void onProviderResponse(int reqType, int status, ProviderResult result) {
				boolean ok = false;
				if (status == 0 && result != null && result.getResponseStr() != null) {
					try {
						ok = new JSONObject(result.getResponseStr()).optInt("status") == 200;
					} catch (Exception e) {
						ok = false;
					}
				}
				AOAToast.makeText(mContext, ok ? R.string.n2_saved : R.string.n2_saved_offline, 2000).show();
				mSaving = false;
				goBack();
			}
		});
		provider.search(url.toString());
	}

	private String deviceId() {
		try {
			TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
			String id = tm.getDeviceId();
			return id == null ? "" : id;
		} catch (SecurityException e) {
			return "";
		}
	}

	private static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
