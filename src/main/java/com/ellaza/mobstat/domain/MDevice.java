/*
 * Parcelable record of the phone and the car, sent to the service over IMobstat. The parcel holds
 * the five strings in one fixed order. toString turns the record into the tab-separated line that
 * MobstatInterface.sendDeviceInfo writes to the device file.
 */
package com.ellaza.mobstat.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** The phone and the linked car as the statistics service records them. */
public class MDevice implements Parcelable {
    public String carSN;
    public String brand;
    public String model;
    public String osVersion;
    public String appVersion;

    public MDevice() {
    }

    protected MDevice(Parcel in) {
        // Must read in the order writeToParcel writes, or every later field is misread.
        carSN = in.readString();
        brand = in.readString();
        model = in.readString();
        osVersion = in.readString();
        appVersion = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(carSN);
        dest.writeString(brand);
        dest.writeString(model);
        dest.writeString(osVersion);
        dest.writeString(appVersion);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // A null field prints as "null", and a tab inside a value shifts the later columns.
        return carSN + "\t" + brand + "\t" + model + "\t" + osVersion + "\t" + appVersion;
    }

    public static final Creator<MDevice> CREATOR = new Creator<MDevice>() {
        @Override
        public MDevice createFromParcel(Parcel in) {
            return new MDevice(in);
        }

        @Override
        public MDevice[] newArray(int size) {
            return new MDevice[size];
        }
    };
}
