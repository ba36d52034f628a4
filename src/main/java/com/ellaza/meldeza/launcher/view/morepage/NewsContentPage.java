/*
 * Shows one news item and reads it aloud. The page first shows the entry taken from the news
 * page's list, then replaces it when the full content comes back from the provider. The TTS engine
 * is made on the first reading and is kept until onDestroy. For each reading, toCar decides
 * whether the engine's PCM goes to the car's news transport, framed as a start mark, data chunks
 * and an end mark. Reading is stopped before any other item loads and when the page hides. A phone
 * call pauses reading, and the end of the call resumes it only if reading was on when the call
 * started.
 */
package com.ellaza.meldeza.launcher.view.morepage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.android.model.OnProviderListener;
import com.ellaza.android.model.ProviderResult;
import com.ellaza.meldeza.launcher.Configs;
import com.ellaza.meldeza.launcher.GlobalConfig;
import com.ellaza.meldeza.launcher.bean.NewsBean;
import com.ellaza.meldeza.launcher.pcm.PcmConfigs;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportFactory;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.provider.ChannelProvider;
import com.fgfda.android.launcher.R;
import com.iflytek.tts.TtsService.IWelinkTTSPlayer;
import com.iflytek.tts.TtsService.TTSPlayerImpl;
import com.iflytek.tts.TtsService.TTSUserListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 10019, one news item (FilterObj key = news id, position and tag = the channel's list from
 * page 10001): loads its text from the news service and reads it out with the app's TTS engine
 * (to the car as news PCM when linked). Previous/next move through the list. Data it takes: 700 a
 * state from the car (Boolean or "play"/"pause"), 101 call started (reading stops), 102 call ended, 25/28 reload.
 */
