/*
 * Settings page for choosing one of six emergency collision sensitivity levels. The constructor
 * loads the level values from an integer array resource, creates the presenter and asks it for the
 * current value. A click on a row sends one array entry to the presenter. Once the set result
 * arrives, the page reads the value again, and onCollisionSensityGet shows the tick for the
 * matching row. Index 0 maps to the high row and index 5 to the close row.
 */
package com.ellaza.meldeza.launcher.recorder.views;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.scale.ScaleImageView;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.recorder.presenters.UrgencyCollisionPresenter;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IUrgencyCollisionView;

/**
 * 紧急碰撞录像页面
 *
 */
public class RecorderIUrgencyCollisionVideoPage extends BasePage implements OnClickListener ,IUrgencyCollisionView{
	private Context mContext;
	private View view;
	private ActivityInterface mAif;
	private ScaleImageView imv_urgency_reaction_close;
	private ScaleImageView imv_urgency_reaction_low;
	private ScaleImageView imv_urgency_reaction_relative_low;
	private ScaleImageView imv_urgency_reaction_middle;
	private ScaleImageView imv_urgency_reaction_relative_high;
	private ScaleImageView imv_urgency_reaction_high;
	private UrgencyCollisionPresenter  urgencyCollisionPresenter;
	/**
	 * Level values in resource order, index 0 for high through index 5 for close; the code reads
	 * indexes 0 to 5, so the array needs at least six entries.
	 */
	private int[] mCollisionSecurityValues;

	public RecorderIUrgencyCollisionVideoPage(Context context, View view, ActivityInterface aif) {
		super(context, view, aif);
		this.mContext = context;
		this.view = view;
		this.mAif = aif;
		initView();
		// Loaded before the presenter's first get call, because setImvTabState reads this array
		// when the result comes back.
		mCollisionSecurityValues = mContext.getResources().getIntArray(
				R.array.recorder_collision_sensitive_value);
		urgencyCollisionPresenter=new UrgencyCollisionPresenter(mContext, this);
		// The initial read drives the first tick display; until the result arrives, all ticks keep
		// their layout visibility.
		urgencyCollisionPresenter.getCollisionSensity();
	}

	private void initView() {
		view.findViewById(R.id.iv_back).setOnClickListener(this);
		view.findViewById(R.id.rlyt_urgency_reaction_close).setOnClickListener(this);
		view.findViewById(R.id.rlyt_urgency_reaction_low).setOnClickListener(this);
		view.findViewById(R.id.rlay_urgency_reaction_relative_low).setOnClickListener(this);
		view.findViewById(R.id.rlyt_urgency_reaction_middle).setOnClickListener(this);
		view.findViewById(R.id.rlyt_urgency_reaction_relative_high).setOnClickListener(this);
		view.findViewById(R.id.rlyt_urgency_reaction_high).setOnClickListener(this);
		
		imv_urgency_reaction_close =(ScaleImageView) view.findViewById(R.id.imv_urgency_reaction_close);
		imv_urgency_reaction_low = (ScaleImageView) view.findViewById(R.id.imv_urgency_reaction_low);
		imv_urgency_reaction_relative_low =(ScaleImageView) view.findViewById(R.id.imv_urgency_reaction_relative_low);
		imv_urgency_reaction_middle =(ScaleImageView) view.findViewById(R.id.imv_urgency_reaction_middle);
		imv_urgency_reaction_relative_high =(ScaleImageView) view.findViewById(R.id.imv_urgency_reaction_relative_high);
		imv_urgency_reaction_high =(ScaleImageView) view.findViewById(R.id.imv_urgency_reaction_high);

	}
	
	@Override
	public void viewWillAppear(int viewId) {
		super.viewWillAppear(viewId);
	}

