/*
 * Drives one hybrid recognition session over two decoders, a local one in slot 0 and a socket one
 * in slot 1, and feeds both the same session through start, audio and stop markers. Calls run
 * init, then startSR, any number of processData calls, then stopSR. Raw audio goes straight to the
 * local decoder, while a Speex encoder turns it into packets for the socket decoder, the voice
 * saver and the listener. Both decoders are built around one FuseResult, which holds the listener
 * and, after init, the NLP helper that testNlp also uses without audio.
 */
package com.eltanix.nlu;

import android.content.Context;
import android.util.Log;

import com.eltanix.nlu.anaylis.NLpHelper;
import com.eltanix.nlu.fuse.FuseResult;
import com.eltanix.nlu.sr.IBaseSR;
import com.eltanix.nlu.sr.LocalSR;
import com.eltanix.nlu.sr.SaveLocalVoice;
import com.eltanix.nlu.sr.SocketSR;
import com.eltanix.nlu.sr.SpeechData;
import com.eltanix.nlu.sr.SpeexProcess;
import com.eltanix.nlu.utils.Map2XML;

public class HybridSR {

    private static final String TAG = "HybridSR_PASS";
    private HybridSRListener listener;
    public static Context context;
    private SaveLocalVoice localVoice;
    private int sessionID = 0;
    /**
     * Bytes of raw audio passed to processData since the last startSR; it is static, so every
     * HybridSR instance shares it.
     */
    public static int totalAudioLen = 0;

    private SpeexProcess speexProcess;

    private NLpHelper nlphelper;
    private int decoderNum = 2;
    /**
     * Slot 0 receives raw audio and slot 1 Speex packets; processData and setParam hard-code these
     * indices, so the order set in the constructor matters.
     */
    private IBaseSR[] srDecoders = new IBaseSR[decoderNum];

    private FuseResult fuseResult;

    /**
     * Static and changed by setParam; only the cloud_json value changes how testNlp formats its
     * result.
     */
    public static String result_type = HybridConstant.VALUE_RESULT_TYPE_XML;

    public HybridSR(Context mcontext , HybridSRListener hybridListener){
        this.context = mcontext;
        Log.d("HybridSR" , "Version welink-1.1.5");
        this.fuseResult = new FuseResult(mcontext , hybridListener , decoderNum);
        this.listener = hybridListener;
        srDecoders[0] = new LocalSR(fuseResult , mcontext);
        srDecoders[1] = new SocketSR(fuseResult , mcontext);

        localVoice = new SaveLocalVoice();
        fuseResult.setOnlineListener(localVoice);
        speexProcess = new SpeexProcess();
    }

    /**
     * Returns true when at least one decoder's init returns 0; the NLP helper and Speex encoder
     * are set up whatever the decoders report, so testNlp works after any init call.
     */
    public boolean init(String path){
        int success = 0;
        for(int i = 0 ; i < decoderNum ; i ++){
            if(srDecoders[i].init(path) == 0){
                success ++;
            }
        }
        nlphelper = new NLpHelper(path);
        fuseResult.setNLP(nlphelper);
        speexProcess.init();
        return (success != 0);
    }

    /**
     * Configures each decoder with the pass value from FuseResult, the mapped scene id, the
     * command and the session, and resets it before the start marker (state 1) goes to both;
     * saving and encoding start only after that marker.
     */
    public int startSR(int sessionID , String scene , int scenefocus , String sceneCmd){

        Log.d(TAG , "startSR sid=" + sessionID + " scene=" + scene + " cmd=" + sceneCmd);
        this.sessionID = sessionID;
        this.totalAudioLen = 0;
        for(int i = 0 ; i < decoderNum ; i++){
            int pass = fuseResult.applyAdvanceSR(srDecoders[i] , scenefocus , scene , sessionID);
            srDecoders[i].setPass(pass);
            srDecoders[i].setScene(parseSceneId(scene));
            srDecoders[i].setCmd(sceneCmd);
            srDecoders[i].setSessionID(sessionID);
            srDecoders[i].reset();
        }

        int ret = this.processData(null , 0 , 1);

        localVoice.start();
        speexProcess.ready();
        return ret;
    }

    /**
     * Adds length to totalAudioLen and sends the chunk as state 2; always returns 0.
     */
    public int processData(byte[] data, int length){
        totalAudioLen += length;
        int ret = this.processData(data , length,2);
        return ret;
    }

    /**
     * Stops saving audio first, then sends the end marker (state 3) to both decoders.
     */
    public int stopSR(){
        Log.d(TAG , "stopSR");
        localVoice.stop();
        int ret = this.processData(null , 0 , 3);
        return ret;
    }

    public int cancelSR(){
        Log.d(TAG , "cancelSR do nothing");
        return 0;
    }

