/*
 * Download progress as an int position, and a count delivered as a String.
 */
package com.ellaza.meldeza.launcher.recorder.presenters.listeners;

public interface IRecorderDownFileListener {
    public void onProgressResult(int pos);

    public void onCountResult(String count);
}