	/**
	 * Returns true for every key, so this page consumes all key events; only the back key triggers
	 * goBack.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return true;
	}
	
	@Override
	public void goBack() {
		// Listeners are cleared before the reference is dropped, so late presenter results no
		// longer reach this page.
		if (urgencyCollisionPresenter != null) {
			urgencyCollisionPresenter.clearUrgencyCollisionVideoListener();
			urgencyCollisionPresenter=null;
		}
		mAif.showPrevious(null);
		// The false flag ends the timing of this settings page.
		StatisticsManager.onEvent_ModuleTime(mContext, "Module_Recorder_Setting_Urgency_Video_Strike_Time", false, System.currentTimeMillis());
	}

	@Override
	public void viewDidAppear(int viewId) {
		super.viewDidAppear(viewId);
		((MainActivity) mContext)
				.sendMuChannelByViewPos(10005);
	}

	@Override
	public int getMyViewPosition() {
		// Position this page reports as its own.
		return 10106;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onReceiveData(int from, int to, Object data) {
		super.onReceiveData(from, to, data);
	}

	@Override
	public void onClick(View view) {
		// Rows map to array indexes in reverse order: close sends entry 5, low sends 4, relatively
		// low 3, middle 2, relatively high 1 and high sends entry 0.
		switch (view.getId()) {
		case R.id.iv_back:
			goBack();
			break;
		case R.id.rlyt_urgency_reaction_close:
		    urgencyCollisionPresenter.setCollisionSensity(mCollisionSecurityValues[5]);
			break;
		case R.id.rlyt_urgency_reaction_low:
			urgencyCollisionPresenter.setCollisionSensity(mCollisionSecurityValues[4]);
			break;
		case R.id.rlay_urgency_reaction_relative_low:
			urgencyCollisionPresenter.setCollisionSensity(mCollisionSecurityValues[3]);
			break;
		case R.id.rlyt_urgency_reaction_middle:
			urgencyCollisionPresenter.setCollisionSensity(mCollisionSecurityValues[2]);
			break;
		case R.id.rlyt_urgency_reaction_relative_high:
			urgencyCollisionPresenter.setCollisionSensity(mCollisionSecurityValues[1]);
			break;
		case R.id.rlyt_urgency_reaction_high:
			urgencyCollisionPresenter.setCollisionSensity(mCollisionSecurityValues[0]);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCollisionSensitySet(boolean isSuccess) {
		// Reads the value back whether the set succeeded or not, so the tick shows the value the
		// presenter reports rather than the row that was tapped.
		urgencyCollisionPresenter.getCollisionSensity();
	}

	@Override
	public void onCollisionSensityGet(int sensity) {
		setImvTabState(sensity);
	}

	/**
	 * Hides all six ticks first, so at most one is ever shown. A value that matches no entry
	 * leaves every tick hidden. If two entries were equal, the lower index would win through the
	 * else-if chain; for example, a value equal to entries 2 and 3 shows only the middle tick.
	 */
	private void setImvTabState(int sensity) {
		imv_urgency_reaction_close.setVisibility(View.INVISIBLE);
		imv_urgency_reaction_low.setVisibility(View.INVISIBLE);
		imv_urgency_reaction_relative_low.setVisibility(View.INVISIBLE);
		imv_urgency_reaction_middle.setVisibility(View.INVISIBLE);
		imv_urgency_reaction_relative_high.setVisibility(View.INVISIBLE);
		imv_urgency_reaction_high.setVisibility(View.INVISIBLE);
		if (sensity == mCollisionSecurityValues[0]) {
			imv_urgency_reaction_high.setVisibility(View.VISIBLE);
		} else if (sensity == mCollisionSecurityValues[1]) {
			imv_urgency_reaction_relative_high.setVisibility(View.VISIBLE);
		} else if (sensity == mCollisionSecurityValues[2]) {
			imv_urgency_reaction_middle.setVisibility(View.VISIBLE);
		} else if (sensity == mCollisionSecurityValues[3]) {
			imv_urgency_reaction_relative_low.setVisibility(View.VISIBLE);
		}else if (sensity == mCollisionSecurityValues[4]) {
			imv_urgency_reaction_low.setVisibility(View.VISIBLE);
		}else if (sensity == mCollisionSecurityValues[5]) {
			imv_urgency_reaction_close.setVisibility(View.VISIBLE);
		}
	}

}
