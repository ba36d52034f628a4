/*
 * Plays QQ music through MainActivity, which holds the play state, and reads the play list and
 * index from static MusicConfigs fields rather than keeping its own. viewWillAppear installs this
 * page's handler and progress listener on MainActivity, and refresh() rebuilds the rows from
 * MusicConfigs.playMusicList each time. Lyrics are parsed once per song start into a map keyed by
 * whole seconds. onProgress looks up the current second to update the lyric line. PCM packets
 * arriving on the handler go to the car's music transport only while MusicConfigs.isConnectCar is
 * true and recordMusicPlay is 1.
 */
package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.meldeza.launcher.MainActivity;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.manager.ID3Manager;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.PcmTransportFactory;
import com.ellaza.meldeza.launcher.pcm.pcmTransport.impl.BasePcmTransportImpl;
import com.ellaza.meldeza.launcher.util.JsonStringUtils;
import com.fgfda.android.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.qq.LrcParser;
import com.meldeza.welink.music.qq.QPlayer;
import com.meldeza.welink.music.qq.bean.MusicPackageInfo;
import com.tencent.qplayauto.device.QPlayAutoJNI;
import com.tencent.qplayauto.device.QPlayAutoSongListItem;

import java.util.HashMap;
import java.util.List;

/**
 * Page 10016, QQ music through QPlay (MainActivity's QPlayService facade): the host's play list,
 * the song playing with its lyric line and progress, and the controls. Its handler takes the
 * service's PCM (msg 100, MusicPackageInfo) to the car, and QPlayer's song start (101, the lyric
 * is fetched then) and completion (102). Data it takes: 35 a MusicBean from a voice search,
 * 224 start from voice, 42 state from the home page, others refresh.
 */
public class QPlayPage extends MusicPage implements MusicHelper.OnProgressListener {
    /**
     * Button order for MusicConfigs.signPlayMode values; MusicPage cycles 0, 3, 2, 1 and back to
     * 0, and an unknown mode counts as the first.
     */
    private static final int[] MODES = {0, 3, 2, 1};

    private final MainActivity mBaseActivity;
    private final TextView lyricView;
    /**
     * Replaced, never changed in place, on each song start; it stays empty when no lyric was
     * found.
     */
    private HashMap<String, String> lyric = new HashMap<>();

    /**
     * Bound to the main looper, so handleMessage runs on the main thread and may touch views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    sendToCar((MusicPackageInfo) msg.obj);
                    break;
                case QPlayer.MSG_SONG_START:
                    loadLyric(msg.arg1);
                    sendID3(msg.arg1);
                    refresh();
                    break;
                case QPlayer.MSG_SONG_COMPLETE:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };

    public QPlayPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif, MODES, MusicDialog.TYPE_QQ, android.R.layout.simple_list_item_single_choice);
        mBaseActivity = (MainActivity) context;
        lyricView = (TextView) view.findViewById(R.id.music_lyric);
        // Disabled, so the bar only displays progress for this source.
        progress.setEnabled(false);
    }

    @Override
    public int getMyViewPosition() {
        return 10016;
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        mBaseActivity.setHandler(handler);
        mBaseActivity.setOnProgressListener(this);
        // A filter starts playback only when nothing is playing; a playing song goes to the else
        // branch whatever the filter.
        if (getFilterObj() != null && mBaseActivity.getPlayState() != QPlayer.STATE_PLAYING) {
            mBaseActivity.startPaly();
        } else if (mBaseActivity.getPlayState() == QPlayer.STATE_PLAYING) {
            // A song that started before the page opened: show its lyric too.
            loadLyric(MusicConfigs.playIndex);
        }
        refresh();
    }

    @Override
    public void onReceiveData(int position, int what, Object obj) {
        switch (what) {
            case 35:
                if (obj instanceof MusicBean) {
                    playSearched((MusicBean) obj);
                }
                break;
            case 224:
                // Paused resumes, playing is left alone, and any other state calls startPaly.
                if (mBaseActivity.getPlayState() == QPlayer.STATE_PAUSED) {
                    mBaseActivity.play();
                } else if (mBaseActivity.getPlayState() != QPlayer.STATE_PLAYING) {
                    mBaseActivity.startPaly();
                }
                break;
            default:
                break;
        }
        // Every code, 42 and unknown ones included, ends in a redraw.
        refresh();
    }

    /** Plays the first song of the play list whose name (and singer, if given) matches. */
    private void playSearched(MusicBean bean) {
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        // An empty or null list calls startPaly and then reads the static again; if it is still
        // null, the search returns silently.
        if (list == null || list.isEmpty()) {
            mBaseActivity.startPaly();
            list = MusicConfigs.playMusicList;
        }
        if (list == null) {
            return;
        }
        // Falls back to the keyword; matching is a case-sensitive substring test, e.g. "love"
        // matches "Endless love" but not "Love".
        String song = bean.getSong() != null ? bean.getSong() : bean.getKeyword();
        for (int i = 0; i < list.size(); i++) {
            QPlayAutoSongListItem item = list.get(i);
            if (song != null && item.Name.contains(song)
                    && (bean.getSinger() == null || bean.getSinger().isEmpty() || item.Artist.contains(bean.getSinger()))) {
                mBaseActivity.play(i);
                return;
            }
        }
        mBaseActivity.showAlert(R.string.m_qq_no_match);
    }

