// Stand-in for the hcicloud SDK class com.velvalia.hcicloudsdk.common.tts.TtsConfig.
package com.velvalia.hcicloudsdk.common.tts;

public class TtsConfig extends ConfigParams {
}
