/*
 * Listens for screen-on and screen-off broadcasts and, on either one, sends a new start request to
 * DaemonService if it is already running; other actions are ignored.
 */
package com.ellaza.mobstat.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ellaza.mobstat.service.DaemonService;
import com.ellaza.mobstat.util.Util;

public class DaemontReceiver extends BroadcastReceiver {

	// 声明上下文
	private Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		// 获取Context对象
		mContext = context;
		// 屏幕点亮
		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			updateService();
		} else
		// 屏幕关闭
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			updateService();
		}

	}

	// 服务运行时，重新启动以更新服务
	private void updateService() {
		boolean isRunning = Util.isRunningService(
				"com.ellaza.mobstat.service.DaemonService", mContext);
		// A running service gets the new intent through onStartCommand instead of being created
		// again; a stopped service is left stopped.
		if (isRunning) {
			Intent intent = new Intent(mContext, DaemonService.class);
			mContext.startService(intent);
		}
	}

}
