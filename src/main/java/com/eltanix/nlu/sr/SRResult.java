/*
 * Holds one recognition outcome: text, NLU text, confidence, scene, timings, session id and an
 * error code, set and read through plain accessors. The constructor calls init(), which resets
 * only the text fields, scene, delay flag and error code; confidence, timings, focus, session id,
 * rt and decoder type keep their values across init() on a reused object.
 */
package com.eltanix.nlu.sr;

public class SRResult {
    /**
     * Boxed, so setIsDelay(null) is possible and getIsDelay() then returns null; init() sets
     * false.
     */
    private Boolean isDelay;

    private float confidence;

    private String text;

    private String nluText;

    private String originNluText;

    private String focus;

    private String scene;

    private long srDuration;

    private long startTime;

    private int voiceDuration;

    private int decoderType;

    private int errno;

    private int sessionID;

    private float rt;

    public SRResult() {
        this.init();
    }

    public void init() {
        text = null;
        nluText = null;
        originNluText = null;
        // Default scene "0000", the same value SR uses before any start().
        scene = "0000";
        isDelay = false;
        errno = 0;
    }

    public long getSrDuration() {
        return srDuration;
    }

    public void setSrDuration(long srDuration) {
        this.srDuration = srDuration;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getVoiceDuration() {
        return voiceDuration;
    }

    public void setVoiceDuration(int voiceDuration) {
        this.voiceDuration = voiceDuration;
    }

    /**
     * Strips every "<s>" and "</s>" marker on each call while the stored text stays raw:
     * "<s>hi</s>" gives "hi"; null stays null.
     */
    public String getText() {

        if (text != null)
            return text.replace("<s>", "").replace("</s>", "");

        return null;
    }

    public float getConfidence() {
        return confidence;
    }

    /**
     * Code set through setError(); 0 after init().
     */
    public int getError() {
        return errno;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setConfidence(float confidence) {
        this.confidence = confidence;
    }

    public void setError(int error) {
        errno = error;
    }

    public float getRt() {
        return rt;
    }

    public void setRt(float rt) {
        this.rt = rt;
    }

    public int getDecoderType() {
        return decoderType;
    }

    public void setDecoderType(int decoderType) {
        this.decoderType = decoderType;
    }

    public String getNluText() {
        return nluText;
    }

    public void setNluText(String nluText) {
        this.nluText = nluText;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    public String getFocus() {
        return focus;
    }

    public void setFocus(String focus) {
        this.focus = focus;
    }

    public Boolean getIsDelay() {
        return isDelay;
    }

    public void setIsDelay(Boolean isDelay) {
        this.isDelay = isDelay;
    }

    public String getOriginNluText() {
        return originNluText;
    }

    public void setOriginNluText(String originNluText) {
        this.originNluText = originNluText;
    }
}