    @Override
    protected void onRowClick(int position) {
        mBaseActivity.play(position);
    }

    @Override
    protected void playPrevious() {
        mBaseActivity.playPre();
    }

    @Override
    protected void playNext() {
        mBaseActivity.playNext();
    }

    @Override
    protected void playOrPause() {
        int state = mBaseActivity.getPlayState();
        if (state == QPlayer.STATE_PLAYING) {
            // Only the playing branch sets userManualClickPause; nothing here clears it.
            MusicConfigs.userManualClickPause = true;
            mBaseActivity.pause();
        } else if (state == QPlayer.STATE_PAUSED) {
            mBaseActivity.play();
        } else {
            mBaseActivity.startPaly();
        }
    }

    @Override
    protected int getPlayMode() {
        return MusicConfigs.signPlayMode;
    }

    @Override
    protected void setPlayMode(int mode) {
        MusicConfigs.signPlayMode = mode;
    }

    private void loadLyric(int index) {
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        // Reset first, so an out-of-range index or a missing lyric leaves an empty map rather than
        // the previous song's lines.
        lyric = new HashMap<>();
        if (list != null && index >= 0 && index < list.size()) {
            // RequestLyric is called synchronously, on the handler's main thread.
            String text = QPlayAutoJNI.RequestLyric(list.get(index).ID);
            if (text != null) {
                lyric = new HashMap<>(new LrcParser().parser(text));
            }
        }
        mBaseActivity.setLyricList(lyric);
        // Cleared so the old song's line disappears until onProgress reaches a second that has a
        // line.
        lyricView.setText("");
    }

    /** The song that starts, to the car's ID3 display. */
    private void sendID3(int index) {
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        if (list != null && index >= 0 && index < list.size()) {
            QPlayAutoSongListItem song = list.get(index);
            // Duration is multiplied by 1000 as a long, e.g. 215 becomes 215000, before it goes
            // into the ID3 JSON.
            ID3Manager.sendID3ToCar(mContext, JsonStringUtils.getID3Data(song.Name, song.Artist, song.Album, song.Duration * 1000L),
                    MusicConfigs.qqSongAlbumIcon);
        }
    }

    public String getLyricLine() {
        return lyricView.getText().toString();
    }

    /** QQ music PCM to the car: 1 opens the stream, 0 is data, 2 (empty) ends it. */
    private void sendToCar(MusicPackageInfo info) {
        if (info == null || !MusicConfigs.isConnectCar || MusicConfigs.recordMusicPlay != 1) {
            return;
        }
        // The transport is taken from the factory again for every packet.
        BasePcmTransportImpl transport = PcmTransportFactory.cratePcmTransport(PcmTransportFactory.MUSIC_PCM_TRABSPORT, mContext);
        // For an opening packet, the header is set from QPlayAutoJNI's format, an empty packet
        // with mark 1 goes first, and the packet's own data follows with mark 0; later packets
        // pass their own mark.
        if (info.getAudioNumMark() == 1) {
            transport.setVoiceHeadInfo(QPlayAutoJNI.SAMPLE_RATE, QPlayAutoJNI.BITS, QPlayAutoJNI.CHANNELS, 1);
            transport.producePcm(new byte[]{}, 1, 2);
            transport.producePcm(info.getData(), 0, 2);
        } else {
            transport.producePcm(info.getData(), info.getAudioNumMark(), 2);
        }
    }

    @Override
    public void refresh() {
        rows.clear();
        List<QPlayAutoSongListItem> list = MusicConfigs.playMusicList;
        if (list != null) {
            for (QPlayAutoSongListItem item : list) {
                rows.add(item.Name + " - " + item.Artist);
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        emptyView.setText(R.string.m_qq_not_linked);
        int index = MusicConfigs.playIndex;
        // Song and singer are written only for a valid index, so an invalid one leaves the
        // previous text showing.
        if (index >= 0 && index < rows.size()) {
            listView.setItemChecked(index, true);
            songView.setText(list.get(index).Name);
            singerView.setText(list.get(index).Artist);
        }
        showButtons(mBaseActivity.getPlayState() == QPlayer.STATE_PLAYING);
    }

    @Override
    public void onProgress(int total, int current) {
        showProgress(current, total);
        // Keys are whole seconds as strings, e.g. current 65400 ms looks up "65"; seconds with no
        // line keep the last line shown.
        String line = lyric.get(String.valueOf(current / 1000));
        if (line != null) {
            lyricView.setText(line);
        }
    }
}
