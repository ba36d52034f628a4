/*
 * Synthesis callbacks: start, successive audio chunks, sentence syllables, a finish flag saying
 * whether synthesis ended, and an error code.
 */
package com.velvalia.hcicloudsdk.common.tts;

import java.util.ArrayList;

public interface ITtsSynthHandler {
	/**
	 * 合成开始回调函数
	 */
	void onSynthStart();

	/**
	 * 合成回调函数，一次回调获得一段语音，直到最后
	 * 
	 * @param bytes
	 *            音频数据
	 */
	void onSynthAudioData(byte[] bytes);
	
	void onSynthSyllables(String string, ArrayList<TtsSynthSyllable> ps);

	/**
	 * 本次合成是否已经结束
	 */
	void onSynthFinish(boolean isEnd);

	/**
	 * 合成出错回调函数
	 */
	void onSynthError(int ret);
}
