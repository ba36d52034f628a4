/*
 * Holds one result record as raw strings set through setters: text, service, answer, return code,
 * data and semantic. Two getters parse JSON anew on each call, nothing cached: getSemantic turns
 * the semantic string into a JSONObject, and getAnswer pulls the text field out of answer. The
 * other getters return values as they were set. When parsing fails, the stack trace is printed and
 * null is returned instead of throwing.
 */
package com.ellaza.android.aitalk.bean;

import android.text.TextUtils;

import com.ellaza.meldeza.launcher.util.CommonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AiuiCommentBean {
    private String text;
    private String service;
    private String answer;
    private int rc;
    private String data;
    private String semantic;

    public void setSemantic(String semantic) {
        this.semantic = semantic;
    }

    /**
     * Returns null when semantic is null or empty, when it isn't valid JSON, or when the expected
     * object is absent.
     */
    public JSONObject getSemantic() {
        JSONObject jSlots = null;
        if (!TextUtils.isEmpty(semantic)) {
            try {
                // The array branch returns its first element whole, e.g. [{"a":1},{"b":2}] gives
                // {"a":1}; an empty array gives null.
                if (CommonUtil.isJsonArray(semantic)) { //是JSONArray
                    JSONArray semanticArray = new JSONArray(semantic);
                    if (semanticArray != null && semanticArray.length() > 0) {
                        jSlots = semanticArray.getJSONObject(0);
                    }
                } else{
                    JSONObject aJsonObject = new JSONObject(semantic);
                    // The object branch returns only the nested slots object; if slots is missing
                    // or not an object, a JSONException is thrown, caught below, and null is
                    // returned.
                    jSlots = aJsonObject.getJSONObject("slots");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jSlots;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }


    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    /**
     * For example, {"text":"hi"} gives hi, while an empty, malformed or text-less answer gives
     * null.
     */
    public String getAnswer() {
        String str = null;
        if (!TextUtils.isEmpty(answer)) {
            try {
                JSONObject aJsonObject = new JSONObject(answer);
                str = aJsonObject.getString("text");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return str;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    @Override
    public String toString() {
        // Prints answer raw, not parsed, and leaves out data and semantic.
        return "Poi{" +
                "text='" + text + '\'' +
                ", service='" + service + '\'' +
                ", answer='" + answer + '\'' +
                ", rc='" + rc + '\'' +
                '}';
    }
}
