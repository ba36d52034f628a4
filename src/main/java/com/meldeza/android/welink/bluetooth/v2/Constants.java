/*
 * Nests four static holder classes; three hold one private static int starting at zero, and one is
 * empty.
 */
package com.meldeza.android.welink.bluetooth.v2;

public final class Constants {
    public static final class EmptyHolder {
    };

    public static final class IntHolderOne {
        private static int value = 0;
    };

    public static final class IntHolderTwo {
        private static int count = 0;
    };

    public static final class IntHolderThree {
        private static int index = 0;
    }
}
