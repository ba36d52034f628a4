/*
 * Vehicle restriction values (height, weight, width, payload, axle weight and axle count) plus a
 * flag saying whether any restriction data is present. Fields start at zero and false, and the
 * constructor overwrites all seven. toString prints them for logging.
 */
package com.ellaza.navi;

public class RestrictionInfo {

    public float height = 0.0f;
    public int weight = 0;
    public float width = 0.0f;
    public int payload = 0;
    public int axelWeight = 0;
    public int axelCount = 0;
    public boolean hasRestrictionInfo = false;

    public RestrictionInfo(float height, int weight, float width, int payload, int axelWeight, int axelCount,
                           boolean hasRestrictionInfo) {
        this.height = height;
        this.weight = weight;
        this.width = width;
        this.payload = payload;
        this.axelWeight = axelWeight;
        this.axelCount = axelCount;
        this.hasRestrictionInfo = hasRestrictionInfo;

    }

    @Override
    public String toString() {
        return "VehicleInfo [height=" + height
                + ", weight=" + weight
                + ", width=" + width
                + ", payload=" + payload
                + ", axelWeight=" + axelWeight
                + ", axelCount=" + axelCount
                + ", hasRestriction =" + hasRestrictionInfo + "]";
    }

}
