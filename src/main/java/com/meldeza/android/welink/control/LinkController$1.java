package com.meldeza.android.welink.control;

class LinkController$1 implements Runnable {

	private LinkController outer;

	LinkController$1(LinkController paramLinkController) {
		outer = paramLinkController;
	}

	public void run() {
		outer.linkSession.stop();
	}

}
