/*
 * Queues news audio as start, middle and end items and sends them to the car from a polling loop,
 * without requesting a voice source. producePcm repackages middle data through a
 * PackagePlasticEngine of 8192 and adds items to mNewsVector. TTSPcmThread removes them in order:
 * start and end items go through sendAndNotifyCar, which also reports media state, and middle
 * items are followed by a 165 ms pause. runnableSwitch controls both whether a loop is submitted
 * and how long it runs. isSendPcmEndPackage records whether the loop has already sent the current
 * stream's end, so a supplementary end request does not send a second one.
 */
package com.ellaza.meldeza.launcher.pcm.pcmTransport.impl;

import android.content.Context;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.pcm.bean.PcmdataBean;
import com.ellaza.meldeza.launcher.pcm.packagePlasticEngine.PackagePlasticEngine;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.ellaza.meldeza.launcher.util.ThreadPoolUtil;

import java.util.List;
import java.util.Vector;

/**
 * 描述：数据的入队
 */
public class NewsPcmTransportImpl extends BasePcmTransportImpl {
    /**
     * 资讯
     *
     */
    private volatile Vector<PcmdataBean> mNewsVector = new Vector<>();
    /**
     * Kept so cancelTransportThread can pass the same Runnable instance that was submitted.
     */
    private TTSPcmThread newsttsPcmThread;
    //资讯的PackageEngin
    private PackagePlasticEngine newsPackagePlasticEngine;
    private Context mContext;
    /**
     * Set by a start packet and cleared once its end is queued, so a plain end mark with no
     * preceding start queues nothing.
     */
    private boolean isSendFirstPackage;

    public NewsPcmTransportImpl(Context contxt) {
        this.mContext = contxt;
    }

    /**
     * Set by startTransportThread and cleared by cancelTransportThread; the loop checks it before
     * each drain of the queue.
     */
    private boolean runnableSwitch = false;
    /**
     * Cleared by the loop when it sends a start item and set when it sends an end item.
     */
    private boolean isSendPcmEndPackage = false;

    /**
     * @param data          用于发送的pcmdata数据
     * @param markPosition  包所在的位置
     * @param whichPcmData  在车机上播放指定的pcm的类型
     * @param streamTypeArg 不定参数，有的有，有的没有
     */
    @Override
    public void producePcm(byte[] data, int markPosition, int whichPcmData, String... streamTypeArg) {
        switch (markPosition) {
            case 0:
                dealCenterPackage(data, markPosition);
                break;
            case 1:
                dealStartPackage(data, markPosition);
                break;
            case 2:
                // An end mark tagged supplyNewsEndPackage sends the end packet and media-state
                // notice directly on the caller's thread, bypassing the queue. This happens only
                // when the loop has not yet sent the end for the current stream.
                if (streamTypeArg.length > 0) {
                    String supplyNews = streamTypeArg[0];
                    if ("supplyNewsEndPackage".equals(supplyNews)) {
                        if (!isSendPcmEndPackage) {
                            sendAndNotifyCar(false);
                        }
                    }
                } else {
                    if (isSendFirstPackage) {
                        dealEndPackage(data, markPosition);
                        isSendFirstPackage = false;
                    }
                }
                break;
        }
    }

    private void dealStartPackage(byte[] pcmData, int mark) {
        LogManager.d("pcm", " dealStartPackage :  mark = " + mark +", newsPackagePlasticEngine = " + newsPackagePlasticEngine);
        // Unlike the end path, nothing clears the queue here, so leftover items still go out
        // before this start.
        if (newsPackagePlasticEngine == null) {
            newsPackagePlasticEngine = new PackagePlasticEngine(8192);
        }
        isSendFirstPackage = true;
        sendMessageToCar(pcmData, mark);
    }

    private void dealCenterPackage(byte[] pcmData, int mark) {
        LogManager.d("pcm", " dealCenterPackage :  mark = " + mark +", newsPackagePlasticEngine = " + newsPackagePlasticEngine);
        // A middle packet arriving before any start packet has created the engine is dropped.
        if (newsPackagePlasticEngine != null && pcmData != null && pcmData.length > 0) {
            List<PackagePlasticEngine.PackageELF> packageELFList = newsPackagePlasticEngine.plastic(pcmData);
            if (packageELFList != null && packageELFList.size() > 0) {
                for (PackagePlasticEngine.PackageELF packageELF : packageELFList) {
                    sendMessageToCar(packageELF.packageData, mark);
                }
            }
        }
    }

