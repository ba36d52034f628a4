package com.meldeza.android.welink.control;

import android.util.Log;

import java.util.TimerTask;

class LinkController$5 extends TimerTask {

	private LinkController outer;

	LinkController$5(LinkController paramLinkController) {
		outer = paramLinkController;
	}

	public void run() {
		outer.heartBeatNum++;
		if (outer.heartBeatNum > 6) {
			outer.restartLink();
			if (GlobalConfig.DEBUG) {
				Log.e("check", "reStartWeLink4-->");
			}
			outer.heartBeatNum = 0;
			if (GlobalConfig.DEBUG) {
				Utils.writeTxtToFile(Utils.formatTime(System
						.currentTimeMillis())
						+ "心跳超时---heartBeatNum--->"
						+ outer.heartBeatNum,
						"/Test/AOA.txt", true);
				Log.e("check",
						"心跳超时---heartBeatNum-->"
								+ outer.heartBeatNum);
			}
		}
		if (GlobalConfig.DEBUG) {
			Utils.writeTxtToFile(Utils.formatTime(System
					.currentTimeMillis())
					+ "startCheckHeartBeat----->",
					"/Test/checkHeartBeat.txt", true);
			Log.e("check",
					"startCheckHeartBeat----heartBeatNum--->"
							+ outer.heartBeatNum);
		}
	}
}
