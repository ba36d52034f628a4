package com.meldeza.android.welink.control;

/**
 * Codes of the link: states passed to onStateChanged and the types of the frames
 * carried by the link's channels (each frame: int type, int length, payload).
 */
public interface WelinkCode {

	// states (WLMuHelperListener.onStateChanged), as MainActivity handles them
	int STATE_SOCKET_CREATE_FAIL = 5;
	int STATE_CONNECTED = 2;              // obj: video fps asked by the head unit
	int STATE_DISCONNECTED = 7;
	int STATE_HU_AVAILABLE = 20;
	int STATE_HU_UNAVAILABLE = 21;
	int STATE_SN = 38;                    // obj: SN of the head unit
	int STATE_BT_ADDRESS = 50;            // obj: Bluetooth MAC of the head unit
	int STATE_TOUCH = 51;                 // obj: touch/key text from the head unit
	int STATE_HU_FOREGROUND = 53;
	int STATE_HU_BACKGROUND = 54;
	int STATE_HU_READY = 55;              // obj: {"mWidth":..,"mHeight":..}

	// control channel (cmd port): JSON text
	int FRAME_TEXT = 1;
	int FRAME_BYTES = 2;
	// audio channel: PCM packets to the car, microphone and PCM play state from it
	int FRAME_PCM = 10;
	int FRAME_RECORD_START = 12;
	int FRAME_RECORD_STOP = 13;
	int FRAME_RECORD = 20;
	int FRAME_PCM_STATE = 21;
	// video channel: encoded screen frames
	int FRAME_VIDEO = 30;
	int FRAME_NO_UPDATE = 31;
	int FRAME_HU_VIDEO = 32;
	// touch channel
	int FRAME_TOUCH = 40;
	int FRAME_CTRL = 41;
	// car data channel (sensor port)
	int FRAME_CAR_DATA = 50;
	int FRAME_RAW = 51;
}
