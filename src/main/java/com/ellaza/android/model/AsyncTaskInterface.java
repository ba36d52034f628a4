/*
 * Contract for background work that returns a Boolean, a handler for that result, and a Context.
 */
package com.ellaza.android.model;

import android.content.Context;

public interface AsyncTaskInterface {
    public Boolean doInBackground(Void... params);

    public void onPostExecute(Boolean result);
    
    public Context getContext();
}
