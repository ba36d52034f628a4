/*
 * Immutable syllable record with text, pronunciation text and a byte count, delivered in lists
 * through ITtsHandler.onSyllables.
 */
package com.velvalia.hcicloudsdk.common.tts;

public class TtsSynthSyllable {
	private final String text;
	private final String pronounciationText;
	private final int bytes;

	public TtsSynthSyllable(String text, String pronounciationText, int bytes) {
		this.text = text;
		this.pronounciationText = pronounciationText;
		this.bytes = bytes;
	}

	public String getText() {
		return text;
	}
	
	public String getPronounciationText() {
		return pronounciationText;
	}
	
	public int getBytes() {
		return bytes;
	}

	/**
	 * Builds "text: …; pronounciationText: …; bytes: …"; toString delegates here.
	 */
	public String toStirng() {
		return "text: " + text + "; pronounciationText: " + pronounciationText + "; bytes: " + bytes;
	}

	@Override
	public String toString() {
		return toStirng();
	}
}
