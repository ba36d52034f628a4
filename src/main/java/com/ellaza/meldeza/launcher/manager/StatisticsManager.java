/*
 * Collects usage statistics for the launcher and forwards them to the MapbarMobStat library, doing
 * nothing unless both GlobalConfig.isReleaseApk and MainApplication.isInitMobstat are true. Most
 * methods send a single event: page start and end, module opens, launcher start mode, app opens,
 * clicks, a bucketed link duration, the terminal id and the device location. Per-module usage time
 * is kept as shared static state. Each label has a start timestamp in a StatisticsConstants field,
 * where 0 means idle, and the running labels are listed in moduleList. onShowPageModuleTime, fed
 * by getCurrentModuleType, switches timers as pages change, while onStopModuleTime,
 * onStartModuleTime and onDestoryModuleTime pause, resume or end them all through
 * onEvent_ModuleTime.
 */
package com.ellaza.meldeza.launcher.manager;

import android.content.Context;
import android.location.Location;

import com.ellaza.android.statistics.api.MapbarMobStat;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.MainApplication;
import com.ellaza.meldeza.launcher.constants.StatisticsConstants;
import com.ellaza.meldeza.launcher.view.navi.controler.OutCallNaviManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StatisticsManager {
	
	
	/**
	 * Labels whose timers are running right now. onEvent_ModuleTime adds a label when its timer
	 * starts and removes it when the timer stops, so the stop and destroy methods can find every
	 * open timer here.
	 */
	private static List<String> moduleList = new ArrayList<String>();
	/**
	 * Labels paused by onStopModuleTime and waiting for onStartModuleTime to restart them.
	 * onStartModuleTime empties the list after restarting them.
	 */
	private static List<String> tempList = new ArrayList<String>();
	
	/**
	 * 终端唯一标识
	 * @param guid
	 */
	public static void onEvent_Terminal_UID(String guid) {
		// Each reporting method checks this same pair of flags first. When either flag is false,
		// the call records nothing. Any exception from the library is printed and swallowed, so
		// statistics errors never reach the caller.
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				// Attaches the id to the report header under the key "Terminal_UID" rather than
				// sending it as its own event.
				MapbarMobStat.putHeaderExtend("Terminal_UID", guid);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 页面开始统计
	 * @param mContext
	 * @param pageName
	 */
	public static void onStatisticsPageStart(Context mContext,String pageName) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				// Forwards straight to the library with no local bookkeeping, unlike the module
				// timers below that keep their own timestamps.
				MapbarMobStat.onPageStart(mContext, pageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 页面结束统计
	 * @param mContext
	 * @param pageName
	 */
	public static void onStatisticsPageEnd(Context mContext,String pageName) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				MapbarMobStat.onPageEnd(mContext, pageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 模块打开统计
	 * @param mContext
	 * @param value 模块名称
	 */
	public static void onEvent_ModuleOpen(Context mContext, String value) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				// The module name is passed as the event label under the fixed event id
				// "A_Event_ModuleOpen".
				MapbarMobStat.onEvent(mContext, "A_Event_ModuleOpen", value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Turns the activity's current page position into one of the module codes 1000 to 1006 that
	 * onShowPageModuleTime understands. For example, position 10008 gives 1002, position 10017
	 * gives 1004, and any position not listed gives 1006.
	 */
	public static int getCurrentModuleType(MainActivity mainActivity){
		// Fallback code for unlisted pages. When such a page is hidden, onShowPageModuleTime stops
		// the phone, nearby and rescue timers, and the navigation timer too if no guidance is
		// active.
		int moduleType = 1006;
		int pageType = mainActivity.getCurrentPagePosition();
		switch(pageType){
		case 3:
			moduleType = 1000;
			break;
		case 10002:
			moduleType = 1001;
			break;
		case 10004:
		case 20005:
			moduleType = 1003;
			break;
		case 20001:
			// The result for this position depends on live OutCallNaviManager state at the moment
			// of the call. The same page yields 1001 while the nearby search view is shown and
			// 1003 otherwise.
			if(OutCallNaviManager.isNearBySearchView()){
				moduleType = 1001;
			}else{
				moduleType = 1003;
			}
			break;
		case 10007:
		case 10008:
		case 10009:
		case 10010:
		case 10012:
			moduleType = 1002;
			break;
		case 10016:
			moduleType = 1005;
			break;
		case 10017:
			moduleType = 1004;
			break;
		}
		return moduleType;
	}
	
	/**
	 * Switches module timers for a page change. For codes 1000 to 1003, showing starts that
	 * module's label (phone, nearby, rescue or navigation) and stops the other three, while hiding
	 * stops only its own label. Codes 1004 and 1005 only stop the four labels on show, 1006 only
	 * on hide, and unknown codes do nothing. Each call reads the clock again, so timestamps within
	 * one switch can differ by a few milliseconds.
	 */
	public static void onShowPageModuleTime(Context mContext,boolean isShow,int moduleType) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			switch (moduleType) {
			case 1000:
				if (isShow) {
					onEvent_ModuleTime(mContext, "Module_Phone_Time", true,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,System.currentTimeMillis());
					// The navigation timer is stopped only when there is neither active guidance
					// nor a planned route, so a running navigation session keeps being timed while
					// other pages are shown.
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", false,System.currentTimeMillis());
					}
				}else{
					onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
				}
				break;
			case 1001:
				if (isShow) {
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", true,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", false,System.currentTimeMillis());
					}
				}else{
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", false,System.currentTimeMillis());
				}
				break;
			case 1002:
				if (isShow) {
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", true,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", false,System.currentTimeMillis());
					}
				}else{
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,System.currentTimeMillis());
				}
				break;
			case 1003:
				if (isShow) {
					// The navigation timer starts only with no guidance and no route. If guidance
					// is active, the timer is left as it is, running or idle.
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", true,System.currentTimeMillis());
					}
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,System.currentTimeMillis());
				}else{
					// Hiding the navigation module follows the same rule, so leaving the page
					// during guidance does not end the navigation timer.
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", false,System.currentTimeMillis());
					}
				}
				break;
			case 1004:
				if (isShow) {
					// Code 1004 starts no timer of its own. Showing it only closes the other
					// module timers.
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,System.currentTimeMillis());
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", false,System.currentTimeMillis());
					}
				}
				break;
			case 1005:
				if (isShow) {
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,System.currentTimeMillis());
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", false,System.currentTimeMillis());
					}
				}
				break;
			case 1006:
				// Code 1006 acts only on hide. Showing an unlisted page leaves the running timers
				// untouched.
				if (!isShow) {
					onEvent_ModuleTime(mContext, "Module_DynamicNearby_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Phone_Time", false,System.currentTimeMillis());
					onEvent_ModuleTime(mContext, "Module_Rescue_Time", false,System.currentTimeMillis());
					if(!OutCallNaviManager.isNaving() && !OutCallNaviManager.isRouteExist()){
						onEvent_ModuleTime(mContext, "Module_Navigation_Time", false,System.currentTimeMillis());
					}
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Restarts every label parked by onStopModuleTime with one shared timestamp. If a label is
	 * already running, onEvent_ModuleTime ignores the start because its start time is nonzero.
	 */
	public static void onStartModuleTime(Context mContext,long currentTimeMillis) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			if (tempList != null && tempList.size() >= 0) {
				for(int index = 0; index<tempList.size(); index++){
					onEvent_ModuleTime(mContext, tempList.get(index), true, currentTimeMillis);
				}
				// Clearing after the loop means a second call without a new stop restarts nothing.
				tempList.clear();
			}
		}
	}
	
	/**
	 * Pauses running timers at the given time, reports their elapsed seconds, and parks their
	 * labels in tempList for onStartModuleTime. Voice, message, navigation, group navigation and
	 * the three music labels are skipped, so those keep timing across the pause.
	 */
	public static void onStopModuleTime(Context mContext,long currentTimeMillis) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			if (moduleList != null && moduleList.size() >= 0) {
				// onEvent_ModuleTime removes stopped labels from moduleList, so walk a copy
				List<String> labels = new ArrayList<String>(moduleList);
				for(int index = 0; index<labels.size(); index++){
					String clickLabel = labels.get(index);
					// Labels listed in this condition are never paused here. Only
					// onDestoryModuleTime or an explicit stop through onEvent_ModuleTime ends
					// them.
					if(!"Module_Voice_Time".equals(clickLabel) && !"Module_MeldeZaMessage_Time".equals(clickLabel) && !"Module_Navigation_Time".equals(clickLabel)
							&& !"Module_GroupNavigation_Time".equals(clickLabel) && !"Module_LocalMusic_Time".equals(clickLabel) && !"Module_QQMusic_Time".equals(clickLabel)
							&& !"Module_KuwoMusic_Time".equals(clickLabel)){
						// The phone label is paused only while
						// StatisticsConstants.ModuleType_Phone_Process is false. When that flag is
						// true, the phone timer keeps running.
						if(!"Module_Phone_Time".equals(clickLabel) || !StatisticsConstants.ModuleType_Phone_Process){
							// The label is recorded before stopping, because the stop removes it
							// from moduleList and that list is the only other record that it was
							// running.
							tempList.add(clickLabel);
							onEvent_ModuleTime(mContext, clickLabel, false, currentTimeMillis);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Stops every running label, including the ones onStopModuleTime skips, and parks none of
	 * them. After this call, onStartModuleTime has nothing new to resume.
	 */
	public static void onDestoryModuleTime(Context mContext,long currentTimeMillis) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			if (moduleList != null && moduleList.size() >= 0) {
				// onEvent_ModuleTime removes stopped labels from moduleList, so walk a copy
				List<String> labels = new ArrayList<String>(moduleList);
				for(int index = 0; index<labels.size(); index++){
					onEvent_ModuleTime(mContext, labels.get(index), false, currentTimeMillis);
				}
			}
		}
	}
	
	/**
	 * 各模块的使用时长
	 * @param mContext
	 * @param module 模块时长标签
	 * @param isStart 开始或结束计时
	 * @param currentTimeMillis
	 */
	public static void onEvent_ModuleTime(Context mContext,String module,boolean isStart,long currentTimeMillis) {
		// Each known label has its own start-time field, where 0 means idle. A start is accepted
		// only when the timer is idle, so a repeated start keeps the earlier time. A stop reports
		// only when the timer is running, so a repeated stop sends nothing. Unknown labels match
		// no branch and are ignored.
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				if("Module_TrafficSimpleDiagram_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_ModuleTraffic_ModuleTime == 0) {
						StatisticsConstants.Time_ModuleTraffic_ModuleTime = currentTimeMillis;
						// The contains check keeps each label in moduleList at most once.
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_ModuleTraffic_ModuleTime != 0){
						// Elapsed milliseconds are turned into whole seconds by integer division.
						// For example, a start at 1000000 and a stop at 1065500 give 65500 / 1000
						// = 65, dropping the half second.
						long time = (currentTimeMillis - StatisticsConstants.Time_ModuleTraffic_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_TrafficSimpleDiagram_Time",module, time);
						// Resetting the field to 0 marks the timer idle so the next start is
						// accepted. Removing the label keeps moduleList limited to running timers.
						StatisticsConstants.Time_ModuleTraffic_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_Phone_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_Phone_ModuleTime == 0) {
						StatisticsConstants.Time_Phone_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_Phone_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_Phone_ModuleTime)/1000;
						// Arguments are the event id, the label and the duration in seconds.
						MapbarMobStat.onEvent(mContext, "Module_Phone_Time",module, time);
						StatisticsConstants.Time_Phone_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_Voice_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_Voice_ModuleTime == 0) {
						StatisticsConstants.Time_Voice_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if (!isStart && StatisticsConstants.Time_Voice_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_Voice_ModuleTime)/1000;
						// This branch writes its event id as a separate literal from the label it
						// matches, so the id sent here is not the label string.
						MapbarMobStat.onEvent(mContext, "Moudle_MeldeZaVoice_Time",module, time);
						StatisticsConstants.Time_Voice_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_MeldeZaMessage_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_MeldeZaMessage_ModuleTime == 0) {
						StatisticsConstants.Time_MeldeZaMessage_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_MeldeZaMessage_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_MeldeZaMessage_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_MeldeZaMessage_Time",module, time);
						StatisticsConstants.Time_MeldeZaMessage_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_DynamicNearby_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_DynamicNearby_ModuleTime == 0) {
						StatisticsConstants.Time_DynamicNearby_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_DynamicNearby_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_DynamicNearby_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_DynamicNearby_Time",module, time);
						StatisticsConstants.Time_DynamicNearby_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_Rescue_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_Rescue_ModuleTime == 0) {
						StatisticsConstants.Time_Rescue_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_Rescue_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_Rescue_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_Rescue_Time",module, time);
						StatisticsConstants.Time_Rescue_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_LocalMusic_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_LocalMusic_ModuleTime == 0) {
						StatisticsConstants.Time_LocalMusic_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_LocalMusic_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_LocalMusic_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_LocalMusic_Time",module, time);
						StatisticsConstants.Time_LocalMusic_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_QQMusic_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_QQMusic_ModuleTime == 0) {
						StatisticsConstants.Time_QQMusic_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_QQMusic_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_QQMusic_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_QQMusic_Time",module, time);
						StatisticsConstants.Time_QQMusic_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_KuwoMusic_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_KuwoMusic_ModuleTime == 0) {
						StatisticsConstants.Time_KuwoMusic_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_KuwoMusic_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_KuwoMusic_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_KuwoMusic_Time",module, time);
						StatisticsConstants.Time_KuwoMusic_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if("Module_Navigation_Time".equals(module)){
					if (isStart && StatisticsConstants.Time_Navigation_ModuleTime == 0) {
						StatisticsConstants.Time_Navigation_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if(!isStart && StatisticsConstants.Time_Navigation_ModuleTime != 0){
						long time = (currentTimeMillis - StatisticsConstants.Time_Navigation_ModuleTime)/1000;
						MapbarMobStat.onEvent(mContext, "Module_Navigation_Time",module, time);
						StatisticsConstants.Time_Navigation_ModuleTime = 0;
						moduleList.remove(module);
					}
				}else if ("Module_GroupNavigation_Time".equals(module)) {
					if (isStart && StatisticsConstants.Time_GroupNavigation_ModuleTime == 0) {
						StatisticsConstants.Time_GroupNavigation_ModuleTime = currentTimeMillis;
						if (!moduleList.contains(module)) {
							moduleList.add(module);
						}
					} else if (!isStart && StatisticsConstants.Time_GroupNavigation_ModuleTime != 0) {
						long time = (currentTimeMillis - StatisticsConstants.Time_GroupNavigation_ModuleTime) / 1000;
						// Same pattern as the other labels: report the seconds, reset the field to
						// 0, and drop the label from the running list.
						MapbarMobStat.onEvent(mContext, "Module_GroupNavigation_Time", module, time);
						StatisticsConstants.Time_GroupNavigation_ModuleTime = 0;
						moduleList.remove(module);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Launcher启动方式统计
	 * @param mContext
	 * @param value 启动方式
	 */
	public static void onEvent_StartLauncher(Context mContext, String value) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				// A single-entry map whose key names the attribute and whose value is the start
				// mode passed in.
				map.put("Start_Model", value);
				MapbarMobStat.onEventKv(mContext, "A_Event_StartLauncher", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 用户点击打开应用的方式
	 * @param mContext
	 * @param value 打开方式
	 */
	public static void onEvent_Click_OpenApp(Context mContext, String value) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("Click_Open", value);
				// Click opens and voice opens share the event id "A_Event_OpenApp" and are told
				// apart only by the map key, "Click_Open" here and "Aitalk_Open" below.
				MapbarMobStat.onEventKv(mContext, "A_Event_OpenApp", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 用户通过语音方式打开应用
	 * @param mContext
	 * @param value 打开方式
	 */
	public static void onEvent_Aitalk_OpenApp(Context mContext, String value) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("Aitalk_Open", value);
				MapbarMobStat.onEventKv(mContext, "A_Event_OpenApp", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Launcher中用户点击行为统计
	 * @param mContext
	 * @param view 点击的控件
	 */
	public static void onEvent_View_OnClick(Context mContext, String view) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("Launcher_OnClick", view);
				MapbarMobStat.onEventKv(mContext, "A_Event_OnClick", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Launcher连接时长统计，按时长区间上报
	 * @param mContext
	 * @param value 时长(毫秒)
	 */
	public static void onEvent_LinkTime_Launcher(Context mContext, long value) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				// The raw millisecond value is never sent, only the range label from getLongTime.
				// For example, 90000 becomes "1-2分钟".
				String time = getLongTime(value);
				HashMap<String,String> map = new HashMap<String,String>();
				map.put("Link_Time", time);
				MapbarMobStat.onEventKv(mContext, "A_Event_LinkTime", map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 上传定位数据
	 * @param location
	 */
	public static void onEvent_Upload_Location(Location location) {
		if(GlobalConfig.isReleaseApk && MainApplication.isInitMobstat){
			try {
				double lat = location.getLatitude();
				double lon = location.getLongitude();
				// Accuracy is widened from float to double to match the library call.
				double accuracy = location.getAccuracy();
				double altitude = location.getAltitude();
				long timestamp = location.getTime();
				// The city comes from the Location's extras bundle under "city". If there is no
				// extras bundle, the exception is caught and no location is sent.
				String cityName = location.getExtras().getString("city");
				MapbarMobStat.setLocationInfo(lat, lon, accuracy, altitude, timestamp, cityName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Maps a duration in milliseconds to a range label. Each range includes its upper bound: 60000
	 * gives "0-1分钟" and 60001 gives "1-2分钟". Zero or negative values land in the first range. All
	 * bounds are int products, the largest being 14400000, which fits in int before comparison
	 * with the long.
	 */
	private static String getLongTime(long value) {
		String time = "0分钟";
		if (value<=1*60*1000) {
			time = "0-1分钟";
		}else if(value>1*60*1000 && value<=2*60*1000){
			time = "1-2分钟";
		}else if(value>2*60*1000 && value<=3*60*1000){
			time = "2-3分钟";
		}else if(value>3*60*1000 && value<=4*60*1000){
			time = "3-4分钟";
		}else if(value>4*60*1000 && value<=5*60*1000){
			time = "4-5分钟";
		}else if(value>5*60*1000 && value<=6*60*1000){
			time = "5-6分钟";
		}else if(value>6*60*1000 && value<=8*60*1000){
			time = "6-8分钟";
		}else if(value>8*60*1000 && value<=10*60*1000){
			time = "8-10分钟";
		}else if(value>10*60*1000 && value<=15*60*1000){
			time = "10-15分钟";
		}else if(value>15*60*1000 && value<=20*60*1000){
			time = "15-20分钟";
		}else if(value>20*60*1000 && value<=30*60*1000){
			time = "20-30分钟";
		}else if(value>30*60*1000 && value<=40*60*1000){
			time = "30-40分钟";
		}else if(value>40*60*1000 && value<=50*60*1000){
			time = "40-50分钟";
		}else if(value>50*60*1000 && value<=60*60*1000){
			time = "50-1小时";
		}else if(value>60*60*1000 && value<=2*60*60*1000){
			time = "1-2小时";
		}else if(value>2*60*60*1000 && value<=3*60*60*1000){
			time = "2-3小时";
		}else if(value>3*60*60*1000 && value<=4*60*60*1000){
			time = "3-4小时";
		}else if(value>4*60*60*1000){
			time = "4小时以上";
		}
		return time;
	}
	
}
