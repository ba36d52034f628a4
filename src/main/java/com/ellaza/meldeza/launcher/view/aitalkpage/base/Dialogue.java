package com.ellaza.meldeza.launcher.view.aitalkpage.base;

/**
 * One bubble of the voice dialogue: what the user said (REQUEST), the answer (RESPONSE), or an
 * encyclopedia answer (BAIKE) whose expand holds the JSON with its picture.
 */
public class Dialogue {

    public enum Type {
        REQUEST, RESPONSE, BAIKE
    }

    private Type type;
    private String message;
    private String expand;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }
}
