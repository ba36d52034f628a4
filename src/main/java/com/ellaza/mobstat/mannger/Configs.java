package com.ellaza.mobstat.mannger;

/** Switches of the statistics collector. */
public class Configs {
    // 调试日志
    public static boolean isDebug = false;
}
