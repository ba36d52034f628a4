/*
 * Coordinates the launcher's main screen for the activity it is given. The constructor looks up
 * the pager and the time label. The first onResume builds input handling, the page factory and the
 * first page, then pushes that page onto the activity. Until that setup ends, the key handlers
 * report events as handled. Every no-argument onResume also broadcasts a JSON start-interaction
 * command, and other methods send similar JSON broadcasts, move the pager and recolor the time
 * label. createPage relies on initView having run, because it reads the page manager created
 * there.
 */
package com.ellaza.meldeza.launcher.control;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.fgfda.android.launcher.R;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.PageObject;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.manager.XPermissionManager;
import com.ellaza.meldeza.launcher.view.MainPage;
import com.ellaza.meldeza.launcher.view.MapPage;
import com.ellaza.meldeza.launcher.widget.ViewPager;
import com.meldeza.android.welink.control.input.InputController;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * launcher主控
 *
 */
@SuppressLint("HandlerLeak")
public class MainController{

	
	/**
	 * Looked up in the constructor, so the activity's content view must already be set when this
	 * controller is built; used only by getPageIndex and snapToScreen.
	 */
	private ViewPager widgetViewPager;
	/**
	 * Its text color is switched between white and gray by onStartSpeek and onStartDiscern.
	 */
	private TextView tv_current_time;
	
	/**
	 * 主页面.
	 */
	private MainActivity mBaseActivity;
	

	/**
	 * Stays null until initView runs, so calling createPage before the first onResume would throw
	 * a NullPointerException.
	 */
	private PageManager mPageManager;

	
	/**
	 * Makes initView run once, even though onResume is called each time the activity returns to
	 * the foreground.
	 */
	private boolean isFinishInitView = false;
	
	/**
	 * Becomes true only as the last step of initView, so the key handlers keep swallowing events
	 * for the whole setup.
	 */
	private boolean isFinishInit = false;
	
	/**
	 * Public and assigned in initView, so it is null before the first onResume.
	 */
	public InputController mInputController;

	public MainController(MainActivity activity) {
		mBaseActivity = activity;
	    widgetViewPager = (ViewPager) mBaseActivity.findViewById(R.id.widget_viewpager);
	    tv_current_time = (TextView) mBaseActivity.findViewById(R.id.tv_user_time);
	}

	
	/**
	 * The first call runs initView; every later call returns at once.
	 */
	public void onResume(int flag) {
		if(!isFinishInitView) {
			isFinishInitView = true;
			initView();
		}
	}
    
	/**
	 * 创建page.
	 *
	 * @param type the type
	 * @return the page object
	 */
	public PageObject createPage(int type) {
        return mPageManager.createPage(type);
	}
	
	/**
	 * 初始化视图
	 */
	private void initView(){
			// The map engine is started only when phone-state permission is already granted.
			// Because isFinishInitView is already true by now, a denied check is not retried on a
			// later resume.
			if (XPermissionManager.getInstance(mBaseActivity).checkPermissions(new String[]{Manifest.permission.READ_PHONE_STATE})){
			 	MapPage.initNivaEngine(mBaseActivity);
			}
			
			// Gets the shared InputController for this activity and attaches it to the activity's
			// keyboard container before any page is created.
			mInputController = InputController.getInstance(mBaseActivity);
			mInputController.setRootView(mBaseActivity.mRLKeyboard);

			// 初始化页面.
			mPageManager = new PageManager(mBaseActivity,mBaseActivity);
			
			// The main page wraps the view already present in the activity layout rather than
			// inflating a new one through PageManager, although it uses the same type code 1.
			View launcher_main = mBaseActivity.findViewById(R.id.launcher_main);
			Intent intent = mBaseActivity.getIntent();
			FilterObj filterObj = intentToFilter(intent);
			PageObject pageObject = new PageObject(1,launcher_main, new MainPage(mBaseActivity,launcher_main,mBaseActivity));
		   mBaseActivity.pushPage(pageObject, -1,filterObj);
			// Set only after the first page has been pushed, which is when the key handlers start
			// letting events through.
			isFinishInit = true;
	}
	
	/**
	 * Reacts only to a URI whose scheme is meldeza.music and whose scheme-specific part starts
	 * with detail. For example, meldeza.music:detail?id=3 gives detail?id=3, so the string extra
	 * is read and printed.
	 */
	private FilterObj intentToFilter(Intent intent) {
		Uri uriData = intent.getData();
		if (uriData != null) {
			String scheme = uriData.getScheme();
			if ("meldeza.music".equals(scheme)) {
				String specialPart = uriData.getSchemeSpecificPart();
				if (!TextUtils.isEmpty(specialPart)) {
					if (specialPart.startsWith("detail")) {
						String extra = intent.getStringExtra("com.ellaza.meldeza");
						System.out.println("extra -- >" + extra);
					}
				}

			}
		}
		return null;
	}
	  
