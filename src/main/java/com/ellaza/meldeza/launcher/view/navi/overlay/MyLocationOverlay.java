/*
 * Tracks the device's own position and heading for the map through the location and sensor
 * listener callbacks. Location callbacks go to updateOverlay only while location is enabled, and
 * orientation readings are throttled, smoothed, offset and applied as the car icon's angle.
 * enableLoc and disEnableLoc show or hide the car icon, accuracy circle and compass overlays and
 * register or drop the sensor when the compass was requested, while enableCompass and
 * disableCompass control the sensor directly. setCarPoint turns a Location into integer
 * coordinates for NaviManager, which may recentre the map or draw a cursor line.
 */
package com.ellaza.meldeza.launcher.view.navi.overlay;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.text.TextUtils;

import com.ellaza.map.CircleOverlay;
import com.ellaza.map.IconOverlay;
import com.ellaza.meldeza.launcher.view.navi.MyMapView;
import com.ellaza.meldeza.launcher.view.navi.controler.Commons;
import com.ellaza.meldeza.launcher.view.navi.controler.NaviManager;
import com.ellaza.meldeza.launcher.view.navi.controler.UserMsg;

public abstract class MyLocationOverlay implements LocationListener,
		SensorEventListener {

	private Context mContext;

	private String mCarIconPath = "res/loc/compass_arrow_64.png";
	/**
	 * Starts true, so enableLoc does nothing until disEnableLoc has run.
	 */
	private boolean enableLoc = true;
	/**
	 * Records whether the compass was requested, so enableLoc and disEnableLoc re-register or drop
	 * the sensor only in that case.
	 */
	private boolean enableCompass = false;

	private IconOverlay mCarIcon;
	private CircleOverlay mCircle;

	private boolean isCarIconClickable = true;

	private NaviManager mNaviManager;

	private MyMapView mNaviMapView;

	private Sensor mSensor;

	private SensorManager mSensorManager;

	private long timeStamp;

	private IconOverlay mIconDirection;

	/**
	 * Last smoothed azimuth, carried between sensor events by execute.
	 */
	private float oldV;

	private boolean isCarHidden = true;

	private IconOverlay mCarCompass;

	public MyLocationOverlay(Context context) {
		mContext = context;
		mNaviManager = NaviManager.getNaviManager();
		mNaviMapView = mNaviManager.getMapView();
	}

	/**
	 * 启用方向传感器
	 * 
	 * @return 是否启用成功
	 */
	public boolean enableCompass() {
		enableCompass = true;
		return enableCompassImp();
	}

	private boolean enableCompassImp() {
		boolean canNotify = false;
		// Any exception while getting the sensor service or registering is printed and reported as
		// false.
		try {
			mSensorManager = (SensorManager) mContext
					.getSystemService(Context.SENSOR_SERVICE);
			mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);

			mSensorManager.registerListener(this, mSensor,
					SensorManager.SENSOR_DELAY_NORMAL);
			canNotify = true;
		} catch (Exception e) {
			e.printStackTrace();
			canNotify = false;
		}
		return canNotify;
	}

	/**
	 * 注销方向传感器
	 */
	public void disableCompass() {
		enableCompass = false;
		disableCompassImp();
	}

	private void disableCompassImp() {
		// Unregisters only when a successful enableCompassImp set both; nulling them makes a
		// second call do nothing.
		if (mSensorManager != null && mSensor != null) {
			mSensorManager.unregisterListener(this, mSensor);
			mSensorManager = null;
			mSensor = null;
		}
	}

	/**
	 * 启用定位
	 */
	public void enableLoc() {
		if (!enableLoc) {
			if (enableCompass)
				enableCompassImp();
			enableLoc = true;
			if (mCarIcon != null) {
				mCarIcon.setHidden(false);
				isCarHidden = false;
			}
			if (mCircle != null) {
				mCircle.setHidden(false);
			}
			if (mCarCompass != null) {
				mCarCompass.setHidden(false);
			}
			// Redraws from NaviManager's last known location so the overlays do not wait for the
			// next update.
			if (mNaviManager.getmLocation() != null) {
				updateOverlay(mNaviManager.getmLocation());
			}
		}
	}

	/**
	 * 停止定位
	 */
	public void disEnableLoc() {
		if (enableLoc) {
			if (enableCompass)
				disableCompassImp();
			enableLoc = false;
			if (mCircle != null) {
				mCircle.setHidden(true);
			}
			if (mCarIcon != null) {
				mCarIcon.setHidden(true);
			}
			if (mCarCompass != null) {
				mCarCompass.setHidden(true);
			}
			isCarHidden = true;
		}
	}

	/**
	 * 是否允许定位
	 */
	public boolean isEnableLoc() {
		return enableLoc;
	}

	/** 判断位置是否带方向且速度不小于3m/s */

	public boolean isLocationCarSpeed(Location location) {
		if (location == null)
			return false;
		// Needs both bearing and speed present; 3 m/s is 10.8 km/h.
		if (location.hasBearing() && location.hasSpeed() && location.getSpeed() >= 3   ) {
			return true;
		}
		return false;
	}

	/** 显示我的位置气泡 */
	public void showMyLocTip() {
		/** 显示Callout title ,subtitle */
		if (mCarIcon != null) {
			// The callout opens only when the car icon accepts clicks.
			if (mCarIcon.isClickable()) {
				mCarIcon.setSelected(true);
				mCarIcon.showCallout(true);
			}
		}
	}

	/** 隐藏我的位置气泡 */
	public void hideMyLocTip() {
		if (mCarIcon != null) {
			mCarIcon.setSelected(false);
			mCarIcon.showCallout(false);
		}

	}

	/**
	 * The flag is stored even when no car icon exists yet.
	 */
	public void setCarIconClickable(boolean enable) {
		if (mCarIcon != null) {
			mCarIcon.setClickable(enable);
		}
		isCarIconClickable = enable;
	}

	/** 比较两点是否一样 */
	private boolean isSamePoint(Point a, Point b) {
		if (a.x == b.x && a.y == b.y) {
			return true;
		}
		return false;
	}

	private void setCarPoint(Location mLocation) {
		// Degrees are scaled by 100000 and truncated, longitude as x and latitude as y: longitude
		// 116.397128 gives x = 11639712.
		Point pos = new Point((int) (mLocation.getLongitude() * 1E5),
				(int) (mLocation.getLatitude() * 1E5));
		mNaviManager.setCarPoint(pos);

		UserMsg.saveMyCarPosition(pos);
		float accuracy = mLocation.getAccuracy();
		if (mCarIcon == null) {
			createCarIcon(pos, accuracy);
		}
		if (mCircle.getRadius() != accuracy) {// 不同则修改半径
			mCircle.setRadius(accuracy);
		}
		if (!isSamePoint(mCarIcon.getPosition(), pos)) {
			// Moving the icon may also recentre the map, so it is skipped when the position has not
			// changed.
			setCarPoint(pos);
		}

	}

	/**
	 * 设置车标点
	 */
	private void setCarPoint(Point pos) {
		mCarIcon.setPosition(pos);
		mCircle.setCenter(pos);
		mCarCompass.setPosition(pos);
		// With the map locked and no route the map follows the car, unlocked with no route a
		// cursor line is drawn instead, and with a route neither happens.
		if (mNaviManager.isLockMap()&&!mNaviManager.isRouteExist()) {
			mNaviManager.getMapController().setMapCenter(pos);
		}
		// 地图未锁定且没有路线时画光标线
		if (!mNaviManager.isLockMap() && !mNaviManager.isRouteExist()) {
			mNaviManager.drawCursorLine();
		}
	}

	public boolean isCarHidden() {
		return isCarHidden;
	}

	/**
	 * Requires the car icon to exist.
	 */
	public Point getCarPoint() {
		return mCarIcon.getPosition();
	}

	/** 设置车标角度 */
	private void setCarAngle(float direction) {
		if (mCarIcon != null) {
			// The icon keeps the negated heading, and an unchanged angle is not set again.
			if (mCarIcon.getOrientAngle() == -direction) {
				return;
			}
			mCarIcon.setOrientAngle(-direction);
		}
	}

	private void createCarIcon(Point Point, float accuracy) {
		isCarHidden = false;
	}

	// 记录上一个值，用于平滑缓慢转向
	private float execute(float newV) {
		// Uses a 2 degree threshold, so smaller changes leave the angle as it was.
		this.oldV = checkAndCalc(oldV, newV, 2f);
		return oldV;
	}

	// 差值超过180直接取新值，超过阈值则取平均值
	private float checkAndCalc(float oldV, float newV, float m) {
		// With m = 2: old 10 and new 11 keeps 10, old 10 and new 15 gives 12.5, and old 350 and
		// new 5 differ by 345, so the result jumps straight to 5.
		if ((oldV - newV) > 180 || (oldV - newV) < -180) {
			oldV = newV;
		} else {
			if ((oldV - newV) < -m || (oldV - newV) > m) {
				oldV = (oldV + newV) / 2.0f;
			}
		}
		return oldV;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {

		// 传的值是角度。指南针旋转的角度应该是车标旋转角度的相反数
		if (enableLoc && !mNaviManager.isGpsLocationed()) {
			// 每100毫秒处理一次
			if (event.timestamp - timeStamp >= 100000000) {
				// Sensor timestamps are in nanoseconds, so the gap of 100000000 is 100 ms; events
				// count only while location is enabled and GPS has no fix.
				float[] values = event.values;
				if (values == null) {
					return;
				}
				// Stored after the null check, so an event without values does not start a new 100
				// ms window.
				timeStamp = event.timestamp;
				if (values.length > 2) {
					// values[2] is the orientation sensor's roll; the offset flips between 90 and
					// 270 only past +30 or -30 degrees, so small roll changes near zero do not
					// toggle it.
					Commons.rollAngle = (int) values[2];
					// 更改方向偏移值，防止出现90 270不稳定的情况
					if (Commons.azimuthOffset == 270
							&& values[2] > 30) {
						Commons.azimuthOffset = 90;
					} else {
						if (Commons.azimuthOffset == 90
								&& values[2] < -30) {
							Commons.azimuthOffset = 270;
						}
					}
				}

				// Example: smoothed azimuth 300 with offset 90 gives 390 % 360 = 30, which
				// setCarAngle stores as -30.
				setCarAngle((execute(values[0]) + Commons.azimuthOffset) % 360f);

			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor arg0, int arg1) {

	}

	@Override
	public void onLocationChanged(Location location) {
		// Updates are ignored while location is disabled.
		if (enableLoc)
			updateOverlay(location);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	private void updateOverlay(Location mLocation) {
	}

	private void setCarIconTitle(Location mLocation) {
		// The accuracy is truncated to whole metres in the title.
		String title = "我的位置(精确到" + (int) mLocation.getAccuracy() + "米)";
		String subTitle = "";
		if (mLocation.getExtras() != null) {
			String address = mLocation.getExtras().getString("address");
			if (!TextUtils.isEmpty(address)) {
				subTitle = address;
			}
		}
		// The title is written only when the title or subtitle differs from what the icon already
		// holds.
		if (mCarIcon != null && (!title.equals(mCarIcon.getTitle()) || !subTitle.equals(mCarIcon.getSubtitle()))) {
			mCarIcon.setTitle(title);
		}
	}

	public void setCarIconPath(String carIconPath) {
		// The image is reloaded only for a different path; without a car icon only the path is
		// stored.
		if (!mCarIconPath.equals(carIconPath)) {
			mCarIconPath = carIconPath;
			if (mCarIcon != null) {

				mCarIcon.setImage(mCarIconPath);
			}
		}
	}

	/**
	 * 设置精度条状态
	 */
	public void setCircleStatus(boolean isShow) {
		if (mCircle != null) {
			// isShow is inverted for setHidden, so true shows the circle.
			mCircle.setHidden(!isShow);
		}

	}

}
