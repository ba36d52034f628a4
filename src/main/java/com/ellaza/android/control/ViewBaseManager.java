/*
 * Holds one ViewInterfaceImpl per screen slot plus an optional location client, and forwards
 * lifecycle calls to the slot of a given screen index. Slot 0 is filled by the constructor and
 * later slots by addViewManager. Every location method does nothing unless a subclass makes
 * isUseLocation return true. In that case, listeners added before initLocation are buffered and
 * then moved to the client by enableLocation, and isLocationStarted keeps start and stop from
 * repeating. onPause stops location unless isBackgroundLocation is true, and onRelease stops it
 * only when it is.
 */
package com.ellaza.android.control;

import android.content.Context;
import android.location.LocationListener;

import com.ellaza.android.location.LocationClient;
import com.ellaza.android.location.LocationClientOption;
import com.ellaza.android.model.ViewInterface;
import com.ellaza.android.model.ViewManagerInterface;
import com.ellaza.android.provider.FileHelper;

import java.util.ArrayList;

/**
 * 主类/基类的实现：包括页面的显示和界面的管理，以及定位服务。<br>
 */
public class ViewBaseManager {

	private ViewManagerInterface mViewManagerInterface = null;

	/**
	 * One entry per screen; a null entry is a free slot for addViewManager.
	 */
	private ViewInterfaceImpl[] mViewInterfaceImpl;


	private LocationClient mLocationClient = null;

	/**
	 * Listeners added before the client exists; enableLocation moves them to the client and
	 * empties the list.
	 */
	private ArrayList<LocationListener> mlocationListenerList = new ArrayList<LocationListener>();

	private boolean isLocationInited = false;

	private boolean isLocationStarted = false;
	
	/**
	 * Set on the first onResume and cleared again by onRelease.
	 */
	private boolean isFinishInit ;
	/**
	 * 构造函数
	 * @param aViewManagerInterface
	 */
	public ViewBaseManager(ViewManagerInterface aViewManagerInterface, int maxScreenNum) {
		super();
		mViewManagerInterface = aViewManagerInterface;
		// With maxScreenNum 0 the array is empty, the loop does not run and there is no screen at
		// all.
		mViewInterfaceImpl = new ViewInterfaceImpl[maxScreenNum];
		for (int i = 0; i < maxScreenNum; i++) {
			if (i == 0) {
				mViewInterfaceImpl[i] = new ViewInterfaceImpl(aViewManagerInterface);
				mViewInterfaceImpl[i].setScreenIndex(i);
			} else {
				mViewInterfaceImpl[i] = null;
			}			
		}

		mlocationListenerList.clear();
	}
	
	
	/**
	 * 新建一个管理类的接口
	 * @param aViewManagerInterface
	 * @return 页面编号
	 */
	public int addViewManager(ViewManagerInterface aViewManagerInterface) {
		// Fills the first free slot and returns its index, or -1 when all slots are taken. For
		// example, with maxScreenNum 3 successive calls return 1, 2, then -1.
		int returnValue = -1;
		for (int i = 0; i < mViewInterfaceImpl.length; i++) {
			if (mViewInterfaceImpl[i] == null) {
				mViewInterfaceImpl[i] = new ViewInterfaceImpl(aViewManagerInterface);
				mViewInterfaceImpl[i].setScreenIndex(i);
				returnValue = i;
				break;
			}
		}
		return returnValue;
	}


	/**
	 * 初始化定位，只创建定位客户端并设置option属性。<br>
	 * 调用enableLocation才发起定位请求。
	 */
	public void initLocation() {
		// 需要定位，且没有初始化
		if (!isLocationInited && isUseLocation()) {
			// Creates the client and sets its options only; nothing starts until enableLocation.
			mLocationClient = new LocationClient(mViewManagerInterface.getContext());

			mLocationClient.setForbidNetLocBack(true);
			LocationClientOption option = new LocationClientOption();
			option.setPriority(4369);
			option.setScanSpanGPS(500);
			option.setScanSpanNetWork(15000);
			option.setResultType(2);
			option.setHostType(LocationClientOption.HostType.WIRELESS);
			option.setGPSCoorType("wd");
			mLocationClient.setOption(option);

			isLocationInited = true;
		}
	}

	/**
	 * 设置GPS优先级。initLocation方法执行之后,再调用有效
	 * @param aPriority
	 */
	public void setGPSPriority(int aPriority) {
		// A priority of 1 or 2 changes the option, and any other value leaves it unchanged.
		// Location is always stopped and then started again, so after this call it is running even
		// if it was stopped before.
		if (isLocationInited && mLocationClient != null) {
			// 获取所有的属性
			LocationClientOption option = mLocationClient.getOption();

			// 先停止定位，设置属性后再重新启动
			disableLocation();

			if (aPriority == 1) {
				option.setPriority(1);
			} else if (aPriority == 2) {
				option.setPriority(4369);
			}

			mLocationClient.setOption(option);

			enableLocation();
		}
	}

