package com.ellaza.meldeza.launcher.bean;

import com.meldeza.android.welink.wechat.model.ContactInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat contacts found for a spoken name (voice cmd 90): the name asked for, the contacts found,
 * and the message to send when it was said with the command.
 */
public class WechatSearchBean {
    private String keyword;
    private String content;
    private List<ContactInfo> contacts = new ArrayList<ContactInfo>();

    public WechatSearchBean() {
    }

    public WechatSearchBean(String keyword, List<ContactInfo> contacts) {
        this.keyword = keyword;
        setContacts(contacts);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<ContactInfo> getContacts() {
        return contacts;
    }

    public void setContacts(List<ContactInfo> contacts) {
        this.contacts = contacts != null ? contacts : new ArrayList<ContactInfo>();
    }
}
