/*
 * Couples a volume view to VoiceSizeModel in the same way. getVolumeValue and setVolumeValue go to
 * the model, which is built with this presenter as listener. The int reading or boolean set result
 * is relayed to the view unchanged.
 */
package com.ellaza.meldeza.launcher.recorder.presenters;

import android.content.Context;

import com.ellaza.meldeza.launcher.recorder.models.VoiceSizeModel;
import com.ellaza.meldeza.launcher.recorder.presenters.listeners.IVoiceSizeListener;
import com.ellaza.meldeza.launcher.recorder.views.interfaces.IVoiceSizeView;

public class VoiceSizePresenter implements IVoiceSizeListener {
    private IVoiceSizeView mViceSizeView;
    private VoiceSizeModel voiceSizeModel;

    public VoiceSizePresenter(Context context, IVoiceSizeView iViceSizeView) {
        this.mViceSizeView =iViceSizeView;
        voiceSizeModel=new VoiceSizeModel(context,this);
    }

    @Override
    public void onVolumeValueGet(int value) {
        mViceSizeView.onVolumeValueGet(value);
    }

    @Override
    public void onVolumeValueSet(boolean status) {
        mViceSizeView.onVolumeValueSet(status);
    }

    public void getVolumeValue() {
        voiceSizeModel.getVolumeValue();
    }

    /**
     * The volume is forwarded as given, with no clamping here.
     */
    public void setVolumeValue(int volume) {
        voiceSizeModel.setVolumeValue(volume);
    }

    public void clearVoiceSizeListener() {
        voiceSizeModel.clearVoiceSizeListener();
    }
}
