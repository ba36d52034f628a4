package com.ellaza.android.control;

import com.ellaza.android.model.ActivityHost;

/**
 * Start-up task of AppBaseActivity: the SystemInit task bound to the activity, which runs the
 * host's doInBackground on a worker thread and hands the result to its onPostExecute.
 */
public class InitTask extends SystemInit {

	public InitTask(ActivityHost host) {
		super(host);
	}
}
