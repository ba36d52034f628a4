/*
 * Turns an AIUI engine event into a SpeechResult. The event's info JSON gives, in data[0], the
 * result kind ("sub") and the content id. The bytes stored under that id in the event's data
 * bundle are decoded as UTF-8 JSON, logged and appended to a text file, then mapped. A "text"
 * object becomes the partial word list. For "nlp" results, an "intent" object supplies the spoken
 * input, answer, service, raw data and semantic slots. parseJSONWithJSONObject is a separate
 * single-key lookup over a JSON string.
 */
package com.ellaza.android.aitalk;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.iflytek.aiui.AIUIEvent;
import com.ellaza.android.aitalk.bean.AiuiCommentBean;
import com.ellaza.android.aitalk.bean.AiuiCw;
import com.ellaza.android.aitalk.bean.AiuiSemanticBean;
import com.ellaza.android.aitalk.bean.AiuiText;
import com.ellaza.meldeza.launcher.util.AppUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AiuiResultAdapter implements ISpeechResultAdapter<AIUIEvent> {

    /**
     * Result codes compared with the intent's rc. 0 and 3 both fill in the answer and semantics,
     * and 4 only marks the intention as "no". Any other code leaves those fields unset.
     */
    private static final int RCSUSSERS = 0;
    private static final int RCNORESULT = 3;
    private static final int RCNOSUPPORT = 4;


    @Override
    public SpeechResult adapterSpeechData(AIUIEvent aiuiEvent) {
        // Stays null unless the content bytes decode to a non-empty string. Callers therefore get
        // null for events without a cnt_id, with empty content, or when parsing fails before the
        // result is created.
        SpeechResult speechResult = null;
        try {
            // A missing data, params or content key along this path throws JSONException, and the
            // catch below turns that into a null return.
            JSONObject bizParamJson = new JSONObject(aiuiEvent.info);
            JSONObject data = bizParamJson.getJSONArray("data").getJSONObject(0);
            JSONObject params = data.getJSONObject("params");
            // optString yields "" when the key is absent, so such events never take the nlp
            // branch.
            String sub = params.optString("sub");
            JSONArray content = data.getJSONArray("content");
            JSONObject cntInfo = content.getJSONObject(0);

            // Only the first content entry is examined; later entries in the array are ignored.
            if (cntInfo.has("cnt_id")) {
                String cnt_id = cntInfo.getString("cnt_id");

                // 获取该路结果中的文本数据
                String getData = new String(aiuiEvent.data.getByteArray(cnt_id), "utf-8");

                if (!TextUtils.isEmpty(getData)) {
                    JSONObject cntJson = new JSONObject(getData);
                    Log.e("message","cntJson结果数据==== "+cntJson.toString());
                    AppUtils.writeTxtToFile("AuI",cntJson.toString());
                    // Created before mapping, so from here on the method returns a non-null
                    // result, even if a later step throws and leaves it partly filled.
                    speechResult = new SpeechResult();

                    // A present, non-null "text" key takes priority, and the intent branch is not
                    // read for the same payload.
                    if (!cntJson.isNull("text")) {
                        JSONObject jsonObject = cntJson.optJSONObject("text");
                        if (jsonObject != null) {
                            AiuiText aiuiText = JSON.parseObject(jsonObject.toString(), AiuiText.class);
                            List<AiuiCw> ws = aiuiText.getWs();
                            // 1. 读取分段结果
                            speechResult.setPartString(ws);
                        }

                    } else {
                        // Any sub other than "nlp" with no text yields an empty SpeechResult, not
                        // null.
                        boolean equals = "nlp".equals(sub);
                        if (equals && !cntJson.isNull("intent")) {
                            JSONObject result = cntJson.optJSONObject("intent");
                            if (result != null) {
                                AiuiCommentBean aiuiCommentBean = JSON.parseObject(result.toString(), AiuiCommentBean.class);
                                // 2. 读取输入的语音
                                speechResult.setSpeechInput(aiuiCommentBean.getText());
                                // 3. 读取意图 与 答案
                                if (aiuiCommentBean.getRc() == RCSUSSERS || aiuiCommentBean.getRc() == RCNORESULT) {
                                    Log.e("message", "service==========" + aiuiCommentBean.getService());
                                    speechResult.setIntention(aiuiCommentBean.getService());
                                    speechResult.setSpeechAnswer(aiuiCommentBean.getAnswer());
                                    speechResult.setResponse(aiuiCommentBean.getData());

                                    // The semantic object's own intent name is stored separately
                                    // from the service set just above.
                                    JSONObject semantic = aiuiCommentBean.getSemantic();
                                    if (semantic != null) {
                                        AiuiSemanticBean aiuiSemanticBean = JSON.parseObject(semantic.toString(), AiuiSemanticBean.class);
                                        speechResult.setIntent(aiuiSemanticBean.getIntent());
                                        // 4. 读取语义
                                        if (semantic.isNull("attr")) {
                                            // Without an "attr" key, each slot is stored under its
                                            // "name", and addSemantic keeps the first slot when
                                            // two share a name. A missing "slots" array throws
                                            // into the catch, which returns the result filled so
                                            // far.
                                            JSONArray slots = semantic.getJSONArray("slots");
                                            if (slots != null && slots.length() > 0) {
                                                for (int i = 0; i < slots.length(); i++) {
                                                    JSONObject jsonObject = slots.getJSONObject(i);
                                                    AiuiSemanticBean bean = JSON.parseObject(jsonObject.toString(), AiuiSemanticBean.class);
                                                    String key = jsonObject.getString("name");
                                                    speechResult.addSemantic(key, bean);
                                                }
                                            }
                                        } else {
                                            // With "attr" present, the whole semantic object is
                                            // stored under the single key "moreresult" instead of
                                            // per slot.
                                            speechResult.addSemantic("moreresult", aiuiSemanticBean);
                                        }
                                    }

                                } else if (aiuiCommentBean.getRc() == RCNOSUPPORT) {
                                    speechResult.setIntention("no");
                                }
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Errors are only logged; the return value is whatever was built before the failure.
            Log.e("message","异常==="+e.toString());
        }

        return speechResult;
    }

    /**
     * Parses jsonCdata with fastjson and returns the value under chatName as a string. It returns
     * null when the key is absent, and "" when parsing yields no object.
     */
    public String parseJSONWithJSONObject(String jsonCdata, String chatName) {
        com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonCdata);
        if (jsonObject != null) {
            return jsonObject.getString(chatName);
        } else {
            return "";
        }
    }
}