    private void dealEndPackage(byte[] pcmData, int mark) {
        LogManager.d("pcm", "dealEndPackage  :  mark = " + mark +", newsPackagePlasticEngine = " + newsPackagePlasticEngine);
        // The engine is kept after the end, so the next stream reuses it; here the caller's end
        // data is queued as given.
        if (newsPackagePlasticEngine != null) {
            PackagePlasticEngine.PackageELF packageELF = newsPackagePlasticEngine.getTailPackageELF();
            if (packageELF != null && packageELF.packageData != null && packageELF.packageData.length > 0) {
                sendMessageToCar(packageELF.packageData, 0);
            }
            //发送结束
            sendMessageToCar(pcmData, mark);
        }
    }

    /**
     * 传输到车机
     *
     * @param pcm          数据
     * @param markPosition 数据包所在的位置（0-中间包  1-开始包 2-结束包）
     */
    private void sendMessageToCar(byte[] pcm, int markPosition) {
        // While the car is disconnected, items are discarded rather than queued.
        if (Configs.isConnectCar) {
            mNewsVector.add(new PcmdataBean(pcm, markPosition));
        }
    }

    @Override
    public void startTransportThread() {
        // Sets the switch, but submits a new loop only when no engine exists. If a start packet
        // already created the engine, the switch turns on and no loop is submitted.
        if (!runnableSwitch) {
            runnableSwitch = true;
            if (newsPackagePlasticEngine == null) {
                newsttsPcmThread = new TTSPcmThread();
                ThreadPoolUtil.getsInstance().execute(newsttsPcmThread);
            }
        }
    }

    @Override
    public void cancelTransportThread() {
        if (newsPackagePlasticEngine != null) {
            newsPackagePlasticEngine.destroy();
            newsPackagePlasticEngine = null;
        }
        if (mNewsVector != null) {
            // Emptying the queue makes a loop that is mid-drain finish at once and then leave at
            // its next check of runnableSwitch.
            mNewsVector.clear();
        }
        runnableSwitch = false;
        ThreadPoolUtil.getsInstance().cancel(newsttsPcmThread);
    }

    private class TTSPcmThread implements Runnable {

        @Override
        public void run() {
            try {
                while (runnableSwitch) {
                    while (mNewsVector.size() != 0) {
                        // Items are taken from index 0, so the car receives them in queue order.
                        PcmdataBean pcmDatabean = mNewsVector.remove(0);

                        //开始包
                        if (pcmDatabean.getPos() == 1) {
                            isSendPcmEndPackage = false;
                            //发送开始包并通知车机
                            sendAndNotifyCar(true);
                        } else if (pcmDatabean.getPos() == 0) {
                            //发送中间包
                            PCMManager.getInstance(mContext).sendPackageToCar(pcmDatabean.getPcm(), rate, bit, channel, 5, 0);
                            try {
                                // Only middle items pause, pacing audio at one package per 165 ms;
                                // start and end items follow immediately.
                                Thread.sleep(165);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else if (pcmDatabean.getPos() == 2) {
                            //发送结束包
                            isSendPcmEndPackage = true;
                            //发送结束包并通知车机
                            sendAndNotifyCar(false);
                        }
                    }
                    Thread.sleep(1);
                }
            } catch (Exception e) {
                // An interrupt during the 1 ms poll, or any other exception, is logged and ends
                // the loop.
                LogManager.e("CatchExceLog", " msg = " + e.getMessage(), e);
            }
        }
    }

    /**
     * 发送开始/结束包并通知车机媒体状态
     * @param isStart
     */
    private void sendAndNotifyCar(boolean isStart){
        // Start and end packets are empty payloads sent with type 5. The media-state notice uses 1
        // for start and 2 for end, matching the packet mark.
        PCMManager.getInstance(mContext).sendPackageToCar(new byte[0], rate, bit, channel, 5,
                isStart ? 1 : 2);
        PCMManager.getInstance(mContext).notifyCarMediaState(2,isStart ? 1 : 2);
    }


}