	    /**
		 * 按键事件.
		 *
		 * @param keyCode the key code
		 * @param event the event
		 * @return true, if successful
		 */
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// 是否已经初始化
			if(!isFinishInit){
				// Returning true before setup finishes marks the key as handled, so it is not
				// processed further; after setup, false lets normal handling go on.
				return true;
			}
			return false;
		 
		}
		
		public boolean dispatchKeyEvent(final KeyEvent keyEvent) {
			// 是否已经初始化
			if(!isFinishInit){
				// Same gate as onKeyDown, applied to every dispatched key event.
				return true;
			}
			return false;
		}
		
		public void onResume() {
			onResume(0);
			// Sent on every resume, not only the first one, so receivers hear it each time the
			// launcher comes back.
			sendBroadcast(); //发送广播：初始化和第三方的交互
		}

		public void onPause() {

		}

		//发送广播：初始化和第三方的交互
		private void sendBroadcast() {
			Intent send = new Intent();

			// Stays an empty string if building the JSON fails, and the broadcast is still sent
			// with it.
			String commandData = "";
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("moduleName", "MeldeZa");
				jsonObject.put("version", 0);
				JSONObject command = new JSONObject();
				command.put("method", "startInteraction");
				JSONObject extData = new JSONObject();
				JSONArray arrObj = new JSONArray();
				arrObj.put("Weather");
				arrObj.put("Music");
				arrObj.put("Navigation");
				arrObj.put("OBD");
				extData.put("lists", arrObj);
				command.put("extData", extData);

				jsonObject.put("command", command);
				// Gives text like
				// {"moduleName":"MeldeZa","version":0,"command":{"method":"startInteraction","extData":{"lists":["Weather","Music","Navigation","OBD"]}}},
				// though JSONObject key order may differ.
				commandData = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			send.setAction("com.meldeza.action.COMMAND_SEND");
			send.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
			// FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped state,
			// which by default do not receive broadcasts.
			send.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			mBaseActivity.sendBroadcast(send);
		}
		
		/**
		 * 说话开始
		 */
		public void onStartSpeek(){
			tv_current_time.setTextColor(Color.WHITE);
		}
		/**
		 * 识别  开始
		 */
		public void onStartDiscern(){
			tv_current_time.setTextColor(Color.GRAY);
		}
	/**
	 * 获取页面编号.
	 */
	public int getPageIndex(){
		// Reads the current page index straight from the pager; snapToScreen sets it.
		return widgetViewPager.getCurrentItem();
	}
	
	
	public void snapToScreen(int whichScreen) {
		widgetViewPager.setCurrentItem(whichScreen);
	}
	
	/**
	 * 发送播报文字广播
	 * @param playTxt 播报文字
	 */
	public void sendPlayTextBroadcast(String playTxt){
		// Stays null if any JSON step throws, and the intent then carries a null command extra.
		String commandData = null;
		try{
			JSONObject jObj = new JSONObject();       // 创建基础的json对象
			jObj.put("moduleName", "MeldeZaAitalk");
			jObj.put("version", 0);

			JSONObject jComd = new JSONObject();      //创建jsonObject
			jComd.put("method", "playText");

			JSONObject extData = new JSONObject();   //各种项目内容
			// With org.json, putting a null value removes the key, so a null playTxt leaves text
			// out of extData.
			extData.put("text", playTxt);
			extData.put("responseFlag", false);
			extData.put("isDiscern", false);
			extData.put("flag", 0);
			jComd.put("extData", extData);
			jObj.put("command", jComd);

			commandData = jObj.toString();
		}catch(Exception e){
			
		}
		Intent intent = new Intent();
		intent.setAction("com.meldeza.action.AITALK_COMMAND_SEND");
		intent.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		mBaseActivity.sendBroadcast(intent);
	}
	
	/**
	 * 发送各部件的基本广播信息
	 * @param action
	 * @param moduleName
	 * @param method
	 * @param packagename 为空时不附带
	 */
	public void sendCommandBroadCast(String action,String moduleName,String method,String packagename){
		 // The caller picks the action. extData is an empty object when packagename is null or
		 // empty, so ("x","Music","play",null) gives command {"method":"play","extData":{}}.
		 Intent send = new Intent();
		 
		 String commandData = "";
		 JSONObject jsonObject = new JSONObject();
		 try {
				jsonObject.put("moduleName", moduleName);
				jsonObject.put("version", 0);
				JSONObject command = new JSONObject();
				command.put("method", method);
				JSONObject extData = new JSONObject();
				if (!TextUtils.isEmpty(packagename)) {
					extData.put("packagename", packagename);
				}
				command.put("extData", extData);

				jsonObject.put("command", command);
				
				commandData = jsonObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
	        send.setAction(action);
	        send.putExtra("com.meldeza.extra.COMMAND_DATA", commandData);
	        send.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
	        mBaseActivity.sendBroadcast(send);
	}
}
