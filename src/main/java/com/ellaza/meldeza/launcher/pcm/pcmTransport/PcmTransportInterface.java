/*
 * Entry point through which producers hand PCM chunks to a transport.
 */
package com.ellaza.meldeza.launcher.pcm.pcmTransport;

public interface PcmTransportInterface {
    void producePcm(byte[] pcm , int pos,int dest,String ... args);//pos 0：中间包，1：第一个包，2：最后一个包
}
