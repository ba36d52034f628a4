package com.ellaza.android.aitalk.bean;

/**
 * A semantic of an AIUI answer, filled by fastjson: the semantic itself carries intent, each of
 * its slots name, value and normalised value.
 */
public class AiuiSemanticBean {
    private String intent;
    private String name;
    private String value;
    private String normValue;

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNormValue() {
        return normValue;
    }

    public void setNormValue(String normValue) {
        this.normValue = normValue;
    }

    /** The normalised value when there is one, else the value as said. */
    public String getBestValue() {
        return normValue != null && !normValue.isEmpty() ? normValue : value;
    }

    @Override
    public String toString() {
        return "AiuiSemanticBean{intent='" + intent + "', name='" + name + "', value='" + value + "', normValue='" + normValue + "'}";
    }
}
