/*
 * Creates and caches one PCM transport per stream type in a static map, so every caller that asks
 * for the same type gets the same instance until it is removed. releasePcmTrabsport drops one
 * entry so that the next request builds a new transport, and release empties and discards the
 * whole map.
 */
package com.ellaza.meldeza.launcher.pcm.pcmTransport;

import android.content.Context;

import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.MusicPcmTranspotLmpl;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.NaviPcmTransportImpl;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.NewsPcmTransportImpl;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.TTSPcmTransportImpl;

import java.util.HashMap;

public class PcmTransportFactory {

    public static final int NAVI_PCM_TRABSPORT = 0;
    public static final int MUSIC_PCM_TRABSPORT = 1;
    public static final int TTS_PCM_TRANSPORT = 2;
    public static final int NEWS_PCM_TRANSPORT = 3;
    
    public static final int  LOCAL_MUSIC_TYPE = 0;
    public static final int  QQ_MUSIC_TYPE = 1;
    public static final int  XM_MUXIC_TYPE = 2;

	
    /**
     * Keyed by the stream type constants above; a value may be null for an unknown type.
     */
    private static HashMap<Integer, BasePcmTransportImpl> hashMap = new HashMap<Integer, BasePcmTransportImpl>();

    /**
     *获取对应类型pcm传输
     */
    public static BasePcmTransportImpl cratePcmTransport(int pcmType ,Context context) {

    	BasePcmTransportImpl pcmTransportInterface = null;
        if (hashMap.containsKey(pcmType)) {
        	pcmTransportInterface = hashMap.get(pcmType);
        } else {
        	
            // A type outside 0-3 leaves the transport null, and that null is still cached, so
            // later calls for that type return null from the map branch.
            switch (pcmType) {
                case NAVI_PCM_TRABSPORT://导航

                    pcmTransportInterface = new NaviPcmTransportImpl(context);
                    break;
                case MUSIC_PCM_TRABSPORT://音乐

                    pcmTransportInterface = new MusicPcmTranspotLmpl(context);
                    break;
                case TTS_PCM_TRANSPORT://Tts

                    pcmTransportInterface = new TTSPcmTransportImpl(context);
                    
                    break;  
                case NEWS_PCM_TRANSPORT://News
                	
                	 pcmTransportInterface = new NewsPcmTransportImpl(context);
                	 break;
            }


            hashMap.put(pcmType, pcmTransportInterface);
        }
        return pcmTransportInterface;
    }

    /**
     * 移除添加过的pcm
     */
    public static boolean releasePcmTrabsport(int pcmType) {
        if (hashMap.containsKey(pcmType)) {
        	BasePcmTransportImpl removeTransport = hashMap.remove(pcmType);
        	// Returns false when the key was cached with a null transport, as happens for an
        	// unknown type.
        	boolean result = removeTransport!= null? true:false;
            return result;
        }
        return false;
    }

    public static void release() {
        hashMap.clear();
        hashMap = null;
    }
}
