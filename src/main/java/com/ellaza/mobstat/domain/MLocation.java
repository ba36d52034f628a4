/*
 * Parcelable GPS point that DaemonService builds from an Android Location and MobstatInterface
 * appends to the phone track. The parcel carries the eight primitives in one fixed order, and
 * toString makes one tab-separated line with the time first.
 */
package com.ellaza.mobstat.domain;

import android.os.Parcel;
import android.os.Parcelable;

/** One GPS point of the phone (degrees, m/s, degrees, metres, ms since 1970, satellites). */
public class MLocation implements Parcelable {
    public double longitude;
    public double latitude;
    public float speed;
    public float bearing;
    public double altitude;
    public float accuracy;
    public long time;
    public int satellites;

    public MLocation() {
    }

    protected MLocation(Parcel in) {
        // Read order and types must mirror writeToParcel exactly; a double read as a float
        // misaligns all the fields after it.
        longitude = in.readDouble();
        latitude = in.readDouble();
        speed = in.readFloat();
        bearing = in.readFloat();
        altitude = in.readDouble();
        accuracy = in.readFloat();
        time = in.readLong();
        satellites = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeFloat(speed);
        dest.writeFloat(bearing);
        dest.writeDouble(altitude);
        dest.writeFloat(accuracy);
        dest.writeLong(time);
        dest.writeInt(satellites);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // With time 5, longitude 1.0, latitude 2.0 and the rest zero, this gives
        // "5\t1.0\t2.0\t0.0\t0.0\t0.0\t0.0\t0".
        return time + "\t" + longitude + "\t" + latitude + "\t" + speed + "\t" + bearing + "\t" + altitude
                + "\t" + accuracy + "\t" + satellites;
    }

    public static final Creator<MLocation> CREATOR = new Creator<MLocation>() {
        @Override
        public MLocation createFromParcel(Parcel in) {
            return new MLocation(in);
        }

        @Override
        public MLocation[] newArray(int size) {
            return new MLocation[size];
        }
    };
}
