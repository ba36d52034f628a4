/*
 * Subclass of AsrCommon whose handler goes to the base constructor; each of the four final
 * overridden hooks returns 0 and ignores its session and data arguments.
 */
package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.Session;

public class AsrGrammar extends AsrCommon {

	public AsrGrammar(IAsrHandler handler) {
		super(handler);
	}

	@Override
	protected final int getCapability() {
		return 0;
	}

	@Override
	protected final int startSession(Session asrSession) {
		return 0;
	}

	@Override
	protected final int loadData(Session asrSession, byte[] grammarData) {
		return 0;
	}

	@Override
	protected final int putData(Session asrSession, byte[] buffer, int count) {
		return 0;
	}
}