    /**
     * Chunks that carry data are split by decoder, while null or empty input (the start and stop
     * markers) sends one shared SpeechData to both decoders; returns 0 in every case.
     */
    private int processData(byte[] data , int len , int audio_state){
        long starttime = System.currentTimeMillis();

        if(data != null && len > 0){

            // the socket decoder gets Speex-encoded audio, the local decoder raw audio
            int spxLen = speexProcess.processData(data , len);
            // When the encoder emits nothing for this chunk, the socket decoder, saver and
            // listener get nothing while the local decoder still gets the raw chunk.
            if(spxLen>0)
            {
                srDecoders[1].process(new SpeechData(speexProcess.getSpxData() , spxLen , audio_state , sessionID) );
                localVoice.processData(speexProcess.getSpxData(), spxLen);
                listener.onSpxAudioData(speexProcess.getSpxData(),spxLen);

            }
            srDecoders[0].process(new SpeechData(data, len, audio_state, sessionID));

        }else{

            SpeechData speechData = new SpeechData(data , len , audio_state ,sessionID);
            for(int i = 0 ; i < decoderNum ; i++){
                srDecoders[i].process(speechData);
            }
            Log.d(TAG , "qiwen123 end1 use time="+(System.currentTimeMillis() - starttime));
        }
        return 0;
    }

    public int getSessionID() {
        return sessionID;
    }

    public void setSessionID(int sessionID) {
        this.sessionID = sessionID;
    }

    /**
     * Returns null when init has not run; otherwise JSON from FuseResult for cloud_json, or for
     * any other result type, plain and json included, the helper's map for the mapped scene
     * converted to XML.
     */
    public String testNlp(String text , String scene){
        Log.d(TAG+"testNlp" , "testnlp"+text + ",scene="+scene);
        String result = null;
        if(nlphelper == null){
            Log.d(TAG+"testNlp" , "nlphelper is null,can't parse text:"+text);
        }else{
            if(this.result_type.equals(HybridConstant.VALUE_RESULT_TYPE_CLOUD_JSON)){
                result = fuseResult.getNLPJsonResult(text);
            }else{
                result = Map2XML.mapToXml(nlphelper.handle(text , parseSceneId(scene)));
            }
        }
        return result;
    }

    /**
     * Maps a scene name to a fixed four-digit id, for example poi to 0101; null or an unknown name
     * gives an empty string.
     */
    private String parseSceneId(String scene){
        String sceneId = "";
        if(HybridConstant.PARAM_SR_SCENE_ALL.equals(scene)){
            Log.d(TAG , "start SceneId = ALL");
            sceneId = "0000";
        }else if(HybridConstant.PARAM_SR_SCENE_CONTACTS .equals(scene)){
            Log.d(TAG , "start SceneId = CONTACT_NAME");
            sceneId = "2500";
        }else if(HybridConstant.PARAM_SR_SCENE_CONFIRM.equals(scene)){
            Log.d(TAG , "start SceneId = CONFIRM");
            sceneId = "3000";
        }else if(HybridConstant.PARAM_SR_SCENE_SELECT.equals(scene)){
            Log.d(TAG , "start SceneId = SELECT");
            sceneId = "3100";
        }else if(HybridConstant.PARAM_SR_SCENE_POI.equals(scene)){
            Log.d(TAG , "start SceneId = POI");
            sceneId = "0101";
        }else if(HybridConstant.PARAM_SR_SCENE_SMS_COMMAND.equals(scene)){
            Log.d(TAG , "start SceneId = SMS_COMMAND");
            sceneId = "2600";
        }else if(HybridConstant.PARAM_SR_SCENE_SMS_INPUT.equals(scene)){
            Log.d(TAG , "start SceneId = SMS_INPUT");
            sceneId = "2800";
        }else if(HybridConstant.PARAM_SR_SCENE_SMS_CONTACTS.equals(scene)){
            Log.d(TAG , "start SceneId = SMS_CONTACT_NAME");
            sceneId = "2501";
        }else{
            Log.d(TAG , "Scene ERROR!!!!!!!!!");
        }
        return sceneId;
    }

    /**
     * Every param returns 0, and names other than these two are only logged. For example host:8080
     * sets host and port 8080 on the socket decoder, a value without exactly one colon is skipped,
     * and a non-numeric port throws NumberFormatException.
     */
    public int setParam(String param , String value){
        Log.d(TAG+"FR" , "param:"+param+"...value:"+value);
        if(HybridConstant.PARAM_RESULT_TYPE.equals(param)){
            this.result_type = value;
        }else if(HybridConstant.PARAM_SR_CLOUD_IP_PORT.equals(param)){
            String[] s = value.split(":");
            if(s.length==2){
                srDecoders[1].setServerIP_Port(s[0],Integer.valueOf(s[1]));
            }
        }
        return 0;
    }


    /**
     * Forwards to both decoders and ignores what they return.
     */
    public int uploadDict(String dictParam , int onlyUpload){
        for(int i = 0 ; i < decoderNum ; i ++){
            srDecoders[i].uploadDict(dictParam , onlyUpload);
        }
        return 0;
    }

}
