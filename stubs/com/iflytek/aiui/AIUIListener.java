// Stand-in for the iFlytek AIUI SDK interface com.iflytek.aiui.AIUIListener.
package com.iflytek.aiui;

public interface AIUIListener {
    void onEvent(AIUIEvent event);
}