	/**
	 * 增加位置监听,即订阅位置的更新。
	 * @param listener LocationListener
	 */
	public void addLocationListener(LocationListener listener) {
		// After initLocation the listener goes straight to the client; before that it waits in the
		// buffer.
		if (isUseLocation()) {
			if (mLocationClient != null) {
				mLocationClient.addListener(listener);
			} else {
				mlocationListenerList.add(listener);
			}
		}
	}

	/**
	 * 移除位置监听,即取消订阅位置的更新。
	 * 
	 * @param listener LocationListener
	 */
	public void removeLocationListener(LocationListener listener) {
		if (isUseLocation()) {
			if (mLocationClient != null) {
				mLocationClient.removeListener(listener);
			}
			// The listener is also taken out of the buffer, in case it was added before the client
			// existed.
			mlocationListenerList.remove(listener);
		}
	}
	
	/**
	 * 启动位置服务，即开始定位和更新位置。
	 */
	public void enableLocation() {
		if (isUseLocation()) {
			// A no-op before initLocation or while already started. Emptying the buffer after
			// handing it over keeps listeners from being added twice.
			if (mLocationClient != null && !isLocationStarted) {
				for (int i = 0; i < mlocationListenerList.size(); i++) {
					mLocationClient.addListener(mlocationListenerList.get(i));
				}
				mlocationListenerList.clear();

				mLocationClient.start();
				isLocationStarted = true;
			}
		}
	}

	/**
	 * 关闭位置服务，即停止定位和更新位置。
	 */
	public void disableLocation() {
		if (isUseLocation()) {
			// 定位已经初始化,且还没关闭时,调用stop才有效
			if (mLocationClient != null && isLocationStarted) {
				mLocationClient.stop();
				isLocationStarted = false;
			}
		}
	}


	/**
	 * 是否使用定位，默认不使用，由子类覆盖。
	 * @return
	 */
	public boolean isUseLocation() {
		// Subclasses override this; while it returns false, every location method here does
		// nothing.
		return false;
	}

	/**
	 * 反馈是否启动后台定位
	 */
	public boolean isBackgroundLocation() {
		return false;
	}
	
	/**
	 * 返回ViewInterface
	 * @return
	 */
	public ViewInterface getViewInterface(int aScreenIndex) {
		// Out-of-range indexes and empty in-range slots both yield null.
		if (aScreenIndex >= 0 && aScreenIndex < mViewInterfaceImpl.length) {
			return mViewInterfaceImpl[aScreenIndex];
		} else {
			return null;
		}
	}
	
	/**
	 * 返回ViewInterface数组
	 * @return
	 */
	public ViewInterface[] getViewArray() {
		// Returns the internal array itself, so writes into it change the slots.
		return mViewInterfaceImpl;
	}

	public Context getContext() {
		return mViewManagerInterface.getContext();
	}
	
	/**
	 * onResume()中调用。
	 * @param aScreenIndex
	 */
	public void onResume(int aScreenIndex) {
		if (aScreenIndex >= 0 && aScreenIndex < mViewInterfaceImpl.length && mViewInterfaceImpl[aScreenIndex] != null) {
			mViewInterfaceImpl[aScreenIndex].onResume();
		}
		if(!isFinishInit) {
			isFinishInit= true;
		}
	}


	/**
	 * onPause()中调用。<br>
	 * 注意：先关闭位置服务，再做页面的pause操作。
	 */
	protected void onPause(int aScreenIndex) {
		// 不是后台定位时关闭定位
		if (!isBackgroundLocation()) {
			// Runs before the page pause, as the method's note requires.
			disableLocation();	
		}
		if (aScreenIndex >= 0 && aScreenIndex < mViewInterfaceImpl.length && mViewInterfaceImpl[aScreenIndex] != null) {
			mViewInterfaceImpl[aScreenIndex].onPause();
		}		
	}

	/**
	 * onRestart()中调用
	 */
	protected void onRestart(int aScreenIndex) {
		if (aScreenIndex >= 0 && aScreenIndex < mViewInterfaceImpl.length && mViewInterfaceImpl[aScreenIndex] != null) {
			mViewInterfaceImpl[aScreenIndex].onRestart();
		}		
	}

	/**
	 * 释放页面，onDestroy()中调用。
	 * @param aScreenIndex 屏别
	 */
	public void onRelease(int aScreenIndex) {
		// Only background location is stopped here; foreground location was already stopped in
		// onPause.
		if (isBackgroundLocation()) {
			disableLocation();
		}

		if (aScreenIndex >= 0 && aScreenIndex < mViewInterfaceImpl.length && mViewInterfaceImpl[aScreenIndex] != null) {
			// The slot keeps its ViewInterfaceImpl, so addViewManager will not reuse it.
			mViewInterfaceImpl[aScreenIndex].onRelease();
		}		

		isFinishInit = false ;
		// 在后台线程中删除文件
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Each onRelease call starts its own deletion thread.
				FileHelper.deleteFile();
			}
		}).start();
	}

	
	/**
	 * Calls onRelease for every index, including empty slots, so the location check and file
	 * deletion run once per slot.
	 */
	public void onDestroy() {
		for (int i = 0; i < mViewInterfaceImpl.length; i++) {
			onRelease(i);
		}		
	}
	
}
