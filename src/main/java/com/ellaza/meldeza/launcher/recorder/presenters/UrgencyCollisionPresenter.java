/*
 * Links a collision-sensitivity view to UrgencyCollisionModel. getCollisionSensity and
 * setCollisionSensity go to the model, which was created with this presenter as its listener. Its
 * answers return through the two callbacks straight to the view. The sensitivity is read as an
 * int, but a write is answered only with a boolean.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.UrgencyCollisionModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IUrgencyCollisionListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IUrgencyCollisionView;

public class UrgencyCollisionPresenter implements IUrgencyCollisionListener {
    private UrgencyCollisionModel urgencyCollisionModel;
    private IUrgencyCollisionView mIUrgencyCollisionView;


    public UrgencyCollisionPresenter(Context context, IUrgencyCollisionView iUrgencyCollisionView) {
        this.mIUrgencyCollisionView = iUrgencyCollisionView;
        // The view is stored before this model is created, so callbacks issued from here on reach
        // it.
        urgencyCollisionModel = new UrgencyCollisionModel(context, this);
    }

    @Override
    public void onCollisionSensitySet(boolean status) {
        mIUrgencyCollisionView.onCollisionSensitySet(status);
    }

    @Override
    public void onCollisionSensityGet(int value) {
        mIUrgencyCollisionView.onCollisionSensityGet(value);
    }

    public void getCollisionSensity() {
        urgencyCollisionModel.getCollisionSensity();
    }

    /**
     * The int is passed on untouched; no range check happens in this class.
     */
    public void setCollisionSensity(int value) {
        urgencyCollisionModel.setCollisionSensity(value);
    }

    public void clearUrgencyCollisionVideoListener() {
        urgencyCollisionModel.clearUrgencyCollisionVideoListener();
    }
}
