/*
 * Started service that turns a PAGE_POSITION intent extra into a launch of MainActivity. Each
 * recognized position opens the activity in a new task and passes the same position on. Position
 * 14 passes only an 'index' extra instead. Nothing can bind to it and no state is kept between
 * starts, so each start request is handled on its own and logged through AppUtils.writeTxtToFile.
 */
package com.ellaza.meldeza.launcher.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.util.AppUtils;

public class PageChangedService extends Service{
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		// The system can deliver a null intent, for example when it restarts the service, so there
		// is nothing to route and the method returns before the superclass call.
		if (intent == null) {
			return;
		}
		// -1 marks a missing extra and falls to the default branch. So do 7, 9, 10 and any other
		// unlisted value, which launch nothing.
		int PAGE_POSITION = intent.getIntExtra("PAGE_POSITION",-1);
		AppUtils.writeTxtToFile("=============pagechangerservice::::" + PAGE_POSITION);
		switch (PAGE_POSITION) {
		case 1:
			Intent activity12 = new Intent(this, MainActivity.class);
			activity12.putExtra("PAGE_POSITION", PAGE_POSITION);
			// Positions 1 to 6 and 8 use NEW_TASK plus RESET_TASK_IF_NEEDED; NEW_TASK is required
			// because a service has no activity task to start into.
			activity12.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(activity12);
			break;
		case 2:
			Intent activity1 = new Intent(this, MainActivity.class);
			activity1.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(activity1);
			break;
		case 3:
			Intent activity3 = new Intent(this, MainActivity.class);
			activity3.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(activity3);
			break;
		case 4:
			Intent activity5 = new Intent(this, MainActivity.class);
			activity5.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity5.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(activity5);
			break;
		case 5:
			Intent activity6 = new Intent(this, MainActivity.class);
			activity6.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity6.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(activity6);
			break;
		case 6:
			Intent activity7 = new Intent(this, MainActivity.class);
			activity7.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity7.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(activity7);
			break;
		case 8:
			Intent activity8 = new Intent(this, MainActivity.class);
			activity8.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity8.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			startActivity(activity8);
			break;
		// Positions 11 to 13 use NEW_TASK alone, without the task-reset flag the lower positions
		// add.
		case 11:
			Intent activity11 = new Intent(this, MainActivity.class);
			activity11.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity11.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity11);
			break;
		case 12:
			Intent activity13 = new Intent(this, MainActivity.class);
			activity13.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity13.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity13);
			break;
		case 13:
			Intent activity14 = new Intent(this, MainActivity.class);
			activity14.putExtra("PAGE_POSITION", PAGE_POSITION);
			activity14.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity14);
			break;
		case 14:
			// 只传递页面索引
			int PAGE_INDEX = intent.getIntExtra("index",-1);
			Intent activity15 = new Intent(this, MainActivity.class);
			activity15.putExtra("index", PAGE_INDEX);
			activity15.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(activity15);
			break;
		default:
			break;
		}
		// Reached after routing for every non-null intent, including unrecognized positions.
		super.onStart(intent, startId);
	}
}
