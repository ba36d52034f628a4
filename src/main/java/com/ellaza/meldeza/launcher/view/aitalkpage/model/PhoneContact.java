package com.ellaza.meldeza.launcher.view.aitalkpage.model;

/**
 * A phone-book entry offered in the voice choice list: one name with one number.
 */
public class PhoneContact {
    private String name;
    private String phone;

    public PhoneContact() {
    }

    public PhoneContact(String name, String phone) {
        this.name = name;
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public String toString() {
        return "PhoneContact{name='" + name + "', phone='" + phone + "'}";
    }
}
