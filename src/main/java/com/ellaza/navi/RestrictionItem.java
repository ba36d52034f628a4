/*
 * One restriction item: whether it applies to the current vehicle, an admin code, an item type and
 * an icon type, a position, description texts, shapes and a range. The item type takes values from
 * RestrictionItemType and the icon type from RestrictionIconType. The two sets use different
 * numbering, so a code only has meaning against its own set. For example, 3 is physicalRestriction
 * as an item type but heightLimit as an icon type.
 */
package com.ellaza.navi;

import android.graphics.Point;

import com.ellaza.mapdal.Range;

import java.util.Arrays;

public class RestrictionItem {

    public class RestrictionItemType {
        /**
         * 不限行
         */
        public static final int none = 0;
        /**
         * 不允许小型车通过（全天限行）
         */
        public static final int forbiddenCarPass = 1;
        /**
         * 不允许大型车通过（全天限行）
         */
        public static final int forbiddenTruckPass = 2;
        /**
         * 物理限行（如限高，不分车辆类型和路线选择，全天限高）
         */
        public static final int physicalRestriction = 3;
        /**
         * 施工 道路封闭
         */
        public static final int underConstruction = 4;
        /**
         * 施工 道路抢修
         */
        public static final int underRepair = 5;
        /**
         * 单行路
         */
        public static final int oneWay = 6;
        /**
         * 禁止通行 （全天禁止通行）
         */
        public static final int forbidThrough = 7;
        /**
         * 禁止进入 （全天禁止进入）
         */
        public static final int forbidEnter = 8;
        /**
         * 只在时段内，对象类型内限行。
         */
        public static final int regulationBasedRestriction = 9;
    }

    /**
     * From 3 upward, these codes differ from RestrictionItemType. For example, underConstruction
     * is 7 here but 4 there, and oneWay is 9 here but 6 there, so the two must not be compared
     * directly.
     */
    public class RestrictionIconType {
        /**
         * 不限行
         */
        public static final int none = 0;
        /**
         * 不允许小型车通过
         */
        public static final int forbiddenCarPass = 1;
        /**
         * 不允许大型车通过
         */
        public static final int forbiddenTruckPass = 2;
        /**
         * 限高
         */
        public static final int heightLimit = 3;
        /**
         * 限宽
         */
        public static final int widthLimit = 4;
        /**
         * 限重
         */
        public static final int weightLimit = 5;
        /**
         * 轴负重限行
         */
        public static final int axleWeightLimit = 6;
        /**
         * 道路封闭
         */
        public static final int underConstruction = 7;
        /**
         * 道路抢修
         */
        public static final int underRepair = 8;
        /**
         * 单行路
         */
        public static final int oneWay = 9;
        /**
         * 禁行
         */
        public static final int forbidThrough = 10;
        /**
         * 禁止进入
         */
        public static final int forbidEnter = 11;
        /**
         * 禁止小车
         */
        public static final int regulationForCar = 12;
        /**
         * 禁止卡车
         */
        public static final int regulationForTruck = 13;
    }

    @Override
    public String toString() {
        // Arrays are printed by content through Arrays.toString, which prints a null array as
        // "null"; position and range use their own toString.
        return "RestrictionItem{" +
                "isCurrentVehicleRestricted=" + isCurrentVehicleRestricted +
                ", adminCode=" + adminCode +
                ", itemType=" + itemType +
                ", iconType=" + iconType +
                ", position=" + position +
                ", descriptions=" + Arrays.toString(descriptions) +
                ", shapes=" + Arrays.toString(shapes) +
                ", range=" + range +
                '}';
    }

    public boolean isCurrentVehicleRestricted;
    public int adminCode;
    public int itemType;
    public int iconType;
    public Point position;
    public String[] descriptions;
    public RestrictionShape[] shapes;
    public Range range;

    /**
     * Arrays, position and range are stored by reference, so changes the caller makes afterwards
     * also show up in this item.
     */
    public RestrictionItem(boolean isCurrentVehicleRestricted, int adminCode, int itemType, int iconType, Point position, String[] descriptions, RestrictionShape[] shapes, Range range) {
        this.isCurrentVehicleRestricted = isCurrentVehicleRestricted;
        this.adminCode = adminCode;
        this.itemType = itemType;
        this.iconType = iconType;
        this.position = position;
        this.descriptions = descriptions;
        this.shapes = shapes;
        this.range = range;
    }
}