public class NewsContentPage extends BasePage implements OnProviderListener, View.OnClickListener,
        TTSUserListener {
    private final ChannelProvider provider;
    private final TextView titleView;
    private final TextView sourceView;
    private final TextView contentView;
    private final Button playButton;
    /**
     * This is the list handed over by the news page; it is replaced only when the opening tag is a
     * List.
     */
    private List<NewsBean> list = new ArrayList<>();
    /**
     * Index into list; previous and next wrap around at both ends.
     */
    private int position;
    /**
     * Null while nothing is shown; a failed fetch writes the no-network text only then, and a
     * reload needs it for the id.
     */
    private NewsBean current;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IWelinkTTSPlayer tts;
    private BasePcmTransportImpl transport;
    /**
     * Fixed at the start of each reading, so the PCM callbacks of that reading all go to the same
     * place.
     */
    private boolean toCar;
    private boolean reading;
    /**
     * Set when a call starts, so the end of the call restarts reading only if the call interrupted
     * it.
     */
    private boolean pausedByCall;

    public NewsContentPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        provider = new ChannelProvider(context);
        provider.setOnProviderListener(this);
        titleView = (TextView) view.findViewById(R.id.news_title);
        sourceView = (TextView) view.findViewById(R.id.news_source);
        contentView = (TextView) view.findViewById(R.id.news_content);
        playButton = (Button) view.findViewById(R.id.news_btn_play);
        for (int id : new int[]{R.id.news_btn_back, R.id.news_btn_prev, R.id.news_btn_play, R.id.news_btn_next}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public int getMyViewPosition() {
        return 10019;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        FilterObj filter = getFilterObj();
        if (filter != null) {
            if (filter.getTag() instanceof List) {
                list = (List<NewsBean>) filter.getTag();
            }
            // The position may be out of range; load then shows nothing from the list but still
            // fetches by the key.
            position = filter.getPosition();
            load(filter.getKey());
        }
    }

    @Override
    public void viewWillDisappear(int p) {
        stopReading();
        super.viewWillDisappear(p);
    }

    @Override
    public void onDestroy() {
        stopReading();
        if (tts != null) {
            tts.destroy();
            tts = null;
        }
        super.onDestroy();
    }

    @Override
    public void onReceiveData(int p, int what, Object obj) {
        switch (what) {
            case 700:
                // A Boolean true, the string "play" or the Integer 1 starts reading; any other
                // value stops it.
                boolean play = Boolean.TRUE.equals(obj) || "play".equals(obj) || Integer.valueOf(1).equals(obj);
                if (play) {
                    startReading();
                } else {
                    stopReading();
                }
                break;
            case 101:
                // This must be recorded before stopReading, which clears reading.
                pausedByCall = reading;
                stopReading();
                break;
            case 102:
                if (pausedByCall) {
                    pausedByCall = false;
                    startReading();
                }
                break;
            default:
                // Other data reloads the current item by its id; with nothing shown, it does
                // nothing.
                if (current != null) {
                    load(current.getNewsId());
                }
                break;
        }
    }

    private void load(String newsId) {
        // Stops reading of the previous item so the old text is not read over the new one.
        stopReading();
        current = null;
        // The list entry is shown at once, so the page is not blank while the full text loads.
        if (position >= 0 && position < list.size()) {
            current = list.get(position);
            show(current);
        }
        // The answer arrives in onProviderResponse, which replaces current and the shown text.
        if (newsId != null) {
            provider.getNewsContent(newsId, ChannelProvider.REQUEST_GET_NEWCONTENT);
        }
    }

    private void show(NewsBean bean) {
        titleView.setText(bean.getTitle());
        sourceView.setText(bean.getSource());
        String text = bean.getContent();
        // List entries may carry no content, so the abstract is shown until the full text arrives.
        contentView.setText(text == null || text.isEmpty() ? bean.getAbstracts() : text);
    }

    public String getText() {
        return contentView.getText().toString();
    }

    public boolean isReading() {
        return reading;
    }

    /**
     * Reads the title and the text aloud with the app's TTS engine: to the phone's speaker, or, with
     * a car that plays PCM, as PCM through the news transport (type 3, sound 5) to the car.
     */
    public void startReading() {
        // Reads whatever is on screen now: the title, then an ideographic full stop, then the
        // text.
        String text = titleView.getText() + "。" + contentView.getText();
        // Stops any reading already running, so pressing play again restarts it instead of
        // overlapping it.
        stopReading();
        if (tts == null) {
            tts = new TTSPlayerImpl();
            tts.init(IWelinkTTSPlayer.TTS_PLAYER_NEWS_CONTENT_TAG);
            tts.setTTSUserListener(this);
        }
        toCar = Configs.isConnectCar && GlobalConfig.isPcmSupport();
        if (toCar) {
            transport = PcmTransportFactory.cratePcmTransport(PcmTransportFactory.NEWS_PCM_TRANSPORT, mContext);
            transport.setVoiceHeadInfo(16000, 16, 1, PcmConfigs.SOUND_NEWS);
        }
        // Asks the engine for PCM through onPlayingData only when the sound goes to the car.
        tts.needPcmData(toCar);
        reading = true;
        playButton.setText(R.string.m_pause);
        tts.play(text);
    }

    public void stopReading() {
        // The end mark goes to the car only when a reading was running, so calling this twice
        // sends one end mark.
        if (tts != null && reading) {
            tts.stop();
            if (toCar && transport != null) {
                transport.producePcm(new byte[0], PcmConfigs.SOUND_MARK_END, 3, PcmConfigs.supplyNewsEndPackage);
            }
        }
        reading = false;
        playButton.setText(R.string.m_play);
    }

    @Override
    public void onPlayStatus(PlayStatus status) {
        // A start mark comes before the data chunks, so the car knows a stream is beginning; a
        // resume sends a new start mark.
        if (status == PlayStatus.START || status == PlayStatus.RESUME) {
            if (toCar && transport != null) {
                transport.producePcm(new byte[0], PcmConfigs.SOUND_MARK_START, 3);
            }
        } else if (status == PlayStatus.END) {
            if (toCar && transport != null) {
                transport.producePcm(new byte[0], PcmConfigs.SOUND_MARK_END, 3);
            }
            // The status callback may not come on the main thread, so the flag and button are
            // changed through the main-looper handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    reading = false;
                    playButton.setText(R.string.m_play);
                }
            });
        }
    }

    @Override
    public void onPlayingData(int size, byte[] data) {
        if (toCar && transport != null) {
            // Each chunk the engine produces goes to the car as a middle frame, between the start
            // and end marks.
            transport.producePcm(data, PcmConfigs.SOUND_MARK_CENTER, 3);
        }
    }

    @Override
    public void onPlayProgressChange(int type, int start, int end) {
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.news_btn_back) {
            goBack();
        } else if (id == R.id.news_btn_play) {
            if (reading) {
                stopReading();
            } else {
                startReading();
            }
        } else if ((id == R.id.news_btn_prev || id == R.id.news_btn_next) && !list.isEmpty()) {
            // Adding size − 1 steps back one place without going negative: with 5 items, prev from
            // 0 gives (0 + 4) % 5 = 4, and next from 4 gives 0.
            position = (position + (id == R.id.news_btn_next ? 1 : list.size() - 1)) % list.size();
            load(list.get(position).getNewsId());
        }
    }

    @Override
    public void onReadResponse(int actionId, int code) {
    }

    @Override
    public void onProviderResponse(int actionId, int code, ProviderResult result) {
        // On failure the entry from the list stays on screen; the no-network text replaces it only
        // if nothing is shown.
        if (result == null || result.getResponseCode() != 1 || result.getResponseStr() == null) {
            if (current == null) {
                contentView.setText(R.string.m_no_network);
            }
            return;
        }
        NewsBean bean = NewsJson.content(result.getResponseStr());
        // An answer with no titled object leaves the entry from the list as current.
        if (bean != null) {
            current = bean;
            show(bean);
        }
    }
}
