/*
 * Immutable recognition result holding text, score, start and end times, and an optional answer;
 * the two shorter constructors chain to the full one.
 */
package com.velvalia.hcicloudsdk.common.asr;

public class AsrResult {
	
	public AsrResult(String text, int score, int startTime, int endTime, String answer) {
		this.startTime = startTime;
		this.endTime = endTime;
		this.score = score;
		this.text = text;
		this.answer = answer;
	}
	
	public AsrResult(String text, int score, int startTime, int endTime) {
		this(text, score, startTime, endTime, null);
	}

	/**
	 * Without times, start and end are both set to -1 and answer to null.
	 */
	public AsrResult(String text, int score) {
		this(text, score, -1, -1, null);
	}

	/**
	 * 语音的开始时间
	 */
	public final int startTime;
	/**
	 * 语音的结束时间
	 */
	public final int endTime;
	/**
	 * 此段语音的得分值
	 */
	public final int score;
	/**
	 * 语音转化成文本后的信息
	 */
	public final String text;

	/**
	 * 答案信息
	 */
	public final String answer;
}
