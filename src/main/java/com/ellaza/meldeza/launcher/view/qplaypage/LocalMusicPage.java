package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ellaza.android.model.ActivityInterface;
import com.ellaza.android.model.BasePage;
import com.ellaza.android.model.FilterObj;
import com.ellaza.meldeza.launcher.bean.MusicBean;
import com.ellaza.meldeza.launcher.manager.LocalMusicPlayer;
import com.fgfda.android.launcher.R;
import com.meldeza.welink.music.MusicHelper;
import com.meldeza.welink.music.local.bean.MusicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Page 10017, local music: MediaStore's songs, the one playing, its progress, and the controls
 * (previous, play/pause, next, play mode, list dialog). Data it takes (sendToPage): 43 a
 * MusicBean from a voice search (plays its songIndex), 223 start from voice, 212 refresh.
 */
public class LocalMusicPage extends BasePage implements View.OnClickListener,
        MusicHelper.OnInformationListener, MusicHelper.OnProgressListener {
    /** Mode button order: list loop, in order, random, single loop. */
    private static final int[] MODES = {7, 4, 5, 6};
    private static final int[] MODE_TEXT = {R.string.m_mode_loop, R.string.m_mode_order, R.string.m_mode_random, R.string.m_mode_single};

    private final LocalMusicPlayer player;
    private final ListView listView;
    private final TextView emptyView;
    private final TextView songView;
    private final TextView singerView;
    private final TextView timeView;
    private final SeekBar progress;
    private final Button playButton;
    private final Button modeButton;
    private final List<String> rows = new ArrayList<>();
    private final ArrayAdapter<String> adapter;
    /** The player's state changes redraw the page; a new song also moves the dialog's check. */
    private final MusicHelper.OnPlayStateChangeListener stateListener = new MusicHelper.OnPlayStateChangeListener() {
        @Override
        public void onReadyPlayMusic(int index) {
            refresh();
            MusicDialog dialog = QPlayUtil.musicDialog;
            if (dialog != null && dialog.isShowing()) {
                dialog.onReceiveData(MusicDialog.TYPE_LOCAL, index);
            }
        }

        @Override
        public void onStartPlay() {
            refresh();
        }

        @Override
        public void onStartCode() {
        }

        @Override
        public void onPlaying(byte[] data, boolean isFirst) {
        }

        @Override
        public void onFocusPause() {
            refresh();
        }

        @Override
        public void onFocusPlay() {
            refresh();
        }

        @Override
        public void onComplete(int index) {
            refresh();
        }

        @Override
        public void onError() {
            refresh();
        }

        @Override
        public void onDestroy() {
            refresh();
        }
    };

    public LocalMusicPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        player = LocalMusicPlayer.getInstance(context);
        listView = (ListView) view.findViewById(R.id.music_list);
        emptyView = (TextView) view.findViewById(R.id.music_empty);
        songView = (TextView) view.findViewById(R.id.music_song);
        singerView = (TextView) view.findViewById(R.id.music_singer);
        timeView = (TextView) view.findViewById(R.id.music_time);
        progress = (SeekBar) view.findViewById(R.id.music_progress);
        playButton = (Button) view.findViewById(R.id.music_btn_play);
        modeButton = (Button) view.findViewById(R.id.music_btn_mode);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                player.start(position);
            }
        });
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                player.seekTo(seekBar.getProgress());
            }
        });
        for (int id : new int[]{R.id.music_btn_back, R.id.music_btn_list, R.id.music_btn_prev, R.id.music_btn_play,
                R.id.music_btn_next, R.id.music_btn_mode}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public int getMyViewPosition() {
        return 10017;
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        player.setPageListener(stateListener, this);
        player.setProgressListener(this);
        refresh();
        FilterObj filter = getFilterObj();
        if (filter != null && Boolean.TRUE.equals(filter.getTag())) {
            startOrResume();
        }
    }

    @Override
    public void onReceiveData(int position, int what, Object obj) {
        switch (what) {
            case 43:
                if (obj instanceof MusicBean && ((MusicBean) obj).getSongIndex() >= 0) {
                    player.start(((MusicBean) obj).getSongIndex());
                }
                break;
            case 223:
                startOrResume();
                break;
            default:
                refresh();
                break;
        }
    }

    @Override
    public void onDestroy() {
        player.setPageListener(null, null);
        super.onDestroy();
    }

    /** Resumes a paused song, or starts the stored or first one. */
    private void startOrResume() {
        if (player.isPlaying()) {
            return;
        }
        if (player.isStarted()) {
            player.play(2);
        } else if (!player.getList().isEmpty()) {
            int index = player.getCurrentIndex();
            player.start(index >= 0 && index < player.getList().size() ? index : 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_btn_back) {
            goBack();
        } else if (id == R.id.music_btn_list) {
            new MusicDialog(mContext, MusicDialog.TYPE_LOCAL).show();
        } else if (id == R.id.music_btn_prev) {
            player.pre(player.getCurrentIndex());
        } else if (id == R.id.music_btn_next) {
            player.next(player.getCurrentIndex());
        } else if (id == R.id.music_btn_play) {
            if (player.isPlaying()) {
                player.play(1);
            } else {
                startOrResume();
            }
            refresh();
        } else if (id == R.id.music_btn_mode) {
            int i = modeIndex();
            player.setPlayMode(MODES[(i + 1) % MODES.length]);
            refresh();
        }
    }

    private int modeIndex() {
        int mode = player.getPlayMode();
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == mode) {
                return i;
            }
        }
        return 0;
    }

    /** Shows the list, the song and the buttons as the player has them now. */
    public void refresh() {
        rows.clear();
        for (MusicInfo info : player.getList()) {
            rows.add(info.getSong() + " - " + info.getArtist());
        }
        adapter.notifyDataSetChanged();
        boolean empty = rows.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyView.setText(R.string.m_no_local_music);
        int index = player.getCurrentIndex();
        if (index >= 0 && index < rows.size()) {
            listView.setItemChecked(index, true);
        }
        songView.setText(player.getSong());
        singerView.setText(player.getSinger());
        playButton.setText(player.isPlaying() ? R.string.m_pause : R.string.m_play);
        modeButton.setText(MODE_TEXT[modeIndex()]);
    }

    public List<String> getRows() {
        return rows;
    }

    @Override
    public void onProgress(int total, int current) {
        progress.setMax(Math.max(total, 1));
        progress.setProgress(current);
        timeView.setText(String.format(Locale.US, "%d:%02d / %d:%02d", current / 60000, current / 1000 % 60,
                total / 60000, total / 1000 % 60));
    }

    @Override
    public void onNotify(int code) {
        refresh();
    }
}
