package com.ellaza.android.model;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 如果Activity的各种异步回调EG.各种响应函数中，由于添加了Object监听耗时操作，导致的Activity退出后，无法被GC
 * 那么这个WeakAsyncTask就可以可以解决Activity无法被GC的问题
 * 
 * @param <Params>
 * @param <Progress>
 * @param <Result>
 * @param <WeakTarget>
 */
public abstract class WeakAsyncTask<Params, Progress, Result, WeakTarget> extends
	AsyncTask<Params, Progress, Result>
{

    /**
     * Weak, so a running task does not keep the target from being collected.
     */
    protected WeakReference<WeakTarget> mTarget;

    public WeakAsyncTask(WeakTarget target)
    {
	mTarget = new WeakReference<WeakTarget>(target);
    }

    /**
     * <p>
     * Runs on the UI thread before doInBackground, only while the target has not been
     * collected by the GC.
     */
    protected void onPreExecute(WeakTarget target)
    {
	// do nothing.
    };

    /**
     * <p>
     * Runs on the UI thread after doInBackground, only while the target has not been
     * collected by the GC. The specified result is the value returned by doInBackground.
     * </p>
     */
    protected void onPostExecute(WeakTarget target, Result result)
    {
	// do nothing.
    };

    /**
     * Final, so subclasses override the overloads that take the target instead. Each hook re-reads
     * the reference and skips the callback once the target is gone.
     */
    @Override
    protected final void onPreExecute()
    {
	// This local strong reference keeps the target alive while the callback runs.
	WeakTarget target = mTarget.get();
	if (null != target)
	{
	    this.onPreExecute(target);
	}
    }

    @Override
    protected final Result doInBackground(Params... params)
    {
	WeakTarget target = mTarget.get();
	// If the target is already collected, the subclass body never runs and the result is null.
	// onPostExecute(target, result) is then skipped too, because a cleared weak reference stays
	// cleared.
	return null != target ? this.doInBackground(target, params) : null;
    }

    @Override
    protected final void onPostExecute(Result result)
    {
	WeakTarget target = mTarget.get();
	if (null != target)
	{
	    this.onPostExecute(target, result);
	}
    }

    protected abstract Result doInBackground(WeakTarget target, Params... params);
}
