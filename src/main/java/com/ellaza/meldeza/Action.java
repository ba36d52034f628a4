/*
 * Shared action-name constants, grouped by domain, each domain having a SEND name and a RESULT
 * name, plus two int codes for the start and end of an interaction. Each string is the common
 * prefix com.meldeza.action. followed by the constant's own name, so a new pair that keeps this
 * pattern cannot collide with an existing one.
 */
package com.ellaza.meldeza;

public class Action {

	// 固定命令
	public static final String COMMAND_RESULT = "com.meldeza.action.COMMAND_RESULT";
	public static final String COMMAND_SEND = "com.meldeza.action.COMMAND_SEND";

	// 诊断
	public static final String OBD_COMMAND_RESULT = "com.meldeza.action.OBD_COMMAND_RESULT";
	public static final String OBD_COMMAND_SEND = "com.meldeza.action.OBD_COMMAND_SEND";
	
	// 系统
	public static final String OS_COMMAND_RESULT = "com.meldeza.action.OS_COMMAND_RESULT";
	public static final String OS_COMMAND_SEND = "com.meldeza.action.OS_COMMAND_SEND";
	
	//新闻
	public static final String NEWS_COMMAND_RESULT = "com.meldeza.action.NEWS_COMMAND_RESULT";
	public static final String NEWS_COMMAND_SEND = "com.meldeza.action.NEWS_COMMAND_SEND";
	
	//导航
	public static final String NAVI_COMMAND_RESULT = "com.meldeza.action.NAVI_COMMAND_RESULT";
	public static final String NAVI_COMMAND_SEND = "com.meldeza.action.NAVI_COMMAND_SEND";
	
	//点评
	public static final String DIANPING_COMMAND_RESULT = "com.meldeza.action.DIANPING_COMMAND_RESULT";
	public static final String DIANPING_COMMAND_SEND = "com.meldeza.action.DIANPING_COMMAND_SEND";
	
	//音乐
	public static final String MUSIC_COMMAND_RESULT = "com.meldeza.action.MUSIC_COMMAND_RESULT";
	public static final String MUSIC_COMMAND_SEND = "com.meldeza.action.MUSIC_COMMAND_SEND";
	
	//音效
	public static final String SOUND_COMMAND_RESULT = "com.meldeza.action.SOUND_COMMAND_RESULT";
	public static final String SOUND_COMMAND_SEND = "com.meldeza.action.SOUND_COMMAND_SEND";
	
	//获取违章信息
	public static final String VIOLATION_COMMAND_RESULT = "com.meldeza.action.VIOLATION_COMMAND_RESULT";
	public static final String VIOLATION_COMMAND_SEND = "com.meldeza.action.VIOLATION_COMMAND_SEND";
	
	/**
	 * The AITALK pair follows the same SEND/RESULT naming as the groups above, and its string
	 * suffix matches the constant name exactly.
	 */
	public static final String AITALK_COMMAND_RESULT = "com.meldeza.action.AITALK_COMMAND_RESULT";
	public static final String AITALK_COMMAND_SEND = "com.meldeza.action.AITALK_COMMAND_SEND";
	
	/**
	 * 当前的交互状态
	 */
	public static final int STATE_INTERACTION_START = 1;
	/**
	 * START is 1 and END is 2; the two codes only need to differ, so either can be recognised by
	 * plain equality.
	 */
	public static final int STATE_INTERACTION_END = 2;

}
