/*
 * Pairs one ContactInfo with a member list that starts empty, is never null and is filled by
 * callers through getMembers(). The contact may be null, and then getUserName returns null.
 */
package com.meldeza.android.welink.wechat.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A contact with its member list (filled for groups by webwxbatchgetcontact). */
public class ContactDetail implements Serializable {

    private final ContactInfo contact;
    private final List<MemberBean> members = new ArrayList<MemberBean>();

    public ContactDetail(ContactInfo contact) {
        this.contact = contact;
    }

    public ContactInfo getContact() { return contact; }

    public String getUserName() { return contact == null ? null : contact.getUserName(); }

    public List<MemberBean> getMembers() { return members; }

    @Override
    public String toString() {
        return "ContactDetail{contact=" + contact + ", members=" + members.size() + "}";
    }
}
