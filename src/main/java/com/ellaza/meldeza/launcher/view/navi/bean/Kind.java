/*
 * Pairs a code string with a kind name through plain getters and setters. Nothing here checks or
 * links the two.
 */
package com.ellaza.meldeza.launcher.view.navi.bean;

public class Kind {

    private String code;
    private String kindName;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKindName() {
        return kindName;
    }

    public void setKindName(String kindName) {
        this.kindName = kindName;
    }
}
