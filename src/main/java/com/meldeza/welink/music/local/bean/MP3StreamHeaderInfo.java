/*
 * Plain holder for an audio stream's sample rate, bits per sample and channel count, set field by
 * field or through the three-argument constructor.
 */
package com.meldeza.welink.music.local.bean;

public class MP3StreamHeaderInfo
{
    public int sampleRate;
    public int bitsPerSample;
    public int numChannels;

    public MP3StreamHeaderInfo()
    {

    }

    public MP3StreamHeaderInfo(int sampleRate, int bitsPerSample, int numChannels)
    {
        this.sampleRate = sampleRate;
        this.bitsPerSample = bitsPerSample;
        this.numChannels = numChannels;
    }
}
