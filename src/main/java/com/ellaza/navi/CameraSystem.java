/*
 * Static Java front end for the native camera engine: filter settings, voice, the cameras on the
 * route, and the user's own cameras, which are addressed by index or id and written out by
 * saveUserCamera2File. Camera events reach Java through a single native callback,
 * innerEventHandler. The first addEventHandler call registers it, and it relays each event to
 * every added handler in turn. Nested classes hold the integer codes for filter modes, event types
 * and error results.
 */
package com.ellaza.navi;

import java.util.ArrayList;
import java.util.Iterator;

public class CameraSystem {
	private final static String TAG = "[CameraSystem]";

	/**
	 * Values for setFilterMode; the value 1 has no name here.
	 */
	public class FilterMode {
		/**
		 * 过滤模式――普通，一些非安全类电子眼被过滤，如公交车专用道，无鸣笛，等
		 */
		public static final int simple = 0;
		/**
		 * 过滤模式――标准，过滤那些不适合做为路线关键点的电子眼，如子辅突出等
		 */
		public static final int standard = 2;
		/**
		 * 过滤模式――全部，导航路线设置，只显示速度类电子眼
		 */
		public static final int all = 3;
		
	}
	
	public class CameraEvent {
		public static final int none = 0; // 无
		public static final int overspeed = 1; // 已超速
		public static final int broadcastText = 2; // 播发文字
	}
	
	/**
	 * Result codes of addUserCamera and replaceUserCamera; 0 means success.
	 */
	public class ErrorCode {
		public static final int noError			   = 0; // 无错误
		public static final int userCameraNoUserFile = 1; // 没有文件
		public static final int userCameraInvalidIndex = 2; // 无效索引
		public static final int userCameraFull		   = 3; // 用户电子眼个数越界,最多99个
		public static final int userCameraGrabFailed = 4; // 用户电子眼抓取失败
		public static final int userCameraRepeat       = 5; // 用户电子眼重复
		public static final int userCameraInvalidId   = 6; // 用户电子眼id不存在
		public static final int userCameraInvalidPos  = 7; // 用户电子眼地理位置坐标越界
		public static final int userCameraInvalidType  = 8; // 用户电子眼类型不存在
	}
	
	/**
	 * 电子眼事件接口
	 *
	 */
	public interface CameraEventHandler {
		/**
		 * 电子眼事件，具体请参考{@link CameraEvent}
		 * @param eventType 电子眼事件类型
		 * @param eventData 电子眼事件数据
		 */
		void onCameraEvent(int eventType, Object eventData);
	}
	
	/**
	 * 最大用户电子眼个数
	 */
	public static final int MAX_USER_CAMERA_NUMBER = 99;
	
	// -------------Native function ---------------
	
	// 检查引擎中的存在的用户的电子眼个数
	private native static int nativeGetUserCameraNum();

	// 从电子眼索引位置处取num个电子眼
	private native static UserCameraData[] nativeGetUserCamera(int index, int num);
	
	/**
	 * 用户增加电子眼
	 * 
	 * @param pointX             坐标x  
	 * @param pointY             坐标y
	 * @param speedLimit         限速值
	 * @return 错误代码，{@link ErrorCode}
	 */
	private native static int nativeAddUserCamera(int pointX, int pointY, int speedLimitType, short speedLimit, String name, String userData);

	// 用户删除电子眼
	private native static boolean nativeRemoveUserCamera(int index);
	
	// 用户删除电子眼
	private native static boolean nativeRemoveUserCameraById(int iId);

	// 用户更新电子眼
	private native static int nativeReplaceUserCamera(int index, int pointX, int pointY, int type,short speedLimit, String name, String userData);
	
	private native static void nativeSetFilterMode(int mode);
	
	private native static void nativeSetFilter(int[] filter, boolean enabled);
	
	private native static void nativeSetCameraFilterDistance(int meters);

	private native static boolean nativeSaveUserCamera2File();
	
	private native static void nativeEnableVoice(boolean isEnabled);
	
	private native static void nativeSetHandler(CameraEventHandler eventHandler);

	/**
	 * Created by the first addEventHandler call and null until then, so removeEventHandler needs
	 * an earlier add.
	 */
	private static ArrayList<CameraEventHandler> eventHandlers;
	private static CameraEventHandler innerEventHandler = new CameraEventHandler() {
		@Override
		public void onCameraEvent(int eventType, Object eventData) {
			// Handlers are called in the order they were added.
			for (Iterator<CameraEventHandler> iterator = eventHandlers.iterator(); iterator.hasNext();) {
				CameraEventHandler eventHandler = iterator.next();
				eventHandler.onCameraEvent(eventType, eventData);
			}
		}
	};
	
