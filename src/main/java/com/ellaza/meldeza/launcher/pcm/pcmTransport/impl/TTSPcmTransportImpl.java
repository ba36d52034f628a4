/*
 * Queues TTS audio and announcement voice clips as start, middle and end items and sends them to
 * the car from a polling loop, one item per 250 ms. producePcm repackages data through a
 * PackagePlasticEngine of 8192 and adds PcmdataBean items tagged with a type. resolveQueue holds
 * one PlayData per announcement; the loop uses its head's type as currentType and removes the head
 * when an end item goes out. dealEndPackage counts unsent end items to find the PlayData of the
 * ending stream, and queues that PlayData's voiceData clips as a second stream that closes the
 * announcement. setVoiceHeadInfo supplies the two audio formats the loop chooses between by item
 * type.
 */
package com.ellaza.meldeza.launcher.pcm.pcmTransport.impl;

import android.content.Context;

import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.LogManager;
import com.ellaza.meldeza.launcher.pcm.bean.PcmdataBean;
import com.ellaza.meldeza.launcher.pcm.bean.PlayData;
import com.ellaza.meldeza.launcher.pcm.packagePlasticEngine.PackagePlasticEngine;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PCMManager;
import com.ellaza.meldeza.launcher.util.ThreadPoolUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * @Description: tts pcm传输
 */
public class TTSPcmTransportImpl extends BasePcmTransportImpl {

    /**
     * tts
     */
    private Vector<PcmdataBean> mVector = new Vector<>();
    private PackagePlasticEngine packagePlasticEngine;
    private Context mContext;
    private volatile boolean isSendPcm = false; //是否正在发送
    /**
     * Only non-end items update this, so an end item goes out with the type of the announcement it
     * closes; it is 0 until any PlayData arrives.
     */
    private int currentType;    //标记 取缓存的type
    /**
     * Positions must match the order of announcements, because end items are mapped to PlayData by
     * index.
     */
    private List<PlayData> resolveQueue = new Vector<>();

    /**
     * Format for items of type 1, filled by setVoiceHeadInfo when sound is 2. rate, bit and
     * channel below hold the format for all other items and are the fields this class's loop
     * reads.
     */
    private int sampleRate;
    private int bitsPerSample;
    private int numChannels;

    /**
     * 全局变量，存储数据头信息
     */
    private int rate;
    private int bit;
    private int channel;

