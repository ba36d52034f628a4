package com.ellaza.android.model;

/**
 * The activity side of the start-up task (InitTask): the task runs doInBackground on a worker
 * thread and hands its result to onPostExecute on the UI thread.
 */
public interface ActivityHost extends AsyncTaskInterface {
}
