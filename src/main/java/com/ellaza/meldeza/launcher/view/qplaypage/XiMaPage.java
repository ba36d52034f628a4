package com.ellaza.meldeza.launcher.view.qplaypage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
import com.ellaza.meldeza.launcher.Configs;
// The manager's XiMaPlayer, not the older copy in this package.
import com.ellaza.meldeza.launcher.manager.XiMaPlayer;
import com.fgfda.android.launcher.R;
import com.meldeza.welink.music.MusicConfigs;
import com.meldeza.welink.music.xima.XimaApi;
import com.meldeza.welink.music.xima.bean.XiMaAlbumInfo;
import com.meldeza.welink.music.xima.bean.XiMaContentClassifyInfo;
import com.meldeza.welink.music.xima.bean.XiMaMusicInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Page 10018, Ximalaya radio: browses categories, then a category's albums, then an album's
 * tracks from the open API (XimaApi, off the main thread), and plays tracks through XiMaPlayer.
 * "Back" climbs one level before leaving. Data it takes: 299 an album id to play (also as a
 * FilterObj with FLAG_XM_VOICE and the id as position), 232 start from voice, others refresh.
 */
public class XiMaPage extends BasePage implements View.OnClickListener, XiMaPlayer.OnPlayStateListener,
        XiMaPlayer.OnProgressListener {
    private static final int LEVEL_CATEGORY = 0;
    private static final int LEVEL_ALBUM = 1;
    private static final int LEVEL_TRACK = 2;
    private static final int[] MODES = {0, 3, 2, 1};
    private static final int[] MODE_TEXT = {R.string.m_mode_loop, R.string.m_mode_order, R.string.m_mode_random, R.string.m_mode_single};

    private final XiMaPlayer player;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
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
    private int level = LEVEL_CATEGORY;
    private List<XiMaContentClassifyInfo> categories = new ArrayList<>();
    private List<XiMaAlbumInfo> albums = new ArrayList<>();
    private List<XiMaMusicInfo> tracks = new ArrayList<>();
    /** Tracks to start once loaded (an album asked for by id). */
    private boolean playWhenLoaded;
    private int loadSerial;

    public XiMaPage(Context context, View view, ActivityInterface aif) {
        super(context, view, aif);
        player = XiMaPlayer.getInstance(context);
        listView = (ListView) view.findViewById(R.id.music_list);
        emptyView = (TextView) view.findViewById(R.id.music_empty);
        songView = (TextView) view.findViewById(R.id.music_song);
        singerView = (TextView) view.findViewById(R.id.music_singer);
        timeView = (TextView) view.findViewById(R.id.music_time);
        progress = (SeekBar) view.findViewById(R.id.music_progress);
        progress.setEnabled(false);
        playButton = (Button) view.findViewById(R.id.music_btn_play);
        modeButton = (Button) view.findViewById(R.id.music_btn_mode);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, rows);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onRowClick(position);
            }
        });
        for (int id : new int[]{R.id.music_btn_back, R.id.music_btn_list, R.id.music_btn_prev, R.id.music_btn_play,
                R.id.music_btn_next, R.id.music_btn_mode}) {
            view.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public int getMyViewPosition() {
        return 10018;
    }

    @Override
    public void viewWillAppear(int fromPosition) {
        super.viewWillAppear(fromPosition);
        player.setOnPlayStateListener(this);
        player.setOnProgressListener(this);
        FilterObj filter = getFilterObj();
        if (filter != null && filter.getFlag() == Configs.FLAG_XM_VOICE) {
            loadTracks(String.valueOf(filter.getPosition()), true);
        } else if (filter != null && Boolean.TRUE.equals(filter.getTag()) && !player.getMusicList().isEmpty()) {
            player.play();
        } else if (categories.isEmpty()) {
            loadCategories();
        }
        refresh();
    }

    @Override
    public void onReceiveData(int position, int what, Object obj) {
        if (what == 299 && obj != null) {
            loadTracks(String.valueOf(obj), true);
        } else if (what == 232) {
            if (!player.getMusicList().isEmpty()) {
                player.play();
            } else if (categories.isEmpty()) {
                loadCategories();
            }
        }
        refresh();
    }

    @Override
    public void goBack() {
        if (level > LEVEL_CATEGORY) {
            level--;
            refresh();
        } else {
            super.goBack();
        }
    }

    private void loadCategories() {
        load(new Loader() {
            @Override
            public void run() throws IOException {
                final List<XiMaContentClassifyInfo> result = XimaApi.getCategories();
                post(new Runnable() {
                    @Override
                    public void run() {
                        categories = result;
                        level = LEVEL_CATEGORY;
                    }
                });
            }
        });
    }

    private void loadAlbums(final String categoryId) {
        load(new Loader() {
            @Override
            public void run() throws IOException {
                final List<XiMaAlbumInfo> result = XimaApi.getAlbums(categoryId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        albums = result;
                        level = LEVEL_ALBUM;
                    }
                });
            }
        });
    }

    private void loadTracks(final String albumId, boolean play) {
        playWhenLoaded = play;
        load(new Loader() {
            @Override
            public void run() throws IOException {
                final List<XiMaMusicInfo> result = XimaApi.getTracks(albumId);
                post(new Runnable() {
                    @Override
                    public void run() {
                        tracks = result;
                        level = LEVEL_TRACK;
                        if (playWhenLoaded && !tracks.isEmpty()) {
                            playTrack(0);
                        }
                        playWhenLoaded = false;
                    }
                });
            }
        });
    }

    private interface Loader {
        void run() throws IOException;
    }

    /** Runs a call off the main thread; the newest call wins, a failure shows "no network". */
    private void load(final Loader loader) {
        final int serial = ++loadSerial;
        emptyView.setText(R.string.m_loading);
        emptyView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    loader.run();
                } catch (IOException | RuntimeException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (serial == loadSerial) {
                                emptyView.setText(R.string.m_no_network);
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }, "XiMaPage").start();
    }

    private void post(final Runnable r) {
        final int serial = loadSerial;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (serial == loadSerial) {
                    r.run();
                    refresh();
                }
            }
        });
    }

    private void onRowClick(int position) {
        if (level == LEVEL_CATEGORY && position < categories.size()) {
            loadAlbums(categories.get(position).getId());
        } else if (level == LEVEL_ALBUM && position < albums.size()) {
            loadTracks(albums.get(position).getId(), false);
        } else if (level == LEVEL_TRACK && position < tracks.size()) {
            playTrack(position);
        }
    }

    private void playTrack(int index) {
        player.setMusicList(tracks);
        player.setTotalNumber(tracks.size());
        MusicConfigs.userClickXMPause = false;
        player.play(index);
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.music_btn_back) {
            goBack();
        } else if (id == R.id.music_btn_list) {
            new MusicDialog(mContext, MusicDialog.TYPE_XIMA).show();
        } else if (id == R.id.music_btn_prev) {
            player.playPre();
        } else if (id == R.id.music_btn_next) {
            player.playNext();
        } else if (id == R.id.music_btn_play) {
            if (player.isPlaying()) {
                MusicConfigs.userClickXMPause = true;
                player.pause();
            } else {
                MusicConfigs.userClickXMPause = false;
                player.play();
            }
        } else if (id == R.id.music_btn_mode) {
            int i = modeIndex();
            MusicConfigs.xiMaSignPlayMode = MODES[(i + 1) % MODES.length];
        }
        refresh();
    }

    private int modeIndex() {
        for (int i = 0; i < MODES.length; i++) {
            if (MODES[i] == MusicConfigs.xiMaSignPlayMode) {
                return i;
            }
        }
        return 0;
    }

    public List<String> getRows() {
        return rows;
    }

    public void refresh() {
        rows.clear();
        if (level == LEVEL_CATEGORY) {
            for (XiMaContentClassifyInfo c : categories) {
                rows.add(c.getCategoryName());
            }
        } else if (level == LEVEL_ALBUM) {
            for (XiMaAlbumInfo a : albums) {
                rows.add(a.getAlbumTitle());
            }
        } else {
            for (XiMaMusicInfo t : tracks) {
                rows.add(t.getTrackTitle());
            }
        }
        adapter.notifyDataSetChanged();
        if (!rows.isEmpty()) {
            emptyView.setVisibility(View.GONE);
        }
        List<XiMaMusicInfo> list = player.getMusicList();
        int index = MusicConfigs.xiMaPlayIndex;
        if (index >= 0 && index < list.size()) {
            songView.setText(list.get(index).getTrackTitle());
            singerView.setText(list.get(index).getNickname());
        }
        playButton.setText(player.isPlaying() ? R.string.m_pause : R.string.m_play);
        modeButton.setText(MODE_TEXT[modeIndex()]);
    }

    @Override
    public void onPrepared() {
        refresh();
    }

    @Override
    public void onPrepareError() {
        refresh();
        mAif.showAlert(R.string.m_no_network);
    }

    @Override
    public void onPlay() {
        refresh();
    }

    @Override
    public void onPaused() {
        refresh();
    }

    @Override
    public void onProgress(int current, int total) {
        progress.setMax(Math.max(total, 1));
        progress.setProgress(current);
        timeView.setText(String.format(Locale.US, "%d:%02d / %d:%02d", current / 60000, current / 1000 % 60,
                total / 60000, total / 1000 % 60));
    }
}
