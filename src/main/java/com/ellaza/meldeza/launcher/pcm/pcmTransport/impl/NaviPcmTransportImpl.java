/*
 * Buffers one navigation announcement at a time and sends it to the car only after a voice source
 * has been granted. producePcm routes start, middle and end marks to the deal methods. These
 * repackage audio through a PackagePlasticEngine of 8192 and queue PcmdataBean items in mVector.
 * The end mark flushes the engine's tail, queues the end item and calls changePcm. A successful
 * source request sets isSendPcm, and the transport loop, which blocks in waitSend while that flag
 * is false, then drains the queue at one item every 200 ms. Nothing is sent unless
 * startTransportThread has submitted the loop, and cancelTransportThread stops it through
 * transportGeneration.
 */
package com.ellaza.meldeza.launcher.pcm.pcmTransport.impl;

import android.content.Context;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.pcm.audioMix.AudioStateManager;
import com.ellaza.meldeza.launcher.pcm.bean.PcmdataBean;
import com.ellaza.meldeza.launcher.pcm.packagePlasticEngine.PackagePlasticEngine;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.OnSourceResponseListener;
import com.ellaza.meldeza.launcher.pcm.soundRescourceReq.VoiceSourceRequestManager;
import com.ellaza.meldeza.launcher.util.AppUtils;
import com.ellaza.meldeza.launcher.util.ThreadPoolUtil;

import java.util.List;
import java.util.Vector;

/**
 * @Description: 导航pcm传输
 */
public class NaviPcmTransportImpl extends BasePcmTransportImpl {

    /**
     * The loop always removes from index 0, so the car receives items in the order the deal
     * methods queued them.
     */
    private Vector<PcmdataBean> mVector = new Vector<>();
    /**
     * Created by a start packet or startTransportThread and set to null after each end packet, so
     * middle packets arriving outside a start/end pair are dropped.
     */
    private PackagePlasticEngine naviPackagePlasticEngine;
    //是否已申请音源
    private boolean isRequestPcm;
    //是否开始发送中心包数据，开关
    private volatile boolean isSendPcm = false;
    // Raised by each cancel so a loop submitted earlier leaves instead of running beside a new one.
    private volatile int transportGeneration;
    /**
     * Passed to the PCMManager and VoiceSourceRequestManager getInstance calls.
     */
    private Context mContext;

    public NaviPcmTransportImpl(Context context) {
        this.mContext = context;
    }

    /**
     * @param data          用于发送的pcmdata数据
     * @param markPosition  包所在的位置
     * @param whichPcmData  在车机上播放指定的pcm的类型
     * @param streamTypeArg 不定参数，有的有，有的没有
     */
    @Override
    public void producePcm(final byte[] data, int markPosition, int whichPcmData, String... streamTypeArg) {
        // Marks follow the car's order of start (1), middle (0) and end (2) packets; any other
        // value is ignored. The end case discards data and always queues an empty end item.
        switch (markPosition) {
            case 0:
                dealCenterPackage(data, markPosition);
                break;
            case 1:
                dealStartPackage(data, markPosition);
                break;
            case 2:
                dealEndPackage(new byte[0], 2);
                break;
        }
    }


    /**
     * 引擎未创建时，创建引擎并启动导航pcm传输线程
     */
    @Override
    public void startTransportThread() {
        // The loop is submitted only while no engine exists. If a start packet has already created
        // the engine, this call creates nothing and submits no loop.
        if (naviPackagePlasticEngine == null) {
            naviPackagePlasticEngine = new PackagePlasticEngine(8192);
            AppUtils.writeTxtToFile("pcm", "startTransportThread: "  );
            ThreadPoolUtil.getsInstance().execute(navittsPcmThread);
        }
    }


    /**
     * 销毁引擎，唤醒等待中的传输线程，清除缓存并取消线程
     */
    @Override
    public void cancelTransportThread() {
        if (naviPackagePlasticEngine != null) {
            naviPackagePlasticEngine.destroy();
            naviPackagePlasticEngine = null;
        }
        // Cleared so that, after a restart, the loop waits for a new source grant before sending.
        isSendPcm = false;
        // Raising the generation makes a running loop see a mismatch once it wakes or finishes an
        // item, so it breaks out instead of sending.
        transportGeneration++;
        //唤醒等待中的发送线程
        notifySend();
        //清除缓存
        mVector.clear();
        // 取消 线程
        ThreadPoolUtil.getsInstance().cancel(navittsPcmThread);
    }

