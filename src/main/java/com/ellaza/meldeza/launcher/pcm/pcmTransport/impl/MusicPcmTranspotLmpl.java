/*
 * Queues music PCM chunks and sends them to the car on a pool thread. producePcm either forwards a
 * chunk at once (dest 1) or, for dest 0 and 2, queues the first chunk as it is, re-cuts middle
 * chunks into 16 KB pieces through a PackagePlasticEngine, and on the last chunk flushes the
 * leftover before queuing it. The send loop drains the queue in order through PCMManager while the
 * car is connected and no cancel has been requested. Cancelling also destroys the engine and
 * empties the queue.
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

public class MusicPcmTranspotLmpl extends BasePcmTransportImpl {
    private Context mContext;
    /**
     * Shared between producePcm callers and the send loop; Vector's synchronized add and remove(0)
     * keep the chunks in FIFO order.
     */
    private Vector<PcmdataBean> mVector = new Vector<PcmdataBean>();
    private boolean isStopPcmThread = false;
    private PackagePlasticEngine musicPackagePlasticEngine;

    public MusicPcmTranspotLmpl(Context context) {
        this.mContext = context;
    }

    @Override
    public void producePcm(byte[] pcm, int pos, int dest, String... args) {

        if (dest != 0 && dest != 2) {
            if (dest == 1) {
                PCMManager.getInstance(mContext).sendMusicPackageToCar(pcm, rate, bit, channel, pos);

            }
        } else if (pos == 1) {
            // A new engine for each stream resets the package ids and discards any leftover from
            // an unfinished earlier stream.
            musicPackagePlasticEngine = new PackagePlasticEngine(1024 * 16);
            mVector.add(new PcmdataBean(pcm, pos));
            isSendFrist = true;
        } else if (pos == 0) {

            // Middle chunks that arrive before any first chunk are dropped because the engine is
            // still null. Example: with two 10000-byte chunks, the first is only buffered, and the
            // second yields one 16384-byte piece and keeps 3616 bytes.
            List<PackagePlasticEngine.PackageELF> packageELFList = musicPackagePlasticEngine == null ? null : musicPackagePlasticEngine.plastic(pcm);
            if (packageELFList != null && packageELFList.size() > 0) {
                for (PackagePlasticEngine.PackageELF packageELF : packageELFList) {
                    mVector.add(new PcmdataBean(packageELF.packageData, pos));
                }
            }
        } else if (pos == 2) {

            // A last chunk without a preceding first chunk is dropped. The flushed leftover is
            // queued as a middle chunk, so the final marker stays on the last entry.
            if (isSendFrist) {
                byte[] tail = musicPackagePlasticEngine != null ? getEndPackage() : null;
                if (tail != null) {
                    mVector.add(new PcmdataBean(tail, 0));
                }
                mVector.add(new PcmdataBean(pcm, pos));
                isSendFrist = false;

            }

        }
    }


    private byte[] getEndPackage() {
        PackagePlasticEngine.PackageELF packageELFList = musicPackagePlasticEngine.getTailPackageELF();
        if (packageELFList != null && packageELFList.packageData != null && packageELFList.packageData.length > 0) {
            return packageELFList.packageData;
        }
        return null;
    }

    /**
     * True from a first chunk until its last chunk is queued.
     */
    private boolean isSendFrist;

    private void sendStartState() {

        PCMManager.getInstance(mContext).notifyCarMediaState(PCMManager.MEDIA_TYPE_MUSIC, PCMManager.MEDIA_STATE_START);
    }

    private void sendStopState() {
        PCMManager.getInstance(mContext).notifyCarMediaState(PCMManager.MEDIA_TYPE_MUSIC, PCMManager.MEDIA_STATE_STOP);
    }


    private Thread XmlyPcmThread = new Thread() {
        @Override
        public void run() {


            // Polls every 1 ms. The loop also ends when the car disconnects, and
            // startTransportThread must then run it again.
            while (Configs.isConnectCar &&!isStopPcmThread) {

                if (!mVector.isEmpty()) {
                	
                	if(isStopPcmThread) {
                		break;
                	}

                    PcmdataBean pcm = mVector.remove(0);

                    if (pcm != null) {
                        // Waits 50 ms before sending a stream's first chunk.
                        if(pcm.getPos() == 1) {
                            try {
                                sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        PCMManager.getInstance(mContext).sendMusicPackageToCar(pcm.getPcm(), rate, 16, channel, pcm.getPos());
                        
                    }
                }

                try {
                    sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
            

        }
    };

    @Override
    public void startTransportThread() {
        LogManager.d("musicmpl", "startthread");
        isStopPcmThread = false;
        ThreadPoolUtil.getsInstance().execute(XmlyPcmThread);
    }


    @Override
    public void cancelTransportThread() {
        isStopPcmThread = true;
        
        if(musicPackagePlasticEngine != null) {
        	 musicPackagePlasticEngine.destroy();
        	 musicPackagePlasticEngine = null;
        }
        if(mVector != null) {
        	mVector.clear();
        }
        
        ThreadPoolUtil.getsInstance().cancel(XmlyPcmThread);
    }
}
