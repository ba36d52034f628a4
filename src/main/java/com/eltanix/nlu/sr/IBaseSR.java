/*
 * Defines the contract for a speech recognizer that is initialised from a resource directory, fed
 * SpeechData chunks, and configured per session with pass mode, scene, command and server address.
 */
package com.eltanix.nlu.sr;

public interface IBaseSR {
	public static final int CONST_SR_BYPASS = 1;
	public static final int CONST_SR_GOTHROUGH = 2;
	public static final int SILENCE_TIMEOUT_BYTES = 16000 * 5 * 2;
	/**
	 * Equals ten DECODE_BATCH_SIZE batches; LocalSR ends a session once this many bytes have been
	 * counted.
	 */
	public static final int MAX_DECODE_BYTES = 320000;
	public static final int DECODE_BATCH_SIZE = 32000;
	public static final int SR_TYPE_LOCAL = 0;
	public static final int SR_TYPE_REMOTE = 1;

	public int init( String resDir );

	public void process( SpeechData data );
	
	public int getType();
	
	public void setPass( int pass );
	
	public void setSessionID(int sid);
	
	public int uploadDict(String wordlist,int bOnlyUploadToCloud);
	
	public void setScene(String scene);
	
	public void setCmd(String cmd);
	
	public void reset();
	
	public void setServerIP_Port(String ip, int port);
	
}