    /**
     * 开始包，包含此次包的标记信息
     * 此时要注意的就是pcmData 可能是空的数据哟
     * 故，要判断该数据是否为空
     *
     * @param pcmData
     * @param mark
     */
    private void dealStartPackage(byte[] pcmData, int mark) {
        AppUtils.writeTxtToFile("pcm", "dealNaviStartPackage");
        if (naviPackagePlasticEngine == null) {
            naviPackagePlasticEngine = new PackagePlasticEngine(8192);
        }
        // Drops items from an earlier announcement that were never sent, so the new start item
        // heads the queue.
        if (!mVector.isEmpty()) {
            mVector.clear();
        }
        //注意此处的pcmData，有可能为空的哟。
        sendMessageToCar(pcmData, mark);

    }

    /**
     * 发送中间包
     *
     * @param pcmData
     * @param mark
     */
    private void dealCenterPackage(byte[] pcmData, int mark) {
        //如果导航引擎不为空
        if (naviPackagePlasticEngine != null && pcmData != null && pcmData.length > 0) {
            // Each PackageELF returned by plastic is queued as its own middle item. Input that
            // yields no package queues nothing here; dealEndPackage later queues whatever
            // getTailPackageELF returns.
            List<PackagePlasticEngine.PackageELF> packageELFList = naviPackagePlasticEngine.plastic(pcmData);
            if (packageELFList != null && packageELFList.size() > 0) {
                for (PackagePlasticEngine.PackageELF packageELF : packageELFList) {
                    sendMessageToCar(packageELF.packageData, mark);
                }
            }
        }
    }

    /**
     * 发送尾包
     *
     * @param pcmData
     * @param mark 由于车机的播放时这样的(开始包、中间(一般有多个)包、结束)，因此在数据构建的时候，也需要这样的构建方式
     */
    private void dealEndPackage(byte[] pcmData, int mark) {
        LogManager.d("pcm", "dealNaviEndPackage: ");
        //如果导航引擎不为空
        if (naviPackagePlasticEngine != null) {
            PackagePlasticEngine.PackageELF packageELF = naviPackagePlasticEngine.getTailPackageELF();
            if (packageELF != null && packageELF.packageData != null && packageELF.packageData.length > 0) {
                // The tail goes in as a middle item (mark 0), so it reaches the car before the end
                // item queued below.
                sendMessageToCar(packageELF.packageData, 0);
            }
            if (naviPackagePlasticEngine != null) {
                // After this, middle packets of a following announcement are dropped until its
                // start packet creates a new engine.
                naviPackagePlasticEngine.destroy();
                naviPackagePlasticEngine = null;
            }
            //发送结束
            sendMessageToCar(pcmData, mark);
            // By now every item of the announcement is queued; the loop sends none of them until
            // the source request below reports success.
            changePcm();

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
            mVector.add(new PcmdataBean(pcm, markPosition));
        }
    }

    /**
     * 申请音源，成功后唤起缓存数据的发送
     */
    private void changePcm() {
        LogManager.d("pcm", "changePcm:: ");
        //标记已申请音源
        isRequestPcm = true;
        //申请音频焦点，即切换pcm绑定
        VoiceSourceRequestManager.getInstance(mContext).setOnSourceResponseListener(
                0, new OnSourceResponseListener() {

                    /**
                     * 回调给调用方
                     * @param soundPcmType 音源类型
                     * @param success      是否成功
                     */
                    @Override
                    public void onResult(int soundPcmType, boolean success) {
                        // On failure, the buffered announcement is thrown away and the navigation
                        // sound listener is told playback ended. On success, isSendPcm is set
                        // before notifying so the woken loop passes its check. The notify is
                        // skipped when the loop is not waiting, since it reads the flag before
                        // each item anyway.
                        LogManager.d("pcm", "onResult  :: " + success);
                        //不成功
                        if (!success) {
                            //此时可以清除数据了。
                            mVector.clear();
                            //通知停止播放TTS
                            AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.getAudioStateListener(AudioStateManager.TypeEnum.SOUND_NAVI).soundEnd(0);
                        } else {
                            // 音源切换成功，允许发送
                            isSendPcm = true;

                            //发送线程在等待且有缓存数据时才唤起
                            if (navittsPcmThread != null && isWait && mVector != null && mVector.size() > 0) {
                                //唤起数据发送
                                notifySend();
                            }

                        }
                    }

                    @Override
                    public void onInterrupt(int soundPcmType, boolean interruptFocusGain) {
                        // Only an interrupt that takes focus gain drops the queue and stops
                        // sending. Other interrupts leave the queue and the flag unchanged.
                        if (interruptFocusGain) {
                            //此时可以清除数据了。
                            mVector.clear();
                            isSendPcm = false;

                            //通知停止播放TTS
                            AudioStateManager.InstanceHolder.AUDIO_STATE_MANAGER.getAudioStateListener(AudioStateManager.TypeEnum.SOUND_NAVI).soundEnd(0);
                        }
                    }
                });

    }