    public TTSPcmTransportImpl(Context context) {
        this.mContext = context;
    }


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
                dealCenterPackage(data, markPosition, whichPcmData);
                break;
            case 1:
                dealStartPackage(data, markPosition, whichPcmData);
                break;
            case 2:
                dealEndPackage(new byte[0], 2, whichPcmData);
                break;
        }
    }


    private Thread ttsPcmThread = new Thread() {
        @Override
        public void run() {
            while (Configs.isConnectCar) {
                while (mVector.size() != 0) {
                    PcmdataBean pcmDatabean;
                    // Removal and the resolveQueue update run under the mVector lock, which
                    // dealEndPackage also holds while counting pending ends. This keeps the count
                    // and the head of resolveQueue consistent with each other.
                    synchronized (mVector) {
                        if (mVector.isEmpty()) {
                            break;
                        }
                        pcmDatabean = mVector.remove(0);
                        // An end item closes the head announcement, so its PlayData is removed.
                        // With resolveQueue empty, an end item takes the other branch and removes
                        // nothing.
                        if (pcmDatabean.getPos() == 2 && resolveQueue.size() > 0) {
                            resolveQueue.remove(0);
                            if (isSendPcm) {
                                isSendPcm = false;
                            }
                        } else {
                            if (resolveQueue.size() > 0) {
                                currentType = resolveQueue.get(0).type;
                            }
                            if (!isSendPcm)
                                isSendPcm = true;
                        }
                    }
                    // Items of type 1 are the voice clips queued by dealEndPackage and use the
                    // voice format; every other item uses the TTS format.
                    if (pcmDatabean.getType() == 1) {
                        PCMManager.getInstance(mContext).sendPackageToCar(pcmDatabean.getPcm(), sampleRate, bitsPerSample, numChannels, currentType, pcmDatabean.getPos());
                    } else {
                        PCMManager.getInstance(mContext).sendPackageToCar(pcmDatabean.getPcm(), rate, bit, channel, currentType, pcmDatabean.getPos());
                    }
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag and returns, ending the loop until
                        // startTransportThread submits it again.
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    };

    /**
     * 开始包，包含此次包的标记信息
     * 此时要注意的就是pcmData 可能是空的数据哟
     * 故，要判断该数据是否为空
     *
     * @param pcmData
     * @param mark
     */
    private void dealStartPackage(byte[] pcmData, int mark, int sound) {
        LogManager.d("pcm", " dealStartPackage :  " + " =  mark " + mark);
        // The engine is never set to null in this class, so one engine serves every stream.
        if (packagePlasticEngine == null) {
            packagePlasticEngine = new PackagePlasticEngine(8192);
        }
        //注意此处的pcmData，有可能为空的哟。
        sendMessageToCar(pcmData, mark, sound);
    }

    /**
     * 发送中间包
     *
     * @param pcmData
     * @param mark
     */
    private void dealCenterPackage(byte[] pcmData, int mark, int sound) {
        //如果引擎不为空
        if (packagePlasticEngine != null && pcmData != null && pcmData.length > 0) {
            List<PackagePlasticEngine.PackageELF> packageELFList = packagePlasticEngine.plastic(pcmData);
            if (packageELFList != null && packageELFList.size() > 0) {
                for (PackagePlasticEngine.PackageELF packageELF : packageELFList) {
                    sendMessageToCar(packageELF.packageData, mark, sound);
                }
            }
        }
    }

    /**
     * 发送尾包
     *
     * @param pcmData
     * @param mark
     */
    private void dealEndPackage(byte[] pcmData, int mark, int sound) {
        // When disconnected, nothing is queued, not even the tail or an end item.
        if (Configs.isConnectCar) {
            LogManager.d("pcm", " dealEndPackage :  " + " =  mark " + mark);
            if (packagePlasticEngine != null) {
                PackagePlasticEngine.PackageELF packageELF = packagePlasticEngine.getTailPackageELF();
                // The tail is queued as a middle item of type 0, ahead of any end or clip items.
                if (packageELF != null && packageELF.packageData != null) {
                    sendMessageToCar(packageELF.packageData, 0, 0);
                }
            }
            // With no PlayData left for this announcement, no end marker is queued at all.
            PlayData endPlayData = null;
            synchronized (mVector) {
                // Each unsent end item still has its PlayData ahead in resolveQueue. Example:
                // resolveQueue holds A, B and C, and two end items for A and B are still queued,
                // so the index is 2 and C is the ending announcement.
                int index = pendingEndCount();
                if (resolveQueue != null && resolveQueue.size() > index) {
                    endPlayData = resolveQueue.get(index);
                }
            }
            if (endPlayData != null) {
                ArrayList<byte[]> voiceData = endPlayData.voiceData;
                if (voiceData != null && voiceData.size() > 0) {
                    //逐段分包发送
                    for (int i = 0; i < voiceData.size(); i++) {
                        if (i == 0) {
                            // A type 1 start item opens the clip stream before the first clip's
                            // packages.
                            sendMessageToCar(new byte[0], 1, 1);
                        }
                        List<PackagePlasticEngine.PackageELF> packageELFList = packagePlasticEngine.plastic(voiceData.get(i));
                        if (packageELFList != null && packageELFList.size() > 0) {
                            for (PackagePlasticEngine.PackageELF packageELF : packageELFList) {
                                sendMessageToCar(packageELF.packageData, 0, 1);
                            }
                        }

                        if (i == voiceData.size() - 1) {
                            // After the last clip, the engine's tail and a type 1 end item are
                            // queued. This end item, not pcmData, is the one the loop counts as
                            // the announcement's end.
                            byte[] datas = packagePlasticEngine.getTailPackageELF().packageData;
                            if (datas != null) {
                                sendMessageToCar(datas, 0, 1);
                            }
                            sendMessageToCar(new byte[0], 2, 1);
                        }
                    }
                } else {
                    // Without clips, the plain end item is queued with the caller's mark and
                    // sound.
                    sendMessageToCar(pcmData, mark, sound);
                }
            }
        }
    }

    /** End packages queued but not yet sent; each one's PlayData still sits ahead in resolveQueue. */
    private int pendingEndCount() {
        int count = 0;
        // The caller already holds this lock, which is allowed because Java monitors are
        // reentrant.
        synchronized (mVector) {
            for (PcmdataBean bean : mVector) {
                if (bean.getPos() == 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * 传输到车机
     *
     * @param pcm          数据
     * @param markPosition 数据包所在的位置（0-中间包  1-开始包 2-结束包）
     */
    private void sendMessageToCar(byte[] pcm, int markPosition, int type) {
        // While the car is disconnected, items are discarded rather than queued.
        if (Configs.isConnectCar) {
            mVector.add(new PcmdataBean(pcm, markPosition, type));
        }
    }

    @Override
    public void setVoiceHeadInfo(int sampleRate, int bitsPerSample, int numChannels, int sound) {
        // Sound 2 selects the voice-clip format used for type 1 items; any other value sets the
        // TTS format.
        if (sound == 2) {
            this.sampleRate = sampleRate;
            this.bitsPerSample = bitsPerSample;
            this.numChannels = numChannels;
        } else {
            this.rate = sampleRate;
            this.bit = bitsPerSample;
            this.channel = numChannels;
        }
    }

    /**
     * 加入新的播报数据
     *
     * @param palyData
     */
    @Override
    public void addPlayData(PlayData palyData) {
        resolveQueue.add(palyData);
    }

    @Override
    public void addPlayData(List<PlayData> playDataList) {
        resolveQueue.addAll(playDataList);
    }

    @Override
    public void clearPlayData() {
        // End items still queued after this find resolveQueue empty and remove nothing.
        resolveQueue.clear();
    }

    @Override
    public void clearPcmData() {
        // Leaves resolveQueue untouched, so PlayData of the dropped items stays queued.
        mVector.clear();
    }


    /**
     * 启动tts pcm传输线程
     */
    @Override
    public void startTransportThread() {
        // A loop submitted before is cancelled first, so only one loop takes from the queue.
        ThreadPoolUtil.getsInstance().cancel(ttsPcmThread);
        ThreadPoolUtil.getsInstance().execute(ttsPcmThread);
    }


    @Override
    public void cancelTransportThread() {
        // Leaves both queues as they are, so a later startTransportThread resumes draining them.
        ThreadPoolUtil.getsInstance().cancel(ttsPcmThread);
    }

}
