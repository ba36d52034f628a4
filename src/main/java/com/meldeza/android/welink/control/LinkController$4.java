package com.meldeza.android.welink.control;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;

class LinkController$4 extends Thread {

	private LinkController outer;

	LinkController$4(LinkController paramLinkController) {
		outer = paramLinkController;
	}

	public void run() {
		int i = 0;
		while ((Utils.checkNetworkState(outer.context))
				&& (i < 10)) {
			try {
				DatagramSocket localDatagramSocket;
				byte[] arrayOfByte = new String("WLServer_"
						+ outer.serverTag + "Android_0_"
						+ Utils.getMacFromHardware() + "_"
						+ Utils.getLocalInetAddress().toString() + "_"
						+ Utils.getPhoneModel()).getBytes();
				if (Utils.isWifiApOpen(outer.context)) {
					DatagramPacket localDatagramPacket = new DatagramPacket(
							arrayOfByte, arrayOfByte.length,
							new InetSocketAddress(outer.hotspotAddress,
									outer.serverConfig
											.getUdpPort()));
					localDatagramSocket = new DatagramSocket();
					localDatagramSocket.send(localDatagramPacket);
					localDatagramSocket.close();
				} else {
					DatagramPacket localDatagramPacket = new DatagramPacket(
							arrayOfByte, arrayOfByte.length,
							new InetSocketAddress(
									"",
									outer.serverConfig
											.getUdpPort()));
					localDatagramSocket = new DatagramSocket();
					localDatagramSocket.send(localDatagramPacket);
					localDatagramSocket.close();
				}
				i++;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
