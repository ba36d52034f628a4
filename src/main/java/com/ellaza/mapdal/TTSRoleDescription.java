/*
 * Immutable value describing a TTS voice role: language code, display name, file naming rule and
 * priority, all fixed by the constructor, with toString listing every field for logging.
 */
package com.ellaza.mapdal;

public class TTSRoleDescription {

	/**
	 * 此角色的语言。
	 */
	private int mLanguage;

	int getLanguage() {
		return mLanguage;
	}

	public String getName() {
		return mName;
	}

	String getFileName() {
		return mFileName;
	}

	/**
	 * 此角色的名称。
	 */
	private String mName;

	/**
	 * 文件命名规则。
	 */
	private String mFileName;

	/**
	 * 优先级。
	 */
	private int mPriority;

	public int getPriority() {
		return mPriority;
	}

	/**
	 * Only code in this package can create roles; no field has a setter, so each instance keeps
	 * its values.
	 */
	@Internal
	/* package */TTSRoleDescription(int language, String name,
			String fileName, int priority) {
		this.mLanguage = language;
		this.mName = name;
		this.mFileName = fileName;
		this.mPriority = priority;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("TTSRoleDescription [mLanguage=").append(mLanguage)
				.append(", mName=").append(mName).append(", mFileName=")
				.append(mFileName).append(", mPriority=").append(mPriority)
				.append("]");
		return builder.toString();
	}

}
