/*
 * Implements the recognizer interface with no behaviour: every setter ignores its argument, and
 * init, getType and uploadDict all return 0.
 */
package com.eltanix.nlu.sr;

public class AsynSR implements IBaseSR {

	@Override
	public int init( String resDir ) {
		return 0;
	}

	@Override
	public void process( SpeechData data ) {
	}
	
	@Override
	public int getType() {
		return 0;
	}

	@Override
	public void setPass( int pass ) {
	}
	
	@Override
	public void setSessionID(int sid){
	}
	
	@Override
	public int uploadDict(String wordlist,int bOnlyUploadToCloud){
		return 0;
	}

	@Override
	public void setScene(String scene) {
		
	}

	@Override
	public void setCmd(String cmd) {
		
	}
	
	@Override
	public void reset(){
		
	}

	@Override
	public void setServerIP_Port(String ip, int port) {
		
	}

}
