/*
 * Shows a phone screen with three tabs (call log, contacts, dialer) whose content is drawn by a
 * CustomView. Choosing a tab records a statistics event and asks that view to render the matching
 * mode. The selected tab is kept in both index and currentMenu. On resume the page refreshes
 * depending on which of the call-log and contacts permissions are granted. A receiver registered
 * in the constructor watches call broadcasts, disabling the page layout during calls and
 * re-enabling and refreshing it when the line goes idle; onDestroy removes both the receiver and
 * the listener.
 */
package com.ellaza.meldeza.launcher.view;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.control.AppActivity;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.scale.ScaleLinearLayout;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.StatisticsManager;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.util.CommonUtil;
import com.ellaza.meldeza.launcher.util.Tools;
import com.ellaza.meldeza.launcher.view.phonepage.CustomView;

/**
 * 电话主页面
 */
public class PhonePage extends BasePage implements View.OnClickListener{

    private Context mContext;
	/**
	 * Tab icon currently selected; onClick compares the tapped view with it to ignore repeat taps,
	 * and clears its selected state before moving the selection.
	 */
	private View currentMenu;
	private ImageView iv_play;
	private ImageView iv_people;
	private ImageView iv_phone;
    private ActivityInterface mAif;
    private View mView;
	public static final int PHONE_STATUS = 0;//通话记录
    public static final int PEOPLE_STATUS = 1;//通讯录
    public static final int DIAL_STATUS = 2;//拨号
    /**
     * Mode passed to update, one of the three constants below; it starts as PHONE_STATUS so the
     * call log loads first.
     */
    private int index = PHONE_STATUS;
    
    private final ScaleLinearLayout ll_phone_page;
    
    private CustomView mCustomView;

    public PhonePage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        mContext = context;
        mView = view;
        mAif = aif;
        Tools.setViewLanguage(mContext, Configs.isZh);
        
        // The view gets the activity interface before the first update call at the end of this
        // constructor.
        mCustomView = (CustomView) mView.findViewById(R.id.custom_view);
        mCustomView.setAif(mAif);
        
