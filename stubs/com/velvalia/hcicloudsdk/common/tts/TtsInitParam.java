// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.common.tts.TtsInitParam.
package com.velvalia.hcicloudsdk.common.tts;

public class TtsInitParam extends ConfigParams {
}
