/*
 * Converts one engine-specific event type into the shared SpeechResult.
 */
package com.ellaza.android.aitalk;

public interface ISpeechResultAdapter<Data> {
    SpeechResult adapterSpeechData(Data data);

}
