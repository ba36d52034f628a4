/*
 * Holds one recognition and understanding outcome: the recognized input, partial segments, answer,
 * intention, intent name, raw response, and a map of DataBean semantic entries keyed by slot name.
 * Fields start null and are filled through setters. The semantics map is created on the first
 * addSemantic call.
 */
package com.ellaza.android.aitalk;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechResult<DataBean> {
    /**
     * 1. 语音识别转文字，以及分段结果
     */
    private String speechInput;
    private List<String> partString;// 语音实时识别的分段文字
    /**
     * 2. 语义
     * 输入的文字经过ai处理后得出的答案 与意图
     */
    private String speechAnswer;// 最终的播报答案
    private String intention;// 意图
    /**
     * Stays null until addSemantic runs; both readers below handle that null case.
     */
    private Map<String, DataBean> semantics;// 语义的结果集合
    private String intent;// 语义的结果中的 意图 对应语义结果中的key 不一定存在
    private String response;//语义的结果

    public List<String> getPartString() {
        return partString;
    }

    public void setPartString(List<String> partString) {
        this.partString = partString;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getSpeechInput() {
        return speechInput;
    }

    public void setSpeechInput(String speechInput) {
        this.speechInput = speechInput;
    }

    public String getSpeechAnswer() {
        return speechAnswer;
    }

    public void setSpeechAnswer(String speechAnswer) {
        this.speechAnswer = speechAnswer;
    }

    public String getIntention() {
        return intention;
    }

    public void setIntention(String intention) {
        this.intention = intention;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * First write wins, so a second value for an existing key is dropped. For example, with two
     * slots named "date", only the earlier one is kept. HashMap accepts null keys and values here.
     */
    public void addSemantic(String key, DataBean value) {
        if (semantics == null) {
            semantics = new HashMap<>();
        }
        if (!semantics.containsKey(key)) {
            semantics.put(key, value);
        }
    }

    /**
     * When nothing has been added, this returns a fresh empty map on each call, so entries put
     * into it are not stored.
     */
    public Map<String, DataBean> getSemantics() {
        return semantics == null ? new HashMap<String, DataBean>() : semantics;
    }

    /**
     * Returns null both for an absent key and for a key stored with a null value.
     */
    public DataBean getSemanticFormKey(String key) {
        return semantics != null && semantics.containsKey(key) ? semantics.get(key) : null;
    }

    @Override
    public String toString() {
        // partString and intent are left out of this text.
        return "SpeechResult{" +
                "speechInput='" + speechInput + '\'' +
                ", SpeechAnswer='" + speechAnswer + '\'' +
                ", intention='" + intention + '\'' +
                ", semantics=" + semantics +
                ", response='" + response + '\'' +
                '}';
    }
}
