/*
 * Shared constants for the speech components: string keys and values for recognition settings,
 * integer recognition modes and wake scenes, and integer status and message codes. Callers compare
 * against or pass these fields directly, and codeToString turns some of the message codes into
 * printable labels for logs. Most fields are final compile-time constants, but a few ints are
 * plain mutable statics that any code in the process can reassign.
 */
package com.eltanix.common;

public class Constant {

    public static final String PARAM_RESULT_TYPE = "result_type";
    public static final String PARAM_AUDIO_SOURCE = "audio_source";
    /**
     * Unlike the String keys around it, this key is an int, so it cannot be passed where a String
     * key is expected.
     */
    public static final int PARAM_TTS_STREAM_TYPE = 212;
    public static final String PARAM_SR_CLOUD_IP_PORT = "SERVERIP_PORT";

    /**
     * Recognition scenes are strings whose values do not always echo the field name, e.g.
     * PARAM_SR_SCENE_CONTACTS is "name", so compare against the field, not a retyped literal.
     */
    public static final String PARAM_SR_SCENE_ALL = "ALL";
    public static final String PARAM_SR_SCENE_SMS_INPUT = "sms_input";
    public static final String PARAM_SR_SCENE_SMS_COMMAND = "sms_command";
    public static final String PARAM_SR_SCENE_SMS_CONTACTS = "sms_contacts";
    public static final String PARAM_SR_SCENE_CONTACTS = "name";
    public static final String PARAM_SR_SCENE_POI = "poi";
    public static final String PARAM_SR_SCENE_SELECT = "cmd_select";
    public static final String PARAM_SR_SCENE_CONFIRM = "cmd_confirm";

    public static final String PARAM_SR_TRACE_LEVEL = "tracne_level";
    public static final String PARAM_SR_TRACE_LEVEL_VALUE_ERROR = "tracne_level_value_error";
    public static final String PARAM_SR_TRACE_LEVEL_VALUE_INFOR = "trance_level_value_info";
    public static final String PARAM_SR_SPEECH_TIMEOUT = "speech_timeout";
    public static final String PARAM_SR_SPEECH_TAIL = "speech_tail";
    public static final String PARAM_SR_LONGTITUDE = "longtitude";
    public static final String PARAM_SR_LATITUDE = "latitude";
    public static final String PARAM_SR_CITY = "city";


    public static final String VALUE_AUDIO_SOURCE_MIC = "value_audio_source_mic";
    public static final String VALUE_AUDIO_SOURCE_STREAM = "value_audio_source_stream";
    public static final String VALUE_RESULT_TYPE_PLAIN = "plain";
    public static final String VALUE_RESULT_TYPE_CLOUD_JSON = "cloud_json";
    public static final String VALUE_RESULT_TYPE_JSON = "json";
    public static final String VALUE_RESULT_TYPE_XML = "xml";

    /**
     * Recognition modes are consecutive ints 0 through 4.
     */
    public static final int PARAM_SR_MODE_CLOUD_REC = 0x00;
    public static final int PARAM_SR_MODE_LOCAL_REC = 0x01;
    public static final int PARAM_SR_MODE_MIX_REC = 0x02;
    public static final int PARAM_SR_MODE_LOCAL_CMDLIST = 0x03;
    public static final int PARAM_SR_MODE_LOCAL_NLP = 0x04;

    /**
     * Wake scenes are ints 0 through 3 and are a separate set from the string recognition scenes
     * above.
     */
    public static final int PARAM_SW_SCENE_GLOBAL = 0x00;
    public static final int PARAM_SW_SCENE_CONFIRM = 0x01;
    public static final int PARAM_SW_SCENE_SELECT = 0x02;
    public static final int PARAM_SW_SCENE_ANSWER_CALL = 0x03;

    /**
     * Success is 0 and generic error is -1, while the specific states below are positive codes.
     */
    public static final int STATE_SUCCESS = 0;
    public static final int STATE_ERROR = -1;
    public static final int STATE_SW_INIT = 0x01;
    public static final int STATE_WS_RECORD = 0x02;
    public static final int STATE_ERROR_INVALID_PARAM = 0x69;
    /**
     * Not final, so it can be reassigned at runtime and cannot be used as a switch case label.
     */
    public static int STATE_ERROR_NO_ENOUGH_BUFFER = 0x6d;
    public static final int STATE_RESOURCE_NOT_FOUND = 0x6c;
    public static int STATE_ERROR_INVALID_SR_SCENE = 0x6e;
    public static final int STATE_INVALID_SESSION = 0x67;

    /**
     * The message codes 0xc9 through 0xce run consecutively (201 to 206 in decimal); 0xcf is
     * skipped before the 0xd0 group.
     */
    public static final int STATE_SR_MSG_SpeechStart = 0xc9;
    public static final int STATE_SR_MSG_ResponseTimeout = 0xca;
    public static final int STATE_SR_MSG_SpeechTimeOut = 0xcb;
    public static final int STATE_SR_MSG_SpeechEnd = 0xcc;
    public static final int STATE_SR_MSG_VolumeLevel = 0xcd;
    public static final int STATE_SR_MSG_Result = 0xce;
    /**
     * These four are also non-final, which keeps them out of codeToString's switch.
     */
    public static int STATE_SR_MSG_InitStatus = 0xd0;
    public static int STATE_SR_MSG_UpLoadDictToLocalStatus = 0xd1;
    public static int STATE_SR_MSG_UpLoadDictToCloudStatus = 0xd2;
    public static int STATE_SR_MSG_UpLoadDictWorking = 0xd3;
    /**
     * 0x816 is 2070 in decimal, far outside the 0xc9 to 0xf1 band used by the other message codes.
     */
    public static final int STATE_SR_RESULT_FAILED = 0x816;

    public static final int STATE_SPEECH_MSG_RECORD_FAILED = 0xee;
    public static final int STATE_SPEECH_MSG_RECORD_START = 0xef;
    public static final int STATE_SPEECH_MSG_RECORD_FINISH = 0xf0;
    public static final int STATE_SPEECH_MSG_RECORD_BEGIN = 0xf1;

    public static final int STATE_SR_NET_FAILED = 0xd6;
    public static int STATE_DECODER_ALREADY_CREATED = 0xd5;



    /**
     * Returns a label for six message codes plus the network and recognition failure codes, the
     * last two as Chinese text; e.g. codeToString(0xcc) gives "SpeechEnd", while the record codes
     * 0xee to 0xf1 and 0xd0 give "no define code".
     */
    public static String codeToString(int code) {
        String desp;
        // Case labels must be compile-time constants, so only final fields of this class can
        // appear here.
        switch (code) {
            case Constant.STATE_SR_MSG_SpeechStart:
                desp = "SpeechStart";
                break;
            case Constant.STATE_SR_MSG_ResponseTimeout:
                desp = "ResponseTimeout";
                break;
            case Constant.STATE_SR_MSG_SpeechTimeOut:
                desp = "SpeechTimeOut";
                break;
            case Constant.STATE_SR_MSG_SpeechEnd:
                desp = "SpeechEnd";
                break;
            case Constant.STATE_SR_MSG_VolumeLevel:
                desp = "VolumeLevel";
                break;
            case Constant.STATE_SR_MSG_Result:
                desp = "MsgResult";
                break;
            case Constant.STATE_SR_NET_FAILED:
                desp = "网络失败";
                break;

            case Constant.STATE_SR_RESULT_FAILED:
                desp = "识别失败";
                break;
            default:
                desp = "no define code";
                break;

        }
        return desp;
    }

    /**
     * Public constructor, although every member is static.
     */
    public Constant() {
    }


}
