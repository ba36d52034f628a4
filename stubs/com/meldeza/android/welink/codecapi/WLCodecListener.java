// Stand-in for the WeLink screen-projection codec library (com.meldeza.android.welink.codecapi),
// which is not in this source tree: the listener that receives the encoded frames.
package com.meldeza.android.welink.codecapi;

public interface WLCodecListener {
	/** One encoded frame; index is the frame's number since start. */
	void onCallBack(int index, byte[] frame);

	/** Codec status: WLCodecController.CODEC_STATUS_*. */
	void onCodecStatusCallBack(int status, Object obj);

	/** The screen did not change since the last frame. */
	void onScreenNoUpdate();
}
