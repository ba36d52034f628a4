/*
 * One traffic regulation: a RestrictedVehicleType code for the vehicles it targets, a text
 * description and the shapes it covers. The constructor is private, so only this class or native
 * code creates instances. The fields remain public and mutable.
 */
package com.ellaza.navi;

public class RegulationRestriction {
    public class RestrictedVehicleType {
        public static final int none = 0;
        public static final int localCar = 1;
        public static final int localTruck = 2;
        public static final int outCar = 3;
        public static final int outTruck = 4;
        public static final int allCar = 5;
        public static final int allTruck = 6;
    }

    public int type;
    public String description;
    public RegulationShape[] regulationShapes;

    private RegulationRestriction(int type, String description, RegulationShape[] regulationShapes) {
        this.type = type;
        this.description = description;
        this.regulationShapes = regulationShapes;
    }
}
