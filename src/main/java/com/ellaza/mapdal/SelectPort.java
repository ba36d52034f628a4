/*
 * Finds a free local TCP port in a range by trying to bind a ServerSocket on each port in turn,
 * doing the search on a worker thread while the caller blocks until it finishes.
 */
package com.ellaza.mapdal;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * 选取一个未被占用的端口
 */
public class SelectPort {
    public int mCheckedPort = 9898;     /* 选择的端口 */
    public boolean isNotified = false;  /* 是否通知完成了选取未被占用的端口 */

    /**
     * 在一个线程中选取端口
     * @param startPort 选取端口的起始范围
     * @param endPort 选取端口的结束范围
     * @return 选取到的端口
     */
    public static int selectPortInThread(final int startPort, final int endPort) {
        final SelectPort selectPort = new SelectPort();
        Thread getPortTask = new Thread() {
            @Override
            public void run() {
                selectPort.mCheckedPort = checkPort(startPort, endPort);
                synchronized (selectPort) {
                    selectPort.notify();
                    // The flag is set inside the same lock as notify, so a waiter that arrives
                    // after the notify still sees it and does not wait forever.
                    selectPort.isNotified = true;
                }
            }
        };
        getPortTask.start();
        try {
            synchronized (selectPort) {
                // Looping on the flag also absorbs spurious wakeups; if the caller is interrupted,
                // whatever mCheckedPort holds at that moment is returned.
                while (!selectPort.isNotified) {
                    selectPort.wait();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return selectPort.mCheckedPort;
    }

    /**
     * 在给定范围中选取一个未被占用的端口
     *
     * @param startCheckPort 选取端口的起始范围
     * @param endCheckPort   选取端口的结束范围
     * @return 选取到的端口
     */
    private static int checkPort(int startCheckPort, int endCheckPort) {
        int checkedPort = startCheckPort;
        while (checkedPort <= endCheckPort) {
            try {
                ServerSocket serverSocket = new ServerSocket(checkedPort);
                serverSocket.close();
                // The socket is closed right away, so the port is only known to have been free at
                // that moment.
                break;
            } catch (IOException e) {
                if (checkedPort == endCheckPort) {
                    e.printStackTrace();
                }
            }
            checkedPort++;
        }
        // When every port is taken the loop runs one past the range: with 8000 to 8002 all busy,
        // 8003 is returned.
        return checkedPort;
    }
}
