/*
 * Base activity that hosts pages through an ActivityPageManager sized to the screen, passing
 * resume, pause, restart, release, the back key, activity results and location fixes on to it.
 * Location updates run only when a subclass returns true from isUseLocation and, on API 23 and up,
 * fine location permission is granted. They stop on pause unless isBackgroundLocation is true, and
 * otherwise on release. On the first resume it starts InitTask, unless waitEnterBackgroundInit
 * asks to defer that until doEnterBackgroundInit is called.
 */
package com.ellaza.android.control;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ActivityHost;
import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.PageObject;
import com.ellaza.android.provider.DataProvider;

public abstract class BaseActivity extends Activity implements LocationListener, ActivityHost {
	/**
	 * Latest fix from onLocationChanged, returned by getMyLocation; null until the first fix
	 * arrives.
	 */
	private Location location;
	/**
	 * First child of the window's decor view, which limits findViewById to that subtree.
	 */
	private View rootView = null;

	private LocationClient locationClient;
	/**
	 * Set on the first resume so that the permission prompt and the init start happen once;
	 * onRelease clears it.
	 */
	private boolean backgroundInitStarted;
	/**
	 * Keeps doEnterBackgroundInit from starting InitTask more than once.
	 */
	private boolean enterBackgroundInitStarted;
	/**
	 * Makes configureLocation run only once per instance.
	 */
	private boolean locationConfigured;
	/**
	 * True while the client is started, so enableLocation and disableLocation do nothing when
	 * repeated.
	 */
	private boolean locationEnabled;
	
	private ActivityPageManager pageManager;
	private InitTask initTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The page manager gets the display size in pixels, read from the default display's
		// metrics.
		this.pageManager = new ActivityPageManager(this, dm.widthPixels, dm.heightPixels);
		this.initTask = new InitTask(this);
		
		rootView = ((ViewGroup) getWindow().getDecorView()).getChildAt(0);
	}


	@Override
	public View findViewById(int id) {
		// Until onCreate captures rootView, the lookup falls back to the activity's own search.
		return rootView == null ? super.findViewById(id) : rootView.findViewById(id);
	}

	public void onPageActivity(){
		
	}
	
	/**
	 * Subclasses return true to have a LocationClient built and started; the default leaves
	 * location off.
	 */
	public boolean isUseLocation(){
		return false;
	}
	
	
	//初始化location
	private void configureLocation(){
		// If isUseLocation is false on this first call, locationClient stays null, and every later
		// enableLocation call does nothing.
		if (!locationConfigured) {
			locationConfigured = true;
			if (isUseLocation()) {
				locationClient = new LocationClient(this);
				locationClient.setForbidNetLocBack(true);
				LocationClientOption locOption = new LocationClientOption();
				locOption.setPriority(4369);
				locOption.setScanSpanGPS(500L);
				locOption.setScanSpanNetWork(15 * 1000L);
				locOption.setResultType(2);
				locOption.setHostType(LocationClientOption.HostType.WIRELESS);
				locOption.setGPSCoorType("wd");
				locationClient.setOption(locOption);
			}
		}
	}
	
	public void enableLocation(){
		if (isUseLocation() && locationClient != null && !locationEnabled) {
			locationClient.addListener(this);
			locationClient.start();
			locationEnabled = true;
		}
	}
	
	public void disableLocation(){
		if (isUseLocation() && locationClient != null && locationEnabled) {
			locationClient.removeListener(this);
			locationClient.stop();
			locationEnabled = false;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		pageManager.onResume();
		
		//配置并开启定位
		boolean checkPremission = true;

		// After the first resume the permission is not requested again, so a denied permission
		// simply leaves location off.
		if (backgroundInitStarted) {
			checkPremission = false;
		}
		// 6.0 以上申请权限
		if (Build.VERSION.SDK_INT >= 23) {
			// Request code 1 is matched in onRequestPermissionsResult. For example, on a first
			// resume without the permission, the prompt is shown and nothing starts here; a grant
			// then configures and enables location there.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkPremission) {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.ACCESS_FINE_LOCATION }, 1);
			} else {
				if(checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED){
					configureLocation();
					enableLocation();
				}
			}
		} else {
			// Below API 23, permissions are granted at install time, so location starts directly.
			configureLocation();
			enableLocation();
		}
		
		if (!backgroundInitStarted) {
			backgroundInitStarted = true;
			appWillEnterBackgroundInit(1);
			// When the subclass returns true, InitTask waits until the subclass calls
			// doEnterBackgroundInit.
			if (!waitEnterBackgroundInit(1)){
				initTask.execute();
			}
		}
	}

	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1) {
			// An empty result array, as when the request is cancelled, leaves location off.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				configureLocation();
				enableLocation();
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		//如果不允许后台定位，进入Pause时，立即关闭GPS，节省资源
		if (!isBackgroundLocation()) {
			disableLocation();
		}
		this.pageManager.onPause();
	}

	/**
	 * 后台定位
	 */
	public boolean isBackgroundLocation() {
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		this.pageManager.onRestart();
	}
	
	public void onRelease(){
		//如果允许后台定位，退出版本时，立即关闭GPS，节省资源
		if (isBackgroundLocation()) {
			disableLocation();
		}
		pageManager.onRelease();
		// Clearing the flag lets a later onResume repeat the permission check and the init start.
		backgroundInitStarted = false;
		// DataProvider.release runs on its own thread so that onDestroy does not wait for it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				DataProvider.release();
			}
		}).start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		onRelease();
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	if(keyCode == KeyEvent.KEYCODE_BACK){
    		// Back is consumed when the current page handles it or the page manager reports that
    		// it cannot exit; otherwise the default Activity handling applies.
    		if(pageManager.getCurrentPageObj().getPage().onKeyDown(keyCode, event) || !pageManager.canExit()){
    			return true;
    		}
    	}
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		PageObject po = this.pageManager.getCurrentPageObj();
		if (po != null) {
			po.getPage().onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public Location getMyLocation() {
		return this.location;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// The fix is stored for getMyLocation before it is forwarded to the pages.
		this.location = location;
		this.pageManager.onLocationChanged(location);
	}

	@Override
	public void onProviderDisabled(String arg0) {
		
	}

	@Override
	public void onProviderEnabled(String arg0) {
		
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		
	}

	public abstract int getAnimatorResId();

	public abstract PageObject createPage(String id, int switchType);

	public Context getContext() {
		return this;
	}


	public void appWillEnterBackgroundInit(int flag) {
		
	}


	public boolean waitEnterBackgroundInit(int flag) {
		return false;
	}


	public void appDidEnterBackgroundInit(int flag) {
		
	}


	/**
	 * Starts InitTask for a subclass whose waitEnterBackgroundInit returned true; later calls are
	 * ignored.
	 */
	public final void doEnterBackgroundInit() {
		if (!enterBackgroundInitStarted) {
			enterBackgroundInitStarted = true;
			initTask.execute();
		}
	}


	public abstract void onFinishedInit(int flag);

	@Override
	public final void onPostExecute(Boolean result) {
		// Flag 1 matches the value that every other init hook in this class receives.
		onFinishedInit(1);
	}

	@Override
	public final Boolean doInBackground(Void... arg0) {
		// Runs the subclass hook and reports success every time.
		appDidEnterBackgroundInit(1);
		return true;
	}
	
	public ActivityInterface getActivityInterface(){
		// Exposes the page manager through its ActivityInterface type.
		return this.pageManager;
	}
}
