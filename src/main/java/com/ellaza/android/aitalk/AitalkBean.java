package com.ellaza.android.aitalk;

import java.io.Serializable;

/**
 * A voice scene kept across sessions (StringUtil serialises lists of them): its id, the module it
 * belongs to and the text spoken for it.
 */
public class AitalkBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private int scene;
    private String moduleName;
    private String text;

    public AitalkBean() {
    }

    public AitalkBean(int scene, String moduleName, String text) {
        this.scene = scene;
        this.moduleName = moduleName;
        this.text = text;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