        iv_play=(ImageView) view.findViewById(R.id.iv_play);
        iv_people=(ImageView) view.findViewById(R.id.iv_people);
        iv_phone=(ImageView) view.findViewById(R.id.iv_phone);
        ll_phone_page=(ScaleLinearLayout) view.findViewById(R.id.ll_phone_page);
        view.findViewById(R.id.iv_back).setOnClickListener(this);
        iv_play.setOnClickListener(this);
        iv_people.setOnClickListener(this);
        iv_phone.setOnClickListener(this);
        // This initial selection matches index = PHONE_STATUS; the two must stay in step because
        // onClick works on currentMenu while update and onResume use index.
        currentMenu=iv_phone;
        currentMenu.setSelected(true);
        //初始化后加载数据 默认为通话记录
        update(index);
        //去监听来电消息
        IntentFilter intentFilterPhone = new IntentFilter();
        intentFilterPhone.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        intentFilterPhone.addAction(Intent.ACTION_NEW_OUTGOING_CALL);
        phoneReceiver = new PhoneStateReceiver();
        // Registered on mContext, so onDestroy unregisters it on the same context.
        mContext.registerReceiver(phoneReceiver, intentFilterPhone);
    }
    
    //更新数据
	public void update(int i) {
		// For a value outside 0 to 2 the event name stays empty, yet the event is still sent and
		// the view is still updated with that value.
		String event_name = "";
		switch (i) {
		case 0:
			event_name = "Launcher_Phone_CallRecords";
			break;
		case 1:
			event_name = "Launcher_Phone_Contacts";
			break;
		case 2:
			event_name = "Launcher_Phone_DialPhone";
			break;
		default:
			break;
		}
		StatisticsManager.onEvent_View_OnClick(mContext, event_name);
		mCustomView.updateView(i);
	}
	
	@Override
	public void viewDidAppear(int fromPageFlag) {
		// Casts aif to MainActivity, so this page relies on being hosted by that activity; 3 is
		// the same position that getMyViewPosition returns.
		super.viewDidAppear(fromPageFlag);
		((MainActivity) mAif).sendMuChannelByViewPos(3);
	}
	
    @Override
    public void viewWillAppear(int fromPageFlag) {
        super.viewWillAppear(fromPageFlag);

    }

    @Override
    public void viewWillDisappear(int toPageFlag) {
        super.viewWillDisappear(toPageFlag);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both checks cast mContext to AppActivity.
        boolean callLogPer = XPermissionManager.getInstance(
				(AppActivity) mContext).checkPermissions(
				new String[] { Manifest.permission.READ_CALL_LOG });
		boolean contactPer = XPermissionManager.getInstance(
				(AppActivity) mContext).checkPermissions(
				new String[] { Manifest.permission.READ_CONTACTS });
        //至少有一个权限时才刷新
        if (callLogPer || contactPer) {
            // With both permissions, an idle line re-enables the layout and reloads any tab.
            // During a call only the call log or contacts is reloaded; for example, index
            // DIAL_STATUS while ringing leaves the dialer untouched.
            if (callLogPer && contactPer) {
                TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext()
                        .getSystemService(Service.TELEPHONY_SERVICE);
                if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                    ll_phone_page.setEnabled(true);
                    update(index);
                } else {
                    if (index == PEOPLE_STATUS || index == PHONE_STATUS) {
                        update(index);
                    }
                }
            } else if (callLogPer) {
                // With only one permission granted, only the tab that depends on it is reloaded,
                // and only while it is the tab shown.
                if (index == PHONE_STATUS) {
                    update(index);
                }
            } else if (contactPer) {
                if (index == PEOPLE_STATUS) {
                    update(index);
                }
            }
        }
    }

    @Override
    public int getMyViewPosition() {
        // onReceiveData uses this position to pick out messages meant for this page and to check
        // whether it is the current page.
        return 3;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed: module time is recorded and the page goes back. Other keys
        // are not consumed.
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
        mAif.showPrevious(null);
        return true;
    }
    
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		// Same path as the back key, except that the soft keyboard is also closed.
		case R.id.iv_back:
            StatisticsManager.onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
            CommonUtil.closeSoftBoard(mContext);
			mAif.showPrevious(null);
			break;
		case R.id.iv_phone:
			// A tap on the tab already selected does nothing: no event is sent and no reload
			// happens.
			if(currentMenu==v){
				return;
			}
			index = PHONE_STATUS;
			currentMenu.setSelected(false);
			currentMenu=iv_phone;
			currentMenu.setSelected(true);
			update(index);
			break;
		case R.id.iv_people:
			if(currentMenu==v){
				return;
			}
			index = PEOPLE_STATUS;
			currentMenu.setSelected(false);
			currentMenu=iv_people;
			currentMenu.setSelected(true);
			update(index);
			break;
		case R.id.iv_play:
			if(currentMenu==v){
				return;
			}
			index = DIAL_STATUS;
			currentMenu.setSelected(false);
			currentMenu=iv_play;
			currentMenu.setSelected(true);
			update(index);
			break;
		default:
			break;
		}
	}
	 /** 动画结束之后的传值处理 */
    @Override
    public void setFilterObj(int origin, FilterObj obj) {
        super.setFilterObj(origin, obj);
        // Each flag's action runs 200 ms later on a Handler created here, which binds to the
        // looper of the calling thread.
        if (obj != null) {
            switch (obj.getFlag()) {
                case 401://未接来电
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            mCustomView.getMissCall();
                        }
                    }, 200);
                    break;
                    
                case 402://通话记录
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // performClick goes through onClick, so if the call-log tab is already
                            // selected nothing is reloaded.
                            iv_phone.performClick();
                        }
                    }, 200);
                    break;
                    
                case 403://通讯录
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            iv_people.performClick();
                        }
                    }, 200);
                    break;

                default:
                    break;
            }
        }
    }
    
    @Override
    public void onReceiveData(int origin, int flag, Object obj) {
        super.onReceiveData(origin, flag, obj);
        //当前页面收到权限受限状态时通知子视图
        if (flag == 56 && getMyViewPosition() == mAif.getCurrentPagePosition()) {
            boolean isRecLimited = (Boolean) obj;
            mCustomView.checkPermissions(isRecLimited);
        }
        // All other flags are acted on only when they come from this page's own position.
        if (origin == getMyViewPosition()) {
            switch (flag) {
            //更新 电话界面
            case 400:
                update(index);
                break;
            
            case 401://未接来电
                // Unlike setFilterObj, this path first switches to the call-log tab synchronously,
                // then asks for missed calls 100 ms later.
                iv_phone.performClick();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        mCustomView.getMissCall();
                    }
                }, 100);
                break;
            
            case 402://通话记录
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        iv_phone.performClick();
                    }
                }, 200);
                break;
                
            case 403://通讯录
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        iv_people.performClick();
                    }
                }, 200);
                break;

            default:
                break;
            }
        }
    }
    
    private final PhoneStateReceiver phoneReceiver;
    /**
     * 监听来电的广播
     */
    public class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //如果拨打电话 必须监听呼出广播
            if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                ll_phone_page.setEnabled(false);
                
            } else {
                //主要用于监听电话状态 
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Service.TELEPHONY_SERVICE);
                // For a phone-state broadcast, the listener is attached through the broadcast's
                // context so that later call-state changes reach onCallStateChanged.
                tm.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }
        //用于判断电话状态变化 
        PhoneStateListener listener = new PhoneStateListener() {
            public void onCallStateChanged(int state, java.lang.String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                switch (state) {
                //电话空闲状态
                case TelephonyManager.CALL_STATE_IDLE:
                    // An idle line re-enables the layout and reloads the current tab; off-hook and
                    // ringing only disable it, with no reload.
                    ll_phone_page.setEnabled(true);
                    update(index);
                    break;
                    
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接听状态
                    ll_phone_page.setEnabled(false);
                    break;
                    
                case TelephonyManager.CALL_STATE_RINGING:
                    ll_phone_page.setEnabled(false);
                    break;
                }
            }
        };
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering first means no later broadcast can attach the listener again after it is
        // detached below.
        mContext.unregisterReceiver(phoneReceiver);
        // Same context as the receiver's, whose TelephonyManager holds the listener.
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Service.TELEPHONY_SERVICE);
        tm.listen(phoneReceiver.listener, PhoneStateListener.LISTEN_NONE);
    }
}