    /**
     * Set by the loop just before it may wait and cleared once it continues; onResult reads it to
     * decide whether a notify is needed.
     */
    private volatile boolean isWait = true;


    /**
     * 进行等待传输
     */
    private void waitSend() {
        synchronized (this) {
            try {
                AppUtils.writeTxtToFile("pcm", "waitSend: ");
                if (!isSendPcm) {
                    // Returns at once when isSendPcm is already true. An InterruptedException
                    // simply ends the wait, and the loop then rechecks the queue and generation.
                    wait();
                }
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * 唤起数据发送
     */
    private void notifySend() {
        synchronized (this) {
            // Wakes the loop whether it is waiting for a source grant or for a cancel.
            notifyAll();
        }
    }


    /**
     * 新建PCM传输线程（导航）
     */
    private Thread navittsPcmThread = new Thread() {
        @Override
        public void run() {
            // The thread ends once Configs.isConnectCar turns false or cancelTransportThread is called.
            final int generation = transportGeneration;
            // Each run captures the generation when it starts. Because the same Thread object is
            // resubmitted on every start, a run left from before a cancel sees the raised value
            // and exits.
            while (Configs.isConnectCar && generation == transportGeneration) {
                while (mVector.size() != 0) {
                    if (mVector.isEmpty()) {
                        break;
                    }
                        // Checked for every item. After an end item clears isSendPcm, the next
                        // announcement's items wait for a new grant.
                        if (!isSendPcm) {
                            isWait = true;
                            LogManager.d("pcm", "pcmThread---->> wait ");
                            waitSend();
                        }
                        isWait = false;

                    // Checked again after waking, because cancelTransportThread empties the queue
                    // and raises the generation while the loop may be waiting.
                    if (mVector.isEmpty() || generation != transportGeneration) {
                        break;
                    }
                    PcmdataBean pcmDatabean = mVector.remove(0);
                    //开始包
                    if (pcmDatabean.getPos() == 1) {
                    // Start and end items go out as empty payloads; only middle items carry audio.
                    // rate, bit and channel are inherited fields.
                    PCMManager.getInstance(mContext).sendPackageToCar(new byte[0], rate, bit, channel, 0, 1);
                    } else if (pcmDatabean.getPos() == 0) {
                        //发送中间包
                        LogManager.d("tts", "sendPcmToCar,TTS_DATA,type:" + pcmDatabean.getType());
                        PCMManager.getInstance(mContext).sendPackageToCar(pcmDatabean.getPcm(), rate, bit, channel, 0, 0);
                    } else if (pcmDatabean.getPos() == 2) {
                        //发送结束包
                        LogManager.d("tts", "sendPcmToCar,TTS_END,type:" + pcmDatabean.getType());
                        PCMManager.getInstance(mContext).sendPackageToCar(new byte[0], rate, bit, channel, 0, 2);
                        // Clearing the flag makes the loop wait at the next item until changePcm
                        // gets a new grant.
                        isSendPcm = false;
                    }
                    try {
                        // Paces the car at one item per 200 ms, including start and end items.
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                try {
                    // Polls an empty queue every 1 ms until the car disconnects or the thread is cancelled.
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    };


}
