/*
 * Runs AsyncTaskInterface.doInBackground off the UI thread and passes its Boolean result to that
 * same object's onPostExecute, with WeakAsyncTask handing each callback the held interface object.
 */
package com.ellaza.android.control;

import com.ellaza.android.model.AsyncTaskInterface;
import com.ellaza.android.model.WeakAsyncTask;

public class SystemInit extends
		WeakAsyncTask<Void, Void, Boolean, AsyncTaskInterface> {

	protected String TAG = "SystemInit";

	public SystemInit(AsyncTaskInterface activitys) {
		super(activitys);
	}

	@Override
	protected void onPostExecute(AsyncTaskInterface activity, Boolean result) {
		activity.onPostExecute(result);
	}

	@Override
	protected Boolean doInBackground(AsyncTaskInterface activity,
			Void... params) {
		return activity.doInBackground(params);
	}

}