	public static void addEventHandler(CameraEventHandler eventHandler){
		// The null list marks the first registration, so the native handler is set only once,
		// however many handlers are added.
		if(eventHandlers==null){
			eventHandlers=new ArrayList<CameraEventHandler>();
			nativeSetHandler(innerEventHandler);
		}
		// Duplicates are not checked: a handler added twice is called twice per event, and each
		// removeEventHandler call drops one copy.
		eventHandlers.add(eventHandler);
	}
	
	public static void removeEventHandler(CameraEventHandler eventHandler){
		eventHandlers.remove(eventHandler);
	}
	
	public static void setFilterMode(int mode) {
		nativeSetFilterMode(mode);
	}
	
	public static void setFilter(int[] cameraTypes, boolean isEnabled) {
		// A null array is passed on as is. A non-null array is passed on only if its length is at
		// most CameraType.max (148); otherwise the call does nothing and reports nothing.
		if ((cameraTypes == null) ||
			(cameraTypes != null && cameraTypes.length <= CameraType.max)) {
			nativeSetFilter(cameraTypes, isEnabled);
		}
	} 
	
	public static void enableVoice(boolean isEnabled) {
		nativeEnableVoice(isEnabled);
	}
	
	public static CameraData[] getCameras() {
		return nativeGetCameras();
	}
	
	private native static CameraData[] nativeGetCameras();
	/**
	 * 电子眼过滤半径
	 * 
	 * @param meters			   距离，单位米
	 */
	public static void setCameraFilterDistance(int meters) {
		nativeSetCameraFilterDistance(meters);
	}
	
	/**
	 * 获得引擎中所有用户数据中的个数
	 * 
	 * @return电子眼个数
	 */
	public static int getUserCameraNum() {
		return nativeGetUserCameraNum();
	}
	
	/**
	 * 获取单个电子眼
	 * 
	 * @param index 序号
	 *            
	 * @return 电子眼
	 */
	public static UserCameraData getUserCamera(int index) {
		UserCameraData[] cameraList = nativeGetUserCamera(index, 1);
		// Any result other than exactly one camera, including an empty array, gives null.
		if (cameraList.length == 1) {
			return cameraList[0];
		}
		return null;
	}
	
	/**
	 * 批量获取电子眼
	 * 
	 * @param index 序号
	 * @param num 数量
	 *            
	 * @return 电子眼
	 */
	public static UserCameraData[] getUserCameras(int index, int num) {
		UserCameraData[] cameraList = nativeGetUserCamera(index, num);
		return cameraList;
	}
	
	/**
	 * 用户增加电子眼
	 * 
	 * @param camera             电子眼数据
	 * @return 错误代码，{@link ErrorCode}
	 */
	public static int addUserCamera(UserCameraData camera) {
		// camera为空时返回的错误码
		int errCode = 2;
		// Without a camera the result is 2, the value of ErrorCode.userCameraInvalidIndex;
		// otherwise the engine's code is returned, with camera.type sent as the speed-limit-type
		// argument.
		if (camera != null) {
			errCode = nativeAddUserCamera(camera.position.x, camera.position.y, camera.type, camera.speedLimit, camera.name, camera.userData);
		}
		return errCode;
	}

	/**
	 * 用户删除电子眼
	 * 
	 * @param index			   序号
	 * @return 是否成功
	 */
	public static boolean removeUserCamera(int index) {
		return nativeRemoveUserCamera(index);
	}
	
	/**
	 * 用户删除电子眼
	 * 
	 * @param iId			   电子眼id
	 * @return 是否成功
	 */
	public static boolean removeUserCameraById(int iId) {
		return nativeRemoveUserCameraById(iId);
	}

	/**
	 * 用户更新电子眼
	 * 
	 * @param index			   序号
	 * @return 错误代码，{@link ErrorCode}
	 */
	public static int replaceUserCamera(int index, UserCameraData camera) {
		// camera为空时返回的错误码
		int errCode = 2;
		// Same null rule as addUserCamera: 2 is returned and the engine is not called.
		if (camera != null) {
			errCode = nativeReplaceUserCamera(index, camera.position.x, camera.position.y, camera.type, camera.speedLimit, camera.name, camera.userData);
		}
		return errCode;
	}
	
	/**
	 * 保存修改到本地
	 * 
	 * @return 是否成功
	 */
	public static boolean saveUserCamera2File() {
		return nativeSaveUserCamera2File();
	}
	
}
