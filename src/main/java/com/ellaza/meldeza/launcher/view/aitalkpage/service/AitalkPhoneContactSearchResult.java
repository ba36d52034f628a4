package com.ellaza.meldeza.launcher.view.aitalkpage.service;

import com.ellaza.meldeza.launcher.view.aitalkpage.model.PhoneContact;

import java.util.ArrayList;
import java.util.List;

/**
 * Phone-book search for a spoken name: the name asked for and the entries found (cmd 6).
 */
public class AitalkPhoneContactSearchResult {
    private final String keyword;
    private final List<PhoneContact> contacts;

    public AitalkPhoneContactSearchResult(String keyword, List<PhoneContact> contacts) {
        this.keyword = keyword;
        this.contacts = contacts != null ? contacts : new ArrayList<PhoneContact>();
    }

    public String getKeyword() {
        return keyword;
    }

    public List<PhoneContact> getContacts() {
        return contacts;
    }
}
