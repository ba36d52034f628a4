/*
 * Shared static constants for PCM audio: a music folder path, a data marker, sound types, playback
 * marks and identifiers for commands between phone and car.
 */
package com.ellaza.meldeza.launcher.pcm;

import android.os.Environment;

/**
 * Pcm配置信息
 */

public class PcmConfigs {
  /**
   * Built once, when the class loads, from the external storage directory; it ends with a slash,
   * so a file name appended to it forms a full path.
   */
  public static String PcmMusicUrl = Environment.getExternalStorageDirectory().toString() + "/TestMusic/";

  public static final int PCM_MARK = 21930;  // PCM数据Max标记   (short)0x55AA = 21930
  /**
   * PCM 声音优先级
   */
  public static final int SOUND_NAV = 0x0;  // 导航声音
  public static final int SOUND_MUSIC = 0x01;  // 音乐
  public static final int SOUND_WECHAT = 0x02;  // 微信
  public static final int SOUND_WEATHER = 0x03;  // 提醒声音--预留
  public static final int SOUND_VOICE_ASSISTANT = 0x04;  // 语音助手
  public static final int SOUND_NEWS = 0x05;  // 新闻

  /**
   * Mark values 0x00 to 0x03 reuse the numbers of the first four sound types, so the two sets
   * cannot be told apart by value alone.
   */
  public static final int SOUND_MARK_CENTER = 0x00;//无播放标识
  public static final int SOUND_MARK_START = 0x01;//播放开始标识
  public static final int SOUND_MARK_END = 0x02;//播放结束标识
  public static final int SOUND_MARK_RANDOM = 0x03;//播放过程中数据标识
  public static final int SOUND_BACKGROUND_VOICE_ASSISTANT = 0x06;//语音助手后台服务标识
  public static final int SOUND_OTHER = 0x07;//其他声音

  public static final int COMMAND_TO_CAR_START = 0x0A;   // PHONE发送给车机command的识别
  public static final int COMMAND_TO_CAR_ID_3 = 0x0B;    //车机返回给PHONE的识别
  /**
   * 0x9C4A is 40010 and 0x9C54 is 40020; both are above 32767, so in 16 bits they fit only as
   * unsigned values.
   */
  public static final int COMMAND_TO_PHONE_START = 0x9C4A;    // 车机发送给PHONE的识别
  public static final int COMMAND_TO_PHONE_ENDS = 0x9C54;     //PHONE返回给车机的识别
  public static final int COMMAND_REFRESH_ID_3 = 0x0C;   // PHONE发送给车机刷新AppList命令

  public static final String supplyNewsEndPackage = "supplyNewsEndPackage";


}
